package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZSCLProgram;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if SCL were selected in a single mainframe project's navigator view
 * 
 * SCL EDIT : there should be 1 and only 1 selected Project
 *
 */
public class SingleMainframeProjectOrSCLFilter extends AbstractSingleMainframeProjectOrResourcesFilter {
	
   /**
    * Only EZSCLProgram inputs count as resources; null and any other type are rejected.
    */
   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      return inpObj instanceof EZSCLProgram;
   }

   /**
    * Always false, so a program input never passes this filter, whatever the other inputs are.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }
}
