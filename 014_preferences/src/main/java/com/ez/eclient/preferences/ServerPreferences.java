/*
 * Server-scope preferences node that keeps each qualifier's values in a file under the root
 * location supplied by the configurators. The constructor reads that root from ExtensionLoader, so
 * building a node throws until pre-configure has published its properties. A node's role follows
 * from the segment count of its absolute path. A one-segment node lists its children from the base
 * location, and a node with two or more segments takes its second segment as qualifier. Deeper
 * nodes find their load level by walking up to the two-segment ancestor.
 */
package com.ez.eclient.preferences;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

@SuppressWarnings("restriction")
public class ServerPreferences extends BasePreferences {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  private final IPath baseLocation;
  private boolean initialized = false;
  private String qualifier;
  private int segmentCount;
  private IEclipsePreferences loadLevel;

  public ServerPreferences() {
    // Public entry point: a node with no parent and no name.
    this(null, null);
  }

  private ServerPreferences(IEclipsePreferences parent, String name) {
    super(parent, name, true);

    final String path = absolutePath();
    final String root = ExtensionLoader.getInstance().getRootLocation();
    // A null root leaves baseLocation null, and getLocation then returns null.
    baseLocation = root == null ? null : new Path(root);

    segmentCount = getSegmentCount(path);
    if (segmentCount == 1)
      initializeChildren();
    if (segmentCount < 2)
      return;
    // Index 1 is the second segment, so for a two-segment path the last segment becomes the
    // qualifier.
    qualifier = getSegment(path, 1);
  }

  @Override
  protected BasePreferences internalCreate(IEclipsePreferences nodeParent, String nodeName, Object context) {
    return new ServerPreferences(nodeParent, nodeName);
  }

  @Override
  protected void load(IPath location, boolean notify) throws BackingStoreException {
    super.load(location, notify);
  }

  @Override
  protected void load(boolean notify) throws BackingStoreException {
    load(getLocation(), notify);
  }

  /**
   * Adds the child nodes found under the base location, once.
   */
  protected void initializeChildren() {
    if (initialized)
      return;
    // Returns without marking the node initialized.
    if (parent == null)
      return; // this node is not the child of any other node (i.e. /)
    try {
      synchronized (this) {
        String[] names = computeChildren(baseLocation);
        for (int i = 0; i < names.length; i++)
          addChild(names[i], null);
      }
    } finally {
      // Set in finally, so a listing that throws is not retried.
      initialized = true;
    }
  }

  @Override
  protected IEclipsePreferences getLoadLevel() {

    // Cached after the first lookup. A node without a qualifier returns null and caches nothing.
    if (loadLevel == null) {
      if (qualifier == null)
        return null;
      IEclipsePreferences node = this;
      // Takes segmentCount minus two parent steps. For segmentCount 4, i runs 2 and 3, which is
      // two steps up to the two-segment ancestor.
      for (int i = 2; i < segmentCount; i++)
        node = (IEclipsePreferences) node.parent();
      loadLevel = node;
    }
    return loadLevel;
  }

  @Override
  protected boolean isAlreadyLoaded(IEclipsePreferences node) {
    // Always false, whatever node is asked about.
    return false;
  }

  @Override
  protected IPath computeLocation(IPath base, String qualifier) {
    if (base == null)
      return null;
    // For example, base "/root" with qualifier "q" gives "/root/q.prefs".
    return base.append(qualifier).addFileExtension("prefs");
  }

  @Override
  protected IPath getLocation() {
    // Passes the node's own qualifier field, which is null for nodes with fewer than two segments.
    return computeLocation(baseLocation, qualifier);
  }
}
