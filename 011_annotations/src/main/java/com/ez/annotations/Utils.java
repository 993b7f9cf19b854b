/*
 * Static helpers that connect database-side resources and annotations to the workspace model.
 * getDBResourceTypeAsString turns a numeric resource type into a label. getEntityID resolves a
 * database Resource to a workspace file and its model ID, and fireEvent runs each changed Resource
 * through getEntityID to build one annotation event for StateManager. getOpenProjects filters the
 * workspace's project models down to the open ones, and getOpenProjectByName searches that list.
 */
package com.ez.annotations;

import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Resource;
import com.ez.annotations.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.FilterConstants;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.state.AnnotationEvent;
import com.ez.workspace.state.EventType;
import com.ez.workspace.state.StateManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils
{  
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
   
   /**
    * Label for include resources, read from the localized messages rather than from
    * FilterConstants like the other type labels.
    */
   public static final String INCLUDE = Messages.getString(Utils.class, "include");  //$NON-NLS-1$
   /**
    * Preference property name that AddAnnotationAnalysis fires a change event on before its
    * command runs.
    */
   public static final String ACTION_PROPERTY = "action";
   
   private static final Logger L = LoggerFactory.getLogger(Utils.class);
   
   /**
    * Compares the Integer with equals against each ModelConstants value in turn; a null type, or a
    * code that matches none of the branches, yields null, so callers must handle a null label.
    */
   public static String getDBResourceTypeAsString(Integer type)
   {
      String result = null;
      if (type != null)
      {
         if (type.equals(ModelConstants.RESOURCE_PROGRAM))
         {// program
            result = FilterConstants.PROGRAM;
         } else if (type.equals(ModelConstants.RESOURCE_INCLUDE))
         {// include
            result = INCLUDE;
         } else if (type.equals(ModelConstants.RESOURCE_SCREEN))
         {// screen
            result = FilterConstants.SCREEN;
         } else if (type.equals(ModelConstants.RESOURCE_TRANSACTION))
         {// transaction
            result = FilterConstants.TRANSACTION;
         } else if (type.equals(ModelConstants.RESOURCE_FUNCTGROUP))
         {// function group
            result = FilterConstants.FUNCTION_GROUP;
         } else if (type.equals(ModelConstants.RESOURCE_CLASS))
         {// class
            result = FilterConstants.CLASS;
         } else if (type.equals(ModelConstants.RESOURCE_INTERFACE))
         {// interface;
            result = FilterConstants.INTERFACE;
         } else if (type.equals(ModelConstants.RESOURCE_DICTIONARY_STUCTURE))
         {// structure
            result = FilterConstants.STRUCTURE;
         } else if (type.equals(ModelConstants.RESOURCE_DICTIONARY_TABLE))
         {// table
            result = FilterConstants.TABLE;
         } else if (type.equals(ModelConstants.RESOURCE_DICTIONARY_VIEW))
         {// view
            result = FilterConstants.VIEW;
         } else if (type.equals(ModelConstants.RESOURCE_CR))
         {// CR
            result = FilterConstants.CR;
         } else if (type.equals(ModelConstants.RESOURCE_DICTIONARY_DATAELEMENT))
         {// DataElement
            result = FilterConstants.DATAELEMENT;
         } else if (type.equals(ModelConstants.RESOURCE_JAVA_FILE))
         {//Java File
            result = FilterConstants.JAVA_FILE;
         } else if (type.equals(ModelConstants.RESOURCE_SP))
         {//Stored Procedure
            result = FilterConstants.SP;
         } else if (type.equals(ModelConstants.RESOURCE_C))
         {//C file
            result = FilterConstants.C_FILE;
         }
      }
      return result;
   }
   /**
    * removes the extension from the given file name
    * 
    * @param fileName
    * @return
    */
   public static String removeExtension(String fileName)
   {
      return com.ez.internal.utils.Utils.removeExtension(fileName);
   }
   /**
    * gets the full form of a screen number, eg: "11" will return "0011"
    * 
    * @param screen
    * @return
    */
   public static String getFullScreenNumber(String screen)
   {
      // The input must not be null, since trim is called first. Zeros are prepended one at a time
      // until the length reaches 4: " 7 " trims to "7", gets 3 zeros and becomes "0007"; a value
      // of 4 or more characters comes back trimmed but otherwise unchanged.
      screen = screen.trim();
      int screenLength = screen.length();
      if (screenLength < 4)
      {
         for (int idx = 0; idx < (4 - screenLength); idx++)
         {
            screen = '0' + screen;
         }
         return screen;
      }     
      
      return screen;
   }
   /**
    * @param field1
    * @param field2
    * @return true if field1 is equal with field2 (null is equal with null)
    */
   public static boolean sameValue(String field1, String field2)
   {
      // Two nulls are equal, and one null against a non-null is not; two non-null strings compare
      // with equals, so two empty strings are equal and "a" against "A" is not.
      boolean result = false;
      if (field1 != null && field2 != null)
      {
         if ("".equals(field1) && "".equals(field2)) //$NON-NLS-1$ //$NON-NLS-2$
            result = true;
         else
            result = field1.equals(field2);
      } else if (field1 == null && field2 == null)
      {// equal
         result = true;
      } else
         result = false;
      return result;
   }
   /**
    * Anything other than a file, such as a folder or project, returns false without consulting the
    * project model; for a file the answer comes from the EZProject model of its project.
    */
   public static boolean areAnnotationsAvailable(IResource resource)
   {
      if (resource.getType() != IResource.FILE)
         return false;

      EZProject prj = EZWorkspace.getInstance().getPrjModel(resource.getProject());
      return prj.areAnnotationsAvailable(resource);
   }
   /**
    * Returns the model ID of the workspace file behind a database Resource, found first by project
    * name, separator and path in project; returns null when no file is found, for instance when
    * the project is closed or deleted.
    */
   public static EZEntityID getEntityID(Resource resDB)
   {
      EZEntityID entID = null;
      String prName =  resDB.getProject().getName();
      String resPathInPr = resDB.getPathInProject();
      IProject iPrj = (IProject)ResourcesPlugin.getWorkspace().getRoot().findMember(prName);
      String separator = com.ez.internal.utils.Utils.SYSTEM_FILE_SEPARATOR_PROPERTY;
      String resPath = prName.concat(separator).concat(resPathInPr);
      IResource iFile = ResourcesPlugin.getWorkspace().getRoot().findMember(resPath);
      // The exact lookup failed, so the path is split at its last separator and the containing
      // folder is scanned for a name that matches ignoring case.
      if(iFile == null){
         int separatorIdx = resPathInPr.lastIndexOf(separator);       
         if (separatorIdx == -1)
         { // perhaps different platform
            // When the path holds no system separator, the other of slash and backslash is tried:
            // with a backslash separator and the path src/A.cbl, the slash is found at index 3,
            // giving file A.cbl in folder prj/src for project prj.
            separator = ("/".equalsIgnoreCase(separator)==false)? "/" : "\\";
            separatorIdx = resPathInPr.lastIndexOf(separator);
         }
         if (separatorIdx > -1) {
            String fileNm = resPathInPr.substring(separatorIdx + 1);
            String folderName = resPathInPr.substring(0, separatorIdx);
            String folder = prName.concat(separator).concat(folderName);

            IResource finded = ResourcesPlugin.getWorkspace().getRoot().findMember(folder);
            if(finded!=null && finded.exists()){
               try{
                  // The found member is treated as a container; a CoreException while listing it
                  // is logged and leaves iFile null.
                  IResource resources[] = ((IContainer)finded).members();        
                  for(int ii=0; ii<resources.length; ii++){
                     if(resources[ii].getName().equalsIgnoreCase(fileNm)){
                        iFile = resources[ii];
                        break;
                     }
                  }
               }catch(CoreException ce){
                  L.error("error at getting resource <{}> from project: {}", fileNm, prName, ce);
               }
               L.debug("ignoreCase fileName: {}", iFile);            
            }else{
               L.info("containing folder of searched file not found!");
            }
         } else {
            L.warn("file separator not found in resource's path: {}", resPathInPr);
         }
      }
      if (iFile == null){
         L.info("file not found: {}. Project may be closed or deleted from user's workspace", resPath);
      }else{
         // The model comes from the IProject looked up by project name, the same project the file
         // was searched in.
         EZProject prj = EZWorkspace.getInstance().getPrjModel(iPrj);
         entID = prj.getModelID(iFile);
      }  
      return entID;
   }
   /**
    * Elements of the raw set must be Resource objects. Each one that getEntityID resolves is
    * marked TRUE in the event's state map, and unresolved ones are skipped. The event is sent only
    * when at least one ID was resolved, so a null or empty set sends nothing.
    */
   public static void fireEvent(Set resources){
      if (resources == null || resources.isEmpty() ) return;
      L.debug("resources notified for annotation decorator update {}", resources);
      AnnotationEvent event = new AnnotationEvent();
      event.setEvType(EventType.ANNOTATION_EVENT_TYPE);
      EZEntityID entID;  
      List sourcesForAnnEvent = new ArrayList();   
      Iterator it = resources.iterator();
      while(it.hasNext()){
         Resource resDB = (Resource) it.next();
         entID = getEntityID(resDB);
         if (entID != null){
            sourcesForAnnEvent.add(entID);
            event.addInStateMap(entID, Boolean.TRUE);
         }       
      }
      if (sourcesForAnnEvent!=null && sourcesForAnnEvent.size()>0)
         StateManager.getInstance().notify(event);
   }
   public static List<EZProject> getOpenProjects()
   {
      // Returns a list in every case, empty when the workspace has no projects; null entries and
      // closed projects are left out.
      List<EZProject> projects = new ArrayList<EZProject>();
      EZWorkspace wk = EZWorkspace.getInstance();
      EZProject[] prjs = wk.getProjects();
      if(prjs!=null && prjs.length>0){             
         for(EZProject prj : prjs){
            if(prj==null) continue;       
            IProject iPrj = prj.getProject();          
            if(iPrj.isOpen()){
               projects.add(prj);
           }
         }
      } 
      return projects;
   }
   /**
    * Get the open project of specified name. The open project is located in current workspace.
    * 
    * @param name The specified name of project.
    *      
    * @return The open project of given name.
    */
   public static EZProject getOpenProjectByName(String name)
   {
      EZProject project = null;
      // Matches on the project model's toString and returns the first open project whose string
      // equals name, or null when none does or name is null.
      for (EZProject prj : Utils.getOpenProjects())
      {
         if (prj.toString().equals(name))
         {
            project = prj;
            break;
         }
      }
      return project;
   }
}
