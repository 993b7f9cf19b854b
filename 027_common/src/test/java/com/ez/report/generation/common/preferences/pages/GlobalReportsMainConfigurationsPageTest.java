/*
 * Runs the Reports preference page and the report utilities against an in-memory preference tree.
 * Each test starts a PreferencesService subclass on a proxy platform service whose every method
 * returns that tree, and stops it in a finally block. The first test builds the page in a shell,
 * types paths into the logo text and sends KeyUp so the page validates them. The second writes the
 * global and local stores and checks which owner, organization and logo Utils passes to reports,
 * depending on the local overwrite switch.
 */
package com.ez.report.generation.common.preferences.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ez.eclient.preferences.MemoryPreferences;
import com.ez.eclient.preferences.service.PreferencesService;
import com.ez.eclient.preferences.ui.PersistentPreferencesStoreAdapter;
import com.ez.report.generation.common.ui.utils.Utils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The cover page on the Reports preference page (on a display: Xvfb in CI): an image file is
 * accepted as logo, another file is not; what the pages store reaches the reports.
 */
public class GlobalReportsMainConfigurationsPageTest {

	/**
	 * A new folder per test holds the preference tree and the logo files, so no values carry over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anImageFileIsAcceptedAsLogo() throws Exception {
		IEclipsePreferences root = MemoryPreferences.tree(tmp.newFolder());
		Service service = new Service();
		// Every method of the platform service returns the same root, whatever its arguments.
		service.start((IPreferencesService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IPreferencesService.class }, (proxy, method, args) -> root));
		Shell shell = new Shell(Display.getDefault());
		try {
			GlobalReportsMainConfigurationsPage page = new GlobalReportsMainConfigurationsPage();
			page.createControl(shell);
			Text logo = logoText(shell);
			// The file must exist on disk; the upper-case PNG extension is still accepted as an
			// image.
			logo.setText(tmp.newFile("logo.PNG").getAbsolutePath());
			// The page validates on this event, so it is sent by hand after each setText.
			logo.notifyListeners(SWT.KeyUp, null);
			assertNull(page.getErrorMessage());

			logo.setText(tmp.newFile("logo.txt").getAbsolutePath());
			logo.notifyListeners(SWT.KeyUp, null);
			// The file exists but is not an image, so the page reports an error.
			assertEquals("The logo must be an image file.", page.getErrorMessage());
		} finally {
			shell.dispose();
			service.stop();
		}
	}

	@Test
	public void theReportsTakeTheOwnerAndLogoOfTheLocalPageWhileItsSwitchIsOn() throws Exception {
		IEclipsePreferences root = MemoryPreferences.tree(tmp.newFolder());
		Service service = new Service();
		service.start((IPreferencesService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IPreferencesService.class }, (proxy, method, args) -> root));
		try {
			// the stores of the global and the local Reports page
			PersistentPreferencesStoreAdapter global = new PersistentPreferencesStoreAdapter("analyses.reports", "server", false);
			global.setValue("reports.owner", "John Roe");
			global.save();
			PersistentPreferencesStoreAdapter store = new PersistentPreferencesStoreAdapter("analyses.reports", "local", false);
			store.setValue("reports.owner", "Jane Doe");
			String logo = tmp.newFile("logo.png").getAbsolutePath();
			store.setValue("reports.reportImageHeader", logo);
			// With the switch off, the local owner and logo must be ignored.
			store.setValue("ez.meta.overwrite", false);
			store.save();

			Map<String, Object> inputs = new HashMap<String, Object>();
			Utils.addParametersFromPreferences(inputs);
			// Only the global owner reaches the reports, and the logo path is null even though the
			// local store holds one.
			assertEquals("John Roe", inputs.get("owner"));
			assertNull(Utils.getReportLogoPath());

			// Once the switch is on and saved, the same map is filled again. The local owner
			// replaces the global one, an organization that was never set comes back as "-", and
			// the local logo is used.
			store.setValue("ez.meta.overwrite", true);
			store.save();
			Utils.addParametersFromPreferences(inputs);
			assertEquals("Jane Doe", inputs.get("owner"));
			assertEquals("-", inputs.get("organization"));
			assertEquals(logo, Utils.getReportLogoPath());
		} finally {
			service.stop();
		}
	}

	/** The preferences component as DS activates it. */
	static class Service extends PreferencesService {
		/**
		 * Sets the platform reference before activate, the order in which DS would inject it and
		 * then activate the component.
		 */
		void start(IPreferencesService platform) {
			setPreferencesService(platform);
			activate(null);
		}

		void stop() {
			deactivate(null);
		}
	}

	/** The text of the file editor, the fourth of the page. */
	private static Text logoText(Composite parent) {
		// Index 3 depends on the page layout: a text field added before the file editor would move
		// the logo text to another index.
		List<Text> texts = new ArrayList<Text>();
		collect(parent, texts);
		return texts.get(3);
	}

	private static void collect(Composite parent, List<Text> texts) {
		// Depth-first, in child order: Text controls are collected and other composites are
		// searched in turn.
		for (Control c : parent.getChildren()) {
			if (c instanceof Text) {
				texts.add((Text) c);
			} else if (c instanceof Composite) {
				collect((Composite) c, texts);
			}
		}
	}
}
