package com.ez.eclient.preferences;

import com.ez.eclient.preferences.service.Configurator;

import java.io.File;
import java.util.LinkedList;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Test tree without OSGi: an in-memory root whose scope nodes are in-memory too, except
 * "configurationServer", which is the server scope over a folder.
 */
public class MemoryPreferences extends BasePreferences {

  /** Gives the server root as the configurators would, and returns a new root node. */
  public static IEclipsePreferences tree(File serverRoot) {
    ExtensionLoader.CONFIGURATORS = new LinkedList<Configurator>();
    ExtensionLoader.PROPERTIES = new Properties();
    ExtensionLoader.PROPERTIES.put(Constants.P_ROOT_LOCATION, serverRoot.getPath());
    return new MemoryPreferences(null, null);
  }

  private MemoryPreferences(IEclipsePreferences parent, String name) {
    super(parent, name, false);
  }

  @Override
  protected BasePreferences internalCreate(IEclipsePreferences nodeParent, String nodeName, Object context) {
    if (parent == null && ServerScope.SCOPE.equals(nodeName))
      return (BasePreferences) new ServerPreferences().create(nodeParent, nodeName);
    return new MemoryPreferences(nodeParent, nodeName);
  }

  @Override
  protected IEclipsePreferences getLoadLevel() {
    return null;
  }

  @Override
  protected IPath computeLocation(IPath base, String qualifier) {
    return null;
  }

  @Override
  protected IPath getLocation() {
    return null;
  }
}
