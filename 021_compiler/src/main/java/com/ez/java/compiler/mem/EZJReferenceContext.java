package com.ez.java.compiler.mem;

/**
 * This enum represents the contexts in which a reference can be used.
 */
public enum EZJReferenceContext {
	THIS,
	SUPER,
	IMPLEMENTATION,
	EXTENSION,
	TYPE_BOUND,
	TYPE_INVOCATION,
	NAME_INVOCATION,
	FUNCTION_CALL,
	ONDEMAND_IMPORT,
	ONDEMAND_STATIC_IMPORT,
	SINGLE_IMPORT,
	SINGLE_STATIC_IMPORT;
	
	/**
	 * This method is used to determine if the context is an on demand
	 * import, either static or non-static.
	 *
	 * @return True if one of the on demand import types; otherwise false
	 */
	public boolean isOnDemandImport() {
		if (EZJReferenceContext.ONDEMAND_STATIC_IMPORT 	== this ||
			EZJReferenceContext.ONDEMAND_IMPORT 		== this) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * This method is used to determine if the context is a static import
	 * statement.
	 *
	 * @return assuming the reference is a single/ondemand import whether it is
	 * 	using a static or non-static nature.
	 */
	public boolean isStaticImport() {
		// This is false for every non-import context, as well as for non-static imports.
		if (EZJReferenceContext.ONDEMAND_STATIC_IMPORT 	== this ||
			EZJReferenceContext.SINGLE_STATIC_IMPORT 	== this) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isImport() {
		switch (this) {
		case ONDEMAND_IMPORT:
		case ONDEMAND_STATIC_IMPORT:
		case SINGLE_IMPORT:
		case SINGLE_STATIC_IMPORT: {
			return true;
		}
		default: {
			return false;
		}
		}
	}

	
	/**
	 * Ordinals follow declaration order. Inserting or reordering constants changes which context
	 * an ordinal stored earlier maps back to.
	 */
	public static EZJReferenceContext fromOrdinal(int i) {
		EZJReferenceContext[] values = EZJReferenceContext.values();
		if ((i >= 0) && (i < values.length)) {
			return values[i];
		} else {
			// Rejects negative ordinals and ordinals at or beyond the number of constants.
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
	}
}
