package com.ez.annotations.analysis;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class in order to show a dialog with a text and a animated progress bar and to give
 * the posibility to cancel an activity. 
 */
public class WaitProgress {
	
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(WaitProgress.class);
	
	/**
	 * Written by shouldStop from any thread and polled by the Executor thread.
	 */
	private volatile boolean stop = false;
	private String title= null;
	private String text= null;

	public WaitProgress() {
	}

	/**
	 * Method to run an executor in an background based on a 
	 * {@link com.ez.annotations.analysis.WaitProgress.WaitWhileProgress} object
	 * @param wwp The executor in background
	 */
	public void runInBackground(WaitWhileProgress wwp) {
		// Cleared before each run so an earlier shouldStop does not end the new task at once.
		stop = false;
		Thread th = new Thread(new Executor(wwp));
		th.start();
	}
	
	/**
	 * Stop the current task
	 */
	public void shouldStop() {
		stop = true;
	}
	
	/**
	 * Class that help to execute some code in the background
	 */
	class Executor implements Runnable {
		
		private WaitWhileProgress wwp;
		private volatile WaitDialog wd;

		public Executor(WaitWhileProgress wwp) {
			this.wwp = wwp;
			wd = null;
		}
		
		@Override
		public void run() {
			// The dialog must be built on the UI thread and appears later. wd may still be null
			// during the first polls, hence the null check in the loop.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					wd = new WaitDialog(Display.getDefault().getActiveShell());
					wd.setBlockOnOpen(false);
					wd.open();					
				}
			});
						
			// Polls every 300 ms. It ends on shouldStop, or on return code 1, which Cancel sets.
			// An interrupt also ends it.
			while(!stop &&  (wd == null || wd.getReturnCode() != Window.CANCEL)) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					break;
				}
			}
			
			// Both a user cancel and an interrupt land here and report wasCanceled.
			if(!stop) {
				wwp.wasCanceled();
			}else{
				// Closing must also happen on the UI thread. Here the dialog is closed by code; on
				// cancel the button has already closed it.
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						wd.close();					
					}
				});
				
				wwp.wasStopped();
			}
			// Runs on both paths. All three callbacks run on this background thread, not the UI
			// thread.
			wwp.cleanAfterStop();
			L.trace("thread will end");
		}
		
	}

	/**
	 * Interface that need to be implemented by the executor
	 */
	interface WaitWhileProgress {
		void wasCanceled();
		void wasStopped();
		void cleanAfterStop();
	}
	
	/**
	 * Dialog box with a text, a progress bar and a cancel button
	 */
	public class WaitDialog extends Dialog {
		
		public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

		protected WaitDialog(Shell parentShell) {
			super(parentShell);
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(getTitle());
		}
		
		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			
			Composite panel = new Composite(area, SWT.NONE);
			GridLayout layout = new GridLayout(1, true);
			panel.setLayout(layout);
			
			Label textLabel = new Label(panel, SWT.NONE);
			textLabel.setText(getText());
			
			// INDETERMINATE animates without progress values, since the task's length is unknown.
			ProgressBar progressBar = new ProgressBar(panel, SWT.HORIZONTAL | SWT.INDETERMINATE);
			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = SWT.FILL;
			progressBar.setLayoutData(gd);
			
			return area;
		}
		
		/**
		 * The only button is Cancel. Pressing it sets return code 1, which the Executor polls for.
		 */
		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.CANCEL_ID,
					IDialogConstants.CANCEL_LABEL, false);
		}

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
