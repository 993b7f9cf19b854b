/*
 * Preference page for the OrientDB server's host, port, user name and password, kept under the
 * same node and keys that ODBAdminServiceImpl reads. The password editor encrypts with an AES key
 * when it stores and decrypts when it loads, so the field shows plain text and what this editor
 * writes is encrypted. A test button runs a background job that tries the values currently entered
 * and reports the outcome on the UI thread. On leaving, the page can ask whether to apply the
 * settings; it then reports whether the page is valid.
 */
package com.ez.gdb.core.preferences.pages;

import com.ez.common.ui.guielements.PasswordFieldEditor;
import com.ez.common.ui.preferences.pages.EZFieldEditorPreferencePage;
import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.gdb.core.internal.Messages;
import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.internal.utils.PasswordUtils;
import com.ez.internal.utils.ServiceUtils;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>This page is for the global settings that acces the OrientDB database.
 *
 */
public class GlobalODBSettingsPage extends EZFieldEditorPreferencePage {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n" + //$NON-NLS-1$
            "5737-B16\n" + //$NON-NLS-1$
            "\ufffd\ufffd Copyright Contoso Ltd. 2003, 2018.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

    /** log */
    private static final Logger L = LoggerFactory.getLogger(GlobalODBSettingsPage.class);

    /**
     * Identifier of this page; the local subclass returns it from getGlobalPageID.
     */
    public static final String PAGE_ID = "com.ez.analysis.gdb.globalsettingspage"; //$NON-NLS-1$

    /** the hostname */
    private StringFieldEditor hostFieldEditor;
    /** the port */
    private IntegerFieldEditor portFieldEditor;
    /** the user name */
    private StringFieldEditor usrFieldEditor;
    /** the password */
    private PasswordFieldEditor passwFieldEditor;

    /** check the database configuration */
    private Button btnTestDb;

    /**
     * GRID arranges the field editors in a grid. The store is the server-level node for the graph
     * database, and a subclass may set its own store after this constructor runs.
     */
    public GlobalODBSettingsPage() {
        super(GRID);
        setDescription(Messages.getString(GlobalODBSettingsPage.class, "page.description")); //$NON-NLS-1$
        globalStore = PreferenceStoreFactory.createServerPreferences("general.networking.graphdb"); //$NON-NLS-1$
        setPreferenceStore(globalStore);
    }

