/*
 * Holds one application record owned by an NwWebdynpro: its name, path, package, resource path,
 * interface name and package, startup plug, and two raw Sets for properties and
 * component-application associations. Both sets start empty. Access is through plain getters and
 * setters with no validation.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractNwapplications implements Serializable {
    private Integer id;
    private NwWebdynpro nwWebdynpro;
    private String name;
    private String path;
    /**
     * Has a trailing underscore because package is a reserved word in Java.
     */
    private String package_;
    private String respath;
    private String interfacename;
    private String interfacepackage;
    private String startupplug;
    private Set nwpropertieses = new HashSet(0);
    /**
     * Named to pair with AbstractNwassocCompApp, whose instances each hold one Nwapplications
     * reference.
     */
    private Set nwassocCompApps = new HashSet(0);

    public AbstractNwapplications() {
    }

    /**
     * Sets only id, owner and name; the six other strings stay null and both sets stay empty.
     */
    public AbstractNwapplications(Integer id, NwWebdynpro nwWebdynpro, String name) {
        this.id = id;
        this.nwWebdynpro = nwWebdynpro;
        this.name = name;
    }
    
    /**
     * Stores the passed sets as they are, so a null argument replaces the empty default and the
     * caller's later changes show through the getters.
     */
    public AbstractNwapplications(Integer id, NwWebdynpro nwWebdynpro, String name, String path, String package_, String respath, String interfacename, String interfacepackage, String startupplug, Set nwpropertieses, Set nwassocCompApps) {
        this.id = id;
        this.nwWebdynpro = nwWebdynpro;
        this.name = name;
        this.path = path;
        this.package_ = package_;
        this.respath = respath;
        this.interfacename = interfacename;
        this.interfacepackage = interfacepackage;
        this.startupplug = startupplug;
        this.nwpropertieses = nwpropertieses;
        this.nwassocCompApps = nwassocCompApps;
    }
   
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
    public String getStartupplug() {
        return this.startupplug;
    }
    
    public void setStartupplug(String startupplug) {
        this.startupplug = startupplug;
    }
    /**
     * Returns the live set, not a copy.
     */
    public Set getNwpropertieses() {
        return this.nwpropertieses;
    }
    
    public void setNwpropertieses(Set nwpropertieses) {
        this.nwpropertieses = nwpropertieses;
    }
    public Set getNwassocCompApps() {
        return this.nwassocCompApps;
    }
    
    /**
     * Replaces the whole set reference instead of adding to the current one.
     */
    public void setNwassocCompApps(Set nwassocCompApps) {
        this.nwassocCompApps = nwassocCompApps;
    }
}
