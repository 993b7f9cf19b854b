package com.ez.java.project.model;

import com.ez.analysis.db.model.ModelConstants;
import com.ez.internal.utils.FilterConstants;
import com.ez.workspace.model.EZProject;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Java project of the workspace: its files are Java sources (kind 1) and JSP files (kind 11),
 * its compiled classes lie in the folder "bin".
 */
public class JavaProject extends EZProject {

	private static final Logger L = LoggerFactory.getLogger(JavaProject.class);

	public JavaProject(IProject project) {
		super(project);
	}

	public IFolder getCompiledDir() {
		return project.getFolder("bin"); //$NON-NLS-1$
	}

	@Override
	public int getResourceType(IResource res, com.ez.workspace.model.EZProjectInfo info, boolean inherited) {
		String ext = res.getFileExtension();
		if ("java".equalsIgnoreCase(ext)) { //$NON-NLS-1$
			return 1;
		}
		if ("jsp".equalsIgnoreCase(ext)) { //$NON-NLS-1$
			return 11;
		}
		return super.getResourceType(res, info, inherited);
	}

	/** The Java sources are searched as the Java files of the project database. */
	@Override
	public String getFilterStringForProxy(Integer type) {
		return Integer.valueOf(1).equals(type) ? FilterConstants.JAVA_FILE : super.getFilterStringForProxy(type);
	}

	/** The Java sources are kept in the project database as the Java files that the Java build stores. */
	@Override
	public Integer getDBType(IResource res, Integer type) {
		Integer kind = super.getDBType(res, type);
		return Integer.valueOf(1).equals(kind) ? ModelConstants.RESOURCE_JAVA_FILE : kind;
	}

	/**
	 * @param qualifiedName a file named after its qualified class, e.g. "a.b.Foo.java"
	 * @param type the file's kind
	 * @return the project's file whose path ends with the class's path (e.g. "a/b/Foo.java"), or
	 *         null
	 */
	public IResource getResource(String qualifiedName, int type) {
		int ext = qualifiedName.lastIndexOf('.');
		final String suffix = "/" + qualifiedName.substring(0, ext).replace('.', '/') + qualifiedName.substring(ext); //$NON-NLS-1$
		final IResource[] found = new IResource[1];
		try {
			project.accept(new IResourceVisitor() {
				@Override
				public boolean visit(IResource res) {
					if (found[0] == null && res.getType() == IResource.FILE && !res.getFullPath().toString().startsWith(getCompiledDir().getFullPath() + "/") //$NON-NLS-1$
							&& ("/" + res.getProjectRelativePath()).endsWith(suffix)) { //$NON-NLS-1$
						found[0] = res;
					}
					return found[0] == null;
				}
			});
		} catch (CoreException e) {
			L.error("resource {} of project {}", qualifiedName, getName(), e); //$NON-NLS-1$
		}
		return found[0];
	}
}
