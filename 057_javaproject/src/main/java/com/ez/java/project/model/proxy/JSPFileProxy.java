package com.ez.java.project.model.proxy;

import com.ez.internal.model.EZProxy;

import org.eclipse.core.resources.IResource;

/**
 * Model stand-in for a JSP file (kind 11).
 */
public class JSPFileProxy extends EZProxy {

	public JSPFileProxy(IResource resource) {
		super(resource);
	}

	@Override
	public Integer getType() {
		return 11;
	}

	@Override
	public String getStringType() {
		return "jsp"; //$NON-NLS-1$
	}
}
