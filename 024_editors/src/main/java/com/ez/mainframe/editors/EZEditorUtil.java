/*
 * Sends a jump request with {line, column, endLine, endColumn} bounds to an EZEditor's scroll
 * action or to an IEZSourceViewer, and ignores null or empty bounds.
 */
package com.ez.mainframe.editors;

import org.eclipse.ui.IEditorPart;

public class EZEditorUtil {
	
	public static final String	COPYRIGHT			= "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public static final String	CONTEXT_PROJECTS	= "context_project";
	public static final String	CONTEXT_PATH		= "context file path";
	
	
	public static void jumpTo(IEditorPart part, int[] bounds) {
		if (bounds == null || bounds.length <= 0) {
			return;
		}
		if (part instanceof EZEditor) {
			// The action exists only after the editor's createPartControl has registered it.
			EZEditor.CustomScrollLinesAction scrollAction =
					(EZEditor.CustomScrollLinesAction) ((EZEditor) part).getAction(EZEditor.CustomScrollLinesAction.ACTION_ID);
			scrollAction.setJumpTo(bounds);
			scrollAction.run();
		} else if (part instanceof IEZSourceViewer) {
			((IEZSourceViewer) part).jumpTo(bounds);
		}
	}
}
