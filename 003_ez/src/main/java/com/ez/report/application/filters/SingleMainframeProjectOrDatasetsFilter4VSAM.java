package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZSourceDataset;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if datasets were selected in a single mainframe project's navigator view
 * 
 * SPECIFIC FILTER TO BE USED FOR THE VSAM BATCH EDITS
 *
 */
public class SingleMainframeProjectOrDatasetsFilter4VSAM extends AbstractSingleMainframeProjectOrResourcesFilter {
		
   /**
    * Only EZSourceDataset inputs count as resources; null and any other type are rejected.
    */
   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      return inpObj instanceof EZSourceDataset;
   }

   /**
    * Always false, so a program input never passes this filter, whatever the other inputs are.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }
}
