/*
 * Calls a reflected method and returns its result, turning any failure into an unchecked exception
 * so callers need no checked handling. A RuntimeException, whether thrown by the target or by the
 * reflective call, is rethrown as is, and other exceptions are wrapped in a RuntimeException.
 */
package com.ez.ezdao.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Proxies {
    private static final Logger L = LoggerFactory.getLogger(Proxies.class);

    public static Object invoke(Object target, Method method, Object[] args) {
        Object r = null;
        try {
            // Both handle overloads always throw, so r is returned only after a successful call.
            // It stays null for a void method.
            r = method.invoke(target, args);
        } catch (InvocationTargetException te) {
            // Unwraps the target's own exception. An Error from the target is wrapped in a
            // RuntimeException rather than rethrown bare.
            handle(te);
        } catch (Exception ex) {
            handle(ex);
        }
        return r;
    }

    private static void handle(InvocationTargetException te) {
        if (L.isDebugEnabled())
            L.trace("Invocation failed.", te);
        Throwable t = te.getTargetException();
        if (!(t instanceof Exception))
            throw new RuntimeException("Invocation failed.", t);
        if (t instanceof RuntimeException)
            throw (RuntimeException)t;
        throw new RuntimeException(t);
    }
    private static void handle(Exception ex) {
        if (ex instanceof RuntimeException)
            throw (RuntimeException)ex;
        throw new RuntimeException(ex);
    }
}
