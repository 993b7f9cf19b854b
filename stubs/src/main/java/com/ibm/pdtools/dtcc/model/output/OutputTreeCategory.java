/*
 * Stand-in for OutputTreeCategory of the PD Tools dtcc plug-in (a host product that can't be had): a
 * category of the coverage output (see OutputTreeDataProvider) with its sub-categories, output data
 * set names and compilation units.
 */
package com.ibm.pdtools.dtcc.model.output;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class OutputTreeCategory {

	private final String name;

	private final List<OutputTreeCategory> categories = new ArrayList<OutputTreeCategory>();

	private final List<String> outputs = new ArrayList<String>();

	private final List<CompilationUnitTree> units = new ArrayList<CompilationUnitTree>();

	OutputTreeCategory(Element element) {
		name = element.getAttribute("name");
		for (Element category : OutputTreeDataProvider.children(element, "category")) {
			categories.add(new OutputTreeCategory(category));
		}
		for (Element output : OutputTreeDataProvider.children(element, "output")) {
			outputs.add(output.getAttribute("name"));
		}
		for (Element unit : OutputTreeDataProvider.children(element, "unit")) {
			units.add(new CompilationUnitTree(unit));
		}
	}

	public String getName() {
		return name;
	}

	public List<OutputTreeCategory> getCategories() {
		return categories;
	}

	public List<String> getOutputList() {
		return outputs;
	}

	public List<CompilationUnitTree> getUnitList() {
		return units;
	}

}
