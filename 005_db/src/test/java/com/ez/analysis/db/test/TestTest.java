/*
 * Runs the manual test driver with DictData against the project database of project "cprj", then
 * checks that some stored project is named "a".
 */
package com.ez.analysis.db.test;

import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.dataDictionary.DictData;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.service.TestManagers;

import org.junit.Test;

/**
 * The manual test driver, on a project database made for its project "cprj".
 */
public class TestTest {

	@Test
	public void dataTestSavesItsProject() throws Exception {
		ProjectManager pm = TestManagers.project("cprj");
		com.ez.analysis.db.test.Test.test(DictData.class);
		boolean saved = false;
		for (Object prj : pm.getAllProjects()) {
			// The |= keeps scanning every project, and a single match is enough for the assertion.
			saved |= "a".equals(((Project) prj).getName());
		}
		assertTrue(saved);
	}
}
