/*
 * Stand-in for the host product's file service client, which downloads a source file of a
 * project from the server by its path. Here the server's files are the files of this machine:
 * the file at the path is read as it is.
 */
package com.ibm.ad.oauth2.fileservice;

import com.ibm.ad.oauth2.model.HttpResponseConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;

public final class FileAuthUtils {

	private FileAuthUtils() {
	}

	/**
	 * @return the answer: status 200 with the text of the file, or 404 without content when there
	 *         is no such file
	 */
	public static HttpResponseConsumer getFileContent(String path) throws IOException {
		HttpResponseConsumer consumer = new HttpResponseConsumer();
		try (InputStream in = Files.newInputStream(Paths.get(path))) {
			consumer.consume(200, in);
		} catch (NoSuchFileException e) {
			consumer.consume(404, null);
		}
		return consumer;
	}
}
