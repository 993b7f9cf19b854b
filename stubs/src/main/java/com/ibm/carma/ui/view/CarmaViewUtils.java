/*
 * Stand-in for IBM CARMA's view utilities (com.ibm.carma.ui.view.CarmaViewUtils); CARMA can't be had
 * here, nor its CARMA view, so a filter view is kept on the model object only.
 */
package com.ibm.carma.ui.view;

import com.ibm.carma.model.Filterable;

public class CarmaViewUtils {

	/**
	 * Adds a view of the object's resources that match the filter.
	 */
	public static void addView(Filterable filterable, String filter) {
		filterable.addFilter(filter);
	}
}
