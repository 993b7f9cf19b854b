package com.ez.report.generation.common.datasource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The subreport data sources of one element group (see
 * {@link com.ez.reports.core.generic.ElementGroupInfo}).
 */
public class ElementGroupInfo extends com.ez.reports.core.generic.ElementGroupInfo {

	protected static final Logger L = LoggerFactory.getLogger(ElementGroupInfo.class);

	public ElementGroupInfo(String groupElem) {
		super(groupElem);
	}
}
