/*
 * Swaps the workbench's open, close, close-unrelated, refresh and delete project handling in a
 * navigator for custom actions. init stores the view's shell and then builds the actions, which
 * also replaces the Project menu's open and close entries and the File menu's refresh entry in the
 * main menu bar. fillActionBars registers the same instances as global handlers. fillContextMenu
 * classifies the selection, adds only the actions that fit it and hides the default context items
 * they stand in for. updateActionBars keeps all five actions in step with the current selection,
 * so init must run before any fill or update method.
 */
package com.ez.navigator.resourceMgmt;

import com.ez.navigator.edit.DeleteProjectAction;
import com.ez.navigator.resourceMgmt.actions.CloseProjectAction;
import com.ez.navigator.resourceMgmt.actions.CloseUnrelatedAction;
import com.ez.navigator.resourceMgmt.actions.OpenProjectAction;
import com.ez.navigator.resourceMgmt.actions.RefreshAction;

import java.util.Iterator;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class replaces the global Open, Close, Close Unrelated and Refresh project actions with
 * custom ones.
 */
public class EZProjectActionProvider extends CommonActionProvider {
	static public final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Acme Software 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Acme Software.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	private final static Logger L = LoggerFactory.getLogger(EZProjectActionProvider.class);

	/**
	 * Ids of default context-menu items hidden at the end of fillContextMenu.
	 */
	private static final String OPEN_RESOURCE_CONTEXT_ACTION = "org.eclipse.ui.OpenResourceAction";

	private static final String REFRESH_CONTEXT_ACTION = "org.eclipse.ui.RefreshAction";

	/**
	 * Ids looked up in the main menu bar by makeActions.
	 */
	private static final String CLOSE_PROJECT_MAIN_MENU = "closeProject";

	private static final String OPEN_PROJECT_MAIN_MENU = "openProject";

	private static final String PROJECT_GROUP_MAIN_MENU = "project";

	private static final String REFRESH_MAIN_MENU = "refresh";

	private static final String FILE_GROUP_MAIN_MENU = "file";

	private static final String CLOSE_UNRELATED_PROJECTS_CONTEXT_ACTION = "org.eclipse.ui.CloseUnrelatedProjectsAction";

	private static final String CLOSE_PROJECT_CONTEXT_ACTION = "org.eclipse.ui.CloseResourceAction";

	private OpenProjectAction ezOpenProjectAction;

	private CloseProjectAction ezCloseProjectAction;

	private CloseUnrelatedAction ezCloseUnrelatedProjectsAction;

	private RefreshAction ezRefreshAction;

	private DeleteProjectAction ezDeleteAction;

