package com.ez.workspace.state;

import com.ez.internal.id.EZEntityID;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResource;

/**
 * Annotations changed: per entity, whether it has annotations now; or, for a cleaned project, that
 * none of its entities has any.
 */
public class AnnotationEvent extends AEvent {

	private final Map<EZEntityID, Boolean> stateMap = new HashMap<EZEntityID, Boolean>();

	private IResource projectFromClean;

	public void addInStateMap(EZEntityID id, Boolean hasAnnotation) {
		stateMap.put(id, hasAnnotation);
	}

	public Map<EZEntityID, Boolean> getStateMap() {
		return stateMap;
	}

	public IResource getProjectFromClean() {
		return projectFromClean;
	}

	public void setProjectFromClean(IResource projectFromClean) {
		this.projectFromClean = projectFromClean;
	}
}
