/*
 * Holds a selection in a COBOL source as an id segment: the file path, the first and last line,
 * and the selected text, all fixed by the constructor.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a text selection in a COBOL source.
 */
public class EZCobolSrcSelectionSg extends EZSegment {

	private String filePath;
	private Integer startLine;
	private Integer endLine;
	private String selectedText;

	/**
	 * The lines are boxed Integers, so either may be null, and nothing checks that start comes
	 * before end.
	 */
	public EZCobolSrcSelectionSg(String filePath, Integer startLine, Integer endLine, String selectedText) {
		this.filePath = filePath;
		this.startLine = startLine;
		this.endLine = endLine;
		this.selectedText = selectedText;
	}

	public String getFilePath() {
		return filePath;
	}

	public Integer getStartLine() {
		return startLine;
	}

	public Integer getEndLine() {
		return endLine;
	}

	public String getSelectedText() {
		return selectedText;
	}
}
