/*
 * Stand-in for IValidationStateProvider of IBM's SlickUI widgets, which can't be had here: something
 * with a validation state that tells its listeners when the state changes.
 */
package com.ibm.etools.slickui.validation;

import org.eclipse.core.runtime.IStatus;

public interface IValidationStateProvider {

	void addValidationStateChangedListener(IValidationStateChangedListener listener);

	void removeValidationStateChangedListener(IValidationStateChangedListener listener);

	IStatus getValidationState();
}
