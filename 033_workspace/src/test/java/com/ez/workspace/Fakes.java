/*
 * Builds dynamic proxies of IProject, IFolder and IFile for tests that run without the platform. A
 * project answers a few methods by name, keeps its persistent properties in its own map and
 * returns the caller's canned answer for any other method. A folder or file derives its answers
 * from a project-relative Path and returns null for unknown methods.
 */
package com.ez.workspace;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Workspace resources for tests that run without the platform: a project keeps its persistent
 * properties in a map; its folders know their project-relative path.
 */
public class Fakes {

	/** Answers to calls not handled below, by method name. */
	public static IProject project(final String name, final Map<String, Object> answers) {
		final Map<QualifiedName, String> props = new HashMap<QualifiedName, String>();
		// A one-element array lets the handler return the proxy itself from getProject, since the
		// proxy exists only after the handler is built.
		final IProject[] self = new IProject[1];
		InvocationHandler h = (proxy, m, args) -> {
			switch (m.getName()) {
			case "getName":
				return name;
			case "getType":
				return IResource.PROJECT;
			case "getProject":
				return self[0];
			case "getParent":
				return null;
			case "isOpen":
			case "isAccessible":
			case "exists":
				return true;
			case "getPersistentProperty":
				// Keyed by the whole QualifiedName, so one local name under two qualifiers gives
				// two separate values.
				return props.get(args[0]);
			case "setPersistentProperty":
				props.put((QualifiedName) args[0], (String) args[1]);
				return null;
			case "equals":
				// Identity equality: two projects of the same name are not equal.
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return "P/" + name;
			default:
				// A Throwable answer is thrown and any other answer returned; a missing name
				// returns null, which fails for a method with a primitive return type.
				Object answer = answers.get(m.getName());
				if (answer instanceof Throwable) {
					throw (Throwable) answer;
				}
				return answer;
			}
		};
		self[0] = (IProject) Proxy.newProxyInstance(Fakes.class.getClassLoader(), new Class[] { IProject.class }, h);
		return self[0];
	}

	/** A folder (or, with an extension, a file) at the project-relative path. */
	public static IResource resource(final IProject project, final String path) {
		final Path p = new Path(path);
		// Any extension makes a file: "src/a.cbl" becomes an IFile and "src/lib" an IFolder.
		final boolean file = p.getFileExtension() != null;
		return (IResource) Proxy.newProxyInstance(Fakes.class.getClassLoader(), new Class[] { file ? IFile.class : IFolder.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "getType":
						return file ? IResource.FILE : IResource.FOLDER;
					case "getProject":
						return project;
					case "getParent":
						// Parents are rebuilt on each call: "a/b/c" gives the folder "a/b", then
						// "a", then the project.
						return p.segmentCount() == 1 ? project : resource(project, p.removeLastSegments(1).toString());
					case "getProjectRelativePath":
						return p;
					case "getName":
						return p.lastSegment();
					case "getFileExtension":
						return p.getFileExtension();
					case "isLinked":
						return false;
					case "equals":
						// Equal whenever the project-relative paths match, whatever their project,
						// which keeps equals consistent with hashCode.
						return args[0] instanceof IResource && p.equals(((IResource) args[0]).getProjectRelativePath());
					case "hashCode":
						return p.hashCode();
					default:
						return null;
					}
				});
	}
}
