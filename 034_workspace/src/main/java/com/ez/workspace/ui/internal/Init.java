/*
 * Initializer that, when run, registers an OpenEditorListener on the selection service of the
 * first open workbench window.
 */
package com.ez.workspace.ui.internal;

import com.ez.workspace.OpenEditorListener;
import com.ez.workspace.init.Initializer;

import org.eclipse.ui.PlatformUI;

public class Init implements Initializer {

	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Northwind Ltd\n" +
					"5737-B16\n" +
					"\ufffd\ufffd Copyright Northwind Ltd. 2003, 2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
	
	@Override
	public void run() {
		// Only window index zero is covered, so the workbench must already have a window; windows
		// opened later get no listener.
		PlatformUI.getWorkbench().getWorkbenchWindows()[0].getSelectionService().addSelectionListener(new OpenEditorListener());
	}

}
