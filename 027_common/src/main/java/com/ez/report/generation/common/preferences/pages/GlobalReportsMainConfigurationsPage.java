/*
 * Builds the preference page for the report cover details (owner, organization, role and header
 * image file) plus a checkbox that activates the report view, all kept in a persistent store with
 * scope "server". One key, focus and mouse listener is shared by every text field, and each event
 * runs validatePage, which checks only the header image path and shows or clears the page error.
 * Subclasses extend the page through createOtherConfigSection, getGlobalPageID and disableContent;
 * the local page uses these to add links to child pages and to enable the cover fields only when
 * overriding is allowed.
 */
package com.ez.report.generation.common.preferences.pages;

import com.ez.common.ui.preferences.pages.EZFieldEditorPreferencePage;
import com.ez.common.ui.swt.Controls;
import com.ez.eclient.preferences.ui.PersistentPreferencesStoreAdapter;
import com.ez.report.generation.common.configuration.ReportConfigurations;
import com.ez.report.generation.common.ui.internal.Messages;

import java.io.File;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Preference page for the global report settings: the cover page details and the activation of the report view.
 * 
 */

public class GlobalReportsMainConfigurationsPage extends EZFieldEditorPreferencePage {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleVendor\n5737-B16\n\ufffd\ufffd Copyright ExampleVendor Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleVendor Inc.\n\n"; //$NON-NLS-1$
    /**
     * Package-visible so the local page can return it from getGlobalPageID.
     */
    static final String GLOBAL_REPORTS_PAGEID = "com.ez.reports.globalConfigurationsPage";

    /**
     * Reused for the owner, organization and role editors in turn, so after createCoverPageSection
     * it holds only the role editor.
     */
    private StringFieldEditor fed;
    /**
     * Read by validatePage, so validation needs createCoverPageSection to have run first.
     */
    protected FileFieldEditor ffe;
    /**
     * Serves both as the file dialog filter and as the list validatePage matches against, in the
     * "*.ext" form.
     */
    private static final String[] EXTENSIONS = ReportConfigurations.LOGO_EXT;

    /** the parent composite of the cover page preferences. */
    protected Composite globalPrefParent = null;

    /** the boolean field editor for activating the report view */
    BooleanFieldEditor activateView;

    public GlobalReportsMainConfigurationsPage() {
        super(FLAT);
        // The local subclass calls setPreferenceStore again after this constructor and replaces
        // this store with one of scope "local".
        globalStore = new PersistentPreferencesStoreAdapter("analyses.reports", "server", true); //$NON-NLS-1$ //$NON-NLS-2$

        setPreferenceStore(globalStore);
    }

    /**
     * The casts require the parent to already carry GridData and a GridLayout. The cover section
     * is built before the subclass section, so its fields come first on the page.
     */
    protected void createMainFieldEditors(Composite parent) {
        ((GridData) parent.getLayoutData()).verticalIndent = -1;
        ((GridLayout) parent.getLayout()).marginLeft = -5;
        createCoverPageSection(parent);
        createOtherConfigSection(parent);
    }

    /**
     * Empty hook; the local page adds a separator and links to child preference pages here.
     */
    protected void createOtherConfigSection(Composite parent) {
    };

