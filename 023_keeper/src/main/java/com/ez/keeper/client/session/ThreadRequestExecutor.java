/*
 * Runs queued Runnables one at a time on one background thread, so callers only enqueue and never
 * run the work themselves. submit appends and putback prepends under the guard lock, and the
 * worker takes from the front. stop interrupts the worker and waits until it aborts what remains
 * and reports Canceled. Calls must go start, then submit or putback, then stop; any other order
 * throws IllegalStateException.
 */
package com.ez.keeper.client.session;

import com.ez.keeper.client.log4j.Loggers;
import com.ez.keeper.client.log4j.MDCLoggingProxy;

import java.util.LinkedList;

import org.slf4j.Logger;

/**
 * Handles client requests in a separate thread to prevent deadlocks if client
 * commands are invoked from the watcher event.
 * 
 */
public class ThreadRequestExecutor implements RequestExecutor {

    public final static String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Sample Software Ltd.\n" + "5737-B16\n"
            + "© Copyright Sample Software Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

    private static final Logger L = Loggers.getLogger(ThreadRequestExecutor.class);

    LinkedList<Runnable> reqs;

    private enum State {
        Created, Started, Canceling, Canceled, Stopped
    };

    /**
     * Lifecycle position, changed only under guard; start, stop, submit and putback each check it
     * first.
     */
    State state = State.Created;

    Thread t;
    /**
     * Lock for reqs and state, and the monitor both the idle worker and a waiting stop sleep on.
     */
    final Object guard = new Object();
    /**
     * Checked by the worker before each take, so a running request finishes but nothing more is
     * dequeued.
     */
    volatile boolean canceling;
    Object mdcContextProvider;

    public ThreadRequestExecutor(Object mdcContextProvider) {
        reqs = new LinkedList<Runnable>();
        this.mdcContextProvider = mdcContextProvider;
    }

    @Override
    public void start() {

        synchronized (guard) {

            if (state != State.Created) {
                throw new IllegalStateException("Expected " + State.Created + " but found " + state);
            }

            Runnable r = MDCLoggingProxy.createProxy(new Runnable() {

                @Override
                public void run() {
                    runLoop();
                }
            }, Runnable.class, "ezkid", mdcContextProvider);

            t = new Thread(r, "RequestExecutor");
            state = State.Started;
            t.start();

        }

    }

    public void stop() {
        stop(null);
    }

    @Override
    public void stop(Integer timeout) {

        synchronized (guard) {

            if (state != State.Started) {
                throw new IllegalStateException("Expected " + State.Started + " but found " + state);
            }

            canceling = true;
            state = State.Canceling;
            // Wakes a worker blocked in guard.wait, which can only resume once this thread
            // releases guard in its own wait below.
            t.interrupt();
            try {
                if (timeout != null) {
                    // Releases guard while waiting; runLoop's notifyAll after setting Canceled
                    // ends it. A timeout of 0 waits without limit, as Object.wait does.
                    guard.wait(timeout);
                } else {
                    guard.wait();
                }

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            if (state != State.Canceled) {
                L.warn("Can't stop thread.");
            }

            // Stopped is set even after a timeout, so a second stop call throws.
            state = State.Stopped;
        }

    }

    @Override
    public void putback(Runnable r) {

        synchronized (guard) {

            if (state != State.Started) {
                throw new IllegalStateException("Expected " + State.Started + " but found " + state);
            }

            // Front of the queue, so this request runs before any already submitted.
            reqs.add(0, r);
            guard.notify();
        }
    }

    @Override
    public void submit(Runnable r) {

        synchronized (guard) {

            if (state != State.Started) {
                throw new IllegalStateException("Expected " + State.Started + " but found " + state);
            }

            reqs.add(r);
            guard.notify();
        }
    }

    public void cleanQueue() {

        synchronized (guard) {

            L.info("Pending requests... canceling them.");

            if (reqs.size() > 0) {

                for (Runnable r : reqs) {
                    callAbort(r);
                }

                reqs.clear();
            }

            // Clears t and marks Stopped; runLoop then sets Canceled, the value stop looks for.
            onThreadStopped();
        }

    }

    /*
     * If count = null, runs until the executor is canceled. If block is true,
     * waits for new tasks while the queue is empty.
     */
    private void runStep(Integer count, boolean block) {

        for (int i = 0; count == null || i < count; i++) {

            Runnable r = null;

            synchronized (guard) {

                if (canceling) {
                    L.debug("Executor closing, aborting thread.");
                    break;
                }

                if (reqs.size() > 0) {
                    r = reqs.removeFirst();
                }
                // An interrupt ending this wait is only logged; the loop then rechecks canceling
                // and the queue.
                if (r == null && block) {
                    try {
                        guard.wait();
                    } catch (InterruptedException e) {
                        L.trace("Interrupted.", e);
                    }
                }
            }

            if (r != null) {

                L.trace("Running request...");

                try {
                    r.run();
                    L.trace("Request done.");
                } catch (Exception e) {
                    // A failure with the interrupt flag set counts as cancellation: the request
                    // goes to onAbort and the flag is restored, so the next wait returns at once.
                    if (Thread.interrupted()) {
                        L.debug("Interrupted.", e);
                        callAbort(r);
                        Thread.currentThread().interrupt();
                    } else {
                        L.error("Uncaught error.", e);
                    }
                }
            }
        }

    }

    private void runLoop() {
        runStep(null, true);
        cleanQueue();
        synchronized (guard) {
            // Set under guard and followed by notifyAll, which releases stop from its wait.
            state = State.Canceled;
            guard.notifyAll();
        }

    }

    /*
     * Overrite if you want to release a possible lock.
     */
    protected void onAbort(Runnable r) {

    }

    /**
     * Errors from onAbort are logged, so one failing abort doesn't keep cleanQueue from aborting
     * the rest.
     */
    private void callAbort(Runnable r) {

        L.debug("Aborting request: " + r);

        try {
            onAbort(r);
        } catch (Exception ex) {
            L.error("Unexpected error while aborting request: " + r.toString(), ex);
        }

    }

    private void onThreadStopped() {
        state = State.Stopped;
        t = null;
    }

}
