package com.ez.internal.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application's data folder and the copy of plug-in resources into it.
 */
public class PathUtils {

	private static final Logger L = LoggerFactory.getLogger(PathUtils.class);

	/**
	 * The .metadata folder of the workspace (of the working directory outside the platform): the
	 * application default path, where the static files, scripts and the HSQL database are kept.
	 */
	public static final File METADATA_FOLDER = metadataFolder();

	private PathUtils() {
	}

	private static File metadataFolder() {
		if (Platform.isRunning()) {
			Location location = Platform.getInstanceLocation();
			if (location != null && location.isSet()) {
				return new File(location.getURL().getFile(), ".metadata"); //$NON-NLS-1$
			}
		}
		return new File(System.getProperty("user.dir"), ".metadata"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Copies the resource of the plug-in (a file, or a folder when the path ends with '/') under
	 * the target folder, keeping its path; existing files are replaced.
	 */
	public static void copyResource(String pluginId, String resourcePath, File targetFolder) {
		copyStaticResource(pluginId, resourcePath, targetFolder, true);
	}

	/**
	 * As {@link #copyResource(String, String, File)}; a null target means {@link #METADATA_FOLDER},
	 * and existing files are replaced only when overwrite is true.
	 */
	public static void copyStaticResource(String pluginId, String resourcePath, File targetFolder, boolean overwrite) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			L.warn("plug-in {} not found; {} not copied", pluginId, resourcePath); //$NON-NLS-1$
			return;
		}
		copy(bundle, resourcePath, targetFolder == null ? METADATA_FOLDER : targetFolder, overwrite);
	}

	static void copy(Bundle bundle, String resourcePath, File targetFolder, boolean overwrite) {
		List<URL> entries = new ArrayList<URL>();
		if (resourcePath.endsWith("/")) { //$NON-NLS-1$
			Enumeration<URL> found = bundle.findEntries(resourcePath, "*", true); //$NON-NLS-1$
			if (found != null) {
				entries.addAll(Collections.list(found));
			}
		} else {
			URL entry = bundle.getEntry(resourcePath);
			if (entry != null) {
				entries.add(entry);
			}
		}
		if (entries.isEmpty()) {
			L.warn("no resource {} in {}", resourcePath, bundle.getSymbolicName()); //$NON-NLS-1$
		}
		for (URL entry : entries) {
			String path = entry.getPath();
			if (path.endsWith("/")) { //$NON-NLS-1$
				continue;
			}
			File target = new File(targetFolder, path);
			if (target.exists() && !overwrite) {
				continue;
			}
			target.getParentFile().mkdirs();
			try (InputStream in = entry.openStream()) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				L.error("{} cannot be copied to {}", entry, target, e); //$NON-NLS-1$
			}
		}
	}
}
