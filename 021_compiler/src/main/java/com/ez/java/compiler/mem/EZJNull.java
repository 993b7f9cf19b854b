/*
 * Models the type of the null literal as a referable with no repository and no file. It reports
 * NULL_TYPE as both its type kind and its referable kind, names itself "null", and is accessible
 * from anywhere.
 */
package com.ez.java.compiler.mem;

/**
 * This class represents the null type.
 */
public class EZJNull extends EZJReferable {
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    
    
    public EZJNull() {
        super(null, null);
    }
    
    
    public EZJTypeKind getTypeKind() {
        return EZJTypeKind.NULL_TYPE;
    }

    
    /** {@inheritDoc} */
    public EZJReferableKind getReferableKind() {
        return EZJReferableKind.NULL_TYPE;
    }

    
    /** {@inheritDoc} */
    @Override
    public Object getId() {
        // The id is fixed at 0, and setId ignores its argument, so callers cannot change it.
        return 0;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public void setId(Object aId) {
    }

    
    /** {@inheritDoc} */
    @Override
    public String getName() {
        return "null";
    }
    
    
    public String getFullName() {
        return "null";
    }

    
    /** {@inheritDoc} */
    public boolean isAccessible(EZJPackage invocationPackage, EZJStructure invocationStructure) {
        return true;
    }

    
    /** {@inheritDoc} */
    @Override
    public boolean isValidSubstituteFor(EZJReferable other) {
        // Returns true for every referable, primitives included, because the argument is never
        // examined.
        return true;
    }
}
