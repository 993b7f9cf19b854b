package com.ez.ezsource.connection.zkbridge.project;

/**
 * Whether a project can be used by a client of given versions.
 */
public enum ProjectState {
	OK,
	LOCKED,
	OBSOLETE_APP,
	OBSOLETE_SCHEMA,
	NOT_AUTHORIZED,
	UNKNOWN
}
