/*
 * Base class for analyses that run as report jobs. Its context is tagged as belonging to a report
 * job, and its ID is built from one ReportIDSegment. Two analyses are equal when they have the
 * same class and type, equal inputs (or equal "input_list" context values when there are no
 * inputs), and the same working-set elements in their scope. Pre-execution checks of the
 * superclass run only when results are to be shown.
 */
package com.ez.report.generation.common.ui;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IWorkingSet;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class ReportAnalysis extends AbstractAnalysis {

   protected ReportJob job;
   protected boolean allResourcesTaken = new Boolean(false);
   // getInput4Report returns this live list, so callers fill or change it in place.
   protected List input4Report = new ArrayList();

   public ReportAnalysis() {
      // Tags every report analysis so its context shows that it belongs to a report job.
      addContextValue("JOB_BELONGS_TO", "REPORT_JOB");
   }

   public void setInputs(List inputs) {
      // Stores a copy, so later changes to the caller's list have no effect; a null list throws
      // NullPointerException.
      this.inputs = new ArrayList(inputs);
   }

   public boolean getAllResourcesTakenBool() {
      return allResourcesTaken;
   }

   public void setAllResourcesTaken(boolean param) {
      allResourcesTaken = param;
   }

   @Override
   protected EZEntityID makeID() {
      EZEntityID id = new EZEntityID();
      // The ID has a single segment, built from this analysis.
      ReportIDSegment segment = new ReportIDSegment(this);
      id.addSegment(segment);

      return id;
   }

   public List getInput4Report() {
      return input4Report;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Requires the exact same class, so a subclass instance never equals a parent-class
      // instance.
      if (obj.getClass().equals(this.getClass()) == false) {
         return false;
      }

      ReportAnalysis other = (ReportAnalysis) obj;
      boolean ret = type.equals(other.type);

      if (ret) {
         // when the inputs are null, they are compared through the "input_list" context value
         if (this.getInputs() != null) {
            // List equality depends on order, so the same inputs in a different order are not
            // equal.
            ret = this.getInputs().equals(other.getInputs());
         } else {
            Object input1 = this.getContextValue("input_list");
            Object input2 = other.getContextValue("input_list");
            // Null-safe comparison: two missing "input_list" values count as equal.
            ret = (input1 != null) ? input1.equals(input2) : input2 == null;
         }
      }

      if (ret) {
         IWorkingSet[] scope2 = other.getScope();
         // Scope arrays must have the same length before their elements are flattened and compared
         // in order. For example, one set holding {p1, p2} against two sets {p1} and {p2} is
         // unequal, even though the elements match.
         if (scope.length == scope2.length) {

            List projects1 = new ArrayList();
            for (int i = 0; i < scope.length; i++) {
               IWorkingSet ws = scope[i];
               IAdaptable[] adapts = ws.getElements();
               if (adapts != null) {
                  projects1.addAll(Arrays.asList(adapts));
               }
            }

            List projects2 = new ArrayList();
            for (int i = 0; i < scope2.length; i++) {
               IWorkingSet ws = scope2[i];
               IAdaptable[] adapts = ws.getElements();
               if (adapts != null) {
                  projects2.addAll(Arrays.asList(adapts));
               }
            }

            ret = projects1.equals(projects2);
         } else {
            ret = false;
         }
      }
      return ret;
   }

   /**
    * checks if operation can be executed; the checks of the superclass are only done when results are to be shown
    */
   @Override
   protected boolean checkBeforeExecuteCommand() {
      Object param = this.getContextValue("showResults");
      // A missing "showResults" value counts as true; a value that is not a Boolean throws
      // ClassCastException.
      boolean showResults = (param != null) ? ((Boolean) param).booleanValue() : true;

      if (showResults) {
         return super.checkBeforeExecuteCommand();
      } else {
         // When results are hidden, execution is always allowed without the superclass checks.
         return true;
      }
   }

}
