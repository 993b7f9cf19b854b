package com.ez.report.generation.common.ui;

import com.ez.internal.utils.LogUtil;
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
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * this class contain the implementation of the export as docx action and it make the conversion from the jasper format
 * to docx file
 * 
 */

public class EZExportAsDocxAction extends AbstractExportAction {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleVendor\n5737-B16\n\ufffd\ufffd Copyright ExampleVendor Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleVendor Inc.\n\n"; //$NON-NLS-1$

	private static final Logger LOG = LoggerFactory.getLogger(EZExportAsDocxAction.class);

	// Icon displayed in the "Export" menu
	private static final ImageDescriptor ICON = Activator.getImageDescriptor("icons/docx.png"); //$NON-NLS-1$

	private ExecExportStatus st;
	public String[] sheetNames = null;

	protected List<String> exportedFiles = new ArrayList<String>();

	/**
	 * builds EZExportAsDocxAction object
	 * 
	 * @param viewer
	 *            the report viewer
	 */
	public EZExportAsDocxAction(IReportViewer viewer) {
		super(viewer);
		setText(Messages.getString(EZExportAsDocxAction.class, "exportAsDocxAction.label")); //$NON-NLS-1$
		setToolTipText(Messages.getString(EZExportAsDocxAction.class, "exportAsDocxAction.tooltip")); //$NON-NLS-1$
		setFileExtensions(new String[] { "*.docx" }); //$NON-NLS-1$
		setDefaultFileExtension("docx"); //$NON-NLS-1$
		setFilterNames(new String[] { Messages.getString(EZExportAsDocxAction.class, "exportAsDocxAction.filterName") }); //$NON-NLS-1$
		setImageDescriptor(ICON);
		setDisabledImageDescriptor(ICON);
		st = new ExecExportStatus();
	}

	/**
	 * The report is written first, then postExport copies the extra files next to it. Only when
	 * both succeed are the absolute path and status 1 recorded. Any Throwable, including one from
	 * postExport, is logged, shown and recorded as status 2 instead of propagating.
	 */
	@Override
	protected void exportWithProgress(File file, JRExportProgressMonitor monitor) throws JRException {
		try {
			JRDocxExporter exporter = new JRDocxExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, getReportViewer().getDocument());
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);

			exporter.setParameter(JRExporterParameter.PROGRESS_MONITOR, monitor);

			// Runs after the base parameters, so subclasses can override any of them.
			setAdditionalParameters(exporter);
			exporter.exportReport();
			postExport(file);
			st.exportFile = file.getAbsolutePath();
			// 1 marks a successful export, 2 a failed one
			st.exportStatus = 1;
		} catch (Throwable ex) {
			LOG.error("error at exporting report to docx", ex); //$NON-NLS-1$
			LogUtil.displayErrorMessage(ex.getCause(), Messages.getString(EZExportAsDocxAction.class, "export.errorLog.message"), //$NON-NLS-1$
					Messages.getString(EZExportAsDocxAction.class, "export.errorLog.title"), Activator.getDefault(), false); //$NON-NLS-1$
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
	 * 
	 */
	protected void postExport(File file) throws IOException {
		// Copies each registered file from the application default path to the export destination.
		// The first IOException is logged and rethrown, which skips the remaining files and marks
		// the whole export as failed.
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
	 * sets the additional parameters for the docx report
	 * 
	 * @param exporter
	 *            used to export the file
	 */
	protected void setAdditionalParameters(JRDocxExporter exporter) {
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
