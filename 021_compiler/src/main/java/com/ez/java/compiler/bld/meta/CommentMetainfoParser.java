package com.ez.java.compiler.bld.meta;

/**
 * Reads marker comments. A marker is a comment whose text starts with "EZ-META:", followed by
 * fields separated by ';':
 * <pre>
 * EZ-META:Begin;GeneratedCode|InjectedCode;resourceId;resourcePath;line,column,endLine,endColumn
 * EZ-META:End;resourceId
 * </pre>
 * for example {@code /*EZ-META:Begin;InjectedCode;17;web/index.jsp;4,2,6,0*}{@code /}.
 */
public class CommentMetainfoParser {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exampleco\n5737-B16\n\ufffd\ufffd Copyright Exampleco 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Exampleco.\n\n"; //$NON-NLS-1$

	private static final String PREFIX = "EZ-META:"; //$NON-NLS-1$

	/**
	 * Returns the marker that the comment holds, or null for an ordinary comment. A marker with
	 * missing or malformed fields throws IllegalArgumentException.
	 */
	public CommentMetainfo parseInfo(String comment) {
		String text = comment.trim();
		if (text.startsWith("//")) { //$NON-NLS-1$
			text = text.substring(2);
		} else if (text.startsWith("/*") && text.endsWith("*/")) { //$NON-NLS-1$ //$NON-NLS-2$
			text = text.substring(2, text.length() - 2);
		}
		text = text.trim();
		if (!text.startsWith(PREFIX)) {
			return null;
		}
		String[] fields = text.substring(PREFIX.length()).split(";"); //$NON-NLS-1$
		try {
			if (fields.length == 2 && "End".equals(fields[0])) { //$NON-NLS-1$
				return new CommentMetainfo(CommentMetainfo.CommentType.EndMetaInfo, null, fields[1].trim(), null, -1, -1, -1, -1);
			}
			if (fields.length == 5 && "Begin".equals(fields[0])) { //$NON-NLS-1$
				String[] pos = fields[4].split(","); //$NON-NLS-1$
				return new CommentMetainfo(CommentMetainfo.CommentType.BeginMetaInfo,
						CommentMetainfo.MetaType.valueOf(fields[1].trim()), fields[2].trim(), fields[3].trim(),
						Integer.parseInt(pos[0].trim()), Integer.parseInt(pos[1].trim()),
						Integer.parseInt(pos[2].trim()), Integer.parseInt(pos[3].trim()));
			}
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Malformed marker comment: " + comment, e); //$NON-NLS-1$
		}
		throw new IllegalArgumentException("Malformed marker comment: " + comment); //$NON-NLS-1$
	}
}
