package com.ez.report.generation.common.preferences.pages;

import com.ez.common.ui.preferences.PreferencesUtil;
import com.ez.common.ui.swt.Controls;
import com.ez.eclient.preferences.ui.PersistentPreferencesStoreAdapter;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * this class provides the local page for the reports preferences. Besides the cover page preferences, it shows links to
 * the preference pages contributed as children of this page.
 * 
 */
public class LocalReportsMainConfigurationsPage extends GlobalReportsMainConfigurationsPage {

    /** the parent composite of the additional preferences pages */
    private Composite otherPrefParent = null;

    /** the report preference page id */
    public static final String REPORTS_LOCAL_MAINPAGE_ID = "com.ez.reports.mainpage"; //$NON-NLS-1$

    /**
     * constructs a new report preference page, this receives the preference store for reading the values and the local
     * parameter is set
     */
    public LocalReportsMainConfigurationsPage() {
        // The superclass constructor has already set globalStore to the server store. Only the
        // page store is swapped for the "local" scope, so globalStore still reads the server
        // values.
        isLocal = true;
        setPreferenceStore(
                new PersistentPreferencesStoreAdapter("analyses.reports", "local", false)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Builds a two-column area under the cover page. The separator and links appear only when
     * child pages are registered under REPORTS_LOCAL_MAINPAGE_ID; a null or empty map leaves the
     * area empty.
     */
    @Override
    protected void createOtherConfigSection(Composite p) {
        otherPrefParent = new Composite(p, SWT.NONE);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 3;
        data.horizontalIndent = -5;
        data.verticalIndent = -9;
        otherPrefParent.setLayoutData(data);
        GridLayout lay = new GridLayout(2, false);
        lay.marginBottom = 5;
        otherPrefParent.setLayout(lay);

        Map<String, IConfigurationElement> toAdd = PreferencesUtil.getChildrenPages(REPORTS_LOCAL_MAINPAGE_ID);
        if (toAdd != null && !toAdd.isEmpty()) {
            // separator
            Label lblSeparator = new Label(otherPrefParent, SWT.SEPARATOR | SWT.HORIZONTAL);
            data = new GridData(GridData.FILL, GridData.CENTER, true, false);
            data.horizontalSpan = 2;
            lblSeparator.setLayoutData(data);
            PreferencesUtil.addLinksToPages(toAdd, otherPrefParent);
        }
    }

    /**
     * Links this local page to its global counterpart.
     */
    @Override
    protected String getGlobalPageID() {
        return GLOBAL_REPORTS_PAGEID;
    }

    @Override
    protected void disableContent() {
        // The cover page fields are editable only when overwriting is allowed and the main switch
        // is on. The links to child pages always stay enabled.
        boolean enabled = overwriteAllowed() && mainAreaSwitch.getBooleanValue();
        Controls.setEnabled(globalPrefParent, enabled);
        Controls.setEnabled(otherPrefParent, true);
    }
}
