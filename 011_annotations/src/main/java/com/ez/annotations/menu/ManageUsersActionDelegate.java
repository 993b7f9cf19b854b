package com.ez.annotations.menu;

import com.ez.annotations.dialogs.UserManagementDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ManageUsersActionDelegate implements IWorkbenchWindowActionDelegate
{
    private UserManagementDialog dialog = null;
	
    public ManageUsersActionDelegate()
    {
        // The dialog is built once with no parent shell, and every run of this action reopens that
        // same instance.
        dialog = new UserManagementDialog(null, null);
    }

    public void dispose()
    {
    }

    public void init(IWorkbenchWindow window)
    {
    }

    public void run(IAction action)
    {
    	dialog.open();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }
}
