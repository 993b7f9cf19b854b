/*
 * Tests the Utils name helpers: illegal file-name characters map to markers and back, path
 * decoding keeps '+' and a lone '%', and extensions come off the last segment only.
 */
package com.ez.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void legalFileNameMapsBackToTheName() {
		String name = "/BDL/A<B>C:D*E?F\"G|H\\I";
		String fileName = Utils.getLegalFileNameFor(name);
		assertEquals("__S__BDL__S__A__L__B__R__C__C__D__A__E__Q__F__D__G__V__H__B__I", fileName);
		assertEquals(name, Utils.getFileNameFor(fileName));
		assertEquals("a/b", Utils.getFileNameFor("a/b"));
	}

	@Test
	public void decodedPathKeepsPlusAndBadEscapes() {
		assertEquals("src/my prog+1.cbl", Utils.getDecodedPath("src/my%20prog+1.cbl"));
		// A malformed escape makes decoding fail, so the path comes back unchanged.
		assertEquals("100%", Utils.getDecodedPath("100%"));
	}

	@Test
	public void extensionIsRemovedFromTheLastSegmentOnly() {
		// The dot in "dir.v1" lies before the last '/', so only ".cbl" is removed.
		assertEquals("dir.v1/PROG", Utils.removeExtension("dir.v1/PROG.cbl"));
		assertEquals("dir.v1/PROG", Utils.removeExtension("dir.v1/PROG"));
		assertNull(Utils.removeExtension(null));
		assertEquals("NAME", Utils.removePackage("PKG/SUB/NAME"));
	}
}
