package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is a class holder. It creates a hierarchy with other packages.
 */
public class EZJPackage extends EZJReferable implements Comparable<EZJPackage> {
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    private String name;
    private String qualifiedName;
    private EZJPackage parent;
    private boolean isDefaultBool = false;

    public static final String DEFAULT_VALUE = "@";

    /**
     * Child packages are keyed by simple name and kept sorted by it. Adding a second child with
     * the same name replaces the first.
     */
    private Map<String, EZJPackage> packages = new TreeMap<String, EZJPackage>();

    private EZJStructureList structures = new EZJStructureList();


    /**
     * Constructs a <code>EZJPackage</code> instance and registers it with
     * its parent package, if any.
     *
     * @param repository
     *            This is the repository the package resides within.
     * @param name
     *            The name of the package.
     * @param parent
     * 			  This is the package which contains this package.
     */
    public EZJPackage(EZJRepository repository, String name, EZJPackage parent) {
        // Packages have no declaring file.
        super(repository, null);
        // The name must be assigned before registering with the parent, because the parent's map
        // is keyed by getName().
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            // A package with a null parent is a root and is registered nowhere.
            parent.addPackage(this);
        }
    }


    /** {@inheritDoc} */
    public EZJReferableKind getReferableKind() {
        return EZJReferableKind.PACKAGE;
    }


    /** {@inheritDoc} */
    public boolean isAccessible(EZJPackage invocationPackage, EZJStructure invocationStructure) {
        return true; // A package is always accessible
    }


    /**
     * Checks whether this package is the default package.
     *
     * @return True if this is the default package, false otherwise.
     */
    public boolean isDefault() {
        return isDefaultBool;
    }


    /**
     * Sets this package as the default package.
     *
     * @param newValue
     *            True if this is to be set as the default package,
     *            false otherwise.
     */
    public void setDefault(boolean newValue) {
        isDefaultBool = newValue;
    }


    /** {@inheritDoc} */
    @Override
    public boolean isValidSubstituteFor(EZJReferable other) {
        if (EZJReferableKind.PACKAGE == other.getReferableKind()) {
            return true;
        }

        return false;
    }


    /**
     * Retrieves the name of this <code>EZJPackage</code>.
     *
     * @return The name of this package.
     */
    @Override
    public String getName() {
        return name;
    }

    
    /** {@inheritDoc} */
    @Override
    public void setId(Object id) {
        // A package counts as persistent exactly when it has a non-null id.
        this.id = id;
        this.isPersistent = (id != null);
    }

    
    /**
     * Renaming does not re-key the entry in the parent's map, so a lookup there by the new name
     * misses.
     */
    public void setName(String name) {
    	this.name = name;
    }

    
    /**
     * Retrieves all the packages contained and nested in this package.
     *
     * @return A <code>List</code> object containing all the packages
     * 			which this package holds.
     */
    public List<EZJPackage> getPackages() {
        // Returns a copy in name order. Changes to the list do not affect this package.
        return new ArrayList<EZJPackage>(packages.values());
    }


    /**
     * Finds the package with the specified name if one exists within
     * <code> EZJPackage </code>.
     *
     * @param name
     *            The name of the package being searched for.
     * @return If the package exists, the package itself will be returned. If
     *         no such package exists, null will be returned.
     */
    public EZJPackage getPackageByName(String name) {
        return packages.get(name);
    }


    /**
     * Adds a package to this <code> EZJPackage </code>
     *
     * @param packge
     *            The <code> EZJPackage </code> which is to be added to this
     *            <code> EZJPackage </code>.
     */
    public void addPackage(EZJPackage packge) {
        // The child is not given this package as its parent. Only the constructor links both
        // directions.
        packages.put(packge.getName(), packge);
    }


    /**
     * Retrieves the structures contained by this package.
     *
     * @return A <code>EZJStructureList</code> object containing all the
     * 			structures which this package holds.
     */
    public EZJStructureList getStructures() {
        // Returns the live list, so callers add structures to this package through it.
        return structures;
    }


    /**
     * Creates a qualified name for this package.
     *
     * @return The qualified name for this package.
     */
    public String getQualifiedName() {
        // Recomputed on every call so that renames and reparenting show up. For example, "java"
        // under "util" under a root "com" gives "com.util.java". A root gives its own name alone.
        qualifiedName = (this.parent != null) ? this.parent.getQualifiedName() + "." : "";
        qualifiedName += name;
        
        return qualifiedName;
    }
    
    
    /**
     * Retrieves the parent package of this package.
     *
     * @return The parent package.
     */
    public EZJPackage getParent() {
        return this.parent;
    }

    
    /**
     * Only the parent reference changes. The package stays in the old parent's map and is not
     * added to the new one.
     */
    public void setParent(EZJPackage parent) {
    	this.parent = parent;
    }

    
    /**
     * Compares the qualified name of this package to the qualified name of another package
     */
    public int compareTo(EZJPackage pckg) {
        // Ordering and equality both use the qualified name, so they agree.
        return this.getQualifiedName().compareTo(pckg.getQualifiedName());
    }


    /** {@inheritDoc} */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof EZJPackage)) {
            return false;
        }

        EZJPackage pckg = (EZJPackage) o;

        // Two distinct instances with the same qualified name are equal.
        if (!this.getQualifiedName().equals(pckg.getQualifiedName())) {
            return false;
        }

        return true;
    }


    /** {@inheritDoc} */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("package:("); //$NON-NLS-1$
        buffer.append("name=").append(name).append(","); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("Qname=").append(this.getQualifiedName()).append(","); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("packages=["); //$NON-NLS-1$
        for (EZJPackage pckg : packages.values()) {
            buffer.append(pckg.getName()).append(","); //$NON-NLS-1$
        }
        buffer.append("],"); //$NON-NLS-1$
        buffer.append("structures=["); //$NON-NLS-1$
        for (EZJStructure structure : structures.get()) {
            buffer.append(structure.getName()).append(","); //$NON-NLS-1$
        }
        buffer.append("])"); //$NON-NLS-1$

        return buffer.toString();
    }
}
