/*
 * Stand-in for FTPJobManager of the PD Tools bjfd plug-in (a host product that can't be had): in place
 * of the FTP connection to z/OS it works on a local folder whose files are the host's data sets, each
 * file named by its data set name. FTPConnDialog connects it to the folder and names the user exit
 * data set.
 */
package com.ibm.pdtools.bjfd.controller.ftp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FTPJobManager {

	private static final FTPJobManager INSTANCE = new FTPJobManager();

	private File hostFolder;

	private String userExitDSName;

	public static FTPJobManager getSingleton() {
		return INSTANCE;
	}

	/**
	 * Connects to the folder standing in for the host; userExitDSName is the data set that
	 * updateUserExitDataSet writes.
	 */
	public void connect(File folder, String userExitDS) throws FTPControlException {
		if (!folder.isDirectory()) {
			throw new FTPControlException("Host folder not found: " + folder);
		}
		hostFolder = folder;
		userExitDSName = userExitDS;
	}

	/**
	 * Replaces the content of the user exit data set.
	 */
	public void updateUserExitDataSet(String content) throws IOException, FTPControlException {
		Files.write(dataSet(userExitDSName).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The data set names listed in a file list data set, one a line; blank lines are skipped.
	 */
	public List<String> getFileListDSContent(String dsn) throws IOException, FTPControlException {
		File file = dataSet(dsn);
		if (!file.isFile()) {
			throw new FTPControlException("Data set not found: " + dsn);
		}
		List<String> names = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				names.add(line.trim());
			}
		}
		return names;
	}

	/** The file of a data set; quotes around a fully qualified name are dropped. */
	private File dataSet(String dsn) throws FTPControlException {
		if (hostFolder == null || dsn == null || dsn.trim().isEmpty()) {
			throw new FTPControlException("Not connected to a host, or no data set named");
		}
		return new File(hostFolder, dsn.replace("'", "").trim());
	}

}
