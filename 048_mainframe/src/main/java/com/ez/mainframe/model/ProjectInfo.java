package com.ez.mainframe.model;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A project as the mainframe projects service lists it: its name, its type, whether it is an
 * Eclipse connection rather than a mainframe project, and the information map that the service
 * gives for it (projectName, environment, projectLocation, dbEngine, onMainframe, languages,
 * dbTypes, mapTypes...). It travels inside serialized result rows, and project lists are sorted
 * by name.
 */
public class ProjectInfo implements Comparable<ProjectInfo>, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private ProjectType type;
	private boolean eclipse;
	private Map<String, Object> info;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(ProjectType type) {
		this.type = type;
	}

	public boolean isVME() {
		return type == ProjectType.vme;
	}

	public boolean isEclipse() {
		return eclipse;
	}

	public void setEclipse(boolean eclipse) {
		this.eclipse = eclipse;
	}

	public Map<String, Object> getInfo() {
		return info;
	}

	public void setInfo(Map<String, Object> info) {
		this.info = info;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The information map as text, one "key: value" line per entry in key order, or null when no
	 * information is set.
	 */
	public String getInform() {
		if (info == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(info).entrySet()) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(entry.getKey()).append(": ").append(entry.getValue());
		}
		return text.toString();
	}

	/**
	 * Orders projects by name, ignoring case.
	 */
	@Override
	public int compareTo(ProjectInfo other) {
		return String.CASE_INSENSITIVE_ORDER.compare(name, other.name);
	}
}
