package com.ez.workspace.analysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sorts the analysis types chosen for a selection into valid analyses (an instance per type, with
 * the selected inputs that it accepts) and types that accept none of them.
 */
public class EZAnalysisFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private Set<EZAnalysis> validAnalysis;

	private List<EZAnalysisType> notValidAnalysisTypes = new ArrayList<EZAnalysisType>();

	private final Map<EZAnalysis, Set<String>> inputNames = new HashMap<EZAnalysis, Set<String>>();

	public void filterAnalysis(Object[] selectedInputs, Object[] selectedAnalysis) {
		validAnalysis = new LinkedHashSet<EZAnalysis>();
		notValidAnalysisTypes = new ArrayList<EZAnalysisType>();
		inputNames.clear();
		for (Object o : selectedAnalysis) {
			if (!(o instanceof EZAnalysisType)) {
				continue;
			}
			EZAnalysisType type = (EZAnalysisType) o;
			List<Object> inputs = new ArrayList<Object>();
			Set<String> names = new LinkedHashSet<String>();
			for (Object input : selectedInputs) {
				if (type.accepts(input)) {
					inputs.add(input);
					names.add(String.valueOf(input));
				}
			}
			EZAnalysis analysis = inputs.isEmpty() ? null : type.getImplementorInstance();
			if (analysis == null) {
				notValidAnalysisTypes.add(type);
			} else {
				analysis.setInputs(inputs);
				validAnalysis.add(analysis);
				inputNames.put(analysis, names);
			}
		}
	}

	/** The analyses to run; null before {@link #filterAnalysis}. */
	public Set<EZAnalysis> getValidAnalysis() {
		return validAnalysis;
	}

	public List<EZAnalysisType> getNotValidAnalysisTypes() {
		return notValidAnalysisTypes;
	}

	/** The names of the inputs of a valid analysis. */
	public Set<String> getStringInputs4Analysis(EZAnalysis analysis) {
		return inputNames.get(analysis);
	}
}
