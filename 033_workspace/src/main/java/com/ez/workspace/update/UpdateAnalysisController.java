/*
 * Runs the update analyses requested by a list of update configurations and blocks until each one
 * finishes. execute first waits for the SAP link bundle and loads the SAP server configurations
 * when any configuration is ABAP. chooseCategory then maps lowercased, trimmed project names both
 * to workspace projects and to configurations. addUpdateAnalysis groups the matched projects by
 * project type and runs one analysis per type in turn. Around each run it marks that type's
 * configurations RUNNING, writes the still-pending configurations to the properties file, waits on
 * a finish listener and then removes that type's entries from the file.
 */
package com.ez.workspace.update;

import com.ez.internal.analysis.config.context.NavigatorContext;
import com.ez.internal.analysis.config.inputs.EZProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.IFinishListener;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.saplink.SAPLinkAccessPoint;
import com.ez.workspace.model.saplink.SAPServerConfiguration;
import com.ez.workspace.model.segments.SAPServerIDSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAnalysisController {

	public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of Acme Ltd\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory
			.getLogger(UpdateAnalysisController.class);
	/**
	 * Analysis type IDs looked up in the workspace by createAnalysis; getAnalysisID picks one per
	 * project type.
	 */
	private static final String ABAP_ANALYSIS_UPDATE_ID = new String(
			"sapUpdateAnalysis");
	private static final String CSHARP_ANALYSIS_UPDATE_ID = new String(
			"csharpUpdateAnalysis");
	private static final String JAVA_ANALYSIS_UPDATE_ID = new String(
			"javaUpdateAnalysis");
	/**
	 * Bundle symbolic name polled in execute before the SAP server configurations are read.
	 */
	private static final String SAP_LINK_PLUGIN_ID = new String(
			"com.ez.saplink");
	
	private Set<IProject> localPrjs = new HashSet<IProject>();
	private Map<String, List<IResource>> sharedPrjs = new HashMap<String, List<IResource>>();
	private List<IProject> closedPrjs = new ArrayList<IProject>();
	/**
	 * Caller's list of requested updates; execute does nothing when it is null or empty.
	 */
	private List<UpdateConfiguration> inputConfiguration;
	/**
	 * Grows across the whole run and is never trimmed: it gets each started type's configurations
	 * plus every input configuration, and the caller reads it through getRunningConfig.
	 */
	private List<UpdateConfiguration> runningConfig = new ArrayList<UpdateConfiguration>();
	/**
	 * Loaded only when the input holds an ABAP configuration and stays null otherwise; getSegment
	 * reads it.
	 */
	List<SAPServerConfiguration> sapConfigs;
	/**
	 * Keyed by lowercased, trimmed project name and rebuilt by chooseCategory; when two
	 * configurations name the same project, the later one replaces the earlier.
	 */
	private Map<String, UpdateConfiguration> projectUpdateConfigMap = new HashMap<String, UpdateConfiguration>();
	/**
	 * Uses the same key form as projectUpdateConfigMap, so a configuration matches its workspace
	 * project whatever its case or surrounding spaces.
	 */
	private Map<String, IProject> projectIProjectMap = new HashMap<String, IProject>();
	/**
	 * File that pending configurations are stored to and removed from as each analysis runs.
	 */
	private UpdatePropertiesFile propertiesFileController;

	public UpdateAnalysisController(List<UpdateConfiguration> input,
			UpdatePropertiesFile file) {
		this.inputConfiguration = input;
		this.propertiesFileController = file;
	}

	/**
	 * The SAP step must come before addUpdateAnalysis, because getSegment, reached from there,
	 * reads sapConfigs to build ABAP project IDs.
	 */
	public void execute() {

		if (inputConfiguration == null || inputConfiguration.isEmpty()) {
			L.debug("InputConfiguration is null or empty");
			return;
		}

		L.debug("InputConfiguration size is: {}", inputConfiguration.size());
		// print the input for update
		for (UpdateConfiguration c : inputConfiguration) {
			L.debug(c.toString());
		}

		EZWorkspace wk = EZWorkspace.getInstance();

		if (containsSAPProject(inputConfiguration)) {
			// is there at least one ABAP project in the input for update ?
			Bundle bundle = Platform.getBundle(SAP_LINK_PLUGIN_ID);

			if (bundle != null) {
				// make sure Bundle is active, waiting at most a minute
				for (int i = 0; i < 30 && bundle.getState() != Bundle.ACTIVE; i++) {
					int state = bundle.getState();
					L.debug("Sap Link Bundle State = {}", state);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ee) {
						L.error("update check thread cannot sleep", ee);
					}
				}
			}

			// Fetched even when the bundle is absent or is still not active after the wait.
			this.sapConfigs = SAPLinkAccessPoint.getServerConfigurations();
		}

		chooseCategory();

		addUpdateAnalysis(wk);
	}

	/**
	 * Matches IDs without regard to case and returns the first match, so "dev1" finds a
	 * configuration with ID "DEV1". Returns null when either argument is null or nothing matches.
	 */
	private SAPServerConfiguration getSAPServerConfiguration(
			String configurationID,
			List<SAPServerConfiguration> allDefinedConfigs) {
		SAPServerConfiguration result = null;

		if (configurationID != null && allDefinedConfigs != null) {
			Iterator<SAPServerConfiguration> it = allDefinedConfigs.iterator();
			while (it.hasNext()) {
				SAPServerConfiguration serverConfiguration = it
						.next();
				if (configurationID.equalsIgnoreCase(serverConfiguration
						.getId())) {
					result = serverConfiguration;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Builds one input list per project type from the projects matched in chooseCategory, then
	 * runs each non-empty list as one analysis and blocks until it finishes.
	 */
	private void addUpdateAnalysis(EZWorkspace wk) {
		Map<ProjectType, List<EZProjectInputType>> inputsMap = new HashMap<ProjectType, List<EZProjectInputType>>();
		for (ProjectType t : ProjectType.values()) {
			inputsMap.put(t,
					new ArrayList<EZProjectInputType>());
		}

		L.debug("Projects vs UpdateConfigurations Map size ={}",
				projectUpdateConfigMap.size());
		Map<ProjectType, List<UpdateConfiguration>> scheduledByType = new HashMap<ProjectType, List<UpdateConfiguration>>();

		Iterator<String> it = projectUpdateConfigMap.keySet().iterator();
		while (it.hasNext()) {

			String projectNameKey = it.next();

			UpdateConfiguration updateConfiguration = projectUpdateConfigMap
					.get(projectNameKey);
			IProject iProject = projectIProjectMap
					.get(projectNameKey);

			if (iProject == null) {
				L.debug("IProject is NULL project name = {}",
						projectNameKey);
			}

			// A configuration with no workspace project of that name is skipped here and never
			// scheduled.
			if (iProject != null && updateConfiguration != null) {

				IProject iPrj = iProject;
				EZEntityID projID = wk.getProjID(iPrj);

				// For ABAP projects this appends the server segment to the project ID; a null
				// segment leaves the ID as the workspace returned it.
				EZSegment ezSegment = getSegment(updateConfiguration);
				if (ezSegment != null) {
					projID.addSegment(ezSegment);
				}

				EZProjectInputType inputType = new EZProjectInputType();
				inputType.setEntID(projID);
				inputType.setName(iPrj.getName());
				inputType.setContext(NavigatorContext.class);

				List<EZProjectInputType> inputs = inputsMap
						.get(updateConfiguration.getProjectType());
				L.debug("Adding {} to the prj list of type {}",
						inputType.getName(), updateConfiguration
								.getProjectType().name());
				inputs.add(inputType);
				// Kept per project type, so the RUNNING status, the store and the remove below
				// apply to the entries of the type whose analysis is being run.
				scheduledByType.computeIfAbsent(updateConfiguration.getProjectType(),
						k -> new ArrayList<UpdateConfiguration>()).add(updateConfiguration);

			}
		}

		List<UpdateConfiguration> finishedConfig = new ArrayList<UpdateConfiguration>();
		// Types are handled one after another in enum declaration order, and each waits for the
		// previous type's analysis to finish.
		for (ProjectType type : ProjectType.values()) {

			List<EZProjectInputType> inputs = inputsMap.get(type);
			List<UpdateConfiguration> scheduled = scheduledByType.get(type);

			L.debug("Input size for update analyses of type {} : {}",
					type.name(), inputs.size());

			if (inputs.size() > 0) {

				// The result is null when no analysis type is registered under the ID; the type is
				// then skipped and its configurations keep their status.
				EZAnalysis analysis = createAnalysis(inputs.get(0),
						getAnalysisID(type), inputs);

				if (analysis != null) {

					Map<EZAnalysisProperty, Object> result = null;
					// Only shared analyses get a listener, run and wait here; for any other
					// analysis result stays null and the configurations are not marked.
					if ((analysis instanceof AbstractSharedAnalysis)) {
						AbstractSharedAnalysis sharedAnalysis = (AbstractSharedAnalysis) analysis;
						Object waitObj = new Object();
						UpdateAnalysisController.WkBuildFinishedListener listener = new UpdateAnalysisController.WkBuildFinishedListener(
								waitObj);
						// The listener is registered before execute so that a finish that arrives
						// during execute is still recorded.
						sharedAnalysis.registerFinishListener(listener);
						analysis.execute();
						setStatusToConfigs(scheduled, UpdateStatus.RUNNING);

						// contains relies on UpdateConfiguration.equals, which ignores status, so
						// an input entry already marked RUNNING is not added a second time.
						runningConfig.addAll(scheduled);
						Iterator it1 = inputConfiguration.iterator();
						while (it1.hasNext()) {
							UpdateConfiguration o = (UpdateConfiguration) it1
									.next();
							if (!runningConfig.contains(o))
								runningConfig.add(o);
						}

						// Subtracting finishedConfig leaves out the types completed earlier in
						// this call, so the file lists only what is still outstanding while this
						// type runs.
						List<UpdateConfiguration> toStore = new ArrayList<UpdateConfiguration>(runningConfig);
						toStore.removeAll(finishedConfig);
						this.propertiesFileController.store(toStore);
						// This is the same monitor the listener takes in analysisFinished, so the
						// flag check and the wait cannot interleave with its notify.
						synchronized (waitObj) {
							try {
								L.debug("waiting for update to finish");
								// If the analysis already finished, its notify happened before
								// anyone was waiting, and waiting now would block for good.
								if (!listener.isFinished()) {
									waitObj.wait();
								}

								result = analysis.getResults();
								sharedAnalysis = null;

								// The finished type's entries leave the file, and finishedConfig
								// keeps them out of the stores made for later types.
								this.propertiesFileController.remove(scheduled);
								finishedConfig.addAll(scheduled);
								L.debug("build finished.");
							} catch (InterruptedException e) {
								L.debug(
										"error at waiting for build to finish ",
										e);
							}
						}

					}

					L.debug("Update Analysis started {}", result);

				}

			}
		}
	}

	/**
	 * Returns an SAP server segment only for ABAP configurations whose server configuration ID is
	 * found in sapConfigs, and null for every other case.
	 */
	private EZSegment getSegment(UpdateConfiguration updateConfiguration) {
		EZSegment result = null;

		switch (updateConfiguration.getProjectType()) {
		case ABAP:
			SAPServerConfiguration serverConfiguration = getSAPServerConfiguration(
					updateConfiguration.getServerConfiguration(), sapConfigs);
			// Returning null here means the caller adds no segment to the project ID; the project
			// is still scheduled.
			if (serverConfiguration == null) {
				// wrong configuration
				System.err
						.println(new StringBuilder(
								"Cannot find server configuration ").append(
								updateConfiguration.getServerConfiguration())
								.toString());
				L.error(
						"Cannot find server configuration {}. Update is ignored",
						updateConfiguration.getServerConfiguration());
			} else {
				result = new SAPServerIDSegment(serverConfiguration);
			}
			break;
		default:
			break;
		}

		return result;
	}

	private String getAnalysisID(ProjectType type) {
		switch (type) {
		case ABAP:
			return ABAP_ANALYSIS_UPDATE_ID;
		case CSHARP:
			return CSHARP_ANALYSIS_UPDATE_ID;
		case JAVA:
			return JAVA_ANALYSIS_UPDATE_ID;
		default:
			return "";
		}
	}

	/**
	 * Looks up the analysis type in the workspace, creates an instance, gives it the whole input
	 * list and sets a scope whose project set is empty. Returns null when the ID is not
	 * registered.
	 */
	private EZAnalysis createAnalysis(EZProjectInputType inputType,
			String analysisTypeId, List inputs) {
		EZAnalysis analysis = null;
		EZAnalysisType type = EZWorkspace.getInstance().getAnalysisById(
				analysisTypeId);
		if (type != null) {
			analysis = type.getImplementorInstance();

			analysis.setInputs(inputs);

			Set<Object> projects = new HashSet<Object>();

			analysis.setScope(1, projects);
		} else {
			L.error("Failed to create analysis with id: {}", analysisTypeId);
		}
		return analysis;
	}

	/**
	 * Changes the status in place, so the same objects held in inputConfiguration and
	 * runningConfig show it as well.
	 */
	private void setStatusToConfigs(List<UpdateConfiguration> scheduled,
			UpdateStatus status) {
		Iterator<UpdateConfiguration> it = scheduled.iterator();
		while (it.hasNext()) {
			UpdateConfiguration updateConfiguration = it
					.next();
			updateConfiguration.setStatus(status);
		}
	}

	/**
	 * Returns the live list rather than a copy; UpdateCheckThread stores the file only when it is
	 * not empty.
	 */
	public List<UpdateConfiguration> getRunningConfig() {
		return this.runningConfig;
	}

	/**
	 * Clears all state first so that a repeated execute on the same controller starts fresh. For
	 * example, a workspace project " MyProj" and a configuration "MYPROJ" both become the key
	 * "myproj" and so match.
	 */
	private void chooseCategory() {
		this.localPrjs.clear();
		this.sharedPrjs.clear();
		this.closedPrjs.clear();
		this.projectIProjectMap.clear();
		this.projectUpdateConfigMap.clear();

		EZWorkspace wk = EZWorkspace.getInstance();
		EZProject[] projs = wk.getProjects();
		// test if projects could be fetched
		if (projs == null || projs.length == 0) {
			L.debug("Workspace returns 0 projects");
			return;
		}

		for (int i = 0; i < projs.length; i++) {
			String name = projs[i].getName().toLowerCase();
			name = name.trim();
			L.debug("iProject KEY = {} IProject={}", name,
					projs[i].getProject());
			this.projectIProjectMap.put(name, projs[i].getProject());
		}

		// create a map "ProjectName<->UpdateConfiguration"
		if (inputConfiguration != null) {
			for (Iterator<UpdateConfiguration> it = inputConfiguration
					.iterator(); it.hasNext();) {
				UpdateConfiguration up = it.next();
				String projectName = up.getProjectName().toLowerCase();
				projectName = projectName.trim();
				L.debug("Prj vs. UpdateConfigs Map: projName={} <-> {}",
						projectName, up.toString());
				this.projectUpdateConfigMap.put(projectName, up);
			}
		} else {
			L.debug("chooseCategory(): InputConfiguration is NULL");
		}
	}

	/**
	 * Expects a non-null list; execute checks for null and empty input before calling.
	 */
	private boolean containsSAPProject(List<UpdateConfiguration> list) {
		for (Iterator<UpdateConfiguration> iterator = list.iterator(); iterator
				.hasNext();) {
			UpdateConfiguration uc = iterator.next();
			if (uc.getProjectType() == ProjectType.ABAP) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Signals the controller thread waiting in addUpdateAnalysis that a shared analysis has
	 * finished, using the wait object handed in by that thread.
	 */
	private class WkBuildFinishedListener implements
			IFinishListener {
		Object wait;
		private boolean finished;

		public WkBuildFinishedListener(Object waitObj) {
			this.finished = false;
			this.wait = waitObj;
		}

		/**
		 * Sets the flag and notifies while holding the wait object's monitor, which pairs with the
		 * check-then-wait in addUpdateAnalysis; notify wakes the single controller thread waiting
		 * there.
		 */
		public void analysisFinished(final EZAnalysis analysis) {
			UpdateAnalysisController.L.debug("update analysis finished");
			synchronized (this.wait) {
				this.finished = true;
				this.wait.notify();
			}
		}

		/**
		 * Read by the controller while it holds the same monitor, so the value written in
		 * analysisFinished is visible.
		 */
		public boolean isFinished() {
			return this.finished;
		}
	}
}
