package com.ez.report.application.filters;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceFile;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;

import java.util.Collection;

/**
 * Filter used to check if files were selected in a single mainframe project's navigator view
 * 
 * The files should have a physical file
 *
 */
public class SingleMainframeProjectOrFilesFilterForSCL extends AbstractSingleMainframeProjectOrResourcesFilter {
	
   /**
    * Any EZSourceFile passes this type test, whether or not it has a physical file.
    */
   @Override
   protected boolean isAcceptedResourceInput(Object inpObj) {
      return inpObj instanceof EZSourceFile;
   }
   
   /**
    * Return true if the input object has physical file
    * 
    * @param inpObj the input file
    * @return true if the file has a physical file
    */
   protected boolean verifySpecificCondition(EZObjectType inpObj) {
	   // The input must be an EZSourceFile, or this cast throws ClassCastException; a null gets
	   // past the cast but fails on the next call.
	   EZSourceFile file = (EZSourceFile)inpObj;
	   return file.hasPhysicalFile();
   }

   /**
    * Always false, so a program input never passes this filter.
    */
   @Override
   protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
      return false;
   }
}
