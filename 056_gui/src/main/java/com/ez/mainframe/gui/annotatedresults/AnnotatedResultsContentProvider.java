package com.ez.mainframe.gui.annotatedresults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of an annotated result tree: the children of a node, sorted, registered with the
 * annotation state manager as they are shown.
 */
public abstract class AnnotatedResultsContentProvider implements ITreeContentProvider {

	protected AnnotationPartStateManager annStateManager;

	/**
	 * Registers the nodes that can carry annotations.
	 */
	protected void register4Annotations(List<? extends AbstractResultElement> elements) {
		if (annStateManager != null) {
			annStateManager.register(elements);
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		AbstractResultElement elem = (AbstractResultElement) parentElement;
		if (!elem.hasChildren()) {
			return new Object[0];
		}
		List<AbstractResultElement> children = new ArrayList<AbstractResultElement>(elem.getChildren());
		Collections.sort(children);
		register4Annotations(children);
		return children.toArray();
	}

	@Override
	public boolean hasChildren(Object element) {
		return ((AbstractResultElement) element).hasChildren();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
