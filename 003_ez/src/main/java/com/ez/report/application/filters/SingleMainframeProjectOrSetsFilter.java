package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZSourceIDMSSet;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if Idms Sets were selected in a single mainframe project's navigator view.
 * 
 * EDIT : there should be 1 and only 1 selected Project
 *
 */
public class SingleMainframeProjectOrSetsFilter extends AbstractSingleMainframeProjectOrResourcesFilter {
	
   /**
    * Only EZSourceIDMSSet inputs count as resources; null and any other type are rejected.
    */
   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      return inpObj instanceof EZSourceIDMSSet;
   }

   /**
    * Always false, so a program input never passes this filter, whatever the other inputs are.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }
}
