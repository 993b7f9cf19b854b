/*
 * Stand-in for IBM CARMA's connection object (com.ibm.carma.model.CARMA); CARMA, the host repository
 * access product, and its z/OS host can't be had here. One connection is one folder of the host store
 * on disk (see com.ibm.carma.ui.CarmaRegistry): its sub-folders are the repository managers (RAMs),
 * and its optional file carma.properties gives remoteCodepage (default 037, the code page the members
 * are stored in) and localCodepage (default UTF-8, the code page of the local copies).
 */
package com.ibm.carma.model;

import com.ibm.carma.transport.NotSynchronizedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class CARMA {

	static final String PLUGIN_ID = "com.ibm.carma"; //$NON-NLS-1$

	private final File folder;
	private final Properties properties;
	private boolean connected;
	private EList<RepositoryManager> repositoryManagers;

	public CARMA(File folder) {
		this.folder = folder;
		this.properties = load(new File(folder, "carma.properties")); //$NON-NLS-1$
	}

	public String getIdentifier() {
		return folder.getName();
	}

	public String getRemoteCodepage() {
		return properties.getProperty("remoteCodepage", "037"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getLocalCodepage() {
		return properties.getProperty("localCodepage", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Opens the connection: fails when the host's folder is gone.
	 */
	public void connect(IProgressMonitor monitor) throws CoreException {
		if (!folder.isDirectory()) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Host not found: " + folder)); //$NON-NLS-1$
		}
		connected = true;
		monitor.done();
	}

	/**
	 * The repository managers of the host, listed on first use and on refresh().
	 */
	public EList<RepositoryManager> getRepositoryManagers() throws NotSynchronizedException {
		if (repositoryManagers == null) {
			refresh();
		}
		return repositoryManagers;
	}

	/**
	 * Lists the repository manager folders again, keeping the objects of those still there.
	 */
	public void refresh() throws NotSynchronizedException {
		File[] dirs = folder.listFiles(File::isDirectory);
		if (dirs == null) {
			throw new NotSynchronizedException("Host not found: " + folder); //$NON-NLS-1$
		}
		Arrays.sort(dirs);
		EList<RepositoryManager> managers = new BasicEList<RepositoryManager>();
		for (File dir : dirs) {
			RepositoryManager manager = null;
			for (int i = 0; repositoryManagers != null && i < repositoryManagers.size() && manager == null; i++) {
				if (repositoryManagers.get(i).getUniqueId().equals(dir.getName())) {
					manager = repositoryManagers.get(i);
				}
			}
			managers.add(manager != null ? manager : new RepositoryManager(this, dir));
		}
		repositoryManagers = managers;
	}

	/**
	 * The Java charset of a host code page: "037" is IBM037, other names are taken as they are.
	 */
	public static Charset charset(String codepage) {
		return Charset.isSupported("IBM" + codepage) ? Charset.forName("IBM" + codepage) : Charset.forName(codepage); //$NON-NLS-1$ //$NON-NLS-2$
	}

	static Properties load(File file) {
		Properties properties = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + file, e); //$NON-NLS-1$
			}
		}
		return properties;
	}
}
