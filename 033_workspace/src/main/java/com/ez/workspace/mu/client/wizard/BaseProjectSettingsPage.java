/*
 * Wizard page that collects a project name, lets the user choose between a local and a shared
 * project, and derives the full name and the location from those choices. createControl builds the
 * widgets and registers the page as the listener for the name field, both radios, the
 * default-location check box and the preferences link. handleEvent sends each event to the
 * matching update, stores the outcome in valideStatus and shows it on the status line. A local
 * project keeps the plain name, while a shared one becomes the default server host, an underscore
 * and the name. canContinue checks the name and the server settings and reports whether the wizard
 * may go on; getProjectName and getLocationPath return the resulting name and path.
 */
package com.ez.workspace.mu.client.wizard;

import com.ez.internal.utils.Utils;
import com.ez.workspace.ui.internal.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base wizard page for the project name, location and share settings.
 */
public abstract class BaseProjectSettingsPage
        extends WizardPage
        implements Listener {

    /**
     * Licensing page.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    private static Logger L = LoggerFactory.getLogger(BaseProjectSettingsPage.class);
    /**
     * Holds the last status computed by handleEvent or updateFromPrjNameField; handleEvent resets
     * it to OK at the start of every event.
     */
    protected IStatus valideStatus;
    /**
     * Returned by getProjectName while the full-name field has not been created yet.
     */
    private String initialProjectFieldValue;
    /**
     * This is the parent folder that project names are appended to. It starts as the workspace
     * location followed by Utils.SYSTEM_FILE_SEPARATOR_PROPERTY and is replaced only by the Browse
     * dialog, which also ends it with that separator.
     */
    private String projPath = getWorkspaceDefaultPath().concat(Utils.SYSTEM_FILE_SEPARATOR_PROPERTY);
    /**
     * Read-only field showing the name the project will get: the plain name for a local project,
     * or prefix, underscore and name for a shared one.
     */
    Text projectFullNameField;
    protected Button localProj;
    Label locationProj;
    protected Button sharedProj;
    Button defaultLocation;
    Button browseBttn;
    Group localSettingGroup;
    protected Text locationText;
    protected Link link_worksp;
    protected String REQUIRE_PROJECT_MESSAGE = Messages.getString(BaseProjectSettingsPage.class, "require.projName");

    private static final int SIZING_TEXT_FIELD_WIDTH = 250;
    private boolean isPageComplete = true;
    protected String defaultPageDescription = Messages.getString(BaseProjectSettingsPage.class, "page.description");
    /**
     * Host names taken from the configured server ports; the list is refreshed each time the
     * shared radio is selected and on each canContinue call.
     */
    List<String> srvList = new ArrayList<String>();

    /**
     * The project prefix field
     */
    private Text projectPrefixField;
    /**
     * This is the only editable name field; the prefix and full-name fields are derived from it.
     */
    protected Text projectNameField;

    /**
     * Creates a new project creation wizard page.
     *
     * @param pageName the name of this page
     */
    protected BaseProjectSettingsPage(final String pageName) {
        super(pageName);

        setTitle(Messages.getString(BaseProjectSettingsPage.class, "page.title")); //$NON-NLS-1$
        setDescription(defaultPageDescription);
        // The page starts incomplete; this call goes through the overridden setPageComplete, which
        // updates buttons only when the page is showing.
        setPageComplete(false);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NULL);
        composite.setFont(parent.getFont());
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // All controls live in the name group, and setControl must receive the composite for the
        // wizard to show the page.
        createProjectNameGroup(composite);
        setControl(composite);
    }

    /**
     * Creates the project name specification controls.
     *
     * @param parent the parent composite
     */
    protected final void createProjectNameGroup(final Composite parent) {
        final Composite projectGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // The group has two columns, with each label to the left of its field; wide rows such as
        // the radios, the spacers and the local settings group span both columns.
        layout.numColumns = 2;
        projectGroup.setLayout(layout);
        projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        final Label projectPrefix = new Label(projectGroup, SWT.NONE);
        projectPrefix.setText(Messages.getString(BaseProjectSettingsPage.class, "projPrefix.label"));
        projectPrefix.setFont(parent.getFont());
        projectPrefixField = new Text(projectGroup, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        projectPrefixField.setLayoutData(data);
        projectPrefixField.setFont(parent.getFont());
        // The prefix is filled in by handleEvent from the default server host, so the user cannot
        // edit it.
        projectPrefixField.setEditable(false);
        projectPrefixField.setEnabled(false);

        final Label pName = new Label(projectGroup, SWT.NONE);
        pName.setText(Messages.getString(BaseProjectSettingsPage.class, "pName.label"));
        pName.setFont(parent.getFont());
        projectNameField = new Text(projectGroup, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        projectNameField.setLayoutData(data);
        projectNameField.setFont(parent.getFont());
        // Key and mouse releases both go to handleEvent, which recomputes the full name, the
        // location and the status after each change.
        projectNameField.addListener(SWT.KeyUp, this);
        projectNameField.addListener(SWT.MouseUp, this);

        final Label projectLabel = new Label(projectGroup, SWT.NONE);
        projectLabel.setText(Messages.getString(BaseProjectSettingsPage.class, "fullName.label")); //$NON-NLS-1$
        projectLabel.setFont(parent.getFont());
        projectFullNameField = new Text(projectGroup, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        projectFullNameField.setLayoutData(data);
        projectFullNameField.setFont(parent.getFont());
        projectFullNameField.setEditable(false);
        projectFullNameField.setEnabled(false);

        emptyLabel(projectGroup);

        localProj = new Button(projectGroup, SWT.RADIO);
        localProj.addListener(SWT.Selection, this);
        // Local is the initial choice, which matches the plain-name rule updateFromPrjNameField
        // applies while localProj is selected.
        localProj.setSelection(true);
        localProj.setText(Messages.getString(BaseProjectSettingsPage.class, "localProj.label"));

        localSettingGroup = new Group(projectGroup, SWT.NONE);
        localSettingGroup.setFont(projectGroup.getFont());
        localSettingGroup.setText(Messages.getString(BaseProjectSettingsPage.class, "localSettGrp.text"));
        GridLayout layoutgr = new GridLayout();
        layoutgr.horizontalSpacing = 20;
        layoutgr.numColumns = 3;
        layoutgr.marginBottom = 10;
        layoutgr.marginRight = 10;
        localSettingGroup.setLayout(layoutgr);
        GridData dat = new GridData();
        dat.horizontalAlignment = GridData.FILL;
        dat.horizontalSpan = 2;
        dat.grabExcessVerticalSpace = true;
        localSettingGroup.setLayoutData(dat);

        // While default location is checked, Browse and the location text stay disabled;
        // unchecking it enables them through handleEvent.
        defaultLocation = new Button(localSettingGroup, SWT.CHECK);
        defaultLocation.addListener(SWT.Selection, this);
        defaultLocation.setSelection(true);
        defaultLocation.setText(Messages.getString(BaseProjectSettingsPage.class, "defLoc.text"));
        GridData datt = new GridData(GridData.FILL_HORIZONTAL);
        datt.horizontalSpan = 3;
        defaultLocation.setLayoutData(datt);

        locationProj = new Label(localSettingGroup, SWT.NONE);
        locationProj.setText(Messages.getString(BaseProjectSettingsPage.class, "location.label"));

        locationProj.setEnabled(false);
        locationText = new Text(localSettingGroup, SWT.BORDER);
        locationText.setFont(parent.getFont());
        // The field shows projPath alone until a name is typed.
        locationText.setText(projPath);
        locationText.setEnabled(false);
        locationText.setEditable(false);
        GridData datta = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        locationText.setLayoutData(datta);

        browseBttn = new Button(localSettingGroup, SWT.NONE);
        browseBttn.setText(Messages.getString(BaseProjectSettingsPage.class, "browsebtn.label"));
        browseBttn.setEnabled(false);
        // Browse replaces projPath with the chosen folder plus the separator, then shows that
        // folder with the current full name appended. Cancelling gives a null result and leaves
        // everything unchanged.
        browseBttn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // default dialog to open when user click Browse
                DirectoryDialog dd = new DirectoryDialog(parent.getShell());
                dd.setFilterPath(locationText.getText());// default path is Workspace location

                // show the dialog
                String rez = dd.open();
                if ((rez != null)) {
                    projPath = dd.getFilterPath().concat(Utils.SYSTEM_FILE_SEPARATOR_PROPERTY);
                    if ((projPath != null) && (projPath.length() != 0)) {
                        locationText.setText(projPath.concat(projectFullNameField.getText().trim()));
                    }
                }
            }
        });

        emptyLabel(projectGroup);

        serverSettings(projectGroup);
    }

    /**
     * Adds a blank label spanning both columns of the two-column group, used as a spacer between
     * the sections.
     */
    private void emptyLabel(final Composite parent) {
        final Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText(""); //$NON-NLS-1$
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);
    }

    /**
     * The server settings group
     */
    private void serverSettings(Composite parent) {
        // The shared and local radios have the same parent, so SWT keeps them mutually exclusive
        // and sends selection events to both when the choice changes.
        sharedProj = new Button(parent, SWT.RADIO);
        sharedProj.addListener(SWT.Selection, this);
        setSharedText();
        GridData dat = new GridData();
        dat.horizontalAlignment = GridData.FILL;
        dat.horizontalSpan = 2;
        sharedProj.setLayoutData(dat);

        link_worksp = new Link(parent, SWT.NULL);
        // The preferences link stays disabled until the shared radio is selected.
        link_worksp.setEnabled(false);
        link_worksp.setText(Messages.getString(BaseProjectSettingsPage.class, "workspConfig.link")); //$NON-NLS-1$
        link_worksp.addListener(SWT.Selection, this);

        dat = new GridData();
        dat.horizontalAlignment = GridData.FILL;
        dat.horizontalSpan = 2;
        link_worksp.setLayoutData(dat);
    }

    /**
     * Sets the server name.
     */
    private void setSharedText() {
        // An empty default host gives the no-server label; otherwise the host is passed as the
        // message parameter of the with-server label.
        String def = com.ez.workspace.mu.client.Utils.getDefaultServerHost();
        String sharedText =
                def.equals("") ? Messages.getString(BaseProjectSettingsPage.class, "sharedServer.noServer.label")
                : Messages.getString(BaseProjectSettingsPage.class, "sharedServer.withServer.label", new String[] {def});

        sharedProj.setText(sharedText);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.DialogPage#setPageComplete(boolean)
     */
    @Override
    public void setPageComplete(final boolean complete) {
        // Stores the flag and asks the container to refresh its buttons only when this page is the
        // one showing.
        this.isPageComplete = complete;
        if (isCurrentPage()) {
            getContainer().updateButtons();
        }
    }

    /**
     * Returns the current project full name, or the initial value if the name field is not created yet.
     * @return the project name
     */
    public String getProjectName() {
        if (projectFullNameField == null) {
            return initialProjectFieldValue;
        }

        return getProjectNameFieldValue();
    }

    /**
     * Returns the value of the project name field with leading and trailing spaces removed.
     * @return the project name in the field
     */
    private String getProjectNameFieldValue() {
        if (projectFullNameField == null) {
            return ""; //$NON-NLS-1$
        }

        return projectFullNameField.getText().trim();
    }

    /**
     * Returns the location path of a local project, or {@code null} if the project is not local.
     * @return the project location path
     */
    public IPath getLocationPath() {
        IPath absPath = null;

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        IPath filePath = root.getLocation();

        // projPath ends with the separator, so both sides are compared after their trailing
        // separators are removed.
        IPath path = new Path(projPath);

        if (localProj.getSelection()) {
            // If projPath is the workspace location itself, the workspace root path is returned
            // without the project name. Otherwise the full name is appended, so projPath /data/
            // and full name demo give /data/demo.
            if (path.removeTrailingSeparator().equals(filePath.removeTrailingSeparator())) {
                absPath = filePath;
            } else {
                path = new Path(projPath.concat(projectFullNameField.getText().trim()));
                absPath = path;
            }

            L.debug("path={}; filePath={}; projPath={}", new Object[] {path, filePath, projPath});
        } else {
            L.debug("no path");
        }
        return absPath;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Focus goes to the name field, and an empty name shows the required-name error as
            // soon as the page appears.
            projectNameField.setFocus();
            if (projectNameField.getText().equals("")) { //$NON-NLS-1$
                setErrorMessage(REQUIRE_PROJECT_MESSAGE);
            }
        }
    }

    public void handleEvent(final Event event) {
        // Each event starts from an OK status with an empty message, which applyToStatusLine turns
        // into no message at all; the branches below may replace it.
        IStatus status = new Status(IStatus.OK, "com.ez.workspace", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
        valideStatus = status;

        if (event.widget == projectNameField) {
            updateFromPrjNameField();
        }
        // Because the deselected radio also gets an event, this branch runs when switching to
        // shared as well. It clears the prefix and shows the plain name; with local deselected, it
        // disables every location control.
        if (event.widget == localProj) {

            projectPrefixField.setText(""); //$NON-NLS-1$
            projectFullNameField.setText(projectNameField.getText());
            locationText.setText(projPath.concat(projectFullNameField.getText().trim()));

            if (localProj.getSelection()) {
                defaultLocation.setEnabled(true);
            }
            else {
                defaultLocation.setEnabled(false);

                browseBttn.setEnabled(false);
                locationText.setEnabled(false);
                locationProj.setEnabled(false);
            }

        }
        if (event.widget == defaultLocation) {
            // With default location on, the location controls stay disabled and projPath is used
            // as it is; turning it off lets the user browse.
            if (defaultLocation.getSelection()) {
                browseBttn.setEnabled(false);
                locationText.setEnabled(false);
                locationProj.setEnabled(false);

            } else {

                browseBttn.setEnabled(true);
                locationText.setEnabled(true);
                locationProj.setEnabled(true);

            }

        }
        if (event.widget == sharedProj) {

            // Selecting shared checks that at least one server port is configured, and none gives
            // an error status. The prefix and full name are still filled in, so default host srv
            // and name demo give srv_demo.
            if (sharedProj.getSelection()) {
                srvList = getExistingServers();
                if (srvList.size() == 0) {
                    status = new Status(IStatus.ERROR, "com.ez.workspace", 0,
                            Messages.getString(BaseProjectSettingsPage.class, "noFile.err"), null);
                    valideStatus = status;
                }

                String def = com.ez.workspace.mu.client.Utils.getDefaultServerHost();
                // A null host becomes an empty prefix, so the full name then reads as an
                // underscore followed by the name.
                if (def == null) {
                    def = "";
                }
                projectPrefixField.setText(def);
                projectFullNameField.setText(projectPrefixField.getText() + "_" + projectNameField.getText());
                locationText.setText(projPath.concat(projectNameField.getText().trim()));
                link_worksp.setEnabled(true);
            } else {
                link_worksp.setEnabled(false);
            }
        }
        if (event.widget == link_worksp) {

            // Opens the workspace preference page; only OK refreshes the prefix, the full name,
            // the status and the shared radio label from the default host as it now stands.
            PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(link_worksp.getShell(),
                    "ezsource4sapclient.preferences.SettingsPage", null, null);

            int res = dialog.open();
            if (res == Window.OK) {

                status = new Status(IStatus.OK, "com.ez.workspace", IStatus.OK, defaultPageDescription, null);

                String def = com.ez.workspace.mu.client.Utils.getDefaultServerHost();
                if (def == null) {
                    def = "";
                }
                projectPrefixField.setText(def);
                projectFullNameField.setText(projectPrefixField.getText() + "_" + projectNameField.getText());
                valideStatus = status;

                setSharedText();
            }

        }
        // The status from whichever branch ran last is shown, because later branches overwrite
        // earlier ones within the same event.
        applyToStatusLine(valideStatus);

        // The buttons are refreshed after every event so the wizard re-reads whether the page is
        // complete.
        getWizard().getContainer().updateButtons();

    }

    /**
     * Uptades text using the project name field.
     */
    protected void updateFromPrjNameField() {

        if (localProj.getSelection()) { //  value project name to full name field for local projects.
            projectFullNameField.setText(projectNameField.getText());
        } else {
            // For a shared project the full name is prefix, underscore and name, so srv and demo
            // give srv_demo.
            projectFullNameField.setText(projectPrefixField.getText() + "_" + projectNameField.getText());
        }

        if (localProj.getSelection()) {
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

            // path is used only in the debug message; the location shown is built from projPath.
            String path = getWorkspaceDefaultPath().concat(Utils.SYSTEM_FILE_SEPARATOR_PROPERTY);
            locationText.setText(projPath.concat(projectFullNameField.getText().trim()));
            L.debug("name: {} root:{} path: {}", new Object[] {projectFullNameField.getText().trim(), root.getFullPath(), path});
        }

        // An empty name sets an error status, while any other text restores the default
        // description as an OK message.
        if (projectNameField.getText().length() == 0) {
            IStatus status =
                    new Status(IStatus.ERROR, "com.ez.workspace", 0, REQUIRE_PROJECT_MESSAGE, null);
            valideStatus = status;
        }

        else {
            IStatus status = new Status(IStatus.OK, "com.ez.workspace", IStatus.OK, defaultPageDescription, null);
            valideStatus = status;

        }

    }

    /**
     * Apply the status to the status line of the dialog page.
     */
    protected void applyToStatusLine(final IStatus status) {
        String message = status.getMessage();
        // An empty message becomes null, so the message area is cleared instead of showing a blank
        // line.
        if (message.length() == 0) {
            message = null;
        }
        // OK, WARNING and INFO clear the error and show the message with the matching type; ERROR
        // and any other severity show it as the error message.
        switch (status.getSeverity()) {
            case IStatus.OK:
                setErrorMessage(null);
                setMessage(message);
                break;
            case IStatus.WARNING:
                setErrorMessage(null);
                setMessage(message, WizardPage.WARNING);
                break;
            case IStatus.INFO:
                setErrorMessage(null);
                setMessage(message, WizardPage.INFORMATION);
                break;
            default:
                setErrorMessage(message);
                setMessage(null);
        }
    }

    /**
     * Returns whether the data entered is valid.
     */
    protected boolean canContinue() {

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        boolean exist = false;
        boolean canFlip = false;
        IProject[] prjs = workspace.getRoot().getProjects();

        //Project name can not be empty
        if (projectNameField.getText().length() == 0) {
            // First check: an empty name fails at once.
            setErrorMessage(REQUIRE_PROJECT_MESSAGE);
            canFlip = false;
        }

        else if (prjs.length != 0) {
            //Project name can not be in use

            exist = false;
            canFlip = true;
            // Second check: the full name must not match an existing workspace project, ignoring
            // case, so an existing Demo blocks demo; the loop stops at the first match.
            for (int i = 0; !exist && (i < prjs.length); i++) {
                IProject proj = prjs[i];
                if (proj.getName().equalsIgnoreCase(projectFullNameField.getText())) {
                    exist = true;
                    canFlip = false;
                    setErrorMessage(Messages.getString(BaseProjectSettingsPage.class, "invalid.projName"));
                }
            }
        } else {
            canFlip = true;
        }

        // Third check, for shared projects only: it needs at least one configured server, a
        // non-empty unused name and a non-empty default host. The value set here replaces the
        // result of the first two checks.
        if (sharedProj.getSelection()) {
            String def = com.ez.workspace.mu.client.Utils.getDefaultServerHost();
            srvList = getExistingServers();
            if (srvList.size() == 0) {
                canFlip = false;
                setErrorMessage(Messages.getString(BaseProjectSettingsPage.class, "noFile.err"));
            } else if (((projectNameField.getText().length() == 0)) || exist) {
                // Name errors were already reported above, so only the flag is cleared here.
                canFlip = false;
            }

            else {

                if (def.equals("")) { // Server must be set
                    canFlip = false;
                    setErrorMessage(Messages.getString(BaseProjectSettingsPage.class, "noServer.label"));

                } else {
                    canFlip = true;
                }
            }

        }

        return canFlip;
    }

    /**
     * Returns the default Workspace path.
     * @return the workspace path
     */
    private String getWorkspaceDefaultPath() {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        IPath filePath = root.getLocation();
        // The location is converted through File to get the platform's absolute path form of the
        // workspace folder.
        File file = filePath.toFile();
        return file.getAbsolutePath();
    }

    /**
     * Returns the list of the configured servers hosts(name).
     * @return the server list.
     */
    private List getExistingServers() {
        // Host names are the keys of the configured port map, so an empty map gives an empty list,
        // which handleEvent and canContinue treat as no server configured.
        Map<String, Integer> serverPorts = com.ez.workspace.mu.client.Utils.getServerPorts();
        return new ArrayList(serverPorts.keySet());
    }
}
