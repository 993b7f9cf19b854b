package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZSourceDatacom;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if datacoms were selected in a single mainframe project's navigator view
 * 
 * DATACOMS EDIT : there should be 1 and only 1 selected Project
 *
 */
public class SingleMainframeProjectOrDatacomsFilter extends AbstractSingleMainframeProjectOrResourcesFilter {
	
   /**
    * Only EZSourceDatacom inputs count as resources; null and any other type are rejected.
    */
   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      return inpObj instanceof EZSourceDatacom;
   }

   /**
    * Always false, so a program input never passes this filter, whatever the other inputs are.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }
}
