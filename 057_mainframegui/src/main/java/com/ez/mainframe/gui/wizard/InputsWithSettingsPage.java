/*
 * Builds two multi-select lists with add and remove buttons between them, fills the available list
 * from the collector for the project's name, then adds the call graph settings of the superclass
 * below. Each button moves the chosen rows from one backing list to the other and calls show,
 * which redraws both lists, passes a copy of the selection to the wizard, and updates the error
 * message and page completeness. The collector, group labels and message must be set before
 * createContent, since it reads them there.
 */
package com.ez.mainframe.gui.wizard;

import com.ez.common.model.BaseListable;
import com.ez.graphs.SettingsCallgraphPage;
import com.ez.mainframe.gui.internal.Messages;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.ui.collectors.ResourcesCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Wizard page where the user moves resources of the project ("PROJECT_INFO" in the wizard), as the
 * collector lists them, from the available list to the selected one, above the call graph
 * settings. The selected resources go into the wizard as "selected resources".
 */
public class InputsWithSettingsPage<T extends BaseListable> extends SettingsCallgraphPage {

	private ResourcesCollector<T> collector;
	private String leftGroupLabel;
	private String rightGroupLabel;
	private String errMsgNoResource;
	/**
	 * Both lists hold their items in the order of the rows shown, so a row index from an SWT list
	 * is also an index into its backing list.
	 */
	private final List<T> available = new ArrayList<T>();
	private final List<T> selected = new ArrayList<T>();

	public InputsWithSettingsPage(String pageName, boolean withDirection, boolean withLimit) {
		super(pageName, withDirection, withLimit);
	}

	public void setResourcesCollector(ResourcesCollector<T> collector) {
		this.collector = collector;
	}

	public void setLeftGroupLabel(String label) {
		leftGroupLabel = label;
	}

	public void setRightGroupLabel(String label) {
		rightGroupLabel = label;
	}

	public void setErrMsgNoResource(String message) {
		errMsgNoResource = message;
	}

	@Override
	protected void createContent(Composite composite) {
		Composite lists = new Composite(composite, SWT.NONE);
		lists.setLayout(new GridLayout(3, false));
		lists.setLayoutData(new GridData(GridData.FILL_BOTH));
		final org.eclipse.swt.widgets.List availableList = list(lists, leftGroupLabel);
		Composite buttons = new Composite(lists, SWT.NONE);
		buttons.setLayout(new GridLayout());
		Button add = new Button(buttons, SWT.PUSH);
		add.setText(Messages.getString(InputsWithSettingsPage.class, "add.btn.txt")); //$NON-NLS-1$
		Button remove = new Button(buttons, SWT.PUSH);
		remove.setText(Messages.getString(InputsWithSettingsPage.class, "remove.btn.txt")); //$NON-NLS-1$
		final org.eclipse.swt.widgets.List selectedList = list(lists, rightGroupLabel);
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				move(availableList.getSelectionIndices(), available, selected);
				show(availableList, selectedList);
			}
		});
		remove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				move(selectedList.getSelectionIndices(), selected, available);
				show(availableList, selectedList);
			}
		});
		// Cleared so that building the content again starts from a fresh collection, with no
		// earlier selection carried over.
		available.clear();
		selected.clear();
		ProjectInfo prj = (ProjectInfo) wizard.getValue("PROJECT_INFO"); //$NON-NLS-1$
		String collectError = null;
		// Without a collector or a project, the available list stays empty and show puts up
		// errMsgNoResource.
		if (collector != null && prj != null) {
			try {
				available.addAll(collector.collect(false, null, prj.getName(), new NullProgressMonitor()));
			} catch (Exception e) {
				// String.valueOf turns a null message into "null", so a failure with no message
				// still leaves collectError set.
				collectError = String.valueOf(e.getMessage());
			}
		}
		show(availableList, selectedList);
		super.createContent(composite);
		// Set after show and super.createContent, so the collector's failure replaces the
		// errMsgNoResource that show set just before.
		if (collectError != null) {
			setErrorMessage(collectError);
		}
	}

	/**
	 * A null label gives the group an empty title.
	 */
	private static org.eclipse.swt.widgets.List list(Composite parent, String label) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(label == null ? "" : label); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(group, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 150;
		data.widthHint = 200;
		list.setLayoutData(data);
		return list;
	}

	/**
	 * Items are gathered before any removal so that earlier removals cannot shift the later
	 * indices: indices {0, 2} on [a, b, c] gather [a, c], leave [b], and append a then c to the
	 * other list.
	 */
	private void move(int[] indices, List<T> from, List<T> to) {
		List<T> moved = new ArrayList<T>();
		for (int i : indices) {
			moved.add(from.get(i));
		}
		from.removeAll(moved);
		to.addAll(moved);
	}

	private void show(org.eclipse.swt.widgets.List availableList, org.eclipse.swt.widgets.List selectedList) {
		availableList.removeAll();
		for (T t : available) {
			availableList.add(t.getListableName());
		}
		selectedList.removeAll();
		for (T t : selected) {
			selectedList.add(t.getListableName());
		}
		// A copy, so later moves do not change the list the wizard already holds.
		wizard.set("selected resources", new ArrayList<T>(selected)); //$NON-NLS-1$
		// With a selection the message is set to null, which clears it.
		setErrorMessage(selected.isEmpty() ? errMsgNoResource : null);
		setPageComplete(isPageComplete());
	}

	@Override
	public boolean isPageComplete() {
		// Complete only when the superclass's settings are complete and at least one resource is
		// selected.
		return super.isPageComplete() && !selected.isEmpty();
	}
}
