/*
 * Checks PreferencesService over an in-memory tree. It covers the order in which scopes are
 * searched for a key, how a registered server config group puts server values before local ones,
 * how the overwrite flags change that, and which change events reach the per-scope listeners.
 * setUp hands the service a proxy IPreferencesService whose every method returns the test root,
 * then activates the service. tearDown deactivates it.
 */
package com.ez.eclient.preferences.service;

import static com.ez.eclient.preferences.service.PreferencesService.SPECIAL_PROP_ALLOW_OVERWRITE;
import static com.ez.eclient.preferences.service.PreferencesService.SPECIAL_PROP_OVERWRITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.ez.eclient.preferences.MemoryPreferences;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.service.prefs.Preferences;

public class PreferencesServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IEclipsePreferences root;
	private PreferencesService service;

	@Before
	public void setUp() {
		root = MemoryPreferences.tree(tmp.getRoot());
		service = new PreferencesService();
		service.setPreferencesService((IPreferencesService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IPreferencesService.class }, (proxy, method, args) -> root));
		service.activate(null);
	}

	@After
	public void tearDown() {
		service.deactivate(null);
	}

	private Preferences node(String scope, String qualifier) {
		return root.node(scope).node(qualifier);
	}

	private String get(String qualifier, String key) {
		// Returns "none" when no scope holds the key.
		return service.getString(qualifier, key, "none", null);
	}

	@Test
	public void looksUpInstanceConfigurationServerDefault() {
		assertEquals("none", get("q", "k"));
		// Each scope in this list is put after the ones before it and still wins. This shows the
		// lookup order is instance, configuration, configurationServer, then default.
		for (String scope : new String[] { "default", "configurationServer", "configuration", "instance" }) {
			node(scope, "q").put("k", scope);
			assertEquals(scope, get("q", "k"));
		}
		node("default", "q").node("a/b").put("k", "child");
		// A key with slashes, such as a/b/k, is looked up as key k of the child node a/b.
		assertEquals("child", get("q", "a/b/k"));

		// Limiting q to the default scope hides the three other values. The finally block passes
		// null to restore the normal order for the rest of the test.
		service.setDefaultLookupOrder("q", null, new String[] { "default" });
		try {
			assertEquals("default", get("q", "k"));
		} finally {
			service.setDefaultLookupOrder("q", null, null);
		}
	}

	@Test
	public void serverGroupReadsServerFirstUnlessOverwriteAllowed() {
		// After registration, grp.sub, which is grp followed by a dot, reads the server scope
		// before the instance scope. grpx only shares the prefix and keeps the normal order.
		service.registerServerConfigGroup("grp");
		Preferences server = node("configurationServer", "grp.sub");
		Preferences local = node("instance", "grp.sub");
		server.put("k", "server");
		local.put("k", "local");
		assertEquals("server", get("grp.sub", "k"));
		node("configurationServer", "grpx").put("k", "server"); // not in the group "grp"
		node("instance", "grpx").put("k", "local");
		assertEquals("local", get("grpx", "k"));

		// The user's overwrite flag lets the local value win over the server's.
		local.putBoolean(SPECIAL_PROP_OVERWRITE, true);
		assertEquals("local", get("grp.sub", "k"));

		// the server forbids the overwrite: the server value counts and the user's flag is reset
		server.putBoolean(SPECIAL_PROP_ALLOW_OVERWRITE, false);
		assertEquals("server", get("grp.sub", "k"));
		// The previous lookup set the local flag to false. A removed key would make this call
		// return the default true.
		assertFalse(local.getBoolean(SPECIAL_PROP_OVERWRITE, true));

		// Registering the same group name a second time is refused.
		assertThrows(IllegalArgumentException.class, () -> service.registerServerConfigGroup("grp"));
	}

	@Test
	public void forwardsChangesPerScope() throws Exception {
		List<String> seen = new ArrayList<String>();
		service.addPreferenceChangeListener("instance",
				e -> seen.add("instance " + e.getKey() + ":" + e.getOldValue() + ">" + e.getNewValue()));
		service.addPreferenceChangeListener("configurationServer",
				e -> seen.add("server " + e.getKey() + ":" + e.getOldValue() + ">" + e.getNewValue()));
		service.registerServerConfigGroup("grp");

		node("instance", "plain").put("k", "1");
		node("instance", "plain").node("sub").put("k", "2"); // a child of a node added later
		node("configurationServer", "grp").put("k", "s");
		Preferences local = node("instance", "grp");
		local.put("k", "l"); // no overwrite: not reported
		// without the overwrite the server value is the one in effect, so instance listeners hear of it
		assertEquals(Arrays.asList("instance k:null>1", "instance k:null>2", "server k:null>s", "instance k:null>s"), seen);
		// Clearing the list limits the next assertions to the events caused by the next change.
		seen.clear();

		// switching the overwrite on reports each key as going from the server to the local value
		local.putBoolean(SPECIAL_PROP_OVERWRITE, true);
		// The flag's own change comes first. contains is used for k because the test does not fix
		// where its event falls after that.
		assertEquals("instance " + SPECIAL_PROP_OVERWRITE + ":null>true", seen.get(0));
		assertEquals(true, seen.contains("instance k:s>l"));
		seen.clear();

		// a change of the server file, read on sync, reaches the server listeners
		Files.writeString(new File(tmp.getRoot(), "grp.prefs").toPath(), "k=s2\n");
		// sync re-reads grp.prefs from the temporary folder that is the server scope's root, so k
		// changes from s to s2.
		node("configurationServer", "grp").sync();
		assertEquals("server k:s>s2", seen.get(0));
	}
}
