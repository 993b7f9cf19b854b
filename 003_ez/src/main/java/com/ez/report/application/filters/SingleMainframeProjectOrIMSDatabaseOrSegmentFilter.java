package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZSourceIMSDBSegment;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDatabase;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if a UT IMS report can be done on input IMS Root or nodes (only one or the other, no mixed inputs...)
 * and make sure that a single project is used as input too
 *
 * IMS UT EDIT : there should be 1 and only 1 selected Project
 *
 */
public class SingleMainframeProjectOrIMSDatabaseOrSegmentFilter extends AbstractSingleMainframeProjectOrResourcesFilter {
	
	/**
	 * Both flags live on the instance and keep what earlier inputs of the same check have set.
	 */
	boolean isDb = false;
	
	boolean isSegment = false;
	
	@Override
	protected boolean checkResources(Collection inputs) {
		// Both flags are cleared before each new selection is checked, so a database or segment
		// from an earlier check cannot block this one.
		isDb = false;
		isSegment = false;
		return super.checkResources(inputs);
	}

   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      boolean ret = true;
      
      // Once set, a flag stays set until the next checkResources call.
      if (inpObj instanceof EZSourceIMSDatabase) {
    	  isDb = true;
      }
      else if (inpObj instanceof EZSourceIMSDBSegment) {
    	  isSegment = true;
      }
      else
    	  ret = false;
      
      // This rejects a mix of kinds. For [database, segment], the database is accepted, but the
      // segment sets the second flag and is rejected, and so is every later input.
      if (ret)
    	  ret = (isDb && !isSegment) || (!isDb && isSegment);
      
      return ret;
   }

   /**
    * Always false, so a program input never passes this filter.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }
}
