package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Annotation;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Compare two annotations considering the cod and the version.
 * 
 *
 */
public class HistoryComparator extends ViewerComparator {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

  /**
   * Compare the cod and the version properties of the annotation for ascending ordering.
   */
  public int compare(Viewer viewer, Object e1, Object e2) {
    Annotation a1 = (Annotation) e1;
    Annotation a2 = (Annotation) e2;
    
    int cmp = a1.getCod().compareTo(a2.getCod());
    if (cmp == 0) {
      cmp = a1.getVersion().compareTo(a2.getVersion());
    }
    
    return cmp;
  }
}
