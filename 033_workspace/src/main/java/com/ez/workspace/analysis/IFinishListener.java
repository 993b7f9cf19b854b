package com.ez.workspace.analysis;

/**
 * Told when an analysis has finished.
 */
public interface IFinishListener {

	void analysisFinished(EZAnalysis analysis);
}
