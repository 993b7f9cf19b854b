/*
 * Compares two annotations side by side, a previous one on the left and the latest on the right,
 * each in a Group filled by GroupDetails. Callers must set both annotations with setPrevAnn and
 * setLatestAnn before the dialog opens, because createDialogArea leads through filldialog to
 * fillGrp, which builds both detail panels from them. A check box hides every row whose value
 * matches on both sides by disposing the same row index in both GroupDetails. Clearing the box
 * throws both groups away and rebuilds them through the same GroupDetails objects.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.annotations.internal.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationMessageDialog extends SelectionDialog {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(AnnotationMessageDialog.class);
	/**
	 * The shell can't shrink below 640 x 500 pixels.
	 */
	private static final int DIALOG_MIN_WIDTH = 640;
	private static final int DIALOG_MIN_HEIGHT = 500;
	public static final String DIALOG_TITLE = Messages.getString(AnnotationMessageDialog.class, "dialog.title");

	private ProjectManager pm = null;

	private Annotation prevAnn;
	private Annotation latestAnn;
	private Group previewAnnGroup;
	private Group latestAnnGroup;
	private GroupDetails leftGrp = null;
	private GroupDetails rightGrp = null;

	/**
	 * @param shell
	 */
	public AnnotationMessageDialog(Shell shell, ProjectManager pm) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);

		this.pm = pm;
		if (this.pm == null) {
			L.warn("no projectmanager set! local DB will be used");
			this.pm = AccessPoint.getProjectManager(null, null, -1);
		}

	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
		newShell.setText(DIALOG_TITLE);
		// Packing after the minimum is set sizes the shell to its contents but never below 640 x
		// 500.
		newShell.pack();
	}

	protected void createButtonsForButtonBar(Composite composite) {
		createButton(composite, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite area = (Composite) super.createDialogArea(parent);
		// A single column, so the spacer labels, the prompt label, the comparison panel and the
		// check box stack vertically.
		GridLayout gl = new GridLayout(1, true);
		area.setLayout(gl);
		GridData data = new GridData();
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = GridData.FILL;
		area.setLayoutData(data);
		
		// start adding widgets
		emptyLabel(area);
		// label
		final Label inputlabel = new Label(area, SWT.NONE);
		inputlabel.setText(Messages.getString(AnnotationMessageDialog.class, "inputlabel.text"));
		data = new GridData();
		data.horizontalSpan = 2;
		inputlabel.setLayoutData(data);
		emptyLabel(area);
		filldialog(area);

		return area;
	}

	// ************************************** UI methods *********************************************

	private void filldialog(Composite parent) {

		Composite panel = new Composite(parent, SWT.NONE);
		// Two equal-width columns keep the previous and latest groups the same width.
		GridLayout gl = new GridLayout(2, true);
		panel.setLayout(gl);
		GridData data = new GridData();
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = GridData.FILL;
		panel.setLayoutData(data);

		// left Annotation
		previewAnnGroup = createGroups(panel, "prev");

		// right Annotation
		latestAnnGroup = createGroups(panel, "latest");

		// check button that hides the fields equal in both annotations
		final Button checkDiff = new Button(parent, SWT.CHECK);
		data = new GridData();
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 2;
		data.verticalAlignment = GridData.FILL;
		checkDiff.setLayoutData(data);
		checkDiff.setText(Messages.getString(AnnotationMessageDialog.class, "button.text"));
		// Must run after both createGroups calls, since each GroupDetails is built inside a group
		// created just above.
		fillGrp();
		checkDiff.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Indexes 0 to 6 stand for user name, date, version, text, hyperlink, keyword
				// string and resource string, in that order, and each is disposed on both sides so
				// the rows stay aligned. The comparisons call equals on the previous annotation's
				// values, so any of those being null throws here.
				if (checkDiff.getSelection()) {
					if (prevAnn.getUser().getName().equals(latestAnn.getUser().getName())) {
						leftGrp.dispose(0);
						rightGrp.dispose(0);
					}
					if (prevAnn.getDate().equals(latestAnn.getDate())) {
						leftGrp.dispose(1);
						rightGrp.dispose(1);
					}
					if (prevAnn.getVersion().equals(latestAnn.getVersion())) {
						leftGrp.dispose(2);
						rightGrp.dispose(2);
					}
					if (prevAnn.getText().equals(latestAnn.getText())) {
						leftGrp.dispose(3);
						rightGrp.dispose(3);
					}
					if (prevAnn.getHyperlink().equals(latestAnn.getHyperlink())) {
						leftGrp.dispose(4);
						rightGrp.dispose(4);
					}
					// Keywords and resources are compared through the strings each GroupDetails
					// built, not through the annotations.
					if (leftGrp.annKeyString.equals(rightGrp.annKeyString)) {
						leftGrp.dispose(5);
						rightGrp.dispose(5);
					}
					if (leftGrp.annResString.equals(rightGrp.annResString)) {
						leftGrp.dispose(6);
						rightGrp.dispose(6);
					}
					// Re-lays out the panel so the remaining rows close up after the disposals.
					panel.pack();
				} else {
					// Disposed rows can't be restored, so both groups are discarded and recreated,
					// and the existing GroupDetails objects are called with the new groups.
					previewAnnGroup.dispose();
					latestAnnGroup.dispose();
					previewAnnGroup = createGroups(panel, "prev");
					latestAnnGroup = createGroups(panel, "latest");
					leftGrp.getUser(previewAnnGroup);
					rightGrp.getUser(latestAnnGroup);
					leftGrp.getData(previewAnnGroup);
					rightGrp.getData(latestAnnGroup);
					leftGrp.getVersion(previewAnnGroup);
					rightGrp.getVersion(latestAnnGroup);
					leftGrp.getHyperlink(previewAnnGroup);
					rightGrp.getHyperlink(latestAnnGroup);
					leftGrp.getKeyWords(previewAnnGroup);
					rightGrp.getKeyWords(latestAnnGroup);
					leftGrp.getResources(previewAnnGroup);
					rightGrp.getResources(latestAnnGroup);
					leftGrp.getText(previewAnnGroup);
					rightGrp.getText(latestAnnGroup);
					panel.pack();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	private void emptyLabel(Composite parent) {
		Label lblSpace = new Label(parent, SWT.HORIZONTAL);
		// An empty label spanning the row acts as a vertical spacer.
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);
	}

	private Group createGroups(Composite parent, String text) {

		Group group = new Group(parent, SWT.NONE);
		GridData data = new GridData();
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 1;
		data.verticalAlignment = GridData.FILL;
		group.setLayoutData(data);
		GridLayout gl = new GridLayout();
		group.setLayout(gl);
		// Any text other than "prev" gets the right-hand group title.
		if (text.equals("prev")) {
			group.setText(Messages.getString(AnnotationMessageDialog.class, "leftGrp.text"));
		} else {
			group.setText(Messages.getString(AnnotationMessageDialog.class, "rightGrp.text"));
		}
		return group;
	}

	private void fillGrp() {
		// The panels are built from the annotations held at this moment; the setters only store a
		// field, so later calls don't rebuild these panels.
		leftGrp = new GroupDetails(previewAnnGroup, SWT.NONE, prevAnn);
		rightGrp = new GroupDetails(latestAnnGroup, SWT.NONE, latestAnn);
	}

	/**
	 * @return the prevAnn
	 */
	public Annotation getPrevAnn() {
		return prevAnn;
	}

	/**
	 * @param prevAnn
	 *            the prevAnn to set
	 */
	public void setPrevAnn(Annotation prevAnn) {
		// Only stores the value. It must be called before the dialog opens for the left panel and
		// the difference check to use it.
		this.prevAnn = prevAnn;
	}

	/**
	 * @return the latestAnn
	 */
	public Annotation getLatestAnn() {
		return latestAnn;
	}

	/**
	 * @param latestAnn
	 *            the latestAnn to set
	 */
	public void setLatestAnn(Annotation latestAnn) {
		this.latestAnn = latestAnn;
	}
}
