/*
 * Records a directed link between two Nwcontrollers, a from side and a to side, inside one
 * NwWebdynpro, with its own id.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

public abstract class AbstractNwassocContrContr implements Serializable {
    private Integer id;
    private Nwcontrollers nwcontrollersByIdto;
    private NwWebdynpro nwWebdynpro;
    private Nwcontrollers nwcontrollersByIdfrom;

    public AbstractNwassocContrContr() {
    }

    /**
     * The to controller comes first and the from controller last in the argument list, so passing
     * them in reading order stores the link backwards.
     */
    public AbstractNwassocContrContr(Integer id, Nwcontrollers nwcontrollersByIdto, NwWebdynpro nwWebdynpro, Nwcontrollers nwcontrollersByIdfrom) {
        this.id = id;
        this.nwcontrollersByIdto = nwcontrollersByIdto;
        this.nwWebdynpro = nwWebdynpro;
        this.nwcontrollersByIdfrom = nwcontrollersByIdfrom;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public Nwcontrollers getNwcontrollersByIdto() {
        return this.nwcontrollersByIdto;
    }
    
    public void setNwcontrollersByIdto(Nwcontrollers nwcontrollersByIdto) {
        this.nwcontrollersByIdto = nwcontrollersByIdto;
    }
    public NwWebdynpro getNwWebdynpro() {
        return this.nwWebdynpro;
    }
    
    public void setNwWebdynpro(NwWebdynpro nwWebdynpro) {
        this.nwWebdynpro = nwWebdynpro;
    }
    /**
     * This is the source end of the link, set only through this setter or the last constructor
     * argument.
     */
    public Nwcontrollers getNwcontrollersByIdfrom() {
        return this.nwcontrollersByIdfrom;
    }
    
    public void setNwcontrollersByIdfrom(Nwcontrollers nwcontrollersByIdfrom) {
        this.nwcontrollersByIdfrom = nwcontrollersByIdfrom;
    }
}
