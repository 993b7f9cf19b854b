/*
 * Stand-in for OutputTreeDataProvider of the PD Tools dtcc plug-in (a host product that can't be had):
 * the code coverage output, read from the XML file that the host's run left in the data set folder:
 *
 *   <output>
 *     <category name="...">            (categories nest)
 *       <output name="..."/>           (output data sets)
 *       <unit id="..." name="TYPE,PROGRAM">
 *         <line executed="true|false">source line</line>   (no attribute: not a statement)
 */
package com.ibm.pdtools.dtcc.model.output;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.ibm.pdtools.dtcc.model.codecoverage.CodeCoverageTags;

public class OutputTreeDataProvider {

	private final List<OutputTreeCategory> categories = new ArrayList<OutputTreeCategory>();

	/**
	 * The output in the data set folder; no categories while there is none or when it can't be read.
	 */
	public OutputTreeDataProvider() {
		File output = new File(CodeCoverageTags.OUTPUT_XML_FILE);
		if (output.isFile()) {
			try {
				read(output);
			} catch (IOException | ParserConfigurationException | SAXException e) {
				e.printStackTrace();
			}
		}
	}

	public OutputTreeDataProvider(File output) throws IOException, ParserConfigurationException, SAXException {
		read(output);
	}

	private void read(File output) throws IOException, ParserConfigurationException, SAXException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(output).getDocumentElement();
		for (Element category : children(root, "category")) {
			categories.add(new OutputTreeCategory(category));
		}
	}

	public List<OutputTreeCategory> getCategories() {
		return categories;
	}

	/** The compilation units of all categories, in document order. */
	public List<CompilationUnitTree> getAllUnits() {
		List<CompilationUnitTree> units = new ArrayList<CompilationUnitTree>();
		addUnits(categories, units);
		return units;
	}

	private static void addUnits(List<OutputTreeCategory> categories, List<CompilationUnitTree> units) {
		for (OutputTreeCategory category : categories) {
			units.addAll(category.getUnitList());
			addUnits(category.getCategories(), units);
		}
	}

	static List<Element> children(Element parent, String name) {
		List<Element> elements = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				elements.add((Element) n);
			}
		}
		return elements;
	}

}
