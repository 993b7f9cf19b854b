package com.ez.mainframe.projects.listener;

import com.ez.mainframe.projects.internal.ProjectHandler;

/**
 * Provides a interface class for events from the mainframe projects framework
 *
 */
public interface MFProjectListener
{
   /**
    * Triggered when the controlled project is being deleted
    * @param event event sent
    */
   void projectDeleted( ProjectHandler.MFProjectEventImpl event );

   /**
    * Triggered when a build process is started for the controlled project
    * @param event event sent
    */
   void buildStarted( ProjectHandler.MFProjectEventImpl event );

   /**
    * Triggered when a build process is ended successfully for the controlled project
    * @param event event sent
    */
   void buildEnded( ProjectHandler.MFProjectEventImpl event );

   /**
    * Triggered when a recreate  process is started for the controlled project
    * @param event event sent
    */
   void projectRecreateStarted( ProjectHandler.MFProjectEventImpl event );

   /**
    * Triggered when a recreate  process is ended successfully for the controlled project
    * @param event event sent
    */
   void projectRecreateEnded( ProjectHandler.MFProjectEventImpl event );

   /**
    * Triggered when a recreate  process is ended without success for the controlled project
    * @param event event sent
    */
   void projectRecreateEndedWithFail( ProjectHandler.MFProjectEventImpl event );
   

   /**
    * 
    * Triggered when a job not executed via EZSource manager completes.
    * 
    * @param event event sent
    */
   void mainframeRelatedProcessCompleted(ProjectHandler.MFProjectEventImpl event);
   
   /**
    * Triggered when a message is received from EZTB. These messages
    * are intended for the Administrator.
    * @param event event sent
    */
   public void adminNotificationMessage(ProjectHandler.MFProjectEventImpl event);
   /**
    * Triggered when a message is received from EZTB. These messages
    * are intended for all users.
    * @param event event sent
    */
   public void userNotificationMessage(ProjectHandler.MFProjectEventImpl event);
   
}
