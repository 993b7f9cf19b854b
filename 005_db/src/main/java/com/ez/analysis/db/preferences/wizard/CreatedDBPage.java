/*
 * Shows the final wizard step, which creates the chosen database and reports the outcome. run
 * gathers the connection settings from the setup page (typed values for SQL Server,
 * preference-store values for HSQL) and fills an ExecCreateRun. It executes that runnable in the
 * wizard container with a progress monitor, then maps its verifStatus to the page text and error
 * message. canFinish records the success; SetupDBWizard.canFinish calls run while this page is
 * current, and getPreviousPage reads canFinish through retVal to block going back. The isCDB,
 * hasRestriction and isNewDb flags must be set before run, since they are copied into the
 * runnable.
 */
package com.ez.analysis.db.preferences.wizard;

import com.ez.analysis.db.Activator;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.utils.Messages;
import com.ez.internal.utils.PasswUtil;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The "creation" page of the wizard.
 * <p>
 * 
 */
public class CreatedDBPage extends WizardPage
{
   public static final String COPYRIGHT =
      "\n\n"
         + "Licensed Materials - Property of Example Vendor Inc.\n" + "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor Inc. 2003, 2016.\n"
         + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

   private static Logger L = LoggerFactory.getLogger( CreatedDBPage.class );
   /**
    * Read-only wrapping text that shows the result message; it is created in contrl, so run must
    * not be called before createControl.
    */
   Text label;
   IRunnableWithProgress runnable;
   /**
    * Set true on STATUS_DONE and false on STATUS_ERROR; every other outcome leaves the previous
    * value, which is what run returns.
    */
   boolean canFinish;
   /**
    * Whether a CDB rather than a project database is created; fixed at construction and copied
    * into ExecCreateRun on each run.
    */
   boolean isCDB;
   /**
    * Copied into ExecCreateRun.hasRestriction on each run and set through setDBAccessRestriction.
    */
   private boolean hasRestriction;
   /**
    * Copied into ExecCreateRun.isNewDb on each run and set through isNewDb(boolean).
    */
   private boolean isNewDb;

   /**
    * Constructor for CreatedDBPage.
    * 
    * @param title the page name
    * @param isCDB
    */
   protected CreatedDBPage( String title, boolean isCDB )
   {
      super(title);
      setTitle(Messages.getString(CreatedDBPage.class, "window.title"));
      this.isCDB = isCDB;
   }

   /**
    * @see IDialogPage#createControl(Composite)
    */
   public void createControl( Composite parent )
   {

      Composite composite = new Composite(parent, SWT.NULL);
      // The widgets go into a fresh child composite, which becomes the control the wizard shows
      // for this page.
      contrl(composite);
      setControl(composite);
   } //end createControl

   private void contrl( Composite parent ) {
      // layout the top level container
      GridLayout layout = new GridLayout();
      // Three equal columns: the image takes one and the message container spans the other two.
      final int nrcol = 3;
      layout.numColumns = nrcol;
      layout.makeColumnsEqualWidth = true;
      parent.setLayout(layout);

      ImageDescriptor imagedesc = Activator.getImageDescriptor("icons/wiz.png");
      // createImage allocates a native image, so the listener below disposes it together with the
      // label; without it each page instance would keep the image alive.
      final Image image = imagedesc.createImage();

      GridData data = new GridData(GridData.FILL_BOTH);
      data.grabExcessVerticalSpace = true;
      data.horizontalSpan = 1;
      Label labelimg = new Label(parent, SWT.NONE);
      labelimg.setImage(image);
      labelimg.addDisposeListener(new DisposeListener() {
         public void widgetDisposed( DisposeEvent e ) {
            image.dispose();
         }
      });
      labelimg.setLayoutData(data);

      Composite composite = new Composite(parent, SWT.NONE);  // put another container to align the text in middle
      GridLayout layout1 = new GridLayout();
      composite.setLayout(layout1);

      GridData gridd = new GridData(GridData.FILL_BOTH);
      gridd.verticalAlignment = SWT.CENTER;
      gridd.horizontalSpan = 2;
      gridd.horizontalIndent = 7;
      composite.setLayoutData(gridd);

      label = new Text(composite, SWT.WRAP | SWT.READ_ONLY); // make the message non-editable

      gridd = new GridData(GridData.FILL_BOTH);
      // A height hint of 50 pixels leaves room for a wrapped, multi-line message.
      gridd.heightHint = 50;
      label.setLayoutData(gridd);
   }

   /**
    * @see IWizardPage#getPreviousPage()
    */
   public IWizardPage getPreviousPage()
   {
      // After a successful creation, returning null blocks going back; otherwise Back jumps
      // straight to the setup page and skips the verification page.
      if (retVal())
         return null;
      return ( (SetupDBWizard) getWizard() ).page1;
   } //end getPreviousPage

