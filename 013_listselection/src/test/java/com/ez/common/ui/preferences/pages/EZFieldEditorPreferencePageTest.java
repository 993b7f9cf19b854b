/*
 * Checks, on a display, when the page base enables its field editors, using one string field
 * "host" over two preference stores. A global page edits the server store directly. A local page
 * edits its own store, but only while its switch is on and the server store allows overwriting.
 */
package com.ez.common.ui.preferences.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The global/local switch of the page base, on a display (Xvfb in CI).
 */
public class EZFieldEditorPreferencePageTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own shell, which
	 * tearDown disposes.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void tearDown() {
		shell.dispose();
	}

	/**
	 * The constructor sets isLocal, globalStore and the page's own store so they are in place
	 * before createControl builds the controls.
	 */
	static class Page extends EZFieldEditorPreferencePage {
		StringFieldEditor host;

		Page(boolean local, PreferenceStore global, PreferenceStore own) {
			super(GRID);
			isLocal = local;
			globalStore = global;
			setPreferenceStore(own);
		}

		protected void createMainFieldEditors(Composite parent) {
			host = new StringFieldEditor("host", "Host", parent);
			addField(host);
		}

		protected String getGlobalPageID() {
			return null;
		}
	}

	/**
	 * True when the text box of the host field inside mainArea accepts input.
	 */
	private boolean hostEnabled(Page page) {
		return page.host.getTextControl(page.mainArea).getEnabled();
	}

	/**
	 * Trace: the global page over the server store is enabled and shows "srv". The local page
	 * reads ez.meta.overwrite as true from its own store, so the switch is on, the field is
	 * enabled and it shows "loc". performDefaults turns the switch off, which disables the field.
	 * Once the server store holds ez.meta.allow_overwrite as "false", a new local page disables
	 * both the field and the switch's label.
	 */
	@Test
	public void localPageEditsOnlyWhileSwitchOnAndServerAllows() {
		PreferenceStore server = new PreferenceStore();
		PreferenceStore local = new PreferenceStore();
		server.setValue("host", "srv");
		local.setValue("host", "loc");
		local.setValue("ez.meta.overwrite", true);

		Page global = new Page(false, server, server);
		global.createControl(shell);
		assertTrue(hostEnabled(global));
		assertEquals("srv", global.host.getStringValue());

		Page page = new Page(true, server, local);
		page.createControl(shell);
		assertTrue(page.mainAreaSwitch.getBooleanValue());
		assertTrue(hostEnabled(page));
		assertEquals("loc", page.host.getStringValue());

		page.performDefaults();
		assertFalse("switch back to its default: off", hostEnabled(page));

		// as text, the way the server's .prefs hold it (a boolean false equal to the default is dropped)
		server.setValue("ez.meta.allow_overwrite", "false");
		Page forbidden = new Page(true, server, local);
		forbidden.createControl(shell);
		assertFalse(hostEnabled(forbidden));
		assertFalse(forbidden.mainAreaSwitch.getDescriptionControl(forbidden.mainArea.getParent()).getEnabled());
	}
}
