/*
 * Shows the user a notice on the UI thread after an annotation was deleted or modified, choosing
 * its texts by whether the analysis type is REPLY_ANNOTATION. Both warn methods fill the one
 * shared ExecDialog and run it with syncExec, which blocks the job's thread until the dialog code
 * has finished. The dialog then clears its fields, so the next warning starts from an empty state.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.annotations.dialogs.AnnotationMessageDialog;
import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public abstract class ManageAnnotationBaseJob extends AbstractAnalysisJob {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  protected ExecDialog exec = new ExecDialog();

  protected Integer requestID;
  protected Annotation currentAnn; 

  public ManageAnnotationBaseJob(String name, Object waitObj) {
    // The wait object is not passed on; the job is built from the name alone.
    this(name);

  }

  public ManageAnnotationBaseJob(String name) {
    super(name);
  }

  /**
   * warn the client after the delete/modification operation
   * 
   * @param original
   * @param latest
   */
  protected void warnModification(Annotation original, Annotation latest, AnalysisType analysisType) {
    String title, message;
    // Reply annotations get the root-modification texts and others get the annotation-modification
    // texts. Both messages take the original and the latest text as their two parameters.
    if (analysisType.equals(AnalysisType.REPLY_ANNOTATION)) {
      title = Messages.getString(ManageAnnotationBaseJob.class, "rootmodification.warning.dialog.title");
      message = Messages.getString(ManageAnnotationBaseJob.class,
          "rootmodification.warning.dialog.message", new String[] {original.getText(), latest.getText() });
    } else {
      title = Messages.getString(ManageAnnotationBaseJob.class, "annotationmodification.warning.dialog.title");
      message = Messages.getString(ManageAnnotationBaseJob.class,
          "annotationmodification.warning.dialog.message", new String[] {original.getText(), latest.getText() });
    }
    exec.title = title;
    exec.msg = message;
    exec.original = original;
    exec.latest = latest;
    Display.getDefault().syncExec(exec);

  }

  /**
   * warn the client after delete operation
   * 
   * @param deleted
   */
  protected void warnDelete(Annotation deleted, AnalysisType analysisType) {
    String title = Messages.getString(ManageAnnotationBaseJob.class, "delete.warning.dialog.title");
    String message = "";
    if (analysisType.equals(AnalysisType.REPLY_ANNOTATION)) {
      message = Messages.getString(ManageAnnotationBaseJob.class, "delete.warning.dialog.message2");
    } else {
      message = Messages.getString(ManageAnnotationBaseJob.class, "delete.warning.dialog.message1");
    }
    // isDelete makes run show a plain information box with a single OK button instead of the
    // annotation dialog; cleanExec resets it afterwards.
    exec.isDelete = true;
    exec.title = title;
    exec.msg = message;
    Display.getDefault().syncExec(exec);
  }

  /**
   * exec dialog
   * 
   */
  class ExecDialog implements Runnable {
    public Annotation latest;
    public Annotation original;
    Dialog dialog;
    AnnotationMessageDialog dlg;
    String title = null;
    String msg = null;
    boolean isDelete = false;

    public ExecDialog(String title, String message) {
      this.title = title;
      this.msg = message;
    }

    public ExecDialog() {

    }

    @Override
    public void run() {
      // cleanExec sets dialog back to null after every run, so this branch is taken only if dialog
      // was set from elsewhere beforehand.
      if (dialog != null) {
        dialog.open();
      } else {
        if (isDelete) {
          if (dialog == null) {
            dialog = new MessageDialog(null, title, null, msg, MessageDialog.INFORMATION,
                new String[] {IDialogConstants.OK_LABEL }, 0);
            dialog.open();

          }
        } else {
          // The cast requires the job's analysis to be a ManageAnnotationBaseAnalysis, whose
          // project manager the dialog receives along with the previous and latest annotation.
          dlg = new AnnotationMessageDialog(null, ((ManageAnnotationBaseAnalysis)analysis).pm);
          dlg.setPrevAnn(original);
          dlg.setLatestAnn(latest);
          dlg.open();
        }
      }
      // Clearing every field after each run keeps a delete flag or stale annotations from carrying
      // over into the next warning that reuses this instance.
      cleanExec();
    }

    private void cleanExec() {
      dialog = null;
      dlg = null;
      isDelete = false;
      latest = null;
      original = null;
      msg = null;
      title=null;

    }
  }
}
