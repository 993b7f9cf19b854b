package com.ez.java.compiler.bld.meta;

/**
 * A marker comment written into Java generated from another resource (a JSP): a Begin marker opens
 * a stretch of code that comes from the resource, the End marker with the same resource id closes
 * it. Lines and columns are 0-based positions in the resource.
 */
public class CommentMetainfo {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exampleco\n5737-B16\n\ufffd\ufffd Copyright Exampleco 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Exampleco.\n\n"; //$NON-NLS-1$

	public enum CommentType {
		BeginMetaInfo, EndMetaInfo
	}

	/**
	 * GeneratedCode stands for the whole marked range; InjectedCode is Java copied from the
	 * resource, whose own positions are mapped line by line.
	 */
	public enum MetaType {
		GeneratedCode, InjectedCode
	}

	private final CommentType commentType;
	private final MetaType metaType;
	private final String resourceId;
	private final String resourcePath;
	private final int line;
	private final int column;
	private final int endLine;
	private final int endColumn;

	CommentMetainfo(CommentType commentType, MetaType metaType, String resourceId, String resourcePath, int line,
			int column, int endLine, int endColumn) {
		this.commentType = commentType;
		this.metaType = metaType;
		this.resourceId = resourceId;
		this.resourcePath = resourcePath;
		this.line = line;
		this.column = column;
		this.endLine = endLine;
		this.endColumn = endColumn;
	}

	public CommentType getCommentType() {
		return commentType;
	}

	public MetaType getMetaType() {
		return metaType;
	}

	public String getResourceId() {
		return resourceId;
	}

	/**
	 * The resource's path inside the project.
	 */
	public String getResourcePath() {
		return resourcePath;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}
}
