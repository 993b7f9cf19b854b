package com.ez.internal.model;

import com.ez.internal.analysis.config.inputs.EZObjectType;

import org.eclipse.core.resources.IResource;

/**
 * Model stand-in for a workspace resource of a given kind (a Java file, a program...). Each kind
 * is a subclass that tells its type.
 */
public abstract class EZProxy {

	protected IResource resource;

	protected EZProxy(IResource resource) {
		this.resource = resource;
	}

	public IResource getResource() {
		return resource;
	}

	/**
	 * @return the name of the resource, with its extension
	 */
	public String getResourceName() {
		return resource == null ? null : resource.getName();
	}

	/**
	 * @return the type code of the resource kind
	 */
	public abstract Integer getType();

	/**
	 * @return the name of the resource kind
	 */
	public abstract String getStringType();

	/**
	 * @return the input that annotation analyses take for this resource, or null when the resource
	 *         kind takes no annotations
	 */
	public EZObjectType getInputType4Annotations() {
		return null;
	}
}
