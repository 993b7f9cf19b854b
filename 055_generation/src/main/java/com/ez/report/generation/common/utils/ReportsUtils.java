package com.ez.report.generation.common.utils;

import com.ez.reports.core.generic.TOCUtils;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRPrintAnchor;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers on filled reports: locale, fonts for charts, the table of contents and empty pages.
 */
public class ReportsUtils {

	private static final Logger L = LoggerFactory.getLogger(ReportsUtils.class);

	/** the anchor that the table of contents of a report template starts with */
	public static final String TOC_ANCHOR = "TOC";

	private ReportsUtils() {
	}

	public static void addLocaleParameter(Map params) {
		params.put(JRParameter.REPORT_LOCALE, Locale.getDefault());
	}

	/**
	 * @return a sans serif font of the size, or, when it cannot show the language of the locale, the
	 *         first installed font that can
	 */
	public static Font getFont(Locale locale, int size, boolean bold) {
		int style = bold ? Font.BOLD : Font.PLAIN;
		Font font = new Font(Font.SANS_SERIF, style, size);
		String sample = locale.getDisplayLanguage(locale);
		if (font.canDisplayUpTo(sample) != -1 && !GraphicsEnvironment.isHeadless()) {
			for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
				if (f.canDisplayUpTo(sample) == -1) {
					return f.deriveFont(style, size);
				}
			}
		}
		return font;
	}

	public static void moveTableOfContents(JasperPrint print) {
		moveTableOfContents(print, false);
	}

	/**
	 * Moves the table of contents, filled at the end of the report, right after the cover page: the
	 * pages from the one holding the anchor {@link #TOC_ANCHOR} to the last.
	 * 
	 * @param useAnchorIndexes whether the anchors of the print are looked up through its anchor
	 *        indexes (built once the pages are filled) rather than by walking the pages
	 */
	public static void moveTableOfContents(JasperPrint print, boolean useAnchorIndexes) {
		List<JRPrintPage> pages = print.getPages();
		int tocPage = -1;
		if (useAnchorIndexes) {
			if (print.getAnchorIndexes().containsKey(TOC_ANCHOR)) {
				tocPage = print.getAnchorIndexes().get(TOC_ANCHOR).getPageIndex();
			}
		} else {
			for (int i = 0; i < pages.size() && tocPage < 0; i++) {
				if (hasAnchor(pages.get(i).getElements(), TOC_ANCHOR)) {
					tocPage = i;
				}
			}
		}
		if (tocPage <= 1) {
			return;
		}
		List<JRPrintPage> toc = new ArrayList<JRPrintPage>();
		while (pages.size() > tocPage) {
			toc.add(print.removePage(tocPage));
		}
		for (int i = 0; i < toc.size(); i++) {
			print.addPage(1 + i, toc.get(i));
		}
		L.debug("table of contents of {} pages moved from page {}", toc.size(), tocPage + 1);
	}

	private static boolean hasAnchor(List<JRPrintElement> elements, String anchor) {
		for (JRPrintElement e : elements) {
			if (e instanceof JRPrintAnchor && anchor.equals(((JRPrintAnchor) e).getAnchorName())) {
				return true;
			}
			if (e instanceof JRPrintFrame && hasAnchor(((JRPrintFrame) e).getElements(), anchor)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the pages that show nothing but their frame (see {@link TOCUtils#remEmptyPages(List)}).
	 */
	public static void removeEmptyPages(List pages, String reportName) {
		int removed = TOCUtils.remEmptyPages(pages);
		L.debug("{} empty pages removed from {}", removed, reportName);
	}

	/**
	 * @return the text of a tooltip, without the characters not valid in the exported documents
	 */
	public static String prepareTooltip(String tooltip) {
		return tooltip == null ? null : stripNonValidXMLCharacters(tooltip, true);
	}

	/**
	 * @param replace true to put a '?' in place of each character not valid in XML, false to drop
	 *        them
	 * @return the text with only characters valid in XML 1.0
	 */
	public static String stripNonValidXMLCharacters(String in, boolean replace) {
		if (in == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(in.length());
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			boolean valid = c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
					|| (c >= 0xE000 && c <= 0xFFFD);
			if (Character.isHighSurrogate(c) && i + 1 < in.length() && Character.isLowSurrogate(in.charAt(i + 1))) {
				out.append(c).append(in.charAt(++i));
			} else if (valid) {
				out.append(c);
			} else if (replace) {
				out.append('?');
			}
		}
		return out.toString();
	}
}
