/*
 * Checks the plug-in's preferences end to end: an anonymous Activator subclass hands out an
 * in-memory store, the initializer writes the defaults into it, and the report preference page is
 * built on a shell so its check boxes can be found and toggled. A listener on the store records
 * each change, so the test can show that pressing OK writes only the one value that was changed.
 */
package com.ez.annotations.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.annotations.internal.Activator;
import com.ez.annotations.preferences.page.AnnotsReportPreferencePage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The plug-in's preferences: their defaults, and the page that changes them (on a display, Xvfb in
 * CI).
 */
public class PreferencesTest {

	@Test
	public void defaultsAndPage() {
		PreferenceStore store = new PreferenceStore();
		new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		// Both defaults are read back from the store created above, so the initializer has to
		// reach that store through the activator.
		new PreferenceInitializer().initializeDefaultPreferences();
		assertTrue(store.getBoolean(AnnotationsPrefUtils.P_PHANTOM_RECOV));
		assertTrue(store.getBoolean(AnnotationsPrefUtils.P_ANN_REP_REPLIES));

		List<String> changed = new ArrayList<String>();
		// PreferenceStore fires an event only when a value actually changes, so the list ends up
		// holding just the recovery key; the replies box keeps its default and adds nothing.
		store.addPropertyChangeListener(e -> changed.add(e.getProperty() + "=" + e.getNewValue()));
		Shell shell = new Shell(Display.getDefault());
		try {
			AnnotsReportPreferencePage page = new AnnotsReportPreferencePage();
			page.createControl(shell);
			List<Button> boxes = new ArrayList<Button>();
			checkBoxes(shell, boxes);
			assertEquals(2, boxes.size());
			assertEquals("Recover orphan annotations automatically after a build", boxes.get(0).getText());
			Button recovery = boxes.get(0);
			assertTrue(recovery.getSelection());
			recovery.setSelection(false);
			// In SWT, setSelection does not fire a selection event, so the event is sent by hand;
			// without it the page would not see the change before performOk stores its values.
			recovery.notifyListeners(SWT.Selection, null);
			page.performOk();
		} finally {
			shell.dispose();
		}
		assertFalse(store.getBoolean(AnnotationsPrefUtils.P_PHANTOM_RECOV));
		assertEquals("[" + AnnotationsPrefUtils.P_PHANTOM_RECOV + "=false]", changed.toString());
	}

	/**
	 * Collects check boxes depth first, in child order, descending into nested composites and
	 * skipping buttons of other styles, so index 0 is the first check box the page created.
	 */
	static void checkBoxes(Composite parent, List<Button> boxes) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
				boxes.add((Button) c);
			} else if (c instanceof Composite) {
				checkBoxes((Composite) c, boxes);
			}
		}
	}
}
