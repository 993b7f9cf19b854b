/*
 * Drives the McCabe preference page against an in-memory PreferenceStore, so the test can read
 * what the page saves. The page's store is swapped by overriding getSpecificPreferenceStore.
 * Typing is simulated by setting text and firing a key release, after which the test checks the
 * page's validity and the derived third-band label. performOk is then expected to write the second
 * threshold back to the store.
 */
package com.ez.reports.core.preferences.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.reports.core.preferences.EclipseReportsCommonPrefUtils;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The McCabe preference page: the two thresholds must rise, the third band follows the second one,
 * and the page writes what the jobs read.
 */
public class McCabeReportPreferencePageTest {

	/**
	 * setText alone produces no KeyUp, so one is fired by hand to mimic a keystroke and run the
	 * listeners bound to key release.
	 */
	private static void type(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	@Test
	public void thresholdsMustRiseAndAreSavedToTheStore() {
		final PreferenceStore store = new PreferenceStore();
		store.setDefault(EclipseReportsCommonPrefUtils.P_MCCABE_FIRST, 10);
		store.setDefault(EclipseReportsCommonPrefUtils.P_MCCABE_SECOND, 50);
		// With defaults 10 and 50 in the swapped store, the third band reads ">50" before any
		// typing.
		McCabeReportPreferencePage page = new McCabeReportPreferencePage() {
			@Override
			protected IPreferenceStore getSpecificPreferenceStore() {
				return store;
			}
		};
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			page.createControl(shell);
			// The shell is sized and laid out so that the label gets real bounds, which the width
			// check below relies on.
			shell.setSize(600, 400);
			shell.layout(true, true);
			assertEquals(">50", page.panel.getTxtComplex().getText());
			assertTrue(page.panel.getTxtComplex().getBounds().width > 0);

			type(page.panel.getMediumLevel().getTextControl(page.panel), "5");
			// 5 is below the first threshold of 10, so the thresholds no longer rise and the page
			// turns invalid.
			assertFalse(page.isValid());

			type(page.panel.getMediumLevel().getTextControl(page.panel), "80");
			assertTrue(page.isValid());
			// The third band follows the second threshold as typed, so 80 gives ">80" without
			// saving first.
			assertEquals(">80", page.panel.getTxtComplex().getText());
			assertTrue(page.performOk());
			assertEquals(80, store.getInt(EclipseReportsCommonPrefUtils.P_MCCABE_SECOND));

			// the first threshold's editor takes 0 to 15000; the second stays above it
			type(page.panel.getSimpleLevel().getTextControl(page.panel), "20000");
			// 30000 is above 20000, but 20000 lies outside the first editor's range, so the page
			// still stays invalid.
			type(page.panel.getMediumLevel().getTextControl(page.panel), "30000");
			assertFalse(page.isValid());
		} finally {
			shell.dispose();
		}
	}
}
