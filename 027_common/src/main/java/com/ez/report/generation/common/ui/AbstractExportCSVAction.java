package com.ez.report.generation.common.ui;

import com.ez.report.generation.common.ui.internal.Activator;
import com.ez.report.generation.common.ui.internal.Messages;
import com.jasperassistant.designer.viewer.ReportViewer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * this class creates the action for exporting the reports to csv files. The export file path is chosen by the user and
 * the export runs in a background job.
 */
public abstract class AbstractExportCSVAction extends Action {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractExportCSVAction.class);
    private static final ImageDescriptor ICON = Activator.getImageDescriptor("icons/csv.png");//$NON-NLS-1$

    private String fileName;
    private ReportViewer reportViewer;

    protected String exportedFile = null;

    /**
     * creates the csv export action
     * 
     * @param reportViewer the viewer
     */
    public AbstractExportCSVAction(ReportViewer reportViewer) {
        this.reportViewer = reportViewer;
        setImageDescriptor(ICON);
        setText(Messages.getString(AbstractExportCSVAction.class, "export.csv.label")); //$NON-NLS-1$
        setToolTipText(Messages.getString(AbstractExportCSVAction.class, "export.csv.tooltip")); //$NON-NLS-1$
    }

    /**
     * sets the default file name of the exported file
     * 
     * @param defaultExportFileName the name of the file
     */
    public void setFileName(String defaultExportFileName) {
        fileName = defaultExportFileName;
    }

    /**
     * Runs on the UI thread: it asks for a target, appends ".csv" when missing (for example "out"
     * becomes "out.csv"), then exports in a background job. A cancelled dialog returns null and
     * nothing is exported.
     */
    @Override
    public void run() {
        FileDialog fd = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
        fd.setFilterExtensions(new String[] { "*.csv" });//$NON-NLS-1$
        fd.setFileName(fileName);
        fd.setFilterNames(new String[] { Messages.getString(AbstractExportCSVAction.class, "export.csv.filterName") });//$NON-NLS-1$
        String fileTmp = fd.open();
        LOG.debug("fileName: {}", fileTmp);//$NON-NLS-1$
        if (fileTmp != null && !fileTmp.endsWith(".csv")) {//$NON-NLS-1$
            fileTmp = fileTmp.concat(".csv");//$NON-NLS-1$
        }
        // A final copy is needed because the anonymous job reads it.
        final String file = fileTmp;

        if (file != null) {
            LOG.debug("save to: {}", file);//$NON-NLS-1$
            Job toCSV = new Job(Messages.getString(AbstractExportCSVAction.class, "exporting.jobName")) {//$NON-NLS-1$

                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    ExecExportStatus ees = new ExecExportStatus();
                    ees.exportFile = file;
                    // Runs on a job worker thread, so implementations must not access SWT widgets
                    // directly.
                    IStatus status = doSaveToCSV(monitor, file);
                    // 1 marks a successful export, 2 a failed one
                    if (status.equals(Status.OK_STATUS)) {
                        ees.exportStatus = 1;
                    } else {
                        ees.exportStatus = 2;
                    }
                    // The status reaches the UI thread asynchronously, so the job finishes without
                    // waiting for it.
                    Display.getDefault().asyncExec(ees);
                    return status;
                }
            };
            toCSV.schedule();
        }

    }

    /**
     * save to the report view to a csv file
     * 
     * @param monitor monitor for the job of exporting
     * @param file the name of the file
     * @return the status of the job of exporting
     */
    protected abstract IStatus doSaveToCSV(IProgressMonitor monitor, String file);

    /**
     * sets the name of the exported file
     * 
     * @param file the name of the file
     */
    public void addExportedFile(String file) {
        // Only the last file is kept; a later call replaces it.
        exportedFile = file;

    }

}
