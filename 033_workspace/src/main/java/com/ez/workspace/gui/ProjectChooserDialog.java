package com.ez.workspace.gui;

import com.ez.internal.analysis.config.inputs.EZProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user pick one EZ project and runs the analysis of {@link #analysisClass} on it. Subclasses
 * set the analysis class and the project natures, and may list the projects their own way
 * ({@link #filterProjects()}): each list item's data (by its text) is its EZProject.
 */
public class ProjectChooserDialog extends Dialog {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(ProjectChooserDialog.class);

	/** The analysis run on the chosen project: a registered analysis type implemented by it. */
	protected Class analysisClass;

	/** The natures of the projects offered; empty: every EZ project. */
	protected List<String> projectNatures = new ArrayList<String>();

	/** The available projects. */
	protected org.eclipse.swt.widgets.List avList;

	public ProjectChooserDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText(Messages.getString(ProjectChooserDialog.class, "projects.label")); //$NON-NLS-1$
		avList = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 300;
		gd.heightHint = 200;
		avList.setLayoutData(gd);
		avList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getButton(IDialogConstants.OK_ID).setEnabled(avList.getSelectionIndex() >= 0);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				okPressed();
			}
		});
		filterProjects();
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	/**
	 * Lists the EZ projects that have one of {@link #projectNatures}, sorted by name.
	 */
	protected void filterProjects() {
		List<String> names = new ArrayList<String>();
		for (EZProject prj : EZWorkspace.getInstance().getProjects()) {
			if (hasNature(prj.getProject())) {
				names.add(prj.toString());
				avList.setData(prj.toString(), prj);
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		avList.setItems(names.toArray(new String[names.size()]));
	}

	private boolean hasNature(IProject prj) {
		if (projectNatures.isEmpty()) {
			return true;
		}
		for (String nature : projectNatures) {
			try {
				if (prj.hasNature(nature)) {
					return true;
				}
			} catch (CoreException e) {
				L.warn("natures of {} cannot be read", prj.getName(), e); //$NON-NLS-1$
			}
		}
		return false;
	}

	@Override
	protected void okPressed() {
		int idx = avList.getSelectionIndex();
		EZProject prj = idx < 0 ? null : (EZProject) avList.getData(avList.getItem(idx));
		super.okPressed();
		if (prj != null) {
			runAnalysis(prj);
		}
	}

	/**
	 * Runs the analysis of the registered type implemented by {@link #analysisClass} that takes a
	 * project, with the project as its input and scope.
	 */
	protected void runAnalysis(EZProject prj) {
		EZWorkspace ws = EZWorkspace.getInstance();
		IProject project = prj.getProject();
		EZEntityID projID = ws.getProjID(project);
		EZProjectInputType input = new EZProjectInputType();
		input.setEntID(projID);
		input.setName(project.getName());
		input.setContext(ProjectChooserDialog.class);
		EZAnalysisType type = ws.getSpecificAnalysisType(input, analysisClass);
		EZAnalysis analysis = type == null ? null : type.getImplementorInstance();
		if (analysis == null) {
			L.error("no analysis type of {} takes a project", analysisClass); //$NON-NLS-1$
			return;
		}
		List<Object> inputs = new ArrayList<Object>();
		inputs.add(input);
		analysis.setInputs(inputs);
		analysis.setScope(1, Collections.singletonList(project));
		analysis.execute();
	}
}
