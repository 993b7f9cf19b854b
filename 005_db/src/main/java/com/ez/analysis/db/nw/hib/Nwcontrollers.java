package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNwcontrollers.
 */
public class Nwcontrollers extends AbstractNwcontrollers implements Serializable {

    /** default constructor */
    public Nwcontrollers() {
    }
}
