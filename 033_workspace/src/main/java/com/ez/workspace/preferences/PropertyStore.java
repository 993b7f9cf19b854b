/*
 * Serves a property page's field editors from the persistent properties of one resource, each kept
 * under a QualifiedName of the page id and the key name. Every read goes through read, which logs
 * a CoreException and turns it into null. A null value falls back to the string defaults given to
 * this store and then to the workbench store. Writes store the text form at once and fire a change
 * event only when the value really changed.
 */
package com.ez.workspace.preferences;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The preference store of a property page: its values are persistent properties of the resource
 * (qualified by the page id); what the resource lacks comes from the workbench store.
 */
public class PropertyStore extends PreferenceStore {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(PropertyStore.class);

	protected IResource resource;

	/**
	 * Fallback for every key the resource lacks, and the only source of the typed defaults.
	 */
	protected IPreferenceStore workbenchStore;

	protected String pageId;

	/** Defaults given to this store, before those of the workbench store. */
	private final Map<String, String> defaults = new HashMap<String, String>();

	public PropertyStore(IResource resource, IPreferenceStore workbenchStore, String pageId) {
		this.resource = resource;
		this.workbenchStore = workbenchStore;
		this.pageId = pageId;
	}

	/**
	 * The page id qualifies each key, so two pages on the same resource keep separate values under
	 * the same name.
	 */
	protected String getProperty(String name) throws CoreException {
		return resource.getPersistentProperty(new QualifiedName(pageId, name));
	}

	protected void setProperty(String name, String value) throws CoreException {
		resource.setPersistentProperty(new QualifiedName(pageId, name), value);
	}

	/**
	 * A failed read is logged and becomes null, so the getters fall back to defaults instead of
	 * throwing.
	 */
	private String read(String name) {
		try {
			return getProperty(name);
		} catch (CoreException e) {
			L.error("property {} of {}", name, resource, e); //$NON-NLS-1$
			return null;
		}
	}

	@Override
	public String getString(String name) {
		String value = read(name);
		// Order of lookup: resource property, then a default given to setDefault, then the
		// workbench value; with no property and setDefault("x", "a"), the result is "a" even if
		// the workbench holds "b".
		return value != null ? value : defaults.containsKey(name) ? defaults.get(name) : workbenchStore.getString(name);
	}

	@Override
	public void setDefault(String name, String value) {
		// Only this string overload fills the map; the typed getDefault methods still ask the
		// workbench store.
		defaults.put(name, value);
	}

	@Override
	public boolean getBoolean(String name) {
		String value = read(name);
		// Any text but "true" (case ignored) reads as false, so a stored value never falls back
		// here.
		return value != null ? Boolean.parseBoolean(value) : workbenchStore.getBoolean(name);
	}

	@Override
	public int getInt(String name) {
		String value = read(name);
		try {
			// Text that is not a number, e.g. "12a", yields the workbench's default int rather
			// than its current value.
			return value != null ? Integer.parseInt(value) : workbenchStore.getInt(name);
		} catch (NumberFormatException e) {
			return getDefaultInt(name);
		}
	}

	@Override
	public long getLong(String name) {
		String value = read(name);
		try {
			// Same fallback as getInt: unparsable text yields the workbench's default long.
			return value != null ? Long.parseLong(value) : workbenchStore.getLong(name);
		} catch (NumberFormatException e) {
			return getDefaultLong(name);
		}
	}

	@Override
	public double getDouble(String name) {
		String value = read(name);
		try {
			return value != null ? Double.parseDouble(value) : workbenchStore.getDouble(name);
		} catch (NumberFormatException e) {
			return getDefaultDouble(name);
		}
	}

	@Override
	public float getFloat(String name) {
		String value = read(name);
		try {
			return value != null ? Float.parseFloat(value) : workbenchStore.getFloat(name);
		} catch (NumberFormatException e) {
			return getDefaultFloat(name);
		}
	}

	@Override
	public boolean contains(String name) {
		// True when either the resource or the workbench holds the key; the map of setDefault is
		// not asked.
		return read(name) != null || workbenchStore.contains(name);
	}

	@Override
	public boolean isDefault(String name) {
		String value = read(name);
		// A missing property counts as default; a stored one only when its text equals
		// getDefaultString, so "5" against a default "5" is default but "05" is not.
		return value == null || value.equals(getDefaultString(name));
	}

	@Override
	public boolean getDefaultBoolean(String name) {
		return workbenchStore.getDefaultBoolean(name);
	}

	@Override
	public double getDefaultDouble(String name) {
		return workbenchStore.getDefaultDouble(name);
	}

	@Override
	public float getDefaultFloat(String name) {
		return workbenchStore.getDefaultFloat(name);
	}

	@Override
	public int getDefaultInt(String name) {
		return workbenchStore.getDefaultInt(name);
	}

	@Override
	public long getDefaultLong(String name) {
		return workbenchStore.getDefaultLong(name);
	}

	@Override
	public String getDefaultString(String name) {
		return defaults.containsKey(name) ? defaults.get(name) : workbenchStore.getDefaultString(name);
	}

	@Override
	public void setValue(String name, String value) {
		// The old value comes from getString, so it may be a fallback default rather than a stored
		// property.
		String old = getString(name);
		try {
			setProperty(name, value);
		} catch (CoreException e) {
			L.error("property {} of {}", name, resource, e); //$NON-NLS-1$
			// A failed write fires no event, so listeners keep the old value.
			return;
		}
		if (old == null ? value != null : !old.equals(value)) {
			firePropertyChangeEvent(name, old, value);
		}
	}

	@Override
	public void setValue(String name, boolean value) {
		// Typed setters store the text form, e.g. 3.5 becomes "3.5", which the typed getters parse
		// back.
		setValue(name, String.valueOf(value));
	}

	@Override
	public void setValue(String name, int value) {
		setValue(name, String.valueOf(value));
	}

	@Override
	public void setValue(String name, long value) {
		setValue(name, String.valueOf(value));
	}

	@Override
	public void setValue(String name, double value) {
		setValue(name, String.valueOf(value));
	}

	@Override
	public void setValue(String name, float value) {
		setValue(name, String.valueOf(value));
	}

	@Override
	public void setToDefault(String name) {
		// The default is written as an explicit property, so later changes of the workbench
		// default no longer reach this resource.
		setValue(name, getDefaultString(name));
	}

	@Override
	public boolean needsSaving() {
		// Each setValue writes to the resource at once, so nothing is left to save.
		return false;
	}
}
