/*
 * Stand-in for XMLFileManager of the PD Tools dtcc plug-in (a host product that can't be had): builds
 * the report XML of the PDF export from the coverage output:
 *   <report name="output file"><unit name statements executed percent><source>lines</source></unit>...
 */
package com.ibm.pdtools.dtcc.controller.pdf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import com.ibm.pdtools.dtcc.controller.conn.CommonServerControlException;
import com.ibm.pdtools.dtcc.model.codecoverage.CodeCoverageTags;
import com.ibm.pdtools.dtcc.model.output.CompilationUnitTree;
import com.ibm.pdtools.dtcc.model.output.OutputTreeDataProvider;

public class XMLFileManager {

	private static final XMLFileManager INSTANCE = new XMLFileManager();

	public static XMLFileManager getSingleton() {
		return INSTANCE;
	}

	/**
	 * Writes the report of the output's compilation units to OUTPUT_PDF_XML_FILE.
	 */
	public void buildPDFReportFile(File output) throws CommonServerControlException, ParserConfigurationException,
			IOException, PDFTransformException, TransformerException, SAXException {
		Document report = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = report.createElement("report");
		root.setAttribute("name", output.getName());
		report.appendChild(root);
		for (CompilationUnitTree unit : new OutputTreeDataProvider(output).getAllUnits()) {
			Element element = report.createElement("unit");
			element.setAttribute("name", unit.getName());
			element.setAttribute("statements", String.valueOf(unit.getStatements()));
			element.setAttribute("executed", String.valueOf(unit.getExecuted()));
			element.setAttribute("percent", String.valueOf(unit.getPercent()));
			Element source = report.createElement("source");
			source.setTextContent(String.join("\n", unit.getSourceLines()));
			element.appendChild(source);
			root.appendChild(element);
		}
		if (!root.hasChildNodes()) {
			throw new PDFTransformException("No compilation units in " + output);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		try (OutputStream out = new FileOutputStream(CodeCoverageTags.OUTPUT_PDF_XML_FILE)) {
			transformer.transform(new DOMSource(report), new StreamResult(out));
		}
	}

}
