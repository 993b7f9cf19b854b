package com.ez.ssdp.impl.message;

/**
 * Thrown by Message when a message has no detectable type or lacks a required field.
 */
public class InvalidMessageException extends RuntimeException {

    public InvalidMessageException(String message) {
        super(message);
    }

}
