/*
 * Replaces the activator's static log with a proxy that collects every status passed to log. The
 * test then sends one error and one info entry through EZNavigatorLogUtil and checks their order,
 * severity, plug-in id, exception and message. The proxy stays in the static field after the test
 * ends.
 */
package com.ez.navigator.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

/**
 * The navigator's entries reach the workbench log under its plug-in id, with their severity.
 */
public class NavigatorLogTest {

	@Test
	public void entriesGoToThePluginLog() {
		final List<IStatus> logged = new ArrayList<IStatus>();
		Activator.log = (ILog) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ILog.class },
				(p, m, a) -> {
					// Other ILog methods are ignored and get null.
					if (m.getName().equals("log")) { //$NON-NLS-1$
						logged.add((IStatus) a[0]);
					}
					return null;
				});
		Exception failure = new Exception();
		EZNavigatorLogUtil.err("failed", failure); //$NON-NLS-1$
		EZNavigatorLogUtil.info("done"); //$NON-NLS-1$
		assertEquals(2, logged.size());
		assertEquals(IStatus.ERROR, logged.get(0).getSeverity());
		assertEquals(Activator.PLUGIN_ID, logged.get(0).getPlugin());
		assertSame(failure, logged.get(0).getException());
		assertEquals(IStatus.INFO, logged.get(1).getSeverity());
		assertEquals("done", logged.get(1).getMessage()); //$NON-NLS-1$
	}
}
