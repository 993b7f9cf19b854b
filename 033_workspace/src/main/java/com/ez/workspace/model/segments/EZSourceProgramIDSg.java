/*
 * Identifies a program as an id segment by name, id and type id. It also holds an optional
 * ancestor given by name and id, an occur flag, and a path that only setPath fills.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a program of a mainframe project.
 */
public class EZSourceProgramIDSg extends EZSegment {

	private String name;
	private Integer id;
	private Integer typeId;
	private String ancestorName;
	private Integer ancestorId;
	private Boolean occur;
	private String path;

	public EZSourceProgramIDSg(String name, Integer id, Integer typeId, String ancestorName, Integer ancestorId, Boolean occur) {
		this.name = name;
		this.id = id;
		this.typeId = typeId;
		this.ancestorName = ancestorName;
		this.ancestorId = ancestorId;
		this.occur = occur;
	}

	/**
	 * Short form for a program without an ancestor, so both ancestor fields start as null.
	 */
	public EZSourceProgramIDSg(String name, Integer id, Integer typeId, Boolean occur) {
		this(name, id, typeId, null, null, occur);
	}

	public Integer getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	public Integer getId() {
		return id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Only the ancestor name can change after construction; the ancestor id keeps its constructor
	 * value.
	 */
	public void setAncestorName(String ancestorName) {
		this.ancestorName = ancestorName;
	}
}
