/*
 * Exports the report currently held by the viewer into a single .xlsx workbook with the
 * JasperReports XLSX exporter, then tells the user how it went. The constructor sets up the save
 * dialog (label, tooltip, extension, filter name, icons) and creates one ExecExportStatus.
 * exportWithProgress writes the file, calls the postExport hook, records the path and outcome in
 * that status object, and then runs it on the SWT display thread so it can show the done or error
 * dialog. setFileName seeds the sheet name from the first file name it receives.
 */
package com.ez.report.generation.common.ui;

import com.ez.internal.utils.LogUtil;
import com.ez.report.generation.common.ui.internal.Activator;
import com.ez.report.generation.common.ui.internal.Messages;
import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.actions.ExportAsSingleXlsAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.export.JRExportProgressMonitor;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.export.ExporterInput;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for exporting the produced report to .xlsx format.
 * 
 */
public class EZExportAsXlsAction extends ExportAsSingleXlsAction {

   public final static String COPYRIGHT = com.ez.internal.CopyrightInterface.COPYRIGHT;
   private static final Logger LOG = LoggerFactory.getLogger(EZExportAsXlsAction.class);

   /**
    * Icon used for the export action.
    */
   private static final ImageDescriptor ICON = Activator.getImageDescriptor("icons/xlsx.png");

   /**
    * Shared between the export and the display thread: exportWithProgress fills exportFile and
    * exportStatus, then syncExec runs its run() method. That shows the dialog and, on YES after a
    * success, opens the file. The constructor creates one instance, and every export of this
    * action reuses it.
    */
   private ExecExportStatus execStatus;

   /**
    * Array of XLSX sheet names
    */
   public String[] sheetNames = null;

   /**
    * list to keep track of exported parts
    */
   protected List<String> exportedFiles = new ArrayList<String>();

   /**
    * Constructor.
    *
    * @param viewer
    *           the report viewer
    */
   public EZExportAsXlsAction(IReportViewer viewer) {
      super(viewer);
      setText(Messages.getString(EZExportAsXlsAction.class, "exportAsXlsAction.label"));
      setToolTipText(Messages.getString(EZExportAsXlsAction.class, "exportAsXlsAction.tooltip"));
      setFileExtensions(new String[] { "*.xlsx" });
      setDefaultFileExtension("xlsx");
      setFilterNames(new String[] { Messages.getString(EZExportAsXlsAction.class, "exportAsXlsAction.filterName") });

      setImageDescriptor(ICON);
      setDisabledImageDescriptor(ICON);
      execStatus = new ExecExportStatus();
   }

   /**
    * Export produced document with reportviwer to excel format.
    *
    * @param file
    *           the file in which to save the document
    * @param progressMonitor
    *           reference to the progress monitor
    * @throws JRException
    *            if errors occur during export
    */
   @Override
   protected void exportWithProgress(File file, JRExportProgressMonitor progressMonitor) throws JRException {
      try {
         JRXlsxExporter exporter = new JRXlsxExporter();

         // Exports whatever document the viewer holds at the moment of the call.
         ExporterInput input = new SimpleExporterInput(getReportViewer().getDocument());
         exporter.setExporterInput(input);

         exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(file));
         SimpleXlsxReportConfiguration config = new SimpleXlsxReportConfiguration();
         config.setOnePagePerSheet(false);
         // Cell type detection writes numeric-looking text as numeric cells instead of strings.
         config.setDetectCellType(true);
         config.setRemoveEmptySpaceBetweenRows(true);
         config.setIgnoreHyperlink(true);
         config.setWhitePageBackground(true);
         config.setFontSizeFixEnabled(true);
         config.setProgressMonitor(progressMonitor);

         config.setOnePagePerSheet(false);
         // Pages are not split one per sheet, so a single name, such as the one setFileName seeds,
         // names the sheet the report is written into.
         config.setSheetNames(sheetNames);
         exporter.setConfiguration(config);

         exporter.exportReport();
         // Runs only after the workbook was written. An IOException from this hook is caught below
         // and marks the export as failed, even though the file exists.
         postExport(file);

         // Success is recorded only after both the export and postExport succeed, so the open
         // offer in the dialog points at a finished file.
         execStatus.exportFile = file.getAbsolutePath();
         execStatus.exportStatus = ExecExportStatus.STATUS_DONE;
      } catch (Throwable ex) {
         // Any Throwable, including Errors, is logged and shown in an error dialog built from its
         // cause. The status is then marked as an error, so the status dialog reports the failure
         // as well.
         LOG.error("error at exporting report to xlsx", ex);
         LogUtil.displayErrorMessage(ex.getCause(), Messages.getString(EZExportAsXlsAction.class, "export.errorLog.message"), Messages
               .getString(EZExportAsXlsAction.class, "export.errorLog.title"), Activator.getDefault(), false);
         execStatus.exportStatus = ExecExportStatus.STATUS_ERROR;
      }

      // syncExec blocks the calling thread until ExecExportStatus.run has shown its message box on
      // the display thread and the user has closed it.
      Display.getDefault().syncExec(execStatus);
   }

   /**
    * Hook called after a successful write; it does nothing here.
    */
   protected void postExport(File file) throws IOException {
   }

   /**
    * Appends to exportedFiles and keeps duplicates.
    */
   public void addExportedFile(String file) {
      exportedFiles.add(file);
   }

   @Override
   public void setFileName(String fileName) {
      super.setFileName(fileName);

      // Only the first file name becomes the sheet name, because once sheetNames is set later
      // calls leave it alone. For example, " Summary " becomes "Summary".
      if (null == sheetNames) {
         sheetNames = new String[] { fileName.trim() };
      }
   }
}
