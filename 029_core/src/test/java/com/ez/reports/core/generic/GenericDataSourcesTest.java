/*
 * Exercises the subreport data sources through JasperReports' JRDataSource API. Helpers build
 * ObjectForSubreport items and read fields by name, the way a filled report does. The tests pack
 * items into rows of up to three columns per group and walk an ElementGroupInfo over its added
 * sources. They also fill the real two-column reports and check that TOCUtils drops pages without
 * content before renumbering the remaining page counters.
 */
package com.ez.reports.core.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.report.generation.common.utils.Utils;
import com.ez.reports.core.scriptlet.TOCScriptlet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.fill.JRTemplateFrame;
import net.sf.jasperreports.engine.fill.JRTemplatePrintFrame;
import net.sf.jasperreports.engine.fill.JRTemplatePrintText;
import net.sf.jasperreports.engine.fill.JRTemplateText;

import org.junit.Test;

/**
 * The subreport data sources of the reports: objects packed into columns by group, the groups of an
 * element, and the removal of empty pages.
 */
public class GenericDataSourcesTest {

	/**
	 * Each value is its expression plus "-value", so an expected value follows from its
	 * expression; for example, "x" gives "x-value".
	 */
	private static ObjectForSubreport obj(String exp, String group) {
		ObjectForSubreport o = new ObjectForSubreport();
		o.setExp(exp);
		o.setExpVal(exp + "-value");
		o.setElGroup(group);
		return o;
	}

	/**
	 * Fields are resolved by name here, so a bare JRDesignField carrying only a name is enough to
	 * read one.
	 */
	private static Object field(JRDataSource ds, String name) throws JRException {
		JRDesignField f = new JRDesignField();
		f.setName(name);
		return ds.getFieldValue(f);
	}

	@Test
	public void objectsOfOneGroupShareARowUpToTheColumns() throws Exception {
		DSFactory factory = new DSFactory();
		BaseSubreportDataSource three = factory.createDS(DSFactory.SC3_DATA_SOURCE);
		// Trace: "b" of group "g" shares the first row with "a" and "c" of "G", so this source
		// compares groups regardless of case. That row holds three items. "d" starts the second
		// row, and "e" of group H cannot join it, so the middle column there is null. "e" then
		// gets a row of its own.
		three.setList(new ArrayList<>(Arrays.asList(obj("a", "G"), obj("b", "g"), obj("c", "G"), obj("d", "G"), obj("e", "H"))));
		assertTrue(three.next());
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(field(three, "leftField"), field(three, "middleField"), field(three, "rightField")));
		assertTrue(three.next());
		assertEquals("d", field(three, "leftField"));
		assertNull("e is of another group", field(three, "middleField"));
		assertTrue(three.next());
		assertEquals("e", field(three, "leftField"));
		assertFalse(three.next());

