/*
 * Creates a RequestExecutor for the context object the caller supplies.
 */
package com.ez.keeper.client.session;

public interface RequestExecutorFactory {
    RequestExecutor create(Object context);
}
