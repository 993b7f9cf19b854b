/*
 * Holds one model-class record: an id, the owning NwWebdynpro, five strings and a raw Set of
 * related objects, with plain accessors. Unlike the sibling beans, it defines equality. Two
 * instances are equal when they have the same runtime class and the same functionmodule, name and
 * package_. Id, path, respath, the owner and the Set play no part.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractNwmodelclasses implements Serializable {

	// Fields

	private Integer id;
	private NwWebdynpro nwWebdynpro;
	private String name;
	private String path;
	private String package_;
	private String respath;
	private String functionmodule;
	/**
	 * Starts as an empty HashSet. The full constructor and the setter store whatever Set they are
	 * given.
	 */
	private Set nwassocContrMclasses = new HashSet(0);

	// Constructors

	/** default constructor */
	public AbstractNwmodelclasses() {
	}

	/** minimal constructor */
	public AbstractNwmodelclasses(Integer id, NwWebdynpro nwWebdynpro,
			String name) {
		this.id = id;
		this.nwWebdynpro = nwWebdynpro;
		this.name = name;
	}

	/** full constructor */
	public AbstractNwmodelclasses(Integer id, NwWebdynpro nwWebdynpro,
			String name, String path, String package_, String respath,
			String functionmodule, Set nwassocContrMclasses) {
		this.id = id;
		this.nwWebdynpro = nwWebdynpro;
		this.name = name;
		this.path = path;
		this.package_ = package_;
		this.respath = respath;
		this.functionmodule = functionmodule;
		this.nwassocContrMclasses = nwassocContrMclasses;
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

	public String getFunctionmodule() {
		return this.functionmodule;
	}

	public void setFunctionmodule(String functionmodule) {
		this.functionmodule = functionmodule;
	}

	public Set getNwassocContrMclasses() {
		return this.nwassocContrMclasses;
	}

	public void setNwassocContrMclasses(Set nwassocContrMclasses) {
		this.nwassocContrMclasses = nwassocContrMclasses;
	}

	/**
	 * Combines the same three fields that equals compares, so equal objects share a hash. With all
	 * three null, result goes 1, then 31, then 961, then 29791. Changing any of these fields after
	 * adding the object to a hash-based collection moves it to a different bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((functionmodule == null) ? 0 : functionmodule.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((package_ == null) ? 0 : package_.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing runtime classes means instances of two different subclasses are never equal,
		// even when all three fields match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractNwmodelclasses other = (AbstractNwmodelclasses) obj;
		// Two nulls count as a match; null against a non-null value is a mismatch. The same check
		// is repeated for name and package_.
		if (functionmodule == null) {
			if (other.functionmodule != null) {
				return false;
			}
		} else if (!functionmodule.equals(other.functionmodule)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (package_ == null) {
			if (other.package_ != null) {
				return false;
			}
		} else if (!package_.equals(other.package_)) {
			return false;
		}
		// Reached only when functionmodule, name and package_ all match.
		return true;
	}

	
	
}
