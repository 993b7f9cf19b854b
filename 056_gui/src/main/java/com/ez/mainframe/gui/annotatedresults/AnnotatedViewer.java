package com.ez.mainframe.gui.annotatedresults;

import com.ez.analysisbrowser.actions.IResultViewer;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A result viewer whose results are a tree of {@link AbstractResultElement}s that can carry
 * annotations.
 */
public abstract class AnnotatedViewer implements IResultViewer {

	protected TreeViewer resultsTreeViewer;

	protected AnnotationPartStateManager annStateManager;

	/**
	 * Builds the results tree in the parent, with the content and label providers of the viewer.
	 */
	protected void buildTreeViewer(Composite parent) {
		instantiateAnnotStateManager();
		resultsTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		resultsTreeViewer.setContentProvider(getContentProvider());
		resultsTreeViewer.setLabelProvider(new DelegatingStyledCellLabelProvider(getLabelProvider()));
	}

	/**
	 * Releases the annotation state of the results.
	 */
	protected void unsetAnnotationsContext() {
		if (annStateManager != null) {
			annStateManager.dispose();
			annStateManager = null;
		}
	}

	protected abstract void instantiateAnnotStateManager();

	protected abstract DelegatingStyledCellLabelProvider.IStyledLabelProvider getLabelProvider();

	protected abstract AnnotatedResultsContentProvider getContentProvider();
}
