/*
 * Supplies the tabbed-properties contributor that the platform asks workspace resources for.
 * Projects and folders get the shared PropertyContributor singleton. Files get whatever their
 * project's EZ model returns, and fall back to the singleton when the model returns null. Files
 * whose project has no model get null, as do other objects and other adapter types. getAdapterList
 * reports the one type that getAdapter answers for.
 */
package com.ez.navigator.propertyView;

import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * The adapter factory for the {@link ITabbedPropertySheetPageContributor}.
 */
public class EZTabbedPropertyAdapterFactory implements IAdapterFactory
{
   /**
    * The copyright statement.
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * The adapter type is compared with ==, so only a request for exactly
     * ITabbedPropertySheetPageContributor is answered.
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType){

        if( (adaptableObject instanceof IProject || adaptableObject instanceof IFolder)
               &&
               ITabbedPropertySheetPageContributor.class == adapterType){
          return PropertyContributor.getInstance();
        }
        else if(adaptableObject instanceof IFile && ITabbedPropertySheetPageContributor.class == adapterType){
          // Finds the file's enclosing project so that the project model registered in the
          // workspace singleton can be looked up.
          IProject prj = ((IResource)adaptableObject).getProject();
          EZProject ezPrj = EZWorkspace.getInstance().getPrjModel(prj);
          // A file in a project without a model gets no contributor, unlike projects and folders,
          // which always get one.
          if(ezPrj != null)
          {
              // the project model may supply its own contributor; otherwise fall back to the shared one
              Object propContrib = ezPrj.getPropertiesContributor(adaptableObject, adapterType);
              if(propContrib == null)
                 propContrib = PropertyContributor.getInstance();
              return propContrib;
          }
        }

       // Returning null tells the platform that this factory cannot adapt the object to the
       // requested type.
       return null;
   }

    /**
     * Must list the same type that getAdapter checks, so the platform consults this factory for
     * it; a new array is built on each call.
     */
    public Class[] getAdapterList(){
        Class clazz =ITabbedPropertySheetPageContributor.class;
       
       Class[] array = new Class[1];
       array[0] = clazz;
       
       return array;
    }

}
