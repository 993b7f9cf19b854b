package com.ez.workspace.analysis.dialog;

import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.IWorkingSetSelectionDialog;

/**
 * 
 * This dialog box is used to select the analysis type and its scope.
 */
public class SelectAnalysisDialog extends TrayDialog
{
	public static final String		COPYRIGHT				= "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";																																		//$NON-NLS-1$
	/*
	 * Labels
	 */
	private static final String		DEFAULT_TITLE			= Messages.getString(
																	SelectAnalysisDialog.class,
																	"dialog.title");																								//$NON-NLS-1$
	private static final String		ANALYZE_LABEL			= Messages.getString(
																	SelectAnalysisDialog.class,
																	"dialog.topLabel");																								//$NON-NLS-1$
	private static final String		AVAILABLE_SELECTION_LABEL	= Messages.getString(
																	SelectAnalysisDialog.class,
																	"availableSelection.label");																					//$NON-NLS-1$
	private static final String		AVAILABLE_SELECTION_TOOLTIP	= Messages.getString(
																	SelectAnalysisDialog.class,
																	"availableSelection.tooltip");																				//$NON-NLS-1$
	private static final String		AVAILABLE_ANALYSIS_LABEL	= Messages.getString(
																	SelectAnalysisDialog.class,
																	"availableAnalysis.label");																					//$NON-NLS-1$
	private static final String		AVAILABLE_ANALYSIS_TOOLTIP	= Messages.getString(
																	SelectAnalysisDialog.class,
																	"availableAnalysis.tooltip");																					//$NON-NLS-1$
	private static final String		SCOPE_LABEL				= Messages.getString(
																	SelectAnalysisDialog.class,
																	"scope.label");																								//$NON-NLS-1$
	private static final String		SCOPE_TOOLTIP			= Messages.getString(
																	SelectAnalysisDialog.class,
																	"scope.tooltip");																							//$NON-NLS-1$
	/**
	 * Minimum shell size in pixels, applied in configureShell; the shell can grow but never shrink
	 * below 400 by 500.
	 */
	private static final int		DIALOG_MIN_WIDTH		= 400;
	private static final int		DIALOG_MIN_HEIGHT		= 500;
	private static final String		WORKSPACE_BUTTON		= Messages.getString(
																	SelectAnalysisDialog.class,
																	"workspace.button");																						//$NON-NLS-1$
	private static final String		WORKSPACE_BUTTON_TOOOLTIP	= Messages.getString(
																	SelectAnalysisDialog.class,
																	"workspace.tooltip");																						//$NON-NLS-1$
	private static final String		PROJECT_BUTTON			= Messages.getString(
																	SelectAnalysisDialog.class,
																	"projects.button");																							//$NON-NLS-1$
	private static final String		PROJECT_BUTTON_TOOOLTIP	= Messages.getString(
																	SelectAnalysisDialog.class,
																	"projects.tooltip");																							//$NON-NLS-1$
	private static final String		W_NAME_BUTTON			= Messages.getString(
																	SelectAnalysisDialog.class,
																	"workingSet.button");																						//$NON-NLS-1$
	private static final String		W_NAME_BUTTON_TOOOLTIP	= Messages.getString(
																	SelectAnalysisDialog.class,
																	"workingSet.tooltip");																						//$NON-NLS-1$
	private static final String		W_EDIT_TOOLTIP			= Messages.getString(
																	SelectAnalysisDialog.class,
																	"workingEdit.tooltip");																						//$NON-NLS-1$
	private static final String		CHOOSE_BUTTON			= Messages.getString(
																	SelectAnalysisDialog.class,
																	"choose.button");																							//$NON-NLS-1$
	private static final String		CHOOSE_BUTTON_TOOOLTIP	= Messages.getString(
																	SelectAnalysisDialog.class,
																	"cjoose.tooltip");																							//$NON-NLS-1$
	/**
	 * Objects variable for the selection table
	 */
	private List					selection				= null;
	/**
	 * Content provider for the objects
	 */
	private ITreeContentProvider	selectionContentProvider	= null;
	/**
	 * Label provider of the objects
	 */
	private IBaseLabelProvider		selectionLabelProvider	= null;
	/**
	 * Content provider for the the analysis.
	 */
	private IContentProvider		analysisContentProvider	= null;
	/**
	 * Label provider for the analysis.
	 */
	private ILabelProvider			analysisLabelProvider	= null;
	/**
	 * Radio Button of the Workspace scope.
	 */
	private Button					workspaceButton			= null;
	/**
	 * Radio Button of the Project.
	 */
	private Button					projectButton			= null;
	/**
	 * Radio Button of the Working Set.
	 */
	private Button					wNameButton				= null;
	/**
	 * Text field which filled by the selected working set names.
	 */
	private Text					wEdit					= null;
	/**
	 * Choose button of the Working set
	 */
	private Button					chooseButton			= null;
	/**
	 * Selection tree
	 */
	private Tree					selectTree				= null;
	/**
	 * Analysis Table.
	 */
	private Table					analysisTable			= null;
	/**
	 * Viewer of the selection tree.
	 */
	private CheckboxTreeViewer		selectViewer			= null;
	/**
	 * Viewer of the analysis table.
	 */
	private CheckboxTableViewer		analysisViewer			= null;
	/**
	 * Analyze button.
	 */
	private Button					analyze					= null;
	/**
	 * Fake analysis type which appears when there is no registered analysis type for an object.
	 */
	private NoAnalysisInfo			noAnalysis				= new NoAnalysisInfo();
	/**
	 * Selected working sets
	 */
	private IWorkingSet[]			selectedWsets			= null;
	/**
	 * Selected projects.
	 */
	private Set						currentProjects			= null;
	/**
	 * Scope listener
	 */
	private ScopeSelectionListener	scopeListener			= new ScopeSelectionListener();

