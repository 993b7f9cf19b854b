/*
 * Opens a user-management dialog for the database of the project whose resource was last selected
 * in the workbench. selectionChanged stores the project of the first selected resource. run
 * resolves that project's server and port and asks AccessPoint for a ProjectManager. It then
 * either shows an error or opens UserManagementDialog with that manager.
 */
package com.ez.annotations.menu;

import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.annotations.dialogs.UserManagementDialog;
import com.ez.annotations.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ManageUsersActionDelegate implements IWorkbenchWindowActionDelegate
{
    /** The project of the selected resource: the users are those of its database. */
    private IProject project = null;
	
    public ManageUsersActionDelegate()
    {
    }

    public void dispose()
    {
    }

    public void init(IWorkbenchWindow window)
    {
    }

    public void run(IAction action)
    {
    	// Server and manager are resolved again on every run, so any change to the project's
    	// server settings is used the next time.
    	String server = project == null ? null : EclipseProjectsUtils.getProjectServer(project);
    	ProjectManager pm = project == null ? null
    			: AccessPoint.getProjectManager(project.getName(), server, EclipseProjectsUtils.getProjectServerPort(project, server));
    	if (pm == null) {
    		// The message tells the two failures apart: no resource was ever selected, or the
    		// selected project has no reachable database.
    		MessageDialog.openError(null, Messages.getString(ManageUsersActionDelegate.class, "errTitle"), project == null //$NON-NLS-1$
    				? Messages.getString(ManageUsersActionDelegate.class, "noProject") //$NON-NLS-1$
    				: Messages.getString(ManageUsersActionDelegate.class, "noDatabase", new Object[] { project.getName() })); //$NON-NLS-1$
    		return;
    	}
    	new UserManagementDialog(null, pm).open();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    	Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
    	// A selection that is not a resource keeps the previously stored project, so the last
    	// resource picked still counts.
    	if (first instanceof IResource) {
    		project = ((IResource) first).getProject();
    	}
    }
}
