/*
 * Stand-in for IBM CARMA's CARMAResource (CARMA can't be had here): a model object of a repository
 * manager, standing for a folder or file of the host store (see RepositoryManager). Its member id is
 * laid out in the Endevor RAM's fixed columns: environment 0-7, indicator 8 (' ' instance, type
 * character for containers, '_' elements), system 9-16, stage 17-24, stage id 25, subsystem 26-33,
 * element 34-43, type 52-59, version 71-72, level 73-74.
 */
package com.ibm.carma.model;

import com.ibm.carma.transport.NotConnectedException;

import java.io.File;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class CARMAResource extends MinimalEObjectImpl.Container {

	final RepositoryManager manager;
	final CARMAContainer parent;
	final File file;
	/** The names from the instance down: environment, system, stage, stage id, subsystem, type, element. */
	final String[] path;
	private final String memberId;
	private final String name;

	CARMAResource(RepositoryManager manager, CARMAContainer parent, File file, String[] path, String memberId, String name) {
		this.manager = manager;
		this.parent = parent;
		this.file = file;
		this.path = path;
		this.memberId = memberId;
		this.name = name;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}

	public CARMA getCARMA() {
		return manager.getCARMA();
	}

	public RepositoryManager getRepositoryManager() {
		return manager;
	}

	@Override
	public EObject eContainer() {
		return parent;
	}

	String[] getPath() {
		return path;
	}

	void checkConnected() throws NotConnectedException {
		manager.checkConnected();
	}

	/**
	 * The Endevor member id of a path, with the given indicator, element, version and level (null
	 * where absent). Instance ids keep their trailing columns; the others are trimmed.
	 */
	static String memberId(String[] path, char indicator, String version, String level) {
		StringBuilder id = new StringBuilder();
		field(id, path[0], 8).append(indicator);
		field(id, path[1], 8);
		field(id, path[2], 8);
		field(id, path[3], 1);
		if (path.length == 4) {
			field(id, "*", 8); //$NON-NLS-1$
			field(id, "*", 10); //$NON-NLS-1$
			return id.append('*').toString();
		}
		field(id, path[4], 8);
		if (path.length > 5) {
			field(id, path.length > 6 ? path[6] : "*", 10); //$NON-NLS-1$
			field(id, "", 8); //$NON-NLS-1$
			field(id, path[5], 8);
		}
		if (version != null) {
			field(id, "", 11); //$NON-NLS-1$
			field(id, version, 2);
			field(id, level, 2);
		}
		return id.toString().trim();
	}

	private static StringBuilder field(StringBuilder id, String value, int width) {
		id.append(value);
		for (int i = value.length(); i < width; i++) {
			id.append(' ');
		}
		return id;
	}
}
