/*
 * Holds the root record that ties a Projects entry to nine raw Sets of related items: controllers,
 * applications, model classes, components and five kinds of association between them. Each
 * association class in this package keeps an NwWebdynpro reference, and these sets are named after
 * those classes. Every set starts as an empty HashSet, so the getters return a non-null set unless
 * a constructor or setter stores null. The class has no logic beyond field access.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractNwWebdynpro implements Serializable {


     private Integer id;
     private Projects projects;
     /**
      * An initial capacity of 0 keeps unused sets small; the HashSet grows on the first add.
      */
     private Set nwcontrollerses = new HashSet(0);
     private Set nwassocCompContrs = new HashSet(0);
     private Set nwapplicationses = new HashSet(0);
     private Set nwassocContrContrs = new HashSet(0);
     private Set nwassocCompComps = new HashSet(0);
     private Set nwassocCompApps = new HashSet(0);
     private Set nwassocContrMclasses = new HashSet(0);
     private Set nwmodelclasseses = new HashSet(0);
     private Set nwcomponentses = new HashSet(0);

     
    public AbstractNwWebdynpro() {
    }

	
    /**
     * Sets only id and projects; the nine sets keep their empty defaults.
     */
    public AbstractNwWebdynpro(Integer id, Projects projects) {
        this.id = id;
        this.projects = projects;
    }
    /**
     * Stores each passed set reference as it is, without copying, so later changes by the caller
     * show through the getters; a null argument replaces the empty default with null.
     */
    public AbstractNwWebdynpro(Integer id, Projects projects, Set nwcontrollerses, Set nwassocCompContrs, Set nwapplicationses, Set nwassocContrContrs, Set nwassocCompComps, Set nwassocCompApps, Set nwassocContrMclasses, Set nwmodelclasseses, Set nwcomponentses) {
       this.id = id;
       this.projects = projects;
       this.nwcontrollerses = nwcontrollerses;
       this.nwassocCompContrs = nwassocCompContrs;
       this.nwapplicationses = nwapplicationses;
       this.nwassocContrContrs = nwassocContrContrs;
       this.nwassocCompComps = nwassocCompComps;
       this.nwassocCompApps = nwassocCompApps;
       this.nwassocContrMclasses = nwassocContrMclasses;
       this.nwmodelclasseses = nwmodelclasseses;
       this.nwcomponentses = nwcomponentses;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public Projects getProjects() {
        return this.projects;
    }
    
    public void setProjects(Projects projects) {
        this.projects = projects;
    }
    /**
     * Returns the live set, so adding to it changes this object's state.
     */
    public Set getNwcontrollerses() {
        return this.nwcontrollerses;
    }
    
    /**
     * Each setter replaces the whole set reference instead of merging into the current contents.
     */
    public void setNwcontrollerses(Set nwcontrollerses) {
        this.nwcontrollerses = nwcontrollerses;
    }
    public Set getNwassocCompContrs() {
        return this.nwassocCompContrs;
    }
    
    public void setNwassocCompContrs(Set nwassocCompContrs) {
        this.nwassocCompContrs = nwassocCompContrs;
    }
    public Set getNwapplicationses() {
        return this.nwapplicationses;
    }
    
    public void setNwapplicationses(Set nwapplicationses) {
        this.nwapplicationses = nwapplicationses;
    }
    public Set getNwassocContrContrs() {
        return this.nwassocContrContrs;
    }
    
    public void setNwassocContrContrs(Set nwassocContrContrs) {
        this.nwassocContrContrs = nwassocContrContrs;
    }
    public Set getNwassocCompComps() {
        return this.nwassocCompComps;
    }
    
    public void setNwassocCompComps(Set nwassocCompComps) {
        this.nwassocCompComps = nwassocCompComps;
    }
    public Set getNwassocCompApps() {
        return this.nwassocCompApps;
    }
    
    public void setNwassocCompApps(Set nwassocCompApps) {
        this.nwassocCompApps = nwassocCompApps;
    }
    public Set getNwassocContrMclasses() {
        return this.nwassocContrMclasses;
    }
    
    public void setNwassocContrMclasses(Set nwassocContrMclasses) {
        this.nwassocContrMclasses = nwassocContrMclasses;
    }
    public Set getNwmodelclasseses() {
        return this.nwmodelclasseses;
    }
    
    public void setNwmodelclasseses(Set nwmodelclasseses) {
        this.nwmodelclasseses = nwmodelclasseses;
    }
    public Set getNwcomponentses() {
        return this.nwcomponentses;
    }
    
    public void setNwcomponentses(Set nwcomponentses) {
        this.nwcomponentses = nwcomponentses;
    }
}
