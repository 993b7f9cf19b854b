package com.ez.graphs;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the graph analyses of a mainframe project. Its inputs (objects of one project) are kept
 * in the context as "input_list", with the project as "PROJECT_INFO" and its name as
 * "input_project_names"; before the job runs, the inputs filter of the analysis lets the user
 * choose what to draw.
 */
public abstract class MainframeGraphAnalysis extends AbstractAnalysis {

	/**
	 * @return the filter that asks the user for the graph's inputs and settings
	 */
	protected abstract InputsFilter getInputsFilter();

	@Override
	public void setInputs(List inputs) {
		super.setInputs(inputs);
		addContextValue("input_list", new ArrayList<Object>(inputs)); //$NON-NLS-1$
		for (Object input : inputs) {
			EZEntityID id = input instanceof EZObjectType ? ((EZObjectType) input).getEntID() : (EZEntityID) input;
			inpSet.add(input instanceof EZObjectType ? ((EZObjectType) input).getName() : String.valueOf(input));
			EZSourceProjectIDSg prjSg = id == null ? null : id.getSegment(EZSourceProjectIDSg.class);
			if (prjSg != null && getContextValue("PROJECT_INFO") == null) { //$NON-NLS-1$
				ProjectInfo prj = prjSg.getProjectInfo();
				addContextValue("PROJECT_INFO", prj); //$NON-NLS-1$
				addContextValue("input_project_names", prj.getName()); //$NON-NLS-1$
				inpProjNameSet.add(prj.getName());
			}
		}
	}

	@Override
	public boolean scopeIsShared() {
		return com.ez.workspace.mu.client.Utils.scopeShared(inputs);
	}

	/**
	 * @return true when the user cancelled
	 */
	@Override
	protected boolean filterInputs() {
		InputsFilter filter = getInputsFilter();
		return filter != null && filter.filterInputs(this);
	}
}
