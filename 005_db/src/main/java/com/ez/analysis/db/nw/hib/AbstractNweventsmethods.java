/*
 * Holds one record owned by a controller rather than by a NwWebdynpro: an id, its Nwcontrollers, a
 * name, a return type, a type string and a raw Set of parameter objects, all reached through plain
 * getters and setters.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractNweventsmethods implements Serializable {

	// Fields

	private Integer id;
	/**
	 * Owning controller, required by the minimal constructor and null after the default one.
	 */
	private Nwcontrollers nwcontrollers;
	private String name;
	private String returntype;
	private String type;
	/**
	 * Starts as an empty HashSet, so a bean from either short constructor reports an empty set.
	 */
	private Set nwparameterses = new HashSet(0);

	// Constructors

	/** default constructor */
	public AbstractNweventsmethods() {
	}

	/** minimal constructor */
	public AbstractNweventsmethods(Integer id, Nwcontrollers nwcontrollers,
			String name) {
		this.id = id;
		this.nwcontrollers = nwcontrollers;
		this.name = name;
	}

	/** full constructor */
	public AbstractNweventsmethods(Integer id, Nwcontrollers nwcontrollers,
			String name, String returntype, String type, Set nwparameterses) {
		this.id = id;
		this.nwcontrollers = nwcontrollers;
		this.name = name;
		this.returntype = returntype;
		this.type = type;
		// The Set is kept by reference; passing null leaves the getter returning null.
		this.nwparameterses = nwparameterses;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Nwcontrollers getNwcontrollers() {
		return this.nwcontrollers;
	}

	public void setNwcontrollers(Nwcontrollers nwcontrollers) {
		this.nwcontrollers = nwcontrollers;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReturntype() {
		return this.returntype;
	}

	public void setReturntype(String returntype) {
		this.returntype = returntype;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Set getNwparameterses() {
		return this.nwparameterses;
	}

	public void setNwparameterses(Set nwparameterses) {
		this.nwparameterses = nwparameterses;
	}

}
