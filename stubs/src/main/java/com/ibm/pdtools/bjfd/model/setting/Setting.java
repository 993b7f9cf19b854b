/*
 * Stand-in for Setting of the PD Tools bjfd plug-in (a host product that can't be had): the data sets
 * and TEST runtime options of a debug session, read from properties (see SettingManager) under the
 * keys loadModuleDS, lcModuleDS, commandDS, prefDS, testType, testLevel, prompt, userLevelFileDS
 * and installFileDS.
 */
package com.ibm.pdtools.bjfd.model.setting;

import java.util.Properties;

public class Setting {

	private final Properties values;

	public Setting(Properties values) {
		this.values = values;
	}

	public String getLoadModuleDSStr() {
		return values.getProperty("loadModuleDS");
	}

	public String getLCModuleDSStr() {
		return values.getProperty("lcModuleDS");
	}

	public String getCommandDSStr() {
		return values.getProperty("commandDS");
	}

	public String getPrefDSStr() {
		return values.getProperty("prefDS");
	}

	public String getTestType() {
		return values.getProperty("testType");
	}

	public String getTestLevel() {
		return values.getProperty("testLevel");
	}

	public String getPrompt() {
		return values.getProperty("prompt");
	}

	public String getUserLevelFileDSStr() {
		return values.getProperty("userLevelFileDS");
	}

	public String getInstallFileDSStr() {
		return values.getProperty("installFileDS");
	}

}
