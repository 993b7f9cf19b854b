package com.ez.eclient.preferences.service;

import com.ez.eclient.preferences.ExtensionLoader;
import com.ez.eclient.preferences.LogUtil;
import com.ez.eclient.preferences.ServerPreferences;
import com.ez.eclient.preferences.ServerScope;
import com.ez.eclient.preferences.service.internal.Messages;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.INodeChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.NodeChangeEvent;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;
import org.eclipse.core.runtime.preferences.IExportedPreferences;
import org.eclipse.core.runtime.preferences.IPreferenceFilter;
import org.eclipse.core.runtime.preferences.IPreferenceNodeVisitor;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferencesService implements DynamicPreferencesService {

	private static Logger L = LoggerFactory.getLogger(PreferencesService.class);

	public static final String SPECIAL_PROP_OVERWRITE = "ez.meta.overwrite";
	public static final boolean SPECIAL_PROP_OVERWRITE_DEFAULT = false;

	public static final String SPECIAL_PROP_ALLOW_OVERWRITE = "ez.meta.allow_overwrite";
	public static final boolean SPECIAL_PROP_ALLOW_OVERWRITE_DEFAULT = true;

	/**
	 * The four suggested categories exist from the start. Other categories are created on first
	 * addPreferenceChangeListener.
	 */
	private final Map<String, ListenerList> PREF_LISTENERS = new HashMap<String, ListenerList>() {
		{
			put("instance", new ListenerList());
			put("configuration", new ListenerList());
			put("configurationServer", new ListenerList());
			put("default", new ListenerList());
		}
	};

	public static String[] DEFAULT_LOOKUP_ORDER = new String[] {
			"instance", "configuration", "configurationServer",
			"default" };

	public static String[] DEFAULT_SERVER_LOOKUP_ORDER = new String[] {
			"configurationServer", "configuration", "default" };

	private static final char KEY_SEGMENT_SEP = '.';

	/**
	 * Set by activate and cleared by deactivate. getDefault() returns null outside an active
	 * component.
	 */
	private static volatile PreferencesService INSTANCE = null;

	/**
	 * Holds default ordering of context scopes for specific nodes. Key is
	 * "node" or "node/key", value is an ordered array of context names.
	 */
	private static final Map DEFAULTS_REGISTRY = Collections
			.synchronizedMap(new HashMap());

	private IPreferencesService impl;

	private final Set serverConfigGroups = Collections
			.synchronizedSet(new HashSet());

	private IPreferenceChangeListener INSTANCE_LISTENER = new IPreferenceChangeListener() {
		@Override
		public void preferenceChange(PreferenceChangeEvent event) {
			instancePreferenceChange(event);
		}
	};

	private IPreferenceChangeListener SERVER_LISTENER = new IPreferenceChangeListener() {
		@Override
		public void preferenceChange(PreferenceChangeEvent event) {
			serverPreferenceChange(event);
		}
	};

	private final Map<IEclipsePreferences, INodeChangeListener> nodeListeners = Collections
			.synchronizedMap(new HashMap<IEclipsePreferences, INodeChangeListener>());

	// by SCR

	protected void setPreferencesService(IPreferencesService impl) {
		if (impl == null)
			throw new IllegalArgumentException("impl is null");

		this.impl = impl;
	}

	/**
	 * Accepts the bound impl or any argument when none is bound; afterwards impl is null and
	 * delegating methods will fail.
	 */
	protected void unsetPreferencesService(IPreferencesService impl) {
		if (this.impl != null && this.impl != impl)
			throw new IllegalArgumentException("Invalid impl argument.");

		this.impl = null;
	}

	/**
	 * INSTANCE is set before post-configure, so getDefault() already returns this service while
	 * configurators run. Listeners are hooked afterwards.
	 */
	protected void activate(ComponentContext ctx) {
		INSTANCE = this;

		ExtensionLoader.getInstance().ensurePostConfigure(this);

		hookListeners();
	}

	protected void deactivate(ComponentContext ctx) {
		INSTANCE = null;

		unhookListeners();
	}

	private void unhookListeners() {
		synchronized (nodeListeners) {
			for (Map.Entry<IEclipsePreferences, INodeChangeListener> e : nodeListeners.entrySet()) {
				try {
					e.getKey().removeNodeChangeListener(e.getValue());
					e.getKey().removePreferenceChangeListener(INSTANCE_LISTENER);
					e.getKey().removePreferenceChangeListener(SERVER_LISTENER);
				} catch (IllegalStateException ex) {
					// node already removed
				}
			}
			nodeListeners.clear();
		}
	}


	public static PreferencesService getDefault() {
		return INSTANCE;
	}

	public PreferencesService() {

	}

	/**
	 * Construction outside SCR runs post-configure but neither sets INSTANCE nor hooks listeners,
	 * so no change events are forwarded.
	 */
	public PreferencesService(IPreferencesService impl) {
		if (impl == null)
			throw new IllegalArgumentException("impl is null");

		this.impl = impl;

		ExtensionLoader.getInstance().ensurePostConfigure(this);
	}

	public void addPreferenceChangeListener(String category,
			IPreferenceChangeListener listener) {
		synchronized (PREF_LISTENERS) {
			ListenerList l = PREF_LISTENERS.get(category);
			if (l == null) {
				l = new ListenerList();
				PREF_LISTENERS.put(category, l);
			}
			l.add(listener);
		}
	}

	public void removePreferenceChangeListener(String category,
			IPreferenceChangeListener listener) {
		synchronized (PREF_LISTENERS) {
			ListenerList l = PREF_LISTENERS.get(category);
			if (l != null)
				l.remove(listener);
		}
	}

	@Override
	public void registerServerConfigGroup(String uniqueId) {
		synchronized (serverConfigGroups) {
			// Registering the same group twice throws; groups are never unregistered.
			if (!serverConfigGroups.add(uniqueId))
				throw new IllegalArgumentException("Group already registered: "
						+ uniqueId);
		}
	}

	/**
	 * Looks through the nodes for a given key in an ordered fashion. If found,
	 * it is returned.
	 *
	 * @param key
	 *            The key to look up
	 * @param defaultValue
	 *            The default value to use if the key is not found
	 * @param nodes
	 *            The ordered nodes to search
	 * @return the value looked up or the default value
	 */
	public String get(String key, String defaultValue, Preferences[] nodes) {
		// Returns the default when nodes is null, when all entries are null, or when no node holds
		// the key. Null entries are skipped, not treated as the end of the list.
		if (nodes == null)
			return defaultValue;

		for (int i = 0; i < nodes.length; i++) {
			Preferences node = nodes[i];
			if (node == null)
				continue;

			String result = node.get(key, null);
			if (result != null)
				return result;
		}
		return defaultValue;
	}

	public boolean getBoolean(String qualifier, String key,
			boolean defaultValue, IScopeContext[] scopes) {
		String result = get(ServerPreferences.decodePath(key)[1], null,
				getNodes(qualifier, key, scopes));

		// Any value other than "true", in any case, reads as false.
		return result == null ? defaultValue : Boolean.valueOf(result)
				.booleanValue();
	}

	public byte[] getByteArray(String qualifier, String key,
			byte[] defaultValue, IScopeContext[] contexts) {
		throw new RuntimeException("Not implemented.");
	}

	public double getDouble(String qualifier, String key, double defaultValue,
			IScopeContext[] contexts) {
		throw new RuntimeException("Not implemented.");
	}

	public float getFloat(String qualifier, String key, float defaultValue,
			IScopeContext[] contexts) {
		throw new RuntimeException("Not implemented.");
	}

	public int getInt(String qualifier, String key, int defaultValue,
			IScopeContext[] contexts) {
		throw new RuntimeException("Not implemented.");
	}

	public long getLong(String qualifier, String key, long defaultValue,
			IScopeContext[] contexts) {
		String result = get(ServerPreferences.decodePath(key)[1], null,
				getNodes(qualifier, key, contexts));
		// A stored value that is not a valid long throws NumberFormatException instead of
		// returning the default.
		return result == null ? defaultValue : Long.valueOf(result)
				.longValue();
	}

	public String getString(String qualifier, String key, String defaultValue,
			IScopeContext[] scopes) {
		return get(ServerPreferences.decodePath(key)[1], defaultValue,
				getNodes(qualifier, key, scopes));
	}

	@Override
	public IEclipsePreferences getRootNode() {
		return impl.getRootNode();
	}

	@Override
	public IStatus exportPreferences(IEclipsePreferences node, OutputStream output, String[] excludesList) throws CoreException {
		throw new RuntimeException("Not implemented.");
	}
	
	@Override
	public IStatus importPreferences(InputStream input) throws CoreException {
		throw new RuntimeException("Not implemented.");
	}
	
	@Override
	public IStatus applyPreferences(IExportedPreferences preferences) throws CoreException {
		throw new RuntimeException("Not implemented.");
	}
	
	@Override
	public IExportedPreferences readPreferences(InputStream input) throws CoreException {
		throw new RuntimeException("Not implemented.");
	}

	/**
	 * Returns the context names in their default order for the given node/key.
	 * <p>
	 * null is returned if no default order has been defined for the provided
	 * node and key.
	 * 
	 * @param node
	 *            The "node" or "node"/"key" to use as a lookup
	 * @param key
	 *            The specific key to use as a lookup, or <code>null</code> if no
	 *            key is to be used
	 * @return ordered array of scope names to search
	 */
	public String[] getDefaultLookupOrder(String node, String key) {
		LookupOrder order = (LookupOrder) DEFAULTS_REGISTRY
				.get(getRegistryKey(node, key));
		return order == null ? null : order.getOrder();
	}

	/**
	 * Returns the context names in the order in which they are searched for
	 * the given node/key.
	 * <p>
	 * If no default order has been defined for the provided node and key, the
	 * order depends on whether the node is a server configuration group and
	 * whether the user overwrite is set and allowed.
	 */
	public String[] getLookupOrder(String qualifier, String key) {
		// first see if a specific order is provided
		String[] order = getDefaultLookupOrder(qualifier, key);
		// next see if a default order for all keys under node is provided
		if (order == null && key != null)
			order = getDefaultLookupOrder(qualifier, null);
		// No registered order for the node or key: server configuration groups read the server
		// scope first unless the user overwrite applies.
		if (order == null) {
			// next see if qualifier identifies a server config group
			if (isServerConfigGroup(qualifier)) {
				L.trace("Server configuration group: " + qualifier);

				boolean hasOverwrite = false;
				// The user overwrite counts only if the instance node exists and the server node
				// does not set allow_overwrite to false. A missing server node or key means it is
				// allowed.
				Preferences p = getNode(qualifier, InstanceScope.INSTANCE);
				if (p != null) {
					Preferences sp = getNode(qualifier, ServerScope.INSTANCE);

					boolean allowOverwrite = true;

					if (sp != null)
						allowOverwrite = sp.getBoolean(
								SPECIAL_PROP_ALLOW_OVERWRITE, true);

					if (!allowOverwrite) {
						L.debug("Overwrite not allowed: " + qualifier
								+ "; user overwrite will be ignored.");
					} else {
						hasOverwrite = p.getBoolean(
								SPECIAL_PROP_OVERWRITE, false);
					}
				}

				if (hasOverwrite) {
					L.trace("Overwrite set, settings will be taken from instance scope: "
							+ qualifier);
					order = DEFAULT_LOOKUP_ORDER;
				} else {
					L.trace("Overwrite not set, settings will be taken from server scope: "
							+ qualifier);
					order = DEFAULT_SERVER_LOOKUP_ORDER;
				}
			} else
				order = DEFAULT_LOOKUP_ORDER;
		}

		return order;
	}

	/**
	 * Sets the default order in which to look at context scopes for the given
	 * node and key. Context scope names are typically one of:
	 * <ul>
	 * <li><code>"instance"</code></li>
	 * <li><code>"configuration"</code></li>
	 * <li><code>"configurationServer"</code></li>
	 * <li><code>"default"</code></li>
	 * </ul>
	 * Subsequent calls to this method with the same node and key will
	 * override the existing definition. A value of null for the order will
	 * remove an existing default defined with the given qualifier/key
	 * combination.
	 *
	 */
	public void setDefaultLookupOrder(String node, String key, String[] order) {
		String registryKey = getRegistryKey(node, key);
		// A null order removes the entry, so the built-in lookup rules apply again.
		if (order == null) {
			DEFAULTS_REGISTRY.remove(registryKey);
			return;
		}
		LookupOrder obj = new LookupOrder(order);
		DEFAULTS_REGISTRY.put(registryKey, obj);
	}

	public void exportPreferences(IEclipsePreferences node, IPreferenceFilter[] filters, OutputStream output) throws CoreException {
		throw new RuntimeException("Not implemented.");
	}


	public IPreferenceFilter[] matches(IEclipsePreferences node, IPreferenceFilter[] filters) throws CoreException {
		throw new RuntimeException("Not implemented.");
	}
	
	
	public void applyPreferences(IEclipsePreferences node, IPreferenceFilter[] filters) throws CoreException {
		throw new RuntimeException("Not implemented.");
	}
	// private methods

	private Preferences[] getNodes(final String qualifier, final String key,
			final IScopeContext[] contexts) {
		// Builds one node per scope in lookup order. A matching context supplies the node;
		// otherwise the node is taken from the root under the scope name. Several contexts with
		// the same name each add a node.
		String[] order = getLookupOrder(qualifier, key);
		// The path part of the key selects a child node under each qualifier node, while get()
		// uses only the last part as the key name.
		final String childPath = ServerPreferences.makeRelative(ServerPreferences
				.decodePath(key)[0]);
		final ArrayList result = new ArrayList();
		for (int i = 0; i < order.length; i++) {
			final String scopeString = order[i];
			// An exception for one scope is logged, and that scope is left out of the result; the
			// other scopes are still searched.
			SafeRunner.run(new ISafeRunnable() {
				public void run() throws Exception {
					boolean found = false;
					for (int j = 0; contexts != null && j < contexts.length; j++) {
						IScopeContext context = contexts[j];
						if (context != null
								&& context.getName().equals(scopeString)) {
							Preferences node = context.getNode(qualifier);
							if (node != null) {
								found = true;
								if (childPath != null)
									node = node.node(childPath);
								result.add(node);
							}
						}
					}
					if (!found) {
						Preferences node = getRootNode().node(scopeString)
								.node(qualifier);
						if (childPath != null)
							node = node.node(childPath);
						result.add(node);
					}
					found = false;
				}

				public void handleException(Throwable t) {
					L.error("Unexpected error.", t);
				}
			});
		}
		return (Preferences[]) result.toArray(new Preferences[result.size()]);
	}

	private Preferences getNode(String qualifier, IScopeContext context) {
		Preferences node = null;
		Preferences cp = getRootNode().node(context.getName());
		if (cp != null)
			node = cp.node(qualifier);
		return node;
	}

	/**
	 * Returns a unique identifier based on the given node and key. The node may
	 * not be <code>null</code>.
	 * 
	 * @param node
	 *            The node of the identifier
	 * @param key
	 *            The key of the identifier
	 * @return a unique identifier based on the given node and key
	 */
	private String getRegistryKey(String node, String key) {
		// Example: node "a" with key "b" gives "a/b"; with key null it gives "a".
		if (node == null)
			throw new IllegalArgumentException();
		if (key == null)
			return node;
		return node + '/' + key;
	}

	private boolean isServerConfigGroup(String group) {
		synchronized (serverConfigGroups) {
			if (serverConfigGroups.contains(group))
				return true;

			// Prefix match on whole segments: a registered group "a" matches "a" and "a.b", but
			// not "ab".
			Set groups = new HashSet(serverConfigGroups);
			Iterator iterator = groups.iterator();
			while (iterator.hasNext()) {
				String g = (String) iterator.next();
				g = (g + KEY_SEGMENT_SEP);
				if (group.startsWith(g))
					return true;
			}
		}

		return false;
	}

	/**
	 * Adds the listeners to every existing node under the instance and server roots. The node
	 * change listener gives children added later the preference listener and takes it off children
	 * that are removed.
	 */
	private void hookListeners() {
		IEclipsePreferences root = impl.getRootNode();
		IEclipsePreferences instance = (IEclipsePreferences) root
				.node("instance");
		IEclipsePreferences server = (IEclipsePreferences) root
				.node("configurationServer");

		try {
			instance.accept(new IPreferenceNodeVisitor() {
				public boolean visit(IEclipsePreferences node)
						throws BackingStoreException {
					addNodeChangeListener(node, INSTANCE_LISTENER);
					node.addPreferenceChangeListener(INSTANCE_LISTENER);
					return true;
				}
			});
		} catch (BackingStoreException e) {
			LogUtil.log(IStatus.ERROR,
					Messages.getString(PreferencesService.class,
							"log.error.visit", new String[] { "instance" }),
					e);
		}

		try {
			server.accept(new IPreferenceNodeVisitor() {

				@Override
				public boolean visit(IEclipsePreferences node)
						throws BackingStoreException {
					addNodeChangeListener(node, SERVER_LISTENER);
					node.addPreferenceChangeListener(SERVER_LISTENER);
					return true;
				}
			});
		} catch (BackingStoreException e) {
			LogUtil.log(IStatus.ERROR,
					Messages.getString(PreferencesService.class,
							"log.error.visit", new String[] { "configurationServer" }),
					e);
		}

	}

	private void addNodeChangeListener(IEclipsePreferences node,
			final IPreferenceChangeListener l) {
		INodeChangeListener listener = new INodeChangeListener() {
			@Override
			public void removed(NodeChangeEvent event) {
				IEclipsePreferences cep = (IEclipsePreferences) event
						.getChild();
				nodeListeners.remove(cep);
				cep.removePreferenceChangeListener(l);
			}

			@Override
			public void added(NodeChangeEvent event) {
				IEclipsePreferences cep = (IEclipsePreferences) event
						.getChild();
				cep.addPreferenceChangeListener(l);
				addNodeChangeListener(cep, l);
			}

		};
		node.addNodeChangeListener(listener);
		nodeListeners.put(node, listener);
	}

	/**
	 * Listeners are copied under the lock and called outside it, so a listener may add or remove
	 * listeners without deadlock. Exceptions from listeners are swallowed.
	 */
	private void fireListeners(String scope, final PreferenceChangeEvent event) {
		Object[] ls = null;
		synchronized (PREF_LISTENERS) {
			ListenerList l = PREF_LISTENERS.get(scope);
			if (l != null)
				ls = l.getListeners();
		}

		if (ls != null) {

			for (int i = 0; i < ls.length; i++) {
				final IPreferenceChangeListener listener = (IPreferenceChangeListener) ls[i];
				ISafeRunnable job = new ISafeRunnable() {

					@Override
					public void handleException(Throwable exception) {
					}

					@Override
					public void run() throws Exception {
						listener.preferenceChange(event);
					}
				};
				SafeRunner.run(job);
			}

		}
	}

	private void serverPreferenceChange(PreferenceChangeEvent event) {
		L.trace("serverPreferenceChange: " + event);

		// Events whose source is not an IEclipsePreferences node cannot be mapped to a qualifier
		// and are passed to instance listeners unchanged.
		if (!(event.getSource() instanceof IEclipsePreferences)) {
			fireListeners("instance", event);
			return;
		}

		IEclipsePreferences serverPrefs = (IEclipsePreferences) event
				.getSource();
		String qualifier = serverPrefs.name();

		// node() creates the instance node if it does not exist yet.
		Preferences localPrefs = impl.getRootNode().node("instance").node(
				qualifier);

		// The server changed allow_overwrite. If it is now false and the user had overwrite set,
		// the local flag is reset to false. That write goes to the instance node and is then
		// reported like any other local write.
		if (event.getKey().equals(SPECIAL_PROP_ALLOW_OVERWRITE)) {
			// allow overwrite - reset overwrite value
			boolean allowOverwrite = serverPrefs
					.getBoolean(SPECIAL_PROP_ALLOW_OVERWRITE, true);

			boolean isOverwrite = (localPrefs != null) ? localPrefs.getBoolean(
					SPECIAL_PROP_OVERWRITE, false) : false;

			// Server listeners hear of the allow_overwrite change whether or not the local flag is
			// reset.
			fireListeners("configurationServer", event);

			if (!allowOverwrite) {
				boolean isOverwriteOld = isOverwrite;
				isOverwrite = false;

				if (isOverwrite != isOverwriteOld) {
					// set overwrite to false
					if (localPrefs != null)
						localPrefs.putBoolean(SPECIAL_PROP_OVERWRITE,
								isOverwrite);
				}
			}

		} else {
			// a regular property set as changed on the server

			boolean isOverwrite = (localPrefs != null) ? localPrefs.getBoolean(
					SPECIAL_PROP_OVERWRITE, false) : false;

			boolean allowOverwrite = serverPrefs.getBoolean(
					SPECIAL_PROP_ALLOW_OVERWRITE, true);

			if (!allowOverwrite && isOverwrite) {
				isOverwrite = false; // overwrite not allowed

				L.debug("Overwrite not allowed: " + localPrefs.name()
						+ "; user overwrite will be ignored.");
			}

			if (isOverwrite) {
				fireListeners("configurationServer", event);
			} else {
				fireListeners("configurationServer", event);

				// also notify instance scope listeners, with the local node as source
				fireListeners("instance", new PreferenceChangeEvent(
						localPrefs, event.getKey(), event.getOldValue(), event
								.getNewValue()));

			}
		}
	}

	private void instancePreferenceChange(PreferenceChangeEvent event) {
		L.trace("instancePreferenceChange: " + event);

		if (!(event.getSource() instanceof IEclipsePreferences)) {
			fireListeners("instance", event);
			return;
		}

		IEclipsePreferences localPrefs = (IEclipsePreferences) event
				.getSource();

		// The node name is used as the qualifier, so prefix matching in isServerConfigGroup also
		// covers sub-qualifiers.
		boolean specialHandling = isServerConfigGroup(localPrefs.name());
		String qualifier = localPrefs.name();

		if (!specialHandling) {
			fireListeners("instance", event);
			return;
		}

		Preferences serverPrefs = impl.getRootNode().node("configurationServer").node(
				qualifier);

		// The overwrite flag itself changed, so the effective value of every key may switch
		// between the server and the local node. Keys from both nodes are merged; a key present on
		// only one side has null on the other.
		if (event.getKey().equals(SPECIAL_PROP_OVERWRITE)) {
			// the overwrite option was just changed - report the switch between
			// server and local values to the listeners

			String[] serverKeys = new String[0];
			String[] localKeys = new String[0];
			Map<String, Object[]> values = new HashMap<String, Object[]>();

			try {
				serverKeys = serverPrefs.keys();
			} catch (BackingStoreException e) {
				LogUtil.log(IStatus.ERROR, Messages.getString(
						PreferencesService.class, "log.error.keys"), e);
			}

			try {
				localKeys = localPrefs.keys();
			} catch (BackingStoreException e) {
				LogUtil.log(IStatus.ERROR, Messages.getString(
						PreferencesService.class, "log.error.keys"), e);
			}

			// pairs of [server value, local value] per key
			for (String k : serverKeys) {
				Object[] v = values.get(k);
				if (v == null) {
					v = new Object[2];
					values.put(k, v);
				}
				v[0] = serverPrefs.get(k, null);
			}

			for (String k : localKeys) {
				Object[] v = values.get(k);
				if (v == null) {
					v = new Object[2];
					values.put(k, v);
				}
				v[1] = localPrefs.get(k, null);
			}

			// The event for the overwrite key goes out first, before the per-key events built from
			// the collected pairs.
			fireListeners("instance", event);

			boolean isOverwrite = localPrefs.getBoolean(SPECIAL_PROP_OVERWRITE,
					false);

			boolean allowOverwrite = serverPrefs.getBoolean(
					SPECIAL_PROP_ALLOW_OVERWRITE, true);

			if (!allowOverwrite) {
				L.debug("Overwrite not allowed: " + qualifier);
			}

			// With overwrite on and allowed, each key is reported as changing from the server
			// value to the local value; otherwise the reverse. Example: server k=1, local k=2,
			// overwrite switched on gives old 1, new 2.
			if (isOverwrite && allowOverwrite) {

				for (Map.Entry<String, Object[]> e : values.entrySet()) {
					Object[] pair = e.getValue();

					fireListeners("instance", new PreferenceChangeEvent(
							localPrefs, e.getKey(), pair[0], pair[1]));
				}

			} else {
				// revert to server values
				for (Map.Entry<String, Object[]> e : values.entrySet()) {
					Object[] pair = e.getValue();

					fireListeners("instance", new PreferenceChangeEvent(
							localPrefs, e.getKey(), pair[1], pair[0]));
				}

			}

		} else {
			// regular change

			// suppress the event if overwrite is not set
			boolean isOverwrite = localPrefs.getBoolean(SPECIAL_PROP_OVERWRITE,
					false);

			boolean allowOverwrite = serverPrefs.getBoolean(
					SPECIAL_PROP_ALLOW_OVERWRITE, true);

			if (!allowOverwrite) {
				L.debug("Overwrite not allowed: " + qualifier);
			}

			// A regular local change in a server configuration group is only reported while the
			// user overwrite is set and allowed; otherwise the server value stays in effect and
			// the change is suppressed.
			if (isOverwrite && allowOverwrite) {
				fireListeners("instance", event);
			}
		}
	}


	
	private static class LookupOrder {
		private String[] order;

		/**
		 * Creates a new LookupOrder with the given ordered list of scope names
		 * to search. A list of scope name strings would look like the
		 * following:
		 * <ul>
		 * <li><code>"instance"</code></li>
		 * <li><code>"configuration"</code></li>
		 * <li><code>"configurationServer"</code></li>
		 * <li><code>"default"</code></li>
		 * </ul>
		 * 
		 */
		LookupOrder(String[] order) {
			// Null entries are rejected; a null array throws NullPointerException. The array is
			// stored as given, so later changes by the caller affect the lookup.
			for (int i = 0; i < order.length; i++)
				if (order[i] == null)
					throw new IllegalArgumentException();
			this.order = order;
		}

		/**
		 * Returns the ordered list of context scope names. May be empty, but
		 * not <code>null</code>.
		 */
		public String[] getOrder() {
			return order;
		}
	}
}
