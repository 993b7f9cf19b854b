package com.ez.codingrules.cobol;

import com.ez.common.model.LogMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;

/**
 * What a rule found: the programs and the includes breaking it with the lines where, its rows as CSV,
 * and the messages of its run.
 */
public class CobolRuleResult {

	/** set when the rule could not run */
	public boolean hadError;

	private final Map<String, Result> programs = new TreeMap<String, Result>();
	private final Map<String, Result> includes = new TreeMap<String, Result>();
	private final Queue<LogMessage> messages = new LinkedList<LogMessage>();
	private final StringBuilder exportCSV = new StringBuilder();

	public void addMessage(LogMessage message) {
		messages.add(message);
	}

	public Queue<LogMessage> getMessages() {
		return messages;
	}

	public boolean isEmpty() {
		return programs.isEmpty() && includes.isEmpty();
	}

	/** @return the programs breaking the rule in their own source, by program name */
	public Map<String, Result> getPrograms() {
		return programs;
	}

	/** @return the includes breaking the rule, by path */
	public Map<String, Result> getIncludes() {
		return includes;
	}

	public StringBuilder getExportCSV() {
		return exportCSV;
	}

	/**
	 * Where a rule is broken: a program, or an include with the programs using it, and the lines.
	 */
	public static class Result {
		public String path;
		public String name;
		public String pType;
		public Integer occurrences = 0;
		public List<Integer> lines = new ArrayList<Integer>();
		public Set<String> programs = new HashSet<String>();
		public boolean isInclude;
	}
}
