package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNweventsmethods.
 */
public class Nweventsmethods extends AbstractNweventsmethods implements Serializable {

    /** default constructor */
    public Nweventsmethods() {
    }
}
