package com.ez.analysis.mainframe.explore.data;

import java.util.Map;

/**
 * Told of the context of the current selection of an explorer table (the inputs of further
 * analyses, the Properties view selection).
 */
public interface IContextReporter {

	void reportContextData(Map<String, Object> contextData);
}
