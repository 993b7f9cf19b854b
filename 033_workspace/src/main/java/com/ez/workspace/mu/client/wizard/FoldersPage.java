package com.ez.workspace.mu.client.wizard;

import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.mu.client.commands.CreateSharedPrjCommand;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Implements the abstract <code>FoldersPage</code> class.<br>
 * Subclasses build the command used to create the shared project.
 * 
 *
 */
public abstract class FoldersPage extends WizardPage {

	/**
	 * Set by initCommand; NewProjectWizard.createProject reads it through getCommand and passes it
	 * on without a null check.
	 */
	protected CreateSharedPrjCommand command;
	protected EZProjectInfo info;
	
	protected FoldersPage(String pageName) {
		super(pageName);
	}
		
	/**
	 * Builds or refreshes the command and returns whether Finish may be enabled. It runs on every
	 * canFinish call while this page is current.
	 */
	protected abstract boolean initCommand();
	
	public CreateSharedPrjCommand getCommand() {
		return command;
	}

	public void setCommand(CreateSharedPrjCommand command) {
		this.command = command;
	}
	
	/**
	 * Stores the values of the controls to the underlying project.
	 */
	public abstract void saveDataToModel();

}
