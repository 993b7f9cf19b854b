/*
 * Wizard page that gathers project resources for a set of type IDs, wraps each one with its type,
 * sorts them, and lets the user move them into a selected list for report generation. The
 * configuration calls setFilters, setAcceptedExtensions, addIgnoredName and setListLabels take
 * effect only if made before createControl. createControl runs init, which queries the project
 * through the owning wizard and stores the sorted list under AVAILABLE_RESOURCES. The
 * ListSelectionUI then reports each change, which is written back under SELECTED_RESOURCES, and
 * the page counts as complete once that list is non-empty.
 */
package com.ez.reports.ui.selectiondialog;

import com.ez.reports.ezclient.common.internal.Messages;
import com.ez.workspace.analysis.dialog.filtereddialog.WizardResElem;
import com.ez.workspace.model.EZProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Selection page for selecting Programs for report generation<br>
 *
 */
public class SelectProgramsPage extends WizardPage { 

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n" + //$NON-NLS-1$
                                           "5737-B16\n" + //$NON-NLS-1$
                                           "\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\n" + //$NON-NLS-1$
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                                           "restricted by GSA ADP Schedule Contract with Acme Corp.\n\n"; //$NON-NLS-1$
    private static final Logger L = LoggerFactory.getLogger(SelectProgramsPage.class);
    /** Constants 
     * Constant value for available resources. */
    public static final String AVAILABLE_RESOURCES = "available programs"; //$NON-NLS-1$
    /** constant value for selected resources */
    public static final String SELECTED_RESOURCES = "selected programs"; //$NON-NLS-1$

    /** parent wizard */
    protected AbstractReportWizard wizard = null;
    /** list selection UI */
    private ListSelectionUI propertiesGroup = null;

    /**
     * Fixed pixel size the shell is set to at the end of createControl.
     */
    private static final int DIALOG_MIN_HEIGHT = 550;

    private static final int DIALOG_MIN_WIDTH = 700;
	/**
	 * Passed to ListSelectionUI when the controls are built; only the two-argument constructor can
	 * set it to true.
	 */
	private boolean useFilters = false;

	/**
	 * Type IDs to gather resources for; the project is queried once per entry, so an empty list
	 * yields no candidates.
	 */
	private List<Integer> allFilters = new ArrayList<Integer>();
	
	/**
	 * Holds the gathered candidates, one element per resource and type, and is rebuilt by
	 * createFilteredList.
	 */
	protected List<WizardResElem> selectedList = new ArrayList<WizardResElem>();
	
	/**
	 * Passed unchanged to the project query; it stays null unless setAcceptedExtensions is called.
	 */
	private List<String> filteredExtensions;
	
	/**
	 * Created lazily by addIgnoredName, so the project query receives null until a name has been
	 * added.
	 */
	private HashSet<String> ignoredNames;
    /**
     * Constructor 
     * @param pageName 
     */
    public SelectProgramsPage(String pageName, boolean useFilters) {
        super(pageName);
        setTitle(Messages.getString(SelectProgramsPage.class, "resourcesPage.title")); //$NON-NLS-1$
        setDescription(Messages.getString(SelectProgramsPage.class, "resourcesPage.description")); //$NON-NLS-1$
        this.useFilters = useFilters;
    }

    /**
     * @param pageName
     */
    public SelectProgramsPage(String pageName) {
    	this(pageName,false);
    }

    /** Object type */
    public void setObjectType(String objectType) {
        // The object type is not used
    }

    /** Labels for selection group */
    String availableLabel = null;
    String selectedLabel = null;

    /**
     * set List Labels for selection group
     * @param availableLabel label for available resources list
     * @param selectedLabel label for selected resource list
     */
    public void setListLabels(String availableLabel, String selectedLabel) {
        this.availableLabel = availableLabel;
        this.selectedLabel = selectedLabel;
    }
    
    /**
     * Replaces the type IDs rather than merging them; init reads them during createControl, so a
     * later call does not change the list already shown.
     */
    public void setFilters(List allfilters){
    	this.allFilters = allfilters;
    }
    
    
    public void createFilteredList(){
    	// Clearing before refilling keeps repeated calls from piling up duplicate candidates.
    	if (selectedList == null) {
			selectedList = new ArrayList<WizardResElem>();
		}
		selectedList.clear();
    	fillAvailableList();    	
    }
    
