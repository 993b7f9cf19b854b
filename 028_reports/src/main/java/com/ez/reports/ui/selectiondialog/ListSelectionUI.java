/*
 * A two-list chooser: the left list holds available objects, the right list holds chosen ones, and
 * a column of buttons between them moves items across. setAllObjsAndSelectedObjs fills both lists.
 * Each object is indexed by its listable name in allObjectsMap, and its type code is recorded in
 * types and filteredTypes. Every move re-sorts the target list, reselects the moved names,
 * refreshes the count labels, notifies ListChangeListeners through listChange, and then resets
 * button states with manageButtons. selStringList mirrors the names in the right list, and
 * getSelObjectList maps them back to objects. When filters are on, only objects whose type code is
 * in filteredTypes appear on the left; TypesFiltersDialog edits that set and refreshLists rebuilds
 * the left list.
 */
package com.ez.reports.ui.selectiondialog;

import com.ez.common.ui.listselection.Listable;
import com.ez.reports.ezclient.common.internal.Activator;
import com.ez.reports.ezclient.common.internal.Messages;
import com.ez.workspace.analysis.dialog.filtereddialog.ProgramInput;
import com.ez.workspace.analysis.dialog.filtereddialog.WizardResElem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class ListSelectionUI {
    
    public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
    "Licensed Materials - Property of IBM" + '\n' + //$NON-NLS-1$
    "5737-B16" + '\n' + //$NON-NLS-1$
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + '\n' + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure" + '\n' + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";  //$NON-NLS-1$

	private Composite panel;
	private Group availableGroup;
	private Group selectedGroup;
	private List avList;
	private List selList;

	/**
	 * The list last passed to setAllObjsAndSelectedObjs, held by reference; considerEmptyInput
	 * reads its size.
	 */
	private java.util.List allObjects;
	/**
	 * Maps listable name to object. With duplicate names, the later object replaces the earlier
	 * one, so names act as unique keys for both lists.
	 */
	private Map allObjectsMap = new HashMap();
	
	private Button addButton;
	private Button remButton;
	private Button addAllButton;
	private Button remAllButton;
	private java.util.List objsJustSelected = null;
	/**
	 * Names currently in selList, kept in step by every move; getSelObjectList is built from this
	 * rather than from the widget.
	 */
	private java.util.List selStringList = new ArrayList();
	private Label leftCountLbl;
	private Label rightCountLbl;
	/**
	 * ListChangeListeners, called in registration order by listChange.
	 */
	Vector changeListeners = new Vector();
	private AvailableObjectSelectionListener avSelectionListener;
	private SelectedObjectSelectionListener selSelectionListener;
	private Color GREY_COLOR = new Color(null,130,130,130);
	/**
	 * Maps type code to display text. It is filled as objects are loaded and never cleared, so
	 * codes seen in earlier inputs stay here.
	 */
	private Map types = new HashMap();
    private boolean useFilters = false;
    private Button btnFilters;
    private SelectProgramsPage parent;
	String availableLabel = null;
	String selectedLabel = null;
	/**
	 * Type codes whose objects may appear in the available list when filters are in use.
	 */
	private Set filteredTypes;
	
    @Deprecated
	public ListSelectionUI(Composite parent, String objectType){
	   this(parent,  objectType, false);
    }
    
	@Deprecated
    public ListSelectionUI(Composite parent, String objectType, boolean useFilters){
		// Labels are resolved from the message bundle with objectType as the format argument.
		availableLabel = Messages.getString(ListSelectionUI.class,"available.label", new String[]{objectType}); //$NON-NLS-1$
		selectedLabel = Messages.getString(ListSelectionUI.class,"selected.label", new String[]{objectType}); //$NON-NLS-1$
	}

	
    /*
     * The headers of the available and selected groups are given separately.
     */
    public ListSelectionUI(Composite parent, String availableLabel, String selectedLabel, boolean useFilters){
        this.useFilters = useFilters;
        this.availableLabel = availableLabel;
        this.selectedLabel = selectedLabel;
        // The panel uses the parent's style bits and fills all space it is given.
        panel = new Composite(parent, parent.getStyle());
        // Seven equal columns: each group spans three and the button column takes one, so 3 + 1 +
        // 3 = 7.
        GridLayout gl = new GridLayout(7,true);
        panel.setLayout(gl);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment   = GridData.FILL;
        panel.setLayoutData(data);

        availableGroup = new Group(panel, SWT.NONE);
		availableGroup.setText(availableLabel);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 3;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		availableGroup.setLayoutData(data);
		gl = new GridLayout();
		gl.marginTop = 10;
        availableGroup.setLayout(gl);
        
		avList = new List(availableGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		avList.setLayoutData(data);
        avSelectionListener = new AvailableObjectSelectionListener();
		avList.addSelectionListener(avSelectionListener);
		// FastKeySelectionOnList receives the list widget it serves, one instance per list.
		avList.addKeyListener(new FastKeySelectionOnList(avList));
		
		leftCountLbl = new Label(availableGroup, SWT.NONE);
		leftCountLbl.setText(""); //$NON-NLS-1$
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		leftCountLbl.setLayoutData(data);
		// Starts empty and is filled by the selection listeners or by listChange.
		leftCountLbl.setForeground(GREY_COLOR);
		
		// The button column is created between the two groups so that grid order places it in the
		// middle.
		createButtonsGroup(panel);

		selectedGroup = new Group(panel, SWT.NONE);
		selectedGroup.setText(selectedLabel);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 3;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		selectedGroup.setLayoutData(data);
		gl = new GridLayout();
		gl.marginTop = 10;
		selectedGroup.setLayout(gl);

		selList = new List(selectedGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		selList.setLayoutData(data);
		selSelectionListener = new SelectedObjectSelectionListener();
		selList.addSelectionListener(selSelectionListener);
		selList.addKeyListener(new FastKeySelectionOnList(selList));
		
		rightCountLbl = new Label(selectedGroup, SWT.NONE);
		rightCountLbl.setText(""); //$NON-NLS-1$
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		rightCountLbl.setLayoutData(data);
		rightCountLbl.setForeground(GREY_COLOR);
	}
	
	/**
	 * Resets both widgets and the name bookkeeping before refilling. filteredTypes must be rebuilt
	 * before createAvailableObjectGroup, which adds to it. The selected group must be built after
	 * the available group so that pre-selected names can be removed from the left list.
	 */
	public void setAllObjsAndSelectedObjs(java.util.List allObjects, java.util.List objsJustSelected){
		this.allObjects = allObjects;
		this.objsJustSelected = objsJustSelected;
        avList.removeAll();
        selList.removeAll();
        selStringList.clear();
        allObjectsMap.clear();
        // Starts from every type code already known in types; codes found in the new input are
        // added while loading.
        filteredTypes = setDefaultFilters(types);
		createAvailableObjectGroup();
		createSelectedObjectGroup();
		considerEmptyInput();
		manageButtons();
	}
	/**
	 * With no objects at all, the filter button is disabled, and if a page is attached it shows
	 * the empty-input error.
	 */
	private void considerEmptyInput() {
        if (allObjects.size() == 0) {
            if (btnFilters != null){
                btnFilters.setEnabled(false);
            }
            if (parent != null){
                parent.setErrorMessage(Messages.getString(ListSelectionUI.class,"resourcesPage.error.empty")); //$NON-NLS-1$
            }
        }
    }


    
	/**
	 * @return list of WizardResElem that implements Listable
	 */
	public java.util.List getSelObjectList(){
	    // Names are sorted before lookup, so objects come back in alphabetical name order, not in
	    // the order they were moved. For example, selStringList [b, a] yields [object a, object
	    // b].
	    java.util.List selObjectList = new ArrayList();
	    if (selStringList != null && selStringList.size() > 0){
	        String[] selStringArray = new String[selStringList.size()];
	        selStringList.toArray(selStringArray);
	        Arrays.sort(selStringArray);
	        for(int i =0; i< selStringArray.length; i++){
	            String objName = selStringArray[i];
	            selObjectList.add(allObjectsMap.get(objName));
	        }
	        return selObjectList;
	    }else{
	        return selObjectList;
	    }
	}
	
	/**
	 * Sets the page that shows the error message for empty input.
	 * @param parent
	 */
	public void setParent(SelectProgramsPage parent) {
        // Only used by considerEmptyInput to report empty input; it may stay null.
        this.parent = parent;
    }
	
	private void createAvailableObjectGroup(){
		// For each object, the name goes into the left list and the map. Its type code is always
		// added to filteredTypes, but the type's display text is stored only the first time a
		// typed code is seen.
		if (allObjects != null && allObjects.size() > 0){
	        WizardResElem obj;
            for (Iterator it = allObjects.iterator(); it.hasNext();) {
                obj = (WizardResElem) it.next();
                avList.add(obj.getListableName());
                avList.setData(obj.toString(), obj);
                allObjectsMap.put(obj.getListableName(), obj);
                /* get type text */
                Integer type= ((ProgramInput) obj.getListable()).getTypeCode();
                if (((ProgramInput) obj.getListable()).hasType() && !(types.containsKey(type))) {
                    String typeText= ((ProgramInput) obj.getListable()).getTypeText();
                    // Text supplied by the object wins; otherwise the localized fallback for the
                    // code is used.
                    if (typeText == null) {
                        typeText= getExternalizedType(type);
                    }
                    types.put(type, typeText);
                }
                filteredTypes.add(type);
            }
			// Preselects the first entry so that the add buttons start enabled once manageButtons
			// runs.
			avList.select(0);
		}
	}
	
    private String getExternalizedType(Integer type){
        // Codes 1 to 18 map to the bundle keys programType.1 to programType.18. Any other code is
        // shown as its decimal text, so a code of 25 becomes "25".
        switch(type){ 
            case 1: return Messages.getString(ListSelectionUI.class,"programType.1"); //$NON-NLS-1$
            case 2: return Messages.getString(ListSelectionUI.class,"programType.2"); //$NON-NLS-1$
            case 3: return Messages.getString(ListSelectionUI.class,"programType.3"); //$NON-NLS-1$
            case 4: return Messages.getString(ListSelectionUI.class,"programType.4"); //$NON-NLS-1$
            case 5: return Messages.getString(ListSelectionUI.class,"programType.5"); //$NON-NLS-1$
            case 6: return Messages.getString(ListSelectionUI.class,"programType.6"); //$NON-NLS-1$
            case 7: return Messages.getString(ListSelectionUI.class,"programType.7"); //$NON-NLS-1$
            case 8: return Messages.getString(ListSelectionUI.class,"programType.8"); //$NON-NLS-1$
            case 9: return Messages.getString(ListSelectionUI.class,"programType.9"); //$NON-NLS-1$
            case 10: return Messages.getString(ListSelectionUI.class,"programType.10"); //$NON-NLS-1$
            case 11: return Messages.getString(ListSelectionUI.class,"programType.11"); //$NON-NLS-1$
            case 12: return Messages.getString(ListSelectionUI.class,"programType.12"); //$NON-NLS-1$
            case 13: return Messages.getString(ListSelectionUI.class,"programType.13"); //$NON-NLS-1$
            case 14: return Messages.getString(ListSelectionUI.class,"programType.14"); //$NON-NLS-1$
            case 15: return Messages.getString(ListSelectionUI.class,"programType.15"); //$NON-NLS-1$
            case 16: return Messages.getString(ListSelectionUI.class,"programType.16"); //$NON-NLS-1$
            case 17: return Messages.getString(ListSelectionUI.class,"programType.17"); //$NON-NLS-1$
            case 18: return Messages.getString(ListSelectionUI.class,"programType.18"); //$NON-NLS-1$
            default: return type.toString();
        }
    }
	private void createSelectedObjectGroup(){
		// Each pre-selected object is recorded by name, attached to the right list as data, and
		// taken out of the left list if present. For example, left [A, B, C] with pre-selected [C,
		// A] leaves left [B] and right [C, A]. The right list keeps the given order here; it is
		// not sorted.
		if (objsJustSelected != null && objsJustSelected.size() > 0){ 
            Listable[] keys = new Listable[objsJustSelected.size()];
            keys = (Listable[])(objsJustSelected.toArray(keys));
            String[] itms = new String[objsJustSelected.size()];
            for (int j = 0; j < keys.length; j++){
                itms[j] = keys[j].getListableName();
                selStringList.add(itms[j]);
                selList.setData(itms[j], keys[j]);
                if (avList.indexOf(itms[j]) != -1)
                    avList.remove(itms[j]);
            }
            // setItems replaces the whole right list with the pre-selected names.
            selList.setItems(itms);
            // The count labels and the listeners must see the new contents before button states
            // are recomputed.
            listChange(); // update numbers
            manageButtons();
		}
	}

	private void createButtonsGroup(final Composite parent){
	    Composite buttonsGroup = new Composite(parent, SWT.NONE);
	    GridData data = new GridData();
	    data.grabExcessHorizontalSpace = true;
	    data.horizontalSpan = 1;
	    data.horizontalAlignment = GridData.FILL;
	    data.verticalAlignment = GridData.FILL;
	    buttonsGroup.setLayoutData(data);
	    GridLayout gl = new GridLayout();
	    gl.marginTop = 5;
	    buttonsGroup.setLayout(gl);
	    
	    btnFilters = new Button(buttonsGroup, SWT.PUSH);
	    btnFilters.setToolTipText(Messages.getString(ListSelectionUI.class,"filterDialog.tooltip")); //$NON-NLS-1$
	    ImageDescriptor filterImage = Activator.getImageDescriptor("/icons/filter_ps.gif"); //$NON-NLS-1$
	    // The image is owned by this button, and the dispose listener frees it together with the
	    // button.
	    final Image filterImg = filterImage.createImage();
	    btnFilters.setImage(filterImg);
	    btnFilters.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				filterImg.dispose();
			}
		});
	    btnFilters.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				openFilters();
			}
		});
	    data = new GridData();
	    data.verticalAlignment = SWT.TOP;
	    btnFilters.setLayoutData(data);
	    // Filtering is only offered when the constructor asked for it; considerEmptyInput may
	    // later disable it again.
	    btnFilters.setEnabled(useFilters);
	    
	    addButton = new Button(buttonsGroup, SWT.PUSH);
		addButton.setText(" > "); //$NON-NLS-1$
		addButton.setEnabled(false);
		data = new GridData();
		data.verticalAlignment = SWT.CENTER;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		// The indent pushes the move buttons down, away from the filter button at the top of the
		// column.
		data.verticalIndent = 75;
		addButton.setLayoutData(data);
		addButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Indices and names are captured before any change, because removing by index
				// afterwards must use the original positions.
				int[] selIdx = avList.getSelectionIndices();
				String[] selections = avList.getSelection();
				for(int i = 0; i < selections.length; i++){
					String strType = selections[i];
					selList.add(strType);
					// SWT stores setData(String, Object) on the widget under the key, not on an
					// item, so the name is the link to the object.
					selList.setData(strType, avList.getData(strType));
					selStringList.add(strType); 
				}
				avList.remove(selIdx);
				// select new entries in list
			    int[] newEntryIdx = sortAvailable(selections);
			    selList.select(newEntryIdx);
			    selList.showSelection(); //show the new selections
				listChange(); // update numbers
				manageButtons();
			}
		});

		addAllButton = new Button(buttonsGroup, SWT.PUSH);	
		addAllButton.setText(" >>"); //$NON-NLS-1$
		data = new GridData();
		data.verticalAlignment = SWT.CENTER;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		addAllButton.setLayoutData(data);
		addAllButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Moves every item currently on the left, which under filters means only the
				// visible types.
				String[] all = avList.getItems();
				for(int i = 0; i < all.length; i++){
					String strType = all[i];
					selList.add(strType);
					selList.setData(strType, avList.getData(strType));
					selStringList.add(strType); 
				}
				avList.removeAll();
				// select new entries in list
				int[] newEntryIdx = sortAvailable(all);
				selList.select(newEntryIdx);
				selList.showSelection(); //show the new selections
				listChange(); // update numbers
				manageButtons();
			}
		});
		
		remButton = new Button(buttonsGroup, SWT.PUSH);
		remButton.setText(" < "); //$NON-NLS-1$
		data = new GridData();
		data.verticalAlignment = SWT.CENTER;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		remButton.setLayoutData(data);
		remButton.setEnabled(false);
		remButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				int[] selIdx = selList.getSelectionIndices();
				String[] selections = selList.getSelection();
				for(int i = 0; i < selections.length; i++){
					String type = selections[i];
					// List.remove(Object) drops the first matching name from the bookkeeping.
					selStringList.remove(type);
				    ProgramInput prgInput = (ProgramInput)((WizardResElem)selList.getData(type)).getListable();
				    // With filters on, an item returns to the left only if its type is currently
				    // allowed. Otherwise it leaves both lists but stays in allObjectsMap, so
				    // refreshLists can show it again later.
				    if (useFilters) {
				        if (filteredTypes.contains(prgInput.getTypeCode())){
				            avList.add(type);
				            avList.setData(type, selList.getData(type));
				        }
				    } else {
				        avList.add(type);
				        avList.setData(type, selList.getData(type));
				    }
				} 
				// The widget data keyed by these names survives the item removal, which lets
				// sortSelected still read each object's type after this line.
				selList.remove(selIdx);
			    
	            // select new entries in list
			    int[] newEntryIdx = sortSelected(selections);
			    avList.select(newEntryIdx);
			    avList.showSelection(); //show the new selections
			    
				listChange(); // update numbers
				manageButtons();
			}
		});
		remAllButton = new Button(buttonsGroup, SWT.PUSH);	
		remAllButton.setText(" <<"); //$NON-NLS-1$
		data = new GridData();
		data.verticalAlignment = SWT.CENTER;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		remAllButton.setLayoutData(data);
		remAllButton.setEnabled(false);
		remAllButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Same steps as the single remove, applied to every item in the right list.
				String[] all = selList.getItems();
				for(int i = 0; i < all.length; i++){
					String strType = all[i];
					selStringList.remove(strType); 
		            ProgramInput prgInput = (ProgramInput)((WizardResElem)selList.getData(strType)).getListable();
				    if (useFilters) {
				        if (filteredTypes.contains(prgInput.getTypeCode())){
				            avList.add(strType);
				            avList.setData(strType, selList.getData(strType));
				        }
				    } else {
				        avList.add(strType);
				        avList.setData(strType, selList.getData(strType));
				    }
				} 
				selList.removeAll();
                // select new entries in list
                int[] newEntryIdx = sortSelected(all);
                avList.select(newEntryIdx);
                avList.showSelection(); //show the new selections
				listChange(); // update numbers
				manageButtons();
			}
		});
	}
    
    /**
     * sort the list of selected objects alphabetically and find
     * the newly added selected objects in it
     * @param selections selected object 
     * @return indices of the given objects in the selected list
     */
    private int[] sortAvailable(String[] selections) {
        // Despite its name, this sorts the selected list. Indices come from indexOf after
        // setItems, so they match the sorted order.
        String[] elements = selList.getItems();
        Arrays.sort(elements);
        selList.setItems(elements);
        int[] newEntryIdx = new int[selections.length];
        for(int i = 0; i < selections.length; i++){
            newEntryIdx[i] = selList.indexOf(selections[i]);
        }
        return newEntryIdx;
    }
	/**
     * sort the list of available objects alphabetically and find
     * the objects moved back into it, honouring the type filters
     * @param selections selected object 
     * @return indices of the given objects in the available list, -1 for filtered ones
	 */
	private int[] sortSelected(String[] selections) {
        // Sorts the available list. When filters are on, each name's type is looked up through
        // selList's widget data so that names which were not returned to the left list get -1
        // instead of a search.
        String[] elements = avList.getItems();
        Arrays.sort(elements);
        avList.setItems(elements);
        
        int[] newEntryIdx = new int[selections.length];
        for(int i = 0; i < selections.length; i++){
            String type = selections[i];
            ProgramInput prgInput = (ProgramInput)((WizardResElem)selList.getData(type)).getListable();
            if (useFilters) {
                if (filteredTypes.contains(prgInput.getTypeCode())){
                    newEntryIdx[i] = avList.indexOf(type);
                }else {
                    newEntryIdx[i] = -1;
                }
            }else{
                newEntryIdx[i] = avList.indexOf(type);
            }
        }
        return newEntryIdx;
	}
	
	public Composite getPanel() {
	    return panel;
	}
	
	public void resetPanel() {
	    // Frees the color allocated at field initialization; the count labels use it as their
	    // foreground.
	    GREY_COLOR.dispose();
	}
	
	/**
	 * Listener if avList selection is change
	 */
	private class AvailableObjectSelectionListener extends SelectionAdapter{
		/**
		 * Either list's selection change rewrites both count labels, using this list's selection
		 * size and the other list's current selection count.
		 */
		public void widgetSelected(SelectionEvent e){
			List curListBox = (List)e.widget;
			String[] str = curListBox.getSelection();
			leftCountLbl.setText(Messages.getString(ListSelectionUI.class,"count.selected.items.label", new Object[]{Integer.valueOf(str.length)})); //$NON-NLS-1$
			rightCountLbl.setText(Messages.getString(ListSelectionUI.class,"count.selected.items.label", new Object[]{Integer.valueOf(selList.getSelectionCount())})); //$NON-NLS-1$
			manageButtons();
		}
	}
	/**
	 * Listener if selList selection is change
	 */
	private class SelectedObjectSelectionListener extends SelectionAdapter{
		public void widgetSelected(SelectionEvent e){
			List curListBox = (List)e.widget;
			String[] str = curListBox.getSelection();
			rightCountLbl.setText(Messages.getString(ListSelectionUI.class,"count.selected.items.label", new Object[]{Integer.valueOf(str.length)})); //$NON-NLS-1$
			leftCountLbl.setText(Messages.getString(ListSelectionUI.class,"count.selected.items.label", new Object[]{Integer.valueOf(avList.getSelectionCount())})); //$NON-NLS-1$
			manageButtons();
		}
	}
	
	/**
	 * Notify all objects
	 */
	public void listChange(){
		// The labels show selection counts, but the event carries the total number of items in the
		// right list. The listener count is read once before the loop.
		int count = selList.getSelectionCount();
		rightCountLbl.setText(Messages.getString(ListSelectionUI.class,"count.selected.items.label", new Object[]{Integer.valueOf(count)})); //$NON-NLS-1$
		leftCountLbl.setText(Messages.getString(ListSelectionUI.class,"count.selected.items.label", new Object[]{Integer.valueOf(avList.getSelectionCount())})); //$NON-NLS-1$
		ListChangeEvent chanev = new ListChangeEvent(this,selList.getItemCount());
		int size = changeListeners.size();
		for (int i = 0; i < size; i++)
		{
			ListChangeListener listener = (ListChangeListener)changeListeners.elementAt(i);
			listener.listChangeEventHappend(chanev);
		}
	}
	
	public void addChangeListener(ListChangeListener listener){
		changeListeners.addElement(listener);
	}
	  
	public void removeChangeListener(ListChangeListener listener){
		changeListeners.removeElement(listener);
	}

	/**
	 * set to readonly or not
	 */
	public void setReadOnly(boolean readOnly){
		// Read-only mode detaches the selection listeners, so clicks no longer update counts or
		// buttons, and it disables all four move buttons.
		if (readOnly){
		    avList.removeSelectionListener(avSelectionListener);
		    selList.removeSelectionListener(selSelectionListener);
		}else {
		    // addSelectionListener registers for both Selection and DefaultSelection, so checking
		    // either event type tells whether the listener is already attached. This avoids adding
		    // it twice.
		    if (!avList.isListening(SWT.DefaultSelection))
		        avList.addSelectionListener(avSelectionListener);
		    if (!selList.isListening(SWT.Selection))
		        selList.addSelectionListener(selSelectionListener);
		}
		addAllButton.setEnabled(!readOnly);
		addButton.setEnabled(!readOnly);
		remAllButton.setEnabled(!readOnly);
		remButton.setEnabled(!readOnly);
	}
	
    private Set setDefaultFilters(Map types) {
        // Copies the type codes into a new set, so later edits to filteredTypes leave the keys of
        // types untouched. An empty map gives an empty set.
        Set sel = new HashSet();
        Iterator iterator = types.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = (Integer) iterator.next();
            sel.add(id);
        }
        return sel;
    }
	
	private void openFilters() {
	    Shell shell = Display.getCurrent().getActiveShell();
        // types is empty when no loaded object reported a type, and then only an information box
        // is shown.
        if (types.isEmpty()) {
            MessageDialog.openInformation(shell,Messages.getString(ListSelectionUI.class,"warnDialog.nofilters.title"), //$NON-NLS-1$
                    Messages.getString(ListSelectionUI.class,"warnDialog.nofilters.message")); //$NON-NLS-1$
        } else {
            // The dialog receives the type map and this chooser; when it returns OK, the left list
            // is rebuilt from filteredTypes.
            TypesFiltersDialog dialog = new TypesFiltersDialog(shell, types, this);
            if (dialog.open() == Window.OK) {
                updateViewerFilters(true);
                manageButtons();
            }
        }
        // Both lists are re-sorted whatever the dialog result, because refreshLists adds names in
        // map order; the returned indices are not needed here.
        sortAvailable(avList.getItems());
        sortSelected(selList.getItems());
        manageButtons();
               
    }

	
    public void setFilteredTypes(Set types) {
        // Stores the given set by reference; it takes effect on the next move or refresh.
        filteredTypes = types;    
    }
    
    public Set getFiltered() {
        return filteredTypes;
    }
    
    private void updateViewerFilters(boolean refresh) {
        refreshLists();
    }
    
    private void manageButtons() {
        // Each direction's buttons depend only on its own list's selection. For example, two names
        // selected on the left and none on the right enables > and >> and disables < and <<.
        final boolean avIsSelected = avList.getSelectionCount() > 0;
        final boolean selIsSelected = selList.getSelectionCount() > 0;
        addButton.setEnabled(avIsSelected);
        remButton.setEnabled(selIsSelected);
        addAllButton.setEnabled(avIsSelected);
        remAllButton.setEnabled(selIsSelected);
    }    

    private void refreshLists() {
        // Keeps only objects whose type is allowed. Names already in the right list are skipped,
        // so no name appears in both lists.
        ArrayList filtered = new ArrayList();
        for (Iterator iterator = allObjectsMap.values().iterator(); iterator.hasNext();) {
            WizardResElem prg = (WizardResElem) iterator.next();
            if (filteredTypes.contains(((ProgramInput)prg.getListable()).getTypeCode())) {
                filtered.add(prg);
            }
        }

        // Rebuilding in HashMap order leaves the left list unsorted, which is why openFilters
        // sorts it afterwards.
        avList.removeAll();
        for (Iterator iterator = filtered.iterator(); iterator.hasNext();) {
            WizardResElem object = (WizardResElem) iterator.next();
            if (selList.indexOf(object.getListableName()) < 0){
                avList.add(object.getListableName());
                avList.setData(object.getListableName(),object);
            }
        }
        listChange();
        String groupText = availableLabel;
        // A leading asterisk marks the group while the allowed-type set differs in size from the
        // known types. For example, types {1, 2, 3} with filteredTypes {1, 3} gives the title "*"
        // plus the label.
        if (types.size() != filteredTypes.size()) {
            availableGroup.setText("*".concat(groupText)); //$NON-NLS-1$
        } else {
            availableGroup.setText(groupText);
        }
    }
    
}
