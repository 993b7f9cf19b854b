package com.ez.common.ui.preferences;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.PreferenceLinkArea;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

/**
 * Helpers for preference pages that group other pages.
 */
public final class PreferencesUtil {

	private static final String PREFERENCE_PAGES = "org.eclipse.ui.preferencePages"; //$NON-NLS-1$

	private PreferencesUtil() {
	}

	/**
	 * @return the registered preference pages whose category is the given page, by page id
	 */
	public static Map<String, IConfigurationElement> getChildrenPages(String parentPageId) {
		Map<String, IConfigurationElement> pages = new TreeMap<String, IConfigurationElement>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PREFERENCE_PAGES)) {
			if (parentPageId.equals(element.getAttribute("category"))) { //$NON-NLS-1$
				pages.put(element.getAttribute("id"), element); //$NON-NLS-1$
			}
		}
		return pages;
	}

	/**
	 * Adds to the composite one link per page, which opens that page in the preference dialog that
	 * holds the composite.
	 */
	public static void addLinksToPages(Map<String, IConfigurationElement> pages, Composite parent) {
		Object dialog = parent.getShell().getData();
		if (!(dialog instanceof IWorkbenchPreferenceContainer)) {
			return;
		}
		for (String pageId : pages.keySet()) {
			new PreferenceLinkArea(parent, SWT.NONE, pageId, "<a>{0}</a>", //$NON-NLS-1$
					(IWorkbenchPreferenceContainer) dialog, null);
		}
	}
}
