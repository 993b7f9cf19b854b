/*
 * Checks three helpers. Utils.pathInProject turns a file URI into a path relative to the project
 * folder. GrammarDialect.getGrammar looks a dialect up by its constant name. JavaEvaluationReport
 * takes subtasks by the ID of their parent.
 */
package com.ez.java.compiler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ez.java.compiler.compiler.CompileTask;
import com.ez.java.compiler.compiler.JavaEvaluationReport;
import com.ez.java.compiler.parsers.javafive.GrammarDialect;

import java.io.File;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void pathInProjectGrammarNamesAndSubtasks() throws Exception {
		File project = new File(getClass().getResource("/sample").toURI());
		String file = new File(project, "src/shop/Shop.java").toURI().toString();
		assertEquals("src/shop/Shop.java", Utils.pathInProject(file, project.getPath()));
		// A percent-escaped spelling of the folder in the URI still matches, so the URI is decoded
		// before the prefix test. A file outside the project gives null.
		assertEquals("src/shop/Shop.java", Utils.pathInProject(file.replace("/sample/", "/sampl%65/"), project.getPath()));
		assertNull(Utils.pathInProject("file:/elsewhere/A.java", project.getPath()));

		assertEquals(GrammarDialect.JAVA_1_4, GrammarDialect.getGrammar("JAVA_1_4"));
		assertNull(GrammarDialect.getGrammar("1.4"));

		JavaEvaluationReport report = new JavaEvaluationReport();
		CompileTask parent = new CompileTask();
		parent.setID("compile");
		report.addTask(parent);
		CompileTask child = new CompileTask();
		child.setID("A.java");
		report.addSubtaskFor("compile", child);
		// Naming a parent ID that no task has does not throw.
		report.addSubtaskFor("missing", new CompileTask());
		assertEquals(2, report.getTasks().size());
	}
}
