package com.ez.workspace.analysis;

import java.util.Collection;

/**
 * Filter of the inputs that an analysis type accepts; an analysis type names its class in the
 * attribute <code>inputFilter</code>.
 */
public interface EZInputFilter {

	/**
	 * @return whether the analysis can run on the inputs
	 */
	boolean checkAnalysisAvailability(Collection inputs);
}
