/*
 * Checks that a proxy made by MDCLoggingProxy sets its MDC key only while each call runs: the
 * wrapped callable sees "inner", and the caller's "outer" value is back once the call returns.
 */
package com.ez.keeper.client.log4j;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.apache.log4j.MDC;
import org.junit.Test;

public class MDCLoggingProxyTest
{
    @Test
    public void putsValueAroundEachCallAndRestoresTheOuterOne() throws Exception
    {
        Callable<Object> c = MDCLoggingProxy.createProxy((Callable<Object>)() -> MDC.get("ezkid"), Callable.class, "ezkid", "inner");
        MDC.put("ezkid", "outer");
        try
        {
            assertEquals("inner", c.call());
            assertEquals("outer", MDC.get("ezkid"));
        }
        finally
        {
            MDC.remove("ezkid");
        }

        IllegalStateException thrown = new IllegalStateException();
        // The second proxy throws, and the caller must get the same exception object, not a
        // wrapper.
        Runnable r = MDCLoggingProxy.createProxy((Runnable)() -> { throw thrown; }, Runnable.class, "ezkid", "v");
        try
        {
            r.run();
            fail();
        }
        catch (IllegalStateException e)
        {
            assertSame(thrown, e);
        }
        // The key had no value before the failing call, so none may be left behind after it.
        assertNull(MDC.get("ezkid"));
    }
}
