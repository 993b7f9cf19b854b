/*
 * Builds a database connection settings page that serves both as the global preference page and as
 * a per-project property page, with isPropertyPage() deciding which controls exist and which store
 * is written. createFieldEditors binds the server type, host, port, user, password, instance,
 * database name and, on the preference page only, an HSQL directory to store keys. The overlay
 * base class loads these values, the buttons test or set up a database from the current values,
 * and performOk pushes accepted edits back out. Passwords stay encrypted in the store and appear
 * as plain text only in the text control. A listener added to the shared DB preference store in
 * the constructor and removed in dispose keeps dbServer and the database-name key in step when the
 * server type changes.
 */
package com.ez.workspace.preferences.pages;

import com.ez.analysis.db.Activator;
import com.ez.analysis.db.error.DbErrorEvent;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.preferences.wizard.SetupDBWizard;
import com.ez.common.ui.EzDirectoryFieldEditor;
import com.ez.common.ui.guielements.PasswordFieldEditor;
import com.ez.internal.db.DBConstants;
import com.ez.internal.utils.PasswUtil;
import com.ez.workspace.analysis.resources.ChangeProjectDbAnalysis;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.preferences.DBPropertyStore;
import com.ez.workspace.preferences.FieldEditorOverlayPage;
import com.ez.workspace.preferences.PropertyStore;
import com.ez.workspace.ui.internal.Messages;

import java.sql.SQLException;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database settings page from the preferences or from the project properties.
 * 
 * in own preferences page: use the page in preferences to setup the hsql and sql server connection properties
 * use an instance from this class to retrieve the connection properties value from the preferences page.
 * dbServerFieldEditor - read-write - control used to choose the active database server
 * serverPortEditor - read-write - control used to enter db server port number
 * hostFieldEditor - read-write - control used to enter the host where the db server runs (for hsql: localhost; sql server: usually localhost or something else)
 * prefDbName - read-only - the name of database
 * hsqlPathEditor - read-write - hsql directory where db files are locating
 * usrFieldEditor - read-write - sql server control used to enter the user name for the db server connection
 * instanceNameField - read-write -sql server control used to enter the database server instance
 * passwFieldEditor - read-write -sql server control used to enter the password for the db server connection
 * 
 * in project properties page: the controls contain values from project properties; they are read-only
 * when the project is shared and has no owner
 *
 */  
public class DatabaseSettingsPage extends FieldEditorOverlayPage implements IWorkbenchPreferencePage {
	public static final String COPYRIGHT = "\n\n" 
			+ "Licensed Materials - Property of Example Vendor\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Example Vendor 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Logger used by every method, including those of the inner editor and listener classes.
	 */
	private static final Logger L = LoggerFactory.getLogger(DatabaseSettingsPage.class);
	/**
	 * Also passed to DBPropertyStore and returned by getPageId, so the project values this page
	 * stores are keyed by this id.
	 */
	public static final String ID = "com.ez.db.projectpropertypageDB";
	/**
	 * Namespace for the project persistent properties read by prjIsShared and prjHasOwner; the
	 * local name is the project name plus a suffix.
	 */
	private static final String QUALIFIER = "com.ez.workspace";
	// dimensions
	private static final int MINIMUM_WIDTH = 666;
	/**
	 * computeSize returns this width and height whatever the content.
	 */
	private static final int MINIMUM_HEIGHT = 403;

	// DB server fields
	private RadioGroupFieldEditor dbServerFieldEditor;
	/**
	 * The host, user, instance and database-name editors use CustomFieldEditor, so their error
	 * message is cleared only while the port text is a valid integer.
	 */
	private CustomFieldEditor hostFieldEditor;
	private CustomFieldEditor usrFieldEditor;
	private PasswordFieldEditor passwFieldEditor;
	/**
	 * Its doCheckState result also decides, through canClearErrorMessage, whether any of the
	 * custom editors may clear an error.
	 */
	private PortFieldEditor serverPortEditor;
	/**
	 * Created only on the preference page and null on a property page, which is why enableFields,
	 * the setup wizard and checkChanges test it for null.
	 */
	private EzDirectoryFieldEditor hsqlPathEditor;
	private CustomFieldEditor instanceNameField;
	/**
	 * The preference key of this editor depends on the server type: "databaseNamePreference" for
	 * "sqlServer" and "databaseNameHSQLPreference" otherwise; DBServerChangeListener switches it.
	 */
	private CustomFieldEditor dbNameField;
	// buttons
	private Button btnTestDb;
	private Button btnSetupDb;
	/**
	 * Exists only on the property page; toggling it writes the access flag to the database at
	 * once.
	 */
	private Button restrictDbBtn;
	// values
	private String dbServer;
	/**
	 * Database name last read from the store; initialize and checkChanges refresh it and
	 * performDefaults resets it.
	 */
	String prefDbName;
	/**
	 * Copied from ChangeProjectDbAnalysis.isReqDenied after a project change. While true,
	 * performOk runs the project change again even without edits, and it skips saving the page.
	 */
	boolean reqDenied = false; // be default, the user can modify db shared
	// resources for other group
	Display display = Display.getDefault();
	/**
	 * verifySettings shows this cursor on the active shell during the connection test and restores
	 * the arrow afterwards; system cursors belong to the display, so they are not disposed here.
	 */
	final Cursor waitCursor = display.getSystemCursor(SWT.CURSOR_WAIT);
	final Cursor defCursor = display.getSystemCursor(SWT.CURSOR_ARROW);
	// others
	private IWorkbench workbench;

	/**
	 * Shown while a connection field has been edited but not applied, during which the test and
	 * setup buttons stay disabled.
	 */
	private static final String APPLY_CHANGES_MSG = Messages.getString(DatabaseSettingsPage.class,"applychanges.message");

