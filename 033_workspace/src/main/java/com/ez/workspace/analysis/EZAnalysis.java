package com.ez.workspace.analysis;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.IWorkingSet;

/**
 * An analysis run on inputs (resources, model entities, projects) within a scope: locally, or
 * through the multi-user server when its scope is shared.
 */
public interface EZAnalysis {

	void setInputs(List inputs);

	List getInputs();

	/**
	 * @param scopeType 0 the workspace, 1 the projects given in <code>scope</code>, 2 the working
	 *            sets given in <code>scope</code>
	 */
	void setScope(int scopeType, Object scope);

	void execute();

	Map<EZAnalysisProperty, Object> getResults();

	IWorkingSet[] getScope();

	EZAnalysisType getType();

	void setType(EZAnalysisType type);

	/** Whether the analysis runs through the multi-user server. */
	boolean scopeIsShared();

	/** Called by the job of the analysis when it ends. */
	void jobFinished(Integer requestID);

	/** Withdraws the request of the analysis from the server. */
	void cancellRequest(Integer requestID);

	String getServerHost();

	int getServerPort();

	Object getContextValue(String key);

	Set getContextSetValue(String key);
}
