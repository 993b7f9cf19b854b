/*
 * Builds a wizard page where the user checks one input element in a tree, checks analyses in a
 * table and picks a run scope. Checking an input refreshes the analysis table. Its filter keeps
 * only analyses that the registry check accepts and that take one of the checked inputs, found
 * either through the inputTypes map or by adapting the element; when none remain, a placeholder
 * row is shown. Providers, selection, input types, projects and filter ids must be set before
 * createControl builds the viewers. When the wizard moves on, getNextPage writes the scope type,
 * scope and checked items into the wizard and returns its summary page.
 */
package com.ez.workspace.analysis.dialog;

import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.protection.Registry;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.IWorkingSetSelectionDialog;

/**
 * Wizard page that allows the selection of analysis to be executed on given inputs.
 */
public class SelectAnalysisPage extends WizardPage {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
  
  private static final String AVAILABLE_SELECTION_LABEL = Messages.getString(SelectAnalysisPage.class, "availableSelection.label");  //$NON-NLS-1$ 
  private static final String AVAILABLE_SELECTION_TOOLTIP = Messages.getString(SelectAnalysisPage.class, "availableSelection.tooltip");  //$NON-NLS-1$ 
  private static final String AVAILABLE_ANALYSIS_LABEL = Messages.getString(SelectAnalysisPage.class, "availableAnalysis.label");  //$NON-NLS-1$ 
  private static final String AVAILABLE_ANALYSIS_TOOLTIP = Messages.getString(SelectAnalysisPage.class, "availableAnalysis.tooltip");  //$NON-NLS-1$ 
  private static final String SCOPE_LABEL = Messages.getString(SelectAnalysisPage.class, "scope.label");  //$NON-NLS-1$ 
  private static final String SCOPE_TOOLTIP = Messages.getString(SelectAnalysisPage.class, "scope.tooltip");  //$NON-NLS-1$ 

  private static final String WORKSPACE_BUTTON = Messages.getString(SelectAnalysisPage.class, "workspace.button");  //$NON-NLS-1$ 
  private static final String WORKSPACE_BUTTON_TOOOLTIP = Messages.getString(SelectAnalysisPage.class, "workspace.tooltip");  //$NON-NLS-1$ 
  private static final String PROJECT_BUTTON = Messages.getString(SelectAnalysisPage.class, "projects.button");  //$NON-NLS-1$ 
  private static final String PROJECT_BUTTON_TOOOLTIP = Messages.getString(SelectAnalysisPage.class, "projects.tooltip");  //$NON-NLS-1$ 
  private static final String W_NAME_BUTTON = Messages.getString(SelectAnalysisPage.class, "wSet.button");  //$NON-NLS-1$ 
  private static final String W_NAME_BUTTON_TOOOLTIP = Messages.getString(SelectAnalysisPage.class, "wSet.tooltip");  //$NON-NLS-1$ 
  private static final String W_EDIT_TOOLTIP = Messages.getString(SelectAnalysisPage.class, "wEditSet.tooltip");  //$NON-NLS-1$ 
  private static final String CHOOSE_BUTTON = Messages.getString(SelectAnalysisPage.class, "choose.button");  //$NON-NLS-1$ 
  private static final String CHOOSE_BUTTON_TOOOLTIP = Messages.getString(SelectAnalysisPage.class, "choose.tooltip");  //$NON-NLS-1$ 

  /**
   * Root input for the tree viewer, read once in createControl, so calling setSelection afterwards
   * does not change what the tree shows.
   */
  private List selection = null;
  /**
   * Unlike the analysis providers these are not created lazily; the caller must set them before
   * createControl, which hands them to the tree viewer as they are.
   */
  private ITreeContentProvider selectionContentProvider = null;
  private IBaseLabelProvider selectionLabelProvider = null;
  private IContentProvider analysisContentProvider = null;
  private ILabelProvider analysisLabelProvider = null;;

  private Button workspaceButton = null;
  private Button projectButton = null;
  private Button wNameButton = null;
  private Text wEdit = null;
  private Button chooseButton = null;
  private Tree selectTree = null;
  private Table analysisTable = null;
  
  private CheckboxTreeViewer selectViewer = null;
  private CheckboxTableViewer analysisViewer = null;
  /**
   * Placeholder row added by the table filter when no analysis passes; AnalysisCheckStateListener
   * never lets it stay checked.
   */
  private NoAnalysisInfo noAnalysis = new NoAnalysisInfo();
  
