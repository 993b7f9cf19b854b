package com.ez.analysisbrowser.util;

import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the analysis browser actions.
 */
public final class ActionUtils {

	private ActionUtils() {
	}

	/**
	 * Whether an analysis of the type applies to the context: the context has analysis inputs
	 * ("ANALYSIS_TYPE_INPUTS") and the type accepts each of them. The input filter of the type is
	 * applied by the analysis when it runs.
	 */
	public static boolean canHandle(EZAnalysisType analysisType, EZInputFilter filter, IActionContext context) {
		if (analysisType == null || context == null || context.getData() == null) {
			return false;
		}
		Object inputs = context.getData().get("ANALYSIS_TYPE_INPUTS"); //$NON-NLS-1$
		if (!(inputs instanceof List) || ((List<?>) inputs).isEmpty()) {
			return false;
		}
		for (Object input : (List<?>) inputs) {
			if (!isAccepted(analysisType, input)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isAccepted(EZAnalysisType analysisType, Object input) {
		for (Iterator<AnalysisInputType> it = analysisType.getInputsIterator(); it.hasNext();) {
			if (it.next().getInput().isInstance(input)) {
				return true;
			}
		}
		return false;
	}
}
