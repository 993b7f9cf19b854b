/*
 * Describes one source unit to compile: its name, URL, kind, encoding, grammar dialect, owning
 * project and path within it. It also carries flags for full delete, linked and generated units.
 * It only stores and returns values set by the caller, with defaults for name, kind, encoding and
 * grammar.
 */
package com.ez.java.compiler.compiler.manager;

import com.ez.compiler.manager.Unit;
import com.ez.java.compiler.parsers.javafive.GrammarDialect;

import java.net.URL;

public class JavaUnit implements Unit {
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Sample Vendor\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Sample Vendor\n" + "\n";

	/**
	 * Defaults are an empty name, kind 1, UTF-8 encoding and the JAVA_1_5 dialect; the URL,
	 * project name and path in project start as null.
	 */
	private String name = "";
	private URL url = null;
	private int kind = 1;
	public static final String DEFAULT_ENCODING = "UTF-8";
	private String encoding = DEFAULT_ENCODING;
	private GrammarDialect grammar = GrammarDialect.JAVA_1_5;
	private String projectName;
	private boolean fullDeleteFlag = false;
	private boolean linked;
	private boolean generated;

	private String pathInProject;

	public String getName() {
		return name;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProjectName(String name) {
		this.projectName = name;
	}

	public URL getURL() {
		return url;
	}

	public void setURL(URL url) {
		this.url = url;

	}

	public int getUnitType() {
		return kind;
	}

	public void setUnitType(int unitType) {
		this.kind = unitType;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public GrammarDialect getGrammarDialect() {
		return this.grammar;
	}

	public void setGrammarDialect(GrammarDialect grammarDialect) {
		this.grammar = grammarDialect;
	}

	/**
	 * Stores the full delete flag, which is false until set.
	 */
	public void setFullDeleteFlag(boolean alone) {
		fullDeleteFlag = alone;
	}

	public boolean getFullDeleteFlag() {
		return fullDeleteFlag;
	}

	/**
	 * Lists encoding, fullDeleteFlag, grammar, kind, name, projectName, url and generated; linked
	 * and pathInProject are left out of the text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JavaUnit [encoding=");
		sb.append(encoding);
		sb.append(", fullDeleteFlag=");
		sb.append(fullDeleteFlag);
		sb.append(", grammar=");
		sb.append(grammar);
		sb.append(", kind=");
		sb.append(kind);
		sb.append(", name=");
		sb.append(name);
		sb.append(", projectName=");
		sb.append(projectName);
		sb.append(", url=");
		sb.append(url);
		sb.append(", generated=" + generated + "]");
		return sb.toString();
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}
	
	public boolean isGenerated() {
		return generated;
	}

	/**
	 * Setter for the generated flag that isGenerated returns.
	 */
	public void setIsGenerated(boolean generated) {
		this.generated = generated;
	}
	
	public String getPathInProject(){
		return pathInProject;
	}

	/**
	 * Stored as given, with no check on the path's form.
	 */
	public void setPathInProject(String path){
		pathInProject = path;
	}	
}