	/**
	 * Taken from the view site in init before makeActions hands it to every action.
	 */
	private Shell shell;

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator.
	 * ICommonActionExtensionSite)
	 */
	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		// Must come before makeActions, which passes this shell to each action constructor.
		shell = aSite.getViewSite().getShell();
		makeActions();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.actions.ActionGroup#fillActionBars(org.eclipse.ui.IActionBars)
	 */
	@Override
	@SuppressWarnings("restriction")
	public void fillActionBars(IActionBars actionBars) {
		// Registering under the workbench's retargetable action ids makes the standard Open,
		// Close, Close Unrelated, Refresh and Delete commands run these instances while this view
		// is active.
		actionBars.setGlobalActionHandler(IDEActionFactory.OPEN_PROJECT.getId(), ezOpenProjectAction);
		actionBars.setGlobalActionHandler(IDEActionFactory.CLOSE_PROJECT.getId(), ezCloseProjectAction);
		actionBars.setGlobalActionHandler(IDEActionFactory.CLOSE_UNRELATED_PROJECTS.getId(),
				ezCloseUnrelatedProjectsAction);
		actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), ezRefreshAction);
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), ezDeleteAction);
		// Pushes the current selection to every action right after registering them, so their
		// enablement starts out matching it.
		updateActionBars();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	@SuppressWarnings("restriction")
	@Override
	public void fillContextMenu(IMenuManager menu) {
		// Assumes the navigator context carries a structured selection.
		final IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		// isProjectSelection and hasBuilder start true, and each element can only clear them; the
		// open and closed flags start false, and each element can only set them.
		boolean isProjectSelection = true;
		boolean hasOpenProjects = false;
		boolean hasClosedProjects = false;
		boolean hasBuilder = true;

		Iterator resources = selection.iterator();
		while (resources.hasNext()) {
			// Once every flag has reached the value no later element can change, the rest of the
			// selection cannot alter the outcome, so the loop stops early.
			if (hasOpenProjects && hasClosedProjects && !hasBuilder && !isProjectSelection) {
				break;
			}

			Object next = resources.next();
			IProject project = null;
			if (next instanceof IProject) {
				project = (IProject) next;
			} else if (next instanceof IAdaptable) {
				project = ((IAdaptable) next).getAdapter(IProject.class);
			}
			// One element that neither is nor adapts to a project makes the selection mixed, which
			// later keeps the open and close actions out of the menu.
			if (project == null) {
				isProjectSelection = false;
				continue;
			}
			if (project.isOpen()) {
				hasOpenProjects = true;
				// The build spec is read only while hasBuilder is still true, so after the first
				// builder-less open project the later ones skip the description read.
				if (hasBuilder && !hasBuilder(project)) {
					hasBuilder = false;
				}
			} else {
				hasClosedProjects = true;
				hasBuilder = false;
			}
		}
		// update existing or add new items only if there are no closed projects selected
		if (!hasClosedProjects) {
			// Example: with {open A, closed B} selected, refresh is left out, while delete, open,
			// close and close unrelated are all added.
			ezRefreshAction.selectionChanged(selection);
			menu.appendToGroup("group.build", ezRefreshAction);
		}
		// Delete is added for every selection, including one with non-project elements.
		ezDeleteAction.selectionChanged(selection);
		menu.appendToGroup("group.edit", ezDeleteAction);

		// With an empty selection isProjectSelection stays true, but neither project flag is set,
		// so no open or close action is added.
		if (isProjectSelection) {
			if (hasClosedProjects) {
				ezOpenProjectAction.selectionChanged(selection);
				menu.appendToGroup("group.build", ezOpenProjectAction);
			}
			if (hasOpenProjects) {
				ezCloseProjectAction.selectionChanged(selection);
				menu.appendToGroup("group.build", ezCloseProjectAction);
				ezCloseUnrelatedProjectsAction.selectionChanged(selection);
				menu.appendToGroup("group.build", ezCloseUnrelatedProjectsAction);
			}
		}
		// hide the default context menu actions that the custom ones replace
		IContributionItem it = menu.find(OPEN_RESOURCE_CONTEXT_ACTION);
		// find returns null when the default item is absent; that case is only logged, and the
		// menu keeps whatever it has.
		if (it != null) {
			it.setVisible(false);
		} else {
			L.warn("cannot find OpenAction from context menu"); //$NON-NLS-1$
		}
		it = menu.find(CLOSE_PROJECT_CONTEXT_ACTION);
		if (it != null) {
			it.setVisible(false);
		} else {
			L.warn("cannot find closeAction from context menu"); //$NON-NLS-1$
		}
		it = menu.find(CLOSE_UNRELATED_PROJECTS_CONTEXT_ACTION);
		if (it != null) {
			it.setVisible(false);
		} else {
			L.warn("cannot find closeUnrelatedAction from context menu"); //$NON-NLS-1$
		}
		it = menu.find(REFRESH_CONTEXT_ACTION);
		if (it != null) {
			it.setVisible(false);
		} else {
			L.warn("cannot find refresh from context menu"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns true only when the project's build spec lists at least one command. A CoreException
	 * while reading the description counts as having no builder.
	 */
	boolean hasBuilder(IProject project) {
		try {
			ICommand[] commands = project.getDescription().getBuildSpec();
			if (commands.length > 0) {
				return true;
			}
		} catch (CoreException e) {
			return false;
		}
		return false;
	}

	/**
	 * Create and initialize custom actions.
	 */
	@SuppressWarnings("restriction")
	protected void makeActions() {
		// Each action gets the view's shell stored by init.
		ezOpenProjectAction = new OpenProjectAction(shell);
		ezCloseProjectAction = new CloseProjectAction(shell);
		ezCloseUnrelatedProjectsAction = new CloseUnrelatedAction(shell);
		ezRefreshAction = new RefreshAction(shell);
		ezDeleteAction = new DeleteProjectAction(shell);

		// change menu items
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Only an ApplicationWindow exposes getMenuBarManager, so other window types keep their
		// default main-menu items.
		ApplicationWindow window = activeWindow instanceof ApplicationWindow ? (ApplicationWindow) activeWindow : null;
		if (window != null) {
			MenuManager menuBarManager = window.getMenuBarManager();
			if (menuBarManager != null) {
				ActionContributionItem ezItem = new ActionContributionItem(ezOpenProjectAction);
				// set for Project menu
				MenuManager editMenu = (MenuManager) menuBarManager.find(PROJECT_GROUP_MAIN_MENU);
				if (editMenu != null) {
					// replaceItem reports whether an item with that id was found; the result is
					// only logged, so a missing item leaves the default entry in place.
					boolean replaced = editMenu.replaceItem(OPEN_PROJECT_MAIN_MENU, ezItem);
					L.debug("<open> {}", replaced); //$NON-NLS-1$
					ezItem = new ActionContributionItem(ezCloseProjectAction);
					replaced = editMenu.replaceItem(CLOSE_PROJECT_MAIN_MENU, ezItem);
					L.debug("<close> {}", replaced); //$NON-NLS-1$
				} else {
					L.warn("<Edit> menu not found!"); //$NON-NLS-1$
				}
				// The same variable is reused for the File menu, whose refresh entry is replaced
				// independently of the Project menu result.
				editMenu = (MenuManager) menuBarManager.find(FILE_GROUP_MAIN_MENU);
				if (editMenu != null) {
					ezItem = new ActionContributionItem(ezRefreshAction);
					boolean replaced = editMenu.replaceItem(REFRESH_MAIN_MENU, ezItem);
					L.debug("<refresh> {}", replaced); //$NON-NLS-1$
				} else {
					L.warn("<File> menu not found!"); //$NON-NLS-1$
				}
			} else {
				L.warn("active workbench window not have menu bar manager"); //$NON-NLS-1$
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.navigator.CommonActionProvider#updateActionBars()
	 */
	@Override
	public void updateActionBars() {
		// Uses the same selection cast as fillContextMenu and refreshes all five actions,
		// including those currently left out of the context menu.
		final IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		ezRefreshAction.selectionChanged(selection);
		ezDeleteAction.selectionChanged(selection);
		ezOpenProjectAction.selectionChanged(selection);
		ezCloseUnrelatedProjectsAction.selectionChanged(selection);
		ezCloseProjectAction.selectionChanged(selection);
	}

}
