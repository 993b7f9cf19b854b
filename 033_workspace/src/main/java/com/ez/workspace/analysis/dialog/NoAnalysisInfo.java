package com.ez.workspace.analysis.dialog;

import com.ez.workspace.ui.internal.Messages;

/**
 * This class represents the fake analysis type which appears if none of the EZ analysis type
 * matches the selected element.
 * 
 */
public class NoAnalysisInfo
{
	/**
	 * Copyright
	 */
	public static final String	COPYRIGHT	= "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";	//$NON-NLS-1$

	/**
	 * Holds no state, so the text comes from the message bundle on every call. The dialog
	 * recognises its placeholder by identity, not by this text.
	 */
	public String getText()
	{
		return Messages.getString(NoAnalysisInfo.class, "noAnalysis.msg"); //$NON-NLS-1$
	}

}