	/**
	 * Set in property mode when host, port or database name change, so verifyShared queries the
	 * database only after such edits; a successful test, setup or apply clears it.
	 */
	boolean mustVerifShared = false; // verifyShared() when changed db server settings

	/**
	 * Kept in a field so that dispose removes the same instance the constructor registered.
	 */
	private final DBServerChangeListener dbServerChangeListener = new DBServerChangeListener();

	/**
	 * Constructor
	 */
	public DatabaseSettingsPage() {
		super(GRID);
		// The page reads and writes through the DB preference store, and the listener is added to
		// that same store so server-type changes reach this page.
		setPreferenceStore(DBPreferencesUtil.getPreferenceStore());
		DBPreferencesUtil.getPreferenceStore().addPropertyChangeListener(dbServerChangeListener);
	}

	/**
	 * Initializes this preference page for workbench.
	 * 
	 * @param workbench the current workbench
	 */
	public void init(IWorkbench workbench) {
	}

	// --------------------------------PROPERTY PAGE
	// ---------------------------

	/**
	 * Use the DBPropertyStore for retrieving and storing values
	 */
	@Override
	protected PropertyStore instantiatePropertyStore(IResource res, IPreferenceStore iPreferenceStore) {
		// On a property page, values are read and written per resource through DBPropertyStore,
		// keyed with this page's ID.
		return new DBPropertyStore(res, iPreferenceStore, ID);
	}

	@Override
	protected void initialize() {
		// After the base class loads the editors, the preference page replaces the database name
		// with the one read for the current server. For HSQL it also puts the default user,
		// password and instance in place of any stored values; the default password passes through
		// the password editor's setStringValue, which runs decrypt on its argument.
		super.initialize();
		if (!isPropertyPage()) {
			dbServer = DBPreferencesUtil.getPreferenceStore().getString("dbServerPreference");
			prefDbName = DBPreferencesUtil.readDbNameValue(dbServer, null);
			dbNameField.setStringValue(prefDbName);
			if (dbServer.equalsIgnoreCase("HSQL")) {
				usrFieldEditor.setStringValue(DBPreferencesUtil.getDefaultUser(dbServer));
				passwFieldEditor.setStringValue(DBPreferencesUtil.getDefaultPassw(dbServer));
				instanceNameField.setStringValue((String) DBPreferencesUtil.getDefaultValue("instanceNamePreference"));
			}
		}
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// On a property page isEditable starts false, so if the element is not an IProject, Apply
		// and Restore Defaults stay disabled; for a project they are enabled only when it is
		// unshared or the user is its owner.
		boolean isEditable = !isPropertyPage();
		if (isPropertyPage()) {
			IProject iPrj = null;
			IAdaptable elem = getElement();
			if (elem instanceof IProject) {
				iPrj = (IProject) elem;
				boolean isShared = prjIsShared(iPrj);
				// user is editable if he's owner or the project is not shared
				isEditable = !isShared || Utils.isOwner(iPrj);
			}
		}
		getApplyButton().setEnabled(isEditable);
		getDefaultsButton().setEnabled(isEditable);
	}

