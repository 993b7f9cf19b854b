/*
 * Holds one controller record as a serializable bean: an id, the owning NwWebdynpro, six strings
 * including a view name and view package, and five raw Sets of related objects. Values go in only
 * through the constructors and setters and come out only through the getters. None of these
 * methods validates or derives anything.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractNwcontrollers implements Serializable {

	// Fields

	private Integer id;
	/**
	 * Owning object. It is required by the minimal constructor next to id and name and is null
	 * after the default constructor.
	 */
	private NwWebdynpro nwWebdynpro;
	private String name;
	private String path;
	private String package_;
	private String respath;
	private String viewname;
	private String viewpackage;
	/**
	 * Initialised to an empty HashSet of capacity 0, as are the other four Sets, so the getters
	 * return an empty set unless a constructor or setter has put null there.
	 */
	private Set nwassocContrContrsForIdfrom = new HashSet(0);
	private Set nwassocContrMclasses = new HashSet(0);
	/**
	 * This Set is separate from nwassocContrContrsForIdfrom, so filling one leaves the other
	 * unchanged.
	 */
	private Set nwassocContrContrsForIdto = new HashSet(0);
	private Set nweventsmethodses = new HashSet(0);
	/**
	 * This has the same field name as the Set in AbstractNwcomponents, but the setters only
	 * assign, so nothing here adds an entry on the other side.
	 */
	private Set nwassocCompContrs = new HashSet(0);

	// Constructors

	/** default constructor */
	public AbstractNwcontrollers() {
	}

	/** minimal constructor */
	public AbstractNwcontrollers(Integer id, NwWebdynpro nwWebdynpro,
			String name) {
		// The Sets keep their empty defaults, and path, package_, respath, viewname and
		// viewpackage remain null.
		this.id = id;
		this.nwWebdynpro = nwWebdynpro;
		this.name = name;
	}

	/** full constructor */
	public AbstractNwcontrollers(Integer id, NwWebdynpro nwWebdynpro,
			String name, String path, String package_, String respath,
			String viewname, String viewpackage,
			Set nwassocContrContrsForIdfrom, Set nwassocContrMclasses,
			Set nwassocContrContrsForIdto, Set nweventsmethodses,
			Set nwassocCompContrs) {
		this.id = id;
		this.nwWebdynpro = nwWebdynpro;
		this.name = name;
		this.path = path;
		this.package_ = package_;
		this.respath = respath;
		this.viewname = viewname;
		this.viewpackage = viewpackage;
		// These assignments keep the caller's Set objects themselves, so later changes made
		// through the caller's references show up in this bean.
		this.nwassocContrContrsForIdfrom = nwassocContrContrsForIdfrom;
		this.nwassocContrMclasses = nwassocContrMclasses;
		this.nwassocContrContrsForIdto = nwassocContrContrsForIdto;
		this.nweventsmethodses = nweventsmethodses;
		this.nwassocCompContrs = nwassocCompContrs;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public NwWebdynpro getNwWebdynpro() {
		return this.nwWebdynpro;
	}

	public void setNwWebdynpro(NwWebdynpro nwWebdynpro) {
		this.nwWebdynpro = nwWebdynpro;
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

	public String getPackage_() {
		return this.package_;
	}

	public void setPackage_(String package_) {
		this.package_ = package_;
	}

	public String getRespath() {
		return this.respath;
	}

	public void setRespath(String respath) {
		this.respath = respath;
	}

	public String getViewname() {
		return this.viewname;
	}

	public void setViewname(String viewname) {
		this.viewname = viewname;
	}

	public String getViewpackage() {
		return this.viewpackage;
	}

	public void setViewpackage(String viewpackage) {
		this.viewpackage = viewpackage;
	}

	/**
	 * Hands out the stored Set itself, not a copy.
	 */
	public Set getNwassocContrContrsForIdfrom() {
		return this.nwassocContrContrsForIdfrom;
	}

	public void setNwassocContrContrsForIdfrom(Set nwassocContrContrsForIdfrom) {
		this.nwassocContrContrsForIdfrom = nwassocContrContrsForIdfrom;
	}

	public Set getNwassocContrMclasses() {
		return this.nwassocContrMclasses;
	}

	public void setNwassocContrMclasses(Set nwassocContrMclasses) {
		this.nwassocContrMclasses = nwassocContrMclasses;
	}

	public Set getNwassocContrContrsForIdto() {
		return this.nwassocContrContrsForIdto;
	}

	public void setNwassocContrContrsForIdto(Set nwassocContrContrsForIdto) {
		this.nwassocContrContrsForIdto = nwassocContrContrsForIdto;
	}

	public Set getNweventsmethodses() {
		return this.nweventsmethodses;
	}

	public void setNweventsmethodses(Set nweventsmethodses) {
		this.nweventsmethodses = nweventsmethodses;
	}

	public Set getNwassocCompContrs() {
		return this.nwassocCompContrs;
	}

	public void setNwassocCompContrs(Set nwassocCompContrs) {
		this.nwassocCompContrs = nwassocCompContrs;
	}

}
