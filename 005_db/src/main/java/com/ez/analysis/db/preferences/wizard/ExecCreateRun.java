/*
 * Creates the database chosen in the wizard inside a progress operation and stores the outcome in
 * verifStatus for CreatedDBPage to read. CreatedDBPage.run fills the fields before starting it;
 * for HSQL the server is checked first, then DBPreferencesUtil.createInsert performs the creation,
 * and a success on HSQL restarts the server.
 */
package com.ez.analysis.db.preferences.wizard;

import com.ez.analysis.db.Activator;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.utils.DBLogUtil;
import com.ez.analysis.db.utils.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the database chosen in the wizard.
 */
class ExecCreateRun extends BaseRun
{

   private static Logger L = LoggerFactory.getLogger( ExecCreateRun.class );
   String port;
   String host;
   String instanceName;
   String usertxt;
   String passwtxt;
   boolean isCDB;
   boolean hasRestriction;
   boolean isNewDb;

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
    */
   @Override
   public void run( IProgressMonitor monitor ) throws InvocationTargetException, InterruptedException
   {
      // -1 is IProgressMonitor.UNKNOWN, so the monitor shows indeterminate progress.
      monitor.beginTask( Messages.getString( CreatedDBPage.class, "creatingDb.task.name" ), -1 );
      //create database
      String url = "";

      if ( dbServer.equalsIgnoreCase( "sqlServer" ) )
      {
         url = DBPreferencesUtil.getDBServerURL(dbServer, host, port, instanceName, dbName);
      } //end if
      else
      {
         url = DBPreferencesUtil.getDBServerURL(dbServer, null, null, null, dbName);
         String dbPath = DBPreferencesUtil.getPreferenceStore().getString( "pathPreference" );
         // This parse and the server check run outside the try: a missing or non-numeric port
         // throws out of run, and CreatedDBPage reports it as STATUS_ERROR.
         int portInt =  Integer.valueOf( port );
         Activator.getDefault().verifyDBServer( dbPath, dbName, portInt );      
      }
      try
      {
         succeed = DBPreferencesUtil.createInsert( dbServer, dbName, usertxt, passwtxt, url, isCDB, hasRestriction,
            isNewDb );

         // A false result from createInsert means STATUS_ERROR; an exception from it or from the
         // steps below means STATUS_FAILED.
         if ( succeed )
         {
            verifStatus = STATUS_DONE;
            if ( dbServer.equalsIgnoreCase( "HSQL" ) )
            {
               // a project database is served beside the others, now and at each start
               if ( !isCDB ) DBPreferencesUtil.appendDbName( dbName );
               // A CDB restart passes its name, while a project database passes null.
               Activator.getDefault().restartHSQLDBServer( isCDB ? dbName : null );
            }
            // Only a CDB resets the shared connection, whatever the server type.
            if( isCDB) AccessPoint.resetConnection();
         }
         else
         {
            verifStatus = STATUS_ERROR;
         }
      }
      catch ( Exception ex )
      {
         verifStatus = STATUS_FAILED;
         DBLogUtil.err(Messages.getString(CreatedDBPage.class,
               "invalid.errorLog.message"), ex); 
         L.error( "Invalid database", ex );
      }
      // Reached after success, after a false result and after a caught exception alike.
      monitor.done();
   }
}
