package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZSourceAdabasFile;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if Adabas files were selected in a single mainframe project's navigator view
 * 
 * ADABAS UT EDIT : there should be 1 and only 1 selected Project
 *
 */
public class SingleMainframeProjectOrAdabasFilter extends AbstractSingleMainframeProjectOrResourcesFilter {

   /**
    * Only EZSourceAdabasFile inputs count as resources here; null and any other type are rejected,
    * since instanceof is false for them.
    */
   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      return inpObj instanceof EZSourceAdabasFile;
   }

   /**
    * Always false, so a program input never passes this filter, whatever else is in the
    * collection.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }
}
