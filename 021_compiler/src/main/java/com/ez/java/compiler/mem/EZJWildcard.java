/*
 * Models a wildcard type argument whose only data are an upper and a lower bound reference, and
 * both are null until set. Its name is always a question mark. It is never accessible, and it is a
 * valid substitute for any referable without either bound being inspected.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * Represents a wildcard type argument with optional upper and lower bounds.
 */
public class EZJWildcard extends EZJReferable {

	/**
	 * Constructor.
	 * 
	 * @param repo
	 * @param file
	 */
	public EZJWildcard(EZJRepository repo, EZJFile file) {
		super(repo, file);
	}

	/**
	 * Get upper bound.
	 * 
	 * @return
	 */
	public EZJReference getUpperBound() {
		return upperBound;
	}

	/**
	 * Set the upper bound.
	 * 
	 * @param upper
	 */
	public void setUpperBound(final EZJReference upper) {
		this.upperBound = upper;
	}

	/**
	 * Get the lower bound.
	 * 
	 * @return
	 */
	public EZJReference getLowerBound() {
		return lowerBound;
	}

	/**
	 * Set the lower bound.
	 * 
	 * @param lower
	 */
	public void setLowerBound(final EZJReference lower) {
		this.lowerBound = lower;
	}

	@Override
	public EZJReferableKind getReferableKind() {
		return EZJReferableKind.WILDCARD;
	}

	@Override
	public String getName() {
		return "?";
	}

	public String getFullName() {
		// Both bounds are appended through StringBuilder.append(Object), so an unset bound shows
		// as the text null, and a wildcard with no bounds yields "?nullnull".
		return (new StringBuilder(this.getName())).append(this.upperBound).append(this.lowerBound).toString();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("wc[");
		// Each bound gets its own labelled angle brackets, for example
		// wc[<upper:null><lower:null>] when neither bound is set.
		buffer.append("<upper:").append(upperBound).append(">");
		buffer.append("<lower:").append(lowerBound).append(">");
		buffer.append("]");
		return buffer.toString();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// ...other methods
	// ///////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isAccessible(EZJPackage caller, EZJStructure structure) {
		return false;
	}

	@Override
	public boolean isValidSubstituteFor(EZJReferable referable) {
		// Returns true for any argument, including null, because the parameter is never read.
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// ...members
	// ///////////////////////////////////////////////////////////////////////////////////

	private EZJReference upperBound = null;
	private EZJReference lowerBound = null;
	
	public final static String COPYRIGHT = "\n\n" + //
			"Licensed Materials - Property of Sample Vendor\n" + //
			"5737-B16\n" + //
			"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
			"restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

}
