package com.ez.java.compiler.file;

import java.io.File;
import java.io.FileFilter;

/**
 * <p>The <code>JavaFilter</code> accepts files with extension "java" and also
 * directories.</p>
 */
public class JavaFilter implements FileFilter {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  private static final String JAVA_EXT = ".java";

	/**
	 * <p>Accepts files with extension "java" and also directories.</p> 
	 */	
	@Override
	public boolean accept(File aFile) {
		// Directories are accepted so that a scan using this filter can still descend into them.
		if (aFile.isDirectory()) {
			return true;
		}
		// Lower-casing makes the match case-insensitive, so Foo.JAVA is accepted as well as
		// Foo.java.
		String name = aFile.getName().toLowerCase();
		if (name.endsWith(JAVA_EXT)) { // Whenever the file matches an extension "java" return true
			return true;
		}
		return false;
	}
}
