package com.ez.report.application.filters;

import com.ez.mainframe.filters.MultipleMainframeProjectFilter;

import java.util.Collection;

/**
 * This filter is used to have 2 projects (Mainframe) selected in the Navigator view.
 * 
 */
public class TwoMainframeProjectFilter extends MultipleMainframeProjectFilter {
   /** Copyright information */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
   
   /**
    * Check (heuristically) if there is a chance to have an available analysis
    * TWO PROJECTS :)
    * 
    * @param inputs the collection of selected objects (Batch resources/classes/groups)
    * @return true if there are exactly 2 projects with 2 inputs and the projects and parameters are valid
    */
   @Override
   public boolean checkAnalysisAvailability(Collection inputs) {
      //we should have 2 projects with one input for each one
      boolean ret = (countProjects(inputs) == 2) && (inputs.size() == 2);
      
      // Both counts must be exactly 2. Two projects with three inputs fail, and so do one project
      // with two inputs; the later checks are then skipped.
      if (ret) {
         //check if projects are valid projects
         ret = checkProjectsDefinition(inputs);
         
         // Parameters are checked only after both project definitions are valid.
         if (ret) {
            //check parameters specific to the current analysis type
            ret = checkParameters(inputs);
         }
      }
      
      // False from the first step that fails; true only when all three pass.
      return ret;
   }
   
}
