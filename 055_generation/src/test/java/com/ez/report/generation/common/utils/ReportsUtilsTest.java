package com.ez.report.generation.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.fill.JRTemplatePrintText;
import net.sf.jasperreports.engine.fill.JRTemplateText;

import org.junit.Test;

/**
 * The table of contents filled at the end of a report moves after its cover; text for the exported
 * documents loses the characters XML cannot hold.
 */
public class ReportsUtilsTest {

	private static JRPrintPage page(String anchor) {
		JRPrintPage page = new JRBasePrintPage();
		JRTemplatePrintText text = new JRTemplatePrintText(new JRTemplateText(null, null));
		text.setAnchorName(anchor);
		page.addElement(text);
		return page;
	}

	@Test
	public void tableOfContentsMovesAfterTheCover() {
		for (boolean indexes : new boolean[] { false, true }) {
			JRPrintPage cover = page("cover"), details = page("A"), toc = page(ReportsUtils.TOC_ANCHOR), toc2 = page(null);
			JasperPrint print = new JasperPrint();
			for (JRPrintPage p : Arrays.asList(cover, details, toc, toc2)) {
				print.addPage(p);
			}
			ReportsUtils.moveTableOfContents(print, indexes);
			assertEquals(Arrays.asList(cover, toc, toc2, details), print.getPages());
			assertEquals(3, print.getAnchorIndexes().get("A").getPageIndex());
		}
	}

	@Test
	public void charactersNotValidInXmlAreDroppedOrReplaced() {
		assertEquals("a?b\tc\uD83D\uDE00", ReportsUtils.stripNonValidXMLCharacters("a\u0001b\tc\uD83D\uDE00", true));
		assertEquals("abc", ReportsUtils.stripNonValidXMLCharacters("a\u0001b\uFFFEc\uD800", false));
	}
}
