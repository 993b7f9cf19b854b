package com.ez.analysis.db.utils;

import java.util.Set;

/**
 * Error of a database operation. Unchecked; its type tells the callers the reasons they handle.
 */
public class DbException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** No connection or session to the database. */
    public static final int CONNECTION_BROKEN = 1;

    /** The project (or the scope of an analysis) is not in the database. */
    public static final int PROJECT_NOT_BUILD = 2;

    /** The keyword is used by annotations and cannot be deleted. */
    public static final int KEYWORD_HAS_ANNOTATIONS = 3;

    /** The user wrote annotations and cannot be deleted. */
    public static final int USER_HAS_ANNOTATIONS = 4;

    /** The object could not be saved. */
    public static final int OBJECT_NOT_SAVED = 5;

    private final int type;

    /** The objects the error is about (for example the keywords that were not deleted). */
    private Set details;

    public DbException(String message) {
        this(message, null, 0);
    }

    public DbException(Throwable cause) {
        this(cause == null ? null : cause.getMessage(), cause, 0);
    }

    public DbException(String message, Throwable cause) {
        this(message, cause, 0);
    }

    public DbException(String message, Throwable cause, int type) {
        super(message, cause);
        this.type = type;
    }

    /**
     * @return one of the constants of this class, 0 when none applies
     */
    public int getType() {
        return type;
    }

    public Set getDetails() {
        return details;
    }

    public void setDetails(Set details) {
        this.details = details;
    }
}
