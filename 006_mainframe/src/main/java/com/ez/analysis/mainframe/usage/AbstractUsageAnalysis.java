package com.ez.analysis.mainframe.usage;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.views.AbstractScrollableItemsView;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZInputFilter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A usage analysis: it keeps the inputs that its input filter accepts and, once allowed to run,
 * shows its results in the analysis browser.
 */
public abstract class AbstractUsageAnalysis extends AbstractAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AbstractUsageAnalysis.class);

	/** @return the id of the analysis, the id of its descriptor and state */
	protected abstract String getUsageAnalysisId();

	@Override
	protected String getAnalysisId() {
		return getUsageAnalysisId();
	}

	@Override
	protected EZEntityID makeID() {
		EZEntityID id = new EZEntityID();
		id.addSegment(new AnalysisIDSegment(this));
		return id;
	}

	@Override
	protected AbstractAnalysisJob getJob(EZEntityID entityId) {
		return null;
	}

	@Override
	public boolean scopeIsShared() {
		return false;
	}

	/**
	 * Keeps the inputs that the input filter of the analysis type accepts.
	 * 
	 * @return whether some input is left
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected boolean checkBeforeExecuteCommand() {
		EZInputFilter filter = getType() != null ? getType().getInputFilterInstance() : null;
		if (filter instanceof UsageAnalysisFilter && getInputs() != null) {
			List<Object> accepted = new ArrayList<Object>();
			for (Object input : (List<Object>) getInputs()) {
				if (((UsageAnalysisFilter) filter).isAcceptedInput(input, getInputs())) {
					accepted.add(input);
				}
			}
			setInputs(accepted);
		}
		return getInputs() != null && !getInputs().isEmpty();
	}

	/**
	 * Shows the analysis in the analysis browser, with its inputs.
	 */
	@Override
	protected void continueAnalysisForLocal() {
		final Map<String, Object> data = new HashMap<String, Object>();
		data.put("ANALYSIS_TYPE_INPUTS", getInputs()); //$NON-NLS-1$
		final AbstractActionContext context = new AbstractActionContext() {
			@Override
			public Map<String, Object> getData() {
				return data;
			}

			@Override
			public String getId() {
				return getUsageAnalysisId();
			}
		};
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					AbstractScrollableItemsView view = (AbstractScrollableItemsView) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().showView("com.ez.analysisbrowser.views.AnalysisBrowserView"); //$NON-NLS-1$
					view.launch(getType(), context);
				} catch (PartInitException e) {
					L.error("while showing the analysis browser for {}", getUsageAnalysisId(), e); //$NON-NLS-1$
				}
			}
		});
	}
}
