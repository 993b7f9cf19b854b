/*
 * Stand-in for IBM CARMA's CARMAMember (CARMA can't be had here): an Endevor element, a file
 * TYPE/ELEMENT of the host store (see RepositoryManager) holding its contents in the host code page.
 * Its versions are the files ELEMENT.VV.LL beside it.
 */
package com.ibm.carma.model;

import com.ibm.carma.UnsupportedCARMAOperationException;
import com.ibm.carma.transport.NotConnectedException;
import com.ibm.carma.transport.NotSynchronizedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class CARMAMember extends CARMAResource implements CustomActionAccepter, CARMAContent {

	/** The custom action that downloads a member's contents. */
	public static final String GET_CONTENTS_ACTION = "carma.member.contents.get"; //$NON-NLS-1$

	private EList<CARMAMemberVersion> versionHistory = new BasicEList<CARMAMemberVersion>();
	private final Map<String, Object> memberInfo = new LinkedHashMap<String, Object>();

	CARMAMember(RepositoryManager manager, CARMAContainer parent, File file, String[] path, String version, String level) {
		super(manager, parent, file, path, memberId(path, '_', version, level), file.getName());
		memberInfo.put("size", Long.valueOf(file.length())); //$NON-NLS-1$
		memberInfo.put("modified", Long.valueOf(file.lastModified())); //$NON-NLS-1$
	}

	/**
	 * The repository instance (stage) that holds this member.
	 */
	public RepositoryInstance getRepository() {
		CARMAContainer container = parent;
		while (!(container instanceof RepositoryInstance)) {
			container = container.parent;
		}
		return (RepositoryInstance) container;
	}

	public boolean isBinary() {
		return manager.isBinaryType(path[5]);
	}

	public String getLocalCodepage() {
		return getCARMA().getLocalCodepage();
	}

	public String getRemoteCodepage() {
		return getCARMA().getRemoteCodepage();
	}

	public Action findActionFor(String actionId) {
		return manager.findActionFor(actionId);
	}

	/**
	 * The versions loaded by the last refreshVersionHistoryWithMemberInfo, oldest first.
	 */
	public EList<CARMAMemberVersion> getVersionHistory() throws NotSynchronizedException {
		return versionHistory;
	}

	/**
	 * Lists the versions of this member on the host; with memberInfo, each gets the info fields
	 * named by keys (see getMemberInfo).
	 */
	public void refreshVersionHistoryWithMemberInfo(IProgressMonitor monitor, boolean memberInfo, String[] keys, Object[] customParameters)
			throws CoreException, NotConnectedException, NotSynchronizedException, UnsupportedCARMAOperationException {
		checkConnected();
		if (!file.isFile()) {
			throw new NotSynchronizedException("Not found on the host: " + file); //$NON-NLS-1$
		}
		File[] files = file.getParentFile().listFiles((dir, fileName) -> fileName.matches(Pattern.quote(getName()) + "\\.\\w\\w\\.\\w\\w")); //$NON-NLS-1$
		Arrays.sort(files);
		EList<CARMAMemberVersion> versions = new BasicEList<CARMAMemberVersion>();
		for (File versionFile : files) {
			String[] parts = versionFile.getName().split("\\."); //$NON-NLS-1$
			CARMAMemberVersion version = new CARMAMemberVersion(manager, parent, versionFile, path, parts[1], parts[2]);
			if (memberInfo) {
				version.getMemberInfo().keySet().retainAll(Arrays.asList(keys));
			} else {
				version.getMemberInfo().clear();
			}
			versions.add(version);
		}
		versionHistory = versions;
		monitor.done();
	}

	/**
	 * Reads the member's contents from the host, as stored there (host code page).
	 */
	public FileReturn getMemberContents(IProgressMonitor monitor, Object[] customParameters)
			throws CoreException, NotConnectedException, NotSynchronizedException, UnsupportedCARMAOperationException {
		checkConnected();
		if (!file.isFile()) {
			throw new NotSynchronizedException("Not found on the host: " + file); //$NON-NLS-1$
		}
		try {
			byte[] contents = Files.readAllBytes(file.toPath());
			monitor.done();
			return new FileReturn(findActionFor(GET_CONTENTS_ACTION), new HashMap<ReturnValue, Object>(), contents);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, CARMA.PLUGIN_ID, "Cannot read " + file, e)); //$NON-NLS-1$
		}
	}

	/**
	 * The member's info fields as the host lists them: size and modified.
	 */
	public Map<String, Object> getMemberInfo() {
		return memberInfo;
	}

	/**
	 * The file extension of the member's local copy, null for none.
	 */
	public String getFileExtension() {
		return parent.getFileExtension();
	}
}
