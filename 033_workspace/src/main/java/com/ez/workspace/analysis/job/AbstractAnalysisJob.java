package com.ez.workspace.analysis.job;

import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.ui.internal.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The job that does the work of an analysis, and reports back to it.
 */
public abstract class AbstractAnalysisJob extends Job {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AbstractAnalysisJob.class);

	protected EZAnalysis analysis;

	/** When set, the job waits on it before it begins (the server keeps its request pending). */
	protected volatile Object waitObj;

	public AbstractAnalysisJob(String name) {
		super(name);
	}

	public AbstractAnalysisJob(String name, Object waitObj) {
		super(name);
		this.waitObj = waitObj;
	}

	public void setAnalysis(EZAnalysis analysis) {
		this.analysis = analysis;
	}

	public void setWaitObj(Object waitObj) {
		this.waitObj = waitObj;
	}

	/**
	 * Waits, when the job has a wait object, until the analysis lets it go on.
	 *
	 * @return false when the job was cancelled or interrupted meanwhile
	 */
	protected boolean beginJob(IProgressMonitor monitor) {
		Object w = waitObj;
		if (w != null) {
			synchronized (w) {
				try {
					while (waitObj == w && (monitor == null || !monitor.isCanceled())) {
						w.wait(1000);
					}
				} catch (InterruptedException e) {
					L.warn("job {} interrupted while waiting", getName()); //$NON-NLS-1$
					Thread.currentThread().interrupt();
					return false;
				}
			}
		}
		return monitor == null || !monitor.isCanceled();
	}

	/** The id of the plug-in the job reports under. */
	public String getPluginID() {
		return "com.ez.workspace"; //$NON-NLS-1$
	}

	/** A text of the job's messages. */
	public String getMessage(String key, Object[] args) {
		return Messages.getString(getClass(), key, args);
	}

	public abstract GraphInfo getGraphInfo();

	/** Builds the controls that show the job's result. */
	public abstract void buildComponents(Composite parent);

	public abstract void init();

	public abstract void markAsDirty();

	public abstract boolean isDirty();
}
