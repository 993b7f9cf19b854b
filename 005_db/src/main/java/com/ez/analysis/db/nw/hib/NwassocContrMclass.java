package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNwassocContrMclass.
 */
public class NwassocContrMclass extends AbstractNwassocContrMclass implements Serializable {

    /** default constructor */
    public NwassocContrMclass() {
    }
}
