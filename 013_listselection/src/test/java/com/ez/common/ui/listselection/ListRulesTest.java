/*
 * Checks, without a display, the rules of the list filter, of the name sorter and comparator, and
 * of the item type groups. Each test builds plain Item objects that carry a name and a nullable
 * type code, and calls the filter, sorter, comparator or ItemType directly.
 */
package com.ez.common.ui.listselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.junit.Test;

/**
 * Rules of the list pieces that need no display: filter, order, type groups.
 */
public class ListRulesTest {

	/**
	 * A minimal Listable with no type text or image. toString returns the name, so a sorted list
	 * prints as "[Alpha, ALPHA2, beta]" for assertEquals.
	 */
	static class Item implements Listable {
		final String name;
		final Integer type;

		Item(String name, Integer type) {
			this.name = name;
			this.type = type;
		}

		public String getListableName() {
			return name;
		}

		public Integer getTypeCode() {
			return type;
		}

		public String getTypeText() {
			return null;
		}

		public ImageDescriptor getTypeImageDescriptor() {
			return null;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Calls select with a null viewer and a null parent, since the filter is used outside any
	 * viewer, and returns whether the new item passes.
	 */
	private static boolean keeps(EZListViewerFilter<Item> f, String name, Integer type) {
		return f.select(null, null, new Item(name, type));
	}

	/**
	 * Trace: an empty type list keeps type 99. After types 2 and 15 are added, type 3 drops but a
	 * null type still passes. The name pattern "roll" without the regex flag keeps PAYROLL and
	 * drops PAYMENT and a null name. The type pattern "1" then keeps type 15 and drops type 2,
	 * whatever the name. Removing 15 drops it again, and resetFilter clears both the list and the
	 * pattern.
	 */
	@Test
	public void filterChecksTypeListThenOnePattern() {
		EZListViewerFilter<Item> f = new EZListViewerFilter<Item>();
		assertTrue(keeps(f, "ANY", 99));
		f.addType(2);
		f.addType(15);
		assertTrue(keeps(f, "PAYROLL", 2));
		assertFalse(keeps(f, "PAYROLL", 3));
		assertTrue("a null type passes the type list", keeps(f, "PAYROLL", null));

		f.setExclusivePatternName("roll", false);
		assertTrue("substring, ignoring case", keeps(f, "PAYROLL", 2));
		assertFalse(keeps(f, "PAYMENT", 2));
		assertFalse("null name does not match", keeps(f, null, 2));

		f.setExclusivePatternType("1");
		assertTrue("the type pattern replaces the name pattern", keeps(f, "PAYMENT", 15));
		assertFalse(keeps(f, "PAYROLL", 2));

		f.removeType(15);
		assertFalse(keeps(f, "PAYMENT", 15));
		f.resetFilter();
		assertTrue(keeps(f, "PAYMENT", 15));
	}

	/**
	 * With the flag, "PAY.*" must match the whole name with case kept, so XPAYROLL and payroll
	 * fail. An empty pattern keeps everything. Without the flag, ".*" is literal text that PAYROLL
	 * does not contain.
	 */
	@Test
	public void regexMustMatchWholeName() {
		EZListViewerFilter<Item> f = new EZListViewerFilter<Item>();
		f.setExclusivePatternName("PAY.*", true);
		assertTrue(keeps(f, "PAYROLL", 1));
		assertFalse("regex is case sensitive and anchored", keeps(f, "XPAYROLL", 1));
		assertFalse(keeps(f, "payroll", 1));
		f.setExclusivePatternName("", true);
		assertTrue(keeps(f, "ANY", 1));
		f.setExclusivePatternName("PAY.*", false);
		assertFalse("without the flag the pattern is plain text", keeps(f, "PAYROLL", 1));
	}

	/**
	 * "Alpha" sorts before "ALPHA2" because, once case is ignored, "alpha" is a prefix of
	 * "alpha2". The sorter ignores the type code, so ABC with type 1 and abc with type 2 compare
	 * as 0.
	 */
	@Test
	public void sorterAndComparatorOrderByNameIgnoringCase() {
		List<Item> items = new ArrayList<Item>(Arrays.asList(new Item("beta", 1), new Item("Alpha", 1), new Item("ALPHA2", 1)));
		items.sort(new ListableComparator());
		assertEquals("[Alpha, ALPHA2, beta]", items.toString());
		EZListViewerSorter sorter = new EZListViewerSorter();
		assertTrue(sorter.compare(null, new Item("beta", 1), new Item("Alpha", 1)) > 0);
		assertEquals(0, sorter.compare(null, new Item("ABC", 1), new Item("abc", 2)));
	}

	/**
	 * Codes 8, 15 and 16 form one group, so asking for 8 or 16 gives equal ItemTypes. With the
	 * second argument true, the result holds only the code given. Code 3 stands alone.
	 */
	@Test
	public void itemTypeGroups8And15And16() {
		HashSet<Integer> group = new HashSet<Integer>(Arrays.asList(8, 15, 16));
		assertEquals(group, ItemType.getItemType(15).getTypes());
		assertEquals(ItemType.getItemType(8), ItemType.getItemType(16));
		assertEquals(new HashSet<Integer>(Arrays.asList(15)), ItemType.getItemType(15, true).getTypes());
		assertEquals(new HashSet<Integer>(Arrays.asList(3)), ItemType.getItemType(3).getTypes());
		assertNotEquals(ItemType.getItemType(3), ItemType.getItemType(8));
	}
}
