/*
 * Builds result elements that carry a project, program id, program type and path, turns them into
 * analysis inputs with Utils.createApplicableInputType, and checks each input's kind, name and the
 * classes of its id segments in order. Also checks that the annotation state manager accepts
 * programs, not variables, and reuses their inputs. A second test covers category lookup under a
 * parent element and the mapping of IMS DB access codes to element types.
 */
package com.ez.analysis.mainframe.source.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.mainframe.source.annotations.CobolSourceAnnotationPartStateManager;
import com.ez.analysis.mainframe.source.gui.ResultElement;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceDDName;
import com.ez.internal.analysis.config.inputs.EZSourceVariable;
import com.ez.internal.id.EZSegment;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.data.utils.IMSDBAccessType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.ProjectType;
import com.ez.workspace.model.segments.EZSourceFileIDSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProgramTypeIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceVariableIDSg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The analysis inputs made from the nodes of the COBOL source analysis, and its categories.
 */
public class UtilsTest {

	/**
	 * Segment classes in the order they appear in the input's id.
	 */
	private static List<Class<?>> segments(EZObjectType input) {
		List<Class<?>> kinds = new ArrayList<>();
		for (EZSegment s : input.getEntID().getSegments()) {
			kinds.add(s.getClass());
		}
		return kinds;
	}

	/**
	 * Every node gets the same project, program 10 of type 1 and its path, the properties the
	 * inputs are built from.
	 */
	private static ResultElement element(String name, ResultElementType type, ProjectInfo pi) {
		ResultElement e = new ResultElement(name, type, null);
		e.addProperty("ProjectInfo", pi);
		e.addProperty("ProgramId", 10);
		e.addProperty("ProgramTypeID", 1);
		e.addProperty("ProgramPath", "C:\\src\\PAY01.cbl");
		return e;
	}

	@Test
	public void nodesBecomeTheInputsOfFurtherAnalyses() {
		ProjectInfo pi = new ProjectInfo();
		pi.setName("MF1");
		ResultElement program = element("PAY01", ResultElementType.PROGRAM, pi);
		EZObjectType input = Utils.createApplicableInputType(program);
		assertEquals("PAY01", input.getName());
		assertEquals(Boolean.TRUE, input.getProperty("program occur"));
		assertEquals(List.of(EZSourceProjectIDSg.class, EZSourceProgramIDSg.class), segments(input));
		// The same object, not an equal one, comes back on a second call for the same element.
		assertSame(input, Utils.createApplicableInputType(program));

		ResultElement variable = element("WS-TOTAL", ResultElementType.VARIABLE, pi);
		variable.addProperty("VarID", 4);
		// With VarID 4 the input becomes a variable whose id adds variable and program type
		// segments after the project and program ones.
		input = Utils.createApplicableInputType(variable);
		assertTrue(input instanceof EZSourceVariable);
		assertEquals(List.of(EZSourceProjectIDSg.class, EZSourceProgramIDSg.class, EZSourceVariableIDSg.class,
				EZSourceProgramTypeIDSg.class), segments(input));

		input = Utils.createApplicableInputType(element("DDIN", ResultElementType.FILE, pi));
		assertTrue(input instanceof EZSourceDDName);
		assertEquals("DDIN", input.getName());
		// pi is shared with the earlier elements; once it is of type vme, a FILE node's second
		// segment is a file id segment rather than a DD name input.
		pi.setType(ProjectType.vme);
		input = Utils.createApplicableInputType(element("F1", ResultElementType.FILE, pi));
		assertEquals(EZSourceFileIDSg.class, segments(input).get(1));
		// A paragraph node yields no input at all.
		assertNull(Utils.createApplicableInputType(element("P", ResultElementType.PARAGRAPH, pi)));

		// programs, not variables, carry annotations
		CobolSourceAnnotationPartStateManager annotations = new CobolSourceAnnotationPartStateManager(null);
		assertTrue(annotations.considerElement(program));
		assertFalse(annotations.considerElement(variable));
		// The manager hands out the same input object that Utils created for the program.
		assertSame(Utils.createApplicableInputType(program), annotations.buildInputType(program));
	}

	@Test
	public void categoriesAndDatabaseKinds() {
		ResultElement program = new ResultElement("PAY01", ResultElementType.PROGRAM, null);
		ResultElement files = Utils.getCategory(ResultElementType.FILE, program, null);
		// The category is created on the first lookup and found again on the second.
		assertSame(files, Utils.getCategory(ResultElementType.FILE, program, null));
		assertEquals("Files", files.getDisplayName());
		assertEquals("Read", Utils.getCategory(ResultElementType.STMT_TYPE, program, "Read").getName());

		// Code 0 and null both mean not available, so the codes are one-based over
		// IMSDBAccessType: LOGICAL.ordinal() + 1 maps to IMSDB_LOGICAL.
		assertEquals(ResultElementType.IMSDB_NOT_AVAILABLE, Utils.getIMSDBType(null));
		assertEquals(ResultElementType.IMSDB_NOT_AVAILABLE, Utils.getIMSDBType(0));
		assertEquals(ResultElementType.IMSDB_LOGICAL, Utils.getIMSDBType(IMSDBAccessType.LOGICAL.ordinal() + 1));
		assertEquals(ResultElementType.IMSDB_FAST_PATH, Utils.getIMSDBType(IMSDBAccessType.DEDB.ordinal() + 1));
		assertEquals(ResultElementType.IMSDB_FILE_ACCESS, Utils.getIMSDBType(IMSDBAccessType.HSAM.ordinal() + 1));
		assertEquals(ResultElementType.IMSDB_FULL_FUNCTION, Utils.getIMSDBType(IMSDBAccessType.HDAM.ordinal() + 1));
	}
}
