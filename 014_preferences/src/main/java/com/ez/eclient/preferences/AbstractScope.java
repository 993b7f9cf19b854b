/*
 * Finds a scope's node for a qualifier by walking down from the root of the platform preference
 * service. It goes first to the child named by getName(), then to the qualifier below that child.
 */
package com.ez.eclient.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * A scope whose nodes stand in the platform's preference tree at /&lt;scope name&gt;/&lt;qualifier&gt;.
 */
public abstract class AbstractScope implements IScopeContext {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  @Override
  public IEclipsePreferences getNode(String qualifier) {
    // Preferences.node builds any missing node on the way, so asking for a node also creates it.
    return (IEclipsePreferences) Platform.getPreferencesService().getRootNode().node(getName()).node(qualifier);
  }
}
