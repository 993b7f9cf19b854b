/*
 * Dialog that lists type names as checkboxes so the user can choose which types the owning
 * ListSelectionUI filters on. The type map goes from Integer IDs to names, but the viewer shows
 * only the names. When the dialog opens, the IDs the list UI reports as filtered are turned into
 * names and pre-checked. On OK the checked names are turned back into IDs and handed to
 * setFilteredTypes, while Cancel leaves the list UI's filters unchanged. Select All and Deselect
 * All buttons toggle every checkbox at once.
 */
package com.ez.reports.ui.selectiondialog;

import com.ez.reports.ezclient.common.internal.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypesFiltersDialog extends SelectionDialog{
	  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	  private static final Logger L = LoggerFactory.getLogger(TypesFiltersDialog.class);

	  /**
	   * Created only when types is non-empty and null otherwise, a case okPressed handles.
	   */
	  private CheckboxTableViewer fCheckBoxList;
	  
	  /**
	   * Maps Integer type IDs to display names; the table shows the names, and okPressed maps
	   * checked names back to IDs.
	   */
	  private Map types;
	  
	  /**
	   * Supplies the currently filtered IDs when the list is built and receives the new set on OK.
	   */
	  private ListSelectionUI listUI;

	  protected TypesFiltersDialog(Shell parentShell, Map types, ListSelectionUI parent) {
	    super(parentShell);
	    this.types = types;
	    this.listUI = parent;
	    // Adds resizing to the default shell style.
	    setShellStyle(getShellStyle() | SWT.RESIZE);
	  }

	  /**
	   * Configure the shell and set the title
	   */
	  protected void configureShell(Shell shell) {
	    // The title is stored before super.configureShell, which applies the stored title to the
	    // shell.
	    setTitle(Messages.getString(TypesFiltersDialog.class, "dialog.title"));
	    super.configureShell(shell);
	  }

	  /**
	   * Create the dialog area
	   */
	  protected Control createDialogArea(Composite parent) {
	    initializeDialogUnits(parent);
	    // Page group
	    Composite composite = new Composite(parent, SWT.NONE);
	    GridLayout layout = new GridLayout();
	    // Margins and spacing are given in dialog units, so they scale with the font measured by
	    // initializeDialogUnits.
	    layout.marginHeight = convertVerticalDLUsToPixels(7);
	    layout.marginWidth = convertHorizontalDLUsToPixels(7);
	    layout.verticalSpacing = convertVerticalDLUsToPixels(4);
	    layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
	    composite.setLayout(layout);
	    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
	    composite.setFont(parent.getFont());

	    Composite group = composite;
	    Label info = new Label(group, SWT.LEFT);
	    info.setText(Messages.getString(TypesFiltersDialog.class, "dialog.label"));

	    // With an empty map only the info label is shown and no checkbox table exists.
	    if (types.size() > 0)
	      createCheckBoxList(group);

	    applyDialogFont(parent);
	    return parent;
	  }

	  /**
	   * Creates the list of type checkboxes and the selection buttons
	   */
	  private void createCheckBoxList(Composite parent) {
	    // An empty label acts as a spacer row above the table.
	    new Label(parent, SWT.NONE);
	    fCheckBoxList = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
	    GridData data = new GridData(GridData.FILL_BOTH);
	    // Sizes the table to show about ten rows.
	    data.heightHint = fCheckBoxList.getTable().getItemHeight() * 10;
	    fCheckBoxList.getTable().setLayoutData(data);
	    fCheckBoxList.setLabelProvider(createLabelProvider());
	    fCheckBoxList.setContentProvider(createContentProvider());
	    // The input is the map's name collection, which the content provider turns into an array.
	    fCheckBoxList.setInput(types.values());
	    
	    // The viewer's elements are names, so the filtered IDs are looked up in the map to find
	    // which names to pre-check.
	    Set filteredIDs = listUI.getFiltered();
	    Set filtered = new HashSet();
	    if(filteredIDs!=null){
	    	for(Iterator iterator = filteredIDs.iterator(); iterator.hasNext();){
	    		Integer typeID = (Integer)iterator.next();
	    		filtered.add(types.get(typeID));
	    	}
	    }
	    
	    // Initial selections are replaced only when something is filtered; otherwise any earlier
	    // ones stay in effect.
	    if (!filtered.isEmpty()) 
	      setInitialElementSelections(new ArrayList(filtered));

	    List initialSelection = getInitialElementSelections();
	    if (initialSelection != null && !initialSelection.isEmpty())
	      checkInitialSelections();

	    addSelectionButtons(parent);
	  }

	  
	  /**
	   * Adds the selection buttons.
	   */
	  private void addSelectionButtons(Composite composite) {
	    Composite buttonComposite = new Composite(composite, SWT.RIGHT);
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 2;
	    buttonComposite.setLayout(layout);
	    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.GRAB_HORIZONTAL);
	    data.grabExcessHorizontalSpace = true;
	    buttonComposite.setLayoutData(data);

	    String label = Messages.getString(TypesFiltersDialog.class, "selectAll.button");
	    Button selectButton = createButton(buttonComposite, IDialogConstants.SELECT_ALL_ID, label, false);

	    SelectionListener listener = new SelectionAdapter() {
	      public void widgetSelected(SelectionEvent e) {
	        fCheckBoxList.setAllChecked(true);
	      }
	    };
	    selectButton.addSelectionListener(listener);

	    label = Messages.getString(TypesFiltersDialog.class, "deselectAll.button");
	    Button deselectButton = createButton(buttonComposite, IDialogConstants.DESELECT_ALL_ID, label, false);

	    listener = new SelectionAdapter() {
	      public void widgetSelected(SelectionEvent e) {
	        fCheckBoxList.setAllChecked(false);
	      }
	    };
	    deselectButton.addSelectionListener(listener);
	  }

	  /**
	   * Check the elements in the List that have already been marked as checked in
	   * the model
	   */
	  private void checkInitialSelections() {
	    Iterator itemsToCheck = getInitialElementSelections().iterator();
	    while (itemsToCheck.hasNext()) {
	      fCheckBoxList.setChecked(itemsToCheck.next(), true);
	    }
	  }

	  /**
	   * The user has pressed ok. Collect and convert the checked list items
	   */
	  protected void okPressed() {

	    // Without a table nothing can be checked, so an empty set of IDs is passed on.
	    Object[] selected = fCheckBoxList == null ? new Object[0] : fCheckBoxList.getCheckedElements();
	    Set sel = new HashSet();
	    for(int i = 0; i < selected.length;  i++){

	    	String strType = (String)selected[i];
	    	// A linear search takes the first ID whose name equals the checked name; e.g. with
	    	// {3="Program", 7="Copybook"}, checking "Copybook" adds 7. If two IDs share a name,
	    	// only the first one met in key iteration order is kept.
	    	for(Iterator iterator = types.keySet().iterator(); iterator.hasNext();){
	    		Integer id = (Integer)iterator.next();
	    		if(types.get(id).equals(strType)){
	    			sel.add(id);
	    			break;
	    		}
	    	}
	    }
	    
	    // The chosen IDs reach the list UI before super.okPressed closes the dialog.
	    listUI.setFilteredTypes(sel);
	    super.okPressed();
	  }

	  private ILabelProvider createLabelProvider() {
	    return new LabelProvider() {
	      public Image getImage(Object element) {
	        return null;
	      }

	      // Non-string elements are still shown through toString, with a warning logged.
	      public String getText(Object element) {
	        if (element instanceof String) {
	          return (String) element;
	        } else {
	          L.warn("wrong type of objects in datasource of types list");
	          return element.toString();
	        }
	      }
	    };
	  }

	  private IContentProvider createContentProvider() {
	    return new ArrayContentProvider() {
	      public Object[] getElements(Object inputElement) {
	        // Accepts any Collection, such as the map's values view; any other input shows an
	        // empty list and logs a warning.
	        if (inputElement instanceof Collection) {
	          return ((Collection) inputElement).toArray();
	        } else {
	          L.warn("wrong type of objects in datasource of list");
	          return new Object[0];
	        }
	      }

	      // These are no-ops because the provider keeps no state tied to the input.
	      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	      }

	      public void dispose() {
	      }
	    };
	  }
	}
