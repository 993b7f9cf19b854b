package com.ez.report.application.ezreport.reports.threshold;

import com.ez.mainframe.data.utils.Utils;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.generation.common.model.Constants;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

/**
 * Threshold reports read their settings from properties files in the project folder named by the
 * report type.
 */
public abstract class ThresholdAbstractReport extends AbstractReport {

	
	
	private static final long serialVersionUID = 1L;

	/**
	 * This method should read a properties file from the specified path.<br />
	 * If the file is <code>null</code>, this method should read the default
	 * properties for this report.<br />
	 * 
	 * @param f the file to read
	 */
	@Override
	public void loadPropertiesFromFile(File f) {
		if(f == null) {
			String analysisName = getType();		
			String prjPath = Utils.getProjectPathName(projectName);
			String path = prjPath.concat(File.separator).concat(analysisName).concat(Constants.PATH_SEPARATOR).concat("default.properties");
			f = new File(path);
		}
		// the settings name is the file name without its extension
		int extensionIndex = f.getName().lastIndexOf('.');
		// The settings name drops the last extension, so "custom.properties" gives "custom"; a
		// name without a dot is kept whole.
		addProperty("settings file", extensionIndex >= 0 ? f.getName().substring(0, extensionIndex) : f.getName()); 
		Properties prop = Utils.readSettings(f);
		 
		saveSettingsInModel(prop);	
	 
	}
	
	
	/**
	 * Saves the data loaded from a properties file into the report model.<br />
	 * There are 2 different kinds of data that should be saved:
	 * <ul>
	 * <li>threshold values of the different levels</li>
	 * <li>threshold colors</li>
	 * </ul>
	 * 
	 * @param prop the properties object, which contains the data read from the file
	 */
	protected void saveSettingsInModel(Properties prop) {
		 
		
		// A key missing from the file is stored with the null that getProperty returns.
		addProperty("simpleThresholdPreference", prop.getProperty("simpleThresholdPreference"));
		addProperty("mediumThresholdPreference", prop.getProperty("mediumThresholdPreference"));
		
		
		addProperty("simpleColorPreference", prop.getProperty("simpleColorPreference"));
		addProperty("mediumColorPreference", prop.getProperty("mediumColorPreference"));
		addProperty("complexColorPreference", prop.getProperty("complexColorPreference"));
		
		Iterator iterator = prop.keySet().iterator();
		while(iterator.hasNext()) {
			String key = (String) iterator.next();
			try {
				// Only keys that parse as integers are threshold levels and are copied with their
				// values; any other key is skipped by the catch below.
				Integer.parseInt(key);
				addProperty(key, prop.getProperty(key));
			} catch(NumberFormatException e) {
				// Exception is thrown when the key is not an integer => this is not a threshold
			}	
		}
	}

	
	/**
	 * This method should load the properties from the specified file (relative path).<br />
	 * If the file is <code>null</code> or empty, the default properties should be read.<br />
	 * The file is searched in the project dir under the type of the report.
	 * 
	 * @param settingsFile relative file path
	 */
	@Override
	public void loadPropertiesFromFile(String settingsFile) {
		File f = null;
		String analysisName = getType();		
		String prjPath = Utils.getProjectPathName(projectName);		
		// A null or an empty name falls back to default.properties in the report type's folder.
		if(settingsFile == null || "".equals(settingsFile)) {
			String path = prjPath.concat(File.separator).concat(analysisName).concat(Constants.PATH_SEPARATOR).concat("default.properties");
			f = new File(path);			
		} else {	
			String path = prjPath.concat(File.separator).concat(analysisName).concat(Constants.PATH_SEPARATOR).concat(settingsFile);
			
			// The extension is added only when absent, so "custom" and "custom.properties" open
			// the same file.
			if(!path.endsWith(".properties")) path = path.concat(".properties");			
		
			f = new File(path);
		}

		// f is never null here, so the File overload uses this path and skips its own default
		// lookup.
		loadPropertiesFromFile(f);	
		
	}
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Systems\n5737-B16\n\ufffd\ufffd " +//$NON-NLS-1$
	"Copyright Example Systems Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +//$NON-NLS-1$ 
	"restricted by GSA ADP Schedule Contract with Example Systems Inc.\n\n";//$NON-NLS-1$
	
}
