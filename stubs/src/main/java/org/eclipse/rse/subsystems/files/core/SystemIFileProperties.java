/*
 * Stand-in for SystemIFileProperties of Eclipse RSE (Remote System Explorer), which Maven Central does
 * not serve: the remote-file properties kept on a local copy, as persistent properties of the file.
 * The local encoding is also the file's charset, so editors read the copy right.
 */
package org.eclipse.rse.subsystems.files.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

public class SystemIFileProperties {

	private static final String QUALIFIER = "org.eclipse.rse.subsystems.files.core"; //$NON-NLS-1$

	private final IFile file;

	public SystemIFileProperties(IFile file) {
		this.file = file;
	}

	/**
	 * The encoding of the remote file.
	 */
	public void setEncoding(String encoding) {
		set("encoding", encoding); //$NON-NLS-1$
	}

	/**
	 * The encoding of the local copy.
	 */
	public void setLocalEncoding(String encoding) {
		set("localEncoding", encoding); //$NON-NLS-1$
		try {
			file.setCharset(encoding, null);
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}

	private void set(String name, String value) {
		try {
			file.setPersistentProperty(new QualifiedName(QUALIFIER, name), value);
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
