/*
 * Drives GlobalODBSettingsPage on a real SWT shell over an in-memory preference tree. The test
 * fills the page's text fields and presses OK, then saves the store as the dialog would. It then
 * reads the server-scope file from the temporary folder to check the stored values and the
 * encrypted password. Component starts and stops the preferences service around the page, because
 * the page goes through that service.
 */
package com.ez.gdb.core.preferences.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.eclient.preferences.MemoryPreferences;
import com.ez.eclient.preferences.service.PreferencesService;
import com.ez.internal.utils.PasswordUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The global graph database page over the server preferences (on a display: Xvfb in CI): the
 * settings go to the server scope's file, the password encrypted.
 */
public class GlobalODBSettingsPageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void settingsAreStoredOnTheServerWithTheirPasswordEncrypted() throws Exception {
		// The tree writes its nodes as files under the temporary folder, so each test gets its own
		// files.
		IEclipsePreferences root = MemoryPreferences.tree(tmp.getRoot());
		Component service = new Component();
		// Every call to the platform preferences service returns the same root, whatever scope is
		// asked for.
		service.start((IPreferencesService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IPreferencesService.class }, (proxy, method, args) -> root));
		Shell shell = new Shell(Display.getDefault());
		try {
			GlobalODBSettingsPage page = new GlobalODBSettingsPage();
			page.createControl(shell);
			List<Text> texts = texts(shell, new ArrayList<Text>());
			// The text fields are filled in the order the page creates them: host, port, user,
			// password.
			texts.get(0).setText("127.0.0.1");
			texts.get(1).setText("2424");
			texts.get(2).setText("admin");
			texts.get(3).setText("s3cret");
			assertTrue(page.performOk());
			// as the preference dialog does on OK
			((IPersistentPreferenceStore) page.getPreferenceStore()).save();
		} finally {
			shell.dispose();
			service.stop();
		}

		Properties saved = new Properties();
		// The server-scope settings land in a file named after the node
		// general.networking.graphdb.
		saved.load(Files.newBufferedReader(new File(tmp.getRoot(), "general.networking.graphdb.prefs").toPath()));
		assertEquals("127.0.0.1", saved.getProperty("graphdb.host"));
		assertEquals("2424", saved.getProperty("graphdb.port"));
		String password = saved.getProperty("graphdb.password");
		assertFalse(password.contains("s3cret"));
		// Decrypting with the key of PasswordUtils gives back the typed password, which the file
		// does not hold in plain text.
		assertEquals("s3cret", new PasswordUtils(new SecretKeySpec(PasswordUtils.KDBAES, "AES")).decrypt(password));
	}

	/** The preferences component as DS activates it. */
	static class Component extends PreferencesService {
		/**
		 * The platform service is set before activate, which runs with it already in place.
		 */
		void start(IPreferencesService platform) {
			setPreferencesService(platform);
			activate(null);
		}

		void stop() {
			deactivate(null);
		}
	}

	/**
	 * Walks the widget tree depth first, so the Text fields come out in the order the children
	 * were created.
	 */
	static List<Text> texts(Composite parent, List<Text> found) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Text) {
				found.add((Text) c);
			} else if (c instanceof Composite) {
				texts((Composite) c, found);
			}
		}
		return found;
	}
}
