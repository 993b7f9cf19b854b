package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZSourceSmartScreen;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if SmartScreen multi elements were selected in a single mainframe project's navigator view
 * 
 * SmartScreen UT EDIT : there should be 1 and only 1 selected Project
 *
 */
public class SingleMainframeProjectOrSmartScreensFilter extends AbstractSingleMainframeProjectOrResourcesFilter {

   /**
    * Only EZSourceSmartScreen inputs count as resources; null and any other type are rejected by
    * instanceof.
    */
   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      return inpObj instanceof EZSourceSmartScreen;
   }

   /**
    * Always false, so a program input never passes this filter.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }

}
