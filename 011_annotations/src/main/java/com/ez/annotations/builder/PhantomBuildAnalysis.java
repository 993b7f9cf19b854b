/*
 * Runs one phantom build of a project as a shared analysis. PhantomBuilder fills buildProject,
 * type, delta and monitor, then calls the inherited execute. getCommandToExec resolves the
 * project's server and sends a request naming the project. Both continuation paths run the single
 * PhantomBuildJob synchronously on the stored monitor, and the job hands a full or incremental
 * build to PhantomCompileManager. Most of the remaining analysis overrides do nothing or return
 * null.
 */
package com.ez.annotations.builder;

import com.ez.annotations.internal.Messages;
import com.ez.annotations.internal.MessagesUtils;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends requests to server to compile code (for phantom building)
 * 
 */
public class PhantomBuildAnalysis extends AbstractSharedAnalysis {

	/**
	 * Job that performs the compile itself. It reads the enclosing analysis's project, type and
	 * delta fields, so those must be set before it runs.
	 */
	private final class PhantomBuildJob extends AbstractAnalysisJob {
		public PhantomBuildJob(String name, PhantomBuildAnalysis buildAnalysis) {
			super(name);
			analysis = buildAnalysis;
		}

		@Override
		protected IStatus run(IProgressMonitor pmonitor) {
			IStatus result = Status.OK_STATUS;
			// All 1000 ticks go to the single build call below.
			SubMonitor monitor = SubMonitor.convert(pmonitor,
					MessagesUtils.getAskForPermissionMsg(), 1000);
			// The project is given to the compile manager before beginJob, so it is set even when
			// the job is cancelled.
			compileManager.setBuildProject(buildProject);
			// A false result from beginJob ends the job with CANCEL_STATUS, and no build runs.
			if (beginJob(monitor)) {
				L.debug("build job {} running", this);
				try {
					// The switch has no CLEAN case, so a CLEAN type compiles nothing yet still
					// reports OK.
					switch (type) {
					case FULL:
						compileManager.fullBuild(monitor.newChild(1000));
						break;
					case INCREMENTAL:
						compileManager.incrementalBuild(delta,
								monitor.newChild(1000));
						break;
					}
				} catch (Exception e) {
					L.error("", e);
					// Any exception from the build is turned into an ERROR status that carries its
					// message, and processing continues to jobFinished.
					result = new Status(IStatus.ERROR,
							PhantomBuildAnalysis.class.getName(), e.getMessage(), e);
				}
				// Reached after success or failure, but not after cancellation.
				analysis.jobFinished(null);
			} else {
				// canceled
				result = Status.CANCEL_STATUS;
			}
			return result;
		}

		@Override
		public GraphInfo getGraphInfo() {
			// not implemented here
			return null;
		}

		@Override
		public void init() {
			// not implemented here
		}

		@Override
		public void markAsDirty() {
			// not used;
		}

		@Override
		public boolean isDirty() {
			// not used
			return false;
		}

		@Override
		public void buildComponents(Composite parent) {
			// not implemented here
		}
	}

	/**
	 * PhantomBuilder sets only FULL or INCREMENTAL.
	 */
	public static enum BuildType {
		FULL, INCREMENTAL, CLEAN
	};

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n\ufffd\ufffd Copyright Northwind Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
	private static final Logger L = LoggerFactory
			.getLogger(PhantomBuildAnalysis.class);
	/**
	 * Set by PhantomBuilder before execute. It names the project for the request, the server
	 * lookup and the compile.
	 */
	protected IProject buildProject;
	/**
	 * Child monitor from PhantomBuilder. continueAnalysisForLocal runs the job on it.
	 */
	protected IProgressMonitor monitor;
	/**
	 * Each analysis instance has its own compile manager.
	 */
	private PhantomCompileManager compileManager = new PhantomCompileManager();
	/**
	 * Created lazily by getJob and reused afterwards.
	 */
	private PhantomBuildJob job;
	protected BuildType type;
	/**
	 * May be null, in which case PhantomBuilder has chosen a FULL build.
	 */
	protected IResourceDelta delta;

	@Override
	protected void executeWaitAnalysis(Integer requestID) {
		AbstractAnalysisJob job = getJob(id);
		L.debug("build job: {} will wait for server callback", job);
		// A fresh wait object is shared with the job on each call, so that the job can wait for
		// the server callback that the log line refers to.
		waitObj = new Object();
		job.setWaitObj(waitObj);
		// run analysis
		job.schedule();
	}

	@Override
	protected AnalysisType getAnalysisType() {
		return AnalysisType.BUILD_PHANTOM;
	}

	@Override
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// The id argument is ignored, and every call returns the same job instance.
		if (job == null) {
			String jobName = Messages.getString(PhantomBuildAnalysis.class,
					"phantomBuildJob.name");
			job = new PhantomBuildJob(jobName, this);
		}
		return job;
	}

	@Override
	protected EZEntityID makeID() {
		// not used
		return null;
	}

	@Override
	public Map<EZAnalysisProperty, Object> getResults() {
		// not used
		return null;
	}

	@Override
	public IWorkingSet[] getScope() {
		// not used
		return null;
	}

	@Override
	public EZAnalysisType getType() {
		// not used
		return null;
	}

	@Override
	public void setInputs(List inputs) {
		// not used
	}

	@Override
	public void setScope(int scopeType, Object scope) {
		// not used
	}

	@Override
	public void setType(EZAnalysisType type) {
		// not used
	}

	@Override
	protected void addCommandInputs(Command command) {
		// The request carries only the project name.
		command.addInput(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME,
				buildProject.getName());
	}
	
	@Override
    public boolean scopeIsShared() {
    	return Utils.isProjectShared(buildProject);
    }
	
	 @Override
    public String getAnalysisTitle(Integer reqID) {
        StringBuffer buff = new StringBuffer();
 		// The enum name is used directly. For example, INCREMENTAL on project "p1" gives the
 		// params {"INCREMENTAL", "p1"}.
 		String[] params = { type.toString(), buildProject.getName() };
 		String title = Messages.getString(PhantomBuildAnalysis.class,
				"analysis.title", params);
        buff.append(title);
        return buff.toString();
    }
	 
	@Override
	public Command getCommandToExec() {

		// The host comes from the project's own setting and falls back to the default host. The
		// port is then looked up for that host.
		serverHost = EclipseProjectsUtils.getProjectServer(buildProject);
		if (serverHost == null) {
			serverHost = Utils.getDefaultServerHost();
		}
		serverPort = EclipseProjectsUtils.getProjectServerPort(buildProject,
				serverHost);
		// A port of 0 means none was found for the host, so the default port replaces it.
		if (serverPort == 0) {
			L.warn("wrong port for serverHost={}", serverHost);
			serverPort = Utils.getDefaultServerPort();
		}
		// This only logs. The command is built even if the host is still null.
		if (serverHost == null) {
			L.debug("serverHost and serverPort were not set before getting the command.");
		}
		AbstractAnalysisCommand command = new AbstractAnalysisCommand(
				serverHost, serverPort, client.getClientStub(), getAnalysisType());
		addCommandInputs(command);
		return command;
	}

	@Override
	protected void continueAnalysisForShared() {
		// Shared and local scopes take the same path.
		continueAnalysisForLocal();
	}

	@Override
	protected void continueAnalysisForLocal() {
		L.debug("build for project {}", buildProject);
		// The job's run method is called directly on this thread with the stored monitor instead
		// of being scheduled. The build is therefore finished when this method returns.
		this.job = (PhantomBuildJob) getJob(id);
		job.run(monitor);
		L.debug("build project was executed");
	}
}
