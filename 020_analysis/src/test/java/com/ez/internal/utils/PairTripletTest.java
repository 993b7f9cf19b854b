/*
 * Checks that triplets and pairs built apart with equal values are equal, so a hash map keyed by
 * triplets finds the entry put under equal values.
 */
package com.ez.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PairTripletTest {

	@Test
	public void equalValuesFindTheSameMapEntry() {
		Map<Triplet<String, String, Integer>, String> contexts = new HashMap<>();
		// A key with two null parts still matches, since Triplet compares its values with
		// null-aware equality.
		contexts.put(new Triplet<String, String, Integer>(null, null, -1), "local");
		contexts.put(new Triplet<String, String, Integer>("prj", "127.0.0.1", 2000), "shared");
		assertEquals("local", contexts.get(new Triplet<String, String, Integer>(null, null, -1)));
		assertEquals("shared", contexts.get(new Triplet<String, String, Integer>("prj", "127.0.0.1", 2000)));
		assertNull(contexts.get(new Triplet<String, String, Integer>("prj", "127.0.0.1", 2001)));
		assertEquals(new Pair<Integer, String>(2, "DB"), new Pair<Integer, String>(2, "DB"));
	}
}
