/*
 * Specializes the shared editor for Natural maps by installing a NaturalMapConfiguration built on
 * the inherited colorManager and returning its own editor id.
 */
package com.ez.mainframe.editors.naturalmap;

import com.ez.mainframe.editors.EZEditor;

/**
 * A Natural Map mainframe language Editor
 */
public class NaturalMapEditor extends EZEditor {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * Returned by getEditorId as this editor's identifier.
	 */
	public static String NATURALMAP_EDITOR_ID = "editor.id.naturalmap";
	/**
	 * initialise le colorManager et son formatage
	 */
	public NaturalMapEditor() {
		super();
		// Set in the constructor so the configuration is in place before the editor's viewer is
		// created.
		setSourceViewerConfiguration(new NaturalMapConfiguration(colorManager));
	}
	
	@Override
	protected String getEditorId() {
		return NATURALMAP_EDITOR_ID;
	}
}
