/*
 * Filters a JFace viewer so that an element is shown only when it is an instance of one of the
 * accepted classes and equals none of the rejected elements.
 */
package com.ez.workspace.preferences.pages.foldersdialog;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only the elements of the accepted classes, except the rejected elements.
 */
public class TypedViewerFilter extends ViewerFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private final Class[] acceptedTypes;

	private final Object[] rejectedElements;

	public TypedViewerFilter(Class[] acceptedTypes, Object[] rejectedElements) {
		this.acceptedTypes = acceptedTypes;
		this.rejectedElements = rejectedElements;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Rejection is checked first and by equals, so a rejected element stays hidden even when
		// its class is accepted; a null array rejects nothing.
		if (rejectedElements != null) {
			for (Object rejected : rejectedElements) {
				if (element.equals(rejected)) {
					return false;
				}
			}
		}
		// An empty array of accepted types hides every element.
		for (Class type : acceptedTypes) {
			if (type.isInstance(element)) {
				return true;
			}
		}
		return false;
	}
}
