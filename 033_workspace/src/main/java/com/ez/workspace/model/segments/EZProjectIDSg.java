/*
 * Wraps a project model as an id segment, as EZWorkspace.getProjID builds it. Equality and hash go
 * by the underlying workspace project, not by the model object.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;
import com.ez.workspace.model.EZProject;

/**
 * Id segment of a project.
 */
public class EZProjectIDSg extends EZSegment {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n"; //$NON-NLS-1$

	private final EZProject ezProject;

	public EZProjectIDSg(EZProject ezProject) {
		this.ezProject = ezProject;
	}

	public EZProject getEzProject() {
		return ezProject;
	}

	@Override
	public boolean equals(Object obj) {
		// Two models of one project stay equal here, for example the model that getPrjModel makes
		// anew after a nature change.
		return obj instanceof EZProjectIDSg && ezProject.getProject().equals(((EZProjectIDSg) obj).ezProject.getProject());
	}

	@Override
	public int hashCode() {
		return ezProject.getProject().hashCode();
	}

	@Override
	public String toString() {
		// The model's name is used for display only.
		return "project " + ezProject.getName(); //$NON-NLS-1$
	}
}
