/*
 * Sets up highlighting for assembler source in a source viewer. getPresentationReconciler wraps
 * the scanner from getCodeScanner in one DefaultDamagerRepairer and registers it for the default
 * content type only, so that single scanner colors the whole document. Text the scanner's rules do
 * not match gets the KEYWORD color as its default token.
 */
package com.ez.mainframe.editors.assembler;

import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.IColorConstants;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public class AssemblerConfiguration extends SourceViewerConfiguration {
  
  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  private AssemblerCodeScanner tagScanner;
  private ColorManager colorManager;

  public AssemblerConfiguration() {
    super();
  }
  
  public AssemblerConfiguration(ColorManager colorManager) {
    super();
    this.colorManager = colorManager;
  }
  
  /**
   * Builds a new scanner on every call and stores it in tagScanner, replacing any earlier one. It
   * calls colorManager.getColor, so the instance must come from the ColorManager constructor; the
   * no-argument one leaves colorManager null.
   */
  protected AssemblerCodeScanner getCodeScanner() {
    tagScanner = new AssemblerCodeScanner(colorManager);
    tagScanner.setDefaultReturnToken(
      new Token(
        new TextAttribute(colorManager.getColor(IColorConstants.KEYWORD))));
    return tagScanner;
  }

  public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
    PresentationReconciler reconciler = new PresentationReconciler();
    
    // The same object serves as damager and repairer, so damaged regions are recolored by the same
    // scanner that found them.
    DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getCodeScanner());
    reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
    reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
    return reconciler;
  }
  
}
