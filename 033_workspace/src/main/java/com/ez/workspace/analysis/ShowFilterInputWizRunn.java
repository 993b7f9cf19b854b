package com.ez.workspace.analysis;

import com.ez.workspace.analysis.dialog.filtereddialog.AbstractSelectionWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Param for SWT dispatch thread to display a wizard. Sets the return value to true if the wizard
 * is canceled.
 * 
 */
public class ShowFilterInputWizRunn implements Runnable
{
	/**
	 * copyright
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$
	/**
	 * wizard
	 */
	AbstractSelectionWizard	wiz;

	/**
	 * return value
	 */
	boolean					returnValue	= false;

	AbstractAnalysis		analysis;

	/**
	 * @param wiz
	 * @param analysis 
	 */
	public ShowFilterInputWizRunn(AbstractSelectionWizard wiz, AbstractAnalysis analysis)
	{
		this.wiz = wiz;
		this.analysis = analysis;
	}

	/**
	 * Must run on the UI thread because it creates a Shell, for example via a synchronous exec.
	 * Read getReturnValue only after run has returned.
	 */
	@Override
	public void run()
	{
		// A new top-level shell with style 0 and no parent serves as the wizard dialog's parent.
		Shell shell = new Shell(0);
		try
		{
			WizardDialog dialog = new WizardDialog(shell, wiz);
			dialog.create();
			// Blocks until the wizard closes, so the cancel check below sees the final state.
			dialog.open();
		}
		finally
		{
			shell.dispose();
		}
		if (wiz.isCanceled())
		{
			// Run only ever sets true here, so true left by setReturnValue survives an uncancelled
			// wizard.
			returnValue = true;
		}
	}

	/**
	 * set the return value
	 * 
	 * @param ret
	 */
	public void setReturnValue(boolean ret)
	{
		returnValue = ret;
	}

	/**
	 * @return the return value
	 */
	public boolean getReturnValue()
	{
		return returnValue;
	}

}
