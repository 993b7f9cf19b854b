package com.ez.java.project.wizard;

import com.ez.java.project.internal.Messages;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.CreateSharedPrjCommand;
import com.ez.workspace.mu.client.wizard.FoldersPage;
import com.ez.workspace.mu.client.wizard.NewProjectWizard;

import java.io.File;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The folders of the new project for the kinds that a Java project reads: its Java sources and its
 * JSP files. The project is made with these folders, and keeps them under their kinds.
 */
public class JavaFoldersPage extends FoldersPage {

	/** The kinds of the folders: Java sources, JSP files. */
	private static final int[] KINDS = { 1, 11 };

	private final Text[] folders = new Text[KINDS.length];

	public JavaFoldersPage() {
		super("folders"); //$NON-NLS-1$
		setTitle(Messages.getString(JavaFoldersPage.class, "page.title")); //$NON-NLS-1$
		setDescription(Messages.getString(JavaFoldersPage.class, "page.description")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		// the names of the kinds, as the model of a project tells them
		EZProject names = new EZProject(null);
		for (int i = 0; i < KINDS.length; i++) {
			new Label(composite, SWT.NONE).setText(names.getStringTypeByKind(KINDS[i]) + ':');
			folders[i] = new Text(composite, SWT.BORDER);
			folders[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		folders[0].setText("src"); //$NON-NLS-1$
		setControl(composite);
	}

	/**
	 * The command of the project as the settings page names it: local, or shared on the default
	 * server.
	 */
	@Override
	protected boolean initCommand() {
		NewProjectWizard wizard = (NewProjectWizard) getWizard();
		boolean local = wizard.settingsPage.getLocationPath() != null;
		String host = local ? null : Utils.getDefaultServerHost();
		int port = local ? -1 : Utils.getDefaultServerPort();
		command = new CreateSharedPrjCommand(host, port, ClientAdapter.getClient().getClientStub(), wizard.settingsPage.getProjectName(),
				local) {
			/** Then the folders, kept under their kinds. */
			@Override
			public void createLocalProject(IProgressMonitor monitor) throws RemoteException, NotBoundException, CoreException {
				super.createLocalProject(monitor);
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(getPrjName());
				for (int kind : KINDS) {
					for (String folder : info.getList(kind)) {
						new File(project.getLocation().toFile(), folder).mkdirs();
					}
				}
				EZProject model = EZWorkspace.getInstance().getPrjModel(project);
				model.setInfo(info);
				model.saveInfo(true);
			}
		};
		return true;
	}

	@Override
	public void saveDataToModel() {
		info = new EZProjectInfo();
		for (int i = 0; i < KINDS.length; i++) {
			info.cleanForKind(KINDS[i]);
			String folder = folders[i].getText().trim();
			if (!folder.isEmpty()) {
				info.addFolder(new Path(folder).makeRelative().removeTrailingSeparator().toPortableString(), KINDS[i]);
			}
		}
	}
}
