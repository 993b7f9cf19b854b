/*
 * Stand-in for IImageManager of IBM's faceted project wizard framework, which can't be had here: the
 * wizard's images, by plug-in and path in it.
 */
package com.ibm.faceted.project.wizard.ui;

import java.net.MalformedURLException;

import org.eclipse.swt.graphics.Image;

public interface IImageManager {

	/**
	 * The image at the path in the plug-in, null for a null path or when there is no such image.
	 */
	Image getImage(String pluginId, String path) throws MalformedURLException;
}
