package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNwmodelclasses.
 */
public class Nwmodelclasses extends AbstractNwmodelclasses implements Serializable {

    /** default constructor */
    public Nwmodelclasses() {
    }
}
