/*
 * Checks that the database named in the wizard exists and suits the wizard's purpose, writing the
 * verdict into verifStatus and into the message widgets of the VerifDBPage held in verifdb. For
 * HSQL the database files must be present before any connection is tried; then Utils.queryTable
 * connects and returns a status code and the stored database type. The type is compared with the
 * one the wizard expects, and the status code picks the message, with a sharing check for project
 * databases. verifdb, dbName and usertxt must be set before run.
 */
package com.ez.analysis.db.preferences.wizard;

import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.utils.Messages;
import com.ez.internal.db.DBConstants;
import com.ez.internal.utils.Utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verifies the database chosen in the wizard.
 */
class ExecRun extends BaseRun
{
  private static Logger L = LoggerFactory.getLogger(ExecRun.class);
  String port;
  String usertxt;
  String passwtxt;
  String instanceName;
  String host;
  /**
   * Expected kind of database: true expects DatabaseType.CDB, false expects PDB.
   */
  boolean isCDB;

  /**
   * Page whose label, labelsec and messages are written during run; every branch past the name
   * check uses it, so it must be set.
   */
  VerifDBPage verifdb = null;

  /**
   * Method that makes the actual validation of the database
   **/

  @Override
  public void run(IProgressMonitor monitor) throws InvocationTargetException,
      InterruptedException
  {
    // A null or empty name only logs and leaves verifStatus unchanged.
    if (dbName != null && dbName.length() != 0)
    {
      // usertxt must not be null; an empty user shows the invalid-credentials text with NO_STATUS.
      if (usertxt.length() != 0)
      {
        String url = "";
        Object param[] = { dbName };
        boolean succeed = false;
        if (dbServer.equalsIgnoreCase("sqlServer"))
        {
          url = DBPreferencesUtil.getDBServerURL(dbServer, host, port,
              instanceName, dbName);
          // SQL Server has no local files to check, so it goes straight to the connection test.
          succeed = true;
        }//end if
        else
        {
          // check that the .script, .properties and .log files exist in the folder of the HSQL databases
          String dbFileName = DBPreferencesUtil.getPreferenceStore().getString("pathPreference").concat(
              Utils.SYSTEM_FILE_SEPARATOR_PROPERTY).concat(dbName);
          // The checks are nested, so all three files must exist; a name with .script and
          // .properties but no .log still reports no database with STATUS_ERROR.
          File f = new File(dbFileName.concat(".script"));
          if (f.exists()) {
            f = new File(dbFileName.concat(".properties"));
            if (f.exists()) {
              f = new File(dbFileName.concat(".log"));
              if (f.exists()) {
                succeed = true;
              }
            }
          }
          url = DBPreferencesUtil.getDBServerURL(dbServer, null, null, null,
              dbName);
        }//end else

        if (succeed)
        {
          Object[] result = com.ez.analysis.db.utils.Utils.queryTable(dbServer, dbName, usertxt, passwtxt, url);
          int ret = (Integer) result[0]; // connection status order 
          String dbTypeStr = (String)result[1]; // db type of the tested db
          boolean isDBValid = true; // valid flag for the tested db 
          DBConstants.DatabaseType wDbType = this.isCDB ? DBConstants.DatabaseType.CDB : DBConstants.DatabaseType.PDB; // expected db type from wizard action
          DBConstants.DatabaseType dbType = !dbTypeStr.trim().isEmpty() ? DBConstants.DatabaseType.getDBType( dbTypeStr.trim() ) : null; // db type of the tested db
          // check db type from wizard action VS the tested db
          if( dbType != null && !dbType.equals( wDbType ) ) {
            // Only a known type that differs from the expected one fails here; a blank type string
            // yields null and passes. The switch still runs afterwards, and its branches not
            // guarded by isDBValid overwrite these messages.
            isDBValid = false; // invalid due to the db type
            verifStatus = NO_STATUS;
            if(this.isCDB)
            {
              verifdb.setErrorMessage( Messages.getString(VerifDBPage.class,"invalid.errorLog.message") );
              verifdb.label.setText( Messages.getString( VerifDBPage.class, "cdb.dbtype.err.msg", new String[] {dbName} ) );
            }else
            {
              verifdb.setErrorMessage( Messages.getString(VerifDBPage.class,"invalid.errorLog.message") );
              verifdb.label.setText( Messages.getString( VerifDBPage.class, "pdb.dbtype.err.msg", new String[] {dbName} ) );
            }
          }
          // Example: a CDB wizard that finds a PDB reporting DATABASE_OK keeps NO_STATUS and the
          // type error, because the OK branch is skipped; a status code matching no case leaves
          // verifStatus as set above.
          switch (ret)
          {
          /*operation finished sucessfully*/
            case com.ez.analysis.db.utils.Utils.DATABASE_OK:
              if( isDBValid ) {
                verifStatus = STATUS_DONE;
                // Only project databases must be shared; a CDB is accepted as soon as it connects
                // with the expected type.
                if (!(this.isCDB))
                { // check if the db is shared
                  boolean shared = false;
                  try
                  {
                    shared = com.ez.analysis.db.utils.Utils.verifyShared(url, dbName, usertxt, passwtxt);
                  }
                  catch ( SQLException e )
                  {
                    L.error( "verify shared", e );
                    verifStatus = NO_STATUS;
                    verifdb.label.setText( Messages.getString( VerifDBPage.class, "conn.err.msg" ) );
                    verifdb.labelsec.setText( " " );
                    verifdb.setErrorMessage( Messages.getString( VerifDBPage.class, "connection.failed" ) );
                    // break leaves the switch, so a failed sharing query ends like a connection
                    // error.
                    break;
                  }
                  if (shared)
                  {
                    verifdb.label.setText( Messages.getString( VerifDBPage.class, "labeldb.text", param ) );
                    verifdb.labelsec.setText( "" );
                    verifdb.setErrorMessage( null );
                    verifdb.setMessage( Messages.getString( VerifDBPage.class, "validation.description" ) );
                  }
                  else
                  { // db not shared
                    verifStatus = NO_STATUS;
                    verifdb.label.setText( Messages.getString( VerifDBPage.class, "sharing.msg", param ) );
                    verifdb.setErrorMessage( Messages.getString(VerifDBPage.class,"invalid.errorLog.message") );
                  }
                }else
                {
                  verifdb.label.setText( Messages.getString( VerifDBPage.class, "labeldb.text", param ) );
                  verifdb.labelsec.setText( "" );
                  verifdb.setErrorMessage( null );
                  verifdb.setMessage( Messages.getString( VerifDBPage.class, "validation.description" ) );
                }
              }
              break;
            case com.ez.analysis.db.utils.Utils.APPLICATION_OBSOLETE:
              // APPLICATION_OBSOLETE still yields STATUS_DONE even after a type mismatch, while
              // DATABASE_OBSOLETE below yields STATUS_ERROR.
              verifStatus = STATUS_DONE;
              verifdb.label.setText( Messages.getString( VerifDBPage.class, "appobs.text" ) );
              verifdb.labelsec.setText( " " );
              verifdb.setErrorMessage( null );
              verifdb.setMessage( Messages.getString( VerifDBPage.class, "validation.description" ) );
              break;
            /*operation finished incorrectly*/
            case com.ez.analysis.db.utils.Utils.DATABASE_NOT_VALID:
              // Shows the type error for the expected kind whatever isDBValid says, and always
              // ends with NO_STATUS.
              if(this.isCDB) {
                verifdb.label.setText( Messages.getString( VerifDBPage.class, "cdb.dbtype.err.msg", param ) );
              }else
              {
                verifdb.label.setText( Messages.getString( VerifDBPage.class, "pdb.dbtype.err.msg", param ) );
              }
              verifdb.labelsec.setText( " " );
              verifStatus = NO_STATUS;
              verifdb.setErrorMessage( Messages.getString( VerifDBPage.class, "connection.failed" ) );
              break;
            case com.ez.analysis.db.utils.Utils.DATABASE_OBSOLETE:
              // A type mismatch skips this branch, keeping NO_STATUS and the type error set above.
              if( isDBValid ) {
                verifStatus = STATUS_ERROR;
                verifdb.label.setText( Messages.getString( VerifDBPage.class, "labeldbob.text", param ) );
                verifdb.labelsec.setText( " " );
                verifdb.setErrorMessage( null );
                verifdb.setMessage( Messages.getString( VerifDBPage.class, "validation.description" ) );
              }
              break;
            case com.ez.analysis.db.utils.Utils.NO_DATABASE:
              verifdb.label.setText( Messages.getString( VerifDBPage.class, "labelnodb.text", param ) );
              verifdb.labelsec.setText( " " );
              verifStatus = STATUS_ERROR;
              verifdb.setErrorMessage( Messages.getString( VerifDBPage.class, "connection.failed" ) );
              // Only this status code calls isNewDb(true) on the page.
              verifdb.isNewDb( true );
              break;
            case com.ez.analysis.db.utils.Utils.DB_CONNECTION_ERROR:
              verifdb.label.setText( Messages.getString( VerifDBPage.class, "conn.err.msg" ) );
              verifdb.labelsec.setText( " " );
              verifStatus = NO_STATUS;
              verifdb.setErrorMessage( Messages.getString( VerifDBPage.class, "connection.failed" ) );
              break;
          } //end switch
        }
        else
        {
          // Reached only for HSQL when one of the three files is missing; no connection is
          // attempted.
          verifdb.label.setText( Messages.getString( VerifDBPage.class, "labelnodb.text", param ) );
          verifdb.labelsec.setText( " " );
          verifStatus = STATUS_ERROR;
          verifdb.setErrorMessage( Messages.getString( VerifDBPage.class, "nodb.text" ) );
        }
      }
      else
      {
        // Only the label text and NO_STATUS are set here; the page's error message is left as it
        // was.
        verifdb.label.setText( Messages.getString( VerifDBPage.class, "invalidAdminCredentials.msg" ) );
        verifStatus = NO_STATUS;
        L.error("User name not provided!!!");
      }
    }
    else
    {
      L.error(  "Database name not provided!!!" );
    }

  }
}
