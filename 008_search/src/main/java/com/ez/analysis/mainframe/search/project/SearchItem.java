package com.ez.analysis.mainframe.search.project;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * One result of a search: a file and its occurrences (line and text), or an error of the search.
 */
public class SearchItem {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private String path;

	private int occ;

	private final List<Integer> lines = new ArrayList<Integer>();

	private final List<String> texts = new ArrayList<String>();

	private String error;

	/**
	 * @param item {"path": .., "occ": .., "occitems": [{"line": .., "text": ..}]} for a file, or
	 *            {"type": "errFind", "text": ..} for an error
	 * @return the result, or null for an item of another kind
	 */
	public static SearchItem fromJSON(JsonObject item) {
		SearchItem si = null;
		if ("errFind".equals(item.getString("type", null))) { //$NON-NLS-1$ //$NON-NLS-2$
			si = new SearchItem();
			si.error = item.getString("text", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (item.containsKey("path") && item.containsKey("occitems")) { //$NON-NLS-1$ //$NON-NLS-2$
			si = new SearchItem();
			si.path = item.getString("path"); //$NON-NLS-1$
			si.occ = item.getInt("occ", 0); //$NON-NLS-1$
			JsonArray occItems = item.getJsonArray("occitems"); //$NON-NLS-1$
			for (int i = 0; i < occItems.size(); i++) {
				JsonObject occItem = occItems.getJsonObject(i);
				si.lines.add(occItem.getInt("line")); //$NON-NLS-1$
				si.texts.add(occItem.getString("text", "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return si;
	}

	/** @return the path of the file, null for an error */
	public String getPath() {
		return path;
	}

	/** @return the number of occurrences in the file */
	public int getOcc() {
		return occ;
	}

	/** @return the lines of the occurrences (1-based) */
	public List<Integer> getLines() {
		return lines;
	}

	/** @return the texts of the lines of the occurrences */
	public List<String> getTexts() {
		return texts;
	}

	/** @return the error, null for a file */
	public String getError() {
		return error;
	}
}
