package com.ez.keeper.client.session;

import com.ez.keeper.client.log4j.Loggers;

import java.util.LinkedList;

import org.slf4j.Logger;

/**
 * Handles client requests to prevent deadlocks if client commands are invoked
 * from the watcher event.
 * 
 * Requests are queued and run in the thread that calls step.
 * 
 */
public class WheelRequestExecutor implements RequestExecutor {

	public final static String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Sample Software Ltd.\n" + "5737-B16\n"
			+ "© Copyright Sample Software Ltd. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

    private static final Logger L = Loggers.getLogger(WheelRequestExecutor.class);

    /**
     * submit, putback and step reach the list under guard, so a step blocked on an empty queue is
     * woken by a request that another thread queues. stop must be called from the stepping thread
     * or under outside locking.
     */
    LinkedList<Runnable> reqs = new LinkedList<Runnable>();
    final Object guard = new Object();

    String name;
    
    /**
     * name is only stored.
     */
    public WheelRequestExecutor(String name) {
        this.name = name;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop(Integer timeout) {
        // Aborts queued requests without running them; there is no thread to stop.
        cleanQueue();
    }

    @Override
    public void putback(Runnable r) {
        // Neither putback nor submit runs anything; requests wait for the next step call.
        synchronized (guard) {
            reqs.add(0, r);
            guard.notify();
        }
    }

    @Override
    public void submit(Runnable r) {
        synchronized (guard) {
            reqs.add(r);
            guard.notify();
        }
    }

	/**
	 * Runs at most one request on the calling thread and returns whether one ran, so a caller can
	 * loop until false to drain the queue.
	 */
	public boolean step(boolean block) {

        Runnable r = null;

        synchronized (guard) {
            if (reqs.size() > 0) {
                r = reqs.removeFirst();
            }
        }

        if (r == null && block) {

            try {
                // Waits until submit or putback queues a request, then takes it. Only an
                // interrupt ends this wait without a request, and step then returns false.
                synchronized (guard) {
                    while (reqs.size() == 0) {
                        guard.wait();
                    }
                    r = reqs.removeFirst();
                }
            } catch (InterruptedException e) {
                L.debug("Interrupted.", e);
            }
        }

        if (r != null) {
            L.trace("Running request...");
            try {
                r.run();
                L.trace("Request done.");
            } catch (Exception e) {
                // Thread.interrupted() clears the flag while testing it; the flag is restored
                // after the abort.
                if (Thread.interrupted()) {
                    L.debug("Interrupted.", e);
                    callAbort(r);
                    Thread.currentThread().interrupt();
                } else {
                    L.error("Uncaught error.", e);
                }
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

            reqs.clear();
        }

    }

}
