package com.ez.ezsource.connection.zkbridge.project.sso;

/**
 * A mainframe service that is started and shut down.
 */
public interface IMFService extends IMFServiceBase {

	void start();

	void shutdown();
}
