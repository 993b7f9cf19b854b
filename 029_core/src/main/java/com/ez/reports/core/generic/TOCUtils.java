/*
 * Drops pages of a filled JasperReports print that carry no real content, then rewrites the
 * table-of-contents page numbers and page counters to fit the shorter document. remEmptyPages
 * edits the page list in place and returns how many pages it dropped. refreshSummaryPages takes
 * that count and subtracts it from each contents entry looked up in the page-number map of the
 * TOCScriptlet found in the report parameters. When the count is positive, it also renumbers every
 * counter frame from the page's position in print.getPages(), so remEmptyPages must run on that
 * same list first.
 */
package com.ez.reports.core.generic;

import com.ez.reports.core.internal.Messages;
import com.ez.reports.core.scriptlet.TOCScriptlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.fill.JRTemplatePrintElement;
import net.sf.jasperreports.engine.fill.JRTemplatePrintFrame;
import net.sf.jasperreports.engine.fill.JRTemplatePrintLine;
import net.sf.jasperreports.engine.fill.JRTemplatePrintRectangle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An utility class for JasperReports TOC generation
 *
 */
public class TOCUtils {
	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Acme\n"
			+ "5737-B16\n\ufffd\ufffd Copyright Acme Inc. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Acme Inc.\n" + "\n";
	
	private static final Logger L = LoggerFactory.getLogger(TOCUtils.class);
	/**
	 * Key of the frame holding the page counter texts: remEmptyPages counts it as no content, and
	 * refreshSummaryPages rewrites the txtPage and txtTotalPages texts inside it when pages were
	 * dropped.
	 */
	private static final String countingFrameKey = "frmPageNr";

	/**
	 * removes empty pages from a jasper print
	 * 
	 * @param pages the pages of a JasperPrint file
	 * @return number of removed pages
	 */
	public static int remEmptyPages(final List pages) {
		boolean pageHasElements = false;
		List pagesToRemove = new ArrayList();
		final String footerLineKey = "footerLine";
		Iterator pIt = pages.iterator();
		while (pIt.hasNext()) {
			JRPrintPage page = (JRPrintPage) pIt.next();
			pageHasElements = false;
			if (page.getElements() != null && !page.getElements().isEmpty()) {
				Iterator eIt = page.getElements().iterator();
				// Stops at the first element that counts as content; a page whose element list is
				// null or empty keeps false and is removed.
				while (eIt.hasNext() && !pageHasElements) {
					// Each element is cast to JRTemplatePrintElement, so pages must hold only
					// template elements or this throws ClassCastException.
					JRTemplatePrintElement element = (JRTemplatePrintElement) eIt.next();
					String key = element.getKey();
					// not respect an empty frame or the footer frame
					if (element instanceof JRTemplatePrintFrame) {
						// Example: a page holding only the frmPageNr frame, a rectangle and a
						// footerLine line has no content and is removed.
						if (countingFrameKey.equalsIgnoreCase(key)) {
							pageHasElements = false;
						} else {
							// Other frames count as content only if they have nested elements; an
							// empty frame does not.
							if (((JRTemplatePrintFrame) element).getElements() != null
								&& !((JRTemplatePrintFrame) element).getElements().isEmpty())
							{
								pageHasElements = true;
							} else {
								pageHasElements = false;
							}
						}
					} else if (element instanceof JRTemplatePrintRectangle) {
						pageHasElements = false;
					} else if (element instanceof JRTemplatePrintLine) {
						// remove the footer line
						if (footerLineKey.equalsIgnoreCase(key)) {
							pageHasElements = false;
						} else {
							pageHasElements = true;
						}
					} else {
						pageHasElements = true;
					}
				}
			}
			if (!pageHasElements) {
				// Pages are collected and removed after the scan, because removing from the list
				// while pIt walks it would break the iteration.
				pagesToRemove.add(page);
			}
		}
		if (!pagesToRemove.isEmpty()) {
			pages.removeAll(pagesToRemove);
		}
		return pagesToRemove.size();
	}

