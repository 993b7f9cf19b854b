/*
 * Contract for a transaction that is begun, voted on for commit or rollback, and then ended.
 */
package com.ez.ezdao.transaction;

public interface LocalTransaction {
    void beginTransaction();
    void endTransaction();
    void voteCommit();
    void voteRollback();
}
