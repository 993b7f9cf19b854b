package com.ez.java.project.model.proxy;

import com.ez.internal.model.EZProxy;

import org.eclipse.core.resources.IResource;

/**
 * Model stand-in for a Java source file (kind 1).
 */
public class JavaFileProxy extends EZProxy {

	public JavaFileProxy(IResource resource) {
		super(resource);
	}

	@Override
	public Integer getType() {
		return 1;
	}

	@Override
	public String getStringType() {
		return "java"; //$NON-NLS-1$
	}
}
