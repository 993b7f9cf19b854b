package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNwassocContrContr.
 */
public class NwassocContrContr extends AbstractNwassocContrContr implements Serializable {

    /** default constructor */
    public NwassocContrContr() {
    }
}