		BaseSubreportDataSource one = factory.createDS(DSFactory.SC1_DATA_SOURCE);
		one.setList(new ArrayList<>(Arrays.asList(obj("x", null))));
		assertTrue(one.next());
		// With one column, the value rather than the expression is read through rightField.
		assertEquals("x-value", field(one, "rightField"));
		assertEquals("/reports/subCols1.jasper", one.getReportName());
		// An unknown type code yields null rather than an exception.
		assertNull(factory.createDS(9));
	}

	@Test
	public void groupShowsNoDataUntilSourcesComeThenCountsThem() throws Exception {
		// With no source added, the group still yields one row whose subreportDataSource is a
		// placeholder with "No data" in its left field.
		ElementGroupInfo group = new ElementGroupInfo("prg");
		assertTrue(group.next());
		JRDataSource placeholder = (JRDataSource) field(group, "subreportDataSource");
		assertTrue(placeholder.next());
		assertEquals("No data", field(placeholder, "leftField"));

		group = new ElementGroupInfo("prg");
		SC2DataSource files = new SC2DataSource("Files", new ArrayList<>(Arrays.asList(obj("f1", null), obj("f2", null))));
		SC2DataSource calls = new SC2DataSource("Calls", new ArrayList<>(Arrays.asList(obj("c1", null))));
		group.addDataSource(files);
		group.addDataSource(calls);
		// After changeTitles, each source's title carries its item count in parentheses: two files
		// give "Files (2)".
		group.changeTitles("extra");
		assertTrue(group.next());
		assertEquals("/reports/subCols2.jasper", field(group, "subReportName"));
		assertEquals("Calls (1)", calls.getTitle());
		assertEquals("Files (2)", files.getTitle());
		assertTrue(group.next());
		// Two added sources give exactly two rows before the group ends.
		assertFalse(group.next());
	}

	@Test
	public void twoColumnSubreportsPrintEachObjectWithItsValue() throws Exception {
		for (BaseSubreportDataSource ds : Arrays.asList(
				new SC2DataSource("Files", new ArrayList<>(Arrays.asList(obj("f1", null), obj("f2", null)))),
				new SC2DataSourceWithGroup("Files", new ArrayList<>(Arrays.asList(obj("f1", null), obj("f2", null)))))) {
			// The report name starts with "/", which is cut off before Utils.loadReport. The fill
			// reads from the data source itself, so both variants must print the title and then
			// each expression followed by its value.
			JasperPrint print = JasperFillManager.fillReport(Utils.loadReport(ds.getReportName().substring(1)),
					new HashMap<>(), ds);
			List<String> texts = new ArrayList<>();
			for (JRPrintElement e : print.getPages().get(0).getElements()) {
				// Every element of the first page is cast to JRPrintText, so the test expects
				// these reports to put only texts on the page.
				texts.add(((JRPrintText) e).getFullText());
			}
			assertEquals(ds.getReportName(), Arrays.asList("Files", "f1", "f1-value", "f2", "f2-value"), texts);
		}
	}

	@Test
	public void pagesWithNothingButFramesAreRemoved() {
		JRPrintPage empty = new JRBasePrintPage();
		JRPrintPage full = new JRBasePrintPage();
		full.addElement(new JRTemplatePrintText(new JRTemplateText(null, null)));
		List<JRPrintPage> pages = new ArrayList<>(Arrays.asList(empty, full, new JRBasePrintPage()));
		// remEmptyPages removes pages from the list in place and returns how many went. Here both
		// element-free pages go, leaving the one holding a text.
		assertEquals(2, TOCUtils.remEmptyPages(pages));
		assertEquals(Arrays.asList(full), pages);
	}

	private static JRTemplatePrintText text(String key, String value) {
		JRTemplateText template = new JRTemplateText(null, null);
		template.setKey(key);
		JRTemplatePrintText text = new JRTemplatePrintText(template);
		text.setText(value);
		return text;
	}

	/**
	 * Builds a page whose last element is a frame keyed "frmPageNr". That frame holds the page
	 * number under "txtPage" and the total under "txtTotalPages". The optional content is a
	 * keyless text placed before the frame.
	 */
	private static JRPrintPage numberedPage(int number, int total, boolean withContent) {
		JRTemplateFrame template = new JRTemplateFrame(null, null);
		template.setKey("frmPageNr");
		JRTemplatePrintFrame counters = new JRTemplatePrintFrame(template);
		counters.addElement(text("txtPage", String.valueOf(number)));
		counters.addElement(text("txtTotalPages", String.valueOf(total)));
		JRPrintPage page = new JRBasePrintPage();
		if (withContent) {
			page.addElement(text(null, "content"));
		}
		page.addElement(counters);
		return page;
	}

	private static String counter(JRPrintPage page, int index) {
		// Reads a counter from the page's last element, which numberedPage always makes the
		// counter frame.
		return ((JRPrintText) ((JRTemplatePrintFrame) page.getElements().get(page.getElements().size() - 1)).getElements().get(index)).getText();
	}

	@Test
	public void pagesKeepTheirNumbersUpToARemovedEmptyPage() {
		JasperPrint print = new JasperPrint();
		print.addPage(numberedPage(1, 3, true));
		print.addPage(numberedPage(2, 3, false));
		print.addPage(numberedPage(3, 3, true));
		// The middle page holds only its counter frame and counts as empty, so one page is
		// removed.
		int removed = TOCUtils.remEmptyPages(print.getPages());
		Map<String, Object> params = new HashMap<>();
		params.put("scriptlet", new TOCScriptlet());
		// Given the removed count, the counters are rewritten: the old third page becomes page 2
		// and the total falls from 3 to 2, giving "1/2" and "2/2".
		TOCUtils.refreshSummaryPages(print, params, removed, null);
		List<String> counters = new ArrayList<>();
		for (JRPrintPage page : print.getPages()) {
			counters.add(counter(page, 0) + "/" + counter(page, 1));
		}
		assertEquals(Arrays.asList("1/2", "2/2"), counters);
	}
}
