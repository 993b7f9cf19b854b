/*
 * Stand-in for CodeCoverageTags of the PD Tools dtcc plug-in (a host product that can't be had): the
 * files of the code coverage data. The folder "dtcc" of the workspace stands in for the host's data
 * sets (the system property dtcc.dataset.folder names another folder).
 */
package com.ibm.pdtools.dtcc.model.codecoverage;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;

public class CodeCoverageTags {

	/** The data set folder, ending with a separator. */
	public static final String DATASET_FOLDER_NAME = datasetFolder();

	/** The coverage output: categories holding outputs and compilation units with their source lines. */
	public static final String OUTPUT_XML_FILE = DATASET_FOLDER_NAME + "output.xml";

	/** The report XML that the PDF is made from. */
	public static final String OUTPUT_PDF_XML_FILE = DATASET_FOLDER_NAME + "outPutPDF.xml";

	public static final String OUTPUT_PDF_FILE = DATASET_FOLDER_NAME + "output.pdf";

	private static String datasetFolder() {
		String folder = System.getProperty("dtcc.dataset.folder");
		if (folder == null) {
			folder = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("dtcc").toOSString();
		}
		new File(folder).mkdirs();
		return folder + File.separator;
	}

}
