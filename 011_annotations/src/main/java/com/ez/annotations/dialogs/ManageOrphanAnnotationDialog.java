package com.ez.annotations.dialogs;

import com.ez.annotations.analysis.OrphanAnnotationAnalysis;
import com.ez.annotations.internal.Messages;
import com.ez.common.ui.swt.DpiScaler;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.IFinishListener;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog class for displaying and selecting projects whose orphan annotations are to be restored.
 */
public class ManageOrphanAnnotationDialog extends TrayDialog {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String DEFAULT_TITLE = Messages.getString(ManageOrphanAnnotationDialog.class, "title");

	private static final int DIALOG_MIN_HEIGHT = 200;
	private static final int DIALOG_MIN_WIDTH  = 300;
	
	// texts for buttons
	private static final String SELECT_LABEL = Messages.getString(ManageOrphanAnnotationDialog.class, "lblRestoreResrs");

	private static final Logger L = LoggerFactory.getLogger( ManageOrphanAnnotationDialog.class);

	private List avList;				// the list of all available projects
	
	private Button select;				// the restore button
	
	private Label msgLabel;				// the message label
	
	private Display display;			// the current display

	private java.util.List selPrjList;	// the EZProjects which are selected(CTR + left mouse button) by user on list
	
	// available to set from the outside of the selection dialog
	// used only when pre-load/pre-select of available objects is needed
	// the actual treatment is done in createDialogArea(Composite) 
	private  Set prj4Select = null;
	
	/**
	 * The default constructor for ManageOrphanAnnotationDialog class.
	 * 
	 * @param shell 
	 */
	public ManageOrphanAnnotationDialog(Shell shell) {
		super(shell);
		// Resizable, so the list can grow; configureShell sets the minimum size the user can
		// shrink it to.
		setShellStyle(getShellStyle() | SWT.RESIZE);

	}

