package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNwassocCompComp.
 */
public class NwassocCompComp extends AbstractNwassocCompComp implements Serializable {

    /** default constructor */
    public NwassocCompComp() {
    }
}
