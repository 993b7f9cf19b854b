/*
 * Holds one component record as a serializable bean: an integer id, a link to its owning
 * NwWebdynpro, six string attributes and five raw Sets of related objects. Every value is read and
 * written through a matching getter and setter pair, and no method checks, derives or links
 * values. Apart from the Sets, which start as empty HashSets, any field can be null.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractNwcomponents implements Serializable {

	// Fields

	private Integer id;
	/**
	 * Owning object. The minimal constructor takes it together with id and name, while the default
	 * constructor leaves it null.
	 */
	private NwWebdynpro nwWebdynpro;
	private String name;
	private String path;
	private String package_;
	private String respath;
	private String interfacename;
	private String interfacepackage;
	/**
	 * Each Set starts as an empty HashSet with initial capacity 0, so a bean built by the default
	 * or minimal constructor returns an empty set rather than null from its getter.
	 */
	private Set nwassocCompCompsForIdto = new HashSet(0);
	private Set nwassocCompApps = new HashSet(0);
	private Set nwassocCompContrs = new HashSet(0);
	private Set nwviewsinterfaceses = new HashSet(0);
	/**
	 * This is a separate field from nwassocCompCompsForIdto, and nothing in this class keeps the
	 * two Sets in step.
	 */
	private Set nwassocCompCompsForIdfrom = new HashSet(0);

	// Constructors

	/** default constructor */
	public AbstractNwcomponents() {
	}

	/** minimal constructor */
	public AbstractNwcomponents(Integer id, NwWebdynpro nwWebdynpro, String name) {
		// Field initializers run before this body, so the five Sets are still the empty defaults
		// and path, package_, respath, interfacename and interfacepackage stay null.
		this.id = id;
		this.nwWebdynpro = nwWebdynpro;
		this.name = name;
	}

	/** full constructor */
	public AbstractNwcomponents(Integer id, NwWebdynpro nwWebdynpro,
			String name, String path, String package_, String respath,
			String interfacename, String interfacepackage,
			Set nwassocCompCompsForIdto, Set nwassocCompApps,
			Set nwassocCompContrs, Set nwviewsinterfaceses,
			Set nwassocCompCompsForIdfrom) {
		this.id = id;
		this.nwWebdynpro = nwWebdynpro;
		this.name = name;
		this.path = path;
		this.package_ = package_;
		this.respath = respath;
		this.interfacename = interfacename;
		this.interfacepackage = interfacepackage;
		// The caller's Sets are stored by reference, not copied. A null argument replaces the
		// empty default with null, and later getter calls return that null.
		this.nwassocCompCompsForIdto = nwassocCompCompsForIdto;
		this.nwassocCompApps = nwassocCompApps;
		this.nwassocCompContrs = nwassocCompContrs;
		this.nwviewsinterfaceses = nwviewsinterfaceses;
		this.nwassocCompCompsForIdfrom = nwassocCompCompsForIdfrom;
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

	public String getInterfacename() {
		return this.interfacename;
	}

	public void setInterfacename(String interfacename) {
		this.interfacename = interfacename;
	}

	public String getInterfacepackage() {
		return this.interfacepackage;
	}

	public void setInterfacepackage(String interfacepackage) {
		this.interfacepackage = interfacepackage;
	}

	/**
	 * Returns the live Set, so a caller that adds to or removes from it changes this bean's
	 * contents directly.
	 */
	public Set getNwassocCompCompsForIdto() {
		return this.nwassocCompCompsForIdto;
	}

	public void setNwassocCompCompsForIdto(Set nwassocCompCompsForIdto) {
		this.nwassocCompCompsForIdto = nwassocCompCompsForIdto;
	}

	public Set getNwassocCompApps() {
		return this.nwassocCompApps;
	}

	public void setNwassocCompApps(Set nwassocCompApps) {
		this.nwassocCompApps = nwassocCompApps;
	}

	public Set getNwassocCompContrs() {
		return this.nwassocCompContrs;
	}

	public void setNwassocCompContrs(Set nwassocCompContrs) {
		this.nwassocCompContrs = nwassocCompContrs;
	}

	public Set getNwviewsinterfaceses() {
		return this.nwviewsinterfaceses;
	}

	public void setNwviewsinterfaceses(Set nwviewsinterfaceses) {
		this.nwviewsinterfaceses = nwviewsinterfaceses;
	}

	public Set getNwassocCompCompsForIdfrom() {
		return this.nwassocCompCompsForIdfrom;
	}

	public void setNwassocCompCompsForIdfrom(Set nwassocCompCompsForIdfrom) {
		this.nwassocCompCompsForIdfrom = nwassocCompCompsForIdfrom;
	}

}
