package com.ez.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.model.ModelConstants;
import com.ez.internal.utils.FilterConstants;

import org.junit.Test;

/**
 * The labels of the resource types (the find dialog's filters, which the database search parses)
 * and the field rules of the dialogs.
 */
public class UtilsTest {

	@Test
	public void typeLabelsAndFieldRules() {
		assertEquals(FilterConstants.PROGRAM, Utils.getDBResourceTypeAsString(ModelConstants.RESOURCE_PROGRAM));
		assertEquals(FilterConstants.JAVA_FILE, Utils.getDBResourceTypeAsString(ModelConstants.RESOURCE_JAVA_FILE));
		assertEquals(Utils.INCLUDE, Utils.getDBResourceTypeAsString(ModelConstants.RESOURCE_INCLUDE));
		assertNull(Utils.getDBResourceTypeAsString(null));

		assertEquals("0011", Utils.getFullScreenNumber(" 11 "));
		assertEquals("12345", Utils.getFullScreenNumber("12345"));
		assertTrue(Utils.sameValue(null, null));
		assertFalse(Utils.sameValue("", null));
	}
}
