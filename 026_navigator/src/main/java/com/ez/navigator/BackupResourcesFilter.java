package com.ez.navigator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This filter is added so we don't see .bak files referenced in the navigator
 */
public class BackupResourcesFilter extends ViewerFilter {
  public static final String COPYRIGHT =
      "\n\n" + //$NON-NLS-1$ 
          "Licensed Materials - Property of Acme\n" + //$NON-NLS-1$ 
          "5737-B16\n" + //$NON-NLS-1$ 
          "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + //$NON-NLS-1$ 
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$ 
          "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$ 


  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
      // Filtering applies only when the parent comes as a TreePath and the element is a resource;
      // anything else is always shown.
      if (parentElement instanceof TreePath && element instanceof IResource) {
        IResource res = (IResource) element;
        if (res != null) {
          if (res.getFileExtension() != null) {
            // The match ignores case, so both "old.bak" and "OLD.BAK" are hidden; a resource with
            // no extension never reaches this test.
            if (res.getFileExtension().toLowerCase().equals("bak")) { //$NON-NLS-1$ 
              return false;
            }
          }
        }

      }

      // All other objects ok.
      return true;
  }
}
