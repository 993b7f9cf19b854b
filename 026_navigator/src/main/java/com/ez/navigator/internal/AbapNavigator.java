/*
 * Navigator view that replaces the standard viewer with AbapCommonViewer, so selections set on the
 * view get EZSelection handling.
 */
package com.ez.navigator.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public class AbapNavigator extends CommonNavigator {
  public static final String COPYRIGHT =
      "\n\n" + //$NON-NLS-1$
          "Licensed Materials - Property of Acme\n" + //$NON-NLS-1$
          "5737-B16\n" + //$NON-NLS-1$
          "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + //$NON-NLS-1$
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
          "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

  @Override
  protected CommonViewer createCommonViewerObject(Composite aParent) {
    // The viewer id is the view site's id, which ties the viewer to the view's content
    // configuration. The style allows multiple selection and both scrollbars.
    return new AbapCommonViewer(getViewSite().getId(), aParent, SWT.MULTI | SWT.H_SCROLL
        | SWT.V_SCROLL);
  }


}
