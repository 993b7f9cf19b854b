/*
 * Adapts an analysis-browser action context into input for a mainframe search descriptor. The
 * constructor caches the descriptor's analysis type and one input filter, and canHandle passes
 * both to ActionUtils. setInputContext keeps the given context, or replaces it with a derived
 * context built only from project entries when its data holds a non-empty "ANALYSIS_TYPE_INPUTS"
 * list; getOutputContext returns whichever was kept. execute copies that context's data into the
 * descriptor's state map, so setInputContext must run first or execute copies nothing.
 */
package com.ez.analysis.mainframe.search.project;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.util.ActionUtils;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.gui.utils.Utils;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainframeSearchAction implements IAction {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(MainframeSearchAction.class);

	/**
	 * Key for the projects input in {@link IActionContext#getData()}
	 */
	public static final String PROJECTINFO = "projectinfo";
	/**
	 * Key in getData() to get the value of the Project structure model
	 */
	public static final String PROJECT_STRUCTURE_MODEL = "projectStructureModel";

	private MainframeSearchDescriptor descriptor;
	private EZAnalysisType analysisType;
	private EZInputFilter filter;
	private IActionContext context;
	private ProjectInfo pinfo;

	/**
	 * Creates the search action for the given descriptor
	 * 
	 * @param mainframeProjectStructureDescriptor
	 */
	public MainframeSearchAction(MainframeSearchDescriptor mainframeProjectStructureDescriptor) {
		super();
		descriptor = mainframeProjectStructureDescriptor;
		analysisType = descriptor.getAnalysisType();
		// The filter instance is fetched once here and reused by every canHandle call.
		filter = analysisType.getInputFilterInstance();
	}

	@Override
	public boolean canHandle(IActionContext context) {
		return ActionUtils.canHandle(analysisType, filter, context);
	}

	@Override
	public void setInputContext(IActionContext context) {
		this.context = context;
		if (context != null) {
			Map<String, Object> data = context.getData();
			// The cast is unchecked. If the entry is absent or the list is empty, the caller's
			// context is kept as is.
			List<EZObjectType> inputs = (List<EZObjectType>) data.get("ANALYSIS_TYPE_INPUTS");
			if (inputs != null) {
				if (!inputs.isEmpty()) {
					// From here on, the output context exposes only "projects" and "PROJECT_LIST",
					// not the rest of the caller's data.
					this.context = createdContextFromData(data);
				}
			}
		}

	}

	@Override
	public IActionContext getOutputContext() {
		return context;
	}

	@Override
	public void execute(IProgressMonitor pmonitor) {
		SubMonitor.convert(pmonitor, 100);

		if (context != null) {
			// putAll overwrites state entries that have the same keys. For a derived context, each
			// getData call rebuilds the map, so the project list is computed again at this point.
			descriptor.getState().getData().putAll(context.getData());
		}
	}

	private IActionContext createdContextFromData(Map<String, Object> initialData) {
		return new AbstractActionContext() {

			@Override
			public String getId() {
				return "com.ez.analysis.mainframe.search.project";
			}

			@Override
			public Map<String, Object> getData() {
				Map<String, Object> data = new HashMap<>();
				data.put("projects", initialData.get("projects"));
				List<com.ez.mainframe.model.ProjectInfo> inputProjects = (List<com.ez.mainframe.model.ProjectInfo>) initialData
						.get("PROJECT_LIST");
				// With no explicit "PROJECT_LIST", for example when only analysis inputs were
				// selected, the list is derived from those inputs by
				// Utils.computeInputProjectList.
				if (inputProjects == null) {
					List<EZObjectType> objTypes = (List<EZObjectType>) initialData.get("ANALYSIS_TYPE_INPUTS");
					inputProjects = Utils.computeInputProjectList(objTypes);
				} else {
					// The list is copied so that the output data does not share the caller's list
					// instance.
					inputProjects = new ArrayList<>(inputProjects);
				}
				data.put("PROJECT_LIST", inputProjects);
				return data;
			}
		};
	}

}
