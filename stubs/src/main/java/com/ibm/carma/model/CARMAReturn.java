/*
 * Stand-in for IBM CARMA's CARMAReturn (CARMA can't be had here): what an action returned, its return
 * values by return value.
 */
package com.ibm.carma.model;

import java.util.Map;

public class CARMAReturn {

	private final Action action;
	private final Map<ReturnValue, Object> returnValues;

	CARMAReturn(Action action, Map<ReturnValue, Object> returnValues) {
		this.action = action;
		this.returnValues = returnValues;
	}

	/**
	 * The action that returned this, null when the RAM defines no such custom action.
	 */
	public Action getAction() {
		return action;
	}

	public Map<ReturnValue, Object> getReturnValues() {
		return returnValues;
	}
}
