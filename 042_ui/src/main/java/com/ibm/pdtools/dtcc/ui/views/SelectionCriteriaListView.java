/*
 * createPartControl sets up a flat tree viewer, a content provider that lists the project again on
 * each refresh, a double-click opener and three toolbar actions, then registers the view with
 * UIManager, and dispose undoes that registration. Every action and the double-click go through
 * the UIManager singleton. Errors from opening the editors end in a message box rather than
 * escaping.
 */
package com.ibm.pdtools.dtcc.ui.views;

import com.ibm.pdtools.common.ui.views.ViewName;
import com.ibm.pdtools.common.util.SystemUtility;
import com.ibm.pdtools.dtcc.model.codecoverage.SelectionCriteria;
import com.ibm.pdtools.dtcc.ui.actions.LogManager;
import com.ibm.pdtools.dtcc.ui.actions.UIManager;
import com.ibm.pdtools.dtcc.util.messages.DTCCUIMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The selection criteria: the files of the workspace project ".dtcc" (names starting with a dot left
 * out). A double-click opens one in the selection criteria editor; the toolbar starts data collection
 * and report generation and opens the option file. The view registers itself with the UIManager,
 * which refreshes it.
 */
public class SelectionCriteriaListView extends ViewPart {

	public static final String ID = "com.ibm.pdtools.dtcc.ui.views.SelectionCriteriaListView"; //$NON-NLS-1$

	private TreeViewer treeViewer;

	@Override
	public void createPartControl(Composite parent) {
		// SWT.SINGLE allows at most one selected item, which the double-click handler relies on.
		treeViewer = new TreeViewer(parent, SWT.SINGLE);
		treeViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object inputElement) {
				// The input is always the .dtcc project handle set below, so the cast holds.
				IProject project = (IProject) inputElement;
				List<SelectionCriteria> criteria = new ArrayList<SelectionCriteria>();
				// A closed or missing project gives an empty list, since members() is only asked
				// for an open project.
				if (project.isOpen()) {
					try {
						for (IResource member : project.members()) {
							// Only files directly in the project are listed. Folders and dot-named
							// files such as .options are left out, so the option file shows only
							// through its toolbar action.
							if (member.getType() == IResource.FILE && !member.getName().startsWith(".")) { //$NON-NLS-1$
								criteria.add(new SelectionCriteria(member.getName()));
							}
						}
					} catch (CoreException e) {
						// If listing members fails, the error is logged and the entries found so
						// far are still shown.
						LogManager.error(e.getMessage());
					}
				}
				return criteria.toArray();
			}

			// Criteria have no children, which keeps the tree one level deep.
			public Object[] getChildren(Object parentElement) {
				return new Object[0];
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return false;
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// nothing to do
			}

			public void dispose() {
				// nothing to do
			}
		});
		treeViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Every element comes from getElements, so each one is a SelectionCriteria.
				return ((SelectionCriteria) element).getName();
			}
		});
		// getProject returns a handle even when the project does not exist, and getElements then
		// shows nothing.
		treeViewer.setInput(ResourcesPlugin.getWorkspace().getRoot().getProject(".dtcc")); //$NON-NLS-1$
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// With a single-selection tree the first element is the one double-clicked. An
				// empty selection does nothing.
				Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (selected != null) {
					try {
						UIManager.getSingleton().openSelectCriteriaEditor((SelectionCriteria) selected);
					} catch (CoreException | IOException e) {
						SystemUtility.messagebox(DTCCUIMessages.ERROR, e.getMessage());
					}
				}
			}
		});
		// The three actions are added in this order, and their labels come from DTCCUIMessages.
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(new Action(DTCCUIMessages.COLLECT_DATA) {
			@Override
			public void run() {
				UIManager.getSingleton().openDataCollectWizard();
			}
		});
		toolBar.add(new Action(DTCCUIMessages.GENERATE_REPORT) {
			@Override
			public void run() {
				UIManager.getSingleton().openGenerateReportWizard();
			}
		});
		toolBar.add(new Action(DTCCUIMessages.OPTIONS) {
			@Override
			public void run() {
				try {
					// .options is opened by name as a ViewName.
					UIManager.getSingleton().openOptionFileEditor(new ViewName(".options")); //$NON-NLS-1$
				} catch (CoreException | IOException e) {
					SystemUtility.messagebox(DTCCUIMessages.ERROR, e.getMessage());
				}
			}
		});
		// Registration comes last, after the viewer and actions exist, so UIManager never sees a
		// half-built view.
		UIManager.getSingleton().registerSelectionCriteriaView(this);
	}

	@Override
	public void dispose() {
		// Clearing the registration keeps UIManager from reaching the disposed viewer.
		UIManager.getSingleton().registerSelectionCriteriaView(null);
		super.dispose();
	}

	/**
	 * Null until createPartControl has run.
	 */
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	@Override
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}
}
