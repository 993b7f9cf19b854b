/*
 * Wizard that stores the user's call-graph choices under the string keys below; its pages write
 * and read them through set and getValue. canFinish starts from the base wizard's answer and then
 * overrides it based on which page is showing. Pages are looked up by the titles they were
 * registered under.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.java.project.reports.PrepareJavaReportWizard;

/**
 * Wizard for selecting Java classes and methods with the purpose of displaying
 * the call -graph for them
 * 
 * 
 */
public class CrossAnalysisWizard extends PrepareJavaReportWizard {
   
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

   // wizard configuration values 
   public static final String JAVA_CLASS = "java_class"; //$NON-NLS-1$
   public static final String JAVA_METHOD = "java_method";//$NON-NLS-1$
   public static final String JAVA_METHODS = "java_methods";//$NON-NLS-1$
   public static final String JAVA_PARAM = "java_parameter";//$NON-NLS-1$
   public static final String ABAP_PROJECT = "abap_project";//$NON-NLS-1$
   public static final String EZSOURCE_PROJECT = "ez_project";//$NON-NLS-1$
   public static final String SAP_CONFIG = "sap_config"; //$NON-NLS-1$
   public static final String EZ_SERVER = "ez_server";     //$NON-NLS-1$
   /**
    * Boolean flags that the method selection page writes together; one or both are true, depending
    * on the check boxes.
    */
   public static final String IS_USING_WSDL = "wsdl_used";   //$NON-NLS-1$
   public static final String IS_USING_SEARCH = "search_used";        //$NON-NLS-1$

   /**
    * On either class page or the CICS method page, finishing is always refused. On the project
    * page, that page's isPageComplete decides, whatever the base class returned. On any other
    * page, the base result stands.
    */
   @Override
   public boolean canFinish() {
      boolean ret = super.canFinish();
      if ( getContainer().getCurrentPage() == this.getPage("Java classes and methods selection") //$NON-NLS-1$
            || getContainer().getCurrentPage() == this.getPage("Classes from java") //$NON-NLS-1$
            || getContainer().getCurrentPage() == this.getPage("Methods to compute CICS Transaction") ) { //$NON-NLS-1$
         ret = false; 
      } 
      ProjectSelectionPage page = (ProjectSelectionPage) this.getPage("Projects available for CallGraph"); //$NON-NLS-1$
      if (this.getContainer().getCurrentPage() == page ) {
         ret = page.isPageComplete();
      }
      return ret;
   }

}
