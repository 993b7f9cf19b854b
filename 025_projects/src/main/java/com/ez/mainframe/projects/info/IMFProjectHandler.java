package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.LockType;
import com.ez.mainframe.projects.listener.MFProjectListener;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The threads of one mainframe project, each holding a connection to the project repository. Work
 * is run with the project lock taken around it.
 */
public interface IMFProjectHandler extends ExecutorService {

	/**
	 * Runs <code>what</code> on a thread of <code>ph</code> under a project lock of the given type
	 * and waits until it ends.
	 */
	void executeWithLock(IMFProjectHandler ph, IMFRunnable what, LockType lockType, IProgressMonitor monitor)
			throws InterruptedException, ExecutionException;

	/**
	 * As above, waiting at most <code>timeout</code> for the lock (-1: no limit).
	 */
	void executeWithLock(IMFProjectHandler ph, IMFRunnable what, LockType lockType, long timeout,
			IProgressMonitor monitor) throws InterruptedException, ExecutionException;

	/**
	 * Submits <code>what</code> to run on a thread of <code>ph</code> under a project lock of the
	 * given type; null when the monitor is canceled.
	 */
	Future<?> submitWithLock(IMFProjectHandler ph, IMFRunnable what, LockType lockType, IProgressMonitor monitor)
			throws InterruptedException, ExecutionException;

	/**
	 * As above, waiting at most <code>timeout</code> for the lock (-1: no limit).
	 */
	Future<?> submitWithLock(IMFProjectHandler ph, IMFRunnable what, LockType lockType, long timeout,
			IProgressMonitor monitor) throws InterruptedException, ExecutionException;

	void addMFProjectListener(MFProjectListener listener);

	void removeMFProjectListener(MFProjectListener listener);
}
