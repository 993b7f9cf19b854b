/*
 * Builds the general preferences page: a description, a blank spacer row and one checkbox stored
 * under "limit query results" in the store from PreferencesUtils. The constructor sets the grid
 * style, the store and the description text. createFieldEditors adds the spacer, registers the
 * checkbox, then adds a small top indent to the checkbox's control. The base page loads, resets
 * and saves the boolean through the store.
 */
package com.ez.analysis.mainframe.usage.preferences.pages;

import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.analysis.mainframe.usage.preferences.PreferencesUtils;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class MainframeUsageGeneralPreferencesPage extends
		FieldEditorPreferencePage implements
    IWorkbenchPreferencePage
{
    private Composite parent;
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";    
    public MainframeUsageGeneralPreferencesPage()
    {
        super(FieldEditorPreferencePage.GRID);
        setPreferenceStore(PreferencesUtils.getPreferenceStore());
        // The description is set in the constructor, before the page contents are built, so it
        // appears at the top of the page.
        setDescription(Messages.getString(MainframeUsageGeneralPreferencesPage.class,"page.description")); //$NON-NLS-1$
    }
    
    @Override
    public void init(IWorkbench workbench)
    {
    }
    
    @Override
    protected void createFieldEditors()
    {
        parent = getFieldEditorParent();
        
        // Blank label spanning two columns, making an empty row under the description.
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText(""); //$NON-NLS-1$
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan=2;
        lblSpace.setLayoutData(lblDataSpace);
        
        // The key contains spaces; it is used as is in the store, and changing it loses the saved
        // value.
        BooleanFieldEditor limitResults = new BooleanFieldEditor(
                "limit query results", //$NON-NLS-1$
                Messages.getString(MainframeUsageGeneralPreferencesPage.class,"limit.results.label"), //$NON-NLS-1$
                parent);
        addField(limitResults);
        // The description control's existing GridData is fetched and changed in place, so settings
        // the editor already gave it are kept.
        lblDataSpace = (GridData)limitResults.getDescriptionControl(parent).getLayoutData();
        // Adds 5 pixels above the checkbox to separate it from the spacer row.
        lblDataSpace.verticalIndent = 5;
        limitResults.getDescriptionControl(parent).setLayoutData(lblDataSpace);
    }
}
