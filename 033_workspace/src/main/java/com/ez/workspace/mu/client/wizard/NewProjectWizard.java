/*
 * Builds a three-page new-project wizard: general settings, database settings, then a folders page
 * that the subclass supplies through initializeFoldersPage. Finish stays off on the two settings
 * pages; on the folders page, initCommand decides it. At finish the folders page saves its control
 * values into its command. A WorkspaceModifyOperation, run in the wizard container, then attaches
 * the database properties to that command and executes CreateProjectAnalysis with it.
 */
package com.ez.workspace.mu.client.wizard;

import com.ez.workspace.analysis.resources.CreateProjectAnalysis;
import com.ez.workspace.mu.client.commands.CreateSharedPrjCommand;
import com.ez.workspace.ui.internal.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a <code>New Project Wizard</code> that creates a project using the stated settings.
 * 
 *
 */
public abstract class NewProjectWizard extends Wizard implements INewWizard 
{

	private static final Logger L = LoggerFactory.getLogger(NewProjectWizard.class);

    private IWorkbench workbench;
	/**
	 * Assigned by the subclass's initializeFoldersPage; addPages, canFinish, performFinish and
	 * createProject all rely on it.
	 */
	protected FoldersPage folderPage;

	public ProjectSettingsPage settingsPage;
	public ProjectDBSettingsPage dbSettingsPage;
	public Properties dbProperties;
	
	public void init(IWorkbench workbench,	IStructuredSelection selection) 
	{
		this.workbench = workbench;
		// Lets getContainer().run in performFinish show progress inside the wizard dialog.
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.getString(NewProjectWizard.class, "window.title"));
	}

	public void addPages() 
	{
		super.addPages();
		settingsPage = new ProjectSettingsPage("project_settings");
		addPage(settingsPage);
		
		
		dbSettingsPage = new ProjectDBSettingsPage("database_settings");
		addPage(dbSettingsPage);
		
		// Must set folderPage before the addPage call below, which adds whatever the field holds.
		initializeFoldersPage();
		addPage(folderPage);
	}
	
	protected abstract void initializeFoldersPage();

	/**
	 * stores data to the model and creates the project at finish
	 */
	public boolean performFinish() 
	{
		L.debug("newproject wizard finish");
		// Runs before the operation so the command built by the folders page carries the control
		// values when createProject reads it.
		folderPage.saveDataToModel();
		
		try 
		{
			WorkspaceModifyOperation op = new WorkspaceModifyOperation() 
			{
				protected void execute(IProgressMonitor monitor) 
				{
					createProject(monitor != null ? monitor : new NullProgressMonitor());
				}
			};

			// Forked and cancelable; a failure or cancel is logged and returning false keeps the
			// wizard open.
			getContainer().run(true, true, op);
		} 
		catch (InvocationTargetException x) 
		{
			L.error("error at finish of new project wizard", x);
			return false;
		} 
		catch (InterruptedException x) 
		{
			L.error("error at finish of new project wizard", x);
			return false;
		} 

		return true;
	}


	/**
	 * Finish is disabled on the settings pages; on the folders page it depends on the command
	 */
	public boolean canFinish() 
	{
		boolean finish = true;
		// Evaluated on every button update, so on the folders page initCommand runs each time and
		// its result alone decides Finish.
		if (getContainer().getCurrentPage() == settingsPage  || getContainer().getCurrentPage() == dbSettingsPage )
			finish = false;
		
		if (getContainer().getCurrentPage() == folderPage )
			finish = folderPage.initCommand();
		
		return finish;
	}

	protected void createProject(IProgressMonitor monitor) 
	{

		 CreateSharedPrjCommand command = folderPage.getCommand();
		 // The database properties are read at finish time, so changes made on the database page
		 // up to then are included.
		 dbProperties = dbSettingsPage.getDBProperties();
		 command.setDbProperties(dbProperties) ;

		CreateProjectAnalysis an = new CreateProjectAnalysis();
		an.setPrjName(command.getPrjName());
		an.setCommand(command);
		an.execute();
	}

}