  /**
   * Working sets from the last confirmed choose dialog, returned by getScope for scope type 2.
   */
  private IWorkingSet[] selectedWsets = null;
  /**
   * Returned by getScope for scope type 1.
   */
  private Set currentProjects = null;
  private ScopeSelectionListener scopeListener = new ScopeSelectionListener();
  /**
   * Maps a selection element to a List of the classes it provides; getSelectedInputs consults it
   * before falling back to IAdaptable.
   */
  private Map inputTypes = null;
  /**
   * Ids handed to EZWorkspace.filterAnalysis when the table input is built.
   */
  private List analysisToFilter = null;
  
  public SelectAnalysisPage(String pageName) {
    super(pageName);
    setTitle(Messages.getString(SelectAnalysisPage.class, "page.title"));  //$NON-NLS-1$
    setDescription(new StringBuilder(String.valueOf(Messages.getString(SelectAnalysisPage.class, "page.description")))//$NON-NLS-1$
        .toString());
  }
  
  public void setSelection(List selection) {
    this.selection = selection;
  }
  
  public List getSelection() {
    return this.selection;
  }
  
  /**
   * Checks the radios in order, so a later match wins: 0 for workspace, 1 for projects, 2 for
   * working set. The working-set case also needs text in wEdit, so the working-set radio with
   * empty text yields -1, which getScope maps to null.
   */
  public int getScopeType() {
    int scopeType = -1;
    if (workspaceButton.getSelection()) {
      scopeType = 0;
    }
    if (projectButton.getSelection()) {
      scopeType = 1;
    }
    if (wNameButton.getSelection() && wEdit.getText().length() > 0) {
      scopeType = 2;
    }
    return scopeType;
  }

  public void setAnalysisToFilter(List filterIds) {
    this.analysisToFilter = filterIds;
  }
  
