package com.ez.reports.core;

public class HeadingBeanComparator extends
    com.ez.report.generation.common.model.HeadingBeanComparator {

  /** constructor */
  public HeadingBeanComparator() {
    // Passes true, so by default the original text is replaced with the reference.
    this(true);
  }

  /**
   * constructor
   * 
   * @param replaceText flag to control replacing original text with reference
   */
  public HeadingBeanComparator(boolean replaceText) {
    super(replaceText);
  }
}
