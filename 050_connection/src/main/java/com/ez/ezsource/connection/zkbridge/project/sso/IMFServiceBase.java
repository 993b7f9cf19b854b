package com.ez.ezsource.connection.zkbridge.project.sso;

/**
 * A mainframe service that reports its failures to error listeners.
 */
public interface IMFServiceBase {

	void addMFServiceErrorListener(ErrorListener errorListener);

	void removeMFServiceErrorListener(ErrorListener errorListener);
}
