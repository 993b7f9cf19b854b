/*
 * Specializes the shared editor for SCL by installing an SCLConfiguration built on the inherited
 * colorManager and reporting its own editor id.
 */
package com.ez.mainframe.editors.scl;

import com.ez.mainframe.editors.EZEditor;

/**
 * A SCL mainframe language Editor
 */
public class SCLEditor extends EZEditor {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	public static String SCL_EDITOR_ID = "editor.id.scl";

	public SCLEditor() {
		super();
		// Set in the constructor so the configuration is in place before the viewer is created.
		setSourceViewerConfiguration(new SCLConfiguration(colorManager));
	}
	
	@Override
	protected String getEditorId() {
		return SCL_EDITOR_ID;
	}
}
