/*
 * Underlying transaction operations that NestedLocalTransaction drives in order: begin, commit or
 * rollback, then end.
 */
package com.ez.ezdao.transaction;

public interface SqlTransaction {
    void beginTransaction();

    void endTransaction();

    void commit();

    void rollback();
}
