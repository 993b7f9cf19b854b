/*
 * Stand-in for OutputManager of the PD Tools dtcc plug-in (a host product that can't be had): instead
 * of fetching a program's coverage listing from the host, it writes it from the coverage output in the
 * data set folder.
 */
package com.ibm.pdtools.dtcc.model.output;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

import com.ibm.pdtools.dtcc.controller.conn.CommonServerControlException;
import com.ibm.pdtools.dtcc.model.codecoverage.CodeCoverageTags;

public class OutputManager {

	private static final OutputManager INSTANCE = new OutputManager();

	public static OutputManager getSingleton() {
		return INSTANCE;
	}

	/**
	 * Writes the listing of unit id to DATASET_FOLDER_NAME + name + ".txt": its marked source lines,
	 * then the statistics line "TOTSTMTS n EXESTMTS n PERCENT n".
	 */
	public void saveProgramSource(String id, String name) throws TransformerException, CommonServerControlException,
			IOException, ParserConfigurationException, SAXException {
		for (CompilationUnitTree unit : new OutputTreeDataProvider(new File(CodeCoverageTags.OUTPUT_XML_FILE)).getAllUnits()) {
			if (unit.getId().equals(id)) {
				List<String> lines = new ArrayList<String>(unit.getSourceLines());
				lines.add("TOTSTMTS " + unit.getStatements() + " EXESTMTS " + unit.getExecuted() + " PERCENT " + unit.getPercent());
				Files.write(Paths.get(CodeCoverageTags.DATASET_FOLDER_NAME + name + ".txt"), lines, StandardCharsets.UTF_8);
				return;
			}
		}
		throw new CommonServerControlException("No compilation unit " + id + " in " + CodeCoverageTags.OUTPUT_XML_FILE);
	}

}
