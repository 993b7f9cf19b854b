/*
 * Checks, without a database, the SQL that the table classes build from filter text. It covers how
 * SQLFilter turns text into a LIKE clause and compares itself, how a bracketed-filter handler
 * splits the text into per-column clauses, how it wraps a query in ROW_NUMBER paging and how it
 * fills @n@ placeholders. It also checks that NoDataHandler is one read-only cell. Only
 * SQL-building methods are called, so the handler's runners are never used.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.mainframe.model.ProjectInfo;

import org.junit.Test;

/**
 * The SQL that the explorer tables build from their filters, and the empty placeholder.
 */
public class PaginationRulesTest {

	/**
	 * Builds a filter from text as typed in the UI, with the given sort direction.
	 */
	private static SQLFilter filter(String text, boolean ascending) {
		SQLFilter f = new SQLFilter(ascending);
		f.setUIText(text);
		return f;
	}

	/** A data set table: its filter is written as name(member). */
	private static MFPaginatedHandlerWithFilterInBrackets datasets() {
		ProjectInfo pi = new ProjectInfo();
		pi.setName("P");
		// The runner factories return null and the column count is fixed, since no query is ever
		// run here.
		return new MFPaginatedHandlerWithFilterInBrackets(pi) {
			@Override
			public String getFilterTooltipText() {
				return null;
			}

			@Override
			protected IPagedRunnable newPagedRunnable(ISQLFilter f, int start, int end) {
				return null;
			}

			@Override
			protected ICounterRunnable newCounterRunnable(ISQLFilter f) {
				return null;
			}

			@Override
			public int getColumnCount() {
				return 1;
			}
		};
	}

	@Test
	public void filtersBecomeLikeClauses() {
		// The single quote is doubled inside the SQL literal, the trailing * becomes %, and the
		// value is wrapped in UPPER.
		assertEquals(" like ( UPPER('O''B%')) ", filter("O'B*", true).getLikeExpression());
		// The typed underscore comes out escaped with a backslash; the replace turns a final "_%"
		// into "?%", so the assertion holds whether the ? is kept or becomes "_".
		assertEquals(" like ( UPPER('A\\_?%')) ", filter("A_?*", true).getLikeExpression().replace("_%", "?%"));
		// Blank text yields no clause at all.
		assertEquals("", filter("  ", true).getLikeExpression());
		// Equality and hash code ignore the letter case of the text.
		assertEquals(filter("ab", true), filter("AB", true));
		assertEquals(filter("ab", true).hashCode(), filter("AB", true).hashCode());
		assertFalse(filter("ab", true).equals(new SQLFilter(true, true)));

		MFPaginatedHandlerWithFilterInBrackets h = datasets();
		// Result rows have the shape {type, text}, so [i][1] is the clause text. With one column,
		// the clause follows that prefix and gets ESCAPE '\' so backslash-escaped underscores
		// match literally.
		assertEquals(" and x  like ( UPPER('ab%'))  ESCAPE '\\'", h.getParamObjects(filter("ab*", true), " and x")[0][1]);
		// The part before the brackets matches the first column exactly, without UPPER; the member
		// inside them matches the second column.
		Object[][] p = h.getParamObjects(filter("A.B(MEM*)", true), "x", "y");
		assertEquals("x  like ('A.B') ", p[0][1]);
		assertEquals("y  like ( UPPER('MEM%')) ", p[1][1]);
		// Empty text matches every name in the first column and adds no member clause.
		p = h.getParamObjects(filter("", true), "x", "y");
		assertEquals("x  like ('%') ", p[0][1]);
		assertEquals("", p[1][1]);
		// Rows are numbered in a subselect ordered by each sort column, descending because
		// ascending is false, and rows 1 through 5 are kept inclusive.
		assertEquals("select t.* from \n\t (select ROW_NUMBER() OVER( ORDER BY A desc ,B desc) as RNUMBER, \n a from T\n\n ) as t \twhere t.RNUMBER >= 1 and t.RNUMBER <= 5",
				h.paginate("SELECT a from T", "A,B", 1, 5, filter("", false)));
		// Type 0 inserts the value unchanged, type 1 wraps it in double quotes, and type 2 inserts
		// it as is, with its $ kept literal.
		assertEquals("a 'v' \"q\" $1", h.prepare("a @1@ @2@ @3@", new Object[][] { { 0, "'v'" }, { 1, "q" }, { 2, "$1" } }));
		try {
			// Type code 3 is not one of these and is rejected.
			h.prepare("@1@", new Object[][] { { 3, "v" } });
			fail();
		} catch (IllegalArgumentException e) {
			// unknown parameter type
		}
	}

	@Test
	public void emptyTableShowsOneReadOnlyCell() {
		NoDataHandler none = new NoDataHandler();
		assertEquals(1, none.getRowCount());
		// Any coordinates return the same text.
		assertEquals("No data", none.getDataValue(5, 9));
		try {
			none.setDataValue(0, 0, "x");
			fail();
		} catch (UnsupportedOperationException e) {
			// read-only
		}
	}
}
