/*
 * Serializable entity whose three constructors only forward to AbstractNwproperties: the minimal
 * one takes the id, an Nwapplications and a name, and the full one also takes a value.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

public class Nwproperties  extends AbstractNwproperties implements Serializable {


    // Constructors

    /** default constructor */
    public Nwproperties() {
    }

    
    /** minimal constructor */
    public Nwproperties(Integer id, Nwapplications nwapplications, String name) {
        super(id, nwapplications, name);
        
    }
 
    /** full constructor */
    public Nwproperties(Integer id, Nwapplications nwapplications, String name, String value) {
        super(id, nwapplications, name, value);
        
    }
    
   
}
