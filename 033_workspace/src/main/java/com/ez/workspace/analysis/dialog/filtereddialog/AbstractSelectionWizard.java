package com.ez.workspace.analysis.dialog.filtereddialog;

import com.ez.internal.analysis.config.inputs.EZObjectType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;

/**
 * Abstract Wizard class which manages a selection between programs, editors and sources.  
 * 
 */

public abstract class AbstractSelectionWizard extends Wizard {
	public static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
		"5737-B16\n" + //$NON-NLS-1$
		"\ufffd\ufffd Copyright Acme Software 2003, 2016.\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
               "restricted by GSA ADP Schedule Contract with Acme Software\n\n"; //$NON-NLS-1$
	
	public static final String SELECT_ELEMENTS_PAGE = "selection page";	   
	public static final String OUTPUT_LIST = "outputList";
	
	/** the list of inputs for reports */
	public static final String INPUTS4REPORT_LIST_KEY = "inputs4Report";
	
	public static final String ENTITYID_INPUTS_LIST_KEY = "entityIDs";
	
	/** the key for EZProject data model */
	public static final String PROJECT_KEY = "ezProject";

	/* Constants for SAP version support */	
	/** Key for SAP application version */
	public static final String SAP_APPLICATION = "sapApplicationVersion";
	public static final String SAP_RELEASE = "sapRelease";
	
	/** This data contains the input list of wizard. */	
	private List <IListElementResource> inputList;
	/** This data contains the output list of wizard. */	
	private List <IListElementResource> outputList;
	
	/**
	 * A Boolean under this key in the data map is read by SelectProgramsPage.isPageComplete.
	 * There, Boolean.TRUE makes the page complete without checking the selection.
	 */
	public static String PAGE_COMPLETE_WITHOUT_VERIFICATION = "isPageCompleted";
	
	/**
	 * Shared store for all pages, keyed by the constants above, e.g. PROJECT_KEY holds the
	 * EZProject that SelectResourcesPage reads.
	 */
	protected Map<String, Object> data = new HashMap<String, Object>();

	/**
	 * True only after cancel; finish sets it back to false. Both handlers return true, so the
	 * wizard always closes.
	 */
	private boolean canceled = false;
	
	public boolean isCanceled() {
		return canceled;
	}

	public boolean canFinish() {
		return super.canFinish();
	}

	public boolean performFinish() {
		canceled = false;
		finishAction();
		return true;
	}
	
	abstract protected EZObjectType createApplicableInputType(Integer type);
	
	protected void finishAction() {}

	public boolean performCancel() {
		canceled = true;		
		return true;
	}
	
	public void close(){
		super.dispose();
	}
	
	/**
	 * Sets input list for confirmation elements page
	 * @param input
	 */
	public void setInputs(List<IListElementResource> input) {
		// The list is kept by reference. SelectProgramsPage passes its own selectedList, which it
		// later clears and refills in place.
		this.inputList = input;
	}

	public List<IListElementResource> getInputList() {
		return inputList;
	}
	
	/**
	 * Returns output list for selected elements page
	 * @return
	 */
	public List<IListElementResource> getOutputList() {
		return this.outputList;
	}

	
	/**
	 * Sets Output list for selected elements page
	 * @param selected
	 */
	public void setOutputList(List<IListElementResource> selected) {
		// Stored in the field and also under OUTPUT_LIST, so readers of getData see the same list.
		this.outputList = selected;
		putData(OUTPUT_LIST, selected);
	}
	
	public void putData(String key, Object value) {
		data.put(key, value);
	}

	public Object getData(String key) {
		return data.get(key);
	}
	
	/**
	 * Returns the live map, not a copy, so changes made by callers change the wizard data.
	 */
	public Map getAllData() {
		return data;
	}

}
