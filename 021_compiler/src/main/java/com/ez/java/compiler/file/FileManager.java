package com.ez.java.compiler.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>The <code>FileManager</code> manages files under a specific folder. It
 * provides functionality like filtering files using a specific file filter and
 * recursive searching the folder tree for the lookup of files.</p>
 */
public final class FileManager {
	/**
	 * This is created lazily by getInstance, so a filter set through setFileFilter applies to
	 * every caller sharing the instance.
	 */
	private static FileManager self = null;

	private FileFilter filter = new JavaFilter(); // default filter is the JavaFilter

	private FileManager() {}

	/**
	 * <p>Get all the files matching the file filter under a specific folder
	 * recursively.</p>
	 * 
	 * @param path The path location of the file or folder.
	 * 
	 * @param files The file list containing all the matching files.
	 */
	private void getFile(File path, List<File> files) {
		if (path.isDirectory()) { // if the path is a folder
			File[] children = path.listFiles();
			// listFiles returns null when a directory cannot be listed, and such a folder is
			// skipped instead of failing the whole scan.
			if (children == null) { // folder could not be read
				return;
			}
			for (File file: children) {
				getFile(file, files); // lookup recursively
			}
		} else if (path.isFile() && filter.accept(path)) { // if the path is a file then accept it if filter matches it
			files.add(path);
		}
	}

	/**
	 * <p>Get the singleton instance of the <code>FileManager</code>.</p>
	 * 
	 * @return The instance
	 */
	public static FileManager getInstance() {
		if (self == null) {
			self = new FileManager();
		}
		return self;
	}

	/**
	 * <p>Get the file filter.</p>
	 * 
	 * @return The file filter
	 */
	public FileFilter getFileFilter() {
		return filter;
	}

	/**
	 * <p>Set the file filter.</p>
	 * 
	 * @param filter The file filter
	 */
	public void setFileFilter(FileFilter filter) {
		// With a null filter, the scan throws NullPointerException on the first regular file it
		// meets.
		this.filter = filter;
	}

	/**
	 * <p>Get all the files matching the file filter under a specific folder
	 * path.</p>
	 * 
	 * @param path The path location of the folder.
	 * 
	 * @return The file list.
	 */
	public List<File> getFiles(String path) {
		File location = new File(path);
		if (location.exists() && location.isDirectory()) { // only do file lookup under existing folder
			List<File> files = new ArrayList<>();
			getFile(location, files); // get all matching files recursively
			return files;
		}
		// A missing path and a regular file both end here, and the message shows only the last
		// segment of the name.
		throw new RuntimeException("folder: " + location.getName() + " is not a folder at all");
	}
}
