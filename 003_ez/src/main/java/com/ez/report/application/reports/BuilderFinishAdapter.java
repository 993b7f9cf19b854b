package com.ez.report.application.reports;

import com.ez.report.application.model.AbstractReport;
import com.ez.report.generation.common.GenerationStatus;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes easy to implement finishing method
 */
public abstract class BuilderFinishAdapter implements FinishListener {
    /** Copyright message */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    /**
     * Method called when the job finishes
     * 
     * @param model
     *            the report model
     * @param print
     *            the JasperPrint
     * @param exportToPDF
     *            true if the docs have to be exported to PDF or docx
     * @param err
     *            any error generated during performing the operation
     */
    public abstract void reportFinished(AbstractReport model, JasperPrint print, boolean exportToPDF,
            GenerationStatus err);

	@Override
	public IStatus reportFinished(AbstractReport model, JasperPrint print, boolean exportToPDF, IStatus err) {
		// OK only for a non-null OK status, CANCELED only for a status equal to
		// Status.CANCEL_STATUS. Null and everything else map to ERROR.
		GenerationStatus st = err != null && err.isOK() ? GenerationStatus.OK 
				: err != null && err.equals(Status.CANCEL_STATUS) ? GenerationStatus.CANCELED 
				: GenerationStatus.ERROR;
		reportFinished(model, print, exportToPDF, st);
		// The original status is returned unchanged, whatever the abstract handler does.
		return err;
	}
}
