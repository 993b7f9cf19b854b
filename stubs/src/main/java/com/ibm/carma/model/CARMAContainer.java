/*
 * Stand-in for IBM CARMA's CARMAContainer (CARMA can't be had here): a folder of the host store
 * (repository instance, subsystem or type, see RepositoryManager) whose contents are listed on
 * refresh.
 */
package com.ibm.carma.model;

import com.ibm.carma.UnsupportedCARMAOperationException;
import com.ibm.carma.transport.NotConnectedException;
import com.ibm.carma.transport.NotSynchronizedException;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class CARMAContainer extends CARMAResource {

	private EList<CARMAResource> contents;
	private String fileExtension;

	CARMAContainer(RepositoryManager manager, CARMAContainer parent, File file, String[] path) {
		super(manager, parent, file, path, memberId(path, path.length == 4 ? ' ' : manager.getTypeCharacter(), null, null), file.getName());
		if (path.length == 6) {
			fileExtension = manager.getFileExtension(getName());
		}
	}

	public boolean isSetContainerContents() {
		return contents != null;
	}

	/**
	 * The contents, listed on first use.
	 */
	public EList<CARMAResource> getContainerContents() throws NotConnectedException, NotSynchronizedException, UnsupportedCARMAOperationException {
		if (contents == null) {
			refresh(null, 0, false);
		}
		return contents;
	}

	/**
	 * Lists the contents (kept objects for names still there); depth levels below are loaded too,
	 * force reloads what is loaded already.
	 */
	public void refresh(IProgressMonitor monitor, int depth, boolean force) throws NotConnectedException, NotSynchronizedException, UnsupportedCARMAOperationException {
		checkConnected();
		if (!file.isDirectory()) {
			throw new NotSynchronizedException("Not found on the host: " + file); //$NON-NLS-1$
		}
		if (contents == null || force) {
			File[] children = file.listFiles();
			Arrays.sort(children);
			EList<CARMAResource> list = new BasicEList<CARMAResource>();
			for (File child : children) {
				CARMAResource resource = find(contents, child.getName());
				String[] childPath = Arrays.copyOf(path, path.length + 1);
				childPath[path.length] = child.getName();
				if (resource != null) {
					list.add(resource);
				} else if (path.length < 6 && child.isDirectory()) {
					list.add(new CARMAContainer(manager, this, child, childPath));
				} else if (path.length == 6 && child.isFile() && child.getName().indexOf('.') < 0) {
					list.add(new CARMAMember(manager, this, child, childPath, null, null));
				}
			}
			contents = list;
		}
		if (depth > 0) {
			for (CARMAResource resource : contents) {
				if (resource instanceof CARMAContainer) {
					((CARMAContainer) resource).refresh(monitor, depth - 1, force);
				}
			}
		}
	}

	/**
	 * Reads again the file extension that the RAM gives the local copies of this type's members.
	 */
	public void refreshRAMFileExtension(IProgressMonitor monitor, Object[] customParameters) throws NotConnectedException {
		checkConnected();
		fileExtension = manager.getFileExtension(getName());
		monitor.done();
	}

	String getFileExtension() {
		return fileExtension;
	}

	static CARMAResource find(List<? extends CARMAResource> resources, String name) {
		for (int i = 0; resources != null && i < resources.size(); i++) {
			if (resources.get(i).getName().equals(name)) {
				return resources.get(i);
			}
		}
		return null;
	}
}
