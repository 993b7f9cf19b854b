package com.ez.analysis.db.preferences.wizard;

import com.ez.analysis.db.Activator;
import com.ez.analysis.db.utils.Messages;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * A wizard for the selection of the new database.
 * During this wizard, the user can introduce the names of databases, verify them or create 
 * them. 
 * </p>
 */

public class SetupDBWizard extends Wizard
{
   public static final String COPYRIGHT =
      "\n\n"+
      "Licensed Materials - Property of Example Vendor Inc.\n" +
      "5737-B16\n"+
      "\ufffd\ufffd Copyright Example Vendor Inc. 2003, 2016.\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
   
   private static Logger L = LoggerFactory.getLogger(SetupDBWizard.class);
   private String dbName;
   String dbServer, port, instance, user ,passw, hsqlPath, host;
   private IWorkbench workbench;
   SetupWizardPage page1;
   VerifDBPage pageVerifDB;
   CreatedDBPage createdDbPage;
   public boolean canFinish = false;
   boolean isCDB = true;
   private boolean hasRestriction;
   private boolean hasAdminCredential = false;

   public SetupDBWizard()
   {
      super();
      setNeedsProgressMonitor( true );

      String wizardName = Messages.getString( SetupDBWizard.class, "wizzard.title" );
      setWindowTitle( wizardName );
   }


   /**
    * Adding the page to the wizard.
    */

   public void addPages()
   {
      page1 = new SetupWizardPage(dbServer, host, port, user, passw, dbName, instance, hsqlPath );
      addPage( page1 );
      pageVerifDB = new VerifDBPage("",isCDB);
      addPage( pageVerifDB );

      createdDbPage = new CreatedDBPage( " ",isCDB );
      createdDbPage.setDBAccessRestriction( this.hasRestriction );
      addPage( createdDbPage );

   }//end addPages


   public boolean canFinish()
   {
      boolean finish = false;
      if( getContainer().getCurrentPage() == page1 )
         finish = false; //end if
      if (getContainer().getCurrentPage() == pageVerifDB)
         {
         if (pageVerifDB.runn() )
            finish = true;
         else
            finish = false;
      } //end if
      if (getContainer().getCurrentPage() == createdDbPage)
      {
         if(createdDbPage.run())
            finish = true;
         else
            finish = false;
      } //end if
      if(page1.getDBName().length() == 0)
         finish = false; //end if
      
      hasAdminCredential = false;
      if (page1.checkgroupBt.getSelection())
      {
    	  hasAdminCredential = true;
         if ( page1.userText.getText().length() == 0)
            finish = false;
         else
         {
            user = page1.userText.getText();
            passw = page1.passwText.getText();
         }
      }    //end column if

      return finish;
   }

   public boolean hasAdminCredential()
   {
      return hasAdminCredential;
   }


   public boolean performFinish()
   {
      workbench = Activator.getDefault().getWorkbench();
      return true;
   }//end performFinish

   /**
    * set the name of the database
    * @param dbName
    */

   public void setDBName( String dbName )
   {
      this.dbName = dbName;
   }

   /**
    * set the type of the database:SQLServer or HSQL
    * @param dbServer
    */

   public void setDbServer( String dbServer )   {      this.dbServer = dbServer;   }

   /**
    * set the port for the database
    * @param port
    */

   public void setPort( String port )   {      this.port = port;   }

   /**
    * set the user of the database
    * @param user
    */

   public void setUser( String user )   {      this.user = user;   }

   /**
    * set the password for the user of the database
    * @param passw
    */

   public void setPassw( String passw )   {      this.passw = passw;   }

   /**
    * set the location of the HSQL database
    * @param hsqlPath
    */

   public void setHsqlPath( String hsqlPath )   {      this.hsqlPath = hsqlPath;   }

   /**
    * set the host of the database
    * @param host
    */

   public void setHost( String host )   {      this.host = host;   }

   /**
    * set the instance of the database
    * @param instance
    */

   public void setInstance( String instance )   {      this.instance = instance;   }

   /**
    * method that returns the name of the new database
    * @return
    */

   public String getnewDBName()
   {
      return page1.getDBName();
   }


   /**
    * @param isCDB
    */

   public void setCDB( boolean isCDB )
   {
      this.isCDB = isCDB;
   }


   /**
    * @param hasRestriction
    */

   public void setAccessRestrict( boolean hasRestriction )
   {
      this.hasRestriction = hasRestriction;
   }
   
   /**
    * @return the currently set username. hasAdminCredential should be called before
    */
   public String getDBUser() {
	   return user;	     
   }
   
   /**
    * @return the currently set password. hasAdminCredential should be called before
    */
   public String getDBPassw() {
	   return passw;
   }


}
