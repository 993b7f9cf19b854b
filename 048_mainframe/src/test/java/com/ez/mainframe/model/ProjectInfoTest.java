/*
 * Tests that projects sort by name ignoring case, and that getInform gives null before a map is
 * set, then key-ordered "key: value" lines.
 */
package com.ez.mainframe.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ProjectInfoTest {

	/**
	 * Only the name is set, since the comparison reads nothing else.
	 */
	private static ProjectInfo project(String name) {
		ProjectInfo pi = new ProjectInfo();
		pi.setName(name);
		return pi;
	}

	@Test
	public void projectsSortByNameIgnoringCase() {
		List<ProjectInfo> list = new ArrayList<>(Arrays.asList(project("beta"), project("Gamma"), project("alpha")));
		Collections.sort(list);
		assertEquals("alpha", list.get(0).getName());
		assertEquals("beta", list.get(1).getName());
		// Ignoring case puts Gamma last; plain string order would put it first, as capitals sort
		// before lowercase.
		assertEquals("Gamma", list.get(2).getName());
	}

	@Test
	public void informListsTheInfoEntriesInKeyOrder() {
		ProjectInfo pi = project("p");
		assertNull(pi.getInform());
		Map<String, Object> info = new HashMap<>();
		info.put("projectName", "p");
		info.put("environment", "VME");
		pi.setInfo(info);
		// The HashMap has no fixed order, so this text relies on getInform sorting keys:
		// environment before projectName.
		assertEquals("environment: VME\nprojectName: p", pi.getInform());
	}
}
