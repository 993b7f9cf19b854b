/*
 * Stand-in for IBM CARMA's custom Action (CARMA can't be had here): an action that a RAM defines
 * (see RepositoryManager, ram.properties), with its parameters.
 */
package com.ibm.carma.model;

import org.eclipse.emf.common.util.EList;

public class Action {

	private final String actionId;
	private final String name;
	private final boolean disabled;
	private final EList<Parameter> parameters;

	Action(String actionId, String name, boolean disabled, EList<Parameter> parameters) {
		this.actionId = actionId;
		this.name = name;
		this.disabled = disabled;
		this.parameters = parameters;
	}

	public String getActionId() {
		return actionId;
	}

	public String getName() {
		return name;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public EList<Parameter> getParameters() {
		return parameters;
	}
}
