package com.ez.report.application.model;

/**
 * Represents if the user knows if his project has UCMDB state enabled or he's
 * not sure about this.
 */
public enum UCMDBStateCertainty {
    /**
     * NOT_SURE is for a user who does not know whether UCMDB state is enabled.
     */
    IS_UCMDB, NOT_UCMDB, NOT_SURE
}
