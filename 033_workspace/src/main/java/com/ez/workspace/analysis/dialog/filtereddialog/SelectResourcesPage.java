/*
 * Builds a two-list selection page of workspace resources taken from the EZProject stored in the
 * wizard data under PROJECT_KEY. A map from resource type code to accepted file extensions must be
 * filled through setFilters, setAcceptedExtensions or addAcceptedExtensions before createControl
 * runs. createControl calls init, which collects the matching resources and one type icon per
 * type, then hands the resulting list to the wizard as its input list. A change listener on the
 * ListSelectionUI copies the chosen elements into the wizard's output list and refreshes the
 * buttons. isPageComplete reads that output list.
 */
package com.ez.workspace.analysis.dialog.filtereddialog;

import com.ez.common.ui.listselection.ImageObj4Wizard;
import com.ez.common.ui.listselection.ListChangeEvent;
import com.ez.common.ui.listselection.ListChangeListener;
import com.ez.common.ui.listselection.ListSelectionUI;
import com.ez.common.ui.listselection.WizardLongOpeerationHandler;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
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
 * Wizard page that selects Resource elements (programs or bmps) from a project  
 * 
 */

public class SelectResourcesPage extends WizardPage  {
	public static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
		"5737-B16\n" + //$NON-NLS-1$
		"\ufffd\ufffd Copyright Acme Software 2003, 2018.\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
	       "restricted by GSA ADP Schedule Contract with Acme Software\n\n"; //$NON-NLS-1$

    //** slf4j logger */
    private final static Logger L = LoggerFactory.getLogger(SelectResourcesPage.class);
	
	// selection wizard (utility class)
	private AbstractSelectionWizard wizard = null;
		
	/**
	 * Two-list widget created in createControl; its selected side feeds the wizard output list.
	 */
	private ListSelectionUI<IListElementResource> propertiesGroup = null;

	/**Minimum dialog height*/
	private static final int DIALOG_MIN_HEIGHT = 550;

	/**Minimum dialog width*/
	private static final int DIALOG_MIN_WIDTH = 700;
	
	
	//list of filters for selection
	private Map<Integer, List<String>> allFilters = new HashMap<Integer, List<String>> ();

	//the list of resources selected to put into filter
	private List<IListElementResource> selectedList = new ArrayList<IListElementResource>();
	
	
	/**
	 * One entry per resource type that produced at least one resource, built from the first
	 * element of that type.
	 */
	private List<ImageObj4Wizard> availableImages = new ArrayList<ImageObj4Wizard> ();

	/**
	 * A null title or description falls back to the page's own message strings.
	 */
	public SelectResourcesPage(String pageName, String pageTitle, String pageDescription) {
		super(pageName);
		if (pageTitle == null) {
			pageTitle = Messages.getString(SelectResourcesPage.class, "resourcesPage.title"); //$NON-NLS-1$
		}
		setTitle(pageTitle);
		if (pageDescription == null) {
			pageDescription = Messages.getString(SelectResourcesPage.class, "resourcesPage.description"); //$NON-NLS-1$
		}
		setDescription(pageDescription);
	}

