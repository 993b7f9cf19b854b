/*
 * Stand-in for the error callback of the host product's OAuth2 client: told of an HTTP error
 * answer, or of the exception that ended a request.
 */
package com.ibm.ad.oauth2.service;

import java.io.InputStream;

public interface HTTPErrorHandler {

	/** An answer with an error status; the stream holds its body, or is null. */
	void execute(int responseCode, InputStream responseError);

	/** The request failed with the exception. */
	void treatException(Exception e);
}
