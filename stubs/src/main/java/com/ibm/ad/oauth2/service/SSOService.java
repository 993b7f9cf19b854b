/*
 * Stand-in for the sign-in (single sign-on) client service of the host product, which
 * com.ez.mainframe.projects asks before it lets a user reach a project, and through which the
 * product sends its requests to the server's REST services. Only the questions the code asks are
 * here; SSOServiceStandIn is the one registered, with sign-in not required, so the check is
 * skipped. Requests are sent as they are, over plain HTTP, without a sign-in token.
 */
package com.ibm.ad.oauth2.service;

import com.ibm.ad.oauth2.model.HttpResponseConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public interface SSOService {

	/** @return whether sign-in is required */
	boolean isAuthEnabled();

	/** @return whether the user has signed in */
	boolean isAuthenticated();

	/**
	 * Sends the request; a successful answer goes to the consumer, an error status (with its body)
	 * to the error handler, which also gets the exception of a failed request.
	 */
	default void request(URL url, String method, String body, HttpResponseConsumer consumer,
			HTTPErrorHandler errorHandler) {
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(method);
			if (body != null && !body.isEmpty()) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				try (InputStream in = conn.getInputStream()) {
					consumer.consume(code, in);
				}
			} else {
				consumer.consume(code, null);
				try (InputStream err = conn.getErrorStream()) {
					errorHandler.execute(code, err);
				}
			}
			conn.disconnect();
		} catch (IOException e) {
			errorHandler.treatException(e);
		}
	}
}