  public void createControl(Composite parent) {
    Composite area = new Composite(parent, SWT.NONE);
    GridLayout areaLayout = new GridLayout();
    // Two equal columns: the labels go on the first row, the tree and table sit side by side on
    // the second, and the scope group spans both columns on the third.
    areaLayout.numColumns = 2;
    areaLayout.makeColumnsEqualWidth = true;
    
    area.setLayout(areaLayout);
    
    //labels controls
    Label selectLabel = new Label(area, SWT.NONE);
    selectLabel.setText(AVAILABLE_SELECTION_LABEL);
    selectLabel.setToolTipText(AVAILABLE_SELECTION_TOOLTIP);
    GridData selectLData = new GridData();
    selectLData.horizontalAlignment = GridData.BEGINNING;
    selectLData.grabExcessHorizontalSpace = true;
    selectLData.horizontalSpan = 1;
    selectLabel.setLayoutData(selectLData);
    
    Label analysisLabel = new Label(area, SWT.NONE);
    analysisLabel.setText(AVAILABLE_ANALYSIS_LABEL);
    analysisLabel.setToolTipText(AVAILABLE_ANALYSIS_TOOLTIP);
    GridData analysisLData = new GridData();
    analysisLData.horizontalAlignment = GridData.BEGINNING;
    analysisLData.grabExcessHorizontalSpace = true;
    analysisLData.horizontalSpan = 1;
    analysisLabel.setLayoutData(analysisLData);
        
    // SINGLE together with CHECK still allows several checks; SelectCheckStateListener narrows
    // this to one checked element.
    selectTree = new Tree(area,
        SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
    GridData selectData = new GridData(GridData.FILL, GridData.FILL, true, true);
    selectData.heightHint = 50;
    selectData.widthHint = 50;
    selectData.horizontalSpan = 1;
    selectTree.setLayoutData(selectData);
    
    selectViewer = new CheckboxTreeViewer(selectTree);
    selectViewer.setContentProvider(getSelectionContentProvider());
    selectViewer.setLabelProvider(getSelectionLabelProvider());
    selectViewer.setInput(getSelection());
    selectViewer.setAllChecked(false);
    selectViewer.addCheckStateListener(new SelectCheckStateListener());
    
    analysisTable = new Table(area, SWT.SINGLE | SWT.CHECK | SWT.V_SCROLL | SWT.BORDER);
    GridData analysisData = new GridData(GridData.FILL, GridData.FILL, true, true);
    analysisData.horizontalSpan = 1;
    analysisTable.setLayoutData(analysisData);
    
    analysisViewer = new CheckboxTableViewer(analysisTable);
    analysisViewer.setContentProvider(getAnalysisContentProvider());
    analysisViewer.setLabelProvider(getAnalysisLabelProvider());
    // The table input is fixed here from analysisToFilter, so setAnalysisToFilter must be called
    // before createControl.
    analysisViewer.setInput(getAnalysis());
    analysisViewer.addCheckStateListener(new AnalysisCheckStateListener());
    // Adding the filter refreshes the table before setControl runs, so the filter's updateButtons
    // call happens while isControlCreated is still false.
    analysisViewer.addFilter(new AnalysisTypesFilter());
    
    // scope
    Group scopeGroup = new Group(area, SWT.SHADOW_NONE);
    scopeGroup.setText(SCOPE_LABEL);
    scopeGroup.setToolTipText(SCOPE_TOOLTIP);
    GridData scopeData = new GridData(GridData.FILL, SWT.NONE, true, false);
    scopeData.horizontalSpan = 2;
    scopeGroup.setLayoutData(scopeData);
    
    GridLayout scopeGroupLayout = new GridLayout();
    // Four columns laid out as two rows: the workspace radio plus the project radio spanning 3,
    // then the working-set radio, the text spanning 2 and the choose button.
    scopeGroupLayout.numColumns = 4;
    scopeGroupLayout.makeColumnsEqualWidth = true;
    scopeGroup.setLayout(scopeGroupLayout);
    
    this.workspaceButton = new Button(scopeGroup, SWT.RADIO);
    this.workspaceButton.setText(WORKSPACE_BUTTON);
    this.workspaceButton.setToolTipText(WORKSPACE_BUTTON_TOOOLTIP);
    this.workspaceButton.addSelectionListener(scopeListener);
    
    this.projectButton = new Button(scopeGroup, SWT.RADIO);
    this.projectButton.setText(PROJECT_BUTTON);
    this.projectButton.setToolTipText(PROJECT_BUTTON_TOOOLTIP);
    this.projectButton.setSelection(true); // first by default
    this.projectButton.addSelectionListener(scopeListener);
    GridData prjLData = new GridData(GridData.FILL, SWT.NONE, true, false);
    prjLData.horizontalSpan = 3;
    this.projectButton.setLayoutData(prjLData);
    
    this.wNameButton = new Button(scopeGroup, SWT.RADIO);
    this.wNameButton.setText(W_NAME_BUTTON);
    this.wNameButton.setToolTipText(W_NAME_BUTTON_TOOOLTIP);
    // The working-set radio and text stay disabled; they are filled only by ChooseAdapter, which
    // sets the radio selection in code.
    this.wNameButton.setEnabled(false);
    
    this.wEdit = new Text(scopeGroup, SWT.BORDER | SWT.SINGLE);
    this.wEdit.setToolTipText(W_EDIT_TOOLTIP);
    this.wEdit.setEnabled(false);
    GridData editLData = new GridData(GridData.FILL, SWT.NONE, true, false);
    editLData.horizontalSpan = 2;
    this.wEdit.setLayoutData(editLData);
    
    this.chooseButton = new Button(scopeGroup, SWT.PUSH);
    this.chooseButton.setText(CHOOSE_BUTTON);
    this.chooseButton.setToolTipText(CHOOSE_BUTTON_TOOOLTIP);
    this.chooseButton.addSelectionListener(new ChooseAdapter());
    this.chooseButton.setEnabled(true);
    
    setControl(area);
  }
  
  private IContentProvider getAnalysisContentProvider() {
    if(this.analysisContentProvider == null) {
      this.analysisContentProvider = new AnalysisContentProvider();
    }
    return this.analysisContentProvider;
  }
  
  private ILabelProvider getAnalysisLabelProvider() {
    if(this.analysisLabelProvider == null) {
      this.analysisLabelProvider = new AnalysisLabelProvider();
    }
    return this.analysisLabelProvider;
  }
  
  private Object getAnalysis() {
    return EZWorkspace.getInstance().filterAnalysis(analysisToFilter);
  }

  private IBaseLabelProvider getSelectionLabelProvider() {
    return this.selectionLabelProvider;
  }

  private IContentProvider getSelectionContentProvider() {
    return this.selectionContentProvider;
  }
  
  public void setSelectionContentProvider(ITreeContentProvider selectionContentProvider) {
    this.selectionContentProvider = selectionContentProvider;
  }
  
  public void setSelectionLabelProvider(IBaseLabelProvider selectionLabelProvider) {
    this.selectionLabelProvider = selectionLabelProvider;
  }

  /**
   * Opens the workbench working set selection dialog with multi-select on. On OK it stores the
   * chosen sets, shows their names joined by ", " (sets A and B give "A, B") and switches the
   * radios to the working-set scope. Cancel leaves everything unchanged, and a null result only
   * clears the text.
   */
  private class ChooseAdapter extends SelectionAdapter {

    public void widgetSelected(SelectionEvent e) {
      IWorkingSetManager manager = PlatformUI.getWorkbench().getWorkingSetManager();
      IWorkingSetSelectionDialog dialog = manager.createWorkingSetSelectionDialog(chooseButton
          .getShell(), true);
      if (dialog.open() != Window.OK)
        return;
      
      selectedWsets = dialog.getSelection();
      if (selectedWsets != null) {
        StringBuffer wsTextList = new StringBuffer();
        
        for(int i=0; i<selectedWsets.length; i ++) {
          if(i != 0) {
            wsTextList.append(", ");
          }
          wsTextList.append(selectedWsets[i].getName());
        }
        
        wEdit.setText(wsTextList.toString());
        workspaceButton.setSelection(false);
        projectButton.setSelection(false);
        wNameButton.setSelection(true);
      } else {
        wEdit.setText("");
      }
      updateButtons();
    }
  }

  /**
   * Asks the wizard container to re-evaluate its buttons. It is skipped until setControl has run
   * at the end of createControl, because the table filter already fires while the controls are
   * being built.
   */
  void updateButtons() {
    if(isControlCreated() ) {
      getWizard().getContainer().updateButtons();
    }
  }
  
  /**
   * Keeps at most one tree element checked by clearing every check and then restoring only the
   * state the event reports. Checking B while A is checked leaves only B; unchecking B leaves
   * none. The table is then refreshed so the filter re-evaluates analyses for the new input.
   */
  private class SelectCheckStateListener implements ICheckStateListener {
    public void checkStateChanged(CheckStateChangedEvent event) {
      selectViewer.setAllChecked(false);
      selectViewer.setChecked(event.getElement(), event.getChecked());
      analysisViewer.refresh();
      updateButtons();
    }
  }
  
  /**
   * The placeholder row is unchecked at once, so canFlipToNextPage never counts it; checking a
   * real analysis only triggers a button update.
   */
  private class AnalysisCheckStateListener implements ICheckStateListener {
    public void checkStateChanged(CheckStateChangedEvent event) {
      if(event.getElement() instanceof NoAnalysisInfo) {
        event.getCheckable().setChecked(event.getElement(), false);
      } else {
        updateButtons();
      }
    }
  }
  
  /**
   * Overrides the whole filter pass. It clears all analysis checks on each refresh, so changing
   * the input drops earlier analysis choices. It drops the placeholder before select, which casts
   * every element to EZAnalysisType, and returns the placeholder alone if nothing passes.
   */
  private class AnalysisTypesFilter extends ViewerFilter {
    public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
      int size = elements.length;
      analysisViewer.setAllChecked(false);
      ArrayList out = new ArrayList(size);
      for (int i = 0; i < size; ++i) {
          Object element = elements[i];
          if (element != noAnalysis && select(viewer, parent, element)) {
              out.add(element);
          }
      }
      if(out.size() == 0) {
        out.add(noAnalysis);
      }
      updateButtons();
      return out.toArray();
    }
    
    /**
     * Shows an analysis only when the registry check on its class name passes and
     * getSelectedInputs finds at least one match among the checked tree elements. With nothing
     * checked the list is empty and the analysis is hidden.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
      boolean ret = false;
      EZAnalysisType analysisType = (EZAnalysisType) element;
      
      Registry reg = Registry.getInstance();
      String className = analysisType.getClazz().getName();
      boolean enabled = reg.check(className);
      
      // Publishes the registry result on the workbench preference store as an "action" property
      // change from false to that result, once for each analysis filtered.
      PlatformUI.getPreferenceStore().firePropertyChangeEvent("action", new Boolean(false),new Boolean(enabled)); //$NON-NLS-1$
      
      if(enabled) {
        Object[] checkedSelections = selectViewer.getCheckedElements();
        List selectedInputs = getSelectedInputs(checkedSelections, analysisType);
        
        if(selectedInputs.size() > 0)
          ret = true;
        else
          ret = false;
      }
      
      return ret;
    }
  }
  
  private class ScopeSelectionListener implements SelectionListener {
    public void widgetDefaultSelected(SelectionEvent e) {
      updateButtons();
    }
    
    public void widgetSelected(SelectionEvent e) {
      updateButtons();
    }
  }

  /**
   * Copies the current checks into the fields read by getCheckedAnalysis and getCheckedSelection;
   * until this runs, both getters return null.
   */
  protected void okPressed() {
    checkedAnalysis = this.analysisViewer.getCheckedElements();
    checkedSelections = this.selectViewer.getCheckedElements();
  }
  
  Object[] checkedAnalysis = null;
  Object[] checkedSelections = null;
  
  public Object[] getCheckedAnalysis() {
    return checkedAnalysis;
  }
  
  public Object[] getCheckedSelection() {
    return checkedSelections;
  }
  
  /**
   * Loops over each checked element and each input type of the analysis. If inputTypes lists
   * classes for the element, the input class is added when it is the same Class object as a listed
   * one; otherwise an IAdaptable element that adapts to the input class is added itself. Example:
   * one element mapped to [A, B] and an analysis taking B and C gives [B], size 1. The list may
   * hold duplicates and mixes classes with elements; the filter here uses only its size.
   */
  public List getSelectedInputs(Object[] checkedSelections, EZAnalysisType analysisType) {
    List ret = new ArrayList();
    for(int sIdx = 0; sIdx < checkedSelections.length; sIdx++) {
      for(Iterator inpIt = analysisType.getInputsIterator(); inpIt.hasNext();) {
        AnalysisInputType inputType = (AnalysisInputType) inpIt.next();
        Class inputClass = inputType.getInput();
        List inputClasses = (List) inputTypes.get(checkedSelections[sIdx]);
        if(inputClasses != null) {
          for(Iterator iIt = inputClasses.iterator(); iIt.hasNext(); ) {
            Object obj = iIt.next();
            if(obj == inputClass) {
              ret.add(obj);
              break;
            }
          }
        } else {
          if(checkedSelections[sIdx] instanceof IAdaptable) {
            Object adapter = ((IAdaptable) checkedSelections[sIdx]).getAdapter(inputClass);
            if(adapter != null) {
              ret.add(checkedSelections[sIdx]);
            }
          }
        }
      }
    }
    
    return ret;
  }

  public void setSelectionProjects(Set currentProjects) {
    this.currentProjects = currentProjects;
  }
  
  public void setInputTypes(Map inputTypes) {
    this.inputTypes = inputTypes;
  }
    
  /**
   * Type 1 gives the project set and 2 the chosen working sets; 0 (workspace) and -1 fall through
   * and give null.
   */
  public Object getScope(int scopeType) {
    Object scope = null;
    switch(scopeType) {
      case 1 : 
        scope = this.currentProjects;
        break;
      case 2 : 
        scope = this.selectedWsets;
        break;
    }
    return scope;
  }
  
  /**
   * Runs each time the wizard asks for the next page. It copies the scope type and scope into the
   * wizard, lets the wizard's analysisFilter process the checked inputs and analyses, and prepares
   * the summary page before returning it. Assumes the wizard is a SelectAnalysisWizard whose
   * analysisFilter has been set.
   */
  public IWizardPage getNextPage() {
    SelectAnalysisWizard wizard = (SelectAnalysisWizard) getWizard();
    int scopeType = getScopeType();
    wizard.scopeType = scopeType;
    wizard.scope = getScope(scopeType);
    Object[] selectedInputs = selectViewer.getCheckedElements();
    Object[] selectedAnalysis = analysisViewer.getCheckedElements();
    wizard.analysisFilter.filterAnalysis(selectedInputs, selectedAnalysis);
    wizard.summaryPage.onEnterPage();;
    return wizard.summaryPage;
  }

  /**
   * Needs at least one checked analysis plus a scope: the workspace or project radio on, or any
   * working-set text. Unlike getScopeType, it does not look at the working-set radio itself.
   */
  public boolean canFlipToNextPage() {
    boolean complete = false;
    if(this.analysisViewer.getCheckedElements().length > 0 
        && (this.workspaceButton.getSelection() 
            || this.projectButton.getSelection() 
            || this.wEdit.getText().length() > 0))
      complete = true;
    else
      complete = false;
    return complete;
  }
  
}
