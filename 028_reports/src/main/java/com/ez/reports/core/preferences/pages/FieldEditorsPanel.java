package com.ez.reports.core.preferences.pages;

import com.ez.reports.ezclient.common.internal.Messages;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Holds the threshold and color editors. It enforces first threshold < second and shows the third
 * band as ">" plus the second threshold.
 */
public class FieldEditorsPanel extends Composite implements IPropertyChangeListener {

    private String ERR_MSG_INTVALUE = Messages.getString(FieldEditorsPanel.class, "err.message.intValue"); //$NON-NLS-1$
    private FieldEditorPreferencePage page;

    private IntegerFieldEditor simpleLevel;
    private ColorFieldEditor simpleColor;
    private IntegerFieldEditor mediumLevel;
    private ColorFieldEditor moderateColor;

    private Text txtComplex;
    private Label lblComplex;
    private ColorFieldEditor complexColor;

    /**
     * error message displayed when first threshold is greater then second
     */
    private String err_Msg_Smaller =
	    Messages.getString(FieldEditorsPanel.class, "err.message.simpleSmallThanMedium"); //$NON-NLS-1$

    /**
     * error message displayed when second threshold is smaller then first
     */
    private String err_Msg_Greater =
	    Messages.getString(FieldEditorsPanel.class, "err.message.meddiumGreaterSimple"); //$NON-NLS-1$

    /**
     * Lower bounds checked by validate, separate from the editors' own valid ranges. Both stay 0
     * until a setter changes them.
     */
    private int mediumLevelMinVal = 0;
    private int simpleLevelMinValue = 0;

    /**
     * Constructor for FieldEditorsPanel.
     * 
     * @param parent
     * @param style
     * @param page - the page that contain this panel
     */
    public FieldEditorsPanel(Composite parent, int style, FieldEditorPreferencePage page) {
	super(parent, style);
	GridData data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = true;
	data.verticalAlignment = GridData.FILL;
	data.grabExcessVerticalSpace = true;
	this.setLayoutData(data);
	this.page = page;

	createControls();

	// Four columns give one band per row: a threshold label and text, then the color editor's
	// label and button. The third row uses lblComplex and txtComplex instead of a threshold
	// editor.
	setLayout(new GridLayout(4, false));
    }

