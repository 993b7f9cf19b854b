/*
 * Stands for an annotation target described by name, project-relative path, project and resource
 * type, and collects the annotations attached to it. It can be built from those values directly or
 * filled from an existing Resource. The annotation set is created as a HashSet on the first add,
 * and removals do nothing while it is null. toString shows the id once one is assigned and the
 * target name before that.
 */
package com.ez.analysis.db.model.annotation;

import com.ez.analysis.db.model.Base;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;

import java.util.HashSet;
import java.util.Set;

public class Phantom extends Base {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private String target;
	private String targetPath;
	private Project project;
	private ResourceType targetType;
	private Set annotations;
	
	public Phantom(String name, Project project) {
		this.target=name;
		this.project=project;
	}
	
	public Phantom(String name, Project project, String path) {
		this.target=name;
		this.project=project;
		this.targetPath=path;
	}
	
	public Phantom(String name, Project project, String path, ResourceType type) {
		this.target=name;
		this.project=project;
		this.targetPath=path;
		this.targetType=type;
	}

	/**
	 * Copies the resource's name, path, project and type into fields; the Resource object itself
	 * is not kept.
	 */
	public Phantom(Resource res) {
		this.target=res.getName();
		this.targetPath=res.getPathInProject();
		this.project=res.getProject();
		this.targetType=res.getType();
	}
	
	private Phantom() {	}
	
	public Set getAnnotations() {
		return annotations;
	}
	protected void setAnnotations(Set scopedAnnos) {
		this.annotations = scopedAnnos;
	}

	public void addAnnotation(Annotation det) {
		// The set is created lazily, so getAnnotations returns null until something is added or
		// setAnnotations is called.
		if (annotations == null) {
			annotations=new HashSet();
		}
		annotations.add(det);
	}
	
	public void addAllAnnotations(Set annots) {
		// A null or empty argument leaves the field as it was, so a null set stays null.
		if (annots != null && !annots.isEmpty()) {
			if (annotations == null) {
				annotations=new HashSet();
			}
			annotations.addAll(annots);
		}
	}
	
	public void removeAnnotation(Annotation ann) {
		if (annotations!=null)
			annotations.remove(ann);
	}

	public void removeAnnotations(Set annots) {
		// Once the set exists, annots must be non-null, because HashSet.removeAll rejects null.
		if (annotations!=null)
			annotations.removeAll(annots);
	}
	
	public Project getProject() {
		return project;
	}
	protected void setProject(Project project) {
		this.project = project;
	}
	
	protected void setTarget(String name) {
		this.target = name;
	}
	
	public String getTargetPath() {
		return targetPath;
	}
	protected void setTargetPath(String path) {
		this.targetPath = path;
	}
	
	public ResourceType getTargetType() {
		return targetType;
	}
	
	protected void setTargetType(ResourceType path) {
		this.targetType = path;
	}
	
	public String getTarget() {
		return target;
	}
	
	public String toString() {
		// Falls back to the target name while no id has been assigned.
		return this.getId() != null ? this.getId().toString() : getTarget(); 
	}
}
