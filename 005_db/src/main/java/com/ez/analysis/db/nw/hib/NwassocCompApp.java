package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Mapped class; state and accessors live in AbstractNwassocCompApp.
 */
public class NwassocCompApp extends AbstractNwassocCompApp implements Serializable {

    /** default constructor */
    public NwassocCompApp() {
    }
}
