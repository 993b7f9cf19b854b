package com.ez.report.generation.common.ui;

import com.ez.report.generation.common.ui.internal.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Utility class to be able operate after export file is save (eg show a Do you want to ... message in UI)
 *
 */
public class ExecExportStatus implements Runnable {

   public final static String COPYRIGHT = com.ez.internal.CopyrightInterface.COPYRIGHT;

   /**
    * Minimum length of the message box title; shorter titles are padded with spaces.
    */
   private static final int MIN_TITLE = 100;
   private String EXPORT_MSGBOX_TITLE = Messages.getString(ExecExportStatus.class, "export.box.title");
   static final int NO_STATUS = 0;
   static final int STATUS_DONE = 1;
   static final int STATUS_ERROR = 2;
   private String EXPORT_DONE_MESSAGE = Messages.getString(ExecExportStatus.class, "exportdone.box.message");
   private String EXPORT_ERROR_MESSAGE = Messages.getString(ExecExportStatus.class, "exportError.box.message");
   int exportStatus = NO_STATUS;
   String title = null;
   String exportFile = null;

   private String message;

   /**
    * Constructor.
    */
   public ExecExportStatus() {
      // The title is padded once, here. A 20-character title gets 80 trailing spaces; a title of
      // 100 or more characters is left unchanged.
      StringBuffer sb = new StringBuffer();
      sb.append(EXPORT_MSGBOX_TITLE);

      // pad the title with spaces up to MIN_TITLE characters
      while (sb.length() < MIN_TITLE) {
         sb.append(" ");
      }

      title = sb.toString();
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Runnable#run()
    */
   @Override
   public void run() {
      // Uses the shell of the first workbench window. This must run on the UI thread, which is why
      // callers go through syncExec.
      Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
      MessageBox box = null;
      // Any status other than done, including NO_STATUS, shows the error message.
      if (STATUS_DONE == exportStatus) {
         message = EXPORT_DONE_MESSAGE;
         box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
      } else {
         message = EXPORT_ERROR_MESSAGE;
         box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK | SWT.YES);
      }
      box.setMessage(message);
      box.setText(title);
      int ret = box.open();
      // The file is opened with its associated program only when the user answers yes after a
      // successful export.
      if (ret == SWT.YES  &&  STATUS_DONE == exportStatus) {
         Program.launch(exportFile);
      }
   }

}
