package com.ez.analysis.db.error;

import com.ez.analysis.db.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.menus.AbstractWorkbenchTrimWidget;

/**
 * Shows the status of database connection<br>
 * If there will be errors talking to the underlying DB. It will be notified
 * thru DbErrorEvent.
 * 
 */
public class DbErrorStatusWidget extends AbstractWorkbenchTrimWidget implements DbErrorListener
{

	/**
	 * pane showing current status of database connection
	 */
	private Composite comp;
	/**
	 * label of the pane - It shows the current status of database connection
	 */
	private Label label;
	/**
	 * the pane getting notified on database errors
	 */
	private Composite parent;
	/**
	 * used to notify about database errors.
	 */
	private NotifyRunnable runnable = null;

	/**
	 * The widget registers as soon as it is built, before fill has created the label. Events that
	 * arrive earlier still reach the UI thread, but the label checks there skip the colour and
	 * text changes.
	 */
	public DbErrorStatusWidget()
	{
		super();
		comp = null;
		DbErrorManager.getInstance().register(this);
	}

	@Override
	public void dispose()
	{
		if (comp != null && !comp.isDisposed())
		{
			comp.dispose();
		}
		// Cleared after disposal, so a later fill starts from a new composite.
		comp = null;
	}

	@Override
	public void fill(Composite parent, int oldSide, int newSide)
	{
		// Kept because showNormal and showError take their colours and the display from the
		// parent.
		this.parent = parent;
		comp = new Composite(parent, SWT.NONE);
		RowLayout lay = new RowLayout();
		lay.marginHeight = 2;
		lay.justify = true;
		comp.setLayout(lay);

		label = new Label(comp, SWT.HORIZONTAL);
		RowData rowData = new RowData();
		// A fixed width keeps the trim area the same size whatever text the label shows.
		rowData.width = 55;
		label.setLayoutData(rowData);
		label.setAlignment(SWT.CENTER);
	}

	@Override
	public void notify(DbErrorEvent event)
	{
		Activator plugin = Activator.getDefault();
		if (plugin != null)
		{
			IWorkbench workbench = plugin.getWorkbench();
			if (workbench != null)
			{
				Display display = workbench.getDisplay();
				if (display != null)
				{
					// One runnable is reused for every event, and each event overwrites its ev. If
					// several events arrive before the UI thread runs, every queued run shows only
					// the latest event.
					if (runnable == null)
					{
						runnable = new NotifyRunnable();
					}
					runnable.ev = event;

					// asyncExec queues the update for the SWT UI thread and returns without
					// waiting. SWT widgets may only be changed on that thread.
					display.asyncExec(runnable);
				}
			}
		}
	}

	/**
	 * show normal state
	 */
	private void showNormal()
	{
		if (label != null && !label.isDisposed())
		{
			label.setBackground(parent.getBackground());
			label.setForeground(parent.getForeground());
		}
	}

	/**
	 * show error state (red)
	 */
	private void showError()
	{
		if (label != null && !label.isDisposed())
		{
			label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
			label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		}
	}

	/**
	 * Notifies the pane by changing its colors and text. For errors it
	 * will be shown in red with white text. In other case it will be "normal".
	 * 
	 */
	class NotifyRunnable implements Runnable
	{
		DbErrorEvent ev = null;

		@Override
		public void run()
		{
			// Type 0 restores the parent's colours and type 1 paints red with white text. Any
			// other type leaves the colours as they are and only updates the text.
			switch (ev.getType())
			{
			// back to normal state
			case 0:
				showNormal();
				break;

			// database error
			case 1:
				showError();
				break;
			}
			// Checked again because the label may have been disposed between queuing and running.
			if (label != null && !label.isDisposed())
			{
				label.setText(ev.getText());
			}
		}
	}
}
