/*
 * Reads the server list from preferences into Server objects. Entries whose port is missing or
 * unreadable still appear, with port 0. Saving writes the list as JSON to servers.json in the
 * application's default path, then asks the configuration service to refresh its networking
 * servers entry. The file holds a servers array and an overwrite flag that the caller supplies.
 */
package com.ez.workspace.preferences;

import com.ez.common.model.Server;
import com.ez.eclient.configuration.service.ConfigurationService;
import com.ez.eclient.configuration.service.DefaultConfigurationService;
import com.ez.workspace.mu.client.Utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * utilities for dealing with servers or other non-mainframe prefs
 */
public class NonMainframePrefUtils {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" + "5737-B16\n"
			+ "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n" + "\n";

	private final static Logger L = LoggerFactory.getLogger(NonMainframePrefUtils.class);
	/**
	 * Joined to the application's default path with the platform file separator when saving.
	 */
	final static String SERVER_PORT_PROPERTIES_FILENAME = "servers.json";

	public static List<Server> getServerListFromPreferences(String scope) {
		List<Server> ret = new ArrayList<Server>();
		// A null result is logged and an empty list is returned.
		List<Map<String, Object>> res = Utils.readServersFromPreferences(scope);
		if (res != null) {
			for (Map<String, Object> map : res) {
				String host = (String) map.get("host");
				// Port stays 0 when it is absent or unparsable. For example, text "8080" becomes
				// 8080, while "abc" is logged and left at 0.
				Long port = Long.valueOf(0);
				Object po = map.get("port");
				if (po instanceof Long) {
					port = (Long) po;
				} else if (po != null) {
					// the port may also be stored as text
					try {
						port = Long.parseLong(po.toString());
					} catch (Exception ex) {
						L.error("Unexpected error.", ex);
					}
				}
				try {
					// Each entry becomes a Server with the int value of its port and the default
					// flag read from the map by Utils.isServerDefault.
					Boolean def = Utils.isServerDefault(map);
					ret.add(new Server(host, port.intValue(), def.booleanValue()));
				} catch (NumberFormatException e) {
					L.error("wrong port number! server {} it will be ignored", host, e);
				}
			}
		} else {
			L.error("cannot read servers");
		}
		return ret;
	}

	public static void saveServers(List<Server> servers, Boolean overwriteGlobal) {
		// The cast assumes the default configuration service is a DefaultConfigurationService; any
		// other implementation throws ClassCastException.
		saveServersToDisk(servers, overwriteGlobal);
		((DefaultConfigurationService) (Object) ConfigurationService.getDefault())
				.refreshConfiguration("general.networking.eclipse_servers");
	}

	private static void saveServersToDisk(List<Server> servers, Boolean overwriteGlobal) {
		String propPath = com.ez.internal.utils.Utils.getApplicationDefaultPath();
		String fileName = propPath + System.getProperty("file.separator") + SERVER_PORT_PROPERTIES_FILENAME;
		try {
			// Opened without append, so any existing servers.json is replaced.
			FileWriter fw = new FileWriter(fileName);
			JsonWriter jsw = null;
			try {
				jsw = Json.createWriter(fw);

				JsonArrayBuilder arb = Json.createArrayBuilder();
				for (Server es : servers) {
					// Port is written as a JSON number, while isDefault is the string "true" and
					// is left out for other servers, e.g.
					// {"host":"h","port":8080,"isDefault":"true"}.
					JsonObjectBuilder obj = Json.createObjectBuilder().add("host", es.getHost()).add("port", es.getPort().intValue());
					if (es.isDefault()) {
						obj.add("isDefault", "true");
					}
					arb.add(obj);
				}

				// The flag is stored as the text "true" or "false"; a null overwriteGlobal throws
				// NullPointerException here.
				JsonObjectBuilder ob = Json.createObjectBuilder().add("servers", arb).add("ez.meta.overwrite",
						overwriteGlobal.toString());
				jsw.writeObject(ob.build());

			} finally {
				// Runs even when building or writing fails, and closing the FileWriter flushes the
				// written JSON to the file.
				fw.close();
			}
		} catch (IOException ex) {
			// Write failures are logged and rethrown, so saveServers does not refresh the configuration.
			L.error("Can't write {}", fileName, ex);
			throw new UncheckedIOException(ex);
		}
	}

}
