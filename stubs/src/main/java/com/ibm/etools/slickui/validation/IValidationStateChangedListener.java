/*
 * Stand-in for IValidationStateChangedListener of IBM's SlickUI widgets, which can't be had here.
 */
package com.ibm.etools.slickui.validation;

public interface IValidationStateChangedListener {

	void validateStateChanged(ValidationEvent event);
}
