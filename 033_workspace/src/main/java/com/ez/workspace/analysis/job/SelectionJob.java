/*
 * As a UIJob this runs in the UI thread and hands the selection last given to setSelection to the
 * Properties view, opened or found through showView. When that view listens for selections, it is
 * told that the selection came from the page's active part. With no active window, page or
 * selection it does nothing. A view that cannot be shown is only logged, so every path reports OK.
 */
package com.ez.workspace.analysis.job;

import com.ez.internal.id.EZEntityID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a selection made in the result of an analysis (the element of {@link #getID()}) in the
 * properties view.
 */
public class SelectionJob extends UIJob {

	private static final Logger L = LoggerFactory.getLogger(SelectionJob.class);

	private final EZEntityID id;

	/**
	 * This is volatile so that a value set from another thread is seen when runInUIThread reads it
	 * in the UI thread.
	 */
	private volatile ISelection selection;

	public SelectionJob(EZEntityID id) {
		super("selection job"); //$NON-NLS-1$
		this.id = id;
	}

	public EZEntityID getID() {
		return id;
	}

	public void setSelection(ISelection selection) {
		this.selection = selection;
	}

	@Override
	public IStatus runInUIThread(IProgressMonitor monitor) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null || selection == null) {
			return Status.OK_STATUS;
		}
		IWorkbenchPage page = window.getActivePage();
		try {
			// VIEW_VISIBLE shows the view without activating it, so the active part read below is
			// not the Properties view itself.
			IViewPart view = page.showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
			if (view instanceof ISelectionListener) {
				((ISelectionListener) view).selectionChanged(page.getActivePart(), selection);
			}
		} catch (PartInitException e) {
			L.error("the properties view cannot be shown for {}", id, e); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}
}
