package com.ez.graphs;

import com.ez.graphs.internal.Messages;
import com.ez.mainframe.model.Direction;
import com.ez.report.application.ui.wizard.AbstractWizardPage;
import com.ez.workspace.preferences.WorkspacePrefUtils;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page with the settings of a call graph: its direction (forward, backward or both ways)
 * and whether, and to how many levels, it is limited. The values go into the wizard under "graph
 * direction: forward or backward or both", "is graph limited" and "limit number for graph levels";
 * a limit that is not a whole number of at least 0 keeps the page from completing.
 */
public class SettingsCallgraphPage extends AbstractWizardPage {

	private final boolean withDirection;
	private final boolean withLimit;
	private String limitGroupText;
	private String limitButtonText;
	private Button limitButton;
	private Text limitText;

	/**
	 * @param withDirection whether the page offers the direction
	 * @param withLimit whether the page offers the level limit
	 */
	public SettingsCallgraphPage(String pageName, boolean withDirection, boolean withLimit) {
		super(pageName);
		this.withDirection = withDirection;
		this.withLimit = withLimit;
	}

	public void setLimitGraphText(String groupText, String buttonText) {
		limitGroupText = groupText;
		limitButtonText = buttonText;
	}

	@Override
	protected void createContent(Composite composite) {
		if (withDirection) {
			createDirectionGroup(composite);
		}
		if (withLimit) {
			createLimitGroup(composite);
		}
	}

	private void createDirectionGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString(SettingsCallgraphPage.class, "direction.group.txt")); //$NON-NLS-1$
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		wizard.set("graph direction: forward or backward or both", Direction.FORWARD); //$NON-NLS-1$
		for (Direction direction : new Direction[] { Direction.FORWARD, Direction.BACKWARD, Direction.BOTH }) {
			final Button button = new Button(group, SWT.RADIO);
			button.setText(Messages.getString(SettingsCallgraphPage.class, direction.name().toLowerCase() + ".btn.txt")); //$NON-NLS-1$
			button.setData(direction);
			button.setSelection(direction == Direction.FORWARD);
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (button.getSelection()) {
						wizard.set("graph direction: forward or backward or both", button.getData()); //$NON-NLS-1$
						setPageComplete(isPageComplete());
					}
				}
			});
		}
	}

	private void createLimitGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(limitGroupText != null ? limitGroupText : Messages.getString(SettingsCallgraphPage.class, "limit.group.txt")); //$NON-NLS-1$
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		IPreferenceStore store = WorkspacePrefUtils.getPreferenceStore();
		boolean limited = store.getBoolean("callgraphLevelsLimitedPreference"); //$NON-NLS-1$
		limitButton = new Button(group, SWT.CHECK);
		limitButton.setText(limitButtonText != null ? limitButtonText : Messages.getString(SettingsCallgraphPage.class, "limit.cg.btn.txt")); //$NON-NLS-1$
		limitButton.setSelection(limited);
		limitText = new Text(group, SWT.BORDER);
		limitText.setText(Integer.toString(store.getInt("callgraphLimitExceed"))); //$NON-NLS-1$
		limitText.setLayoutData(new GridData(120, SWT.DEFAULT));
		limitText.setEnabled(limited);
		limitButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				limitText.setEnabled(limitButton.getSelection());
				readLimit();
			}
		});
		limitText.addModifyListener(e -> readLimit());
		readLimit();
	}

	/**
	 * Keeps the limit only while the limit is on and its text is a number of at least 0.
	 */
	private void readLimit() {
		boolean limited = limitButton.getSelection();
		Integer limit = null;
		String error = null;
		if (limited) {
			try {
				limit = Integer.valueOf(limitText.getText().trim());
			} catch (NumberFormatException e) {
				// left null
			}
			if (limit == null || limit < 0) {
				limit = null;
				error = Messages.getString(SettingsCallgraphPage.class, "level.threshold.error"); //$NON-NLS-1$
			}
		}
		wizard.set("is graph limited", limited); //$NON-NLS-1$
		wizard.set("limit number for graph levels", limit); //$NON-NLS-1$
		setErrorMessage(error);
		setPageComplete(isPageComplete());
	}

	@Override
	public boolean isPageComplete() {
		if (wizard == null) {
			return false;
		}
		if (withDirection && wizard.getValue("graph direction: forward or backward or both") == null) { //$NON-NLS-1$
			return false;
		}
		return !Boolean.TRUE.equals(wizard.getValue("is graph limited")) //$NON-NLS-1$
				|| wizard.getValue("limit number for graph levels") != null; //$NON-NLS-1$
	}
}
