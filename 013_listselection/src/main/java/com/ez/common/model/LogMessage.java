package com.ez.common.model;

/**
 * A message for the error log, gathered while work runs and shown when it ends: its text, severity
 * (an IStatus severity), the plug-in it comes from and the error behind it, if any.
 */
public class LogMessage {

	private final String message;
	private final int severity;
	private final String pluginId;
	private final Throwable exception;

	public LogMessage(String message, int severity, String pluginId, Throwable exception) {
		this.message = message;
		this.severity = severity;
		this.pluginId = pluginId;
		this.exception = exception;
	}

	@Override
	public String toString() {
		return pluginId + " [" + severity + "] " + message + (exception == null ? "" : ": " + exception);
	}
}
