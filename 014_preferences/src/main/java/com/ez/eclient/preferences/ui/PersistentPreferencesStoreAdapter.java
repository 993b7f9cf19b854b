package com.ez.eclient.preferences.ui;

import com.ez.eclient.preferences.ServerScope;
import com.ez.eclient.preferences.service.PreferencesService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * A preference store over one qualifier of the server scope ("server") or of the workspace scope
 * ("local"), with the default scope's values as defaults. {@link #save()} writes the values back
 * to the scope and flushes it, except for a read-only store, which never writes.
 */
public class PersistentPreferencesStoreAdapter extends PreferenceStore {

	private final Preferences node;

	private final boolean readOnly;

	public PersistentPreferencesStoreAdapter(String qualifier, String scope) {
		this(qualifier, scope, false);
	}

	public PersistentPreferencesStoreAdapter(String qualifier, String scope, boolean readOnly) {
		this.readOnly = readOnly;
		// the service of this bundle when its component is active, else the platform's (same tree)
		IPreferencesService service = PreferencesService.getDefault();
		if (service == null) {
			service = Platform.getPreferencesService();
		}
		IEclipsePreferences root = service.getRootNode();
		node = root.node("server".equals(scope) ? ServerScope.SCOPE : InstanceScope.SCOPE).node(qualifier); //$NON-NLS-1$
		try {
			Preferences defaults = root.node(DefaultScope.SCOPE).node(qualifier);
			for (String key : defaults.keys()) {
				setDefault(key, defaults.get(key, null));
			}
			for (String key : node.keys()) {
				putValue(key, node.get(key, null));
			}
			// what was just read needs no saving
			super.save(OutputStream.nullOutputStream(), null);
		} catch (BackingStoreException | IOException e) {
			throw new IllegalStateException("Cannot read the preferences of " + node.absolutePath(), e); //$NON-NLS-1$
		}
	}

	@Override
	public boolean needsSaving() {
		return !readOnly && super.needsSaving();
	}

	@Override
	public void save() throws IOException {
		if (readOnly) {
			return;
		}
		List<String> names = Arrays.asList(preferenceNames());
		try {
			for (String key : node.keys()) {
				if (!names.contains(key)) {
					node.remove(key);
				}
			}
			for (String key : names) {
				node.put(key, getString(key));
			}
			node.flush();
		} catch (BackingStoreException e) {
			throw new IOException("Cannot save the preferences of " + node.absolutePath(), e); //$NON-NLS-1$
		}
		// clears the changed flag
		super.save(OutputStream.nullOutputStream(), null);
	}
}
