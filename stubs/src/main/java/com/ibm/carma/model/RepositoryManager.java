/*
 * Stand-in for IBM CARMA's RepositoryManager, a RAM (CARMA can't be had here). One RAM is one folder of
 * a connection's folder in the host store; its name is the RAM's unique id. Its sub-folders named
 * ENV.SYSTEM.STAGE.STAGEID are the repository instances (Endevor stages), holding SUBSYSTEM/TYPE/ELEMENT
 * files; a file ELEMENT.VV.LL beside ELEMENT is version VV level LL of it. Member ids are laid out in
 * the fixed columns of the Endevor RAM. The optional file ram.properties gives:
 *   name=...                                  the RAM's display name
 *   binaryTypes=TYPE,...                      types whose members are binary
 *   extension.TYPE=ext                        file extension of the local copies of a type's members
 *   action.ID=name                            a custom action, with
 *   action.ID.disabled=true                   ... disabled
 *   action.ID.parameters=PID:TYPE:LENGTH[:DEFAULT[:constant]],...   its parameters (TYPE STRING or INTEGER)
 */
package com.ibm.carma.model;

import com.ibm.carma.UnsupportedCARMAOperationException;
import com.ibm.carma.transport.NotConnectedException;
import com.ibm.carma.transport.NotSynchronizedException;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class RepositoryManager implements Filterable, CustomActionAccepter {

	private final CARMA carma;
	private final File folder;
	private Properties ram;
	private boolean connected;
	private EList<RepositoryInstance> instances;
	private final Map<String, EList<RepositoryInstance>> filters = new HashMap<String, EList<RepositoryInstance>>();

	RepositoryManager(CARMA carma, File folder) {
		this.carma = carma;
		this.folder = folder;
		this.ram = CARMA.load(new File(folder, "ram.properties")); //$NON-NLS-1$
	}

	public String getUniqueId() {
		return folder.getName();
	}

	public String getName() {
		return ram.getProperty("name", getUniqueId()); //$NON-NLS-1$
	}

	public CARMA getCARMA() {
		return carma;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Connects the RAM; the host connection must be open. The parameters are those of the RAM's
	 * "carma.ram.connect" action, and must be as many.
	 */
	public void connect(IProgressMonitor monitor, Object[] parameters) throws NotConnectedException, NotSynchronizedException {
		if (!carma.isConnected()) {
			throw new NotConnectedException("Not connected: " + carma.getIdentifier()); //$NON-NLS-1$
		}
		if (!folder.isDirectory()) {
			throw new NotSynchronizedException("Repository manager not found: " + folder); //$NON-NLS-1$
		}
		Action action = findActionFor("carma.ram.connect"); //$NON-NLS-1$
		int expected = action == null ? 0 : action.getParameters().size();
		if ((parameters == null ? 0 : parameters.length) != expected) {
			throw new IllegalArgumentException("carma.ram.connect takes " + expected + " parameters"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		connected = true;
		monitor.done();
	}

	public EList<RepositoryInstance> getRepositoryInstances() throws NotConnectedException, NotSynchronizedException, UnsupportedCARMAOperationException {
		checkConnected();
		if (instances == null) {
			refresh(null, 0, false);
		}
		return instances;
	}

	/**
	 * Reads the RAM's definition again (the host connection must be open) and, once the RAM is
	 * connected, lists the repository instances; depth levels below them are loaded too; force
	 * reloads what is loaded already.
	 */
	public void refresh(IProgressMonitor monitor, int depth, boolean force) throws NotConnectedException, NotSynchronizedException, UnsupportedCARMAOperationException {
		if (!carma.isConnected()) {
			throw new NotConnectedException("Not connected: " + carma.getIdentifier()); //$NON-NLS-1$
		}
		if (!folder.isDirectory()) {
			throw new NotSynchronizedException("Repository manager not found: " + folder); //$NON-NLS-1$
		}
		ram = CARMA.load(new File(folder, "ram.properties")); //$NON-NLS-1$
		if (!connected) {
			return;
		}
		if (instances == null || force) {
			File[] dirs = folder.listFiles(File::isDirectory);
			Arrays.sort(dirs);
			EList<RepositoryInstance> list = new BasicEList<RepositoryInstance>();
			for (File dir : dirs) {
				String[] names = dir.getName().split("\\."); //$NON-NLS-1$
				if (names.length == 4) {
					RepositoryInstance instance = (RepositoryInstance) CARMAContainer.find(instances, dir.getName());
					list.add(instance != null ? instance : new RepositoryInstance(this, dir, names));
				}
			}
			instances = list;
		}
		if (depth > 0) {
			for (RepositoryInstance instance : instances) {
				instance.refresh(monitor, depth - 1, force);
			}
		}
	}

	/**
	 * Loads the results of a filter: the repository instances whose environment, system and stage
	 * id match its ENV, SYS and STGID values (an absent key matches all).
	 */
	public void refresh(IProgressMonitor monitor, String filter, int depth, boolean force) throws NotConnectedException, NotSynchronizedException, UnsupportedCARMAOperationException {
		checkConnected();
		refresh(monitor, depth, force);
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : filter.split(",")) { //$NON-NLS-1$
			int colon = pair.indexOf(':');
			if (colon > 0) {
				values.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
			}
		}
		EList<RepositoryInstance> results = new BasicEList<RepositoryInstance>();
		for (RepositoryInstance instance : instances) {
			String[] path = instance.getPath();
			if (matches(values.get("ENV"), path[0]) && matches(values.get("SYS"), path[1]) && matches(values.get("STGID"), path[3])) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				results.add(instance);
			}
		}
		filters.put(filter, results);
	}

	private static boolean matches(String value, String name) {
		return value == null || value.equals(name);
	}

	public boolean isFilterReady(String filter) {
		return filters.get(filter) != null;
	}

	/**
	 * The loaded results of the filter, null while it is not loaded.
	 */
	public EList<RepositoryInstance> resolveFilter(String filter) throws NotConnectedException {
		checkConnected();
		return filters.get(filter);
	}

	public void addFilter(String filter) {
		if (!filters.containsKey(filter)) {
			filters.put(filter, null);
		}
	}

	public void removeFilter(String filter) {
		filters.remove(filter);
	}

	public Action findActionFor(String actionId) {
		String name = ram.getProperty("action." + actionId); //$NON-NLS-1$
		if (name == null) {
			return null;
		}
		EList<Parameter> parameters = new BasicEList<Parameter>();
		for (String definition : ram.getProperty("action." + actionId + ".parameters", "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if (definition.trim().length() > 0) {
				String[] f = definition.trim().split(":", -1); //$NON-NLS-1$
				parameters.add(new CustomParameter(f[0], ParameterType.valueOf(f[1]), Integer.parseInt(f[2]),
						f.length > 3 ? f[3] : null, f.length > 4 && f[4].equals("constant"))); //$NON-NLS-1$
			}
		}
		return new Action(actionId, name, Boolean.parseBoolean(ram.getProperty("action." + actionId + ".disabled")), parameters); //$NON-NLS-1$ //$NON-NLS-2$
	}

	void checkConnected() throws NotConnectedException {
		if (!connected) {
			throw new NotConnectedException("Not connected: " + getName()); //$NON-NLS-1$
		}
	}

	boolean isBinaryType(String type) {
		return Arrays.asList(ram.getProperty("binaryTypes", "").split(",")).contains(type); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	String getFileExtension(String type) {
		return CARMA.load(new File(folder, "ram.properties")).getProperty("extension." + type); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The character marking type ids: byte 123 in the host code page ('#' in 037).
	 */
	char getTypeCharacter() {
		return new String(new byte[] { 123 }, CARMA.charset(carma.getRemoteCodepage())).charAt(0);
	}
}
