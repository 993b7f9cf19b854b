package com.ez.keeper.client.session;

/**
 * Executes all zookeeper requests so the watcher thread is free to receive events.
 * 
 * RequestExecutor has two modes:
 * In synchronous mode, once started, a call to stop should be made from the same thread.
 * In asyncronous mode, a separate thread is started to execute tasks. stop should be called from another thread.
 * 
 *
 */
public interface RequestExecutor {
    void start();
    void stop(Integer timeout);
    /**
     * putback inserts at the head of the queue and submit appends at the tail; each implementation
     * decides which end runs next.
     */
    void putback(Runnable r);
    void submit(Runnable r);
    
}
