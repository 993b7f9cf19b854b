/*
 * Wires the JCL scanner into a source viewer: one lazily created scanner serves as both damager
 * and repairer for the default content type, so every edited region is recolored by the same JCL
 * rules. Right after creation the scanner's default token is replaced with one in the keyword
 * color, overriding the default set in its constructor, so text no rule matches is drawn in that
 * color.
 */
package com.ez.mainframe.editors.jcl;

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

public class JCLConfiguration extends SourceViewerConfiguration {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private JCLCodeScanner tagScanner;

	private ColorManager colorManager;

	/**
	 * Leaves colorManager null; getCodeScanner needs the other constructor because the scanner
	 * reads its colors from it.
	 */
	public JCLConfiguration() {
	}

	public JCLConfiguration(ColorManager colorManager) {
		this.colorManager = colorManager;
	}

	protected JCLCodeScanner getCodeScanner() {
		// Created on the first request and reused, so repeated reconciler requests share one
		// scanner.
		if (tagScanner == null) {
			tagScanner = new JCLCodeScanner(colorManager);
			tagScanner.setDefaultReturnToken(new Token(new TextAttribute(
					colorManager.getColor(IColorConstants.KEYWORD))));
		}
		return tagScanner;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(
			ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();

		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(
				getCodeScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		return reconciler;
	}
}
