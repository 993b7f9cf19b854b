package com.ez.workspace.model;

import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.ui.internal.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The model of a project of the workspace: the kinds of its folders (kept in the project file
 * {@value #INFO_FILE}), the kind of each resource, its labels and images, and the model ids of its
 * resources.
 */
public class EZProject {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(EZProject.class);

	/** The file of the project that keeps its folder kinds. */
	public static final String INFO_FILE = ".ezproject"; //$NON-NLS-1$

	private static final String KIND_KEY = "kind."; //$NON-NLS-1$

	private static final String SEPARATOR = "\n"; //$NON-NLS-1$

	protected final IProject project;

	private EZProjectInfo info;

	private final Map<IResource, EZProxy> proxies = new HashMap<IResource, EZProxy>();

	public EZProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public String getName() {
		return project.getName();
	}

	/**
	 * @return the folder kinds of the project, read from its file the first time
	 */
	public synchronized EZProjectInfo getInfo() {
		if (info == null) {
			info = readInfo(project);
		}
		return info;
	}

	public synchronized void setInfo(EZProjectInfo info) {
		this.info = info;
	}

	/**
	 * @return the folder kinds kept in the file of the project; none when it has no file
	 */
	public EZProjectInfo readInfo(IProject prj) {
		EZProjectInfo read = new EZProjectInfo();
		IFile file = prj.getFile(INFO_FILE);
		if (file.exists()) {
			Properties props = new Properties();
			try (InputStream in = file.getContents(true)) {
				props.load(in);
				for (String key : props.stringPropertyNames()) {
					if (key.startsWith(KIND_KEY)) {
						int kind = Integer.parseInt(key.substring(KIND_KEY.length()));
						read.cleanForKind(kind);
						for (String folder : props.getProperty(key).split(SEPARATOR)) {
							if (!folder.isEmpty()) {
								read.addFolder(folder, kind);
							}
						}
					}
				}
			} catch (IOException | CoreException | NumberFormatException e) {
				L.error("cannot read the folder kinds of project {}", prj.getName(), e); //$NON-NLS-1$
			}
		}
		return read;
	}

	/**
	 * Writes the folder kinds to the file of the project.
	 *
	 * @param refresh whether the project is refreshed afterwards
	 */
	public void saveInfo(boolean refresh) {
		Properties props = new Properties();
		for (Map.Entry<Integer, Set<String>> e : getInfo().getAllLists().entrySet()) {
			props.setProperty(KIND_KEY + e.getKey(), String.join(SEPARATOR, e.getValue()));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			props.store(out, null);
			IFile file = project.getFile(INFO_FILE);
			if (file.exists()) {
				file.setContents(new ByteArrayInputStream(out.toByteArray()), true, false, null);
			} else {
				file.create(new ByteArrayInputStream(out.toByteArray()), true, null);
			}
			if (refresh) {
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
		} catch (IOException | CoreException e) {
			L.error("cannot save the folder kinds of project {}", getName(), e); //$NON-NLS-1$
		}
	}

	/**
	 * @return the folders at the root of the project
	 */
	public Set<IResource> getRootFolders() {
		Set<IResource> folders = new HashSet<IResource>();
		try {
			for (IResource member : project.members()) {
				if (member.getType() == IResource.FOLDER) {
					folders.add(member);
				}
			}
		} catch (CoreException e) {
			L.error("members of project {}", getName(), e); //$NON-NLS-1$
		}
		return folders;
	}

	/**
	 * @param extensions the file extensions to take; null or empty for all
	 * @return the files of the project of the kind
	 */
	public Set<IResource> getResources(Integer kind, List<String> extensions) {
		return getResources(kind, extensions, null);
	}

	/**
	 * @param extensions the file extensions to take; null or empty for all
	 * @param ignoredNames names of files to leave out; may be null
	 * @return the files of the project of the kind
	 */
	public Set<IResource> getResources(Integer kind, final List<String> extensions, final Set<String> ignoredNames) {
		final Set<IResource> files = new HashSet<IResource>();
		final int wanted = kind.intValue();
		try {
			project.accept(new IResourceVisitor() {
				@Override
				public boolean visit(IResource res) {
					if (res.getType() == IResource.FILE && getResourceType(res, null, true) == wanted
							&& (ignoredNames == null || !ignoredNames.contains(res.getName()))
							&& (extensions == null || extensions.isEmpty() || res.getFileExtension() != null
									&& extensions.contains(res.getFileExtension().toLowerCase()))) {
						files.add(res);
					}
					return true;
				}
			});
		} catch (CoreException e) {
			L.error("resources of project {}", getName(), e); //$NON-NLS-1$
		}
		return files;
	}

	/**
	 * The object that the folder dialogs leave out.
	 */
	public Object getHiddenResources() {
		return project.getFile(INFO_FILE);
	}

	/** The kind of the folders that no kind lists. */
	public int getDefaultKind() {
		return 0;
	}

	/**
	 * @param info the folder kinds to use; null for the project's
	 * @param inherited whether a resource takes the kind of the nearest folder above it that has one
	 * @return the kind of the resource: the kind that lists its folder, else the default kind
	 */
	public int getResourceType(IResource res, EZProjectInfo info, boolean inherited) {
		EZProjectInfo kinds = info != null ? info : getInfo();
		IResource current = res.getType() == IResource.FILE ? res.getParent() : res;
		while (current != null && current.getType() == IResource.FOLDER) {
			String path = current.getProjectRelativePath().toPortableString();
			for (Map.Entry<Integer, Set<String>> e : kinds.getAllLists().entrySet()) {
				if (e.getValue().contains(path)) {
					return e.getKey().intValue();
				}
			}
			if (!inherited) {
				break;
			}
			current = current.getParent();
		}
		return getDefaultKind();
	}

	/**
	 * @return the name of a kind: its own name where it has one, else a name of its number
	 */
	public String getStringTypeByKind(int kind) {
		if (kind == getDefaultKind()) {
			return Messages.getString(EZProject.class, "defaultKind"); //$NON-NLS-1$
		}
		String name = Messages.getString(EZProject.class, "kind." + kind); //$NON-NLS-1$
		if (!name.equals("!kind." + kind + "!")) { //$NON-NLS-1$ //$NON-NLS-2$
			return name;
		}
		return Messages.getString(EZProject.class, "kind", new Object[] { Integer.valueOf(kind) }); //$NON-NLS-1$
	}

	/**
	 * @return the image of the folders of a kind
	 */
	public Image getImage4Type(int kind) {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}

	public String getLabel4Navigator(IResource res) {
		return res.getName();
	}

	public Image getImage4Navigator(IResource res) {
		if (res.getType() == IResource.FOLDER) {
			return getImage4Type(getResourceType(res, null, true));
		}
		return getDefaultImage(res);
	}

	/**
	 * @return the image of a resource of any project
	 */
	public static Image getDefaultImage(IResource res) {
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		switch (res.getType()) {
		case IResource.PROJECT:
			return images.getImage(((IProject) res).isOpen() ? IDE.SharedImages.IMG_OBJ_PROJECT
					: IDE.SharedImages.IMG_OBJ_PROJECT_CLOSED);
		case IResource.FOLDER:
			return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
		case IResource.ROOT:
			return images.getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
		default:
			return images.getImage(ISharedImages.IMG_OBJ_FILE);
		}
	}

	/** Whether the resources of the project take annotations. */
	public boolean acceptAnnotation() {
		return true;
	}

	/** Whether the resource takes annotations: files do. */
	public boolean areAnnotationsAvailable(IResource res) {
		return res.getType() == IResource.FILE;
	}

	/**
	 * @param res the resource, when type is null
	 * @param type the kind of a proxy
	 * @return the resource type kept in the project database: the kind
	 */
	public Integer getDBType(IResource res, Integer type) {
		return type != null ? type : Integer.valueOf(getResourceType(res, null, true));
	}

	/** The text of a kind in filters. */
	public String getFilterStringForProxy(Integer type) {
		return getStringTypeByKind(type == null ? getDefaultKind() : type.intValue());
	}

	/** Whether the builder of the project compiles the file: it lies in a folder of a kind. */
	public boolean toBuild(IFile file) {
		return getResourceType(file, null, true) != getDefaultKind();
	}

	/** Whether the builder of the project reads the file as a model: no file here. */
	public boolean toUnmarshall(IFile file) {
		return false;
	}

	/**
	 * The tabbed properties contributor of a file; null for the default one.
	 */
	public Object getPropertiesContributor(Object element, Class adapterType) {
		return null;
	}

	/**
	 * @return the model id of a resource: the project, then the proxy of the resource
	 */
	public EZEntityID getModelID(IResource res) {
		EZEntityID id = new EZEntityID();
		id.addSegment(new EZProjectIDSg(this));
		id.addSegment(new EZProxyIDSg(getProxy(res), res.getName()));
		return id;
	}

	/**
	 * @return the model id of a resource, as {@link #getModelID(IResource)}
	 */
	public EZEntityID getLightModelID(IResource res) {
		return getModelID(res);
	}

	private synchronized EZProxy getProxy(IResource res) {
		EZProxy proxy = proxies.get(res);
		if (proxy == null) {
			proxy = new KindProxy(res, getResourceType(res, null, true));
			proxies.put(res, proxy);
		}
		return proxy;
	}

	/**
	 * @return a proxy of no resource, of the given kind
	 */
	public EZProxy buildProxy(Integer typeCode) {
		return new KindProxy(null, typeCode == null ? getDefaultKind() : typeCode.intValue());
	}

	/**
	 * Forgets the proxies of the resources, which are made again when asked for.
	 */
	public synchronized void cleanProxies() {
		proxies.clear();
	}

	/**
	 * A resource of the project with its kind.
	 */
	private class KindProxy extends EZProxy {

		private final int kind;

		KindProxy(IResource resource, int kind) {
			super(resource);
			this.kind = kind;
		}

		@Override
		public Integer getType() {
			return Integer.valueOf(kind);
		}

		@Override
		public String getStringType() {
			return getStringTypeByKind(kind);
		}

		/** Every file takes annotations: the plain input that the annotation analyses take. */
		@Override
		public com.ez.internal.analysis.config.inputs.EZObjectType getInputType4Annotations() {
			return new com.ez.internal.analysis.config.inputs.EZObjectType();
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EZProject && project.equals(((EZProject) obj).project);
	}

	@Override
	public int hashCode() {
		return project.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