	/**
	 * Set filters with the given value
	 * 
	 * @param allfilters
	 */
	public void setFilters(Map<Integer, List<String>> allfilters) {
		// Keeps the caller's map itself, so later calls to setAcceptedExtensions and
		// addAcceptedExtensions change that map.
		allFilters = allfilters;
	}

	
	/**
	 * Create the filtered list of resources from the EZProject.
	 */
	public void createFilteredList() {
		// selectedList is the same object the wizard holds as its input list after init, so
		// clearing and refilling it here also changes the wizard's input.
		if (selectedList == null) {
			selectedList = new ArrayList<IListElementResource>();
		}
		selectedList.clear();
		availableImages.clear();

		List<Integer> resTypesList = new ArrayList<Integer>();
		EZProject project = (EZProject)wizard.getData(AbstractSelectionWizard.PROJECT_KEY);
		Integer type;
		// Types are visited in HashMap key order, so the grouping order of the list is not fixed.
		// The project must be present in the wizard data, because getResources is called on it
		// directly.
		for (Iterator iterator = allFilters.keySet().iterator(); iterator.hasNext();) {
			type = (Integer) iterator.next();
			List<String> filteredExtensions = allFilters.get(type);
			Set prg = project.getResources(type, filteredExtensions);
			
			// A type whose lookup returns null adds neither elements nor an icon.
			if (prg != null) {
				IResource res;
				WizardResElem el;
				for (Iterator iter = prg.iterator(); iter.hasNext();) {
					res = (IResource) iter.next();
					el = new WizardResElem(res);
					el.setType(type);
					selectedList.add(el);
					// For example, filters {1: [cbl], 2: [bmp]} with three type-1 resources and no
					// type-2 resources give three elements and one icon entry.
					if (!resTypesList.contains(type)) {
						resTypesList.add(type);
						String textType = el.getTypeText();
						ImageDescriptor image_desc = el.getTypeImageDescriptor();
						ImageObj4Wizard imageObj = new ImageObj4Wizard(type, textType, image_desc);
						availableImages.add(imageObj);
					}
				}
			}
		}
	}

	/**
	 * Must run before the widget is built, because createControl passes the wizard's input list,
	 * set here, to the widget.
	 */
	private void init() {
		wizard = (AbstractSelectionWizard)getWizard();
		createFilteredList();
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
		propertiesGroup.setLeftGroupLabel(Messages.getString(SelectResourcesPage.class, "av.resourceType.name")); //$NON-NLS-1$
		propertiesGroup.setRightGroupLabel(Messages.getString(SelectResourcesPage.class, "sel.resourceType.name")); //$NON-NLS-1$

		propertiesGroup.addChangeListener(new ListChangeListener()
		{
			public void listChangeEventHappend(ListChangeEvent listChangeEv)
			{
				wizard.setOutputList(propertiesGroup.getSelObjectList());
				// refresh wizard buttons
				getWizard().getContainer().updateButtons();
			}
		});
			
		// Type icons are given to the widget before its available elements.
		propertiesGroup.setAvailableImages(this.availableImages);
		propertiesGroup.setAvailable(wizard.getInputList());

		Rectangle rect = parent.getShell().getBounds();
		// Moves the shell by a sixth of its width and an eighth of its height, then sets exactly
		// 700x550; a 1200x800 shell at (0,0) becomes 700x550 at (200,100).
		parent.getShell().setBounds(rect.x + rect.width / 6, rect.y + rect.height / 8, DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
		setControl(comp);
	}
	
	/**
	 * True only once the wizard's output list is non-null and non-empty; before the first
	 * selection event that list is whatever the wizard already holds.
	 */
	public boolean isPageComplete() {
		List sel = wizard.getOutputList();
		L.debug("{}", sel);
		boolean ret = false;
		if (sel != null && sel.size() > 0) { 
			ret = true;						
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Clears the widget's panel and drops the references to it and to the wizard before the
	 * superclass disposes the page.
	 */
	public void dispose() {
		if (propertiesGroup != null) {
			propertiesGroup.resetPanel();
			propertiesGroup = null;
		}
		wizard = null;
		super.dispose();
	}
	

	/**
	 * Set accepted extensions for a resource
	 * @param extensions - list of accepted file extensions for filter
	 * @param type - resource type
	 */
	public void setAcceptedExtensions(List<String> extensions, Integer type) {
		// Replaces any extension list already stored for the type.
		allFilters.put(type, extensions);
	}

	public void addAcceptedExtensions(Integer type, List<String> extensions) {
		// An existing list is extended in place without removing duplicates: [cbl] plus [cbl, cob]
		// becomes [cbl, cbl, cob].
		List<String> ext = allFilters.get(type);
		if (ext == null) {
			ext = new ArrayList<String>();
		}
		ext.addAll(extensions);
		allFilters.put(type, ext);
	}

}
