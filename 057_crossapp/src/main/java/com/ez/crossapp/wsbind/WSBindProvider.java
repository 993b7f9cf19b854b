package com.ez.crossapp.wsbind;

import com.ez.internal.utils.Pair;
import com.ez.internal.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CICS web service bindings: which transaction (and program) serves each binding. They are
 * read from "wsbind.properties" in the application's default folder, one binding a line:
 * binding=TRANSACTION[,PROGRAM].
 */
public class WSBindProvider {

	private static final Logger L = LoggerFactory.getLogger(WSBindProvider.class);

	private WSBindProvider() {
	}

	/**
	 * @return binding -> (transaction, program or null); empty when the file is missing
	 */
	public static Map<String, Pair<String, String>> collectWSBindInfo() {
		Map<String, Pair<String, String>> info = new HashMap<String, Pair<String, String>>();
		File file = new File(Utils.getApplicationDefaultPath(), "wsbind.properties"); //$NON-NLS-1$
		if (!file.isFile()) {
			return info;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			L.warn("cannot read {}", file, e); //$NON-NLS-1$
			return info;
		}
		for (String binding : props.stringPropertyNames()) {
			String[] value = props.getProperty(binding).split(","); //$NON-NLS-1$
			info.put(binding, new Pair<String, String>(value[0].trim(), value.length > 1 ? value[1].trim() : null));
		}
		return info;
	}
}
