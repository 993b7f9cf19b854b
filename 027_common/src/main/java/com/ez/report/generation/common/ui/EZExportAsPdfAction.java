package com.ez.report.generation.common.ui;

import com.ez.internal.utils.LogUtil;
import com.ez.report.generation.common.ui.internal.Activator;
import com.ez.report.generation.common.ui.internal.Messages;
import com.ez.report.generation.common.utils.Utils;
import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.actions.ExportAsPdfAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRExportProgressMonitor;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class contains the action for exporting the report to a pdf file
 */
public class EZExportAsPdfAction extends ExportAsPdfAction {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleVendor\n5737-B16\n\ufffd\ufffd Copyright ExampleVendor Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleVendor Inc.\n\n"; //$NON-NLS-1$

	private static final Logger LOG = LoggerFactory.getLogger(EZExportAsPdfAction.class);

	// Icon displayed in the "Export" menu
	private static final ImageDescriptor ICON = Activator.getImageDescriptor("icons/pdf.png"); //$NON-NLS-1$

	private ExecExportStatus st = null;

	protected List<String> exportedFiles = new ArrayList<String>();

	/**
	 * builds EZExportAsPdfAction object
	 * 
	 * @param viewer
	 *            the report viewer
	 */
	public EZExportAsPdfAction(IReportViewer viewer) {
		super(viewer);
		setImageDescriptor(ICON);
		setDisabledImageDescriptor(ICON);
		setText(Messages.getString(EZExportAsPdfAction.class, "exportAsPdfAction.label")); //$NON-NLS-1$
		setToolTipText(Messages.getString(EZExportAsPdfAction.class, "exportAsPdfAction.tooltip")); //$NON-NLS-1$
		st = new ExecExportStatus();
	}

	/**
	 * 
	 * @param file
	 *            the destination of the file
	 * @param monitor
	 *            - monitors the progression of the operation
	 */
	@Override
	protected void exportWithProgress(File file, JRExportProgressMonitor monitor) throws JRException {
		try {
			JRPdfExporter exporter = new JRPdfExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, getReportViewer().getDocument());
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
			exporter.setParameter(JRExporterParameter.PROGRESS_MONITOR, monitor);
			// Makes the PDF break text lines by the same policy as the report fill, so wrapping
			// matches the viewer.
			exporter.setParameter(JRPdfExporterParameter.FORCE_LINEBREAK_POLICY, Boolean.TRUE);
			// Author and title come from document properties when present; a missing property
			// leaves the exporter's default in place.
			Object pdfProp = getReportViewer().getDocument().getProperty("pdf_metadata_author"); //$NON-NLS-1$
			if (pdfProp != null) {
				exporter.setParameter(JRPdfExporterParameter.METADATA_AUTHOR, pdfProp);
			}
			pdfProp = getReportViewer().getDocument().getProperty("pdf_metadata_title"); //$NON-NLS-1$
			if (pdfProp != null) {
				exporter.setParameter(JRPdfExporterParameter.METADATA_TITLE, pdfProp);
			}

			// Runs after all base parameters, so subclasses can override any of them, including
			// the metadata.
			setAdditionalParameters(exporter);
			exporter.exportReport();
			postExport(file);
			st.exportFile = file.getAbsolutePath();
			// 1 marks a successful export, 2 a failed one
			st.exportStatus = 1;
		} catch (Throwable ex) {
			LOG.error("error at exporting report to pdf", ex); //$NON-NLS-1$
			LogUtil.displayErrorMessage(ex.getCause(), Messages.getString(EZExportAsPdfAction.class, "export.errorLog.message"), //$NON-NLS-1$
					Messages.getString(EZExportAsPdfAction.class, "export.errorLog.title"), Activator.getDefault(), false); //$NON-NLS-1$
			st.exportStatus = 2;
		}
		// Blocks until the UI thread has run the status, so the shared st is consumed before this
		// method returns.
		Display.getDefault().syncExec(st);
	}

	/**
	 * exports each of the added files along with the report
	 * 
	 * @param file
	 *            -the destination of the file
	 */
	protected void postExport(File file) throws IOException {
		// The first IOException is logged and rethrown, which skips the remaining files and marks
		// the export as failed.
		if (exportedFiles != null) {
			for (String f : exportedFiles) {
				try {
					String sourcePath = getGraphPath(f);
					Utils.exportFile(f, file, sourcePath);
				} catch (IOException e) {
					LOG.error("exporting {}", f, e);
					throw e;
				}
			}
		}
	}

	/**
	 * @param f
	 *            - the file
	 * @return the source path of the file
	 */
	protected String getGraphPath(String f) {
		// For example, a default path "/app" and f "chart.png" give "/app/chart.png".
		return com.ez.internal.utils.Utils.getApplicationDefaultPath().concat(File.separator).concat(f);
	}

	/**
	 * sets the additional parameters for the pdf report
	 * 
	 * @param exporter
	 *            used to export the file
	 */
	protected void setAdditionalParameters(JRPdfExporter exporter) {
		// default implementation does nothing
	}

	/**
	 * @param file
	 *            the name given to exporting the file
	 */
	public void setExportedFile(String file) {
		// Same as addExportedFile. Files accumulate and nothing in this class removes them, so
		// every later export copies them again.
		addExportedFile(file);
	}

	/**
	 * @param file
	 *            the name of the export file
	 */
	public void addExportedFile(String file) {
		exportedFiles.add(file);

	}
}
