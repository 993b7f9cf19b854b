/*
 * Tests the three request executors. The thread executor runs work on its own worker thread,
 * interrupts the running item on stop and hands queued items to onAbort. The synchronous executor
 * runs each item at once on the submitting thread. The wheel executor queues items until step runs
 * one on the caller's thread. ran and aborted are synchronized lists because worker threads write
 * to them.
 */
package com.ez.keeper.client.session;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RequestExecutorsTest
{
    private final List<Object> ran = Collections.synchronizedList(new ArrayList<>());
    private final List<Runnable> aborted = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void threadExecutorRunsOnItsWorkerAndAbortsTheQueueOnStop() throws Exception
    {
        ThreadRequestExecutor ex = new ThreadRequestExecutor("ctx") {
            @Override
            protected void onAbort(Runnable r) {
                aborted.add(r);
            }
        };
        ex.start();
        CountDownLatch started = new CountDownLatch(1);
        ex.submit(() -> ran.add(Thread.currentThread().getName()));
        ex.submit(() -> {
            started.countDown();
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                ran.add("interrupted");
            }
        });
        Runnable pending = () -> ran.add("pending");
        ex.submit(pending);
        // Waiting until the sleeper has started makes sure pending is still queued when stop is
        // called.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        ex.stop(10000);
        // The first item ran on a worker named "RequestExecutor", not on one named after the "ctx"
        // argument, and stop interrupted the sleeping item.
        assertEquals(List.of("RequestExecutor", "interrupted"), ran);
        assertEquals(List.of(pending), aborted);
    }

    @Test
    public void synchronousExecutorRunsOnTheCallersThread()
    {
        SynchronousRequestExecutor ex = new SynchronousRequestExecutor(null);
        ex.start();
        ex.submit(() -> ran.add(Thread.currentThread()));
        assertEquals(List.of(Thread.currentThread()), ran);
        ex.stop(null);
    }

    @Test
    public void wheelExecutorRunsOnStepAndAbortsOnStop()
    {
        WheelRequestExecutor ex = new WheelRequestExecutor("w") {
            @Override
            protected void onAbort(Runnable r) {
                aborted.add(r);
            }
        };
        ex.start();
        ex.submit(() -> ran.add(Thread.currentThread()));
        assertTrue(ran.isEmpty());
        // step(false) runs one queued item and returns true; on an empty queue it returns false at
        // once.
        assertTrue(ex.step(false));
        assertEquals(List.of(Thread.currentThread()), ran);
        assertFalse(ex.step(false));

        Runnable pending = () -> ran.add("pending");
        ex.submit(pending);
        // stop passes the queued item to onAbort, and afterwards step has nothing to run.
        ex.stop(null);
        assertEquals(List.of(pending), aborted);
        assertFalse(ex.step(false));
    }

    @Test
    public void wheelExecutorBlockedStepRunsARequestQueuedLater() throws Exception
    {
        WheelRequestExecutor ex = new WheelRequestExecutor("w");
        ex.start();
        // step(true) waits until an item arrives, and its result is recorded after that item has
        // run, hence the order "later", then true.
        Thread stepper = new Thread(() -> ran.add(ex.step(true)));
        stepper.start();
        try {
            // The pause gives the stepper time to enter step, so the item is submitted while step
            // waits.
            Thread.sleep(200);
            ex.submit(() -> ran.add("later"));
            stepper.join(10000);
            assertEquals(List.of("later", true), ran);
        } finally {
            // Interrupting in finally frees the stepper if it is still waiting after a failure.
            stepper.interrupt();
            stepper.join(10000);
        }
    }
}
