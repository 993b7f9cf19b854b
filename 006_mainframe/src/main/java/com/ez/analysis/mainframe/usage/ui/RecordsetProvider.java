package com.ez.analysis.mainframe.usage.ui;

import com.ez.analysis.mainframe.db.ProcessRowCallbackInterface;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Gives the rows of the results of a usage analysis, one by one, to a callback.
 */
public interface RecordsetProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	void load(ProcessRowCallbackInterface callback, IProgressMonitor monitor);
}
