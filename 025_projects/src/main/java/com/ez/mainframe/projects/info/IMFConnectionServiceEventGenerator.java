package com.ez.mainframe.projects.info;

/**
 * Tells the error listeners of the connection service about a failure.
 */
public interface IMFConnectionServiceEventGenerator {

	void fireMFServiceErrorEvent(Throwable error);
}
