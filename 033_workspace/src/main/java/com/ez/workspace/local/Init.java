package com.ez.workspace.local;

import com.ez.workspace.init.Initializer;
import com.ez.workspace.update.UpdateCheckThread;

/**
 * Initializer that starts the check for updates.
 */
public class Init implements Initializer {
	
	/**
	 * Copyright info.
	 */
	public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
				"\nLicensed Materials - Property of Sample Vendor" + //$NON-NLS-1$
				"\n5737-B16" + //$NON-NLS-1$
				"\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016." + //$NON-NLS-1$
				"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
				"\nrestricted by GSA ADP Schedule Contract with Sample Vendor." + //$NON-NLS-1$
				"\n"; //$NON-NLS-1$

	@Override
	public void run() {
		// The update check runs on its own thread, so run() returns at once and initialization
		// never waits for it to finish.
		Thread th = new UpdateCheckThread();
    	th.start();
	}
	
}
