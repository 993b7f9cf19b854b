/*
 * Stand-in for CustSettingsView of the PD Tools bjfd plug-in (a host product that can't be had): the
 * JCL parser view. It shows the steps of a job, loaded from the step list file of the JCL parser, and
 * offers the connection dialog, the debug session wizard and the setting editors.
 */
package com.ibm.pdtools.bjfd.ui.views;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.part.ViewPart;

import com.ibm.pdtools.bjfd.ui.actions.UIManager;
import com.ibm.pdtools.common.ui.views.ViewName;

public class CustSettingsView extends ViewPart {

	private Tree tree;

	@Override
	public void createPartControl(Composite parent) {
		tree = new Tree(parent, SWT.FULL_SELECTION);
		tree.setHeaderVisible(true);
		for (String title : new String[] { "Step", "Program", "Subsystem", "Run unit", "Procedure step", "Library" }) {
			TreeColumn column = new TreeColumn(tree, SWT.NONE);
			column.setText(title);
			column.setWidth(110);
		}
		IToolBarManager bar = getViewSite().getActionBars().getToolBarManager();
		bar.add(new Action("Load steps...") {
			public void run() {
				String file = new FileDialog(tree.getShell(), SWT.OPEN).open();
				if (file != null) {
					tree.removeAll();
					try {
						UIManager.getSingleton().populateStepListFromFile(file, tree);
					} catch (IOException e) {
						MessageDialog.openError(tree.getShell(), getText(), e.getMessage());
					}
				}
			}
		});
		bar.add(new Action("Connect...") {
			public void run() {
				UIManager.getSingleton().openFTPConnDialog();
			}
		});
		bar.add(new Action("Debug session...") {
			public void run() {
				UIManager.getSingleton().openDebugSessionWizard();
			}
		});
		bar.add(new Action("User settings") {
			public void run() {
				UIManager.getSingleton().openUserSettingEditor(new ViewName("user.settings"));
			}
		});
		bar.add(new Action("System settings") {
			public void run() {
				UIManager.getSingleton().openSystemSettingEditor(new ViewName("system.settings"));
			}
		});
		bar.add(new Action("File settings") {
			public void run() {
				UIManager.getSingleton().openFileSettingEditor(new ViewName("file.settings"));
			}
		});
	}

	@Override
	public void setFocus() {
		tree.setFocus();
	}

}
