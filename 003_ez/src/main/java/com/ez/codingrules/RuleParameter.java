package com.ez.codingrules;

/**
 * A parameter of a rule (a limit, a name pattern ...), put in place of its key in the rule query.
 */
public class RuleParameter {

	private final String key;
	private final String value;

	public RuleParameter(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
