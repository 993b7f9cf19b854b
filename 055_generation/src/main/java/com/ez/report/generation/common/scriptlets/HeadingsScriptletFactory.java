package com.ez.report.generation.common.scriptlets;

import com.ez.report.generation.common.model.HeadingBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRAbstractScriptlet;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRScriptletException;

/**
 * Collects the table of contents of a report while it is filled. The headings scriptlets call it from
 * the report's expressions; each heading records the page it is added on and an anchor that the
 * report puts on the heading's element. The list is kept in the report parameters under
 * {@link #HEADINGS_PARAMETER}, where the table of contents subreport reads it at the end of the fill.
 * A heading text is looked up, in order, as a report parameter, as a key of the report's resource
 * bundle, else used as it is.
 */
public class HeadingsScriptletFactory {

	/** the key of the headings list in the report parameters map */
	public static final String HEADINGS_PARAMETER = "tocHeadings";

	private final JRAbstractScriptlet scriptlet;

	private final List<HeadingBean> headings = new ArrayList<HeadingBean>();

	public HeadingsScriptletFactory(JRAbstractScriptlet scriptlet) {
		this.scriptlet = scriptlet;
	}

	/**
	 * @return the anchor of a heading under a parent heading (the parent may be null)
	 */
	public static String getAnchor(String parentHeading, String currentHeading) {
		String anchor = parentHeading == null || parentHeading.isEmpty() ? currentHeading
				: parentHeading + "_" + currentHeading;
		return HeadingBean.replaceIllegalForHiperlink(anchor);
	}

	public Boolean addHeading(String fieldName) throws JRScriptletException {
		return addHeading(fieldName, null);
	}

	/**
	 * Adds a first level heading for the value of a field, followed by the value of a count variable
	 * when one is named.
	 */
	public Boolean addHeading(String fieldName, String groupCountName) throws JRScriptletException {
		Object value = scriptlet.getFieldValue(fieldName);
		if (value == null) {
			return Boolean.FALSE;
		}
		String text = text(value.toString());
		if (groupCountName != null) {
			text += " (" + scriptlet.getVariableValue(groupCountName) + ")";
		}
		return add(HeadingBean.HEADING_ONE, text, value.toString(), getAnchor(null, value.toString()));
	}

	public Boolean addSubHeading(String parentHeading, String currentHeading, int pos) throws JRScriptletException {
		String reference = pos < 0 ? getAnchor(parentHeading, currentHeading)
				: getAnchor(parentHeading, currentHeading + "_" + pos);
		return addSubHeading(parentHeading, currentHeading, reference);
	}

	public Boolean addSubHeading(String parentHeading, String currentHeading, String reference)
			throws JRScriptletException {
		if (currentHeading == null) {
			return Boolean.FALSE;
		}
		return add(HeadingBean.HEADING_TWO, text(currentHeading), currentHeading, reference);
	}

	public Boolean addSubSubHeading(String ancestor1, String ancestor2, String current, int pos)
			throws JRScriptletException {
		if (current == null) {
			return Boolean.FALSE;
		}
		String anchor = getAnchor(getAnchor(ancestor1, ancestor2), pos < 0 ? current : current + "_" + pos);
		return add(HeadingBean.HEADING_THREE, text(current), current, anchor);
	}

	public Boolean addSummaryHeading(String reference) throws JRScriptletException {
		return addFirstLevel(reference);
	}

	public Boolean addAppendixHeading(String reference) throws JRScriptletException {
		return addFirstLevel(reference);
	}

	public Boolean addReportDetailsHeading(String reference) throws JRScriptletException {
		return addFirstLevel(reference);
	}

	public Boolean addHeadingSubreport(String parentHeading, String headingName) throws JRScriptletException {
		return addSubHeading(parentHeading, headingName, -1);
	}

	/**
	 * Adds a first level heading for a subreport, followed by its count of items when one is given.
	 */
	public Boolean addHeadingSubreport(String headingName, Integer groupCount) throws JRScriptletException {
		if (headingName == null) {
			return Boolean.FALSE;
		}
		String text = text(headingName) + (groupCount == null ? "" : " (" + groupCount + ")");
		return add(HeadingBean.HEADING_ONE, text, headingName, getAnchor(null, headingName));
	}

	public Boolean addHeadingForParam(String paramName) throws JRScriptletException {
		return addHeadingForParam(paramName, HeadingBean.HEADING_ONE);
	}

	/**
	 * Adds a heading, of the given level (first level when null), whose text is the value of a
	 * parameter.
	 */
	public Boolean addHeadingForParam(String paramName, Integer level) throws JRScriptletException {
		Object value = scriptlet.getParameterValue(paramName, false);
		if (value == null) {
			return Boolean.FALSE;
		}
		return add(level == null ? HeadingBean.HEADING_ONE : level.intValue(), value.toString(), paramName,
				getAnchor(null, paramName));
	}

	/**
	 * Adds a second level heading for the value of a field under a group; the same value under
	 * another group gets its own anchor.
	 */
	public Boolean addDuplicateHeading(String fieldName, String groupName) throws JRScriptletException {
		Object value = scriptlet.getFieldValue(fieldName);
		if (value == null) {
			return Boolean.FALSE;
		}
		return add(HeadingBean.HEADING_TWO, text(value.toString()), value.toString(),
				getAnchor(groupName, value.toString()));
	}

	public List getHeadings() throws JRScriptletException {
		return headings;
	}

	private Boolean addFirstLevel(String reference) throws JRScriptletException {
		if (reference == null) {
			return Boolean.FALSE;
		}
		return add(HeadingBean.HEADING_ONE, text(reference), reference, getAnchor(null, reference));
	}

	@SuppressWarnings("unchecked")
	private Boolean add(int level, String text, String reference, String anchor) throws JRScriptletException {
		Integer page = (Integer) scriptlet.getVariableValue("PAGE_NUMBER");
		headings.add(new HeadingBean(level, text, reference, anchor, page, null));
		Map<String, Object> params = (Map<String, Object>) scriptlet
				.getParameterValue(JRParameter.REPORT_PARAMETERS_MAP, false);
		if (params != null) {
			params.put(HEADINGS_PARAMETER, headings);
		}
		return Boolean.TRUE;
	}

	private String text(String key) throws JRScriptletException {
		Object param = scriptlet.getParameterValue(key, false);
		if (param instanceof String) {
			return (String) param;
		}
		ResourceBundle bundle = (ResourceBundle) scriptlet.getParameterValue(JRParameter.REPORT_RESOURCE_BUNDLE, false);
		if (bundle != null) {
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
				// not a key: the text is shown as it is
			}
		}
		return key;
	}
}
