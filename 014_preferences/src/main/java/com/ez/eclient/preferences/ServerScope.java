/*
 * Preference scope named configurationServer whose location is the root location published by the
 * configurators' pre-configure pass. One shared instance is exposed, and node lookup goes to the
 * base scope unchanged.
 */
package com.ez.eclient.preferences;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerScope extends AbstractScope {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  private static Logger L = LoggerFactory.getLogger(ServerScope.class);
	/** Scope identifier for this scope (value 
	 * <code>"configurationServer"</code>). */
	public static final String SCOPE = "configurationServer";

	/** The single instance of this scope. */
	public static final IScopeContext INSTANCE = new ServerScope();

	/*
	 * @see org.eclipse.core.runtime.preferences.IScopeContext#getNode(java.lang.String)
	 */
	@Override
	public IEclipsePreferences getNode(String qualifier) {
		return super.getNode(qualifier);
	}

	/*
	 * @see org.eclipse.core.runtime.preferences.IScopeContext#getLocation()
	 */
	@Override
	public IPath getLocation() {
	  // Throws IllegalStateException while pre-configure has not published its properties. A
	  // published but missing root gets a separate IllegalStateException below, whereas
	  // ServerPreferences accepts a null root.
	  String rootLocation = ExtensionLoader.getInstance().getRootLocation();
	  if(rootLocation == null) {
	    throw new IllegalStateException("Root location not set.");
	  }
	  return new Path(rootLocation);
	}

	/*
	 * @see org.eclipse.core.runtime.preferences.IScopeContext#getName()
	 */
	@Override
	public String getName() {
		return SCOPE;
	}
}