	/**
	 * Needs wizard to be set, which init does, and needs the project stored in the wizard under
	 * "ezProject". A resource returned for two type IDs is added twice, each element tagged with
	 * its own type, and a null result for a type is skipped.
	 */
	protected void fillAvailableList(){

		
		EZProject project = (EZProject) wizard.getValue("ezProject"); //$NON-NLS-1$		
		for(int j=0; j< allFilters.size(); j++){

			Set prg = project.getResources(allFilters.get(j),this.filteredExtensions, this.ignoredNames);
			if (prg != null) {
				Iterator iterator = prg.iterator();
				while (iterator.hasNext()) {
					IResource res = (IResource) iterator.next();
					WizardResElem el = new WizardResElem(res);
					el.setType(allFilters.get(j));
					selectedList.add(el);
				}
			}
		}
    }

    /**
     * Method of initialization 
     */
    @SuppressWarnings("unchecked")
	private void init() {
        wizard = (AbstractReportWizard) getWizard();

		createFilteredList();	
		
		List prgs = new ArrayList();


		for (int i = 0; i < selectedList.size(); i++) {
			WizardResElem res = selectedList.get(i);
			prgs.add(res);
        }
        

		// Only the copy is sorted, so selectedList keeps the order in which the project queries
		// returned elements.
		Collections.sort(prgs, new ListElementResComparator());
        wizard.set(AVAILABLE_RESOURCES, prgs);
    }

    /**
     * {@inheritDoc}
     * Create UI
     */
    public void createControl(Composite parent) {
        // init must run first so the available list exists in the wizard before the selection UI
        // is filled from it.
        init();

        // Global panel params
        parent.setLayout(new GridLayout());
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        parent.setLayoutData(data);

        // Fills in default labels from messages only where setListLabels left them null.
        buildListLabels();

        // Create the groups
        propertiesGroup = new ListSelectionUI(parent, availableLabel, selectedLabel, useFilters);
		propertiesGroup.setParent(this);
        // Listeners
        propertiesGroup.addChangeListener(new ListChangeListener() {

            // Each change republishes the selection and asks the container to refresh its buttons,
            // which re-evaluates isPageComplete.
            public void listChangeEventHappend(ListChangeEvent listChangeEv) {
                wizard.set(SELECTED_RESOURCES, propertiesGroup.getSelObjectList());
                getWizard().getContainer().updateButtons();
            }
        });

        // Add data
        propertiesGroup.setAllObjsAndSelectedObjs(wizard.getList(AVAILABLE_RESOURCES), null);

        // Set the size of the dialog
        final Rectangle rect = parent.getShell().getBounds();
        // Moves the shell right by a sixth of its width and down by an eighth of its height, then
        // fixes its size; e.g. bounds (100, 80, 1200, 800) become (300, 180, 700, 550).
        parent.getShell().setBounds(rect.x + rect.width / 6, rect.y + rect.height / 8, DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);

        setControl(parent);
    }

    /** Method builds labels for objects lists if not present */
    private void buildListLabels() {
        if (availableLabel == null)
            availableLabel = Messages.getString(SelectProgramsPage.class, "available.label"); //$NON-NLS-1$

        if (selectedLabel == null)
            selectedLabel = Messages.getString(SelectProgramsPage.class, "selected.label"); //$NON-NLS-1$
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public boolean isPageComplete() {
        List sel = wizard.getList(SELECTED_RESOURCES);
        L.debug("{}",sel); //$NON-NLS-1$
        boolean ret = false;
        // A missing or empty selection keeps the page incomplete; at least one element is
        // required.
        if (sel != null && sel.size() > 0){
        	ret = true;
        }else{
        	ret = false;
        }
        return ret;
    }

    
	/**
	 * {@inheritDoc}
	 */
    @Override
    public void dispose() {
    	// The null check lets dispose run when createControl never built the UI; the panel is
    	// reset before the page drops its reference to it.
    	if(propertiesGroup!=null){
    		propertiesGroup.resetPanel();
    		propertiesGroup = null;
    	}
    	wizard = null;
    	super.dispose();
    }

	public void setAcceptedExtensions(List<String> extensions) {
		this.filteredExtensions = extensions;
	}
	
	/**
	 * Repeated names collapse in the set, so adding the same name twice has no extra effect.
	 */
	public void addIgnoredName (String name){
		if (ignoredNames == null){
			ignoredNames = new HashSet<String>();
		}
		ignoredNames.add(name);
	}
    
    
}
