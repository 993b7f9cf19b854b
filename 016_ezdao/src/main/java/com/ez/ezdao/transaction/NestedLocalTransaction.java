/*
 * Lays nested begin and end calls over one SqlTransaction. A stack holds one vote record per open
 * level. Only the outermost begin starts the underlying transaction, and only the matching last
 * end commits or rolls it back. Each end pops a level and ORs its votes into the parent, so a
 * rollback vote at any depth wins over commit votes. Calls must be paired, because an end with no
 * open level throws.
 */
package com.ez.ezdao.transaction;

import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NestedLocalTransaction implements LocalTransaction {

    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd\n5737-B16\n\u00c2\u00a9 Copyright Acme Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

    private final static Logger logger = LoggerFactory.getLogger(NestedLocalTransaction.class);
    private SqlTransaction impl;
    /**
     * Holds one entry per open level, and its size is the current nesting depth returned by
     * getLevel.
     */
    private Stack<TransactionLocalInfo> tranStack;
    // 事务是否已提交过
    private boolean commited;
    // 事务是否已回滚过
    private boolean rollbacked;

    public NestedLocalTransaction(SqlTransaction impl) {
        this.impl = impl;
        this.tranStack = new Stack<TransactionLocalInfo>();
        this.commited = false;
        this.rollbacked = false;
    }

    /**
     * <p>
     * 开始事务
     */
    @Override
    public void beginTransaction() {
        if (tranStack.empty()) {
            // A new outermost transaction resets both flags, so isCommited and isRollbacked
            // describe only the latest one.
            commited = false;
            rollbacked = false;
            impl.beginTransaction();
            tranStack.push(new TransactionLocalInfo());
        } else {
            tranStack.push(new TransactionLocalInfo());
            logger.debug("Nested transaction, only increase level.");
        }
    }

    /**
     * <p>
     * 结束事务
     */
    @Override
    public void endTransaction() {
        if (tranStack.empty())
            throw new TransactionException("Unexpected call to "
                                                   + "endTransaction()."); //$NON-NLS-1$
        TransactionLocalInfo li = tranStack.pop();
        // A nested level ended without any vote counts as a rollback vote. For example, with
        // begin, begin, end and no vote, the inner level is marked for rollback and merged into
        // the outer level. A later voteCommit on the outer level still ends in rollback, because
        // rollback is checked first.
        if (!tranStack.empty() && !li.mustCommit && !li.mustRollback) {
            li.mustRollback = true;
            logger.debug("Neither rollback nor commit voted for nested transaction, transaction is marked for rollback.");
        }
        // The merge runs after the pop, so the popped level's votes reach its parent. For the
        // outermost level there is no parent, and its record is passed on unchanged.
        mergeTransactionState(li);
        if (tranStack.empty()) {
            logger.debug("Ending transaction...");
            doEndTransaction(li);
        } else {
            logger.debug("Nested transaction, only decrease level.");
        }
    }

    /**
     * <p>
     * 通知事务可以提交
     */
    @Override
    public void voteCommit() {
        logger.debug("Commit voted.");
        // Marks only the innermost open level. peek throws EmptyStackException if no transaction
        // has begun.
        TransactionLocalInfo li = tranStack.peek();
        li.mustCommit = true;
    }

    /**
     * <p>
     * 通知事务必须回滚， 如在嵌套的事务中出现异常， 需要调用此方法通知外层事务
     */
    @Override
    public void voteRollback() {
        logger.debug("Rollback voted.");
        TransactionLocalInfo li = tranStack.peek();
        li.mustRollback = true;
    }

    /**
     * <p>
     * 获取当前的事务层级
     * 
     * @return 当前的事务层级
     */
    public int getLevel() {
        return tranStack.size();
    }

    boolean isCommited() {
        return this.commited;
    }

    boolean isRollbacked() {
        return this.rollbacked;
    }

    /*************************************************************
     ******************** 私有方法 Start ************************
     *************************************************************/
    private void doEndTransaction(TransactionLocalInfo li) {
        // Stays true unless commit or rollback succeeded. It decides how a failure in the
        // underlying endTransaction is treated.
        boolean hasError = true;
        try {
            try {
                if (li.mustRollback) {
                    logger.debug("Rollback voted, doing rollback...");
                    impl.rollback();
                    rollbacked = true;
                } else if (li.mustCommit) {
                    logger.debug("Commit voted, commiting...");
                    impl.commit();
                    commited = true;
                } else {
                    logger.debug("Neither rollback nor commit voted, doing rollback...");
                    impl.rollback();
                    rollbacked = true;
                }
            } catch (TransactionException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new TransactionException(ex);
            }
            hasError = false;
        } finally {
            try {
                // Runs even if commit or rollback failed. In that case a second failure is only
                // logged, so the first exception is the one that propagates.
                impl.endTransaction();
            } catch (Exception ex) {
                if (!hasError) {
                    throw new TransactionException(ex);
                } else {
                    logger.error("Can't end transaction.", ex);
                }
            }
        }
    }

    private void mergeTransactionState(TransactionLocalInfo li) {
        if (!tranStack.empty()) {
            TransactionLocalInfo parent = tranStack.peek();
            parent.mustCommit = parent.mustCommit || li.mustCommit;
            parent.mustRollback = parent.mustRollback || li.mustRollback;
        }
    }

    /*************************************************************
     ******************** 私有方法 End **************************
     *************************************************************/

    private static class TransactionLocalInfo {
        /**
         * Once set by a vote or a merge, these flags are never cleared, and the record is
         * discarded when its level ends.
         */
        boolean mustRollback = false;
        boolean mustCommit = false;
    }
}
