/*
 * Saves a ContentEditorInput's text and metadata into a workbench memento and rebuilds an
 * equivalent input from it. saveState is reached through ContentEditorInput.saveState, and
 * createElement is called on restore. Both methods use the same keys, and createElement passes
 * values to setInfo in the order that setInfo reads them.
 */
package com.ez.mainframe.editors;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Factory for the ContentEditorInput.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ContentEditorInputFactory implements IElementFactory {
	
	public static final String	COPYRIGHT		= "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// Keys shared by saveState and createElement; renaming one means mementos saved before the
	// change no longer restore that value.
	private static final String	FILE_NAME		= "FILE_NAME";
	private static final String	FILE_PATH		= "FILE_PATH";
	private static final String	INPUT_CONTENT	= "INPUT_CONTENT";
	private static final String	PROJECT_NAME	= "PROJECT_NAME";
	private static final String	TOOLTIP			= "TOOLTIP_TEXT";
	private static final String	IS_EXPANDED_FILE	= "isExpanded";
	private static final String	HAS_EXPANDED_FILE	= "hasExpanded";
	static final String			ID				= "com.ez.mainframe.editors.ContentEditorInputFactory";
	
	/**
	 * called to persist the content of the editor
	 * 
	 * @param memento
	 *            the persistable memento
	 * @param input
	 *            the origin editor input
	 */
	static void saveState(IMemento memento, ContentEditorInput input) {
		StringBuilder content = input.getInputString();
		memento.putString(INPUT_CONTENT, content.toString());
		memento.putString(PROJECT_NAME, input.getProject());
		memento.putString(FILE_PATH, input.getPath());
		memento.putString(FILE_NAME, input.getFileName());
		// Stores getToolTipText, which falls back to the path, so a restored input has tooltip
		// equal to its path rather than null, and this affects equals.
		memento.putString(TOOLTIP, input.getToolTipText());
		memento.putBoolean(HAS_EXPANDED_FILE, input.hasExpandedFile());
		memento.putBoolean(IS_EXPANDED_FILE, input.isExpandedSource());
	}
	
	/**
	 * creates editor input from the memento.
	 * 
	 * @param memento
	 *            The memento
	 * 
	 * @return the corresponding input or <code>null</code> if the memento has no content.
	 */
	public IAdaptable createElement(IMemento memento) {
		String contentString = memento.getString(INPUT_CONTENT);
		// A memento with no saved text cannot yield an input, so restoring it gives null.
		if (contentString == null) {
			return null;
		}
		
		ContentEditorInput cei = new ContentEditorInput(new StringBuilder(contentString));
		// The booleans are turned into strings because setInfo takes only strings and parses them
		// back with Boolean.valueOf; they occupy the fifth and sixth positions it expects.
		cei.setInfo(memento.getString(PROJECT_NAME), memento.getString(FILE_PATH), memento.getString(FILE_NAME),
				memento.getString(TOOLTIP), memento.getBoolean(HAS_EXPANDED_FILE).toString(), memento.getBoolean(IS_EXPANDED_FILE).toString());
		
		return cei;
	}
	
}
