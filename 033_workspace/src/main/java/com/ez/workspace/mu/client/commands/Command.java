package com.ez.workspace.mu.client.commands;

import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;

import java.util.EnumMap;

/**
 * A request to the multi-user server.
 */
public interface Command {

	/** Sends the request; its answer is then in {@link #getResult()}. */
	void execute();

	/**
	 * @return the answer of the server; its status is STATUS_ERROR, with the exception as error
	 *         code, when the server could not be reached
	 */
	EnumMap<AnalysisRequestReturnKeys, Object> getResult();

	void addInput(AnalysisRequestKeys key, Object value);
}
