package com.ez.report.generation.common.ui.utils;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.service.ConfigurationService;
import com.ez.eclient.configuration.service.DefaultConfigurationService;
import com.ez.report.generation.common.ui.internal.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import org.eclipse.swt.graphics.RGB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * utilities and constant for reports
 */
public class Utils {
	
	private final static Logger L = LoggerFactory.getLogger(Utils.class);
	
	private static final String SWAP_FOLDER = "cache";
	
	/**
	 * Search in the properties file of the running plugin for the given key
	 * to return its value
	 * @param key
	 * @return
	 */
	public static String getReportExternalizedName(String key) {
		return Messages.getString(Utils.class, key);
	}
	
	/**
	 * Add parameters from preferences.
	 *
	 * @param inputs the inputs
	 */
	public static void addParametersFromPreferences(Map<String, Object> inputs) {
		String defaultValue = "-";
		com.ez.eclient.configuration.Configuration conf = ConfigurationService.getDefault().getConfiguration("analyses.reports");
		
		String orgName = (String) conf.getObject("reports.organization");
		// A missing or empty preference becomes "-", so all three report keys always get a value.
		if (orgName == null || orgName.length() == 0) {
			orgName = defaultValue;
		}
		String owner = (String) conf.getObject("reports.owner");
		if (owner == null || owner.length() == 0) {
			owner = defaultValue;
		}
		String role = (String) conf.getObject("reports.organizationRole");
		if (role == null || role.length() == 0) {
			role = defaultValue;
		}
		inputs.put("organization", orgName);
		inputs.put("owner", owner);
		inputs.put("organization_role", role);

		// check if user has define a custom logo for report
		InputStream is = null;
		String customImage = getReportLogoPath();
		// A path of only whitespace counts as no custom logo.
		if ((customImage != null) && (!customImage.trim().isEmpty())) {
			try {
				// try to load the user image
				is = new FileInputStream(new File(customImage));
			} catch (Exception e) {
				// user image cannot be load
				L.error("could not load custom image", e);
				// Null here means "use the default logo", so an unreadable file falls back rather
				// than failing.
				customImage = null;
			}
		} else {
			// no user image defined
			customImage = null;
		}
		// is user image defined and loaded ?
		if (customImage == null) {
			// no, get default image
			is = com.ez.report.generation.common.utils.Utils.getDefaultLogo();
		}
		// set image to parameters
		inputs.put("report image header", is);
		
		// set swap folder to input parameters
		String swapFolder = getSwapFolderPath();
		inputs.put("swap_folder", swapFolder);
	}

	/**
	 * Gets the path of the custom report logo.
	 *
	 * @return the logo path, or null if none is configured
	 */
	public static String getReportLogoPath() {
		String ret = null;	
		DefaultConfigurationService service = (DefaultConfigurationService)ConfigurationService.getDefault();
		Configuration conf = service.getConfiguration("analyses.reports");
		if (conf != null) {
			Object obj = conf.getObject("reports.reportImageHeader");
			// A non-String value for this key throws ClassCastException.
			if (obj != null && !((String) obj).isEmpty()) {
				ret = (String) obj;
			}			
		}		
		return ret;
	}

	/**
	 * convert given color to string like 13,185,12
	 * @param color the color to convert
	 * @return the String representation of given color (rgb format)
	 */
	public static String rgbToString(RGB color) {
		StringBuffer defVal = new StringBuffer();
		defVal.append(color.red); defVal.append(",");
		defVal.append(color.green); defVal.append(",");
		defVal.append(color.blue);
		
		return defVal.toString();
	}
	
	/**
	 * Gets the swap folder path, creating the folder if it does not exist.
	 *
	 * @return the swap folder path
	 */
	public static final String getSwapFolderPath() {
		// Temporary folder, separator and "cache", e.g. "/tmp" + "/" + "cache" = "/tmp/cache".
		String path = com.ez.workspace.preferences.Utils.getTemporaryFolder() +
				com.ez.internal.utils.Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + SWAP_FOLDER;
		
		File swapFolder = new File(path);
		// mkdir creates only the last directory. The path is returned whether or not creation
		// succeeded.
		if (!swapFolder.exists())
				swapFolder.mkdir();
		return path;
	}
	
}
