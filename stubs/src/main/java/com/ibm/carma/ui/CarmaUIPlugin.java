/*
 * Stand-in for IBM CARMA's UI plug-in class (com.ibm.carma.ui.CarmaUIPlugin); CARMA can't be had here.
 * It gives the workbench and the CARMA UI's texts (carmaui.properties beside this class).
 */
package com.ibm.carma.ui;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class CarmaUIPlugin {

	private static final CarmaUIPlugin PLUGIN = new CarmaUIPlugin();
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.carma.ui.carmaui", //$NON-NLS-1$
			Locale.getDefault(), CarmaUIPlugin.class.getClassLoader());

	public static CarmaUIPlugin getDefault() {
		return PLUGIN;
	}

	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/**
	 * The text of the key, or the key itself when there is none.
	 */
	public static String getResourceString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String getResourceString(String key, Object[] arguments) {
		return MessageFormat.format(getResourceString(key), arguments);
	}
}
