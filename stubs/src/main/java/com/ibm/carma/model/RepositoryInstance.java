/*
 * Stand-in for IBM CARMA's RepositoryInstance (CARMA can't be had here): one Endevor stage, a folder
 * ENV.SYSTEM.STAGE.STAGEID of a RAM's folder in the host store.
 */
package com.ibm.carma.model;

import java.io.File;

public class RepositoryInstance extends CARMAContainer {

	RepositoryInstance(RepositoryManager manager, File file, String[] path) {
		super(manager, null, file, path);
	}
}
