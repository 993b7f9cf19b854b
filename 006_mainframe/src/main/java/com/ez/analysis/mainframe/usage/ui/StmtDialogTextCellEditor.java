package com.ez.analysis.mainframe.usage.ui;

/**
 * The editor of the statement types of a filter entry; the value it shows when every statement
 * type is wanted.
 */
public final class StmtDialogTextCellEditor {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	/** The value standing for all statement types. */
	public static final String DEFAULT_ALLSTMT = "<All statements>"; //$NON-NLS-1$

	private StmtDialogTextCellEditor() {
	}
}
