package com.ez.mainframe.editors;

/**
 * What an editor input tells the mainframe editors about the source it shows: where it comes
 * from, and whether it is, or has, an expanded source.
 */
public interface IEditorMetadata {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of IBM\\n5737-B16\\n\\ufffd\\ufffd Copyright IBM Corp. 2003, 2019.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with IBM Corp.\\n\\n";

	String getPath();

	String getProject();

	String getFileName();

	/** @return whether the input is the expanded form of a source */
	boolean isExpandedSource();

	/** @return whether an expanded form of the source is known to exist */
	boolean hasExpandedFile();

	void hasExpanded(boolean hasExpandedSrc);

	/**
	 * Sets the input's information; the order of the values is the implementation's.
	 */
	void setInfo(String... info);
}
