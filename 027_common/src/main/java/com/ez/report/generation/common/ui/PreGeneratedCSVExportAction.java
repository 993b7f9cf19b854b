/*
 * Exports CSV by copying a file produced earlier, whose path is in the inherited exportedFile, to
 * the destination chosen by the user. Progress and outcome are reported through the monitor and
 * the returned IStatus.
 */
package com.ez.report.generation.common.ui;

import com.ez.report.generation.common.ui.internal.Messages;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Export action for csv format, based on an existing csv file. Copies the file at the given location.
 * 
 *
 */
public class PreGeneratedCSVExportAction extends AbstractExportCSVAction {

   public final static String COPYRIGHT = com.ez.internal.CopyrightInterface.COPYRIGHT;


   private static final Logger LOG = LoggerFactory.getLogger(PreGeneratedCSVExportAction.class);


   /**
   * @param reportViewer Parent view.
   */
   public PreGeneratedCSVExportAction(ReportViewer reportViewer) {
      super(reportViewer);
   }

  @Override
  protected IStatus doSaveToCSV(IProgressMonitor pmonitor, String file) {
    // Splits the work into 100 ticks: 20 before the copy and 80 after it.
    SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
    IStatus statusResult = Status.OK_STATUS;

    // No file found
    if (this.exportedFile == null) {
      // Without a generated file, an error status is returned and no work is reported.
      LOG.error("csv file was not generated!");

      statusResult = new Status(
          IStatus.ERROR,
          "com.ez.report.generation.common.ui",
          Messages.getString(PreGeneratedCSVExportAction.class, "filenotavailable.status.message"));
    }
    else {
      // Write to target file
      monitor.worked(20);
      monitor.setTaskName(Messages.getString(PreGeneratedCSVExportAction.class, "writting.taskName", new String[] { file }));

      String csv = this.exportedFile;
      try {
        // FileUtils.copyFile overwrites an existing target file.
        FileUtils.copyFile(new File(csv), new File(file));
      } catch (IOException e) {
        LOG.error("csv file cannot be written to {}", file, e);

        // The status carries the IOException; the remaining 80 ticks are still reported below.
        statusResult = new Status(
          IStatus.ERROR,
          "com.ez.report.generation.common.ui",
          Messages.getString(PreGeneratedCSVExportAction.class, "filenotwritten.status.message", new String[] { file }),
          e);
      }

      monitor.worked(80);
    }

    // Task canceled
    if (monitor.isCanceled()) {
       // Cancellation is checked last and replaces any earlier result, including an error status.
       statusResult = Status.CANCEL_STATUS;
    }

    return statusResult;
  }

}
