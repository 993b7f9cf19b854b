/*
 * Hides linked resources, whose contents lie outside their parent's location, from a navigator
 * tree. The filter acts only when the viewer passes the parent as a TreePath; for any other parent
 * type, or any non-resource element, the element is kept.
 */
package com.ez.navigator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class LinkedResourcesFilter extends ViewerFilter {
  public static final String COPYRIGHT =
      "\n\n" + //$NON-NLS-1$
          "Licensed Materials - Property of Acme\n" + //$NON-NLS-1$
          "5737-B16\n" + //$NON-NLS-1$
          "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + //$NON-NLS-1$
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
          "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$


  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    if (parentElement instanceof TreePath && element instanceof IResource
        && ((IResource) element).isLinked()) {
      return false;
    }

    return true;
  }

}
