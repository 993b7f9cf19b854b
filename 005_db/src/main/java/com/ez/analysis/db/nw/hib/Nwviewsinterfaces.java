/*
 * Serializable entity whose three constructors only forward to AbstractNwviewsinterfaces: the
 * minimal one takes the id, an Nwcomponents and a name, and the full one also takes package_ and
 * type.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

public class Nwviewsinterfaces  extends AbstractNwviewsinterfaces implements Serializable {


    // Constructors

    /** default constructor */
    public Nwviewsinterfaces() {
    }

    
    /** minimal constructor */
    public Nwviewsinterfaces(Integer id, Nwcomponents nwcomponents, String name) {
        super(id, nwcomponents, name);
        
    }
 
    /** full constructor */
    public Nwviewsinterfaces(Integer id, Nwcomponents nwcomponents, String name, String package_, String type) {
        super(id, nwcomponents, name, package_, type);
        
    }
    
   
}
