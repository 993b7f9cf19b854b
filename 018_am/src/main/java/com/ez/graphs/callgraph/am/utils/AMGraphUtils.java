/*
 * Gives a legend panel an image descriptor provider that looks up each image name through
 * Activator.getImageDescriptor.
 */
package com.ez.graphs.callgraph.am.utils;

import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.graphs.viewer.Activator;
import com.ez.workspace.analysis.graph.gui.LegendPanel;

import org.eclipse.jface.resource.ImageDescriptor;

public class AMGraphUtils {

  public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
      + "Licensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Corp. 2003, 2018.\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n"; //$NON-NLS-1$

  /**
   * Each call creates a new anonymous provider and passes it to the given legend's setter.
   */
  public static void setImageProvider(LegendPanel legend) {
    legend.setImageDescriptorProvider(new ImageDescriptorProvider() {
      @Override
      public ImageDescriptor getImageDescriptor(String image) {
        // Passes the requested name on unchanged, so any handling of an unknown name is left to
        // Activator.
        return Activator.getImageDescriptor(image);
      }
    });
  }
}
