package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNwcomponents.
 */
public class Nwcomponents extends AbstractNwcomponents implements Serializable {

    /** default constructor */
    public Nwcomponents() {
    }
}
