package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZSourceIMSDB;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if IMS root were selected in a single mainframe project's navigator view
 * 
 * IMS UT EDIT : there should be 1 and only 1 selected Project
 *
 */
@Deprecated
public class SingleMainframeProjectOrIMSDbFilter extends AbstractSingleMainframeProjectOrResourcesFilter {
	
   /**
    * Only EZSourceIMSDB inputs count as resources; null and any other type are rejected.
    */
   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      return inpObj instanceof EZSourceIMSDB;
   }

   /**
    * Always false, so a program input never passes this filter.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }
}
