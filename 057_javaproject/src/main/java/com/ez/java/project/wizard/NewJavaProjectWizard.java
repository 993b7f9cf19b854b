package com.ez.java.project.wizard;

import com.ez.workspace.mu.client.wizard.NewProjectWizard;

/**
 * File > New > Project... > EZ > EZ Project: a project, local or shared, with its database and the
 * folders of its Java sources and JSP files.
 */
public class NewJavaProjectWizard extends NewProjectWizard {

	@Override
	protected void initializeFoldersPage() {
		folderPage = new JavaFoldersPage();
	}
}
