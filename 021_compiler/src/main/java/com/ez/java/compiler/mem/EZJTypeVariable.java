/*
 * Models a generic type parameter as a name plus a list of bound references. It reports itself as
 * a type variable and is never accessible. A substitution check passes only against another type
 * variable whose bounds are empty, or one of whose resolved bounds matches one of this variable's
 * resolved bounds.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

import java.util.List;

/**
 * 
 * This class represents types like ArrayList:T.
 * 
 */
public class EZJTypeVariable extends EZJReferable {

	/**
	 * Constructor.
	 * 
	 * @param repo
	 * @param name
	 * @param file
	 */
	public EZJTypeVariable(final EZJRepository repo, final String name, final EZJFile file) {
		// The bounds start as an empty list from the field initializer, so a new variable has no
		// bounds until setBounds is called.
		super(repo, file);
		this.name = name;
	}

	/**
	 * Get type bounds.
	 * 
	 * @return - the type bounds.
	 */
	public EZJReferenceList getBounds() {
		return typeBounds;
	}

	/**
	 * Set type bounds.
	 * 
	 * @param typeBounds - the type bounds.
	 */
	public void setBounds(EZJReferenceList typeBounds) {
		this.typeBounds = typeBounds;
	}

	/**
	 * Get the name.
	 * 
	 * @return - the name.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Set the name.
	 * 
	 * @param name - the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return getName();
	}

	@Override
	public EZJReferableKind getReferableKind() {
		return EZJReferableKind.TYPE_VARIABLE;
	}

	@Override
	public int hashCode() {
		// The hash uses only the name, so variables with equal names but different bounds hash
		// alike, and calling setName changes the hash.
		return name.hashCode();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Renders as the name, a space and a colon, then the bounds list's own text.
		buffer.append(name).append(" :");
		buffer.append(typeBounds);
		return buffer.toString();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// ...other methods
	// /////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isAccessible(EZJPackage caller, EZJStructure structure) {
		return false;
	}

	@Override
	public boolean isValidSubstituteFor(EZJReferable referable) {
		// A referable of any other kind is never a valid target and falls through to false.
		if (EZJReferableKind.TYPE_VARIABLE == referable.getReferableKind()) {
			final EZJTypeVariable type = (EZJTypeVariable) referable;
			final List<EZJReference> otherBounds = type.getBounds().get();
			// A target with no bounds accepts this variable, even if this variable has no bounds
			// either.
			if (otherBounds.isEmpty()) {
				return true;
			}
			// Otherwise one pair is enough: a resolved bound of this variable that substitutes for
			// a resolved TYPE_BOUND bound of the target; with no own bounds the loop does nothing
			// and false is returned.
			for (EZJReference myBound : typeBounds.get()) {
				if (myBound.resolved()) {
					for (EZJReference otherBound : otherBounds) {
						if (otherBound.resolved() && EZJReferenceContext.TYPE_BOUND == otherBound.getContext()) {
							if (myBound.getReferable().isValidSubstituteFor(otherBound.getReferable())) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// ...members
	// /////////////////////////////////////////////////////////////////////////////////////////

	private String name = null;
	private EZJReferenceList typeBounds = new EZJReferenceList();
	
	public final static String COPYRIGHT = "\n\n" + //
			"Licensed Materials - Property of Sample Vendor\n" + //
			"5737-B16\n" + //
			"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
			"restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

}