	/*
	 * Computes the size for this page's UI control.
	 * 
	 * @return the size of control
	 */
	public Point computeSize() {
		// The fixed minimum size defined by the constants above.
		return new Point(MINIMUM_WIDTH, MINIMUM_HEIGHT);
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		String prefName;
		boolean isPreferencePage = !isPropertyPage();

		// --------------db server-----------------------------------
		String[][] lblAndVal = { { Messages.getString(DatabaseSettingsPage.class,"sqlServer.label"), "sqlServer" },
				{ "HSQL", "HSQL" } };
		// Only the preference page offers the server radio group. A property page instead makes
		// the global server choice the default in its own store, so getString returns it when the
		// project stores no value.
		if (isPreferencePage) {
			dbServerFieldEditor = new RadioGroupFieldEditor("dbServerPreference", Messages.getString(DatabaseSettingsPage.class,"dbServer.group.label"), 2, lblAndVal, parent, true);
			addField(dbServerFieldEditor);
			// set to read only if demo
			dbServerFieldEditor.setEnabled(!com.ez.internal.utils.Utils.isDemo(),parent);
		} else {
			getPreferenceStore().setDefault("dbServerPreference", DBPreferencesUtil.getPreferenceStore().getString("dbServerPreference"));
		}
		// Read after the radio editor is registered. Example: "sqlServer" gives the key
		// "databaseNamePreference", and "HSQL" gives "databaseNameHSQLPreference".
		dbServer = getPreferenceStore().getString("dbServerPreference");
		// -------------------db
		// server---------------------------------------------
		// db url
		prefName = dbServer.equalsIgnoreCase("sqlServer") ? "databaseNamePreference" : "databaseNameHSQLPreference";
		hostFieldEditor = new CustomFieldEditor("dbHostPreference", Messages.getString(DatabaseSettingsPage.class,"host.label"), parent);
		addField(hostFieldEditor);
		serverPortEditor = new PortFieldEditor("hsqlPortPreference", Messages.getString(DatabaseSettingsPage.class,"port.label"), parent);
		addField(serverPortEditor);
		// -------------------db
		// user---------------------------------------------
		usrFieldEditor = new CustomFieldEditor("usrNamePreference", Messages.getString(DatabaseSettingsPage.class,"user.label"), parent);
		addField(usrFieldEditor);
		// --------------------db
		// password--------------------------------------------
		passwFieldEditor = new PasswordFieldEditor("passwPreference", Messages.getString(DatabaseSettingsPage.class,"passw.label"),
				parent) {
			// pu holds a DES key spec built from PasswUtil.KDBDEF; the store holds encrypted text
			// and the control plain text.
			private com.ez.internal.utils.PasswUtil pu = new com.ez.internal.utils.PasswUtil(new SecretKeySpec(
					com.ez.internal.utils.PasswUtil.KDBDEF, "DES"));

			// Encrypts the control text before writing it under this editor's preference name.
			protected void doStore() {
				String t = getTextControl().getText();
				String s = pu.encrypt(t);
				getPreferenceStore().setValue(getPreferenceName(), s);
			}

			// Decrypts the stored value for display and records it as oldValue, so later change
			// events compare against the loaded plain text.
			protected void doLoad() {
				if (getTextControl() != null) {
					String value = getPreferenceStore().getString(getPreferenceName());
					value = pu.decrypt(value);
					getTextControl().setText(value);
					oldValue = value;
				}
			}

			// Callers always get plain text: the control text when the control exists, otherwise
			// the stored value decrypted.
			public String getStringValue() {
				if (getTextControl() != null)
					return getTextControl().getText();
				String pref = getPreferenceStore().getString(getPreferenceName());
				return pu.decrypt(pref);
			}

			// The argument is treated as encrypted and decrypted first, so callers with plain text
			// must encrypt it, as the setup button does. A null result shows as empty text, and
			// valueChanged fires only when the text actually differs.
			public void setStringValue(String value) {
				value = pu.decrypt(value);
				Text textField = getTextControl();
				if (textField != null) {
					if (value == null) {
						value = "";
					}
					if (!textField.isDisposed()) {
						oldValue = textField.getText();
						if (!oldValue.equals(value)) {
							textField.setText(value);
							valueChanged();
						}
					}
				}
			}
		};
		addField(passwFieldEditor);
		// --------------------db
		// instance---------------------------------------------
		instanceNameField = new CustomFieldEditor("instanceNamePreference", Messages.getString(DatabaseSettingsPage.class,"instanceName.label"), parent);
		addField(instanceNameField);
		// -----------db name----------------------------------
		dbNameField = new CustomFieldEditor(prefName, Messages.getString(DatabaseSettingsPage.class,"ddName.label"), parent);
		addField(dbNameField);

		// -------hsql dir---------------------------------------------------

		if (isPreferencePage) {
			hsqlPathEditor = new EzDirectoryFieldEditor("pathPreference", Messages.getString(DatabaseSettingsPage.class,"hsqlDir.label"), parent);
			// Called after hsqlPathEditor is created, so the directory field is enabled or
			// disabled according to the current server type.
			enableFields(parent);
			addField(hsqlPathEditor);
		} else {
			// In place of the HSQL directory, the property page gets a checkbox that saves the
			// access restriction straight to the database, without waiting for Apply.
			Composite bttnComposite = new Composite(parent, SWT.NONE);
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 3;
			bttnComposite.setLayoutData(gd);
			bttnComposite.setLayout(new GridLayout());
			restrictDbBtn = new Button(bttnComposite, SWT.CHECK);
			restrictDbBtn.setText(Messages.getString(DatabaseSettingsPage.class,"restrictBtn.label"));
			restrictDbBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					saveDBAccessFlagIntoDB();
				}
			});
		}
		// ------------setup and test connection buttons-------------------
		// composite
		Composite bttnsComposite = new Composite(parent, SWT.NONE);
		// layout
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		layout.numColumns = 2;
		// gridData
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		if (isPreferencePage) {
			// The span of the button row differs between the two page layouts.
			gd.horizontalSpan = 3;
		} else {
			gd.horizontalSpan = 2;
		}
		gd.verticalIndent = 5;
		// set the layout and the data
		bttnsComposite.setLayoutData(gd);
		bttnsComposite.setLayout(layout);
		// create setup button
		createSetupButton(bttnsComposite);
		// create test connection button
		createTestDBConnectionButton(bttnsComposite);
		if (!isPreferencePage) {
			// Run last because it disables btnSetupDb and restrictDbBtn, which exist only after
			// the button row and checkbox are created.
			setEnableFieldsInPropPage(parent);
		}
	}

	private void createSetupButton(Composite parent) {

		// The wizard is seeded with the current, possibly unapplied, field values; on OK the new
		// database name and, if given, the admin credentials are copied back into the editors.
		SelectionListener listener = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				SetupDBWizard wizard = new SetupDBWizard();
				wizard.setDBName(dbNameField.getStringValue());
				wizard.setDbServer(dbServer);
				wizard.setPort(serverPortEditor.getStringValue());
				wizard.setUser(usrFieldEditor.getStringValue());
				wizard.setPassw(passwFieldEditor.getStringValue());
				wizard.setHost(hostFieldEditor.getStringValue());
				wizard.setInstance(instanceNameField.getStringValue());
				if (isPropertyPage()) {
					wizard.setCDB(false);
					// restrictDbBtn exists only on the property page, so this call belongs in this
					// branch; the preference page passes the HSQL directory instead.
					wizard.setAccessRestrict(restrictDbBtn.getSelection());
				} else {
					wizard.setHsqlPath(hsqlPathEditor.getStringValue());

				}
				WizardDialog dialog = new WizardDialog(parent.getShell(), wizard);
				dialog.setHelpAvailable(false);

				int code = 0;
				try {
					code = dialog.open();
				} catch (Exception ex) {
					L.error("error at open database setup wizard", ex);
				}
				// Captured before the field is updated so that the cancel branch can check the
				// HSQL server against the name in use before the wizard ran.
				String oldDbName = dbNameField.getStringValue();
				if (code == Window.OK) {
					String dbName = wizard.getnewDBName();
					dbNameField.setStringValue(dbName);
					// get the changes for user and password
					if (wizard.hasAdminCredential()) {
						String user = wizard.getDBUser();
						usrFieldEditor.setStringValue(user);

						String passw = wizard.getDBPassw();
						// Encrypted first because the password editor's setStringValue decrypts
						// its argument.
						PasswUtil pu = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"));
						passwFieldEditor.setStringValue(pu.encrypt(passw));
					}

					String prefName = "sqlServer".equalsIgnoreCase(dbServer) ? "databaseNamePreference"
							: "databaseNameHSQLPreference";
					// The preference page writes the new name into the DB preference store
					// immediately; the property page instead clears the shared-access check and
					// error, since a fresh database was just set up.
					if (!isPropertyPage()) {
						DBPreferencesUtil.getPreferenceStore().setValue(prefName, dbName);
					} else {
						mustVerifShared = false; // the project was reset
						setErrorMessage(null);
					}
					// setup db was done
					enableButtons();
				} // end code OK
				else {
					// Cancel path. A non-null hsqlPathEditor means the preference page, where the
					// HSQL server is checked against the directory, the old name and the port.
					if ("HSQL".equalsIgnoreCase(dbServer) && hsqlPathEditor != null) {
						// verify if server really connected to the given
						// hsqldb.db
						Activator.getDefault().verifyDBServer(hsqlPathEditor.getStringValue(), oldDbName, serverPortEditor.getIntValue());
					}
				}
			}
		};
		btnSetupDb = new Button(parent, 1032);
		btnSetupDb.setText(Messages.getString(DatabaseSettingsPage.class,"setupDb.button"));
		btnSetupDb.addSelectionListener(listener);
		btnSetupDb.setLayoutData(new GridData());
	}

	private void saveDBAccessFlagIntoDB() {
		// The URL is built from the current field values, so the flag goes to whatever database
		// the page shows, applied or not.
		String serverHost = hostFieldEditor.getStringValue();
		String port = serverPortEditor.getStringValue();
		String instanceName = instanceNameField.getStringValue();
		String user = usrFieldEditor.getStringValue();
		String passw = passwFieldEditor.getStringValue();
		String dbName = dbNameField.getStringValue();
		String url = DBPreferencesUtil.getDBServerURL(dbServer, serverHost, port, instanceName, dbName);
		boolean isRestricted = restrictDbBtn.getSelection();
		try {
			com.ez.analysis.db.utils.Utils.saveDBSharedRestriction(url, dbName, user, passw, isRestricted);
		} catch (SQLException e) {
			L.error("saveDBAccessFlagIntoDB()", e);
			// If the save fails, the checkbox is turned back so it keeps matching the stored flag.
			restrictDbBtn.setSelection(!isRestricted);
		}

	}

	private void createTestDBConnectionButton(Composite parent) {

		SelectionListener listener = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Tests a live connection with the unapplied field values.
				verifySettings(true);
			}
		};
		btnTestDb = new Button(parent, 1032);
		btnTestDb.setText(Messages.getString(DatabaseSettingsPage.class,"testConn.button"));
		btnTestDb.addSelectionListener(listener);
		btnTestDb.setLayoutData(new GridData());
	}

	private void setEnableFieldsInPropPage(Composite parent) {
		IProject iPrj = null;
		IAdaptable elem = getElement();
		if (elem instanceof IProject) {
			iPrj = (IProject) elem;
			boolean isShared = prjIsShared(iPrj);
			// Only a shared project without an owner is locked: a warning is shown and the setup
			// button, the connection fields and the checkbox are disabled. In every other case the
			// controls are left as they are.
			if (isShared && !prjHasOwner(iPrj)) {
				// disable setup button because the project is shared and
				// it hasn't associated owner
				setMessage(Messages.getString(DatabaseSettingsPage.class,"dberr.msg"), IMessageProvider.WARNING);
				btnSetupDb.setEnabled(false);
				dbNameField.setEnabled(false, parent);
				hostFieldEditor.setEnabled(false, parent);
				instanceNameField.setEnabled(false, parent);
				passwFieldEditor.setEnabled(false, parent);
				usrFieldEditor.setEnabled(false, parent);
				serverPortEditor.setEnabled(false, parent);
				restrictDbBtn.setEnabled(false);
			}
		}

	}

	private boolean prjIsShared(IProject iPrj) {
		try {
			// Example: for project "demo" the key is "demo_isShared". Boolean.valueOf is true only
			// for "true" in any case, so a missing property (null) counts as not shared; a failure
			// is logged and also gives false.
			QualifiedName qName = new QualifiedName(QUALIFIER, iPrj.getName().concat("_isShared"));
			String shared = iPrj.getPersistentProperty(qName);
			return Boolean.valueOf(shared);
		} catch (Exception e) {
			L.error("prjIsShared()", e);
		}
		return false;
	}

	private boolean prjHasOwner(IProject iPrj) {
		try {
			// Same lookup as prjIsShared with the "_isOwner" suffix; missing or unreadable means
			// no owner.
			QualifiedName qName = new QualifiedName(QUALIFIER, iPrj.getName().concat("_isOwner"));
			String isOwner = iPrj.getPersistentProperty(qName);
			return Boolean.valueOf(isOwner);
		} catch (Exception e) {
			L.error("prjHasOwner()", e);
		}
		return false;
	}

	private void enableFields(Composite parent) {
		// HSQL enables the directory and disables instance, user and password; any other server
		// reverses this and empties the directory.
		if (dbServer.equalsIgnoreCase("HSQL")) {
			if (hsqlPathEditor != null)
				hsqlPathEditor.setEnabled(true, parent);
			// start disable from here ........
			instanceNameField.setEnabled(false, parent);
			usrFieldEditor.setEnabled(false, parent);
			passwFieldEditor.setEnabled(false, parent);
			// stop disable here................
		} else { // reenable fields
			if (hsqlPathEditor != null) {
				hsqlPathEditor.setEnabled(false, parent);
				// without this line, when destroy DBPropertyGroup instance and build again the page
				// the path will have the old hsql path
				hsqlPathEditor.setStringValue("");
			}
			// reenable deactivated stuff
			instanceNameField.setEnabled(true, parent);
			usrFieldEditor.setEnabled(true, parent);
			passwFieldEditor.setEnabled(true, parent);
		}
	}

	public void run(IAction action) {
		// Opens the setup wizard on the active window's shell without seeding any field values,
		// unlike the setup button.
		workbench = Activator.getDefault().getWorkbench();

		SetupDBWizard wizard = new SetupDBWizard();
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setHelpAvailable(false);
		dialog.open();
	};

	// this method gathers all checks made for database
	// to test the connection just if testDB is true
	private void verifySettings(boolean testDB) {

		// The type passed to the connection test is CDB on the preference page and PDB on a
		// property page.
		DBConstants.DatabaseType databaseType = DBConstants.DatabaseType.CDB;
		if (isPropertyPage()) {
			databaseType = DBConstants.DatabaseType.PDB;
		}
		Shell shell = display.getActiveShell();
		shell.setCursor(waitCursor);
		boolean ok = true;
		if (testDB) {
			String serverHost = hostFieldEditor.getStringValue();
			String port = serverPortEditor.getStringValue();
			String instanceName = instanceNameField.getStringValue();
			String driver = DBPreferencesUtil.getDefaultDriverClass(dbServer);
			String user = usrFieldEditor.getStringValue();
			String passw = passwFieldEditor.getStringValue();
			String dbName = dbNameField.getStringValue();
			String url = DBPreferencesUtil.getDBServerURL(dbServer, serverHost, port, instanceName, dbName);
			// ok stays true when testDB is false, so a call without a test reports success.
			ok = com.ez.analysis.db.utils.Utils.testDBConnection(dbServer, url, driver, user, passw, dbName, databaseType);
			if (ok) {
				// syncExec runs the dialog on the UI thread and returns after it is closed.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(shell, Messages.getString(DatabaseSettingsPage.class,"connectDialog.title"), Messages.getString(DatabaseSettingsPage.class,"connectDialog.text"));
					}
				});
			}
		}
		// Code 0 reports success and 1 failure to DbErrorManager listeners.
		DbErrorEvent ev = new DbErrorEvent(ok ? 0 : 1);
		if (ev != null) {
			DbErrorManager.getInstance().notify(ev);
			// After success on a property page, the restriction checkbox is reloaded from the
			// database, messages are cleared and the shared check is marked done.
			if (ok && isPropertyPage()) {
				getRestrictValFromDb();
				setErrorMessage(null);
				setMessage(null);
				mustVerifShared = false; // was done
			}
		}
		shell.setCursor(defCursor);
	}

	private boolean verifyShared() {
		// Returns false when the edited database may not be used. Without pending edits
		// (mustVerifShared false) the database is not contacted, shared stays true, and the
		// checkbox is reset to unchecked and enabled.
		boolean ret = true;
		String serverHost = hostFieldEditor.getStringValue();
		String port = serverPortEditor.getStringValue();
		String instanceName = instanceNameField.getStringValue();
		String user = usrFieldEditor.getStringValue();
		String passw = passwFieldEditor.getStringValue();
		String dbName = dbNameField.getStringValue();
		String url = DBPreferencesUtil.getDBServerURL(dbServer, serverHost, port, instanceName, dbName);
		boolean shared = true;
		if (mustVerifShared) { // db was changed? if not, the shared access is
			// ok by default.
			try {
				shared = com.ez.analysis.db.utils.Utils.verifyShared(url, dbName, user, passw);
			} catch (SQLException e) {
				// show error message for valid user and passw
				boolean isValid = true;
				int sqlcode = e.getErrorCode();
				// This SQL error code enables the setup button and shows the "database exists"
				// error; any other code leads to a database type query.
				if (sqlcode == 911) {
					btnSetupDb.setEnabled(true);
					setErrorMessage(Messages.getString(DatabaseSettingsPage.class,"dbExist.err"));
				} else {
					try {
						int result = com.ez.analysis.db.utils.Utils.queryDBType(dbName, user, passw, url);
						// A query result of 2 marks the settings invalid and names the database in
						// the error; any other result shows the general database error.
						if (result == 2) {
							isValid = false;
							setErrorMessage(Messages.getString(DatabaseSettingsPage.class,"pdb.dbtype.err.msg", new String[] { dbName }));
						} else {
							setErrorMessage(Messages.getString(DatabaseSettingsPage.class,"db.err"));
						}
					} catch (SQLException e1) {
						L.error("verifyShared() ", e1);
						setErrorMessage(Messages.getString(DatabaseSettingsPage.class,"db.err"));
					}
				}
				// On any SQL failure the test, setup and checkbox controls follow isValid, the
				// checkbox is unchecked, a failure event is sent and false is returned.
				btnSetupDb.setEnabled(isValid); // can setup other database
				btnTestDb.setEnabled(isValid);	// the user need to know it
				restrictDbBtn.setEnabled(isValid);
				restrictDbBtn.setSelection(false);
				ret = false;
				DbErrorManager.getInstance().notify(new DbErrorEvent(1));
				L.error("verifySettings()", e);
			}
		}
		// The database refuses shared access, so the checkbox is forced on and locked and the page
		// reports the shared error.
		if (!shared) {
			restrictDbBtn.setSelection(true); // modification denied....
			restrictDbBtn.setEnabled(false); // checkbox must be disabled
			// message error
			setErrorMessage(Messages.getString(DatabaseSettingsPage.class,"shared.msg"));
			ret = false;
		} else if (ret) {
			restrictDbBtn.setSelection(false); // the user can disable the shared
			// access....
			restrictDbBtn.setEnabled(true);
			// no message.
			setErrorMessage(null);
		}
		return ret;

	}

	/**
	 * Invoked for this page's own field editors. A real change of the server radio reloads all
	 * fields. Edits to host, port or database name clear "isServerFromPreference" and disable test
	 * and setup until Apply, and on a property page they also lock the checkbox and require
	 * verifyShared; user, password and instance edits take none of these steps.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		Object newVal = event.getNewValue();
		Object oldVal = event.getOldValue();
		Object objSource = event.getSource();
		if (objSource.equals(dbServerFieldEditor) && !newVal.equals(oldVal)) {
			dbServer = (String) newVal;
			resetSettings();
		} else if (objSource.equals(hostFieldEditor) || objSource.equals(serverPortEditor) || objSource.equals(dbNameField)) {
			DBPreferencesUtil.getPreferenceStore().setValue("isServerFromPreference", Boolean.FALSE);
			btnTestDb.setEnabled(false);
			btnSetupDb.setEnabled(false);
			setMessage(APPLY_CHANGES_MSG, IMessageProvider.WARNING);
			if (isPropertyPage()) {
				restrictDbBtn.setEnabled(false);
				mustVerifShared = true; // the db settings were changed
			}
		}
	}

	// ------- resetSettings
	private void resetSettings() {
		// retrieve data from stores
		IPreferenceStore store = DBPreferencesUtil.getPreferenceStore();
		// If the newly chosen server differs from the saved one, the fields get that server's
		// defaults and test and setup stay disabled until Apply. If it matches, the saved values
		// come back and the buttons are enabled. The stored password is encrypted, which suits the
		// editor's decrypting setStringValue.
		String prefServer = store.getString("dbServerPreference");
		// if the new db server is not the same one from preferences
		// the new one has default values
		if (!dbServer.equalsIgnoreCase(prefServer)) {
			hostFieldEditor.setStringValue((String) DBPreferencesUtil.getDefaultDBValue("dbHostPreference", dbServer));
			serverPortEditor.setStringValue((String) DBPreferencesUtil.getDefaultDBValue("hsqlPortPreference", dbServer));
			usrFieldEditor.setStringValue((String) DBPreferencesUtil.getDefaultDBValue("usrNamePreference", dbServer));
			passwFieldEditor.setStringValue((String) DBPreferencesUtil.getDefaultDBValue("passwPreference", dbServer));
			hsqlPathEditor.setStringValue((String) DBPreferencesUtil.getDefaultValue("pathPreference"));
			instanceNameField.setStringValue((String) DBPreferencesUtil.getDefaultValue("instanceNamePreference"));
			btnTestDb.setEnabled(false);
			btnSetupDb.setEnabled(false);
			setMessage(APPLY_CHANGES_MSG, IMessageProvider.INFORMATION);
		} else { // db server from preferences
			hostFieldEditor.setStringValue(store.getString("dbHostPreference"));
			serverPortEditor.setStringValue(store.getString("hsqlPortPreference"));
			usrFieldEditor.setStringValue(store.getString("usrNamePreference"));
			passwFieldEditor.setStringValue(store.getString("passwPreference"));
			hsqlPathEditor.setStringValue(store.getString("pathPreference"));
			instanceNameField.setStringValue(store.getString("instanceNamePreference"));
			enableButtons();
		}
		// The name is read for the new server type, so switching reads the name stored under that
		// server's key.
		dbNameField.setStringValue(DBPreferencesUtil.readDbNameValue(dbServer, null));
		// enable other fields
		enableFields(getFieldEditorParent());
	}

	// ----------------performOk-----------------------
	@Override
	public boolean performOk() {

		// verify db parameters
		boolean changed = checkChanges();
		// continueChange starts equal to changed. With no edits and no earlier denial, the store
		// is not written and only the else branch runs, which re-enables the buttons.
		boolean continueChange = changed;

		IProject iPrj = (IProject) getElement();

		boolean ret = true;

		// Returning false keeps the preferences dialog open, so a refused shared check leaves the
		// user on this page to fix the values.
		if (changed && isPropertyPage()) {
			boolean allow = verifyShared();
			if (!allow) {
				ret = false;
			}
		}

		if (ret) { // verify shared is accepted from user.... or was no
			// changes for shared resources

			if ((changed || reqDenied) && isPropertyPage()) {
				Properties properties = new Properties();
				properties.put("database.name", dbNameField.getStringValue());
				String prefValue = passwFieldEditor.getStringValue();
				prefValue = (new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"))).encrypt(prefValue);
				properties.put("database.pass", prefValue);
				properties.put("database.server.instance", instanceNameField.getStringValue());
				properties.put("database.server.ip", hostFieldEditor.getStringValue());
				properties.put("database.server.port", serverPortEditor.getStringValue());
				properties.put("database.server.type", dbServer);
				properties.put("database.user", usrFieldEditor.getStringValue());
				// An unshared project, or a shared one that has an owner, is changed through
				// ChangeProjectDbAnalysis; a shared project with no owner is left alone and
				// nothing is saved.
				if (prjIsShared(iPrj)) {
					if (prjHasOwner(iPrj)) { // shared resources can be modified
						ChangeProjectDbAnalysis an = new ChangeProjectDbAnalysis(iPrj);
						an.setDBProperties(properties);
						an.execute();
						reqDenied = an.isReqDenied();
					} else {
						// the project is shared and has no owner, so it can't be modified
						continueChange = false;
					}
				} else {
					// db not shared....
					ChangeProjectDbAnalysis an = new ChangeProjectDbAnalysis(iPrj);
					an.setDBProperties(properties);
					an.execute();
					reqDenied = an.isReqDenied();

				}
			} // changed && isPropertyPage
			// -----------------------------------------------------------------
			// if the project is not shared or it is shared and the user is
			// owner or the db is not shared (db name was changed with an unused
			// db name)
			if (reqDenied) {
				continueChange = false;
			}
			if (continueChange) {
				// Without a connection test this only reports success and, on a property page,
				// reloads the restriction flag; then the base class stores the editors, and
				// listeners hear of project connection edits.
				verifySettings(false);
				enableButtons();
				ret = super.performOk();
				if (changed && isPropertyPage())
					notifyListenerForConnectionChange();
				mustVerifShared = false;
			} // end if performOk
			else {
				// When nothing is saved, test and setup are re-enabled. On a property page a
				// locked checkbox is unlocked and unchecked so the user can retry.
				btnTestDb.setEnabled(true);
				btnSetupDb.setEnabled(true);
				if (isPropertyPage()) {
					// activate permission to restrict db connection
					if (!restrictDbBtn.isEnabled()) {
						restrictDbBtn.setSelection(false);
						restrictDbBtn.setEnabled(true);
					}
					setMessage(null);
				}

			}

		} // end verify shared....
		return ret;
	}

	private void notifyListenerForConnectionChange() {
		IProject prj = (IProject) getElement();
		// Fires "PDBchanged" on the DB preference store with the project as both old and new
		// value; DBServerChangeListener ignores this key.
		DBPreferencesUtil.getPreferenceStore().firePropertyChangeEvent("PDBchanged", prj, prj);// just
		// notify
		// that
		// something
		// was
		// changed

	}

	private void enableButtons() {
		// Called once settings are applied or a database is set up, which ends the pending-apply
		// state.
		btnTestDb.setEnabled(true);
		btnSetupDb.setEnabled(true);
		// if db is changed and the settings were applied
		// the message must be erased
		setMessage(null);
	}

	@Override
	protected void performDefaults() {
		// On a property page the server falls back to the store default, which createFieldEditors
		// set to the global choice; host, user, password and database name are blanked and the
		// port gets that server's default. The preference page takes the default server and its
		// default database name.
		super.performDefaults();
		if (isPropertyPage()) {
			dbServer = getPreferenceStore().getDefaultString("dbServerPreference");
			hostFieldEditor.setStringValue("");
			prefDbName = ""; // don't set the dbName because is
			// used to set the name in the text, but
			// setValue(value) not work because it
			// has no action
			usrFieldEditor.setStringValue("");
			passwFieldEditor.setStringValue("");
			String port = (String) DBPreferencesUtil.getDefaultDBValue("hsqlPortPreference", dbServer);
			serverPortEditor.setStringValue(port);
		} else {
			dbServer = (String) DBPreferencesUtil.getDefaultValue("dbServerPreference");
			prefDbName = DBPreferencesUtil.getDefaultDbName(dbServer);
		}
		dbNameField.setStringValue(prefDbName);
		// enable hsql dir or other fields
		enableFields(getFieldEditorParent());
	}

	// --------------------------- okToLeave --------------------------
	public boolean okToLeave() {
		// On the preference page, unsaved edits prompt a question and are applied if confirmed. On
		// a property page the edited database is checked for shared access: an SQL failure keeps
		// the user here, a refusal shows a warning and marks the page invalid, and acceptance
		// fires "PDBchanged". The result is the page's valid state.
		boolean changed = checkChanges();
		if (changed) {

			if (!isPropertyPage()) {
				// show dialog
				final Shell shell = display.getActiveShell();
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						boolean toSave = MessageDialog.openQuestion(shell, Messages.getString(DatabaseSettingsPage.class,"propertiesModified.dialog.title"),
								Messages.getString(DatabaseSettingsPage.class,"propertiesModified.dialog.text"));
						if (toSave) {
							performApply();
							L.info("new database settings saved in preferences");
						}
					}
				});
			} else {
				String serverHost = hostFieldEditor.getStringValue();
				String port = serverPortEditor.getStringValue();
				String instanceName = instanceNameField.getStringValue();
				String dbName = dbNameField.getStringValue();
				String user = usrFieldEditor.getStringValue();
				String passw = passwFieldEditor.getStringValue();
				String url = DBPreferencesUtil.getDBServerURL(dbServer, serverHost, port, instanceName, dbName);
				boolean shared = true;
				try {
					shared = com.ez.analysis.db.utils.Utils.verifyShared(url, dbName, user, passw);
				} catch (SQLException e) {
					L.error("error at verifyShared()", e);
					setErrorMessage(Messages.getString(DatabaseSettingsPage.class,"db.err"));
					return false;
				}
				if (shared) {
					notifyListenerForConnectionChange();
				} else {

					final Shell shell = display.getActiveShell();
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							MessageDialog.openWarning(shell, Messages.getString(DatabaseSettingsPage.class,"warning.dialog.title"),
									Messages.getString(DatabaseSettingsPage.class,"shared.msg"));

						}
					});
					setValid(false);
				}

			}
		}
		return isValid();
	}

	private boolean checkChanges() {
		// Compares in a fixed order (server, host, port, user, password, database name, then the
		// HSQL directory on the HSQL preference page or the instance otherwise), logs the first
		// difference and returns true. All comparisons except the password ignore case, so host
		// "LocalHost" against stored "localhost" counts as unchanged. The call also refreshes
		// prefDbName.
		String prefValue = getPreferenceStore().getString("dbServerPreference");
		String selValue;
		if (prefValue.equalsIgnoreCase(dbServer)) {
			prefValue = getPreferenceStore().getString("dbHostPreference");
			selValue = hostFieldEditor.getStringValue();
			if (prefValue.equalsIgnoreCase(selValue)) {
				prefValue = getPreferenceStore().getString("hsqlPortPreference");
				selValue = serverPortEditor.getStringValue();
				if (prefValue.equalsIgnoreCase(selValue)) {
					prefValue = getPreferenceStore().getString("usrNamePreference");
					selValue = usrFieldEditor.getStringValue();
					if (prefValue.equalsIgnoreCase(selValue)) {
						prefValue = getPreferenceStore().getString("passwPreference");
						// The stored password is encrypted, so it is decrypted before being
						// compared with the plain text from the editor.
						prefValue = (new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"))).decrypt(prefValue);
						selValue = passwFieldEditor.getStringValue();
						if (prefValue.equals(selValue)) {
							String setDbName = dbNameField.getStringValue();
							prefDbName = DBPreferencesUtil.readDbNameValue(dbServer, getPreferenceStore());
							if (prefDbName.equalsIgnoreCase(setDbName)) {
								if (dbServer.equalsIgnoreCase("HSQL") && hsqlPathEditor != null) {
									prefValue = getPreferenceStore().getString("pathPreference");
									selValue = hsqlPathEditor.getStringValue();
									if (prefValue.equalsIgnoreCase(selValue)) {
										return false; // only if it's all ok
									} else {
										L.debug("hsql directory was changed");
									}
								} else {
									prefValue = getPreferenceStore().getString("instanceNamePreference");
									selValue = instanceNameField.getStringValue();
									if (prefValue.equalsIgnoreCase(selValue)) {
										return false; // only if it's all ok
									} else {
										L.debug("instance name was changed");
									}
								}

							} else {
								L.debug("db name was changed");
							}
						} else {
							L.debug("password was changed");
						}
					} else {
						L.debug("user was changed");
					}
				} else {
					L.debug("db server port was changed");
				}
			} else {
				L.debug("db server host was changed");
			}
		} else {
			L.debug("db server was changed");
		}
		return true;
	}

	/**
	 * Listens on the DB preference store for a real change of "dbServerPreference". It points the
	 * database-name editor at the key for the new server and clears "isServerFromPreference"; for
	 * HSQL it also resets user, password and instance to defaults.
	 */
	private class DBServerChangeListener implements IPropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			String key = event.getProperty();
			Object newVal = event.getNewValue();
			Object oldVal = event.getOldValue();
			if (key.equals("dbServerPreference")) {
				if (!newVal.equals(oldVal)) {
					dbServer = (String) newVal;
					String prefName = dbServer.equalsIgnoreCase("sqlServer") ? "databaseNamePreference"
							: "databaseNameHSQLPreference";
					dbNameField.setPreferenceName(prefName);
					DBPreferencesUtil.getPreferenceStore().setValue("isServerFromPreference", Boolean.FALSE);
					if (dbServer.equalsIgnoreCase("HSQL")) {
						usrFieldEditor.setStringValue(DBPreferencesUtil.getDefaultUser(dbServer));
						passwFieldEditor.setStringValue(DBPreferencesUtil.getDefaultPassw(dbServer));
						instanceNameField.setStringValue((String) DBPreferencesUtil.getDefaultValue("instanceNamePreference"));
					}
				}
			}
		}
	}

	/**
	 * String editor that keeps its error message while the port is invalid, so a port error is not
	 * cleared by edits in another field.
	 */
	protected class CustomFieldEditor extends StringFieldEditor {
		public CustomFieldEditor(String name, String labelText, Composite parent) {
			super(name, labelText, parent);
		}

		protected void refreshValidState() {
			super.refreshValidState();
		}

		protected void clearErrorMessage() {
			if (canClearErrorMessage()) {
				super.clearErrorMessage();
			}
		}
	}

	/**
	 * Port editor whose validity test replaces the integer range check of IntegerFieldEditor.
	 */
	protected class PortFieldEditor extends IntegerFieldEditor {

		public PortFieldEditor(String name, String labelText, Composite parent) {
			super(name, labelText, parent);
		}

		protected void refreshValidState() {
			super.refreshValidState();
		}

		protected void clearErrorMessage() {
			if (canClearErrorMessage()) {
				super.clearErrorMessage();
			}
		}

		/**
		 * Valid when the text parses as an int or is null, with no port range check: "8080" and
		 * "70000" pass, "80a" fails.
		 */
		protected boolean doCheckState() {

			boolean valid = true;
			String value = getStringValue();
			try {
				if (value != null) {
					Integer.valueOf(value).intValue();
				}
			} catch (NumberFormatException e) {
				valid = false;
			}
			return valid;
		}
	}

	/**
	 * Shared gate for clearing field errors: true only while the port text is a valid integer.
	 */
	protected boolean canClearErrorMessage() {
		if (serverPortEditor.doCheckState()) {
			return true;
		} else
			return false;

	}

	@Override
	protected String getPageId() {
		return ID;
	}

	@Override
	public void dispose() {
		// Removes the listener before disposal so that later store changes no longer reach the
		// disposed page's editors.
		DBPreferencesUtil.getPreferenceStore().removePropertyChangeListener(dbServerChangeListener);
		super.dispose();
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Each time the property page is shown, the restriction checkbox is reloaded from the
		// database.
		if (visible && isPropertyPage()) {
			getRestrictValFromDb();

		}
	}

	private void getRestrictValFromDb() {
		Integer restrictVal;
		String serverHost = hostFieldEditor.getStringValue();
		String port = serverPortEditor.getStringValue();
		String instanceName = instanceNameField.getStringValue();
		String user = usrFieldEditor.getStringValue();
		String passw = passwFieldEditor.getStringValue();
		String dbName = dbNameField.getStringValue();
		// The URL comes from the current field values, and the last argument tells the lookup
		// whether the server is HSQL.
		String url = DBPreferencesUtil.getDBServerURL(dbServer, serverHost, port, instanceName, dbName);
		try {
			restrictVal = com.ez.analysis.db.utils.Utils.getDBAccessFlag(url, dbName, user, passw, dbServer
					.equalsIgnoreCase("HSQL"));
			if (restrictVal != null) {
				// A flag of 1 checks the box and any other value unchecks it; a null flag or an
				// SQL failure leaves the checkbox unchanged.
				boolean isRestricted = restrictVal == 1 ? Boolean.TRUE : Boolean.FALSE;
				restrictDbBtn.setSelection(isRestricted);
			}
		} catch (SQLException e) {
			L.error("saveDBAccessFlagIntoDB()", e);
		}

	}

}
