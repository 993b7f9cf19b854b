package com.ez.java.project.graphs.callGraph.java.items;

import com.ez.analysis.db.model.Resource;
import com.ez.internal.id.EZEntityID;

/**
 * A file to start a Java call graph from: its model id, its resource row and its project's id.
 */
public class FileItem {

	private EZEntityID entityID;
	private Resource resource;
	private Integer prjID;

	public EZEntityID getEntityID() {
		return entityID;
	}

	public void setEntityID(EZEntityID entityID) {
		this.entityID = entityID;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public Integer getPrjID() {
		return prjID;
	}

	public void setPrjID(Integer prjID) {
		this.prjID = prjID;
	}
}