    @Override
    @SuppressWarnings("synthetic-access")
    protected void createMainFieldEditors(Composite parent) {

        // These preference names match those read in ODBAdminServiceImpl.updateDBNames, so saved
        // values reach the polling thread on its next pass.
        hostFieldEditor = new StringFieldEditor("graphdb.host", Messages.getString(GlobalODBSettingsPage.class, "host.label"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        addField(hostFieldEditor);

        // The editor accepts only whole numbers, but its value is read back as a string to build
        // the connection URL.
        portFieldEditor = new IntegerFieldEditor("graphdb.port", Messages.getString(GlobalODBSettingsPage.class, "port.label"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        addField(portFieldEditor);

        usrFieldEditor = new StringFieldEditor("graphdb.username", Messages.getString(GlobalODBSettingsPage.class, "user.label"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        addField(usrFieldEditor);

        // Each transfer between the store and the text field in this editor goes through the AES
        // helper below.
        passwFieldEditor = new PasswordFieldEditor("graphdb.password", //$NON-NLS-1$
                Messages.getString(GlobalODBSettingsPage.class, "passw.label"), parent) { //$NON-NLS-1$

            // Same key as the decrypt step in ODBAdminServiceImpl, so both sides agree on the
            // stored form.
            private PasswordUtils pu = new PasswordUtils(new SecretKeySpec(PasswordUtils.KDBAES, "AES")); //$NON-NLS-1$

            @Override
            protected void doStore() {
                // Whatever is in the field is encrypted before storing, including empty text.
                String t = getTextControl().getText();
                String s = pu.encrypt(t);
                getPreferenceStore().setValue(getPreferenceName(), s);
            }

            @Override
            protected void doLoad() {
                // Loading does nothing until the control exists. oldValue gets the decrypted text,
                // so later change checks compare plain text.
                if (getTextControl() != null) {
                    String value = getPreferenceStore().getString(getPreferenceName());
                    value = pu.decrypt(value);
                    getTextControl().setText(value);
                    oldValue = value;
                }
            }

            @Override
            public String getStringValue() {
                // Both branches return plain text: the live field's text, or the decrypted stored
                // value when there is no control yet.
                if (getTextControl() != null) {
                    return getTextControl().getText();
                }
                String pref = getPreferenceStore().getString(getPreferenceName());
                return pu.decrypt(pref);
            }

            @Override
            public void setStringValue(String value) {
                // The incoming value is decrypted, so callers pass the encrypted form. A null
                // result becomes empty text, and valueChanged fires only when the field text
                // actually differs.
                value = pu.decrypt(value);
                Text textField = getTextControl();
                if (textField != null) {
                    if (value == null) {
                        value = ""; //$NON-NLS-1$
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

        // keep the main area at the top, without taking the extra vertical space
        GridData gd = (GridData) mainArea.getLayoutData();
        // Pins the field area to the top without extra height, so the test button added below sits
        // right under it.
        gd.verticalAlignment = SWT.TOP;
        gd.grabExcessVerticalSpace = false;

        // Only a normal selection runs the test; default selection is ignored.
        SelectionListener listener = new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                verifySettings();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

        };
        // main (top) area: test the connection with the database
        btnTestDb = new Button(mainArea.getParent(), SWT.PUSH);
        btnTestDb.setText(Messages.getString(GlobalODBSettingsPage.class, "testConn.button")); //$NON-NLS-1$
        btnTestDb.addSelectionListener(listener);
        // and horizontal alignment
        gd = new GridData(SWT.END, SWT.CENTER, true, false);
        // Spans three grid columns and aligns to the end, so the button sits at the right edge.
        gd.horizontalSpan = 3;
        btnTestDb.setLayoutData(gd);
    }

    @Override
    protected void disableContent() {
        super.disableContent();
        // && binds before ||, so when isLocal is false the button is enabled. On a local page it
        // needs both overwriteAllowed() and the switch to be true.
        boolean enabled = !isLocal || overwriteAllowed() && mainAreaSwitch.getBooleanValue();
        btnTestDb.setEnabled(enabled);
    }

    /**
     * Tests if the ODB db can be accessed.
     * <p>
     * Since it may take a while to access the ODB db we show a progress monitor in the current workbench window
     */
    private void verifySettings() {
        // Values come from the editors rather than the store, so unsaved edits can be tested. The
        // password is the plain text from the field.
        String host = hostFieldEditor.getStringValue();
        String port = portFieldEditor.getStringValue();
        String user = usrFieldEditor.getStringValue();
        String passw = passwFieldEditor.getStringValue();
        // Same remote:host:port form as the polling thread builds, e.g. remote:db1:2424.
        String connection = new StringBuilder("remote:").append(host).append(":").append(port).toString(); //$NON-NLS-1$ //$NON-NLS-2$
        Job job = new Job(Messages.getString(GlobalODBSettingsPage.class, "testConnection.jobName")) { //$NON-NLS-1$

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // Runs on the job's worker thread, so a slow connection does not freeze the page.
                // The result goes to the UI thread through asyncExec because SWT widgets and
                // dialogs must be touched there.
                boolean connOk = ConnectionUtils.checkConnection(connection, user, passw);
                Display.getDefault().asyncExec(new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        // A failed test shows host:port as the page error. Success opens an
                        // information dialog with the full URL and clears any earlier error.
                        if (!connOk) {
                            // we stay on this page
                            setErrorMessage(Messages.getString(GlobalODBSettingsPage.class, "testConnection.dialog.errorMessage", //$NON-NLS-1$
                                    new String[] { new StringBuilder(String.valueOf(host)).append(":").append(port).toString() })); //$NON-NLS-1$
                        } else {
                            MessageDialog.openInformation(null, Messages.getString(GlobalODBSettingsPage.class,
                                    "testConnection.dialog.title"), //$NON-NLS-1$
                                    Messages.getString(GlobalODBSettingsPage.class, "testConnection.dialog.message", //$NON-NLS-1$
                                            new String[] { connection }));
                            setErrorMessage(null);
                        }
                    }
                });
                // The job reports OK either way; the outcome is shown only on the page.
                return Status.OK_STATUS;
            }

        };
        // Marks it as a user job so the workbench shows its progress.
        job.setUser(true);
        job.schedule();
    }

    /**
     * If the page cannot be left as it is, asks the user whether the settings should be applied.
     */
    @Override
    public boolean okToLeave() {
        // When the superclass answers false, the user is asked whether to apply the settings.
        boolean changed = super.okToLeave();

        if (!changed) {
            // ask if the user wants to apply the settings !
            final Shell shell = Display.getDefault().getActiveShell();
            // syncExec blocks until the user answers, so performApply finishes before isValid is
            // read. The active shell is captured first to parent the dialog.
            Display.getDefault().syncExec(new Runnable() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void run() {
                    boolean toSave = MessageDialog.openQuestion(shell,
                            Messages.getString(GlobalODBSettingsPage.class, "propertiesModified.dialog.title"), //$NON-NLS-1$
                            Messages.getString(GlobalODBSettingsPage.class, "propertiesModified.dialog.text")); //$NON-NLS-1$
                    if (toSave) {
                        performApply();
                        L.info("new ODB settings saved in preferences"); //$NON-NLS-1$
                    }
                }
            });
        }

        // Leaving depends only on isValid, whatever the answer was.
        return isValid();
    }

    /**
     * Check the initial value of the settings against the values configured for the page.
     *
     * @return true if the settings changed and false otherwise
     */
    private boolean checkChanges() {
        // When isLocal is false the method reports no change. Otherwise stored and entered values
        // are compared in the order host, port, user, password, ignoring case; the first mismatch
        // is logged and gives true.
        if (isLocal) {
            DynamicPreferencesService srv = ServiceUtils.getService(DynamicPreferencesService.class);
            if (srv == null) {
                L.error("graphDB is not configured!"); //$NON-NLS-1$
                return false;
            }
            String prefValue = srv.getString("general.networking.graphdb", "graphdb.host", null, null); //$NON-NLS-1$ //$NON-NLS-2$
            String selValue = hostFieldEditor.getStringValue();
            if (prefValue.equalsIgnoreCase(selValue)) {

                // The port defaults to 2424 when unset, so an unset port and 2424 in the field
                // count as unchanged.
                prefValue = srv.getString("general.networking.graphdb", "graphdb.port", "2424", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                selValue = portFieldEditor.getStringValue();

                if (prefValue.equalsIgnoreCase(selValue)) {
                    prefValue = srv.getString("general.networking.graphdb", "graphdb.username", //$NON-NLS-1$ //$NON-NLS-2$
                            null, null);
                    selValue = usrFieldEditor.getStringValue();
                    if (prefValue.equalsIgnoreCase(selValue)) {
                        prefValue = srv.getString("general.networking.graphdb", "graphdb.password", //$NON-NLS-1$ //$NON-NLS-2$
                                null, null);
                        // The stored password is encrypted, so it is decrypted before comparing it
                        // with the editor's plain text.
                        PasswordUtils pu = new PasswordUtils(new SecretKeySpec(PasswordUtils.KDBAES, "AES")); //$NON-NLS-1$
                        prefValue = pu.decrypt(prefValue);
                        selValue = passwFieldEditor.getStringValue();
                        if (prefValue.equalsIgnoreCase(selValue)) {
                            return false;
                        } else {
                            L.debug("password was changed"); //$NON-NLS-1$
                        }
                    } else {
                        L.debug("user was changed"); //$NON-NLS-1$
                    }
                } else {
                    L.debug("odb port was changed"); //$NON-NLS-1$
                }
            } else {
                L.debug("odb host was changed"); //$NON-NLS-1$
            }
            return true;
        }

        return false;
    }

    @Override
    public void init(IWorkbench workbench) {
        // nothing to initialize...
    }

    @Override
    protected String getGlobalPageID() {
        // null for global preference page
        return null;
    }

}
