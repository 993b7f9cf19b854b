/*
 * Stand-in for ValidationEvent of IBM's SlickUI widgets (com.ibm.etools.slickui), which can't be had
 * here: tells that the validation state of its source changed.
 */
package com.ibm.etools.slickui.validation;

import java.util.EventObject;

public class ValidationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ValidationEvent(Object source) {
		super(source);
	}
}
