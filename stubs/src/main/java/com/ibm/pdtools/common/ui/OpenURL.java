/*
 * Stand-in for OpenURL of the PD Tools common plug-in (a host product that can't be had): opens a file
 * or URL with the program the desktop associates with it.
 */
package com.ibm.pdtools.common.ui;

import org.eclipse.swt.program.Program;

public class OpenURL {

	public static void openURL(String path) {
		Program.launch(path);
	}

}
