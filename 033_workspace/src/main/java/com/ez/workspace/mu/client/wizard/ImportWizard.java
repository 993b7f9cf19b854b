package com.ez.workspace.mu.client.wizard;

import com.ez.workspace.analysis.resources.ImportProjectAnalysis;
import com.ez.workspace.ui.internal.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements an <code>Import Wizard</code> that imports projects from the configured server host.
 *
 *
 */
public class ImportWizard extends Wizard implements IImportWizard
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static Logger L = LoggerFactory.getLogger(ImportWizard.class);

	private ImportWizardPage importPage;

	private IStructuredSelection selection;

	private IWorkbench workbench;

	public boolean completed = false;

	/**
	 * Loading the selection and setting the title
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle(Messages.getString(ImportWizard.class, "window.title"));
	}

	/**
	 * creating and adding the pages to the wizard
	 */
	public void addPages() 
	{
		importPage = new ImportWizardPage("");
		addPage(importPage);
	}

	/**
	 * Set by the page's check listener, so Finish is enabled only while at least one project is
	 * checked.
	 */
	public boolean canFinish() 
	{
		return completed;
	}

	/**
	 * When clicking on FINISH, import project(s) from server
	 */
	public boolean performFinish() 
	{
		// Host and port are the ones the page last read from the preferences, during the
		// connection check or project fetch. They are not re-read at finish.
		String servHost = importPage.getSrvHost();
		int port = importPage.getSrvPort();
		List prjNameList = new ArrayList();
		prjNameList = importPage.getProjName();
		L.debug("{} -- {} -- {}", servHost, port, prjNameList);
		callImportProject(servHost, port, prjNameList);
		return true;
	}

	/**
	 * @param servHost
	 *            is the host of the server
	 * @param port
	 *            is the RMI port
	 * @param prjNameList
	 *            is the list containing the chosen projects to be imported
	 */
	private void callImportProject(final String servHost, final int port,
			final List prjNameList) 
	{

		IRunnableWithProgress op = new IRunnableWithProgress() 
		{
			public void run(IProgressMonitor monitor) 
			{
				ImportProjectAnalysis an = new ImportProjectAnalysis(monitor, servHost, port);
				an.setInputs(prjNameList);
				an.execute();
			}
		};

	    IWorkbench wb = PlatformUI.getWorkbench();
	    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
	    // The dialog may be created with no parent shell when there is no active workbench window.
	    Shell shell = (win != null) ? win.getShell() : null;
		try 
		{
			//run as modal so we block for result
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			// Runs the import on a separate thread in a cancelable modal dialog. Errors and
			// cancellation are only logged, so performFinish still returns true.
			dialog.run(true, true, op);
		} 
		catch (InvocationTargetException e) 
		{
			L.info("error during import", e);
		} 
		catch (InterruptedException e) 
		{
			L.info("error during import", e);
		}
	}
}
