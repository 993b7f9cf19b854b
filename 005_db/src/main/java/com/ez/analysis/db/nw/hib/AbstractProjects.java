/*
 * Holds one project record as a serializable bean: an id, a name, a path, an ip string, an Integer
 * type and five raw Sets of owned objects. It defines no equality and no logic, so every access is
 * a direct read or write of one field.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractProjects implements Serializable {

	// Fields

	private Integer id;
	private String name;
	private String path;
	/**
	 * Stored as a plain String with no format check.
	 */
	private String ip;
	/**
	 * Boxed Integer, so it may be null. The minimal constructor sets it together with id and name.
	 */
	private Integer type;
	/**
	 * This Set and the four below start as empty HashSets of capacity 0, so the getters never
	 * return null unless null is passed in.
	 */
	private Set nwWebdynpros = new HashSet(0);
	private Set componentRegistries = new HashSet(0);
	private Set resourceses = new HashSet(0);
	private Set phantoms = new HashSet(0);
	private Set fileses = new HashSet(0);

	// Constructors

	/** default constructor */
	public AbstractProjects() {
	}

	/** minimal constructor */
	public AbstractProjects(Integer id, String name, Integer type) {
		// Path and ip stay null, and all five Sets keep their empty defaults.
		this.id = id;
		this.name = name;
		this.type = type;
	}

	/** full constructor */
	public AbstractProjects(Integer id, String name, String path, String ip,
			Integer type, Set nwWebdynpros, Set componentRegistries,
			Set resourceses, Set phantoms, Set fileses) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.ip = ip;
		this.type = type;
		// The given Sets become this bean's own fields by reference. A caller that keeps a
		// reference can still change the contents.
		this.nwWebdynpros = nwWebdynpros;
		this.componentRegistries = componentRegistries;
		this.resourceses = resourceses;
		this.phantoms = phantoms;
		this.fileses = fileses;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIp() {
		return this.ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getType() {
		return this.type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Set getNwWebdynpros() {
		return this.nwWebdynpros;
	}

	public void setNwWebdynpros(Set nwWebdynpros) {
		this.nwWebdynpros = nwWebdynpros;
	}

	public Set getComponentRegistries() {
		return this.componentRegistries;
	}

	public void setComponentRegistries(Set componentRegistries) {
		this.componentRegistries = componentRegistries;
	}

	public Set getResourceses() {
		return this.resourceses;
	}

	public void setResourceses(Set resourceses) {
		this.resourceses = resourceses;
	}

	public Set getPhantoms() {
		return this.phantoms;
	}

	public void setPhantoms(Set phantoms) {
		this.phantoms = phantoms;
	}

	public Set getFileses() {
		return this.fileses;
	}

	public void setFileses(Set fileses) {
		this.fileses = fileses;
	}

}
