/*
 * Serializable project entity whose constructors only forward to AbstractProjects; it adds no
 * logic of its own.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.Set;

public class Projects  extends AbstractProjects implements Serializable {

	public static final String COPYRIGHT = "\n"
		+ "\n"
		+ "Licensed Materials - Property of Acme Ltd.\n"
		+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
		+ "\n";
		
    // Constructors

    /** default constructor */
    public Projects() {
    }

	/** minimal constructor */
    public Projects(Integer id, String name, Integer type) {
        // The minimal form sets only id, name and type; path, ip and the five associated sets are
        // not passed to the superclass.
        super(id, name, type);        
    }
    
    /** full constructor */
    public Projects(Integer id, String name, String path, String ip, Integer type, Set nwWebdynpros, Set componentRegistries, Set resourceses, Set phantoms, Set fileses) {
        // The arguments go to the superclass in the order given, with the five Set arguments at
        // the end.
        super(id, name, path, ip, type, nwWebdynpros, componentRegistries, resourceses, phantoms, fileses);        
    }
   
}
