/*
 * Stand-in for IBM CARMA's registry of host connections (com.ibm.carma.ui.CarmaRegistry); CARMA and
 * its z/OS hosts can't be had here. The hosts are the folders of the host store on disk: the folder
 * named by the system property carma.host.root, else carma-host in the user's home folder. Each
 * sub-folder is one CARMA connection, named by the folder (see com.ibm.carma.model.CARMA).
 */
package com.ibm.carma.ui;

import com.ibm.carma.model.CARMA;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarmaRegistry {

	private static final CarmaRegistry REGISTRY = new CarmaRegistry();

	/** Connections by folder, so that a connection keeps its state between calls. */
	private final Map<File, CARMA> carmas = new HashMap<File, CARMA>();

	public static CarmaRegistry getRegistry() {
		return REGISTRY;
	}

	/**
	 * The connections of the host store, in the order of their names.
	 */
	public synchronized CARMA[] getCarmas() {
		File root = new File(System.getProperty("carma.host.root", //$NON-NLS-1$
				new File(System.getProperty("user.home"), "carma-host").getPath())); //$NON-NLS-1$ //$NON-NLS-2$
		File[] folders = root.listFiles(File::isDirectory);
		List<CARMA> result = new ArrayList<CARMA>();
		if (folders != null) {
			Arrays.sort(folders);
			for (File folder : folders) {
				result.add(carmas.computeIfAbsent(folder.getAbsoluteFile(), CARMA::new));
			}
		}
		return result.toArray(new CARMA[result.size()]);
	}
}