    /**
     * The composite spans three columns. Each text field spans two of them beside its label, so
     * label and text fill one row.
     */
    private void createCoverPageSection(Composite p) {
        globalPrefParent = new Composite(p, SWT.NONE);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 3;
        data.horizontalIndent = -5;
        data.verticalIndent = -9;
        globalPrefParent.setLayoutData(data);

        // One instance of each listener is shared by all four text controls, so editing, focusing
        // or clicking any field revalidates the image path.
        KeyValidator kv = new KeyValidator();
        FocusValidator fv = new FocusValidator();
        MouseValidator mv = new MouseValidator();

        fed = new StringFieldEditor("reports.owner", //$NON-NLS-1$
                Messages.getString(GlobalReportsMainConfigurationsPage.class, "owner.preference"), globalPrefParent); //$NON-NLS-1$
        addField(fed);

        Text txtControl = fed.getTextControl(globalPrefParent);
        txtControl.addFocusListener(fv);
        txtControl.addKeyListener(kv);
        txtControl.addMouseListener(mv);

        data = new GridData(GridData.FILL, GridData.CENTER, true, false);
        data.horizontalSpan = 2;
        txtControl.setLayoutData(data);

        fed = new StringFieldEditor("reports.organization", //$NON-NLS-1$
                Messages.getString(GlobalReportsMainConfigurationsPage.class, "organization.preference"), globalPrefParent); //$NON-NLS-1$
        addField(fed);

        txtControl = fed.getTextControl(globalPrefParent);
        txtControl.addFocusListener(fv);
        txtControl.addKeyListener(kv);
        txtControl.addMouseListener(mv);

        data = new GridData(GridData.FILL, GridData.CENTER, true, false);
        data.horizontalSpan = 2;
        txtControl.setLayoutData(data);

        fed = new StringFieldEditor("reports.organizationRole", //$NON-NLS-1$
                Messages.getString(GlobalReportsMainConfigurationsPage.class, "role.preference"), globalPrefParent); //$NON-NLS-1$
        addField(fed);

        txtControl = fed.getTextControl(globalPrefParent);
        txtControl.addFocusListener(fv);
        txtControl.addKeyListener(kv);
        txtControl.addMouseListener(mv);

        data = new GridData(GridData.FILL, GridData.CENTER, true, false);
        data.horizontalSpan = 2;
        txtControl.setLayoutData(data);

        ffe = new FileFieldEditor("reports.reportImageHeader", //$NON-NLS-1$
                Messages.getString(GlobalReportsMainConfigurationsPage.class, "imageheader.preference"), true, //$NON-NLS-1$
                StringFieldEditor.VALIDATE_ON_KEY_STROKE, globalPrefParent);
        addField(ffe);
        // Allowing an empty value lets the header image be cleared; validatePage reads this same
        // flag.
        ffe.setEmptyStringAllowed(true);
        ffe.setFileExtensions(EXTENSIONS);
        ffe.getTextControl(globalPrefParent).addFocusListener(fv);
        ffe.getTextControl(globalPrefParent).addKeyListener(kv);
        ffe.getTextControl(globalPrefParent).addMouseListener(mv);
        // validatePage shows this single message for every kind of bad path.
        ffe.setErrorMessage(
                Messages.getString(GlobalReportsMainConfigurationsPage.class, "imageheader.error")); //$NON-NLS-1$

        // separator
        Label lblSeparator = new Label(globalPrefParent, SWT.SEPARATOR | SWT.HORIZONTAL);
        data = new GridData(GridData.FILL, GridData.CENTER, true, false);
        data.horizontalSpan = 3;
        data.verticalIndent = 5;
        lblSeparator.setLayoutData(data);

        activateView = new BooleanFieldEditor("reports.activateView", //$NON-NLS-1$
                Messages.getString(GlobalReportsMainConfigurationsPage.class, "activateView.preference"), //$NON-NLS-1$
                globalPrefParent);
        // The checkbox's description control is stretched over all three columns of the composite.
        data = new GridData(GridData.FILL, GridData.CENTER, true, false);
        data.horizontalSpan = 3;
        activateView.getDescriptionControl(globalPrefParent).setLayoutData(data);

        // The layout is set after all editors are created. It uses three columns to match the
        // label-plus-two-column rows above.
        GridLayout lay = new GridLayout(3, false);
        lay.marginBottom = 5;
        globalPrefParent.setLayout(lay);
        // Added last, so it loads and stores after the text and file fields.
        addField(activateView);
    }

    /**
     * Overridden with no body, so the layouts set in createCoverPageSection are not adjusted
     * through this method.
     */
    protected void adjustGridLayout() {
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    /**
     * Turns off every control under globalPrefParent. The local page overrides this to depend on
     * whether overriding is allowed.
     */
    protected void disableContent() {
        Controls.setEnabled(globalPrefParent, false);
    }

    /**
     * Checks the header image path. A null value counts as empty, and an empty value passes while
     * empty strings are allowed. A non-empty path must name an existing regular file whose
     * extension is in EXTENSIONS. Otherwise the editor's error message is shown on the page.
     */
    private void validatePage() {

        String msg = null;

        String path = ffe.getStringValue();
        if (path != null) {
            path = path.trim();
        } else {
            path = ""; //$NON-NLS-1$
        }
        boolean found;
        if (path.length() == 0) {
            if (!ffe.isEmptyStringAllowed()) {
                msg = ffe.getErrorMessage();

            }
        } else {
            File file = new File(path);
            if (file.isFile()) {
                // a file without extension matches none of the allowed extensions
                int dot = path.lastIndexOf('.');
                // Takes the text from the last dot, lowercases it and adds a "*" prefix. For
                // example, "C:\img\Logo.PNG" gives "*.png", which passes only if EXTENSIONS holds
                // that entry in any letter case.
                String ext = dot < 0 ? "" : "*".concat(path.substring(dot).toLowerCase()); //$NON-NLS-1$ //$NON-NLS-2$
                found = false;
                for (int i = 0; i < EXTENSIONS.length; i++) {
                    if (ext.equalsIgnoreCase(EXTENSIONS[i])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    msg = ffe.getErrorMessage();
                }

            } else {
                // Reached when the path is missing or names a directory.
                msg = ffe.getErrorMessage();

            }
        }

        if (msg != null) {
            setErrorMessage(msg);
        } else {
            // Clears any earlier error once the path is valid again, so a corrected value removes
            // the message.
            setErrorMessage(null);
        }

    }

    /**
     * Returns null here; the local page returns GLOBAL_REPORTS_PAGEID.
     */
    protected String getGlobalPageID() {
        return null;
    }

    /**
     * Validates on both key press and release. The press arrives before the character is applied,
     * so the release is the event that sees the edited text.
     */
    class KeyValidator implements KeyListener {

        @Override
        public void keyPressed(KeyEvent e) {
            validatePage();
        }

        @Override
        public void keyReleased(KeyEvent e) {
            validatePage();
        }
    }

    /**
     * Every click, including a double click, revalidates the image path.
     */
    class MouseValidator implements MouseListener {

        @Override
        public void mouseDoubleClick(MouseEvent e) {
            validatePage();
        }

        @Override
        public void mouseDown(MouseEvent e) {
            validatePage();
        }

        @Override
        public void mouseUp(MouseEvent e) {
            validatePage();
        }

    }

    /**
     * Validates when a field gains or loses focus, so leaving a field after a paste also rechecks
     * the path.
     */
    class FocusValidator implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
            validatePage();
        }

        @Override
        public void focusLost(FocusEvent e) {
            validatePage();
        }

    }
}
