/*
 * Builds a wizard page where the user picks the cross graph direction with two radio buttons and
 * can cap the number of graph levels with a checkbox and a number field. Every choice is written
 * into the shared wizard context under fixed string keys, and isPageComplete reads those same keys
 * back. Workspace preferences supply the starting state of the limit checkbox and number. The
 * shared ChoiceSelection listener and the text modify listener both update the context and then
 * call setPageComplete. The listeners use the widget fields, so they only work after createContent
 * has built the widgets.
 */
package com.ez.graphs.viewer.srvcross.ui;

import com.ez.graphs.viewer.srvcross.internal.Messages;
import com.ez.mainframe.model.Direction;
import com.ez.report.application.ui.wizard.AbstractWizardPage;
import com.ez.workspace.preferences.WorkspacePrefUtils;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Select the direction of the cross graph
 *
 */
public class CrossOptionPage extends AbstractWizardPage {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2020.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private Button backwardButton, forwardButton;
	private Button limitCheckboxButton;
	private Text thresholdLimit;
	/**
	 * Resolved once when the class loads. Both a negative number and text that does not parse show
	 * this same message.
	 */
	private static final String errorMsg = Messages.getString(CrossOptionPage.class, "level.thresold.error");

	// text for widgets
	private String limitGroupText = null;
	private String limitButtonText = null;

	/**
	 * This constant is used as a key to store/get values in wizard context.<br>
	 * If this value is not null the page is incomplete.
	 */
	public static final String PAGE_NOT_FINISH = "key for page with errror msg";

	protected CrossOptionPage(String pageName) {
		super(pageName);
	}

	@Override
	protected void createContent(Composite composite) {
		// we create only one composite on the page, so the layout of the parent
		// composite must be a GridLayout
		Composite parentComposite = new Composite(composite, composite.getStyle());

		// One listener instance serves the two radio buttons and the checkbox. It tells them apart
		// by comparing the event source with limitCheckboxButton.
		ChoiceSelection cs = new ChoiceSelection();

		// Create the page container
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalIndent = 45;
		parentComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		parentComposite.setLayout(gridLayout);

		// The direction group is built first, so it sits above the limit group in the
		// single-column GridLayout.
		createDirectionGroup(parentComposite, cs);
		createLimitGroup(parentComposite, cs);

		// set the minimum size of the shell
		composite.getShell().setMinimumSize(500, 300);
	}

