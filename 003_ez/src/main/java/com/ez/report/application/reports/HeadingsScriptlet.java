package com.ez.report.application.reports;

import com.ez.report.generation.common.scriptlets.HeadingsScriptletFactory;

import java.util.Collection;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;

/**
 * This class represents the scriptlet to use in the reports that will have the
 * bookmarks and headings
 * 
 */
public class HeadingsScriptlet extends JRDefaultScriptlet {
	/**
	 * Every heading method delegates to this factory. It is created per scriptlet instance and
	 * given this scriptlet, so headings are tracked per instance.
	 */
	HeadingsScriptletFactory instance = new HeadingsScriptletFactory(this);
	/**
	 * When field containing <b>headerName</b> comes, it triggers this method
	 * and create a bookmark with that field value
	 * 
	 * @param headerName
	 * @return The evaluated value of the expression if the new header is found,
	 *         null otherwise.
	 * @throws JRScriptletException
	 *             something bad happened
	 */
	public Boolean addHeading(String name) throws JRScriptletException {
		// Boolean results let these calls sit inside report expressions such as print-when
		// conditions.
		return instance.addHeading(name);
	}

	/**
	 * When field containing <b>headerName</b> comes, it triggers this method
	 * and create a bookmark with that field value
	 * 
	 * @param headerName
	 * @return The evaluated value of the expression if the new header is found,
	 *         null otherwise.
	 * @throws JRScriptletException
	 */
	public Boolean addHeading(String headerName, String groupCountName) throws JRScriptletException {
		return instance.addHeading(headerName, groupCountName);
	}

	/**
	 * When field containing <b>headerName</b> comes, it triggers this method
	 * and create a child bookmark with that field value to the parentName
	 * bookmark
	 * 
	 * @param parentName
	 * @param headerName
	 * @param nodePosition
	 *            Nodes are ordered starting with 0
	 * @return The evaluated value of the expression if the new header is found,
	 *         null otherwise.
	 * @throws JRScriptletException
	 *             something bad happened
	 */
	public Boolean addSubHeading(String parentName, String headerName, int nodePos) throws JRScriptletException {
		// nodePos counts from 0 among the parent's children.
		return instance.addSubHeading(parentName, headerName, nodePos);
	}

	/**
	 * When field containing <b>headerName</b> comes, it triggers this method
	 * and create a child bookmark with that field value to the parentName
	 * bookmark
	 * 
	 * @param parentName
	 * @param headerName
	 * @return The evaluated value of the expression if the new header is found,
	 *         null otherwise.
	 * @throws JRScriptletException
	 *             something bad happened
	 */
	public Boolean addSubHeading(String parentName, String headerName) throws JRScriptletException {
		// Passes -1, a value outside the 0-based position range taken by the three-argument
		// overload.
		return instance.addSubHeading(parentName, headerName, -1);
	}

	/**
	 * When field containing <b>headerName</b> comes, it triggers this method
	 * and create a child bookmark with that field value to the parentName
	 * bookmark
	 * 
	 * @param parentName
	 * @param headerName
	 * @return The evaluated value of the expression if the new header is found,
	 *         null otherwise.
	 * @throws JRScriptletException
	 */
	public Boolean addSubHeading(String parentHeading, String headingName, String reference)
			throws JRScriptletException {
		// The third argument is a reference string rather than a numeric position.
		return instance.addSubHeading(parentHeading, headingName, reference);
	}

	/**
	 * Gets the anchor for a heading placed under a parent heading
	 * 
	 * @param parentName
	 * @param headerName
	 * @return the anchor for a heading
	 */
	public static String getAnchor(String parentName, String headerName) {
		// Static, so an anchor can be computed without a scriptlet instance.
		return HeadingsScriptletFactory.getAnchor(parentName, headerName);
	}

	/**
	 * When field containing summaryName comes, it triggers this method and
	 * create a bookmark for the summary subreport with this value
	 * 
	 * @param headerName
	 * @return The evaluated value of the expression if the new header is found,
	 *         null otherwise.
	 * @throws JRScriptletException
	 */
	public Boolean addSummaryHeading(String headerName) throws JRScriptletException {
		return instance.addSummaryHeading(headerName);
	}

	/**
	 * When field containing appendixName comes, it triggers this method and
	 * create a bookmark for the appendix subreport with this value
	 * 
	 * @param headerName
	 * @return The evaluated value of the expression if the new header is found,
	 *         null otherwise.
	 * @throws JRScriptletException
	 */
	public Boolean addAppendixHeading(String headerName) throws JRScriptletException {
		return instance.addAppendixHeading(headerName);
	}

	/**
	 * When field containing reportName comes, it triggers this method and
	 * create a bookmark for the report details heading with this value
	 * 
	 * @param headerName
	 * @return The evaluated value of the expression if the new header is found,
	 *         null otherwise.
	 * @throws JRScriptletException
	 * 
	 */
	public Boolean addReportDetailsHeading(String headerName) throws JRScriptletException {
		return instance.addReportDetailsHeading(headerName);
	}

	/**
	 * Adds a new heading for a subreport to the headings list, under reference
	 * name
	 * 
	 * @param headingName
	 * @param groupCount
	 * @return true
	 * @throws JRScriptletException
	 */
	public Boolean addHeadingSubreport(String headingName, Integer groupCount) throws JRScriptletException {
		// groupCount is passed to the factory as given, and may be null.
		return instance.addHeadingSubreport(headingName, groupCount);
	}

	/**
	 * Adds a new heading for a subreport to the headings list, under a parent
	 * heading
	 * 
	 * @param parentHeading
	 * @param headingName
	 * @return true
	 * @throws JRScriptletException
	 */
	public Boolean addHeadingSubreport(String parentHeading, String headingName) throws JRScriptletException {
		return instance.addHeadingSubreport(parentHeading, headingName);
	}

	/**
	 * Gets the headings for the JR parameter
	 * 
	 * @return the headings list
	 * @throws JRScriptletException
	 */
	protected Collection getHeadings() throws JRScriptletException {
		// Returns the factory's collection for passing as a report parameter.
		return instance.getHeadings();
	}
}
