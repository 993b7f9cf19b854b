package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNwassocCompContr.
 */
public class NwassocCompContr extends AbstractNwassocCompContr implements Serializable {

    /** default constructor */
    public NwassocCompContr() {
    }
}
