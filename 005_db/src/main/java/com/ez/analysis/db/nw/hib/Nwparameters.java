/*
 * Serializable entity whose three constructors only forward to AbstractNwparameters: the minimal
 * one takes the id, an Nweventsmethods and a name, and the full one also takes package_ and
 * modelname.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

public class Nwparameters  extends AbstractNwparameters implements Serializable {


    // Constructors

    /** default constructor */
    public Nwparameters() {
    }

    
    /** minimal constructor */
    public Nwparameters(Integer id, Nweventsmethods nweventsmethods, String name) {
        super(id, nweventsmethods, name);
        
    }
 
    /** full constructor */
    public Nwparameters(Integer id, Nweventsmethods nweventsmethods, String name, String package_, String modelname) {
        super(id, nweventsmethods, name, package_, modelname);
        
    }
    
   
}
