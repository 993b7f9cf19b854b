package com.ez.mainframe.data.utils;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Run between the steps of long work: stops the work with a {@link CanceledException} once its
 * monitor is canceled.
 */
public class CloseTestRunnable implements Runnable {

	private final IProgressMonitor monitor;

	public CloseTestRunnable(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public IProgressMonitor getMonitor() {
		return monitor;
	}

	@Override
	public void run() {
		if (monitor != null && monitor.isCanceled()) {
			throw new CanceledException("canceled");
		}
	}
}