	/**
	 * Pre-select projects to be restored the annotations when the dialog appears.
	 * 
	 * @param prj4Select	The list of projects to restore the orphan annotations	
	 */
	public void setPrj4Select(Set prj4Select) {
		this.prj4Select = prj4Select;
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DEFAULT_TITLE);
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
	}

	/**
	 * Creates and sets layout to the inner layout
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		// The 300 pixel height hint goes through DpiScaler, so the area keeps its proportions on
		// high-DPI displays.
		data.heightHint = DpiScaler.getScaledSize(300);
		
		area.setLayoutData(data);
		
		// Keeps the GridLayout that the superclass created, so the label, list and message label
		// stack in its single column.
		GridLayout gl = (GridLayout) area.getLayout();
		area.setLayout(gl);
		//Creation of projects label
		Label prjLbl = new Label(area, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		prjLbl.setLayoutData(data);
		prjLbl.setText(Messages.getString(ManageOrphanAnnotationDialog.class, "lblProjects")); 
		//creation of Projects List
		avList = new List(area, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		avList.setLayoutData(data);
		
		avList.addSelectionListener(new ProjectSelectionListener());
		
		display = area.getDisplay();
		//Creation of "down" label
		msgLabel = new Label(area, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		msgLabel.setLayoutData(data);
		msgLabel.setForeground(display.getSystemColor(SWT.COLOR_RED));
		// filter projects etc.
		filterProjects();
		
		//pre-select projects based on set passed from the outside of the caller
		if (prj4Select != null && prj4Select.size()>0){
			Iterator it = prj4Select.iterator();
			while (it.hasNext()){
				// Projects are matched by toString(), the same string filterProjects uses both as
				// the list item and as the setData key.
				String prjName = ((EZProject)it.next()).toString();
				// A project that is not in the list, such as a C/C# project, gives -1 here. SWT
				// List.select ignores out-of-range indices, so it is silently skipped.
				int posIdx = avList.indexOf(prjName);
				avList.select(posIdx);		//convert from list of names to list of indices
			}
		}

		return area;
	}

	// filter projects etc.
	protected void filterProjects() {
		EZProject[]	prjs = EZWorkspace.getInstance().getProjects();
		// With no projects in the workspace, the list stays empty and Restore stays disabled.
		if( prjs == null || prjs.length <= 0) return;
			
		ArrayList<String> namePrjs = new ArrayList<String>();	
		for(int i = 0; i < prjs.length; i++) {
			IProject iiPrj = prjs[i].getProject();
			try {
				if(!iiPrj.hasNature("com.ez.c.project.nature") &&
				   !iiPrj.hasNature("com.ez.csharp.project.nature"))	// C/C# projects are left out of the list
				{
					namePrjs.add(prjs[i].toString());
					// Keyed by display name, so a selected item string maps back to its EZProject
					// through getData.
					avList.setData(prjs[i].toString(), prjs[i]);
				}
			} catch(CoreException e) {
				// A project whose nature cannot be read is logged and left out of the list.
				L.warn("projectHasNature()", e);
			}
		}
		
		if(namePrjs.isEmpty()) return;
		
		// Sorting ignores case, so "abc" and "ABC" sit next to each other.
		Collections.sort(namePrjs, String.CASE_INSENSITIVE_ORDER);
		String[] namesArray = new String[namePrjs.size()];
		namesArray = namePrjs.toArray(namesArray);
		avList.setItems(namesArray);	
	}



	/**
	 * Adds buttons to the dialog's button bar.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// create the command buttons
		select = createButton(parent, 1000, SELECT_LABEL, true);
		//initial state depend on list selection.
		String[] selPrjNameList = avList.getSelection();
		// JFace builds the button bar after createDialogArea, so projects pre-selected there are
		// already selected. Filling selPrjList here lets Restore work without a click in the list.
		if( selPrjNameList != null && selPrjNameList.length > 0){
			selPrjList = new ArrayList();
			for( int i = 0; i < selPrjNameList.length; i++){
				selPrjList.add((EZProject) avList.getData(selPrjNameList[i]));
			}	
			select.setEnabled(true);
		}else{
			select.setEnabled(false);
		}
		select.addSelectionListener(new RestoreSelectionListener());
		createButton(parent, IDialogConstants.CANCEL_ID , IDialogConstants.CANCEL_LABEL, false);
	}


	/**
	 * 
	 * Manage selection in list of projects.
	 * 
	 * 
	 */
	class ProjectSelectionListener extends SelectionAdapter {

		/**
		 * Manage selection in list of projects.
		 */
		public void widgetSelected(SelectionEvent e) {
			java.util.List iProjList = new ArrayList();
			String[] selPrjNameList = ((List) e.getSource()).getSelection();
			if( selPrjNameList != null && selPrjNameList.length > 0){
				// Each selection event replaces the previous list, so selPrjList always matches
				// the current multi-selection.
				selPrjList = new ArrayList();
				for( int i = 0; i < selPrjNameList.length; i++){
					selPrjList.add((EZProject) avList.getData(selPrjNameList[i]));
					//creat IProject list for future validation purposes.
					EZProject proj = (EZProject) avList.getData(selPrjNameList[i]);
					IProject iProj = proj.getProject();
					iProjList.add(iProj);
				}
				// Restore is enabled only when Utils.readyToAnalyse accepts every selected
				// project. Otherwise the red message label gives the reason.
				boolean canMakeAnalyze = Utils.readyToAnalyse(iProjList);
				if(canMakeAnalyze){
					msgLabel.setText("");
					select.setEnabled(true);
				}else{
					msgLabel.setText(Messages.getString(ManageOrphanAnnotationDialog.class, "msgLabel.txt"));
					select.setEnabled(false);
				}
				return;
			}
			selPrjList = null;
			select.setEnabled(false);
		}
	}

	/**
	 * 
	 * Manage restore Analysis.
	 * 
	 * 
	 */
	class RestoreSelectionListener extends SelectionAdapter {

		/**
		 * Manage restore Analysis.
		 */
		public void widgetSelected(SelectionEvent e) {
			OrphanAnnotationAnalysis orphAnalysis = new OrphanAnnotationAnalysis();
	        orphAnalysis.setInputs(selPrjList);
	        orphAnalysis.registerFinishListener(new FinishListener());
	        // The analysis reports back through FinishListener. The dialog stays open while it
	        // runs.
	        orphAnalysis.execute();
		}
	}

	/**
	 * The Finish Listener of the OrphanAnnotationAnalysis
	 */
	 class FinishListener implements IFinishListener {
		 public void analysisFinished(EZAnalysis analysis) {
			 OrphanAnnotationAnalysis an = (OrphanAnnotationAnalysis)analysis;
			 final String text4MsgBox = an.getRecoveredAnnMessage();       
			 // The finish callback may arrive off the UI thread, so the message box is posted to
			 // the display thread.
			 Display.getDefault().asyncExec(new Runnable() {
				 public void run() {
					 // An empty recovery message shows no box and leaves everything open.
					 if(text4MsgBox.length() > 0 && getShell() != null && !getShell().isDisposed()){
						 MessageBox msg = new MessageBox(getShell(),SWT.OK | SWT.ICON_INFORMATION);
						 msg.setText(Messages.getString(ManageOrphanAnnotationDialog.class,"msgBoxTitle"));
						 msg.setMessage(text4MsgBox);
						 int ret = msg.open();
						 if(ret == SWT.OK ){
							 // Closes this dialog only when the box returns OK.
							 close();
						 }
					 }
				 }
			 });
		 }
	 }
}
