package com.ez.report.generation.common;

/**
 * How the generation of a report ended.
 */
public enum GenerationStatus {
	OK, CANCELED, ERROR;

	public boolean isOK() {
		return this == OK;
	}
}