   /**
    * run a thread to create the database and show the result
    */

   public boolean run()
   {
      SetupWizardPage setup = ( (SetupDBWizard) getWizard() ).page1;
      String dbName = setup.getDBName();
      // Both stay empty unless a branch below fills them, and an empty user ends in the
      // invalid-credentials message instead of a creation attempt.
      String user = "", passw = "";

      if (dbName != null)
      {
         ExecCreateRun execCreate = new ExecCreateRun();
         // SQL Server takes host, port and instance from the setup page; its credentials come from
         // the admin fields when that group is checked, otherwise from the values the page was
         // opened with.
         if (setup.dbServer.equalsIgnoreCase("sqlServer"))
         {
            execCreate.port = setup.port;
            execCreate.host = setup.host;
            execCreate.instanceName = setup.instance;

            if (setup.checkgroupBt.getSelection())
            {
               user = setup.userText.getText();
               passw = setup.passwText.getText();
            }
            else
            {
               user = setup.user;
               passw = setup.passw;
            }
         } //end if
         else
         {
            // HSQL reads user, port and password from the preference store; host and instance stay
            // unset because ExecCreateRun builds the HSQL URL without them.
            IPreferenceStore store = DBPreferencesUtil.getPreferenceStore();
            user = store.getString("usrNamePreference");
            execCreate.port = store.getString("hsqlPortPreference");
            passw = store.getString("passwPreference");
         }
         // Only a stored password is decrypted with the DES key; a password typed into the SQL
         // Server admin fields is used as typed.
         if ( !setup.dbServer.equalsIgnoreCase("sqlServer") || !setup.checkgroupBt.getSelection() )
            passw = new PasswUtil( new SecretKeySpec( PasswUtil.KDBDEF, "DES" ) ).decrypt( passw );
         execCreate.usertxt = user;
         execCreate.passwtxt = passw;
         execCreate.dbName = dbName;
         execCreate.dbServer = setup.dbServer;
         execCreate.isCDB = this.isCDB;
         execCreate.hasRestriction = this.hasRestriction;
         execCreate.isNewDb = this.isNewDb;
         if ( user.length() != 0 )
         {
            try
            {
               // Runs forked and not cancelable; the call blocks until ExecCreateRun finishes, so
               // verifStatus is final when the switch reads it.
               getContainer().run( true, false, execCreate );
            }
            catch ( Exception exception )
            {
               // Any failure of the runnable, including an exception it throws, such as an
               // unparsable port, is shown as STATUS_ERROR.
               L.error( "error", exception );
               execCreate.verifStatus = ExecCreateRun.STATUS_ERROR;
            }

            Object param[] = { setup.getDBName() };
            // NO_STATUS and unknown values change nothing on the page; STATUS_FAILED shows the
            // error but leaves canFinish as it was.
            switch ( execCreate.verifStatus )
            {
               case ExecCreateRun.STATUS_DONE:
                  label.setText( Messages.getString( CreatedDBPage.class, "label.text", param ) );
                  setMessage( Messages.getString( CreatedDBPage.class, "creation.description" ) );
                  setErrorMessage( null );
                  canFinish = true;
                  break;
               case ExecCreateRun.STATUS_ERROR:
                  label.setText( Messages.getString( CreatedDBPage.class, "createfailed.msg", param ) );
                  setErrorMessage( Messages.getString( CreatedDBPage.class, "creation.failed" ) );
                  canFinish = false;
                  break;
               case ExecCreateRun.STATUS_FAILED:
                  label.setText( Messages.getString( CreatedDBPage.class, "createfailed.msg", param ) );
                  setErrorMessage( Messages.getString( CreatedDBPage.class, "creation.failed" ) );
                  break;
               default:
                  break;
            }
         }
         else
         {
            label.setText( Messages.getString( CreatedDBPage.class, "invalidAdminCredentials.msg" ) );
            setErrorMessage( Messages.getString( CreatedDBPage.class, "creation.failed" ) );
         }
      } //end if
      else
      {
         label.setText( Messages.getString( CreatedDBPage.class, "invalidfield.msg" ) );
         setErrorMessage( Messages.getString( CreatedDBPage.class, "creation.failed" ) );
      } //end else
      return canFinish;
   } //end run

   /**
    * Returns the outcome of the last run without running again; getPreviousPage relies on it.
    */
   public boolean retVal()
   {
      return canFinish;
   }

   /**
    * @param hasRestriction
    */
   public void setDBAccessRestriction( boolean hasRestriction )
   {
      this.hasRestriction = hasRestriction;
   }

   /**
    * 
    * @param isNewDb
    */
   public void isNewDb( boolean isNewDb )
   {
      this.isNewDb = isNewDb;
   }

}