	public SelectAnalysisDialog(Shell shell)
	{
		super(shell);
		// Adds resize and maximize to the default dialog style so the tree and table can be
		// enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	/**
	 * Call before the dialog opens: createDialogArea reads the selection once as the tree input.
	 */
	public void setSelection(List selection)
	{
		this.selection = selection;
	}

	public List getSelection()
	{
		return selection;
	}

	/**
	 * Modify the style of dialog. Set title and minimum size.
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(DEFAULT_TITLE);
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
	}

	/**
	 * Create the analyze button and the cancel button.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Starts disabled; only checkChoiceAvailable enables it once an analysis and a scope are
		// both chosen.
		analyze = createButton(parent, IDialogConstants.OK_ID, ANALYZE_LABEL, true);
		analyze.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * This method sets but is not exclusive to the applications dialog area. This method builds the
	 * main dialog area.
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		GridLayout areaLayout = (GridLayout) area.getLayout();
		// Two equal columns: selection tree on the left, analysis table on the right; the scope
		// group spans both.
		areaLayout.numColumns = 2;
		areaLayout.makeColumnsEqualWidth = true;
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
		selectTree = new Tree(area, SWT.BORDER | SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION);
		GridData selectData = new GridData(GridData.FILL, GridData.FILL, true, true);
		selectData.horizontalSpan = 1;
		selectTree.setLayoutData(selectData);
		// create the model viewer
		selectViewer = new CheckboxTreeViewer(selectTree);
		selectViewer.setContentProvider(getSelectionContentProvider());
		selectViewer.setLabelProvider(getSelectionLabelProvider());
		// The content and label providers must be set through their setters before the dialog
		// opens, because they are read only here.
		selectViewer.setInput(getSelection());
		// With nothing checked, no analysis type has an input, so the table first shows only the
		// placeholder.
		selectViewer.setAllChecked(false);
		selectViewer.addCheckStateListener(new SelectCheckStateListener());
		// Analysis table
		analysisTable = new Table(area, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		GridData analysisData = new GridData(GridData.FILL, GridData.FILL, true, true);
		analysisData.horizontalSpan = 1;
		analysisTable.setLayoutData(analysisData);
		analysisViewer = new CheckboxTableViewer(analysisTable);
		analysisViewer.setContentProvider(getAnalysisContentProvider());
		analysisViewer.setLabelProvider(getAnalysisLabelProvider());
		// The input holds every registered type; AnalysisTypesFilter decides which are shown.
		analysisViewer.setInput(getAnalysis());
		analysisViewer.addCheckStateListener(new AnalysisCheckStateListener());
		// only list the analysis types that accept the checked selection
		analysisViewer.addFilter(new AnalysisTypesFilter());
		Group scopeGroup = new Group(area, SWT.SHADOW_NONE);
		scopeGroup.setText(SCOPE_LABEL);
		scopeGroup.setToolTipText(SCOPE_TOOLTIP);
		GridData scopeData = new GridData(GridData.FILL, SWT.NONE, true, false);
		scopeData.horizontalSpan = 2;
		scopeGroup.setLayoutData(scopeData);
		GridLayout scopeGroupLayout = new GridLayout();
		// Four columns fit both rows: workspace 1 plus projects 3, then working set 1, names field
		// 2 and choose button 1.
		scopeGroupLayout.numColumns = 4;
		scopeGroupLayout.makeColumnsEqualWidth = true;
		scopeGroup.setLayout(scopeGroupLayout);
		workspaceButton = new Button(scopeGroup, SWT.RADIO);
		workspaceButton.setText(WORKSPACE_BUTTON);
		workspaceButton.setToolTipText(WORKSPACE_BUTTON_TOOOLTIP);
		workspaceButton.addSelectionListener(scopeListener);
		projectButton = new Button(scopeGroup, SWT.RADIO);
		projectButton.setText(PROJECT_BUTTON);
		projectButton.setToolTipText(PROJECT_BUTTON_TOOOLTIP);
		projectButton.addSelectionListener(scopeListener);
		GridData prjLData = new GridData(GridData.FILL, SWT.NONE, true, false);
		prjLData.horizontalSpan = 3;
		projectButton.setLayoutData(prjLData);
		// working set scope
		wNameButton = new Button(scopeGroup, SWT.RADIO);
		wNameButton.setText(W_NAME_BUTTON);
		wNameButton.setToolTipText(W_NAME_BUTTON_TOOOLTIP);
		// names of the chosen working sets
		wEdit = new Text(scopeGroup, SWT.BORDER | SWT.SINGLE);
		wEdit.setToolTipText(W_EDIT_TOOLTIP);
		// Disabled so the names can only come from the working set dialog, never from typing.
		wEdit.setEnabled(false);
		GridData editLData = new GridData(GridData.FILL, SWT.NONE, true, false);
		editLData.horizontalSpan = 2;
		wEdit.setLayoutData(editLData);
		chooseButton = new Button(scopeGroup, SWT.PUSH);
		chooseButton.setText(CHOOSE_BUTTON);
		chooseButton.setToolTipText(CHOOSE_BUTTON_TOOOLTIP);
		chooseButton.addSelectionListener(new ChooseAdapter());
		return area;
	}

	/**
	 * Return the analysis content provider. If it doesn't exists, it is created.
	 * 
	 * @return the content provider.
	 */
	private IContentProvider getAnalysisContentProvider()
	{
		// Created once and reused, so the viewer keeps one provider for the dialog's lifetime.
		if (analysisContentProvider == null)
		{
			analysisContentProvider = new AnalysisContentProvider();
		}
		return analysisContentProvider;
	}

	/**
	 * Return the label provider for the analysis type.
	 * 
	 * @return the labelProvider
	 */
	private ILabelProvider getAnalysisLabelProvider()
	{
		if (analysisLabelProvider == null)
		{
			analysisLabelProvider = new AnalysisLabelProvider();
		}
		return analysisLabelProvider;
	}

	/**
	 * @return the non filtered analysis types. They are filtered by the viewer filter.
	 * @see AnalysisTypesFilter to see how the content is filtered.
	 */
	private Object getAnalysis()
	{
		return EZWorkspace.getInstance().getRegisteredAnalysisTypes();
	}

	/**
	 * @return the selectionLabelProvider
	 */
	private IBaseLabelProvider getSelectionLabelProvider()
	{
		return selectionLabelProvider;
	}

	/**
	 * The content provider for the selection to analyze.
	 * 
	 * @return the selectionContentProvider
	 */
	private IContentProvider getSelectionContentProvider()
	{
		return selectionContentProvider;
	}

	/**
	 * @param selectionContentProvider
	 *            the selectionContentProvider to set
	 */
	public void setSelectionContentProvider(ITreeContentProvider selectionContentProvider)
	{
		this.selectionContentProvider = selectionContentProvider;
	}

	/**
	 * @param selectionLabelProvider
	 *            the selectionLabelProvider to set
	 */
	public void setSelectionLabelProvider(IBaseLabelProvider selectionLabelProvider)
	{
		this.selectionLabelProvider = selectionLabelProvider;
	}

	/**
	 * Selection adapter for choose button.
	 * 
	 */
	private class ChooseAdapter extends SelectionAdapter
	{
		public void widgetSelected(SelectionEvent e)
		{
			IWorkingSetManager manager = PlatformUI.getWorkbench().getWorkingSetManager();
			// The second argument allows picking several working sets at once.
			IWorkingSetSelectionDialog dialog = manager.createWorkingSetSelectionDialog(
					chooseButton.getShell(), true);
			if (dialog.open() != Window.OK)
				return;
			selectedWsets = dialog.getSelection();
			if (selectedWsets != null)
			{
				// Names are joined with ", ", so sets named Alpha and Beta give "Alpha, Beta".
				StringBuffer wsTextList = new StringBuffer();
				for (int i = 0; i < selectedWsets.length; i++)
				{
					if (i != 0)
					{
						wsTextList.append(", "); //$NON-NLS-1$
					}
					wsTextList.append(selectedWsets[i].getName());
				}
				wEdit.setText(wsTextList.toString());
				// Setting a radio button in code does not clear its siblings in SWT, so the other
				// two are cleared here.
				workspaceButton.setSelection(false);
				projectButton.setSelection(false);
				wNameButton.setSelection(true);
			}
			else
			{
				// A null selection leaves the names field empty, so the working set scope no
				// longer counts.
				wEdit.setText(""); //$NON-NLS-1$
			}
			// The names field just changed, and the analyze button depends on it.
			checkChoiceAvailable();
		}
	}

	/**
	 * Checks if analyze button need to be available.
	 * 
	 */
	void checkChoiceAvailable()
	{
		// The dialog area is built before the button bar, and the filter calls this while the
		// table input is set, so analyze can still be null then.
		if (analyze != null)
		{
			// Needs at least one checked analysis and a scope. The working set radio counts only
			// when the names field is non-empty.
			if (analysisViewer.getCheckedElements().length > 0
					&& (workspaceButton.getSelection() || projectButton.getSelection()
							|| wEdit.getText().length() > 0))
			{
				analyze.setEnabled(true);
			}
			else
			{
				analyze.setEnabled(false);
			}
		}
	}

	/**
	 * Listener for the Selection changes.
	 * 
	 */
	private class SelectCheckStateListener implements ICheckStateListener
	{
		public void checkStateChanged(CheckStateChangedEvent event)
		{
			// Refreshing re-runs AnalysisTypesFilter against the new checked objects.
			analysisViewer.refresh();
			checkChoiceAvailable();
		}
	}

	/**
	 * Listener for the Analysis selection changes.
	 * 
	 */
	private class AnalysisCheckStateListener implements ICheckStateListener
	{
		public void checkStateChanged(CheckStateChangedEvent event)
		{
			if (event.getElement() instanceof NoAnalysisInfo)
			{
				// The placeholder stands for no analysis and can never stay checked, so every
				// checked element is a real analysis type.
				event.getCheckable().setChecked(event.getElement(), false);
			}
			else
			{
				checkChoiceAvailable();
			}
		}
	}

	/**
	 * Filter for the analysis list. List only available analysis for current selection.
	 * 
	 */
	private class AnalysisTypesFilter extends ViewerFilter
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ViewerFilter#filter(org.eclipse.jface.viewers.Viewer,
		 * java.lang.Object, java.lang.Object[])
		 */
		public Object[] filter(Viewer viewer, Object parent, Object[] elements)
		{
			// Overrides the default filtering so the placeholder never reaches select, which casts
			// to EZAnalysisType, and is added back only when no type matches.
			int size = elements.length;
			ArrayList out = new ArrayList(size);
			for (int i = 0; i < size; ++i)
			{
				Object element = elements[i];
				if (element != noAnalysis)
				{
					if (select(viewer, parent, element))
					{
						out.add(element);
					}
				}
			}
			// An empty result shows the single placeholder row instead of an empty table.
			if (out.size() == 0)
				out.add(noAnalysis);
			// Checked rows that are filtered out are no longer counted, so the analyze button is
			// re-evaluated after every filtering.
			checkChoiceAvailable();
			return out.toArray();
		}

