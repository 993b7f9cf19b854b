package com.ez.analysis.db.error;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The database status in the trim: red with the error text for an error event, back to normal for
 * a working connection (on a display; Xvfb in CI).
 */
public class DbErrorStatusWidgetTest {

	@Test
	public void labelShowsTheLastEvent() {
		Shell shell = new Shell(Display.getDefault());
		DbErrorStatusWidget widget = new DbErrorStatusWidget();
		try {
			widget.fill(shell, SWT.DEFAULT, SWT.BOTTOM);
			Label label = (Label) ((Composite) shell.getChildren()[0]).getChildren()[0];
			DbErrorStatusWidget.NotifyRunnable show = widget.new NotifyRunnable();
			show.ev = new DbErrorEvent(1);
			show.run();
			assertEquals("DB error", label.getText());
			assertEquals(shell.getDisplay().getSystemColor(SWT.COLOR_RED), label.getBackground());
			show.ev = new DbErrorEvent(0);
			show.run();
			assertEquals("DB OK", label.getText());
			assertEquals(shell.getBackground(), label.getBackground());
		} finally {
			DbErrorManager.getInstance().unregister(widget);
			shell.dispose();
		}
	}
}
