/*
 * Stand-in for FileUtil of the PD Tools common plug-in (a host product that can't be had): file copy.
 */
package com.ibm.pdtools.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

	/** Copies source to target, replacing target. */
	public static void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

}
