/*
 * Stand-in for CompilationUnitTree of the PD Tools dtcc plug-in (a host product that can't be had): a
 * compilation unit of the coverage output (see OutputTreeDataProvider), its name ("TYPE,PROGRAM"), id
 * and source lines with their coverage.
 */
package com.ibm.pdtools.dtcc.model.output;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class CompilationUnitTree {

	private final String name;

	private final String id;

	private final List<String> lines = new ArrayList<String>();

	private int statements;

	private int executed;

	CompilationUnitTree(Element element) {
		name = element.getAttribute("name");
		id = element.getAttribute("id");
		for (Element line : OutputTreeDataProvider.children(element, "line")) {
			String flag = line.getAttribute("executed");
			String mark = " ";
			if (!flag.isEmpty()) {
				statements++;
				if (Boolean.parseBoolean(flag)) {
					executed++;
					mark = ">";
				} else {
					mark = "<";
				}
			}
			lines.add(mark + " " + line.getTextContent());
		}
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	/** The source lines, each after a mark: ">" run, "<" not run, " " not a statement. */
	public List<String> getSourceLines() {
		return lines;
	}

	public int getStatements() {
		return statements;
	}

	public int getExecuted() {
		return executed;
	}

	/** Statements run, in whole percent (0 without statements). */
	public int getPercent() {
		return statements == 0 ? 0 : executed * 100 / statements;
	}

}
