/*
 * Wraps an object in a dynamic proxy for one interface, so that every call through the proxy runs
 * with a log4j MDC entry set to a fixed value. createProxy checks its arguments and builds the
 * proxy. The handler saves any existing entry under the key, installs the value, invokes the real
 * method reflectively, and restores the previous MDC state afterwards. It unwraps reflective
 * exceptions, so callers see the target's own runtime exceptions.
 */
package com.ez.keeper.client.log4j;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.log4j.MDC;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MDCLoggingProxy
{
    private static final Logger L =
        LoggerFactory.getLogger(MDCLoggingProxy.class);

    /**
     * The proxy implements only clazz, so calls must go through that interface. key is not checked
     * here.
     */
    public static <I, C> I createProxy(final C object, Class<I> clazz,
        final String key, final Object valueProvider)
    {
        if (object == null)
        {
            throw new IllegalArgumentException("object is null");
        }

        if (clazz == null)
        {
            throw new IllegalArgumentException("clazz is null");
        }

        if (valueProvider == null)
        {
            throw new IllegalArgumentException("valueProvider is null");
        }

        // The unchecked cast holds because the proxy implements exactly clazz.
        return (I)Proxy.newProxyInstance(object.getClass().getClassLoader(), new Class[]
            {
                clazz
            }, new NDCInvocationHandler(object, key, valueProvider));
    }
    
    private static class NDCInvocationHandler
        implements InvocationHandler
    {
        private String key;
        private Object valueProvider;
        private Object target;

        NDCInvocationHandler(Object target, String key, Object valueProvider)
        {
            this.key = key;
            this.valueProvider = valueProvider;
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
        {
            // Saved so that a nested proxied call restores the outer value instead of clearing it.
            final Object oldValue = MDC.get(key);

            if ((oldValue != null) && L.isTraceEnabled())
            {
                L.trace("Key already in context: " + key);
            }

            // The provider object itself is stored, not a string taken from it.
            MDC.put(key, valueProvider);

            try
            {
                return method.invoke(target, args);
            }
            catch (Exception e)
            {
                // Method.invoke wraps anything the target throws in InvocationTargetException. Its
                // cause is rethrown as is when it is a RuntimeException, and is otherwise wrapped
                // in a new RuntimeException.
                final Throwable cause = e.getCause();

                if (cause instanceof RuntimeException)
                {
                    throw (RuntimeException)cause;
                }

                throw new RuntimeException(cause);
            }
            finally
            {
                // Runs on success and on failure alike. Removing the key and then re-putting the
                // saved value returns the MDC to its state before the call.
                MDC.remove(key);

                if (oldValue != null)
                {
                    MDC.put(key, oldValue);
                }
            }
        }
    }
}
