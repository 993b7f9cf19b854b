package com.ez.reports.core;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.program.Program;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the links of reports in a browser.
 */
public class EZBrowserUtils {

	private static final Logger L = LoggerFactory.getLogger(EZBrowserUtils.class);

	private EZBrowserUtils() {
	}

	/**
	 * Opens the link in the browser the workbench is set to use; a link that is not a URL (a file
	 * path) goes to the program the system opens it with.
	 */
	public static void openLink(String href) {
		try {
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(href));
		} catch (MalformedURLException | PartInitException e) {
			L.debug("{} is opened by the system", href, e);
			Program.launch(href);
		}
	}
}
