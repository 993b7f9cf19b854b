/*
 * Reacts to connection notifications by showing the message text in a non-blocking information
 * dialog on the SWT UI thread and logging it at info level. notify only queues the dialog and
 * returns, so it does not wait for the user. Errors while scheduling are logged and swallowed, so
 * they never reach the connection that sent the notification.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionListener;
import com.ez.java.project.internal.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationListener implements EZSourceConnectionListener {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(NotificationListener.class);
	
	@Override
	public void notify(EZSourceConnection currentConnection, final String message) {
		try {
			L.debug("Thread: {}", Thread.currentThread()); //$NON-NLS-1$
	        Display display = Display.getDefault();
	        L.debug("calling async to show the dialog"); //$NON-NLS-1$
	     // SWT widgets may be created only on the display thread, and notify may arrive on another
	     // thread. asyncExec queues the work and returns at once, so the "notified." log line can
	     // appear before the dialog opens.
	     display.asyncExec(new Runnable() {
	            @Override
	            public void run() 
	            {
	            	// The null parent shell and null title image mean the dialog has no owner
	            	// window and uses the standard information icon.
	            	MessageDialog dialog = new MessageDialog(
	            		null, 
	            		Messages.getString(NotificationListener.class, "dialog.title"),  //$NON-NLS-1$
	            		null, 
	            		message, 
	            		MessageDialog.INFORMATION,  
	            		new String[] {IDialogConstants.OK_LABEL},
	            		MessageDialog.OK);
	            	
	            	// With blocking off, open returns right after showing the dialog instead of
	            	// running an event loop until the user closes it.
	            	dialog.setBlockOnOpen(false);
	            	L.debug("opening message dialog"); //$NON-NLS-1$
	            	dialog.open();
	            	
	            	L.debug("return from open message dialog"); //$NON-NLS-1$
	            }
	        });			
			
			L.debug("notified."); //$NON-NLS-1$
			L.info("Application Discovery notification: {}", message); //$NON-NLS-1$
		}
		catch (Throwable t) {
			L.error("while notifying", t); //$NON-NLS-1$
			t.printStackTrace();
		}
	}

}
