package com.ez.java.compiler.builder;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.utils.EclipseProjectsUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The request of a Java build of a project: a shared project's goes to the project's server (else
 * the default one), a local project has its licence verified. Once granted, the build runs on the
 * builder's thread with its monitor.
 */
class JavaBuildAnalysis extends AbstractSharedAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private final IProject project;
	private final IResourceDelta delta;
	private final IProgressMonitor monitor;

	/** The failure of the granted build, which the builder throws. */
	CoreException failure;

	JavaBuildAnalysis(IProject project, IResourceDelta delta, IProgressMonitor monitor) {
		this.project = project;
		this.delta = delta;
		this.monitor = monitor;
		serverHost = EclipseProjectsUtils.getProjectServer(project);
		if (serverHost == null) {
			serverHost = Utils.getDefaultServerHost();
		}
		serverPort = EclipseProjectsUtils.getProjectServerPort(project, serverHost);
		if (serverPort == 0) {
			serverPort = Utils.getDefaultServerPort();
		}
	}

	@Override
	protected AnalysisType getAnalysisType() {
		return AnalysisType.BUILD_JAVA;
	}

	@Override
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// the build runs on the builder's thread
		return null;
	}

	@Override
	protected EZEntityID makeID() {
		return null;
	}

	@Override
	public boolean scopeIsShared() {
		return Utils.isProjectShared(project);
	}

	@Override
	protected void addCommandInputs(Command command) {
		command.addInput(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, project.getName());
	}

	@Override
	protected void continueAnalysisForShared() {
		continueAnalysisForLocal();
	}

	@Override
	protected void continueAnalysisForLocal() {
		try {
			JavaBuilder.compile(project, delta, monitor);
		} catch (CoreException e) {
			failure = e;
		}
		jobFinished(null);
	}
}