    /**
     * Creates the fields of this panel
     */
    private void createControls() {
	String txtTooltip = Messages.getString(FieldEditorsPanel.class, "threshold.tooltip"); //$NON-NLS-1$
	String colorTooltip = Messages.getString(FieldEditorsPanel.class, "color.tooltip"); //$NON-NLS-1$
	// One listener instance of each kind is shared by all fields, and every focus or mouse event
	// revalidates the whole page.
	FocusValidator ifv = new FocusValidator();
	MouseValidator mv = new MouseValidator();
	// Empty preference name and label. setSimpleFieldProperties assigns the real key later.
	simpleLevel = new IntegerFieldEditor("", "", this); //$NON-NLS-1$ //$NON-NLS-2$
	// The lower bound is read once here, so setFirstLevelMinValue does not change it;
	// setFirstLevelValidRange does. The 15000 cap applies only to this editor.
	simpleLevel.setValidRange(simpleLevelMinValue, 15000);
	simpleLevel.setLabelText(Messages.getString(FieldEditorsPanel.class, "lblSimple.text")); //$NON-NLS-1$
	simpleLevel.getTextControl(this).setToolTipText(txtTooltip);
	simpleLevel.getLabelControl(this).setToolTipText(txtTooltip);
	simpleLevel.getTextControl(this).addFocusListener(ifv);
	simpleLevel.getTextControl(this).addMouseListener(mv);
	simpleColor = new ColorFieldEditor("", "", this); //$NON-NLS-1$ //$NON-NLS-2$
	simpleColor.getColorSelector().getButton().setToolTipText(colorTooltip);
	// Color buttons get only the focus listener, so a validation runs when focus moves onto or off
	// them.
	simpleColor.getColorSelector().getButton().addFocusListener(ifv);

	mediumLevel = new IntegerFieldEditor("", "", this); //$NON-NLS-1$ //$NON-NLS-2$
	// The editor rejects values below 1 even while mediumLevelMinVal is still 0.
	mediumLevel.setValidRange(1, 150000);
	mediumLevel.setLabelText(Messages.getString(FieldEditorsPanel.class, "lblModerate.text")); //$NON-NLS-1$
	mediumLevel.getTextControl(this).setToolTipText(txtTooltip);
	mediumLevel.getLabelControl(this).setToolTipText(txtTooltip);
	mediumLevel.getTextControl(this).addFocusListener(ifv);
	mediumLevel.getTextControl(this).addMouseListener(mv);
	moderateColor = new ColorFieldEditor("", "", this); //$NON-NLS-1$ //$NON-NLS-2$
	moderateColor.getColorSelector().getButton().setToolTipText(colorTooltip);
	moderateColor.getColorSelector().getButton().addFocusListener(ifv);

	lblComplex = new Label(this, SWT.NONE);
	lblComplex.setText(Messages.getString(FieldEditorsPanel.class, "lblComplex.text")); //$NON-NLS-1$

	// Read-only, because the third band has no threshold of its own and only mirrors the second.
	txtComplex = new Text(this, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
	GridData data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = true;
	txtComplex.setLayoutData(data);
	// Clicking or focusing the read-only field also revalidates, like the editable ones.
	txtComplex.addFocusListener(ifv);
	txtComplex.addMouseListener(mv);

	complexColor = new ColorFieldEditor("", "", this); //$NON-NLS-1$ //$NON-NLS-2$
	complexColor.getColorSelector().getButton().setToolTipText(colorTooltip);
	complexColor.getColorSelector().getButton().addFocusListener(ifv);
    }

    /**
     * This class is used in order to validate when any mouse event occurs.
     */
    class MouseValidator implements MouseListener {
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent e) {
	    validatePage();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDown(MouseEvent e) {
	    validatePage();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseUp(MouseEvent e) {
	    validatePage();
	}
    }

    /**
     * This method used for validate the page based on the new entered values.
     */
    private void validatePage() {
	boolean valid = true;
	try {
	    // getIntValue throws NumberFormatException for non-numeric or empty text, which is caught
	    // below.
	    int simpleLevelValue = simpleLevel.getIntValue();
	    int mediumLevelValue = mediumLevel.getIntValue();
	    // Whether validate passes does not depend on the field argument; only the message chosen
	    // does. The second call runs only if the first passed, and each call rewrites the page
	    // error message.
	    valid =
		    validate(
			    simpleLevelValue,
			    mediumLevelValue,
			    simpleLevel);
	    if (valid) {
		validate(
			   simpleLevelValue,
			   mediumLevelValue,
			   mediumLevel);
	    }
	} catch (NumberFormatException e) {
	    // This covers unparsable text in either threshold field.
	    page.setErrorMessage(ERR_MSG_INTVALUE);
	    valid = false;
	}
	// Validity is always written, so a passing check enables the page again after an earlier
	// error.
	page.setValid(valid && checkEditorRanges());
    }

    /**
     * Checks both threshold editors against their own valid ranges and shows the first editor's
     * error message if one is out of range.
     * 
     * @return false if either threshold editor reports an invalid value.
     */
    private boolean checkEditorRanges() {
	IntegerFieldEditor invalid = !simpleLevel.isValid() ? simpleLevel : !mediumLevel.isValid() ? mediumLevel : null;
	if (invalid == null) {
	    return true;
	}
	page.setErrorMessage(invalid.getErrorMessage());
	return false;
    }

    /**
     * This class is used in order to validate when focus is lost or changed.
     */
    class FocusValidator implements FocusListener {
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
	    validatePage();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
	    validatePage();
	}
    }

    /**
     * This method used for set proprties for simple Color Selector.
     * 
     * @param property - contain the name of the preference to set for this color selector.
     * @param colorTooltip - the tooltip to be set for the color selector
     */
    public void setSimpleColorProperties(String property, String colorTooltip) {
	if (simpleColor != null) {
	    simpleColor.setPreferenceName(property);
	    // A null or empty tooltip keeps the one set in createControls. The preference name is
	    // always replaced.
	    if (colorTooltip != null && !"".equals(colorTooltip)) { //$NON-NLS-1$
		simpleColor.getColorSelector().getButton().setToolTipText(colorTooltip);
	    }
	}
    }

    /**
     * This method used for set proprties for moderate Color Selector.
     * 
     * @param property - contain the name of the preference to set for this color selector.
     * @param colorTooltip - the tooltip to be set for the color selector
     */
    public void setModerateColorProperties(String property, String colorTooltip) {
	if (moderateColor != null) {
	    moderateColor.setPreferenceName(property);
	    if (colorTooltip != null && !"".equals(colorTooltip)) { //$NON-NLS-1$
		moderateColor.getColorSelector().getButton().setToolTipText(colorTooltip);
	    }
	}
    }

    /**
     * This method used for set proprties for complex Color Selector.
     * 
     * @param property - contain the name of the preference to set for this color selector.
     * @param colorTooltip - the tooltip to be set for the color selector
     */
    public void setComplexColorProperties(String property, String colorTooltip) {
	if (complexColor != null) {
	    complexColor.setPreferenceName(property);
	    if (colorTooltip != null && !"".equals(colorTooltip)) { //$NON-NLS-1$
		complexColor.getColorSelector().getButton().setToolTipText(colorTooltip);
	    }
	}
    }

    /**
     * This method used for setting properties for simple text valued field.
     * 
     * @param property - the string that contain the text for preference for this field
     * @param txtValue - the string that contain the text for displaying for field
     * @param txtTooltip - the tooltip to be displayed for this field and it's label
     * @param errMessage - the text to be displayed in case of wrong input for this field.
     */
    public void setSimpleFieldProperties(String property, String txtValue, String txtTooltip, String errMessage) {
        if (simpleLevel != null) {
            simpleLevel.setPreferenceName(property);
            // Null or empty arguments keep the texts from createControls. Only the preference name
            // is always replaced.
            if (txtValue != null && !"".equals(txtValue)) { //$NON-NLS-1$
                simpleLevel.setLabelText(txtValue);
            }
            if (txtTooltip != null && !"".equals(txtTooltip)) { //$NON-NLS-1$
                simpleLevel.getTextControl(this).setToolTipText(txtTooltip);
                simpleLevel.getLabelControl(this).setToolTipText(txtTooltip);
            }
	    if (errMessage != null && !"".equals(errMessage)) { //$NON-NLS-1$
		simpleLevel.setErrorMessage(errMessage);
	    }
	}
    }

    /**
     * This method used for setting properties for moderate text valued field.
     * 
     * @param property - the string that contain the text for preference for this field
     * @param txtValue - the string that contain the text for displaying for field
     * @param txtTooltip - the tooltip to be displayed for this field and it's label
     * @param errMessage - the text to be displayed in case of wrong input for this field.
     */
    public void setModerateFieldProperties(String property, String txtValue, String txtTooltip,
	    String errMessage) {
        if (mediumLevel != null) {
            mediumLevel.setPreferenceName(property);
            // Same rules as setSimpleFieldProperties: null or empty keeps the earlier text.
            if (txtValue != null && !"".equals(txtValue)) { //$NON-NLS-1$
                mediumLevel.setLabelText(txtValue);
            }
            if (txtTooltip != null && !"".equals(txtTooltip)) { //$NON-NLS-1$
                mediumLevel.getTextControl(this).setToolTipText(txtTooltip);
                mediumLevel.getLabelControl(this).setToolTipText(txtTooltip);
            }
	    if (errMessage != null && !"".equals(errMessage)) { //$NON-NLS-1$
		mediumLevel.setErrorMessage(errMessage);
	    }
	}
    }

    /**
     * @return the complexColor
     */
    public ColorFieldEditor getComplexColor() {
	return complexColor;
    }

    /**
     * @return the mediumLevel
     */
    public IntegerFieldEditor getMediumLevel() {
	return mediumLevel;
    }

    /**
     * @return the moderateColor
     */
    public ColorFieldEditor getModerateColor() {
	return moderateColor;
    }

    /**
     * @return the simpleColor
     */
    public ColorFieldEditor getSimpleColor() {
	return simpleColor;
    }

    /**
     * @return the simpleLevel
     */
    public IntegerFieldEditor getSimpleLevel() {
	return simpleLevel;
    }

    /**
     * @return the txtComplex
     */
    public Text getTxtComplex() {
	return txtComplex;
    }

    /**
     * This method used for set the value of the complex text field.
     * 
     * @param newVal - the new value to be set for complex field
     */
    public void setComplexText(String newVal) {
	// Null or empty falls back to the saved second threshold, e.g. stored 50 shows ">50".
	// mediumLevel must already be bound to a store, so call this only after the page has added the
	// fields.
	if (newVal == null || "".equals(newVal)) { //$NON-NLS-1$
	    newVal =
		    mediumLevel.getPreferenceStore().getString(mediumLevel.getPreferenceName());
	}
	txtComplex.setText(">".concat(newVal)); //$NON-NLS-1$
    }

    /**
     * Set the new text for complex label
     * 
     * @param newValue - the new value to be set for complex label.
     */
    public void setComplexLbl(String newValue) {
	lblComplex.setText(newValue);
    }

    /**
     * This method validates the fields according with defined constraints
     * 
     * @param simpleLevelValue - current value for first level field.
     * @param mediumLevelValue - current value for second level field.
     * @param field - current field on which was made modifications.
     * @return false if current modifications violated one of constraints.
     */
    private boolean validate(int simpleLevelValue, int mediumLevelValue, IntegerFieldEditor field) {
	boolean valid = true;
	String errMsg = null;
	// Starts invalid, so only the last branch passes.
	valid = false;
	// Lower bounds are checked first, then strict order. Equal thresholds such as 10 and 10 are
	// rejected.
	if (simpleLevelValue < simpleLevelMinValue) {
	    errMsg =
		    Messages.getString(
			    FieldEditorsPanel.class,
			    "err.message.greaterVal", new String[] { String.valueOf(simpleLevelMinValue) }); //$NON-NLS-1$
	} else if (mediumLevelValue < mediumLevelMinVal) {
	    errMsg =
		    Messages.getString(
			    FieldEditorsPanel.class,
			    "err.message.greaterVal", new String[] { String.valueOf(mediumLevelMinVal) }); //$NON-NLS-1$
	} else if (simpleLevelValue >= mediumLevelValue) {
	    // The same violation gets a message that names the field that was edited.
	    errMsg = field == simpleLevel ? err_Msg_Smaller : err_Msg_Greater;
	} else {
	    valid = true;
	}
	// null clears an earlier error when all checks pass.
	page.setErrorMessage(errMsg);
	return valid;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event) {
	boolean valid = true;
	// Only value changes get the ordering check. Any other event, including color value changes,
	// leaves valid true; the editors' own ranges are checked on every event.
	if (event.getProperty().equals(FieldEditor.VALUE)) {
	    Object source = event.getSource();
	    // The new text is parsed here rather than read back from the edited editor.
	    String newValue = (String) event.getNewValue();
	    try {
		if ( source.equals(simpleLevel)) {
		    // Integer.valueOf throws NumberFormatException for empty or non-numeric text.
		    int nrSimple = Integer.valueOf(newValue).intValue();
		    int nrMed = mediumLevel.getIntValue();
		    valid = validate(nrSimple, nrMed, simpleLevel);
		}
		// The second threshold is checked only if the first check passed. txtComplex follows only
		// a valid second threshold.
		if (valid && source.equals(mediumLevel)) {
		    int nrMed = Integer.valueOf(newValue).intValue();
		    int nrSimple = simpleLevel.getIntValue();
		    valid = validate(nrSimple, nrMed, mediumLevel);
		    if (valid){
		    	txtComplex.setText(">".concat(newValue)); //$NON-NLS-1$
		    }
		}
	    } catch (NumberFormatException e) {
		page.setErrorMessage(ERR_MSG_INTVALUE);
		valid = false;
	    }
	}
	// Written on every event, so this can clear an invalid state left by an earlier event.
	page.setValid(valid && checkEditorRanges());
    }

    /**
     * Set the new string for small level error message
     * 
     * @param errMsgSmaller - String to be used as the new error message
     */
    public void setErr_Msg_Smaller(String errMsgSmaller) {
	// Replaces the message shown when the edited first threshold is not below the second.
	this.err_Msg_Smaller = errMsgSmaller;
    }

    /**
     * Set the new string for greater level error message
     * 
     * @param errMsgGreater - String to be used as the new error message
     */
    public void setErr_Msg_Greater(String errMsgGreater) {
	this.err_Msg_Greater = errMsgGreater;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Control#setFocus()
     */
    @Override
    public boolean setFocus() {
	return super.setFocus();
    }

    /**
     * Set the lowest value allowed for first level.
     * 
     * @param val Integer value for lowest value for first level
     */
    public void setFirstLevelMinValue(Integer val) {
        // A null val throws NullPointerException on unboxing. Only validate uses this bound, not
        // the editor's own range.
        simpleLevelMinValue = val;
    }

    /**
     * Sets the a valid range for first level field
     * 
     * @param min Integer lowest value allowed
     * @param max Integer higher value allowed
     */
    public void setFirstLevelValidRange(Integer min, Integer max) {
        // Replaces the whole range set in createControls, including the 15000 upper limit.
        simpleLevel.setValidRange(min, max);
    }

    /**
     * Set the lowest value for medium level
     * 
     * @param mediumLevelMinVal int lowest value allowed
     */
    public void setMediumLevelMinVal(int mediumLevelMinVal) {
        // Used only by validate. The editor itself still rejects values below 1.
        this.mediumLevelMinVal = mediumLevelMinVal;
    }
}
