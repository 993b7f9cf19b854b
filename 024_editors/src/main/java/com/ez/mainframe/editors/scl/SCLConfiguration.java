/*
 * Connects the SCL scanner to a source viewer: a single lazily created SCLCodeScanner acts as
 * damager and repairer for the default content type, so each edited region is rescanned with it.
 * After construction the scanner's default token is replaced with one in the keyword color, so
 * text none of its rules claim is shown in that color.
 */
package com.ez.mainframe.editors.scl;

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

public class SCLConfiguration extends SourceViewerConfiguration {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private SCLCodeScanner tagScanner;

	private ColorManager colorManager;

	/**
	 * Leaves colorManager null, so getCodeScanner and getPresentationReconciler need the
	 * ColorManager constructor to have been used.
	 */
	public SCLConfiguration() {
	}

	public SCLConfiguration(ColorManager colorManager) {
		this.colorManager = colorManager;
	}

	protected SCLCodeScanner getCodeScanner() {
		// Built once and cached; later reconciler requests reuse it and do not reapply the default
		// token.
		if (tagScanner == null) {
			tagScanner = new SCLCodeScanner(colorManager);
			tagScanner.setDefaultReturnToken(new Token(new TextAttribute(
					colorManager.getColor(IColorConstants.KEYWORD))));
		}
		return tagScanner;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(
			ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getCodeScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		return reconciler;
	}

}
