/*
 * Specializes the shared editor for JCL by installing a JCLConfiguration built on the inherited
 * colorManager, adding an expanded-source action to the context menu and reporting its own editor
 * id.
 */
package com.ez.mainframe.editors.jcl;

import com.ez.mainframe.editors.EZEditor;

import org.eclipse.jface.action.IMenuManager;

/**
 * A JCL mainframe language Editor
 */
public class JCLEditor extends EZEditor {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public static String JCL_EDITOR_ID = "editor.id.jcl";

	/**
	 * Initialise le colorManager et son formatage
	 */
	public JCLEditor() {
		super();
		setSourceViewerConfiguration(new JCLConfiguration(colorManager));
	}
	
	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		
		// Called after the inherited menu contributions have been made.
		addViewExpandedSourceAction(menu);
	}

	@Override
	protected String getEditorId() {
		return JCL_EDITOR_ID;
	}
}
