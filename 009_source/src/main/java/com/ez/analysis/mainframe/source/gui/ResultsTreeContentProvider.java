/*
 * Feeds a JFace tree viewer with analysis result elements. getElements takes the input list, sorts
 * it in place by the elements' own ordering, registers it for annotations through the inherited
 * helper and returns it as an array. getParent walks up through each ResultElement's parent link.
 * The constructor stores the annotation state manager in an inherited field.
 */
package com.ez.analysis.mainframe.source.gui;

import com.ez.analysis.mainframe.source.annotations.CobolSourceAnnotationPartStateManager;
import com.ez.mainframe.gui.annotatedresults.AbstractResultElement;
import com.ez.mainframe.gui.annotatedresults.AnnotatedResultsContentProvider;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source tree analysis results data provider.
 */
public class ResultsTreeContentProvider extends AnnotatedResultsContentProvider {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Inc.\n\n";

	private static final Logger L = LoggerFactory.getLogger(ResultsTreeContentProvider.class);

	/**
	 * Holding the annotation state manager.
	 * 
	 * @param annotStateManager
	 */
	public ResultsTreeContentProvider(final CobolSourceAnnotationPartStateManager annotStateManager) {
		this.annStateManager = annotStateManager;
	}

	public Object getParent(Object element) {
		// The cast assumes every tree element is a ResultElement; any other type throws
		// ClassCastException.
		return ((ResultElement) element).getParent();
	}

	/**
	 * Sorts the input elements, registers them for annotations and returns them.
	 * 
	 * @param inputElement List<ResultElement>
	 * @return Object[]
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement != null) {
			@SuppressWarnings("unchecked")
			List<AbstractResultElement> inputList = (List<AbstractResultElement>) inputElement;
			// This reorders the caller's list itself, using ResultElement.compareTo, so Cobol
			// variables and section types come before the case-insensitive display-name order.
			Collections.sort(inputList);
			// Registration failures are logged and swallowed, so the sorted elements are still
			// returned and shown.
			try {
				register4Annotations(inputList);
			} catch (Exception e) {
				L.error("could not process annotations", e);
			}
			return inputList.toArray();
		}
		// Null input gives an empty array, so the tree shows nothing.
		return new Object[0];
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		super.inputChanged(viewer, oldInput, newInput);
	}

}
