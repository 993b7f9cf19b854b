package com.ez.ezdao.transaction;

/**
 * Unchecked failure to begin, commit, roll back or end a transaction.
 */
public class TransactionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TransactionException(String message) {
        super(message);
    }

    public TransactionException(Throwable cause) {
        super(cause);
    }
}
