/*
 * Common navigator viewer that adds one step to setting a selection. After the standard selection
 * handling, an EZSelection is passed again to updateSelection, the viewer's hook for reporting a
 * selection change to its listeners. Other selection types behave exactly as in the base viewer.
 */
package com.ez.navigator.internal;

import com.ez.internal.graphmodel.EZSelection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.navigator.CommonViewer;

public class AbapCommonViewer extends CommonViewer {
  public static final String COPYRIGHT =
      "\n\n" + //$NON-NLS-1$
          "Licensed Materials - Property of Acme\n" + //$NON-NLS-1$
          "5737-B16\n" + //$NON-NLS-1$
          "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + //$NON-NLS-1$
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
          "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

  public AbapCommonViewer(String aViewerId, Composite aParent, int aStyle) {
    super(aViewerId, aParent, aStyle);
  }

  /**
   * The base call runs first, so the widget already shows the new selection before listeners are
   * told about the EZSelection.
   */
  @Override
  public void setSelection(ISelection selection, boolean reveal) {
    super.setSelection(selection, reveal);
    if (selection instanceof EZSelection) {
      updateSelection(selection);
    }
  }

}
