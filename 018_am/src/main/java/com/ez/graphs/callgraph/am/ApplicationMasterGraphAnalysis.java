/*
 * Configures the Application Master graph analysis on top of the mainframe graph analysis. It
 * supplies its job, identity, label and analysis type, and picks the inputs filter from the
 * current input list. Equality is narrowed so that two analyses match only when their direction
 * and level-limit settings also agree. getJob fetches the job from the workspace once, caches it,
 * and rebinds it to this analysis on every call.
 */
package com.ez.graphs.callgraph.am;

import com.ez.graphs.MainframeGraphAnalysis;
import com.ez.graphs.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.mainframe.gui.filters.ProjectInputsFilter;
import com.ez.mainframe.model.Direction;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.AnalysisIDSegment;

import java.util.List;

/**
 * Application master graph analysis.<br>
 * 
 */
public class ApplicationMasterGraphAnalysis extends MainframeGraphAnalysis
{

	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * Null until the first getJob call, which fills it.
	 */
	protected ApplicationMasterGraphJob job = null;

	@Override
	protected AbstractAnalysisJob getJob(final EZEntityID id)
	{
		if (job == null)
		{
			EZWorkspace workspace = EZWorkspace.getInstance();
			job = (ApplicationMasterGraphJob) workspace.getJob(id, ApplicationMasterGraphJob.class);
		}
		job.setAnalysis(this);
		return job;
	}

	@Override
	protected EZEntityID makeID()
	{
		EZEntityID id = new EZEntityID();
		// The ID holds a single segment built from this analysis.
		id.addSegment(new AnalysisIDSegment( this ));
		return id;
	}

	@Override
	public String getLabelType()
	{
		return Messages.getString(ApplicationMasterGraphAnalysis.class, "label.type.text"); //$NON-NLS-1$
	}

	@Override
	protected AnalysisType getAnalysisType()
	{
		return AnalysisType.EZSOURCE_APPLICATION_MASTER_GRAPH_ANALYSIS;
	}

	@Override
	protected InputsFilter getInputsFilter()
	{
		List inputs = getContextListValue("input_list"); //$NON-NLS-1$
		ProjectInputsFilter filter;
		// A single project input uses the element-picking wizard of
		// ApplicationMasterGraphInputsFilter; any other input list, including an empty one, uses
		// the settings filter.
		if ((inputs.size() == 1) && (inputs.get(0) instanceof EZSourceProjectInputType))
			filter = new ApplicationMasterGraphInputsFilter();
		else
			filter = new ApplicationMasterGraphSettingsFilter();
		return filter;
	}

	/**
	 * @return true if this object is the same as the given analysis
	 */
	@Override
	public boolean equals(final Object obj)
	{
		// The graph settings are compared only when the superclass already finds the two analyses
		// equal.
		boolean ret = super.equals(obj);
		if (ret)
		{
			AbstractAnalysis other = (AbstractAnalysis) obj;
			// direction
			Direction cgDirection = (Direction) getContextValue("graph direction: forward or backward or both"); //$NON-NLS-1$
			// A missing direction counts as BOTH on each side, so an unset direction and BOTH
			// match each other.
			cgDirection = cgDirection == null ? Direction.BOTH : cgDirection;
			Direction otherDirection = (Direction) other.getContextValue("graph direction: forward or backward or both"); //$NON-NLS-1$
			otherDirection = otherDirection == null ? Direction.BOTH : otherDirection;
			if (!cgDirection.equals(otherDirection))
			{
				ret = false;
			}

			// limitation
			if (ret)
			{
				Boolean isLimited = (Boolean) getContextValue("is graph limited"); //$NON-NLS-1$
				// An unset limited flag counts as false, so it matches an analysis explicitly set
				// to unlimited.
				isLimited = (isLimited == null) ? false : isLimited;
				Boolean otherIsLimited = (Boolean) other.getContextValue("is graph limited"); //$NON-NLS-1$
				otherIsLimited = (otherIsLimited == null) ? false : otherIsLimited;
				if (!isLimited.equals(otherIsLimited))
				{
					ret = false;
				}

				// Level counts are compared only when both graphs are limited; two unlimited
				// graphs match whatever counts they store.
				if (ret && isLimited)
				{
					Integer cgLimitation1 = (Integer) getContextValue("limit number for graph levels"); //$NON-NLS-1$
					Integer cgLimitation2 = (Integer) other.getContextValue("limit number for graph levels"); //$NON-NLS-1$
					if (cgLimitation1.intValue() != cgLimitation2.intValue())
					{
						ret = false;
					}
				}
			}

		}
		return ret;
	}
}
