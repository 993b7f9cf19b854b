/*
 * Exports the viewer's report to an RTF file with the JasperReports RTF exporter, then processes
 * every extra file registered through addExportedFile or setExportedFile. exportWithProgress sets
 * the base exporter parameters and lets the setAdditionalParameters hook extend them. It then
 * exports, advances the progress monitor once per page and calls postExport. postExport resolves
 * each registered name against the application default path and passes it to Utils.exportFile
 * together with the report file. The result goes into a shared ExecExportStatus, which runs
 * synchronously on the display thread to show the done or error dialog.
 */
package com.ez.report.generation.common.ui;

import com.ez.report.generation.common.ui.internal.Activator;
import com.ez.report.generation.common.ui.internal.Messages;
import com.ez.report.generation.common.utils.Utils;
import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.actions.AbstractExportAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRExportProgressMonitor;
import net.sf.jasperreports.engine.export.JRRtfExporter;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for exporting the produced report to .rtf format. After the export, the registered exported files are
 * exported along with the report file.
 * 
 */
public class ExportAsRtfAction extends AbstractExportAction {

   public final static String COPYRIGHT = com.ez.internal.CopyrightInterface.COPYRIGHT;
   private static final Logger LOG = LoggerFactory.getLogger(ExportAsRtfAction.class);

   /**
    * list to keep track of exported parts
    */
   protected List<String> exportedFiles = new ArrayList<String>();

   /**
    * Reused by every export of this action; exportWithProgress sets its fields before handing it
    * to the display thread.
    */
   private ExecExportStatus execStatus;
   /**
    * Icons used for the export action.
    */
   private static final ImageDescriptor ICON = ImageDescriptor.createFromFile(Activator.class, "/icons/rtf.png");
   private static final ImageDescriptor DISABLED_ICON = ImageDescriptor.createFromFile(Activator.class, "/icons/rtf.png");

   /**
    * Constructor.
    *
    * @param viewer
    *           the report viewer
    */
   public ExportAsRtfAction(IReportViewer viewer) {
      super(viewer);
      setText(Messages.getString(ExportAsRtfAction.class, "ExportAsRtfAction.label"));
      setToolTipText(Messages.getString(ExportAsRtfAction.class, "ExportAsRtfAction.tooltip"));
      setImageDescriptor(ICON);
      setDisabledImageDescriptor(DISABLED_ICON);
      setFileExtensions(new String[] { "*.rtf" });
      setFilterNames(new String[] { Messages.getString(ExportAsRtfAction.class, "ExportAsRtfAction.filterName") });
      setDefaultFileExtension("rtf");
      execStatus = new ExecExportStatus();
   }

   /*
    * (non-Javadoc)
    *
    * @see
    * com.jasperassistant.designer.viewer.actions.AbstractExportAction#exportWithProgress(java.io.File,
    * net.sf.jasperreports .engine.export.JRExportProgressMonitor)
    */
   @Override
   protected void exportWithProgress(File file, JRExportProgressMonitor progressMonitor) throws JRException {
      try {
         JRRtfExporter exporter = new JRRtfExporter();

         // Uses the parameter-map style of exporter setup: the document, the destination file and
         // the progress monitor.
         exporter.setParameter(JRExporterParameter.JASPER_PRINT, getReportViewer().getDocument());
         exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
         exporter.setParameter(JRExporterParameter.PROGRESS_MONITOR, progressMonitor);

         // Called after the base parameters are set, so a subclass can add parameters or replace
         // these before the export starts.
         setAdditionalParameters(exporter);

         exporter.exportReport();

         // After the export, the monitor is advanced once per document page; a 5-page report gives
         // 5 afterPageExport calls. With a null monitor, nothing is reported.
         List filePages = getReportViewer().getDocument().getPages();
         for (int i = 0; i < filePages.size(); i++) {
            if (progressMonitor != null) {
               progressMonitor.afterPageExport();
            }
         }

         // postExport stops at the first copy that fails; the IOException reaches the catch below
         // and marks the export as failed.
         postExport(file);

         execStatus.exportFile = file.getAbsolutePath();
         execStatus.exportStatus = ExecExportStatus.STATUS_DONE;
      } catch (Throwable ex) {
         // Failures are only logged here; the user learns of them through the error dialog that
         // ExecExportStatus shows.
         LOG.error("error at exporting report to rtf", ex);
         execStatus.exportStatus = ExecExportStatus.STATUS_ERROR;
      }

      // Blocks until the dialog has been shown and closed on the display thread.
      Display.getDefault().syncExec(execStatus);
   }

   /**
    * Empty method, subclasses will realize the required logic
    *
    * @param exporter
    */
   protected void setAdditionalParameters(JRRtfExporter exporter) {
   }

   protected void postExport(File file) throws IOException {
      // With no registered files, only the report itself is produced.
      if (exportedFiles != null && !exportedFiles.isEmpty()) {
         String sourcePath = null;

         // export each registered file along with the report file
         for (String f : exportedFiles) {
            try {
               // Each registered name is resolved separately, so names are relative to the
               // application default path.
               sourcePath = getGraphPath(f);
               Utils.exportFile(f, file, sourcePath);
            } catch (IOException e) {
               LOG.error("error at exporting report into .svg file: " + file, e);
               // Rethrowing ends the loop, so files after the failing one are not processed.
               throw e;
            }
         }
      }
   }

   /**
    * Returns the path of the given file inside the application default path.
    */
   protected String getGraphPath(String f) {
      // Joins with the platform separator; for example, base "data" and "g1.svg" give
      // "data/g1.svg" on Unix.
      return com.ez.internal.utils.Utils.getApplicationDefaultPath().concat(File.separator).concat(f);
   }

   /**
    * Appends rather than replaces, so repeated calls accumulate files.
    */
   public void setExportedFile(String file) {
      addExportedFile(file);
   }

   public void addExportedFile(String file) {
      // A name added twice is processed twice by postExport.
      exportedFiles.add(file);
   }

}
