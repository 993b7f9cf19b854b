package com.ez.analysisbrowser.actions;

import java.util.Map;

/**
 * The data that an analysis browser step hands to the next one, by key (for example "projects",
 * "PROJECT_LIST", "ANALYSIS_TYPE_INPUTS").
 */
public interface IActionContext {

	Map<String, Object> getData();
}
