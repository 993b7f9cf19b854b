package com.ez.workspace.analysis.dialog.filtereddialog;

import com.ez.common.ui.listselection.ImageObj4Wizard;
import com.ez.common.ui.listselection.ListChangeEvent;
import com.ez.common.ui.listselection.ListChangeListener;
import com.ez.common.ui.listselection.ListSelectionUI;
import com.ez.common.ui.listselection.WizardLongOpeerationHandler;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wizard page that selects program elements (build as list for double selection) 
 * 
 */

public class SelectProgramsPage extends WizardPage {
	public static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
		"5737-B16\n" + //$NON-NLS-1$
		"\ufffd\ufffd Copyright Acme Software 2003, 2018.\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
	       "restricted by GSA ADP Schedule Contract with Acme Software\n\n"; //$NON-NLS-1$

    //** slf4j logger */
    private final static Logger L = LoggerFactory.getLogger(SelectProgramsPage.class);
	
	// selection wizard (utility class)
	private AbstractSelectionWizard wizard = null;
		
	private ListSelectionUI<IListElementResource> propertiesGroup = null;

	private List<ImageObj4Wizard> availableImages = new ArrayList<ImageObj4Wizard> ();
	
	/**Minimum dialog height*/
	private static final int DIALOG_MIN_HEIGHT = 550;

	/**Minimum dialog width*/
	private static final int DIALOG_MIN_WIDTH = 700;
	
	private List<IListElementResource> selectedList = new ArrayList<IListElementResource>();

	public SelectProgramsPage(String pageName) {
		super(pageName);
		setTitle(Messages.getString(SelectProgramsPage.class, "resourcesPage.title")); //$NON-NLS-1$
		setDescription(Messages.getString(SelectProgramsPage.class, "resourcesPage.description")); //$NON-NLS-1$

	}
	
	
	/**
	 * Create the filtered list of elements from the given list, or from the
	 * wizard input list when the given list is null.
	 */
	private void createFilteredList(List<IListElementResource> list) {
		// Keeps every element and adds one image entry per distinct type code, in first-seen
		// order, e.g. type codes 3, 5, 3 give entries for 3 and 5.
		if (selectedList == null) {
			selectedList = new ArrayList<IListElementResource>();
		}
		// Cleared in place, not replaced, because after init the wizard input list is this same
		// list object.
		selectedList.clear();
		List<IListElementResource> inputList = (list == null) ? wizard.getInputList() : list;

		List<Integer> resTypesList = new ArrayList<Integer>();
		
		availableImages.clear();
		// On null or empty input, the selection and the image entries stay empty.
		if (inputList == null || inputList.isEmpty()) {
			return; // nothing supported or to filter!!!
		}
		IListElementResource input;
		Integer type;
		for (Iterator it = inputList.iterator(); it.hasNext();) {
			input = (IListElementResource)it.next();
			type = input.getTypeCode();
			if (!resTypesList.contains(type)) {
				resTypesList.add(type);
				String textType = input.getTypeText();
				ImageDescriptor image_desc = input.getTypeImageDescriptor();
				ImageObj4Wizard imageObj = new ImageObj4Wizard(type, textType, image_desc);
				if (!availableImages.contains(imageObj)) {
					availableImages.add(imageObj);
				}
			}
		}
		selectedList.addAll(inputList);
	}

	
	/**
	 * Must run before the controls are built: createControl reads the wizard input list and
	 * availableImages filled here.
	 */
	private void init() {
		wizard = (AbstractSelectionWizard)getWizard();
		createFilteredList(null);
		wizard.setInputs(selectedList);
	}

	
	/**
	 * createControl method 'comp' to choose list Elements
	 * 
	 */
	public void createControl(Composite parent) {	
		init();
		Composite comp = new Composite(parent, SWT.NONE);
		GridData data = new GridData();
	
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		comp.setLayoutData(data);

		comp.setLayout(new GridLayout());
		propertiesGroup = new ListSelectionUI.Builder(comp).
		useFilters(true).
		operationWorker(new WizardLongOpeerationHandler(true, false, this.getWizard())).createInstance();
		propertiesGroup.setLeftGroupLabel(Messages.getString(SelectProgramsPage.class, "resourceType.name")); //$NON-NLS-1$

		propertiesGroup.addChangeListener(new ListChangeListener()
		{
			public void listChangeEventHappend(ListChangeEvent listChangeEv)
			{
				// Every list change copies the selection into the wizard output list and then
				// refreshes the buttons, so isPageComplete sees the current choice.
				wizard.setOutputList(propertiesGroup.getSelObjectList());
				getWizard().getContainer().updateButtons();
			}
		});
		propertiesGroup.setImageDescriptorProvider(new ProgramsImageDescriptor());
		
		propertiesGroup.setAvailable(wizard.getInputList());
		propertiesGroup.setAvailableImages(availableImages);

		Rectangle rect = parent.getShell().getBounds();
		// Moves the shell by a sixth of its width and an eighth of its height and sets a fixed
		// size. E.g. a shell at (0,0) of 1200x800 becomes 700x550 at (200,100).
		parent.getShell().setBounds(rect.x + rect.width / 6, rect.y + rect.height / 8, DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
		setControl(comp);
	}
	
	public boolean isPageComplete() {
		List sel = wizard.getOutputList();
		L.debug("{}", sel);
		
		// is forced to return that page is complete, and it
		// wont perform external verifications
		Boolean isPageCompleted =
			(Boolean) wizard.getData(AbstractSelectionWizard.PAGE_COMPLETE_WITHOUT_VERIFICATION);
		// Only an explicit Boolean.TRUE skips the check. An absent value or FALSE falls through to
		// the selection test.
		if (isPageCompleted != null && isPageCompleted.booleanValue())
			return true; // no check when not performed		
		
		boolean ret = false;
		// Complete only with at least one selected element. A null output list, before any change
		// event, counts as incomplete.
		if (sel != null && sel.size() > 0) { 
			ret = true;						
		}
		else {
			ret = false;
		}
		return ret;
	}
	
	public void dispose() {
		if (propertiesGroup != null) {
			propertiesGroup.resetPanel();
			propertiesGroup = null;
		}
		wizard = null;
		super.dispose();
	}
	


	/**
	 * Sets list for lists selection as available elements
	 * @param list
	 */
	public void setAvailable(List<IListElementResource> list) {
		// Needs createControl to have run, since propertiesGroup is used. With a null list the
		// image entries are not rebuilt.
		if (list != null) {
			createFilteredList(list);
			propertiesGroup.setAvailableImages(this.availableImages);
		}
		propertiesGroup.setAvailable(list);
	}

	/**
	 * Reset list selection
	 */
	public void reset() {
		// Move all Items in Available again
		List<IListElementResource> lst = new ArrayList<IListElementResource>();
		// A copy is needed because setAvailable clears selectedList, which is the wizard input
		// list itself. Passing that list directly would leave it empty.
		lst.addAll(wizard.getInputList());
		clearElemsFromGroup();
		setAvailable(lst);
	}

	public void clearElemsFromGroup() {
		propertiesGroup.clearUILists();
	}	

}
