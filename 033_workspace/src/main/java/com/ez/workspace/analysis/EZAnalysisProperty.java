package com.ez.workspace.analysis;

/**
 * Keys of the results of an analysis.
 */
public enum EZAnalysisProperty {
}
