package com.ez.mainframe.data.utils;

/**
 * A place in a source file that a result element leads to: the file, the type of the program
 * it belongs to, and the position of the text (start row, start column, end row, end column).
 */
public class TextSelectionInFile {

	private final String fileName;
	private final String programTypeId;
	private final Integer[] positionInfos;

	public TextSelectionInFile(String fileName, String programTypeId, Integer... positionInfos) {
		this.fileName = fileName;
		this.programTypeId = programTypeId;
		this.positionInfos = positionInfos;
	}

	public String getFileName() {
		return fileName;
	}

	public String getProgramTypeId() {
		return programTypeId;
	}

	/** @return start row, start column, end row, end column, as far as they are known */
	public Integer[] getPositionInfos() {
		return positionInfos;
	}
}
