package com.ez.java.compiler.utils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

	public static final String COPYRIGHT = 
		"\n" + 
		"\n" + 
		"Licensed Materials - Property of IBM\n" + 
		"5737-B16\n" + 
		"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + 
		"\n";
	private static final Logger L = LoggerFactory.getLogger(Utils.class);
	/**
	 * This is used to get the part of a full file path that points to the file
	 * inside a project. E.g. 
	 * 
	 * filePath=file:/C:/work/prj/SampleProject/module/src/pkg/Sample.java
	 * projectPath=C:/work/prj/SampleProject
	 * 
	 * Will return the part of filePath that follows the project URI,
	 * e.g. module/src/pkg/Sample.java.
	 * 
	 * If the project path is not found directly, both paths are decoded and
	 * the lookup is retried.
	 *  
	 * @param filePath - file path on disk
	 * @param projectPath - project path on disk
	 * @return the path inside the project, or null if it could not be found
	 */
	public static String pathInProject(String filePath, String projectPath) {
		String result = null;
		File prj = new File(projectPath);
		// File.toURI turns the disk path into a "file:/..." URI so it can be matched against a
		// filePath given in that form. For an existing directory it ends with "/", so the result
		// has no leading slash.
		projectPath = prj.toURI().toString();

		L.trace("pathInproject():filePath" + filePath);
		L.trace("pathInproject():projectPath" + projectPath);

		if (null != filePath && null !=projectPath) {
			int len = projectPath.length();
			// indexOf matches anywhere in filePath, not only at the start. Everything after the
			// first match is returned.
			int i = filePath.indexOf(projectPath);
			if (i >= 0) {
				result = filePath.substring(i + len, filePath.length());
			} else {
				// Retry with both paths passed through getDecodedPath, in case only one side is
				// encoded.
				projectPath = com.ez.internal.utils.Utils.getDecodedPath(projectPath);
				filePath = com.ez.internal.utils.Utils.getDecodedPath(filePath);
				len = projectPath.length();
				i = filePath.indexOf(projectPath);
				if (i >= 0) {
					result = filePath.substring(i + len, filePath.length());
				}
			}
		}
		// A null filePath or a failed match both end here, and the caller gets null.
		if (null == result) {
			L.error("pathInproject():filePath" + filePath);
			L.error("pathInproject():projectPath" + projectPath);
			L.error("could not find path in project");
		}
		return result;
	}
}
