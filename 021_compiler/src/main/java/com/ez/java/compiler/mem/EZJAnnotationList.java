package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The <code>EZJAnnotationList</code> manages a list of annotation.</p>
 */
public class EZJAnnotationList {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private List<EZJAnnotation> annotations = new ArrayList<>();
	
	/**
	 * <p>Gets the list of annotation.</p>
	 * 
	 * @return The list of annotation
	 */
	public List<EZJAnnotation> get() {
		// This returns a copy, so changing the result leaves this list as it is, and only add
		// appends to it.
		return new ArrayList<>(annotations);
	}

	/**
	 * <p>Sets the list of annotation for this EZJAnnotationList.</p>
	 * 
	 * @param annotations
	 * 				 The list of annotation
	 */
	public void set(List<EZJAnnotation> annotations) {
		// The argument is copied, so later changes to the caller's list are not seen here, and a
		// null list throws NullPointerException.
		List<EZJAnnotation> values = new ArrayList<>(annotations);
		this.annotations = values;
	}
	
	/**
	 * <p>Adds the annotation for this EZJAnnotationList.</p>
	 * 
	 * @param value
	 * 				 The annotation
	 */
	public void add(EZJAnnotation value) {
		this.annotations.add(value);
	}

	/**
	 * <p>Indicates whether the list of annotation maintained by this
	 * EZJAnnotationList is empty.</p>
	 * 
	 * @return true - if the list of annotation is empty.
	 * 				 false - if the list of annotation is not empty
	 */
	public boolean isEmpty() {
		return this.annotations.isEmpty();
	}
	
	@Override 
	public String toString() {
		return annotations.toString();
	}
}
