package com.ez.reports.core.preferences.pages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Base for pages that edit two thresholds and three colors through one FieldEditorsPanel.
 */
public abstract class AbstractReportPreferencePage extends FieldEditorPreferencePage implements
    IWorkbenchPreferencePage {

    protected FieldEditorsPanel panel;

    protected abstract IPreferenceStore getSpecificPreferenceStore();

    @Override
    protected void createFieldEditors() {
        // panel must exist before setFieldsProperties and the addField calls, because both read
        // it.
        panel = new FieldEditorsPanel(getFieldEditorParent(), SWT.NONE, this);

        // Preference names are assigned before addField, so each editor is bound to its key when
        // the page loads values.
        setFieldsProperties();

        // add all controls after they are configured
        addField(panel.getSimpleLevel());
        addField(panel.getSimpleColor());
        addField(panel.getMediumLevel());
        addField(panel.getModerateColor());
        addField(panel.getComplexColor());
    }

    /**
     * This method is called after the field editors will be created The implementation of this method must
     * set all specific properties of field editors; this set of properties specifies also the name of
     * preference that will be changed according with the new values. The setting of properties is done using
     * {@link FieldEditorsPanel}'s instance
     */
    protected abstract void setFieldsProperties();

    public AbstractReportPreferencePage() {
        super(FieldEditorPreferencePage.GRID);
        setDescription("");
        // This is called from the constructor before subclass fields are initialized, so
        // implementations must not rely on instance state.
        setPreferenceStore(getSpecificPreferenceStore());
    }

    @Override
    protected void adjustGridLayout() {
        GridLayout gl = ((GridLayout) getFieldEditorParent().getLayout());
        // One column here, because the panel lays out its own four-column grid.
        gl.numColumns = 1;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // null makes the panel read the saved second threshold, so the third-band text matches the
        // stored values.
        panel.setComplexText(null);
    }

    @Override
    protected void performDefaults() {
        super.performDefaults();
        // The editor now holds the restored default, so that default is shown instead of the
        // stored value.
        panel.setComplexText(panel.getMediumLevel().getStringValue());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Forwarded so the panel revalidates the threshold pair and updates the third-band text.
        panel.propertyChange(event);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    @Override
    public void init(IWorkbench workbench) {}

}
