package com.ez.ezsource.connection.zkbridge.project.sso;

/**
 * Told about the failures of a mainframe service.
 */
public interface ErrorListener {

	void errorOccurred(Throwable error);
}
