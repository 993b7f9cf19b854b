/*
 * Keeps each node's values in a sorted map and its children in an insertion-ordered map. Both are
 * guarded by the node's own monitor, while listener events are fired after the lock is released.
 * Subclasses decide how nodes are built, which node owns the file and where that file lives. load
 * parses the file, groups its keys by node path, compares them with the current values and
 * replaces them. flush gathers the subtree's values the same way and writes them back. flush and
 * sync on a node without a file pass on to its built children, and on a node below the file owner
 * they pass up to that owner.
 */
package com.ez.eclient.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferenceNodeVisitor;
import org.eclipse.core.runtime.preferences.IScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A preference node kept in memory. The node that {@link #getLoadLevel()} names holds the values of
 * its whole subtree in one .prefs file at {@link #getLocation()}: a key "a/b/k" there is the key "k"
 * of its descendant "a/b". The file is read when that node is created and on sync, and written on
 * flush.
 */
public abstract class BasePreferences implements IEclipsePreferences, IScope {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  /**
   * Used when create cannot load a node's file.
   */
  private static Logger L = LoggerFactory.getLogger(BasePreferences.class);

  /**
   * flush writes this key as "1" and load drops it, so it never becomes a value of any node.
   */
  private static final String VERSION_KEY = "eclipse.preferences.version";
  /**
   * Separates node names in paths and also the path prefix of keys in the file.
   */
  private static final String SEPARATOR = "/";

  /**
   * A null parent marks the root: absolutePath gives "/" and absolute paths stop climbing here.
   */
  protected final IEclipsePreferences parent;
  private final String name;
  /** Whether a sync reports the values it changes to the preference change listeners. */
  private final boolean notifyOnSync;
  /**
   * A TreeMap, so keys() comes out sorted.
   */
  private final Map<String, String> properties = new TreeMap<String, String>();
  /** Child nodes by name; a null value is a child known from the store and not built yet. */
  private final Map<String, IEclipsePreferences> children = new LinkedHashMap<String, IEclipsePreferences>();
  private final ListenerList<INodeChangeListener> nodeListeners = new ListenerList<INodeChangeListener>();
  private final ListenerList<IPreferenceChangeListener> preferenceListeners = new ListenerList<IPreferenceChangeListener>();
  /**
   * Set at the end of load, even when there was no file. isAlreadyLoaded reads it so create does
   * not load a node that internalCreate returns already loaded.
   */
  private boolean loaded;

  protected BasePreferences(IEclipsePreferences parent, String name, boolean notifyOnSync) {
    this.parent = parent;
    this.name = name;
    this.notifyOnSync = notifyOnSync;
  }

  protected abstract BasePreferences internalCreate(IEclipsePreferences nodeParent, String nodeName, Object context);

  /** The node that loads and saves the file of this node, or null when this node has no file. */
  protected abstract IEclipsePreferences getLoadLevel();

  protected abstract IPath computeLocation(IPath base, String qualifier);

  protected abstract IPath getLocation();

  protected boolean isAlreadyLoaded(IEclipsePreferences node) {
    return node instanceof BasePreferences && ((BasePreferences) node).loaded;
  }

  /** Builds a node (the scope node when called by the platform) and loads its file if it has one. */
  @Override
  public IEclipsePreferences create(IEclipsePreferences nodeParent, String nodeName) {
    // The context is always null on this path.
    BasePreferences node = internalCreate(nodeParent, nodeName, null);
    // Only the node that owns the file reads it. If reading fails, the error is logged and the
    // node is still returned, with no values.
    if (node.getLoadLevel() == node && !isAlreadyLoaded(node)) {
      try {
        node.load(false);
      } catch (BackingStoreException e) {
        L.error("Can't load preferences of " + node.absolutePath(), e);
      }
    }
    return node;
  }

  protected void load(boolean notify) throws BackingStoreException {
    load(getLocation(), notify);
  }

  /**
   * Replaces the values of this node and its subtree with those of the file; with notify, each
   * value that changes is reported to the listeners of its node.
   */
  protected void load(IPath location, boolean notify) throws BackingStoreException {
    Properties file = new Properties();
    // A missing location, or a path that is not a file, leaves the Properties empty. load then
    // clears every value instead of failing.
    if (location != null && location.toFile().isFile()) {
      try (InputStream in = new FileInputStream(location.toFile())) {
        file.load(in);
      } catch (IOException e) {
        throw new BackingStoreException("Can't read " + location, e);
      }
    }
    file.remove(VERSION_KEY);
    Map<String, Map<String, String>> after = new HashMap<String, Map<String, String>>();
    // Example: "a/b/k" goes to path "a/b" with key "k". Both "k" and "/k" go to "" with key "k",
    // and "/x/k" goes to "x" with key "k".
    for (String key : file.stringPropertyNames()) {
      String[] pathAndKey = decodePath(key);
      String path = pathAndKey[0] == null ? "" : makeRelative(pathAndKey[0]);
      after.computeIfAbsent(path, p -> new HashMap<String, String>()).put(pathAndKey[1], file.getProperty(key));
    }
    Map<String, Map<String, String>> before = new HashMap<String, Map<String, String>>();
    // Takes the current values of every built node before any of them is replaced.
    collectValues("", before);
    Set<String> paths = new HashSet<String>(before.keySet());
    paths.addAll(after.keySet());
    // The union of both sets of paths ensures that a node whose keys are all gone is cleared. A
    // path found only in the file is built through node(path), which fires a node-added event.
    for (String path : paths) {
      BasePreferences node = (BasePreferences) node(path);
      Map<String, String> oldValues = before.getOrDefault(path, Collections.<String, String> emptyMap());
      Map<String, String> newValues = after.getOrDefault(path, Collections.<String, String> emptyMap());
      // Locks only the node being replaced. Events are fired afterwards, outside the lock.
      synchronized (node) {
        node.properties.clear();
        node.properties.putAll(newValues);
      }
      if (!notify)
        continue;
      Set<String> keys = new HashSet<String>(oldValues.keySet());
      keys.addAll(newValues.keySet());
      // Example: old {x=1, y=2} and new {x=1, y=3, z=4} report y from 2 to 3 and z from null to 4.
      // A key found only in old reports null as its new value.
      for (String key : keys)
        if (!Objects.equals(oldValues.get(key), newValues.get(key)))
          node.firePreferenceEvent(key, oldValues.get(key), newValues.get(key));
    }
    loaded = true;
  }

  /** The values of this node and of its built descendants, by path relative to this node. */
  private void collectValues(String path, Map<String, Map<String, String>> into) {
    List<Map.Entry<String, IEclipsePreferences>> built;
    synchronized (this) {
      // Copies under the lock, then recurses without holding it. The child paths build up as "a"
      // and then "a/b".
      into.put(path, new HashMap<String, String>(properties));
      built = new ArrayList<Map.Entry<String, IEclipsePreferences>>(children.entrySet());
    }
    for (Map.Entry<String, IEclipsePreferences> child : built)
      if (child.getValue() instanceof BasePreferences)
        ((BasePreferences) child.getValue()).collectValues(path.isEmpty() ? child.getKey() : path + SEPARATOR + child.getKey(), into);
  }

  /** Names of the .prefs files in the folder, without the extension. */
  protected String[] computeChildren(IPath folder) {
    // listFiles returns null when the folder is missing or is not a directory. That case, like a
    // null folder, gives an empty array.
    File[] files = folder == null ? null : folder.toFile().listFiles((dir, file) -> file.endsWith(".prefs"));
    if (files == null)
      return new String[0];
    String[] names = new String[files.length];
    for (int i = 0; i < files.length; i++)
      names[i] = files[i].getName().substring(0, files[i].getName().length() - ".prefs".length());
    return names;
  }

  /**
   * A null child records a name without building the node. getChild builds it on first use, and
   * fires no added event because the name is already in the map.
   */
  protected synchronized void addChild(String childName, IEclipsePreferences child) {
    children.put(childName, child);
  }

  /**
   * There are three cases. A built child is returned as is. An unknown name returns null when
   * create is false. Any other case builds the child through create on this node. Only a name new
   * to the map fires a node-added event, after the lock is released.
   */
  private IEclipsePreferences getChild(String childName, boolean create) {
    IEclipsePreferences child;
    boolean added;
    synchronized (this) {
      child = children.get(childName);
      if (child != null)
        return child;
      added = !children.containsKey(childName);
      if (added && !create)
        return null;
      child = create(this, childName);
      children.put(childName, child);
    }
    if (added)
      fireNodeEvent(child, true);
    return child;
  }

  /**
   * Takes a snapshot that leaves out unbuilt children, so flush and sync do not build them.
   */
  private List<IEclipsePreferences> builtChildren() {
    List<IEclipsePreferences> result = new ArrayList<IEclipsePreferences>();
    synchronized (this) {
      for (IEclipsePreferences child : children.values())
        if (child != null)
          result.add(child);
    }
    return result;
  }

  @Override
  public void flush() throws BackingStoreException {
    IEclipsePreferences level = getLoadLevel();
    if (level == null) {
      for (IEclipsePreferences child : builtChildren())
        child.flush();
    } else if (level != this) {
      level.flush();
    } else if (getLocation() != null) {
      // Inverse of load: node "a/b" with key "k" becomes the file key "a/b/k", while keys of the
      // owning node stay plain.
      Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();
      collectValues("", values);
      Properties file = new Properties();
      file.put(VERSION_KEY, "1");
      for (Map.Entry<String, Map<String, String>> node : values.entrySet())
        for (Map.Entry<String, String> value : node.getValue().entrySet())
          file.put(node.getKey().isEmpty() ? value.getKey() : node.getKey() + SEPARATOR + value.getKey(), value.getValue());
      File target = getLocation().toFile();
      // If the folder still cannot be made, opening the stream fails and is reported as a
      // BackingStoreException.
      target.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(target)) {
        file.store(out, null);
      } catch (IOException e) {
        throw new BackingStoreException("Can't write " + target, e);
      }
    }
  }

  @Override
  public void sync() throws BackingStoreException {
    IEclipsePreferences level = getLoadLevel();
    if (level == null) {
      for (IEclipsePreferences child : builtChildren())
        child.sync();
    } else if (level != this) {
      level.sync();
    } else {
      // Rereads the file. Changed values are reported only if the node was built with
      // notifyOnSync.
      load(notifyOnSync);
    }
  }

  @Override
  public Preferences node(String path) {
    // An absolute path climbs to the root and loses its leading slash there. "/instance/org.x"
    // builds "instance", which then resolves "org.x".
    if (path.startsWith(SEPARATOR)) {
      if (parent != null)
        return parent.node(path);
      path = path.substring(1);
    }
    if (path.isEmpty())
      return this;
    int slash = path.indexOf(SEPARATOR);
    IEclipsePreferences child = getChild(slash < 0 ? path : path.substring(0, slash), true);
    return slash < 0 ? child : child.node(path.substring(slash + 1));
  }

  @Override
  public boolean nodeExists(String path) throws BackingStoreException {
    if (path.startsWith(SEPARATOR)) {
      if (parent != null)
        return parent.nodeExists(path);
      path = path.substring(1);
    }
    if (path.isEmpty())
      return true;
    int slash = path.indexOf(SEPARATOR);
    // A name recorded with a null entry counts as existing and is built here, because create is
    // checked only for names missing from the map.
    IEclipsePreferences child = getChild(slash < 0 ? path : path.substring(0, slash), false);
    return child != null && (slash < 0 || child.nodeExists(path.substring(slash + 1)));
  }

  @Override
  public void removeNode() throws BackingStoreException {
    // Children are removed first, each building itself if needed. Then clear fires one removal
    // event per key. The file is deleted only by its owner. Last, the node leaves its parent's map
    // and the parent reports the removal.
    for (String child : childrenNames())
      ((IEclipsePreferences) node(child)).removeNode();
    clear();
    if (getLoadLevel() == this && getLocation() != null) {
      File target = getLocation().toFile();
      if (target.isFile() && !target.delete())
        throw new BackingStoreException("Can't delete " + target);
    }
    if (parent instanceof BasePreferences) {
      BasePreferences p = (BasePreferences) parent;
      synchronized (p) {
        p.children.remove(name);
      }
      p.fireNodeEvent(this, false);
    }
  }

  @Override
  public void accept(IPreferenceNodeVisitor visitor) throws BackingStoreException {
    // Visits in pre-order, and a false result from visit skips the whole subtree. node(child)
    // builds any children not built yet.
    if (!visitor.visit(this))
      return;
    for (String child : childrenNames())
      ((IEclipsePreferences) node(child)).accept(visitor);
  }

  @Override
  public synchronized String[] childrenNames() {
    // Also lists names whose nodes are not built yet.
    return children.keySet().toArray(new String[0]);
  }

  @Override
  public Preferences parent() {
    return parent;
  }

  @Override
  public String name() {
    return name == null ? "" : name;
  }

  @Override
  public String absolutePath() {
    if (parent == null)
      return SEPARATOR;
    String parentPath = parent.absolutePath();
    // The check avoids a double slash under the root. Root "/" gives "/instance", which gives
    // "/instance/org.x".
    return parentPath.endsWith(SEPARATOR) ? parentPath + name : parentPath + SEPARATOR + name;
  }

  @Override
  public void addNodeChangeListener(INodeChangeListener listener) {
    nodeListeners.add(listener);
  }

  @Override
  public void removeNodeChangeListener(INodeChangeListener listener) {
    nodeListeners.remove(listener);
  }

  @Override
  public void addPreferenceChangeListener(IPreferenceChangeListener listener) {
    preferenceListeners.add(listener);
  }

  @Override
  public void removePreferenceChangeListener(IPreferenceChangeListener listener) {
    preferenceListeners.remove(listener);
  }

  private void fireNodeEvent(Preferences child, boolean added) {
    NodeChangeEvent event = new NodeChangeEvent(this, child);
    for (INodeChangeListener l : nodeListeners)
      SafeRunner.run(() -> {
        if (added)
          l.added(event);
        else
          l.removed(event);
      });
  }

  private void firePreferenceEvent(String key, Object oldValue, Object newValue) {
    PreferenceChangeEvent event = new PreferenceChangeEvent(this, key, oldValue, newValue);
    for (IPreferenceChangeListener l : preferenceListeners)
      SafeRunner.run(() -> l.preferenceChange(event));
  }

  // values

  @Override
  public void put(String key, String value) {
    // Null keys and values are rejected. An event fires only if the value changed; for a new key
    // the old value is null.
    if (key == null || value == null)
      throw new NullPointerException();
    String old;
    synchronized (this) {
      old = properties.put(key, value);
    }
    if (!value.equals(old))
      firePreferenceEvent(key, old, value);
  }

  @Override
  public String get(String key, String def) {
    String value;
    synchronized (this) {
      value = properties.get(key);
    }
    return value == null ? def : value;
  }

  @Override
  public void remove(String key) {
    String old;
    synchronized (this) {
      old = properties.remove(key);
    }
    // An event fires only if the key was present.
    if (old != null)
      firePreferenceEvent(key, old, null);
  }

  @Override
  public void clear() {
    // Loops over a snapshot of the keys, so each remove can change the map safely while firing its
    // own event.
    for (String key : keys())
      remove(key);
  }

  @Override
  public synchronized String[] keys() {
    return properties.keySet().toArray(new String[0]);
  }

  @Override
  public void putInt(String key, int value) {
    put(key, Integer.toString(value));
  }

  @Override
  public int getInt(String key, int def) {
    try {
      // A missing key parses the default's own text. Stored text that is not a number, such as
      // "12x", also gives def.
      return Integer.parseInt(get(key, Integer.toString(def)));
    } catch (NumberFormatException e) {
      return def;
    }
  }

  @Override
  public void putLong(String key, long value) {
    put(key, Long.toString(value));
  }

  @Override
  public long getLong(String key, long def) {
    try {
      return Long.parseLong(get(key, Long.toString(def)));
    } catch (NumberFormatException e) {
      return def;
    }
  }

  @Override
  public void putBoolean(String key, boolean value) {
    put(key, Boolean.toString(value));
  }

  @Override
  public boolean getBoolean(String key, boolean def) {
    String value = get(key, null);
    // "TRUE" gives true and "false" gives false, with case ignored. A missing key or any other
    // text, such as "yes", gives def.
    return "true".equalsIgnoreCase(value) || (def && !"false".equalsIgnoreCase(value));
  }

  @Override
  public void putFloat(String key, float value) {
    put(key, Float.toString(value));
  }

  @Override
  public float getFloat(String key, float def) {
    try {
      return Float.parseFloat(get(key, Float.toString(def)));
    } catch (NumberFormatException e) {
      return def;
    }
  }

  @Override
  public void putDouble(String key, double value) {
    put(key, Double.toString(value));
  }

  @Override
  public double getDouble(String key, double def) {
    try {
      return Double.parseDouble(get(key, Double.toString(def)));
    } catch (NumberFormatException e) {
      return def;
    }
  }

  @Override
  public void putByteArray(String key, byte[] value) {
    put(key, Base64.getEncoder().encodeToString(value));
  }

  @Override
  public byte[] getByteArray(String key, byte[] def) {
    String value = get(key, null);
    try {
      // Text that is not valid Base64 gives def.
      return value == null ? def : Base64.getDecoder().decode(value);
    } catch (IllegalArgumentException e) {
      return def;
    }
  }

  // paths

  /** Splits "a/b/key" into { "a/b", "key" }; a key without a path gives { null, key }. */
  public static String[] decodePath(String fullPath) {
    // "a/b/k" gives {"a/b", "k"}, "/k" gives {null, "k"} and "a/" gives {"a", ""}.
    int slash = fullPath.lastIndexOf('/');
    if (slash < 0)
      return new String[] { null, fullPath };
    return new String[] { slash == 0 ? null : fullPath.substring(0, slash), fullPath.substring(slash + 1) };
  }

  public static String makeRelative(String path) {
    // Removes one leading slash only, and passes null through.
    return path != null && path.startsWith(SEPARATOR) ? path.substring(1) : path;
  }

  public static int getSegmentCount(String path) {
    return segments(path).size();
  }

  /** The segment at index (0 is the first), or null when the path has fewer segments. */
  public static String getSegment(String path, int index) {
    List<String> segments = segments(path);
    return index < segments.size() ? segments.get(index) : null;
  }

  private static List<String> segments(String path) {
    List<String> result = new ArrayList<String>();
    // "/" is a literal in the regex, and empty pieces are dropped, so "/a//b/" has 2 segments and
    // "" has none. A negative index passes the size check and throws from get.
    for (String s : path.split(SEPARATOR))
      if (!s.isEmpty())
        result.add(s);
    return result;
  }
}
