/*
 * Lists the Java files of the sample tree, expecting the six files under sample/src/shop. It then
 * passes one of those files as the folder and expects a RuntimeException whose message names that
 * file.
 */
package com.ez.java.compiler.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class FileManagerTest {

	@Test
	public void listsTheJavaFilesOfAFolderTree() throws Exception {
		File sample = new File(getClass().getResource("/sample").toURI());
		List<File> files = FileManager.getInstance().getFiles(sample.getPath());
		assertEquals(6, files.size());
		try {
			FileManager.getInstance().getFiles(files.get(0).getPath());
		} catch (RuntimeException e) {
			assertEquals("folder: " + files.get(0).getName() + " is not a folder at all", e.getMessage());
			return;
		}
		throw new AssertionError("a file is not a folder");
	}
}
