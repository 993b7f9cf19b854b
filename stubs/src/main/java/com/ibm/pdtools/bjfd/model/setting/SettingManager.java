/*
 * Stand-in for SettingManager of the PD Tools bjfd plug-in (a host product that can't be had): the
 * setting files are those of the workspace project ".bjfd", where the user, system and file setting
 * editors save them (the system property bjfd.settings.dir names another folder). They are read as
 * properties and together make the debug session's setting.
 */
package com.ibm.pdtools.bjfd.model.setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.ResourcesPlugin;

public class SettingManager {

	private static final SettingManager INSTANCE = new SettingManager();

	public static SettingManager getSingleton() {
		return INSTANCE;
	}

	/**
	 * One setting made of all setting files (files whose names start with a dot are left out), or
	 * none when there is no setting file.
	 */
	public List<Setting> getSettingList() {
		String dir = System.getProperty("bjfd.settings.dir");
		File folder = dir != null ? new File(dir)
				: ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".bjfd").toFile();
		File[] files = folder.listFiles(f -> f.isFile() && !f.getName().startsWith("."));
		List<Setting> settings = new ArrayList<Setting>();
		if (files != null && files.length > 0) {
			Arrays.sort(files);
			Properties values = new Properties();
			for (File file : files) {
				try (InputStream in = new FileInputStream(file)) {
					values.load(in);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			settings.add(new Setting(values));
		}
		return settings;
	}

}