	/**
	 * refresh the information on the contents pages, given the initial list of pages 
	 *  and those which were removed afterwards
	 * 
	 * @param print the jasper print object
	 * @param params the report params
	 * @param removed number of removed pages
	 * @param groupKey key of the text element holding the group name
	 */
	public static void refreshSummaryPages(JasperPrint print, Map params, int removed, final String groupKey) {
		// Returns quietly when there is no print or no pages; params is read without a check, so
		// it must be non-null.
		if (print == null) {
			return;
		}
		List allPages = print.getPages();
		if (allPages == null || allPages.size() <= 0) {
			return;
		}
		// Keys of the text elements the scan looks at; txtReportDetails marks where the contents
		// entries end.
		final String detailsKey = "txtReportDetails";
		final String leftFieldKey = "leftField";
		final String leftValueKey = "leftValue";
		final String rightFieldKey = "rightField";
		final String rightValueKey = "rightValue";
		boolean finished = false;
		JRPrintElement element = null;
		String resName = null;
		// groupName is kept across pages and prefixes every later entry until another group
		// heading replaces it; resName holds a field's text until its value element is met.
		String groupName = null;
		
		// The scriptlet parameter must be a TOCScriptlet; its map, filled by addHeading, maps the
		// text after the last ':' of a heading field to PAGE_NUMBER at that point, so lookups
		// below only hit when the contents texts match those keys.
		TOCScriptlet s = (TOCScriptlet) params.get("scriptlet");
		if (s == null) {
			L.error("no scriptlet!!!");
			return;
		}
		Map<String, Integer> tocValues = s.getPageNumbers();
		boolean wereRemoved = false;
		if (removed > 0) {
			wereRemoved = true;
			
		}
		Iterator pIt = allPages.iterator();
		while (pIt.hasNext()) {
			JRPrintPage page = (JRPrintPage) pIt.next();
			List elements = page.getElements();
			boolean found = false;
			if (elements != null && !elements.isEmpty()) {
				Iterator eIt = elements.iterator();
				while (eIt.hasNext()) {
					element = (JRPrintElement) eIt.next();
					String key = element.getKey();
					// stop the search on the finishing line
					if (!finished && detailsKey.equalsIgnoreCase(key)) {
						finished = true;
					}
					if (!finished) {
						// entries nested in the left column frame
						if (element instanceof JRTemplatePrintFrame && "frmLeftColumn".equals(key)) {
							List leftElements = ((JRTemplatePrintFrame) element).getElements();
							Iterator lIt = leftElements.iterator();
							while (lIt.hasNext()) {
								JRPrintElement lElement = (JRPrintElement) lIt.next();
								String lKey = lElement.getKey();
								if (leftFieldKey.equalsIgnoreCase(lKey)) {
									resName = ((JRPrintText) lElement).getText();
								}
								if (leftValueKey.equalsIgnoreCase(lKey)) {
									if (resName == null) {
										L.warn("no resource in left column!");
										continue;
									}
									if (groupName != null) {
										// With a group, the lookup key is the groupAndName.label
										// message built from the group and resource name, not the
										// plain name.
										resName = Messages
												.getString(TOCUtils.class, "groupAndName.label", new String[] { groupName, resName });
									}
									Integer pageIndx = tocValues.get(resName);
									if (pageIndx != null) {
										if (wereRemoved) {
											// The whole removed count is subtracted wherever the
											// dropped pages lay: a stored 15 with 2 removed gives
											// "13".
											pageIndx = Integer.valueOf(pageIndx - removed);
										}
										((JRPrintText) lElement).setText(pageIndx.toString());
									} else {
										L.warn("page index not found for resource: {}", resName);
									}
									// Cleared so each name serves one value only; a value with no
									// name before it is logged and skipped.
									resName = null;
								}
							}
						}
						if (groupKey != null && groupKey.equalsIgnoreCase(key)) {
							groupName = ((JRPrintText) element).getText();
							// The part from the last '(' on is cut: "Programs (12)" becomes
							// "Programs"; when '(' is the first character, idx is 0 and the text
							// stays whole.
							int idx = groupName.lastIndexOf("(");
							if (idx > 0) {
								// strip the trailing part in parentheses
								groupName = groupName.substring(0, idx).trim();
							}
						}
						if (leftFieldKey.equalsIgnoreCase(key)) {
							resName = ((JRPrintText) element).getText();
						}
						if (leftValueKey.equalsIgnoreCase(key)) {
							if (resName == null) {
								L.warn("no resource in left column!");
								continue;
							}

							if (groupName != null) {
								resName = Messages
										.getString(TOCUtils.class, "groupAndName.label", new String[] { groupName, resName });
							}
							Integer pageIndx = tocValues.get(resName);
							if (pageIndx != null) {
								if (wereRemoved) {
									pageIndx = Integer.valueOf(pageIndx - removed);
								}
								((JRPrintText) element).setText(pageIndx.toString());
							} else {
								L.warn("page index not found for resource: {}", resName);
							}
							resName = null;
						}
						if (rightFieldKey.equalsIgnoreCase(key)) {
							// A right field while a name is still pending means that name's left
							// value never came; the pending name is logged and replaced.
							if (resName != null) {
								L.warn("left value textbox not found for resource: {}", resName);
							}
							resName = ((JRPrintText) element).getText();
						}
						if (rightValueKey.equalsIgnoreCase(key)) {
							if (resName == null) {
								L.warn("no resource in right column!");
								continue;
							}
	
							if (groupName != null) {
								resName = Messages
										.getString(TOCUtils.class, "groupAndName.label", new String[] { groupName, resName });
							}
							Integer pageIndx = tocValues.get(resName);
							if (pageIndx != null) {
								if (wereRemoved) {
									pageIndx = Integer.valueOf(pageIndx - removed);
								}
								((JRPrintText) element).setText(pageIndx.toString());
							} else {
								L.warn("page index not found for resource: {}", resName);
							}
							resName = null;
						}
					}
					// With pages removed, every page is walked to its end, including pages after
					// the contents, so each counter frame can be renumbered.
					if (wereRemoved) {
						final String pageNrKey = "txtPage";
						final String totalPagesNrKey = "txtTotalPages";
						if (element instanceof JRTemplatePrintFrame && countingFrameKey.equalsIgnoreCase(element.getKey())) {
							List frameElements = ((JRTemplatePrintFrame) element).getElements();
							Iterator fIt = frameElements.iterator();
							while (fIt.hasNext()) {
								Object fElement = fIt.next();
								if (!(fElement instanceof JRPrintText)) {
									continue;
								}
								if (pageNrKey.equals(((JRPrintText) fElement).getKey())) {
									String val = ((JRPrintText) fElement).getText();
									// Counter texts must hold plain integers, or Integer.valueOf
									// throws NumberFormatException. The counter becomes the page's
									// place among the kept pages: "15" with 1 page removed before it
									// becomes "14".
									int initVal = Integer.valueOf(val);
									// The position comes from the current page list, so the result
									// only fits the kept pages if remEmptyPages already edited
									// this same list.
									int newVal = allPages.indexOf(page) + 1;
									L.debug("counter of page {} changed to {}", Integer.valueOf(initVal),
											String.valueOf(newVal));
									((JRPrintText) fElement).setText(String.valueOf(newVal));
									found = true;
								} else if (totalPagesNrKey.equals(((JRPrintText) fElement).getKey())) {
									String val = ((JRPrintText) fElement).getText();
									int initVal = Integer.valueOf(val);
									// The total drops by the removed count: "20" with 2 removed
									// becomes "18".
									int newVal = initVal - removed;
									L.debug("total nr changed from {} to {}", Integer.valueOf(initVal),
											String.valueOf(newVal));
									((JRPrintText) fElement).setText(String.valueOf(newVal));
									// The frame scan ends after the total only if the page counter
									// was already set; if the total comes first, scanning goes on
									// to reach the counter.
									if (found) {
										break;
									}
								}
							}
						}
					} else if (finished) {
						// Without removals nothing past the details text is needed, so the rest of
						// this page is skipped and the check below ends the page loop.
						break;
					}
				}
			}
			if (finished && !wereRemoved) {
				break;
			}
		}
	}	
}
