package com.ez.report.generation.common.model;

/**
 * An entry of a report's table of contents (or of its scores list): its level, text, the anchor it
 * links to, the page it starts on and an optional score.
 */
public class HeadingBean {

	public static final int HEADING_ONE = 1;
	public static final int HEADING_TWO = 2;
	public static final int HEADING_THREE = 3;

	private final int level;
	private String text;
	private final String reference;
	private final String anchor;
	private Integer page;
	private final Integer score;

	public HeadingBean(int level, String text, String reference, String anchor, Integer page, Integer score) {
		this.level = level;
		this.text = text;
		this.reference = reference;
		this.anchor = anchor;
		this.page = page;
		this.score = score;
	}

	/**
	 * @return the text with the characters that break a hyperlink anchor (space, #, quotes, &amp;,
	 *         &lt;, &gt;, %, ?) replaced by '_'
	 */
	public static String replaceIllegalForHiperlink(String text) {
		return text == null ? null : text.replaceAll("[\\s#\"'&<>%?]", "_");
	}

	public int getLevel() {
		return level;
	}

	public String getText() {
		return text;
	}

	void setText(String text) {
		this.text = text;
	}

	public String getReference() {
		return reference;
	}

	public String getAnchor() {
		return anchor;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getScore() {
		return score;
	}
}
