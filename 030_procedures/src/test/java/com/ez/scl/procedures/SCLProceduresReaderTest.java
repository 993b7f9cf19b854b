/*
 * Checks the standard-procedure catalogue loaded by SCLProceduresReader: its version, its product
 * groups, and isSCLStandardProcedure. Built-in, library and alias names must match exactly as
 * written. Some prefixed names are accepted in any case. Unknown names and lower-case spellings of
 * library names are rejected.
 */
package com.ez.scl.procedures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SCLProceduresReaderTest {

	@Test
	public void catalogueTellsStandardProcedures() {
		SCLProceduresContainer c = SCLProceduresReader.getSCLProceduresContainer();
		assertEquals("1.0", c.getVersion());
		assertTrue(c.getProductGroups().contains("ICLCTM"));
		assertTrue(c.isSCLStandardProcedure("LENGTH"));      // built-in
		assertTrue(c.isSCLStandardProcedure("ASSIGN_FILE")); // library
		assertTrue(c.isSCLStandardProcedure("AF"));          // alias
		assertTrue(c.isSCLStandardProcedure("ICLCTM.ANY"));  // prefix, any case
		assertTrue(c.isSCLStandardProcedure("icl9xyz"));
		assertFalse(c.isSCLStandardProcedure("assign_file")); // exact match is case-sensitive
		assertFalse(c.isSCLStandardProcedure("MY_PROC"));
	}
}
