/*
 * Checks the stores made by PreferenceStoreFactory against a tree whose server scope is a
 * temporary folder. Each store reads its own scope and takes its defaults from the default scope.
 * save writes back only to that scope, and a read-only store writes nothing. The nested Component
 * runs the service through its bind-then-activate lifecycle, so the stores can reach this tree
 * through the active service.
 */
package com.ez.eclient.preferences.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.eclient.preferences.MemoryPreferences;
import com.ez.eclient.preferences.service.PreferencesService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferenceStoreFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The component as DS activates it. */
	private static class Component extends PreferencesService {
		/**
		 * The reference is set before activate, matching DS, which binds references before
		 * activating a component.
		 */
		void start(IPreferencesService platform) {
			setPreferencesService(platform);
			activate(null);
		}

		void stop() {
			deactivate(null);
		}
	}

	private Component service = new Component();

	@After
	public void tearDown() {
		// Deactivates the component that the test started.
		service.stop();
	}

	@Test
	public void serverAndWorkspaceStoresReadAndSaveTheirOwnScope() throws Exception {
		File serverFile = new File(tmp.getRoot(), "q.prefs");
		// The server file exists before the tree is made, so the server store reads host from it.
		Files.writeString(serverFile.toPath(), "host=server-host\n");
		IEclipsePreferences root = MemoryPreferences.tree(tmp.getRoot());
		service.start((IPreferencesService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IPreferencesService.class }, (proxy, method, args) -> root));
		// host differs between the server and instance scopes, and port exists only in the default
		// scope, so each read shows which scope a store uses.
		root.node("instance").node("q").put("host", "local-host");
		root.node("default").node("q").put("port", "2424");

		IPreferenceStore server = PreferenceStoreFactory.createServerPreferences("q");
		IPreferenceStore local = PreferenceStoreFactory.createWorkspacePreferences("q");
		assertEquals("server-host", server.getString("host"));
		assertEquals("local-host", local.getString("host"));
		// port comes from the default scope as the store's default value.
		assertEquals("2424", local.getString("port"));
		// The values loaded in the constructor do not count as changes.
		assertFalse(local.needsSaving());

		// save writes the changed values to the store's own scope only
		server.setValue("host", "new-server");
		((IPersistentPreferenceStore) server).save();
		// The server store's save flushes to q.prefs in the server root and leaves the instance
		// node untouched.
		assertTrue(Files.readString(serverFile.toPath()).contains("host=new-server"));
		assertEquals("local-host", root.node("instance").node("q").get("host", null));
		// setToDefault drops host from the store's names, so save removes the key from the
		// instance node instead of writing the default there.
		local.setToDefault("host");
		((IPersistentPreferenceStore) local).save();
		assertEquals(null, root.node("instance").node("q").get("host", null));

		// a read-only store never writes its scope
		IPersistentPreferenceStore readOnly = new PersistentPreferencesStoreAdapter("q", "server", true);
		readOnly.setValue("host", "changed");
		// save returns at once for a read-only store, so the file keeps the value from the earlier
		// save.
		readOnly.save();
		assertTrue(Files.readString(serverFile.toPath()).contains("host=new-server"));
	}
}
