/*
 * Checks that fromOpCode maps each analysis type's operation code back to that same type, and
 * gives null for an unknown code or a null code.
 */
package com.ez.internal.analysis;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AnalysisTypeTest {

	@Test
	public void knownCodeGivesItsTypeUnknownGivesNull() {
		assertSame(AnalysisType.OPEN_PROJECT, AnalysisType.fromOpCode(AnalysisType.OPEN_PROJECT.getOperationCode()));
		assertNull(AnalysisType.fromOpCode(14999));
		assertNull(AnalysisType.fromOpCode(null));
		for (AnalysisType t : AnalysisType.values()) {
			assertSame(t, AnalysisType.fromOpCode(t.getOperationCode()));
		}
	}
}
