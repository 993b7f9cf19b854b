/*
 * Wraps an analysis as one segment of an entity id. Two segments are equal when their analyses are
 * equal. The hash comes from the analysis's class alone, so segments of analyses of one class all
 * share a hash bucket.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;
import com.ez.workspace.analysis.EZAnalysis;

/**
 * Id segment of an analysis; ids are equal when their analyses are.
 */
public class AnalysisIDSegment extends EZSegment {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n"; //$NON-NLS-1$

	private final EZAnalysis analysis;

	public AnalysisIDSegment(EZAnalysis analysis) {
		this.analysis = analysis;
	}

	public EZAnalysis getAnalysis() {
		return analysis;
	}

	@Override
	public boolean equals(Object obj) {
		// The analysis held here must not be null. A null or foreign argument just yields false.
		return obj instanceof AnalysisIDSegment && analysis.equals(((AnalysisIDSegment) obj).analysis);
	}

	@Override
	public int hashCode() {
		return analysis.getClass().hashCode();
	}

	@Override
	public String toString() {
		// Shows only the class, so an analysis of class X prints as "analysis X".
		return "analysis " + analysis.getClass().getSimpleName(); //$NON-NLS-1$
	}
}
