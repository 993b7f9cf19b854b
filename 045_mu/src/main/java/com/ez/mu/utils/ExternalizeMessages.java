package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the parts' Messages classes. The texts of a class stand in the
 * <code>messages.properties</code> bundle of its package, under keys prefixed
 * with the class name (without the package): <code>ClassName.key=text</code>.
 */
public class ExternalizeMessages {

	public static final String BUNDLE_NAME = "messages";

	/**
	 * Loads a bundle by path; each Messages class supplies one so that the
	 * bundle is read through its own class loader.
	 */
	public interface ResourceBundleBuilder {
		ResourceBundle getBundle(String bundlePath);
	}

	protected ExternalizeMessages() {
	}

	/**
	 * Returns the text of <code>key</code> for <code>resourceClass</code>,
	 * formatted with <code>messageArguments</code> when they are given, or
	 * <code>!key!</code> when there is no such text.
	 */
	public static String getString(Class resourceClass, String key, Object[] messageArguments,
			ResourceBundleBuilder builder) {
		String className = resourceClass.getName();
		int dot = className.lastIndexOf('.');
		String bundlePath = (dot < 0 ? "" : className.substring(0, dot + 1)) + BUNDLE_NAME;
		String text;
		try {
			text = builder.getBundle(bundlePath).getString(className.substring(dot + 1) + "." + key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
		return messageArguments == null ? text : MessageFormat.format(text, messageArguments);
	}
}
