/*
 * Builds a preferences page with one checkbox and three whole-number settings, all kept in the
 * store from PreferencesUtils. The constructor chooses the grid style and binds that store. The
 * framework then calls createFieldEditors, which adds a blank spacer row, the checkbox and the
 * three integer editors in that order. The base page handles each registered editor: it loads the
 * value, validates input, restores defaults and saves on apply.
 */
package com.ez.analysis.mainframe.usage.preferences.pages;

import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.analysis.mainframe.usage.preferences.PreferencesUtils;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class IncludeUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

    private Composite parent;

    private IntegerFieldEditor includeLimit, programLimit, stmtTypeLimit;

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public IncludeUsagePreferencesPage()
    {
        super(FieldEditorPreferencePage.GRID);
        // Set here rather than in init so the store exists before the framework creates the
        // editors; init is left empty for that reason.
        setPreferenceStore(PreferencesUtils.getPreferenceStore());
    }

    @Override
    public void init(IWorkbench workbench)
    {
    }

    @Override
    protected void createFieldEditors()
    {
        parent = getFieldEditorParent();

        // Blank label spanning two columns, the width of one integer editor's label and text
        // field, giving an empty row at the top.
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText(""); //$NON-NLS-1$
        GridData lblDataSpace = new GridData(GridData.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);



        // whether variables defined in includes are displayed
        BooleanFieldEditor varResults = new BooleanFieldEditor("display defined var in include", //$NON-NLS-1$
                                                               Messages.getString(IncludeUsagePreferencesPage.class, "def.var.incl.label"), //$NON-NLS-1$
                                                               parent);
        // Added before the integer editors, so it sits above them in the grid; its key is stored
        // as a boolean.
        addField(varResults);
        
        
    	// The key string is what the store saves under, so changing it loses previously saved
    	// values.
    	includeLimit = new IntegerFieldEditor("IncludeUsageIncludeLimit", Messages.getString( //$NON-NLS-1$
    								IncludeUsagePreferencesPage.class, "include.limit.label"), parent); //$NON-NLS-1$
        // Rejects negatives such as -5, non-numeric text, and anything past int range such as
        // 2147483648; 0 and 2147483647 are accepted.
        includeLimit.setValidRange(0, Integer.MAX_VALUE);
        // The message is fetched again for each editor with the same key and the upper bound as
        // its argument, so all three editors show the same text.
        includeLimit.setErrorMessage(Messages.getString(IncludeUsagePreferencesPage.class,
     												"generic.integer.limit.error.message", new Object[]{Integer.MAX_VALUE}  ));
        addField(includeLimit);

        // Same range and message pattern as the previous editor, under its own key.
        programLimit = new IntegerFieldEditor("IncludeUsageProgramLimit", Messages.getString( //$NON-NLS-1$
								IncludeUsagePreferencesPage.class, "program.limit.label"), parent); //$NON-NLS-1$
        programLimit.setValidRange(0, Integer.MAX_VALUE);
        programLimit.setErrorMessage(Messages.getString(IncludeUsagePreferencesPage.class,
										"generic.integer.limit.error.message", new Object[]{Integer.MAX_VALUE}  )); 
        addField(programLimit);

        stmtTypeLimit = new IntegerFieldEditor("IncludeUsageStmtTypeLimit", Messages.getString( //$NON-NLS-1$
								IncludeUsagePreferencesPage.class, "stmttype.limit.label"), parent); //$NON-NLS-1$
        stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
        stmtTypeLimit.setErrorMessage(Messages.getString(IncludeUsagePreferencesPage.class,
												"generic.integer.limit.error.message", new Object[]{Integer.MAX_VALUE}  )); 
        // Last editor added, so it is the bottom row of the page.
        addField(stmtTypeLimit);
    }
}
