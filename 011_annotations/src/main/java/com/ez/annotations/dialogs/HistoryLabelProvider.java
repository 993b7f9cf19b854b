package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.annotations.internal.Activator;
import com.ez.annotations.internal.Messages;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Shows the text of an annotation
 * 
 *
 */
public class HistoryLabelProvider implements ILabelProvider {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

  private Image annImg;
  private Image delImg;
  private Image repImg;
  
  public boolean showVersion = true;
  public boolean showDeleted = false;
  
  /**
   * The three images are created here and owned by this provider, so dispose must be called to
   * release them.
   */
  public HistoryLabelProvider() {
    annImg = Activator.imageDescriptorFromPlugin("com.ez.annotations", "icons/annotation.gif").createImage(); //$NON-NLS-1$
    delImg = Activator.imageDescriptorFromPlugin("com.ez.annotations", "icons/ann_undelete.gif").createImage(); //$NON-NLS-1$
    repImg = Activator.imageDescriptorFromPlugin("com.ez.annotations", "icons/reply.gif").createImage(); //$NON-NLS-1$
  }

  /**
   * Return the reply image for replies; for top-level annotations the deleted or the
   * annotation image, depending on <code>showDeleted</code>.
   */
  public Image getImage(Object element) {
    Annotation annotation = (Annotation) element;
    Image img;
    // Replies (with a parent) always get the reply image, whatever showDeleted says.
    if (annotation.getParent() == null) {
      if (showDeleted) {
        img = delImg;
        
      } else {
        img = annImg;
      }
    } else {
      img = repImg;
    }
    
    return img;
  }
  
  /**
   * Return the text for an annotation. If no text then it will return the hyperlink. Prefixes the
   * annotation text with the version number.
   */
  public String getText(Object element) {
    Annotation annotation = (Annotation) element;

    String text = annotation.getText();
    if (text != null) {
      // Empty text falls back to the hyperlink. Anything longer than 15 characters is cut to its
      // first 12 plus "...", so a 20-character text shows as 15 characters. Null text passes
      // through unchanged.
      final int MAX = 15;
      if (text.length() == 0) {
        text = annotation.getHyperlink();
      }

      if (text != null && text.length() > MAX) {
        text = text.substring(0, MAX - 3) + "..."; //$NON-NLS-1$
      }
    }

    String ret = text;
    // Only top-level annotations get the version prefix. The message is formatted with the version
    // and the shortened text.
    if (showVersion && annotation.getParent() == null) {
      ret = Messages.getString(HistoryLabelProvider.class, "oldVersionLabel", //$NON-NLS-1$
                                                                   new Object[] { annotation.getVersion(), text });
    }

    return ret;
  }

  /**
   * Do nothing
   */
  public void addListener(ILabelProviderListener listener) {
    // nothing
  }

  /**
   * References are cleared after disposal, so calling dispose again does nothing.
   */
  public void dispose() {
    if (annImg != null) {
      annImg.dispose();
      annImg = null;
    }
    if (delImg != null) {
      delImg.dispose();
      delImg = null;
    }
    if (repImg != null) {
      repImg.dispose();
      repImg = null;
    }
  }

  /**
   * Return false.
   */
  public boolean isLabelProperty(Object element, String property) {
    return false;
  }

  /**
   * Do nothing
   */
  public void removeListener(ILabelProviderListener listener) {
    // nothing
  }
}
