/*
 * Drives a CrossOptionPage in a real SWT shell, through an empty anonymous subclass added to a
 * PrepareReportWizard. It ticks the limit check box, types a negative and then a positive level
 * limit, and checks the wizard value, the error message and completeness after each.
 */
package com.ez.graphs.viewer.srvcross.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.report.application.ui.wizard.PrepareReportWizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The direction and level limit page (needs a display, e.g. under Xvfb): a limit below 0 is
 * refused, so the page cannot finish with it.
 */
public class CrossOptionPageTest {

	@Test
	public void negativeLimitKeepsThePageIncomplete() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			PrepareReportWizard wizard = new PrepareReportWizard();
			CrossOptionPage page = new CrossOptionPage("options") {
			};
			wizard.addPage(page);
			page.createControl(shell);
			Button limit = find(shell, Button.class, SWT.CHECK);
			Text text = find(shell, Text.class, SWT.BORDER);
			limit.setSelection(true);
			// setSelection alone sends no Selection event, so the listeners are notified by hand.
			limit.notifyListeners(SWT.Selection, null);

			// Text.setText sends a Modify event, so each value is validated at once: -2 leaves the
			// wizard value null, while 3 is stored as 3.
			text.setText("-2");
			assertNull(wizard.getValue("limit number for graph levels"));
			assertNotNull(page.getErrorMessage());
			assertFalse(page.isPageComplete());

			text.setText("3");
			assertEquals(3, wizard.getValue("limit number for graph levels"));
			assertNull(page.getErrorMessage());
			assertTrue(page.isPageComplete());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Depth-first search for the first control of the type having any of the style bits; null when
	 * none matches.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type, int style) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (c.getStyle() & style) != 0) {
				return type.cast(c);
			}
			if (c instanceof Composite) {
				T found = find((Composite) c, type, style);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
