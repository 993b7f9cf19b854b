package com.ez.internal.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes a CSV file line by line. Values holding the separator, a quote or a line break are quoted.
 * Write errors are logged; the writer then drops the rest.
 */
public class CSVWriter {

	private static final Logger L = LoggerFactory.getLogger(CSVWriter.class);

	private BufferedWriter out;
	private String separator = ",";

	private CSVWriter(BufferedWriter out) {
		this.out = out;
	}

	/**
	 * @return a writer of the file (made or emptied), or null when the file cannot be written
	 */
	public static CSVWriter open(File file) {
		if (file == null) {
			return null;
		}
		try {
			return new CSVWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			L.error("cannot write {}", file, e);
			return null;
		}
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	/** Writes the text as a line of its own. */
	public void writeLine(String line) {
		if (out == null) {
			return;
		}
		try {
			out.write(line);
			out.newLine();
		} catch (IOException e) {
			L.error("cannot write a CSV line", e);
			close();
		}
	}

	/** Writes the values as one line. */
	public void write(String[] values) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				line.append(separator);
			}
			String v = values[i] == null ? "" : values[i];
			if (v.contains(separator) || v.contains("\"") || v.contains("\n") || v.contains("\r")) {
				v = '"' + v.replace("\"", "\"\"") + '"';
			}
			line.append(v);
		}
		writeLine(line.toString());
	}

	public void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				L.error("cannot close the CSV file", e);
			}
			out = null;
		}
	}
}