		/**
		 * Accepts the analysis type only if some checked object is a valid input for it.
		 * 
		 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element)
		{
			// A type is shown when at least one checked object is a valid input for it.
			boolean ret = false;
			EZAnalysisType analysisType = (EZAnalysisType) element;
			Object[] checkedSelections = selectViewer.getCheckedElements();
			List selectedInputs = getSelectedInputs(checkedSelections, analysisType);
			if (selectedInputs.size() > 0)
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
			return ret;
		}
	}

	/**
	 * Listener for scope change.
	 * 
	 */
	private class ScopeSelectionListener implements SelectionListener
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e)
		{
			checkChoiceAvailable();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e)
		{
			checkChoiceAvailable();
		}
	}

	/**
	 * Runs each checked analysis type on its matching inputs within the selected scope.
	 */
	protected void okPressed()
	{
		// Filtered rows are not in the table and the placeholder is always unchecked, so every
		// checked element is an EZAnalysisType.
		Object[] checkedAnalysis = analysisViewer.getCheckedElements();
		Object[] checkedSelections = selectViewer.getCheckedElements();
		for (int aIdx = 0; aIdx < checkedAnalysis.length; ++aIdx)
		{
			EZAnalysisType analysisType = (EZAnalysisType) checkedAnalysis[aIdx];
			List selectedInputs = getSelectedInputs(checkedSelections, analysisType);
			EZAnalysis instance = analysisType.getImplementorInstance();
			instance.setInputs(selectedInputs);
			// scope kinds: 0 workspace, 1 projects, 2 working sets
			if (workspaceButton.getSelection())
			{
				instance.setScope(0, null);
			}
			if (projectButton.getSelection())
			{
				// Passes the projects set through setSelectionProjects; this is null if that was
				// never called.
				instance.setScope(1, currentProjects);
			}
			// The working set scope applies only when names were chosen, matching the rule in
			// checkChoiceAvailable.
			if (wNameButton.getSelection() && wEdit.getText().length() > 0)
			{
				instance.setScope(2, selectedWsets);
			}
			instance.execute();
		}
		// The dialog closes only after execute has been called on every checked analysis.
		super.okPressed();
	}

	/**
	 * @param checkedSelections
	 * @param analysisType
	 * @return the selected inputs for the analysis type instantiated from the checked user
	 *         selection.
	 */
	private List getSelectedInputs(Object[] checkedSelections, EZAnalysisType analysisType)
	{
		List ret = new ArrayList();
		for (int sIdx = 0; sIdx < checkedSelections.length; ++sIdx)
		{
			// A fresh iterator is needed for each checked object, since an iterator is
			// single-pass.
			Iterator inpIt = analysisType.getInputsIterator();
			while (inpIt.hasNext())
			{
				Class inputClass = ((AnalysisInputType) inpIt.next()).getInput();
				// Exact class match only; a subclass instance falls through to the adapter test
				// below.
				if (checkedSelections[sIdx].getClass().equals(inputClass))
				{
					// A checked object is added once for every input class it matches, so the list
					// can hold duplicates.
					ret.add(checkedSelections[sIdx]);
				}
				else
				{
					if (checkedSelections[sIdx] instanceof IAdaptable)
					{
						Object adapter = ((IAdaptable) checkedSelections[sIdx])
								.getAdapter(inputClass);
						// The checked object itself is added, not the adapter.
						if (adapter != null)
							ret.add(checkedSelections[sIdx]);
					}
				}
			}
		}
		// The inputs the type's input filter, where it names one, finds the analysis can run on.
		EZInputFilter filter = ret.isEmpty() ? null : analysisType.getInputFilterInstance();
		if (filter != null && !filter.checkAnalysisAvailability(ret))
		{
			ret.clear();
		}
		return ret;
	}

	/**
	 * @param currentProjects
	 */
	public void setSelectionProjects(Set currentProjects)
	{
		this.currentProjects = currentProjects;
	}

}
