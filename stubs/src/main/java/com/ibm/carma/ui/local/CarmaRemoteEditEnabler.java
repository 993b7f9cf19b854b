/*
 * Stand-in for IBM CARMA's CarmaRemoteEditEnabler (CARMA can't be had here): gives the local copy of a
 * member, downloaded by the job that subclasses create. The local copy is the file that the member
 * adapts to (IFile adapter), else CONNECTION/RAM/INSTANCE/SUBSYSTEM/TYPE/MEMBER[.ext] in the workspace
 * project CARMATempFiles.
 */
package com.ibm.carma.ui.local;

import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.CARMAResource;
import com.ibm.carma.ui.CarmaUIPlugin;
import com.ibm.carma.ui.job.DownloadRemoteJob;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;

public abstract class CarmaRemoteEditEnabler {

	private final CARMAMember member;
	protected IFile tmpFile;
	private boolean readOnly;

	public CarmaRemoteEditEnabler(CARMAMember member) {
		this.member = member;
	}

	/**
	 * Whether the local copy is made read-only.
	 */
	public void forceReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * The local copy of the member; with download, or when it is missing, downloaded first.
	 */
	public IFile getIFile(IProgressMonitor monitor, boolean download) throws CoreException {
		tmpFile = Adapters.adapt(member, IFile.class);
		if (tmpFile == null) {
			tmpFile = workspaceFile(monitor);
		}
		fetchContents(monitor, download);
		return tmpFile;
	}

	protected void fetchContents(IProgressMonitor monitor, boolean download) throws CoreException {
		if (download || !tmpFile.exists()) {
			setReadOnly(false);
			IStatus status = createDownloadJob(CarmaUIPlugin.getResourceString("downloadJob_name", new Object[] { member.getName() }), //$NON-NLS-1$
					tmpFile, member, true).run(monitor);
			if (!status.isOK()) {
				throw new CoreException(status);
			}
		}
		setReadOnly(readOnly);
	}

	protected abstract DownloadRemoteJob createDownloadJob(String name, IFile tempFile, CARMAMember member, boolean keepHistory);

	private void setReadOnly(boolean value) throws CoreException {
		ResourceAttributes attributes = tmpFile.exists() ? tmpFile.getResourceAttributes() : null;
		if (attributes != null && attributes.isReadOnly() != value) {
			attributes.setReadOnly(value);
			tmpFile.setResourceAttributes(attributes);
		}
	}

	private IFile workspaceFile(IProgressMonitor monitor) throws CoreException {
		List<String> names = new ArrayList<String>();
		for (EObject container = member.eContainer(); container != null; container = container.eContainer()) {
			names.add(0, ((CARMAResource) container).getName());
		}
		names.add(0, member.getRepositoryManager().getUniqueId());
		names.add(0, member.getCARMA().getIdentifier());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("CARMATempFiles"); //$NON-NLS-1$
		if (!project.exists()) {
			project.create(monitor);
		}
		if (!project.isOpen()) {
			project.open(monitor);
		}
		IContainer folder = project;
		for (String name : names) {
			IFolder child = folder.getFolder(new Path(name));
			if (!child.exists()) {
				child.create(true, true, monitor);
			}
			folder = child;
		}
		String extension = member.getFileExtension();
		return folder.getFile(new Path(extension == null ? member.getName() : member.getName() + '.' + extension));
	}
}