	/**
	 * Reads the two preferences and writes the limit flag and the limit number into the context
	 * right away. This way isPageComplete has values before the user touches any widget.
	 */
	private void createLimitGroup(Composite parent, ChoiceSelection cs) {
		Group limitGroup = new Group(parent, parent.getStyle());
		if (limitGroupText != null) {
			limitGroup.setText(limitGroupText);
		} else {
			limitGroup.setText(Messages.getString(CrossOptionPage.class, "limit.group.txt")); //$NON-NLS-1$
		}
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.RIGHT;
		data.verticalAlignment = SWT.BOTTOM;
		data.horizontalSpan = 1;
		data.minimumWidth = 80;
		limitGroup.setLayoutData(data);
		FormLayout fl = new FormLayout();
		fl.marginWidth = 10;
		fl.marginHeight = 10;
		limitGroup.setLayout(fl);
		IPreferenceStore store = WorkspacePrefUtils.getPreferenceStore();
		// IPreferenceStore returns 0 for an int key that has no value, so a missing preference
		// shows as a limit of 0.
		int levelLimit = store.getInt("callgraphLimitExceed");
		boolean isLimited = store.getBoolean("callgraphLevelsLimitedPreference");

		limitCheckboxButton = new Button(limitGroup, SWT.CHECK);
		if (limitButtonText != null) {
			limitCheckboxButton.setText(limitButtonText);
		} else {
			limitCheckboxButton.setText(Messages.getString(CrossOptionPage.class, "limit.cg.btn.txt")); //$NON-NLS-1$
		}
		FormData fdata = new FormData();
		fdata.left = new FormAttachment(5, 0);
		fdata.bottom = new FormAttachment(100, -5);
		limitCheckboxButton.setLayoutData(fdata);
		limitCheckboxButton.addSelectionListener(cs);
		limitCheckboxButton.setSelection(isLimited);
		wizard.<Boolean> set("is graph limited", isLimited);

		thresholdLimit = new Text(limitGroup, SWT.BORDER);
		// The stored number is shown even when limiting is off. In that case the field is only
		// disabled, not emptied.
		thresholdLimit.setText(levelLimit + "");

		// Example: if the preferences say limited is true and the limit is 5, the context holds 5.
		// If limited is false, it holds null, whatever the number is.
		wizard.<Integer> set("limit number for graph levels", isLimited ? levelLimit : null);
		fdata = new FormData();
		fdata.left = new FormAttachment(limitCheckboxButton, 5);
		fdata.bottom = new FormAttachment(100, -5);
		fdata.right = new FormAttachment(100, -5);
		fdata.width = 120;
		thresholdLimit.setLayoutData(fdata);
		// Every edit reparses the text, so the context always matches what is currently typed.
		thresholdLimit.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				catchThresholdLimit();
				setPageComplete(isPageComplete());
			}

		});
		thresholdLimit.setEnabled(isLimited);
	}

	//TODO consolidate the 2 similar sections
	protected void createDirectionGroup(Composite parent, ChoiceSelection cs) {
		Group settingsGroup = new Group(parent, parent.getStyle());
		settingsGroup.setText(Messages.getString(SelectCrossPrjsAndOptionPage.class, "direction.group.txt")); //$NON-NLS-1$
		GridData data = new GridData();
		data.grabExcessVerticalSpace = false;
		data.horizontalAlignment = SWT.LEFT;
		data.verticalAlignment = SWT.BOTTOM;
		settingsGroup.setLayoutData(data);
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 20;
		settingsGroup.setLayout(gl);

		forwardButton = new Button(settingsGroup, SWT.RADIO);
		forwardButton.setText(Messages.getString(SelectCrossPrjsAndOptionPage.class, "forward.btn.txt")); //$NON-NLS-1$
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		data.verticalAlignment = SWT.BOTTOM;
		data.minimumWidth = 80;
		forwardButton.setLayoutData(data);
		forwardButton.addSelectionListener(cs);
		// The Direction is attached to the button so the listener can read it back without knowing
		// which radio button fired.
		forwardButton.setData(Direction.FORWARD);
		// Forward starts selected, and its value is stored in the context. This lets the direction
		// check in isPageComplete pass before any click.
		forwardButton.setSelection(true);
		wizard.<Direction> set("graph direction: forward or backward or both", Direction.FORWARD);

		backwardButton = new Button(settingsGroup, SWT.RADIO);
		backwardButton.setText(Messages.getString(SelectCrossPrjsAndOptionPage.class, "backward.btn.txt")); //$NON-NLS-1$
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		data.verticalAlignment = SWT.BOTTOM;
		data.minimumWidth = 80;
		backwardButton.setLayoutData(data);
		backwardButton.addSelectionListener(cs);
		backwardButton.setData(Direction.BACKWARD);
	}

	/**
	 * Stores the parsed number when it is 0 or more. A negative number, empty or non-numeric text
	 * shows the error and stores null, which keeps a limited graph's page from completing.
	 */
	private void catchThresholdLimit() {
		String text = thresholdLimit.getText();
		Integer threshold = null;
		try {
			// Integer.valueOf accepts an optional sign but no spaces. Example: "abc" or "" throws,
			// threshold stays null, and the error message is shown.
			threshold = Integer.valueOf(text);
			if (threshold < 0) {
				setErrorMessage(errorMsg);
				threshold = null;
			} else {
				setErrorMessage(null);
			}
		} catch (NumberFormatException e) {
			setErrorMessage(errorMsg);
		} finally {
			// Runs on every path, so an earlier valid number is overwritten with null when the new
			// text is invalid.
			wizard.<Integer> set("limit number for graph levels", threshold);
		}
	}

	@Override
	public boolean isPageComplete() {
		// Example: limiting is on, the direction is FORWARD, and the field holds "-2". The stored
		// limit is null, so the result is false.
		boolean ret = wizard.getValue(PAGE_NOT_FINISH) == null;
		// check if direction is selected
		if (wizard.getValue("graph direction: forward or backward or both") == null) {
			ret = false;
		}
		// gotcha: check if user has checked 'limit number of levels' and no
		// limit is specified
		if (ret && Boolean.TRUE.equals(wizard.getValue("is graph limited"))) {
			ret = wizard.getValue("limit number for graph levels") != null;
		}
		return ret;
	}

	/**
	 * This class handles the selection events on buttons.
	 * 
	 */
	class ChoiceSelection implements SelectionListener {

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// nothing to do
		}

		@Override
		public void widgetSelected(SelectionEvent e) {

			Button b = (Button) e.getSource();
			// In SWT, selecting a radio button also fires an event for the button that lost
			// selection. The getSelection check means only the newly selected button writes its
			// direction.
			if (!b.equals(limitCheckboxButton)) {
				if (b.getSelection()) {
					Direction direction = (Direction) b.getData();
					wizard.<Direction> set("graph direction: forward or backward or both", direction);
				}
			}

			if (b.equals(limitCheckboxButton)) {
				boolean isCgLimited = limitCheckboxButton.getSelection();
				wizard.<Boolean> set("is graph limited", isCgLimited);
				thresholdLimit.setEnabled(isCgLimited);
				// Turning limiting back on reparses whatever text is in the field, so an earlier
				// invalid entry shows its error again. Turning it off clears both the limit and
				// the error message.
				if (isCgLimited) {
					catchThresholdLimit();
				} else {
					wizard.<Integer> set("limit number for graph levels", null);
					setErrorMessage(null);
				}
			}

			// Completeness is recomputed after every button event, including events that changed
			// nothing.
			setPageComplete(isPageComplete());
		}

	}

}
