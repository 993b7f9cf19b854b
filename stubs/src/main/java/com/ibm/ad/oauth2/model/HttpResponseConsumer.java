/*
 * Stand-in for the HTTP response holder of the host product's OAuth2 client: the sign-in service
 * and the file service fill it with the status code and the text of the answer to a request.
 */
package com.ibm.ad.oauth2.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HttpResponseConsumer {

	private int httpCode;

	private String content;

	/**
	 * Keeps the status code and reads the body (UTF-8) when there is one.
	 */
	public void consume(int code, InputStream body) throws IOException {
		httpCode = code;
		if (body != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			body.transferTo(out);
			content = new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	public int getHttpCode() {
		return httpCode;
	}

	/** @return the text of the answer, or null when it had none */
	public String getContent() {
		return content;
	}
}
