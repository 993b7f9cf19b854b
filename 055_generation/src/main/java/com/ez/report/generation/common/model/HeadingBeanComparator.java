package com.ez.report.generation.common.model;

import java.util.Comparator;

/**
 * Orders headings by text, ignoring case. With replaceText set, the text of each compared heading
 * is first replaced by its reference, so the headings are shown and ordered by reference.
 */
public class HeadingBeanComparator implements Comparator<HeadingBean> {

	private final boolean replaceText;

	public HeadingBeanComparator(boolean replaceText) {
		this.replaceText = replaceText;
	}

	@Override
	public int compare(HeadingBean h1, HeadingBean h2) {
		if (replaceText) {
			h1.setText(h1.getReference());
			h2.setText(h2.getReference());
		}
		String t1 = h1.getText() == null ? "" : h1.getText();
		String t2 = h2.getText() == null ? "" : h2.getText();
		return t1.compareToIgnoreCase(t2);
	}
}
