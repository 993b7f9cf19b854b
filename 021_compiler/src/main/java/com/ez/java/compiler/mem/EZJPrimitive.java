/*
 * Wraps one EZJPrimitiveKind as a referable with no repository and no file. Its name and full name
 * are the lower-cased constant name of that kind. It is accessible from anywhere and substitutes
 * only for primitives and type variables.
 */
package com.ez.java.compiler.mem;

/**
 * This class represents a primitive Java type.
 */
public class EZJPrimitive extends EZJReferable {
	public static final String COPYRIGHT =
	    "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private EZJPrimitiveKind primitiveKind;
	
	
	public EZJPrimitive(EZJPrimitiveKind primitiveKind) {
		super(null, null);
		this.primitiveKind = primitiveKind;
	}

	
	/** {@inheritDoc} */
	public EZJReferableKind getReferableKind() {
		return EZJReferableKind.PRIMITIVE;
	}

	
	/** {@inheritDoc} */
	@Override
	public String getName() {
		// For example, INT gives "int" and VOID gives "void".
		return primitiveKind.name().toLowerCase();
	}
	
	
	public String getFullName() {
		return this.getName();
	}

	
	public boolean isAccessible(EZJPackage invocationPackage, EZJStructure invocationStructure) {
		return true;
	}
	

	/** {@inheritDoc} */
	public boolean isValidSubstituteFor(EZJReferable other) {
		// The primitive kinds themselves are not compared, so a BOOLEAN primitive passes as a
		// substitute for an INT one.
		EZJReferableKind kind = other.getReferableKind();
		if ((EZJReferableKind.PRIMITIVE != kind) &&
			(EZJReferableKind.TYPE_VARIABLE != kind)) {
			return false;
		} else {
			return true;
		}
	}
}
