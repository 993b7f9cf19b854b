package com.ez.eclient.configuration.service;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.synchro.PropertiesEclipseService;
import com.ez.eclient.preferences.service.PreferencesService;
import com.ez.internal.utils.Utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration sections read from JSON files in the application folder
 * (<code>servers.json</code> for the server list, <code>&lt;section&gt;.json</code> for the others),
 * cached until {@link #refreshConfiguration(String)}, and from the preferences that the preference
 * pages keep under the section's name (the server's, then the workspace's while its overwrite switch
 * is on), read at each call.
 */
public class DefaultConfigurationService extends ConfigurationService implements PropertiesEclipseService {

	private static final Logger L = LoggerFactory.getLogger(DefaultConfigurationService.class);

	private static final Map<String, String> FILES = new HashMap<String, String>();
	static {
		FILES.put("general.networking.eclipse_servers", "servers.json"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private final Map<String, Map<String, Object>> sections = new HashMap<String, Map<String, Object>>();

	/**
	 * @return the value of the key in the section (String, Long, Boolean, List or Map), or null
	 */
	public Object getObject(String section, String key) {
		return getConfiguration(section).getObject(key);
	}

	@Override
	public synchronized Configuration getConfiguration(String section) {
		Map<String, Object> values = sections.get(section);
		if (values == null) {
			values = read(section);
			sections.put(section, values);
		}
		values = new LinkedHashMap<String, Object>(values);
		// the preferences of the pages' stores (PersistentPreferencesStoreAdapter)
		IPreferencesService preferences = PreferencesService.getDefault();
		if (preferences == null) {
			preferences = Platform.getPreferencesService();
		}
		if (preferences != null) {
			IEclipsePreferences root = preferences.getRootNode();
			for (String scope : new String[] { "configurationServer", InstanceScope.SCOPE }) { //$NON-NLS-1$
				try {
					if (root.node(scope).nodeExists(section)) {
						Preferences node = root.node(scope).node(section);
						// the workspace's values count only while its switch overwrites the server's and the server allows it
						boolean ignored = InstanceScope.SCOPE.equals(scope) && (!node.getBoolean(PreferencesService.SPECIAL_PROP_OVERWRITE, false)
								|| Boolean.FALSE.equals(values.get(PreferencesService.SPECIAL_PROP_ALLOW_OVERWRITE)));
						for (String key : node.keys()) {
							if (ignored && !PreferencesService.SPECIAL_PROP_OVERWRITE.equals(key)) {
								continue;
							}
							String value = node.get(key, null);
							values.put(key, "true".equals(value) || "false".equals(value) ? Boolean.valueOf(value) : value); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				} catch (BackingStoreException | IllegalStateException e) {
					L.error("cannot read the preferences {} of scope {}", section, scope, e); //$NON-NLS-1$
				}
			}
		}
		return new Configuration(values);
	}

	/**
	 * Forgets the cached values of the section; the next read takes them from its file.
	 */
	public synchronized void refreshConfiguration(String section) {
		sections.remove(section);
	}

	private Map<String, Object> read(String section) {
		String name = FILES.containsKey(section) ? FILES.get(section) : section + ".json"; //$NON-NLS-1$
		File file = new File(Utils.getApplicationDefaultPath(), name);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		if (file.isFile()) {
			try (Reader in = new FileReader(file); JsonReader reader = Json.createReader(in)) {
				JsonObject object = reader.readObject();
				for (Map.Entry<String, JsonValue> e : object.entrySet()) {
					values.put(e.getKey(), toJava(e.getValue()));
				}
			} catch (IOException | RuntimeException e) {
				L.error("cannot read configuration section {} from {}", section, file, e); //$NON-NLS-1$
			}
		}
		return values;
	}

	private static Object toJava(JsonValue value) {
		switch (value.getValueType()) {
		case STRING:
			return ((JsonString) value).getString();
		case NUMBER:
			return Long.valueOf(((JsonNumber) value).longValue());
		case TRUE:
			return Boolean.TRUE;
		case FALSE:
			return Boolean.FALSE;
		case ARRAY:
			List<Object> list = new ArrayList<Object>();
			for (JsonValue v : (JsonArray) value) {
				list.add(toJava(v));
			}
			return list;
		case OBJECT:
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonValue> e : ((JsonObject) value).entrySet()) {
				map.put(e.getKey(), toJava(e.getValue()));
			}
			return map;
		default:
			return null;
		}
	}
}
