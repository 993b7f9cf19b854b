/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.export.JRExportProgressMonitor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Exports the document of the viewer to a file the user chooses, with progress.
 */
public abstract class AbstractExportAction extends AbstractReportViewerAction {

	private String[] fileExtensions;
	private String[] filterNames;
	private String defaultFileExtension;
	private String fileName;

	public AbstractExportAction(IReportViewer viewer) {
		super(viewer);
	}

	public void setFileExtensions(String[] extensions) {
		this.fileExtensions = extensions;
	}

	public void setFilterNames(String[] names) {
		this.filterNames = names;
	}

	public void setDefaultFileExtension(String extension) {
		this.defaultFileExtension = extension;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	protected void runBusy() {
		FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
		if (fileExtensions != null) {
			dialog.setFilterExtensions(fileExtensions);
		}
		if (filterNames != null) {
			dialog.setFilterNames(filterNames);
		}
		if (fileName != null) {
			dialog.setFileName(fileName);
		}
		String path = dialog.open();
		if (path == null) {
			return;
		}
		if (defaultFileExtension != null && !path.toLowerCase().endsWith("." + defaultFileExtension)) {
			path += "." + defaultFileExtension;
		}
		final File file = new File(path);
		final int pages = getReportViewer().getPageCount();
		try {
			new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, false, monitor -> {
				monitor.beginTask(file.getName(), pages);
				try {
					exportWithProgress(file, new Progress(monitor));
				} catch (JRException e) {
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), getText(), String.valueOf(e.getCause()));
		}
	}

	/**
	 * Writes the document of the viewer to the file.
	 */
	protected abstract void exportWithProgress(File file, JRExportProgressMonitor monitor) throws JRException;

	private static final class Progress implements JRExportProgressMonitor {

		private final IProgressMonitor monitor;

		Progress(IProgressMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public void afterPageExport() {
			monitor.worked(1);
		}
	}
}
