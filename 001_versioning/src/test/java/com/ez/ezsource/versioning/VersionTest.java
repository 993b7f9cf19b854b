/*
 * Checks Version's segment-wise numeric comparison and its optional limit on segments, the
 * messages of the VersioningCodes, and the output of the TestManifest tool on this module's
 * manifest.
 */
package com.ez.ezsource.versioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.ezsource.versioning.ProjectUtils.VersioningCodes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

	/**
	 * Reduces compareTo to -1, 0 or 1 so the assertions don't rest on its magnitude.
	 */
	private static int cmp(String a, String b) {
		return Integer.signum(new Version(a).compareTo(new Version(b)));
	}

	@Test
	public void compareIsNumericPerSegmentAndPadsWithZeros() {
		// Missing segments count as zero, and each segment compares as a number: 1.10 > 1.9, and
		// 01.2 equals and prints as 1.2.
		assertEquals(0, cmp("1.2", "1.2.0.0"));
		assertEquals(1, cmp("1.10", "1.9"));
		assertEquals(-1, cmp("8.7.119.38", "8.7.120"));
		assertEquals(1, cmp("4", "2.3"));
		assertEquals(0, cmp("01.2", "1.2"));
		assertEquals("1.2", new Version("01.2").toString());
	}

	@Test
	public void maxSegmentsLimitsTheComparison() {
		assertEquals(0, new Version("8.7.119.0", 3).compareTo(new Version("8.7.119.38", 3)));
		assertEquals(0, new Version(new Version("6.1.5"), 2).compareTo(new Version(new Version("6.1.9"), 2)));
		assertTrue(new Version(new Version("6.2.0"), 2).compareTo(new Version(new Version("6.1.9"), 2)) > 0);
		Version v = new Version("1.0.1");
		v.setMaxSegments(2);
		assertEquals(0, v.compareTo(new Version("1.0.5")));
		// -1 lifts the limit: 1.0.1 is again below 1.0.5.
		v.setMaxSegments(-1);
		assertTrue(v.compareTo(new Version("1.0.5")) < 0);
	}

	@Test(expected = NumberFormatException.class)
	public void notANumberIsRefused() {
		new Version("1.a");
	}

	@Test
	public void everyFailureCodeHasAMessage() {
		assertNull(VersioningCodes.NO_ERROR.getErrorMessage());
		for (VersioningCodes code : VersioningCodes.values()) {
			if (code != VersioningCodes.NO_ERROR) {
				String msg = code.getErrorMessage();
				assertFalse(code + ": " + msg, msg.startsWith("!"));
			}
		}
		assertTrue(VersioningCodes.DATABASE_NEEDS_UPGRADE_ERROR.getErrorMessage().contains("8.7.120.7"));
	}

	@Test
	public void testManifestPrintsRequireBundleClauses() throws Exception {
		// Tried from the working directory as the repository root first, then as a module
		// directory.
		File mf = new File("001_versioning/META-INF/MANIFEST.MF");
		if (!mf.isFile()) {
			mf = new File("../001_versioning/META-INF/MANIFEST.MF");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// TestManifest writes to System.out, so that stream is captured and restored in finally.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// Loaded by reflection from the default package; the cast to Object passes the array
			// as the single String[] argument.
			Class.forName("TestManifest").getMethod("main", String[].class).invoke(null,
					(Object) new String[] { mf.getPath() });
		} finally {
			System.setOut(old);
		}
		String text = out.toString("UTF-8");
		assertTrue(text, text.contains("org.eclipse.core.runtime;null;null"));
		assertTrue(text, text.contains("com.ez.libraries;null;null"));
	}
}
