/*
 * Runs project work on a single pooled thread with no server behind it: the work receives a null
 * connection, and the lock type and timeout are ignored. Both execute variants and the untimed
 * submit funnel into the timed submitWithLock, and the execute variants then block on the returned
 * future. The one thread may end after 60 idle seconds and is created again for the next task.
 */
package com.ez.mainframe.projects.internal.dummy;

import com.ez.ezsource.connection.LockType;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.mainframe.projects.listener.MFProjectListener;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Project handler that runs without a server: the work gets no connection and no lock is taken.
 */
class DummyProjectHandler extends ThreadPoolExecutor implements IMFProjectHandler {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
		+ "5737-B16\n" //$NON-NLS-1$
		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private final String project;

	DummyProjectHandler(String project) {
		// Core and maximum size are both 1 on an unbounded queue, so tasks run one at a time in
		// the order submitted.
		super(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		allowCoreThreadTimeOut(true);
		this.project = project;
	}

	@Override
	public void executeWithLock(IMFProjectHandler ph, IMFRunnable what, LockType lockType, IProgressMonitor monitor)
			throws InterruptedException, ExecutionException {
		// The -1 only mirrors the interface's no-limit value; this class never reads the timeout.
		executeWithLock(ph, what, lockType, -1, monitor);
	}

	@Override
	public void executeWithLock(IMFProjectHandler ph, IMFRunnable what, LockType lockType, long timeout,
			IProgressMonitor monitor) throws InterruptedException, ExecutionException {
		Future<?> f = submitWithLock(ph, what, lockType, timeout, monitor);
		// A null future means the monitor was already canceled and nothing ran, so there is
		// nothing to wait for. Otherwise f.get rethrows any failure of the work as an
		// ExecutionException.
		if (f != null) {
			f.get();
		}
	}

	@Override
	public Future<?> submitWithLock(IMFProjectHandler ph, IMFRunnable what, LockType lockType, IProgressMonitor monitor)
			throws InterruptedException, ExecutionException {
		return submitWithLock(ph, what, lockType, -1, monitor);
	}

	@Override
	public Future<?> submitWithLock(IMFProjectHandler ph, final IMFRunnable what, LockType lockType, long timeout,
			final IProgressMonitor monitor) throws InterruptedException, ExecutionException {
		if (monitor.isCanceled()) {
			return null;
		}
		// The work goes to ph, which need not be this handler.
		return ph.submit(new Runnable() {

			@Override
			public void run() {
				what.run(null, monitor);
			}
		});
	}

	@Override
	public void addMFProjectListener(MFProjectListener listener) {
		// no server, no events
	}

	@Override
	public void removeMFProjectListener(MFProjectListener listener) {
		// no server, no events
	}

	@Override
	public String toString() {
		return project + ":" + super.toString(); //$NON-NLS-1$
	}
}
