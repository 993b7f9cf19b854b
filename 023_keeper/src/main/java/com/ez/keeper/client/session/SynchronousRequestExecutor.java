package com.ez.keeper.client.session;

import com.ez.keeper.client.log4j.Loggers;

import java.util.LinkedList;

import org.slf4j.Logger;

/**
 * Executes requests in the same thread that submitted the request.
 * 
 * If client request are submitted from the same thread while running. Then the
 * watcher thread is never released. 
 * 
 * Use this class with care. This might serialize all your requests.
 * 
 * 
 *
 */
public class SynchronousRequestExecutor implements RequestExecutor {

    public final static String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Sample Software Ltd.\n" + "5737-B16\n"
            + "© Copyright Sample Software Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

    private static final Logger L = Loggers.getLogger(SynchronousRequestExecutor.class);

    LinkedList<Runnable> reqs = new LinkedList<Runnable>();
    
    
    /**
     * The argument is ignored; requests run on the caller's thread with its logging context.
     */
    public SynchronousRequestExecutor(Object mdcContextProvider) {
    }

    @Override
    public void start() {
        
    }

    @Override
    public void stop(Integer timeout) {
        // Aborts whatever is still queued; nothing in the queue is run.
        cleanQueue();
    }

    @Override
    public void putback(Runnable r) {
        reqs.add(0, r);
        step();
    }

    @Override
    public void submit(Runnable r) {
        reqs.add(r);
        // Runs one request on the calling thread before returning, so a request that submits
        // another runs it nested inside itself.
        step();
    }

    private boolean step() {

        Runnable r = null;

        if (reqs.size() > 0) {
            r = reqs.removeLast();
        }

        L.trace("Running request...");

        try {
            r.run();
            L.trace("Request done.");
        } catch (Exception e) {
            // Thread.interrupted() clears the flag while testing it; the flag is set again after
            // the abort so callers still see the interrupt.
            if (Thread.interrupted()) {
                L.debug("Interrupted.", e);
                callAbort(r);
                Thread.currentThread().interrupt();
            } else {
                L.error("Uncaught error.", e);
            }
        }

        return r != null;
    }

    /*
     * Overrite if you want to release a possible lock.
     */
    protected void onAbort(Runnable r) {
    }

    private void callAbort(Runnable r) {

        L.debug("Aborting request: " + r);

        // Errors from onAbort are logged, not thrown, so cleanQueue still aborts the rest of the
        // queue.
        try {
            onAbort(r);
        } catch (Exception ex) {
            L.error("Unexpected error while aborting request: " + r.toString(), ex);
        }

    }

    private void cleanQueue() {
        L.info("Pending requests... canceling them.");
        if (reqs.size() > 0) {

            for (Runnable r : reqs) {
                callAbort(r);
            }

            // Cleared only after every entry has been offered to onAbort.
            reqs.clear();
        }

    }

}
