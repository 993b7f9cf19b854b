/*
 * Builds an SWT view that takes a selected range of lines in a mainframe source file, lets the
 * user pick one project and one context program, and on Analyze runs a background job that queries
 * the project database for what that line range uses. The descriptor's state data map is the
 * shared store for everything. The UI reads the path, line and text keys from it and writes the
 * chosen project under "PROJECT_LIST". buildProgramElement writes the program node under the root
 * and parent keys, and every later builder reads the parent node from there, so it must run first;
 * each builder also stops when that node is null. Rows become a tree of ResultElement nodes keyed
 * by database id, so repeated rows collapse into one node, and the finished tree is handed to the
 * viewer on the UI thread. Selecting a node publishes an action context to the manager, and double
 * click or the context menu opens the source at the node's FILE attribute.
 */
package com.ez.analysis.mainframe.source.cobol;

import com.ez.analysis.mainframe.source.Activator;
import com.ez.analysis.mainframe.source.annotations.CobolSourceAnnotationPartStateManager;
import com.ez.analysis.mainframe.source.gui.ElementAction;
import com.ez.analysis.mainframe.source.gui.ElementActionWithJob;
import com.ez.analysis.mainframe.source.gui.ResultElement;
import com.ez.analysis.mainframe.source.gui.ResultsTreeContentProvider;
import com.ez.analysis.mainframe.source.internal.Messages;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.cobol.callgraph.nodes.MainframeSourceNode;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceLockException;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.Pair;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.gui.ProjectsListWrapper;
import com.ez.mainframe.gui.annotatedresults.AnnotatedResultsContentProvider;
import com.ez.mainframe.gui.annotatedresults.AnnotatedViewer;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.mainframe.projects.utils.ExecutionExceptionHandler;
import com.ez.mainframe.projects.utils.ProjectUtils;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The view used for analysis over mainframe source selection.
 */
public class MainframeSourceCobolViewer extends AnnotatedViewer
{
	public final static  String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n" + //$NON-NLS-1$
	"\ufffd\ufffd Copyright Example Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
	"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";  		//$NON-NLS-1$;
	/** the logger. */
	private static final Logger L = LoggerFactory.getLogger(MainframeSourceCobolViewer.class);

	/**
	 * State key for a map from project name to program rows. In each row, column 0 is the program
	 * id, column 1 the name shown in the combo, and column 2 a value that, when not null, becomes
	 * the name of an INCLUDE node placed between the program and its categories.
	 */
	public static final   String CONTEXT_PRJ_AND_PROGRAMS_KEY = "context projects and programs"; //$NON-NLS-1$
	/**
	 * State key for the persisted toggle of the filters area; when absent, create treats it as
	 * shown.
	 */
	private final static  String SHOW_FILTERS_AREA_KEY = "show filters area";	//$NON-NLS-1$
	/**
	 * State key for the analysed source path; every builder compares it with the Paths table after
	 * passing it through escapeSql.
	 */
	public final static   String SOURCE_FILE_PATH_KEY = "source file path"; 	//$NON-NLS-1$
	/**
	 * State key for the first selected line as an Integer; it bounds every range condition in the
	 * queries.
	 */
	public final static   String START_LINE_KEY = "start line";	//$NON-NLS-1$
	/**
	 * State key for the last selected line. It may be absent, in which case analyzeSourceSelection
	 * fills it with the start line before any query runs.
	 */
	public final static   String END_LINE_KEY = "end line";	//$NON-NLS-1$
	/**
	 * State key for the editor text that the preview shows; whether that preview is empty decides
	 * if Analyze can be pressed.
	 */
	protected final static String SELECTED_TEXT_KEY = "selected text in editor"; //$NON-NLS-1$
	/**
	 * State key for the node that categories are hung under: the include node when the chosen
	 * context row carries one, otherwise the program node.
	 */
	public final static   String PARENT_ELEMENT_KEY = "parent element"; //$NON-NLS-1$
	
	/**
	 * State key for the single top node of the results tree; it is null when the program query
	 * found nothing.
	 */
	private final static  String ROOT_ELEMENT_KEY = "root"; //$NON-NLS-1$
	/**
	 * Tooltip shown while the filters area is visible, telling that a click hides it.
	 */
	private final static  String HIDE_FILTERS_AREA_TOOLTIP = Messages.getString(
		MainframeSourceCobolViewer.class, "hide.filters.area.tooltip");//$NON-NLS-1$
	/**
	 * Tooltip shown while the filters area is collapsed.
	 */
	private final static  String SHOW_FILTERS_AREA_TOOLTIP = Messages.getString(
		MainframeSourceCobolViewer.class, "show.filters.area.tooltip");//$NON-NLS-1$
	
	/**
	 * Label of the context-menu entry that expands the whole subtree of the selected node.
	 */
	private final String EXPAND_ACTION_TEXT = Messages.getString(MainframeSourceCobolViewer.class, "expand.action.text");//$NON-NLS-1$
	
	
	/**
	 * Pixel gaps used as FormAttachment offsets; the negative form insets a control from the right
	 * or bottom edge.
	 */
	private final static int space5px = 5;
	private final static int space20px = 20;
	
	/**
	 * Supplies the state map used as shared storage, plus the analysis type, id and label
	 * provider.
	 */
	private MainframeSourceCobolDescriptor descriptor;
	/**
	 * Receives the action context on each tree selection; it is also cast to BrowserManager for
	 * the image registry and the view's secondary id.
	 */
	private IActionManager manager;
	/**
	 * Image registry borrowed from the manager, fetched once and reused on later create calls.
	 */
	private ImageRegistry imgRegistry;
	private Label filtersSummary = null;
	/**
	 * Read-only preview of the selected source text; when it is empty, Analyze stays disabled.
	 */
	private Text sourcePreviewText;
	private Button analyzeButton;
	/**
	 * Context programs of the selected project. Item i keeps its program id as widget data under
	 * key i+"id" and its column-2 value under i+"type".
	 */
	private Combo contextCombo;
	/**
	 * Project chooser, limited to the projects that appear in the context map.
	 */
	private CustomProjectsList projectsList;
	/**
	 * One go-to-source action created lazily and pointed at a new element each time it is
	 * requested.
	 */
	private ElementActionWithJob linkEditor = null;
	/**
	 * Expand action, created once and pointed at the node the menu was opened on.
	 */
	private ElementAction expandNodeAction = null;
	/**
	 * Last contribution item made for the expand action, kept so the menu can remove it.
	 */
	private ActionContributionItem expandNodeActionContributionItem = null;
	
	/**
	 * Label of the action that opens the element's source in an editor.
	 */
	private final String SHOW_SOURCE = Messages.getString(MainframeSourceCobolViewer.class, "goToSource.button");//$NON-NLS-1$
	
	/*
	 * ===== public operations =====
	 */
	public MainframeSourceCobolViewer(MainframeSourceCobolDescriptor mainframeSourceCobolDescriptor) 
	{
		// Only keeps the descriptor; the widgets are built later by create.
		this.descriptor = 	 mainframeSourceCobolDescriptor;
	}

	/**
	 * Builds the view: a toggle button and label on top, then a vertical sash with the filter
	 * controls above the results tree. Returns the top composite.
	 */
	public Composite create(Composite parent, IAction action, IActionManager manager) 
	{
		this.manager = manager;
		// Clears any context held by the manager; a new one is only set when a result node is
		// selected.
		manager.setCurrentContext(null);
		// Must precede showOrHideFiltersArea, which reads the two toggle icons from the registry.
		this.initImageRegistry(manager);
		
		Composite mainPanel = new Composite(parent, SWT.NONE);
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 0;
		formLayout.marginWidth = 0;
		mainPanel.setLayout(formLayout);

		final Button toggleFiltersButton = new Button(mainPanel, SWT.TOGGLE);

		filtersSummary = new Label(mainPanel, SWT.NONE);
		filtersSummary.setText(Messages.getString(MainframeSourceCobolViewer.class, "filters.label"));//$NON-NLS-1$

		// Vertical sash stacking filters over results. Maximizing the results pane is how the
		// filters get hidden, so no controls are disposed.
		final SashForm hSashMain = new SashForm(mainPanel, SWT.VERTICAL);
		Composite filtersMainArea = new Composite(hSashMain, SWT.NONE);
		formLayout = new FormLayout();
		formLayout.marginHeight = 0;
		formLayout.marginWidth = 0;
		filtersMainArea.setLayout(formLayout);	
		Composite resultsArea = new Composite(hSashMain, SWT.BORDER);
		formLayout = new FormLayout();
		formLayout.marginHeight = 0;
		formLayout.marginWidth = 0;
		resultsArea.setLayout(formLayout);	
		
		// A toggle click switches the sash mode and stores the choice; mainPanel.layout()
		// re-places the button after its image changed.
		toggleFiltersButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showOrHideFiltersArea(toggleFiltersButton, hSashMain, resultsArea);
				mainPanel.layout();
			}
		});
		
		FormData formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(0);
		toggleFiltersButton.setLayoutData(formData);
	
		formData = new FormData();
		// Centres the summary label vertically on the toggle button.
		formData.top = new FormAttachment(toggleFiltersButton, 0, SWT.CENTER);
		formData.left = new FormAttachment(toggleFiltersButton, space5px);
		filtersSummary.setLayoutData(formData);
		
		formData = new FormData();
		// The sash starts below the toggle button and fills the rest of the panel.
		formData.top = new FormAttachment(toggleFiltersButton);
		formData.bottom = new FormAttachment(100);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		hSashMain.setLayoutData(formData);
		
		// Restores the stored toggle state, defaulting to shown when no Boolean was stored.
		Boolean showFiltersArea = (Boolean)descriptor.getState().getData().get(SHOW_FILTERS_AREA_KEY);
		toggleFiltersButton.setSelection(showFiltersArea != null ? showFiltersArea.booleanValue() : true);
		// Applied by hand because Button.setSelection does not fire a selection event, so the
		// listener above does not run here.
		showOrHideFiltersArea(toggleFiltersButton, hSashMain, resultsArea);
		// Filters come first: their construction fills the project list and combo, and it ends
		// with the Analyze enable check.
		completeFiltersMainArea(filtersMainArea);
		completeResultsArea(resultsArea);
		
		return mainPanel;
	}
	
	/**
	 * Takes the registry from the manager on first use and adds the two toggle icons only when
	 * missing. JFace ImageRegistry.put rejects a key that is already present, so a second create
	 * on the same registry would fail without these checks.
	 */
	private void initImageRegistry(IActionManager manager) 
	{
		if(imgRegistry == null) {
			// Assumes the manager is a BrowserManager; any other IActionManager fails here with a
			// ClassCastException.
			imgRegistry = ((BrowserManager)manager).getImageRegistry();
		}
		
		if(imgRegistry.get("filtersCollapsed") == null) {
			imgRegistry.put("filtersCollapsed",Activator.getImageDescriptor("icons/collapsed_16.png"));
		}
		
		if(imgRegistry.get("filtersExpanded") == null) {
			imgRegistry.put("filtersExpanded",Activator.getImageDescriptor("icons/expanded_16.png"));
		}
	}

	/**
	 * Selected button: both sash panes are shown and the hide tooltip applies. Unselected: the
	 * results pane is maximized, which hides the filters. Either way the choice is written to the
	 * state map so the next create restores it.
	 */
	private void showOrHideFiltersArea(Button toggleFiltersButton, SashForm hSashMain, Composite resultsArea)
	{
		if(toggleFiltersButton.getSelection())
		{
			hSashMain.setMaximizedControl(null);
			toggleFiltersButton.setImage(imgRegistry.get("filtersExpanded"));
			toggleFiltersButton.setToolTipText(HIDE_FILTERS_AREA_TOOLTIP);
			descriptor.getState().getData().put(SHOW_FILTERS_AREA_KEY, true);
		}
		else
		{
			hSashMain.setMaximizedControl(resultsArea);
			toggleFiltersButton.setImage(imgRegistry.get("filtersCollapsed"));
			toggleFiltersButton.setToolTipText(SHOW_FILTERS_AREA_TOOLTIP);
			descriptor.getState().getData().put(SHOW_FILTERS_AREA_KEY, false);
		}
	}
	
	/**
	 * Splits the filters area horizontally: source selection and preview on the left, projects on
	 * the right.
	 */
	private void completeFiltersMainArea(Composite filtersMainArea)
	{
		final SashForm vSashFiltersArea = new SashForm(filtersMainArea, SWT.HORIZONTAL);
		FormData formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.bottom = new FormAttachment(100);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		vSashFiltersArea.setLayoutData(formData);
		
		Composite leftFiltersArea = new Composite(vSashFiltersArea, SWT.BORDER);
		Composite rightFiltersArea = new Composite(vSashFiltersArea, SWT.BORDER);
		// 70/30 width split between the source controls and the project list.
		vSashFiltersArea.setWeights(new int[] {70, 30});
		
		this.createLeftFilterArea(leftFiltersArea);
		this.createProjectsArea(rightFiltersArea);
		
		// Runs after both sides exist because it reads the project list, the combo and the
		// preview. The project preselection made while the list is filled does not update the
		// button by itself.
		enableOrDisableAnalyze();
	}
	
	/**
	 * Lays out the read-only path, start and end line fields, the context-program combo, the
	 * source preview and the Analyze button, then fills them from the state map.
	 */
	private void createLeftFilterArea(Composite leftFiltersArea)
	{
		// Uses the JFace text font so the preview looks like the source editor.
		Font sourceTextFont = JFaceResources.getTextFont();
		
		FormLayout formLayout = new FormLayout();
		leftFiltersArea.setLayout(formLayout);
		
		Group sourceSelectionGroup = new Group(leftFiltersArea, SWT.BORDER);
		sourceSelectionGroup.setText(Messages.getString(MainframeSourceCobolViewer.class, "sourceSelection.label"));//$NON-NLS-1$
		formLayout = new FormLayout();
		sourceSelectionGroup.setLayout(formLayout);
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, space5px);
		formData.left = new FormAttachment(0, space5px);
		formData.right = new FormAttachment(100, -space5px);
		sourceSelectionGroup.setLayoutData(formData);
				
		Label filePathLabel = new Label(sourceSelectionGroup, SWT.NONE);
		filePathLabel.setText(Messages.getString(MainframeSourceCobolViewer.class, "filePath.label"));//$NON-NLS-1$
		final Text filePathValue = new Text(sourceSelectionGroup, SWT.READ_ONLY);
		filePathValue.setToolTipText(Messages.getString(MainframeSourceCobolViewer.class, "filePath.tooltip"));//$NON-NLS-1$
		formData = new FormData();
		// Each label is centred vertically on its value field so both sit on one row.
		formData.top = new FormAttachment(filePathValue, 0, SWT.CENTER);
		formData.left = new FormAttachment(0, space5px);
		filePathLabel.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(filePathLabel, space5px);
		formData.right = new FormAttachment(100, -space5px);
		filePathValue.setLayoutData(formData);
		
		Label startLineLabel = new Label(sourceSelectionGroup, SWT.NONE);
		startLineLabel.setText(Messages.getString(MainframeSourceCobolViewer.class, "startLine.label"));//$NON-NLS-1$
		final Text startLineValue = new Text(sourceSelectionGroup, SWT.READ_ONLY);
		startLineValue.setToolTipText(Messages.getString(MainframeSourceCobolViewer.class, "startLine.tooltip"));//$NON-NLS-1$
		formData = new FormData();
		formData.top = new FormAttachment(startLineValue, 0, SWT.CENTER);
		formData.left = new FormAttachment(0, space5px);
		startLineLabel.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(filePathValue, space5px);
		// Anchoring the start-line row to the group bottom is what gives the group its height.
		formData.bottom = new FormAttachment(100, -space5px);
		formData.left = new FormAttachment(startLineLabel, space5px);
		startLineValue.setLayoutData(formData);

		Label endLineLabel = new Label(sourceSelectionGroup, SWT.NONE);
		endLineLabel.setText(Messages.getString(MainframeSourceCobolViewer.class, "endLine.label"));//$NON-NLS-1$
		final Text endLineValue = new Text(sourceSelectionGroup, SWT.READ_ONLY);
		endLineValue.setToolTipText(Messages.getString(MainframeSourceCobolViewer.class, "endLine.tooltip"));//$NON-NLS-1$
		formData = new FormData();
		formData.top = new FormAttachment(endLineValue, 0, SWT.CENTER);
		// End line follows the start-line value on the same row, so short line numbers keep the
		// row compact.
		formData.left = new FormAttachment(startLineValue, space5px);
		endLineLabel.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(startLineValue, 0, SWT.CENTER);
		formData.left = new FormAttachment(endLineLabel, space5px);
		endLineValue.setLayoutData(formData);
		
		Label contextOf = new Label(sourceSelectionGroup, SWT.NONE);
		contextOf.setText(Messages.getString(MainframeSourceCobolViewer.class, "contextOf.label"));//$NON-NLS-1$
		formData = new FormData();
		formData.top = new FormAttachment(startLineValue, 0, SWT.CENTER);
		// A wider 20px gap separates the line fields from the context controls.
		formData.left = new FormAttachment(endLineValue, space20px);
		contextOf.setLayoutData(formData);
		
		// Read-only combo, so only programs from the context map can be chosen;
		// updateSelectedComboList fills it.
		contextCombo = new Combo(sourceSelectionGroup, SWT.READ_ONLY);
		formData = new FormData();
		formData.top = new FormAttachment(startLineValue, 0, SWT.CENTER);
		formData.left = new FormAttachment(contextOf, space5px);
		formData.right = new FormAttachment(100, -space5px);
		contextCombo.setLayoutData(formData);
		
		Group sourceTextGroup = new Group(leftFiltersArea, SWT.BORDER);
		sourceTextGroup.setText(Messages.getString(MainframeSourceCobolViewer.class, "sourceText.label"));//$NON-NLS-1$
		sourceTextGroup.setLayout(new FillLayout());
		
		// Created before the preview group's layout data, because the FormAttachment on the next
		// lines needs the button object to exist.
		analyzeButton = new Button(leftFiltersArea, SWT.NONE);
		analyzeButton.setText(Messages.getString(MainframeSourceCobolViewer.class, "analyze.label"));//$NON-NLS-1$
		analyzeButton.setToolTipText(Messages.getString(MainframeSourceCobolViewer.class, "analyze.tooltip"));//$NON-NLS-1$
		
		// Multi-line, scrollable and read-only; only updateSourceTextPreview writes to it.
		sourcePreviewText = new Text(sourceTextGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
		sourcePreviewText.setFont(sourceTextFont);
		
		formData = new FormData();
		formData.top = new FormAttachment(sourceSelectionGroup, space5px);
		// The preview stretches from below the selection group down to just above the Analyze
		// button.
		formData.bottom = new FormAttachment(analyzeButton, -space5px);
		formData.left = new FormAttachment(0, space5px);
		formData.right = new FormAttachment(100, -space5px);
		sourceTextGroup.setLayoutData(formData);
		formData = new FormData();
		formData.bottom = new FormAttachment(100, -space5px);
		formData.right = new FormAttachment(100, -space5px);
		analyzeButton.setLayoutData(formData);
		
		// Needs sourcePreviewText to exist, because it ends by refreshing the preview.
		loadFiltersDataFromContext(filePathValue, startLineValue, endLineValue);
		
		analyzeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				analyze();
			}
		});
	}
	
	/**
	 * Builds the single-selection project list and fills it from the state map.
	 */
	private void createProjectsArea(Composite rightFiltersArea)
	{
		FormLayout formLayout = new FormLayout();
		rightFiltersArea.setLayout(formLayout);
		
		Group projectsGroup = new Group(rightFiltersArea, SWT.BORDER);
		projectsGroup.setText(Messages.getString(MainframeSourceCobolViewer.class, "projectsGroup.label"));//$NON-NLS-1$
		formLayout = new FormLayout();
		projectsGroup.setLayout(formLayout);
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, space5px);
		formData.bottom = new FormAttachment(100, -space5px);
		formData.left = new FormAttachment(0, space5px);
		formData.right = new FormAttachment(100, -space5px);
		projectsGroup.setLayoutData(formData);
		
		// SWT.SINGLE matches the rest of the class, which only reads index 0 of "PROJECT_LIST".
		projectsList = new CustomProjectsList(projectsGroup, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);

		formData = new FormData();
		formData.top = new FormAttachment(0, space5px);
		formData.bottom = new FormAttachment(100, -space5px);
		formData.left = new FormAttachment(0, space5px);
		formData.right = new FormAttachment(100, -space5px);
		projectsList.getList().setLayoutData(formData);
		
		// On a user choice, the state list is updated first, then the combo is refilled for that
		// project, then Analyze is rechecked; the check needs the combo already refilled.
		projectsList.getList().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateSelectedProjectsList();
				updateSelectedComboList();
				enableOrDisableAnalyze();
			}
		});
		
		loadProjectsListFromContext();
	}
	
	/**
	 * Builds the results tree inside a labelled group and wires selection, double click and the
	 * context menu.
	 */
	private void completeResultsArea(Composite resultsArea)
	{
		Group resultsGroup = new Group(resultsArea, SWT.BORDER);
		resultsGroup.setText(Messages.getString(MainframeSourceCobolViewer.class, "resultsGroup.label"));//$NON-NLS-1$
		resultsGroup.setLayout(new FillLayout());
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, space5px);
		formData.bottom = new FormAttachment(100, -space5px);
		formData.left = new FormAttachment(0, space5px);
		formData.right = new FormAttachment(100, -space5px);
		resultsGroup.setLayoutData(formData);
		
		// Called first, since the lines below use resultsTreeViewer and its tree.
		buildTreeViewer(resultsGroup);
		Accessible accResultsGroup = resultsGroup.getAccessible();
		Accessible accTree = resultsTreeViewer.getTree().getAccessible();
		// Ties the tree to the group for screen readers, so the tree is announced with the group's
		// label.
		accTree.addRelation(ACC.RELATION_MEMBER_OF, accResultsGroup);
		accTree.addRelation(ACC.RELATION_LABELLED_BY, accResultsGroup);
		
		resultsTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) 
			{
				handleResultElementSelection(event);
			}
		});	
		// Double click runs the same go-to-source action as the context menu; nodes without a true
		// GOTOSOURCE property get no action, and nothing happens.
		resultsTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection thisSelection = (IStructuredSelection)event.getSelection();
				ResultElement resultElem = (ResultElement)thisSelection.getFirstElement();
				ElementActionWithJob action = makeLinkEditorAction(resultElem);
				if(action != null) {
					action.run();
				}
			}
		});
		// Shows any root already stored in the state map. With false, no placeholder is shown when
		// there is none.
		this.setInputForResultsTree(false);
		
		// Attaches the context menu, which is rebuilt on each opening.
		this.handleContextMenu();
	}
	
	/**
	 * Analyze is enabled only when a project is selected, a context program is selected and the
	 * preview holds text. Each check runs only while enable is still true. For example, with a
	 * project chosen but the combo empty, it stops at the second check and the button is disabled.
	 */
	private void enableOrDisableAnalyze()
	{
		boolean enable = true;
		
		Map<String, Object> data = descriptor.getState().getData();
		
		if (enable)
		{
			// -1 is SWT's value for no selected list item.
			final int iSelectedProjectsList = projectsList.getList().getSelectionIndex();
			if (iSelectedProjectsList == -1)
			{
				enable = false;
			}		
		}
		if (enable)
		{
			int iSelectedComboList = contextCombo.getSelectionIndex();
			if (iSelectedComboList == -1)
			{
				enable = false;
			}		
		}
		if(enable)
		{
		    if(sourcePreviewText.getText().isEmpty()) {
		    	enable = false;
		    }
		}
		
		analyzeButton.setEnabled(enable);
	}
	
	/**
	 * Fills the read-only fields from the state map. The end field stays blank when it equals the
	 * start line: start 10 and end 10 shows only "10", while start 10 and end 20 shows "10" and
	 * "20". No end line is shown when the start line is missing.
	 */
	private void loadFiltersDataFromContext(Text filePathValue, Text startLineValue, Text endLineValue)
	{
		Map<String, Object> data = descriptor.getState().getData();
		
		// filePath
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		if(filePath != null) {
			filePathValue.setText(filePath);
		}
		// startLine and endLine
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		if(startLine != null)
		{
			startLineValue.setText(startLine.toString());
			if((endLine != null) && (endLine.equals(startLine) == false))
			{
				endLineValue.setText(endLine.toString());
			}
		}
		
		// The preview is refreshed from the same state map, independent of the text fields just
		// set.
		updateSourceTextPreview();
	}
	
	/**
	 * Hands the context map to the list, then fills the list with the mainframe projects only. The
	 * project stored first under "PROJECT_LIST" is the one passed for preselection.
	 */
	private void loadProjectsListFromContext()
	{
		Map<String, Object> data = descriptor.getState().getData();
		Map<String, String[][]> contextProjectsAndPrograms = (Map<String, String[][]>)data.get(CONTEXT_PRJ_AND_PROGRAMS_KEY);
		// Set before fill, because considerProject and doSelection both dereference this map.
		projectsList.setContext(contextProjectsAndPrograms);
	            
		List<ProjectInfo> allProjects = (List<ProjectInfo>)data.get("projects");
		// "projects" holds all projects known to the browser; only the mainframe ones are offered.
		List<ProjectInfo> mainframeProjects = ProjectUtils.filterMainframeProjectsOnly(allProjects);
		
		List<ProjectInfo> inputProjects = (List<ProjectInfo>)data.get("PROJECT_LIST");
		ProjectInfo inputProjectInfo = null;
		if(inputProjects != null && !inputProjects.isEmpty()) 
		{
			inputProjectInfo = inputProjects.get(0);
		}
		ArrayList<ProjectInfo> tmp = new ArrayList<ProjectInfo>();
		// When there is no input project, the list passed on holds a single null entry, not an
		// empty list.
		tmp.add(inputProjectInfo);
		projectsList.fill(mainframeProjects,tmp);
	}

	
	/**
	 * Replaces the content of the list stored under "PROJECT_LIST" with the ProjectInfo of the
	 * selected row. The list object itself is kept, or created and stored once, so code that read
	 * it earlier sees the change.
	 */
	private void updateSelectedProjectsList()
	{
		Map<String, Object> data = descriptor.getState().getData();
		List<ProjectInfo> selectedProjectsList = (List<ProjectInfo>)data.get("PROJECT_LIST");
		if(selectedProjectsList == null)
		{
			selectedProjectsList = new ArrayList<ProjectInfo>();
			data.put("PROJECT_LIST",selectedProjectsList);
		}
		
		selectedProjectsList.clear();
		int index = projectsList.getList().getSelectionIndex();
		// The ProjectInfo is read from the list widget's data stored under the selected index
		// written as a string.
		selectedProjectsList.add((ProjectInfo) projectsList.getList().getData(String.valueOf(index)));
	}
	
	/**
	 * Fills the combo box with the context program names of the selected project,
	 * sorted by name, and selects the first one.
	 */
	private void updateSelectedComboList() 
	{
		// Old items are removed first so programs of a previously selected project never remain.
		contextCombo.removeAll();
		Map<String, Object> data = descriptor.getState().getData();
		Map<String, String[][]> contextProjectsAndPrograms = (Map<String, String[][]>)
		data.get(MainframeSourceCobolViewer.CONTEXT_PRJ_AND_PROGRAMS_KEY);
		
		if(projectsList.getList().getSelectionCount() > 0 ) 
		{
			// The list item text is the project name, which is the key into the context map.
			String selected = new String(projectsList.getList().getSelection()[0]);
			String[][] results = contextProjectsAndPrograms.get(selected);
			if(results != null) 
			{
				// Sorts by program name in column 1. The sort runs in place on the array held in
				// the shared context map, so that stored order changes too. For example, rows
				// named "B" then "A" become "A" then "B".
				Arrays.sort(results, new Comparator<String[]>() {
					@Override
					public int compare(String[] firstRow, String[] secondRow) {
						String name1 = firstRow[1];
						String name2 = secondRow[1];
						return name1.compareTo(name2);
					}
				});
				
				for(int i=0; i < results.length; i++) 
				{
					// Data keys use the same index as the combo item, so buildProgramElement can
					// find the id and the include value from getSelectionIndex.
					contextCombo.setData( String.valueOf(i) + "id", results[i][0]);
					contextCombo.add(results[i][1]);
					contextCombo.setData( String.valueOf(i) + "type", results[i][2]);
				}
			}
		}
		
		if(contextCombo.getItemCount() > 0)
		{
			// Preselects the first program so Analyze can become enabled without a further click.
			contextCombo.select(0);			
		}
	}	
	
	/**
	 * Shows the stored selected text only when a non-empty source path and a start line are both
	 * stored; otherwise the preview gets an empty string.
	 */
	private void updateSourceTextPreview()
	{
		String selectedSourceText = "";
		String sourceFilePath = (String)descriptor.getState().getData().get(SOURCE_FILE_PATH_KEY);

		if (sourceFilePath != null && !sourceFilePath.isEmpty()) 
		{
			Integer startLine = (Integer) descriptor.getState().getData().get(START_LINE_KEY);			
			Integer endLine = (Integer) descriptor.getState().getData().get(END_LINE_KEY);
			
			if(startLine != null)
			{
				endLine = (endLine != null) ? endLine : startLine;			
				selectedSourceText = (String) descriptor.getState().getData().get(SELECTED_TEXT_KEY);
			}
		}
		
		sourcePreviewText.setText(selectedSourceText);
	}
	
	/**
	 * Runs the analysis as a user job off the UI thread. startTime is taken on the UI thread, so
	 * the logged duration includes the time the job waited to be scheduled.
	 */
	private void analyze()
	{
		final long startTime = System.currentTimeMillis();
		L.info("{} - start time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()), this.descriptor.getAnalysisType().toString());
		
		final Job job = new Job(Messages.getString(MainframeSourceCobolViewer.class, "job.analyze.source.text")) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				analyzeSourceSelection(monitor);
				final long duration = System.currentTimeMillis() - startTime;
				L.info("{} - duration: {} ms.", descriptor.getAnalysisType().toString(), duration);
				// Reports cancel only from the monitor flag; the builders do not check it, so they
				// run to the end even after a cancel.
				return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
			}
		};
		// Marks the job as user-initiated so the platform shows its progress to the user.
		job.setUser(true);
		job.schedule();
	}
	
	/**
	 * Runs in the job thread. It completes the line range, then runs all query builders on a
	 * project connection held under a shared lock.
	 */
	private void analyzeSourceSelection(IProgressMonitor pmonitor)
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"analyze.source.task.text")); //$NON-NLS-1$
		
		Map<String, Object> data = descriptor.getState().getData();
		List<ProjectInfo> selProjects = (List<ProjectInfo>)data.get("PROJECT_LIST");
		// Only the first selected project is used; the list is expected to be non-empty here,
		// since Analyze needs a selected project.
		final ProjectInfo selectedPrjInfo = selProjects.get(0);
		// A missing end line becomes the start line and is stored back in the state map. With
		// start 42 and no end, every range condition then reads 42..42, for example "C.StartRow <=
		// 42 AND C.EndRow >= 42".
		if (data.get(END_LINE_KEY) == null) {
			data.put(END_LINE_KEY, data.get(START_LINE_KEY));
		}
		
		final IMFConnectionService service = ServiceUtils.getService(IMFConnectionService.class);
		// The project handler is looked up by the selected project's name.
		IMFProjectHandler ph = service.getProjectHandler(selectedPrjInfo.getName());
		try {
			ph.executeWithLock(ph, new IMFRunnable(){
				@Override
				public void run(EZSourceConnection conn,IProgressMonitor pmonitor) 
				{
					// 130 ticks, 10 for each of the 13 builders below.
					final SubMonitor monitor = SubMonitor.convert(pmonitor, 130);
					
					monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.data.task.text")); //$NON-NLS-1$
					// Must run first: it stores the root and parent nodes that all later builders
					// read from the state map.
					buildProgramElement(conn, monitor.newChild(10));
					buildVariablesResults(conn, monitor.newChild(10));
					buildFilesResults(conn, monitor.newChild(10));
					buildSQLTablesAndFieldsResults(conn, monitor.newChild(10));
					buildDalResults(conn, monitor.newChild(10));
					buildDbiResults(conn, monitor.newChild(10));
					buildAdabasResults(conn, monitor.newChild(10));
					buildIDMSResults(conn, monitor.newChild(10));
					buildIMSDBResults(conn, monitor.newChild(10));
					buildIncludeResults(conn, monitor.newChild(10));
					buildMQResults(conn, monitor.newChild(10));
					buildDatacomResults(conn,monitor.newChild(10));
					buildBMSMapResults(conn, monitor.newChild(10));
										
					// Set inside the locked runnable, after every builder has finished. When the
					// runnable fails, the tree keeps its previous input.
					setInputForResultsTree(true);
				}
			},LockType.Shared,monitor.newChild(100));
		} catch (InterruptedException e) {
			L.error("unexpected interrupt",e);
		} catch (ExecutionException e) {
			L.error("while getting data",e);
			// The handler checks whether the wrapped cause is a lock exception for this project.
			ExecutionExceptionHandler.checkForEZSourceLockException(e,selectedPrjInfo.getName());
		} catch (EZSourceLockException e) {
			// A lock failure raised directly is logged and also shown to the user with the project
			// name.
			L.error("lock exception for project: {}",selectedPrjInfo.getName(),e);			
			LogUtil.displayErrorMessage(e,Messages.getString(MainframeSourceCobolViewer.class,
				"project.lock.exception.text",new String[]{selectedPrjInfo.getName()}),Activator.getDefault(),false); 
		} catch (Exception e) {
			// Any other failure is only logged with the project name.
			L.error("could not retrieve data for project: {}",selectedPrjInfo.getName(),e);
		} 
	}

	/**
	 * Runs the program query for the program chosen in the combo, builds the program node from the
	 * first row, and, when the context row carries an include value, hangs an INCLUDE node below
	 * it. It then stores the root and parent nodes in the state map.
	 */
	private void buildProgramElement(EZSourceConnection conn, IProgressMonitor pmonitor)
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.program.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		ResultElement programElement = null;
		ResultElement includeElement = null;
		boolean isInclude = false;
				
		final String[] selected = new String[2];
		// The combo belongs to the UI thread and SWT rejects access from other threads, so its
		// data is read through a blocking syncExec into a final array.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run() 
			{
				selected[0] = (String)contextCombo.getData(String.valueOf(contextCombo.getSelectionIndex()) +"id");
				selected[1] = (String)contextCombo.getData(String.valueOf(contextCombo.getSelectionIndex()) +"type");
			}
		});
		
		// Joins the program's occurrence with its alias of type 0, restricted to ProgramTypeID 1
		// and to the chosen program id. Columns: 0 id, 1 name, 2 type id, 3 to 6 start and end row
		// and column, 7 ancestor.
		String query = "SELECT " +
				"\n\tB.ProgramID, " +
				"\n\tB.ProgramName, " +
				"\n\tB.ProgramTypeID, " +
				"\n\tA.StartRow AS ProgramStartRow, " +
				"\n\tA.StartCol AS ProgramStartCol, " +
				"\n\tA.EndRow AS ProgramEndRow, " +
				"\n\tA.EndCol AS ProgramEndCol, " +
				"\n\tB.Ancestor " +
				"\nFROM Occurrences A " +
				"\n\tINNER JOIN ( " +
				"\n\t\tSELECT P.ProgramID, PA.AliasName AS ProgramName, P.ProgramTypeID, P.OccurID, P.Ancestor " +
				"\n\t\tFROM Programs P " +
				"\n\t\t\tINNER JOIN ProgramAliases PA ON P.ProgramID = PA.ProgramId AND PA.AliasType = 0 " +
				"\n\t) B ON A.OccurID = B.OccurID AND B.ProgramTypeID = "+1+" " +
				"\nWHERE (B.ProgramID = "+selected[0]+") ";
		
		L.trace("query for program: \n{}", query);

		String[][] results = conn.executeSQL(query);

		if (results != null) {

			
			// Only the first row is read.
			Integer programId = Integer.valueOf(results[0][0]);
			String programName = results[0][1];
			Integer programTypeId = Integer.valueOf(results[0][2]);
			
			programElement = new ResultElement(programName, ResultElementType.PROGRAM, null);
			
			programElement.addProperty("ProgramId", programId);
			programElement.addProperty("ProgramName", programName);
			programElement.addProperty("ProgramTypeID", programTypeId);
			programElement.addProperty("ProgramPath", filePath);
			Integer startRow = Integer.valueOf(results[0][3]);
			programElement.addProperty("ProgStartRow", startRow);
			Integer startCol = Integer.valueOf(results[0][4]);
			programElement.addProperty("ProgStartCol", startCol);
			Integer endRow   = Integer.valueOf(results[0][5]);
			programElement.addProperty("ProgEndRow", endRow);
			Integer endCol   = Integer.valueOf(results[0][6]);
			programElement.addProperty("ProgEndCol", endCol);
			programElement.addProperty("ProgramAncestor", results[0][7]);
			
			addPrjInfoToResultElement(programElement);
			
			// The type label and the position properties let the properties view and the editor
			// link work for the program node.
			String  programType = Utils.getPrgType(programTypeId.toString());
		    com.ez.analysis.mainframe.source.utils.Utils.setPropertiesViewer(programElement, programName, filePath, programType);
			
		    com.ez.analysis.mainframe.source.utils.Utils.setFileAttribute(programElement, programTypeId.toString(), 
			filePath, startRow, startCol, endRow, endCol);
		    
			// A column-2 value from the context row turns the chosen context into an include of
			// this program. The include node copies the program's id, type, name, path and
			// position so later builders and editor links treat it like the program.
			if(selected[1] != null) {
				 includeElement = new ResultElement(selected[1], ResultElementType.INCLUDE, programElement);
				 includeElement.addProperty("ProgramId", Integer.parseInt(selected[0]));
				 includeElement.addProperty("ProgramTypeID", programTypeId);
				 includeElement.addProperty("ProgramName", programName);
				 includeElement.addProperty("ProgramPath", filePath);
				 includeElement.addProperty("ProgStartRow", startRow);
				 includeElement.addProperty("ProgStartCol", startCol);
				 includeElement.addProperty("ProgEndRow", endRow);
				 includeElement.addProperty("ProgEndCol", endCol);
					
				 programElement.addChild(selected[1], includeElement);
				 isInclude = true;
				 addPrjInfoToResultElement(includeElement);
				 
			}
		}
		
		// Written even when null, so a program that is no longer found clears the previous tree.
		// The parent is the include node when one was made, otherwise the program node.
		data.put(ROOT_ELEMENT_KEY, programElement);
		if(isInclude) {
			data.put(PARENT_ELEMENT_KEY, includeElement);
		} else {
			data.put(PARENT_ELEMENT_KEY, programElement);
		}
	}

	/**
	 * Wraps the stored root in a one-item list and gives it to the viewer. When the root is null
	 * and showNoResults is true, a placeholder node carrying the no-results text is shown instead;
	 * with false, the input becomes null.
	 */
	private void setInputForResultsTree(boolean showNoResults) 
	{
		Map<String, Object> data = descriptor.getState().getData();
		ResultElement rootElement = (ResultElement)data.get(ROOT_ELEMENT_KEY);		
		if (showNoResults && rootElement == null)
		{
			rootElement = new ResultElement(Messages.getString(MainframeSourceCobolViewer.class,"no.results.text"), null, null);
		}
		
		List<ResultElement> topElements;
		if (rootElement != null)
		{
			topElements = new ArrayList<ResultElement>();
			topElements.add(rootElement);
		}
		else
		{
			topElements = null;
		}
		
		// Posted asynchronously because the analysis job calls this off the UI thread. The dispose
		// check covers a view closed before the runnable runs.
		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				if (!resultsTreeViewer.getControl().isDisposed())
				{
					resultsTreeViewer.setInput(topElements);
				}
			}
		});
	}
	

	/**
	 * Collects the variables of the parent's program in the selected range and nests them under a
	 * VARIABLE category, section nodes and their father variables.
	 */
	private void buildVariablesResults(EZSourceConnection conn, IProgressMonitor pmonitor) 
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.variables.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);
		Integer endLine = (Integer)data.get(END_LINE_KEY);
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
		
			// First half: variable declarations whose occurrence overlaps the range. With range
			// 100..110, a declaration spanning 95..102 matches, since 95 <= 110 and 102 >= 100.
			// The path is compared case-insensitively. Statement columns are filled with typed
			// NULLs so both halves of the UNION have the same columns.
			String queryPart1 = "SELECT " +
					"\n\tA.VarID, " +
					"\n\tA.VarName, " +
					"\n\tA.iLevel, " +
					"\n\tA.PIC, " +
					"\n\tA.IsField, " +
					"\n\tA.IsFiller, " +
					"\n\tA.type AS VarTypeID, " +
					"\n\tA.ProgIDReference, " +
					"\n\tB.Description AS VarTypeDescription, " +
					"\n\tA.Father, " +
					"\n\tA.Ancestor AS VarAncestor, " +
					"\n\tA.IsCopy, " +
					"\n\tE.Description AS VarSectionType, " +
					"\n\tC.StartRow AS VarStartRow, " +
					"\n\tC.StartCol AS VarStartCol, " +
					"\n\tC.EndRow AS VarEndRow, " +
					"\n\tC.EndCol AS VarEndCol, " +
					"\n\tD.PathStr AS VarPathStr, " +
					"\n\tCAST(NULL AS INTEGER) AS StmtStartRow, " +
					"\n\tCAST(NULL AS INTEGER) AS StmtStartCol, " +
					"\n\tCAST(NULL AS INTEGER) AS bRead, " +
					"\n\tCAST(NULL AS VARCHAR(250)) AS Description, " +
					"\n\tCAST(NULL AS VARCHAR(250)) AS StmtPathStr " +
					"\nFROM Variables A " +
					"\n\tLEFT JOIN VarTypes B ON A.Type = B.VarType " +
					"\n\tINNER JOIN Occurrences C ON A.OccurID = C.OccurID " +
					"\n\tINNER JOIN Paths D ON C.PathID = D.PathID " +
					"\n\tINNER JOIN SectionTypes E ON A.SectionType = E.SecID " +
					"\nWHERE (A.ProgIDReference = "+programId+") " +
					"\n"+
					"\tAND (UPPER(D.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
					"\n"+
					"\tAND (C.StartRow <= "+endLine+") " +
					"\n"+
					"\tAND (C.EndRow >= "+startLine+") ";

			// Second half: variables referenced by statements that start inside the range, in the
			// analysed file, with the statement position in columns 18 to 22. The trailing ORDER
			// BY sorts the whole UNION by VarID.
			String queryPart2 = "SELECT " +
					"\n\tA.VarID, " +
					"\n\tA.VarName, " +
					"\n\tA.iLevel, " +
					"\n\tA.PIC, " +
					"\n\tA.IsField, " +
					"\n\tA.IsFiller, " +
					"\n\tA.type AS VarTypeID, " +
					"\n\tA.ProgIDReference, " +
					"\n\tB.Description AS VarTypeDescription, " +
					"\n\tA.Father, " +
					"\n\tA.Ancestor AS VarAncestor, " +
					"\n\tA.IsCopy, " +
					"\n\tE.Description AS VarSectionType, " +
					"\n\tC.StartRow AS VarStartRow, " +
					"\n\tC.StartCol AS VarStartCol, " +
					"\n\tC.EndRow AS VarEndRow, " +
					"\n\tC.EndCol AS VarEndCol, " +
					"\n\tD.PathStr AS VarPathStr, " +
					"\n\tF.StartRow AS StmtStartRow, " +
					"\n\tF.StartCol AS StmtStartCol, " +
					"\n\tF.bRead, " +
					"\n\tH.Description AS Description, " +
					"\n\tI.PathStr AS StmtPathStr " +
					"\nFROM Variables A " +
					"\n\tLEFT JOIN VarTypes B ON A.Type = B.VarType " +
					"\n\tINNER JOIN Occurrences C ON A.OccurID = C.OccurID " +
					"\n\tINNER JOIN Paths D ON C.PathID = D.PathID " +
					"\n\tLEFT JOIN SectionTypes E ON A.SectionType = E.SecID " +
					"\n\tINNER JOIN StatementReference F ON A.VarID = F.ResourceID " +
					"\n\t\tAND 4 = F.ResourceType " +
					"\n\tINNER JOIN OccurrencesStmt G ON F.OccurID = G.OccurID " +
					"\n\tINNER JOIN Statements H ON G.StatementType = H.StatementType " +
					"\n\tINNER JOIN Paths I ON G.PathID = I.PathID " +
					"\nWHERE (A.ProgIDReference = "+programId+") " +
					"\n"+
					"\tAND (UPPER(I.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
					"\n"+
					"\tAND (F.StartRow >= "+startLine+") " +
					"\n"+
					"\tAND (F.StartRow <= "+endLine+") "+
					"\n\nORDER BY VarID "; 
			
			// UNION drops identical rows only. A variable both declared and referenced in the
			// range gives distinct rows, which processVariableDataRow merges by VarID.
			String query = queryPart1 + "\n\nUNION \n\n" + queryPart2;
			
			L.trace("query for variables: \n{}", query);
			
			// execute the query 
			String[][] results = conn.executeSQL(query);
			
			if (results != null) {
				
				// this category will have as a parent the parent element
				ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.VARIABLE,
						parentElement, null);
				
				// Maps VarID to its node; it lets processVariableDataRow skip repeated variables
				// and find father nodes.
				Map<Integer,ResultElement> variablesMap = new HashMap<Integer,ResultElement>();	
				for(String[] row : results) 
				{
					processVariableDataRow(row,category,variablesMap);
				}
			}
		}
		
	}

	/**
	 * Creates a node only for the first row of each VarID; later rows of the same variable are
	 * ignored. The node goes under its father variable when that father already has a node,
	 * otherwise under a section node below the category.
	 */
	private void processVariableDataRow(String[] row, ResultElement parent,	Map<Integer, ResultElement> variablesMap) 
	{
		Integer varId = Integer.valueOf(row[0]);
		ResultElement variableElement = variablesMap.get(varId);
		if(variableElement == null)
		{
			// Father 0 means no father. Since rows come ordered by VarID, a father is found only
			// if its row came before the child's.
			Integer headFatherId = Integer.valueOf(row[9]);
			ResultElement varParent = variablesMap.get(headFatherId);
			if(varParent != null && headFatherId != 0) {
				parent = varParent;
			}
			// Under a father variable this returns the father unchanged. At top level it returns
			// the section node for column 12.
			parent = addVarSectionType(row, parent);
			
			
			String varName = row[1];
			variableElement = new ResultElement(varName, ResultElementType.VARIABLE, parent);
			
			variableElement.addProperty("VarID", varId);
			// Keyed by VarID, so two variables with the same name stay separate nodes.
			parent.addChild(varId.toString(), variableElement);
			
			variablesMap.put(varId, variableElement);
			
			// the rest of properties
			Map<String, Object> data = descriptor.getState().getData();
			ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
			// Program type and id come from the shared parent node, not from the row.
			Integer programTypeId = (Integer) parentElement.getProperty("ProgramTypeID");
			variableElement.addProperty("ProgramTypeID", programTypeId);
			variableElement.addProperty("ProgramId", parentElement.getProperty("ProgramId"));
			variableElement.addProperty("ProgramName", parentElement.getProperty("ProgramName"));
			
			variableElement.addProperty("iLevel", Integer.valueOf(row[2]) );
			variableElement.addProperty("PIC", row[3]);
			variableElement.addProperty("IsField", row[4]);
			variableElement.addProperty("IsFiller", row[5]);
			variableElement.addProperty("VarTypeID", row[6]);
			variableElement.addProperty("ProgIDReference", Integer.valueOf(row[7]) );
			variableElement.addProperty("VarTypeDescription", row[8]);
			variableElement.addProperty("Father", Integer.valueOf(row[9]) );
			variableElement.addProperty("VarAncestor", Integer.valueOf(row[10]) );
			variableElement.addProperty("IsCopy", Integer.valueOf(row[11]) );
			variableElement.addProperty("VarSectionType", row[12]);
			Integer startRow = Integer.valueOf(row[13]);
			variableElement.addProperty("VarStartRow", startRow);
			Integer startCol = Integer.valueOf(row[14]);
			variableElement.addProperty("VarStartCol", startCol);
			Integer endRow = Integer.valueOf(row[15]);
			variableElement.addProperty("VarEndRow", endRow);
			Integer endCol = Integer.valueOf(row[16]);
			variableElement.addProperty("VarEndCol", endCol);
			String varPath = row[17];
			variableElement.addProperty("VarPathStr", varPath);
			
			// Points the node at the variable's declaration, not at the referencing statement, for
			// opening in the editor.
			com.ez.analysis.mainframe.source.utils.Utils.setFileAttribute(variableElement, programTypeId.toString(), 
				varPath, startRow, startCol, endRow, endCol);
			
			addPrjInfoToResultElement(variableElement);
		}
		
	}

	/**
	 * Picks the node that a new variable goes under. A variable parent is returned as is, so child
	 * variables get no section level. A null section returns the parent and logs a warning.
	 * Otherwise the parent's child keyed by the section description is reused, or created as a
	 * VARIABLE_SECTION_TYPE node with the program's type id; two top-level variables with the same
	 * description therefore share one section node.
	 */
	protected ResultElement addVarSectionType(String[] row, ResultElement parent) 
	{
		String sectionType = row[12];
		ResultElement sectionElement;
		
		if(parent.getType().equals(ResultElementType.VARIABLE) == true) 
		{
			sectionElement = parent; // no section type for child variables
		} 
		else
		{
			if(sectionType == null) 
			{
				// no section type known for this variable
				sectionElement = parent;
				L.warn("NULL section type for variable {}", row[1]);
			}
			else 
			{	
				if(parent.hasChildren()) {
					sectionElement = parent.getChild(sectionType);
				}
				else {
					sectionElement = null;
				}
				if(sectionElement == null) 
				{
					sectionElement = new ResultElement(sectionType, ResultElementType.VARIABLE_SECTION_TYPE, parent);
					Map<String, Object> data = descriptor.getState().getData();
					ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
					Integer programTypeId = (Integer) parentElement.getProperty("ProgramTypeID");
					sectionElement.addProperty("ProgramTypeID", programTypeId);
				}
				// Runs for both a found and a new section node, under the same section-name key.
				parent.addChild(sectionType, sectionElement);
			}
		}
		return sectionElement;
	}

	/**
	 * Collects the files of the parent's program used in the range, under a FILE category.
	 */
	private void buildFilesResults(EZSourceConnection conn, IProgressMonitor pmonitor) 	
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.files.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
					
			// FROM Occurrences
			String queryPart1 = "SELECT " +
					"\n\tC.FileID, " +
					"\n\tCASE " +
					"\n\t\tWHEN D.Name IS NULL THEN C.Name " +
					"\n\t\tELSE D.Name " +
					"\n\tEND AS FileName, " +
					"\n\tC.LogicalName, " +
					"\n\tCAST(NULL AS VARCHAR(250)) AS StmtDescription, " +
					"\n\tCAST(NULL AS INTEGER) AS StmtStartRow, " +
					"\n\tCAST(NULL AS INTEGER) AS StmtStartCol, " +
					"\n\tCAST(NULL AS INTEGER) AS StmtEndRow, " +
					"\n\tCAST(NULL AS INTEGER) AS StmtEndCol, " +
					"\n\tCAST(NULL AS VARCHAR(250)) AS StmtPathStr " +
					"\nFROM Occurrences A " +
					"\n\tINNER JOIN Paths B ON A.PathID = B.PathID " +
					"\n\tINNER JOIN Files C ON A.ResourceID = C.FileID " +
					"\n\tLEFT JOIN SCLSystemFiles D ON C.Name = D.SystemFileId " +
					"\nWHERE (A.ProgID = "+programId+") " +
					"\n"+
					"\tAND (UPPER(B.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
					"\n"+
					"\tAND (A.StartRow <= "+endLine+") " +
					"\n"+
					"\tAND (A.EndRow >= "+startLine+") " +
					"\n"+
					"\tAND (A.ResourceType = 9) ";
			
			// FROM OccurrencesStmt
			String queryPart2 = "SELECT " +
					"\n\tA.FileID, " +
					"\n\tCASE " +
					"\n\t\tWHEN F.Name IS NULL THEN A.Name " +
					"\n\t\tELSE F.Name " +
					"\n\tEND AS FileName, " +
					"\n\tA.LogicalName, " +
					"\n\tD.Description AS StmtDescription, " +
					"\n\tC.StartRow AS StmtStartRow, " +
					"\n\tC.StartCol AS StmtStartCol, " +
					"\n\tC.EndRow AS StmtEndRow, " +
					"\n\tC.EndCol AS StmtEndCol, " +
					"\n\tE.PathStr AS StmtPathStr " +
					"\nFROM Files A " +
					"\n\tINNER JOIN StatementReference B ON A.FileID = B.ResourceID " +
					"\n\t\tAND 9 = B.ResourceType " +
					"\n\tINNER JOIN OccurrencesStmt C ON B.OccurID = C.OccurID " +
					"\n\tINNER JOIN Statements D ON B.StatementType = D.StatementType " +
					"\n\tINNER JOIN Paths E ON C.PathID = E.PathID " +
					"\n\tLEFT JOIN SCLSystemFiles F ON A.Name = F.SystemFileId " +
					"\nWHERE (C.ProgID = "+programId+") " +
					"\n"+
					"\tAND (UPPER(E.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
					"\n"+
					"\tAND (B.StartRow >= "+startLine+") " +
					"\n"+
					"\tAND (B.StartRow <= "+endLine+") "; 

			// Both halves share the column layout read by processFileDataRow: 0 file id, 1 name, 2
			// logical name.
			String query = queryPart1 + "\n\nUNION \n\n" + queryPart2;
			
			L.trace("query for files: \n{}", query);
			// execute the query 
			String[][] results = conn.executeSQL(query);
			
			if (results != null) 
			{
				// this category will have as a parent the program node
				ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.FILE,
						parentElement, null);
				
				for(String[] row : results) {
					processFileDataRow(row,category);
				}
			}
		}
	}

	/**
	 * Adds one node per file and one logical-name node per file id, both directly under the
	 * category, so they are siblings and the logical name is not nested in the file node. Nodes
	 * that already exist are left alone.
	 */
	private void processFileDataRow(String[] row, ResultElement parent) 
	{
		Integer fileId = Integer.valueOf(row[0]);
		String fileName = row[1];
		String logicalName = row[2];
		
		if((fileName != null) && (fileName.isEmpty() == false)) 
		{
			// Keeps only the text after the last '-': "ABC-DEF" becomes "DEF". A leading '-' at
			// index 0 is left in place, since only positions above 0 count.
			int sepIndex = fileName.lastIndexOf("-");
			if(sepIndex > 0) {
				fileName = fileName.substring(sepIndex + 1);
			}
		}
		
		/*
		 * The FileID is part of the key because different files may have the same name.
		 */
		String fileKey = fileId.toString() + ResultElementType.FILE.toString() + fileName;
		// With file id 7 and name "DEF", the key is "7" + FILE.toString() + "DEF". An empty name
		// is part of the key as empty text, because the logical-name fallback below only changes
		// the display name.
		ResultElement fileElement = parent.getChild(fileKey);
		if(fileElement == null)
		{
			// A file without a name is shown under its logical name.
			if((fileName == null) || (fileName.isEmpty() == true))
			{
				fileName = logicalName;
			}
			fileElement = new ResultElement(fileName, ResultElementType.FILE, parent);
			fileElement.addProperty("FileName", fileName);
			fileElement.addProperty("FileID", fileId);
			// The property named for the physical-file attribute holds the file name shown on the
			// node.
			fileElement.addProperty("isPhysicalFile attribute", fileName);
			
			parent.addChild(fileKey, fileElement);
			addPrjInfoToResultElement(fileElement);
		}
		
		/*
		 * One logical name element is kept for each file id.
		 */
		String logicalKey = fileId.toString() + ResultElementType.LOGICAL_NAME.toString();
		// Keyed only by file id, so a second logical name for the same id is not added.
		ResultElement logicalNameElement = parent.getChild(logicalKey);
		if(logicalNameElement == null)
		{
			logicalNameElement = new ResultElement(logicalName, ResultElementType.LOGICAL_NAME, parent);
			parent.addChild(logicalKey, logicalNameElement);
			addPrjInfoToResultElement(logicalNameElement);
		}
	}
	
	/**
	 * Collects SQL tables, and their fields when rows carry them, under an SQL_TABLE category. A
	 * four-part UNION gives every row the same layout: 0 table id, 1 table name, 2 field id or
	 * NULL, 3 field name, 4 to 7 DECLARE position, 8 DECLARE path, 9 description, 10 to 13
	 * statement position, 14 statement path.
	 */
	private void buildSQLTablesAndFieldsResults(EZSourceConnection conn, IProgressMonitor pmonitor) 
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.sqltable.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
					
			// FROM Occurrences
			// Fetch the part 0 of the query
			String queryPart0 = "SELECT DISTINCT " //statement.STMTTYPE = 226 is DECLARE
					+ "\n\tC.SqlTableID, " 
					+ "\n\tC.TableName, "
					+ "\n\tCAST(NULL AS INT) AS SqlFieldID, "
					+ "\n\tCAST(NULL AS VARCHAR(250)) AS FieldName, "
					+ "\n\tE.StartRow as DeclareStmtStartRow, " 
					+ "\n\tE.StartCol as DeclareStmtStartCol, " 
					+ "\n\tE.EndRow as DeclareStmtEndRow, " 
					+ "\n\tE.EndCol as DeclareStmtEndCol, "
					+ "\n\tB.PathStr AS TablePath, "
					+ "\n\tF.Description, "
					+ "\n\tE.StartRow AS StmtStartRow, " 
					+ "\n\tE.StartCol AS StmtStartCol, "
					+ "\n\tE.EndRow AS StmtEndRow, " 
					+ "\n\tE.EndCol AS StmtEndCol, "
					+ "\n\tB.PathStr as StmtPathStr "
					+ "\nFROM Occurrences A "
					+ "\n\tINNER JOIN Paths B ON A.PathID = B.PathID " 
					+ "\n\tINNER JOIN SqlTables C ON A.ResourceID = C.SqlTableID "
					+ "\n\tINNER JOIN StatementReference D ON A.ResourceID = D.ResourceID "
					+ "\n\tINNER JOIN OccurrencesStmt E ON D.OccurID = E.OccurID "
					+ "\n\t\tAND (E.StatementType = 226) "
					+ "\n\tINNER JOIN Statements F ON E.StatementType = F.StatementType "
					+ "\nWHERE (A.ProgID = "+programId+") " 
					+ "\n"
					+ "\tAND (UPPER(B.PathStr) = Upper('"+escapeSql(filePath)+"')) "
					+ "\n"
					+ "\tAND (A.StartRow <= "+endLine+") "
					+ "\n"
					+ "\tAND (A.EndRow >= "+startLine+") "
					+ "\n"
					+ "\tAND (A.ResourceType = 1) ";
			
			// FROM StatementReference
			// Fetch the part 1 of the query
			String queryPart1 = "SELECT DISTINCT " 
				+ "\n\tD.SqlTableID, " 
				+ "\n\tD.TableName, "
				+ "\n\tCAST(NULL AS INTEGER) AS SqlFieldID, "
				+ "\n\tCAST(NULL AS VARCHAR(250)) AS FieldName, "
				+ "\n\tG.StartRow as DeclareStmtStartRow, " 
				+ "\n\tG.StartCol as DeclareStmtStartCol, " 
				+ "\n\tG.EndRow as DeclareStmtEndRow, " 
				+ "\n\tG.EndCol as DeclareStmtEndCol, "
				+ "\n\tH.PathStr AS TablePath, "
				+ "\n\tE.Description, "
				+ "\n\tB.StartRow AS StmtStartRow, " 
				+ "\n\tB.StartCol AS StmtStartCol, " 
				+ "\n\tB.EndRow AS StmtEndRow, "
				+ "\n\tB.EndCol AS StmtEndCol, "
				+ "\n\tC.PathStr as StmtPathStr "
				+ "\nFROM StatementReference A "
				+ "\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
				+ "\n\tINNER JOIN Paths C ON B.PathID = C.PathID "
				+ "\n\tINNER JOIN SqlTables D ON A.ResourceID = D.SqlTableID " 
				+ "\n\tINNER JOIN Statements E ON B.StatementType = E.StatementType " 
				// Get Declare information
				+ "\n\tLEFT JOIN StatementReference F ON D.SqlTableID = F.ResourceID "
				+ "\n\tLEFT JOIN OccurrencesStmt G ON F.OccurID = G.OccurID "
				+ "\n\t\tAND (G.StatementType = 226) "
				+ "\n\tLEFT JOIN Paths H ON G.PathID = H.PathID "// Resource is table
				+ "\nWHERE (A.ResourceType = 1) "
				+ "\n\tAND (B.StatementType <> 226) " 
				// Condition for table usage
				+ "\n\tAND (B.ProgID = "+programId+") "// Getting specific program
				+ "\n"
				+ "\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) "
				+ "\n"
				+ "\tAND (A.StartRow >= "+startLine+") "
				+ "\n"
				+ "\tAND (A.StartRow <= "+endLine+") ";  
			
			// Fetch the part 2 of the query
			String queryPart2 = "SELECT DISTINCT " 
				+ "\n\tE.SqlTableID, " 
				+ "\n\tE.TableName, "
				+ "\n\tD.SqlFieldID, "
				+ "\n\tD.FieldName, "
				+ "\n\tH.StartRow as DeclareStmtStartRow, " 
				+ "\n\tH.StartCol as DeclareStmtStartCol, " 
				+ "\n\tH.EndRow as DeclareStmtEndRow, " 
				+ "\n\tH.EndCol as DeclareStmtEndCol, "
				+ "\n\tI.PathStr AS TablePath, "
				+ "\n\tF.Description, "
				+ "\n\tB.StartRow AS StmtStartRow, " 
				+ "\n\tB.StartCol AS StmtStartCol, " 
				+ "\n\tB.EndRow AS StmtEndRow, " 
				+ "\n\tB.EndCol AS StmtEndCol, "
				+ "\n\tC.PathStr as StmtPathStr "
				+ "\nFROM StatementReference A "
				+ "\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
				+ "\n\tINNER JOIN Paths C ON B.PathID = C.PathID "
				+ "\n\tINNER JOIN SqlFields D ON A.ResourceID = D.SqlFieldID " 
				+ "\n\tINNER JOIN SqlTables E ON D.SqlTableID = E.SqlTableID "
				+ "\n\tINNER JOIN Statements F ON B.StatementType = F.StatementType " 
				// Get Declare information
				+ "\n\tLEFT JOIN StatementReference G ON E.SqlTableID = G.ResourceID "
				+ "\n\tLEFT JOIN OccurrencesStmt H ON G.OccurID = H.OccurID "
				+ "\n\t\tAND (H.StatementType = 226) "
				+ "\n\tLEFT JOIN Paths I ON H.PathID = I.PathID "// Resource is Field
				+ "\nWHERE (A.ResourceType = 187) " 
				+ "\n\tAND (B.ProgID = "+programId+") " // Statement is for program
				+ "\n"
				+ "\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) "
				+ "\n"
				+ "\tAND (A.StartRow >= "+startLine+") "
				+ "\n"
				+ "\tAND (A.StartRow <= "+endLine+") ";				
			
			// Fetch the part 3 of the query
			String queryPart3 = "SELECT DISTINCT "
				+ "\n\tE.SqlTableID, " 
				+ "\n\tE.TableName, "
				+ "\n\tF.SqlFieldID, "
				+ "\n\tF.FieldName, "
				+ "\n\tH.StartRow as DeclareStmtStartRow, " 
				+ "\n\tH.StartCol as DeclareStmtStartCol, " 
				+ "\n\tH.EndRow as DeclareStmtEndRow, " 
				+ "\n\tH.EndCol as DeclareStmtEndCol, "
				+ "\n\tI.PathStr AS TablePath, "
				+ "\n\tG.Description, "
				+ "\n\tB.StartRow AS StmtStartRow, " 
				+ "\n\tB.StartCol AS StmtStartCol, "
				+ "\n\tB.EndRow AS StmtEndRow, "
				+ "\n\tB.EndCol AS StmtEndCol, "
				+ "\n\tC.PathStr as StmtPathStr "
				+ "\nFROM StatementReference A "
				+ "\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
				+ "\n\tINNER JOIN Paths C ON B.PathID  = C.PathID "
				+ "\n\tINNER JOIN StatementReference D ON A.OccurID = D.OccurID "
				+ "\n\t\tAND 1 = D.ResourceType "
				// Take tables associated with the columns
				+ "\n\tINNER JOIN SqlTables E ON D.ResourceID = E.SqlTableID "
				+ "\n\tLEFT JOIN SqlFields F ON E.SqlTableID = F.SqlTableID " 
				+ "\n\tINNER JOIN Statements G ON B.StatementType = G.StatementType " 
				// Get Declare information
				+ "\n\tLEFT JOIN OccurrencesStmt H ON D.OccurID = H.OccurID "
				+ "\n\t\tAND (H.StatementType = 226) "
				+ "\n\tLEFT JOIN Paths I ON H.PathID = I.PathID "
				+ "\nWHERE (A.ResourceType = 55) "
				+ "\n\tAND (B.ProgID = "+programId+") "// Using specific program
				+ "\n"
				+ "\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) "
				+ "\n"
				+ "\tAND (A.StartRow >= "+startLine+") "
				+ "\n"
				+ "\tAND (A.StartRow <= "+endLine+") ";
			
			// Fetch query
			String query = queryPart0 + // Statements associated with the table.
					"\n\nUNION \n\n" + queryPart1 +
					"\n\nUNION \n\n" + queryPart2 +
					"\n\nUNION \n\n" + queryPart3;
			
			L.trace("query for sql tables and fields: \n{}", query);
			// execute the query 
			String[][] results = conn.executeSQL(query);
			
			if (results != null) 
			{
				// this category will have as a parent the program node
				ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.SQL_TABLE,
						parentElement, null);
				
				for(String[] row : results) {
					processSQLTableDataRow(row,category);
				}
			}
		}
	}

	/**
	 * Finds or creates the table node, then the field node when column 2 is present. DECLARE
	 * information is set on first creation, and retried on later rows while the node still has no
	 * FILE property, because some rows carry NULL declare columns and others do not.
	 */
	private void processSQLTableDataRow(String[] row, ResultElement parent) 
	{
		// Looked up by the raw id text, while the node below is stored under Integer.toString of
		// it; the two keys match as long as the database returns plain digits.
		ResultElement tableElement = parent.getChild(row[0]);
		
		if(tableElement == null) 
		{
			Integer tableId = Integer.valueOf(row[0]);
			
			tableElement = new ResultElement(row[1], ResultElementType.SQL_TABLE, parent);
			tableElement.addProperty("TableName", row[1]);
			tableElement.addProperty("SqlTableId", tableId);
			parent.addChild(tableId.toString(), tableElement);
			// Gives the table an editor link to its DECLARE statement when the row has a declare
			// path.
			addDeclareInfoToSQLElement(row, tableElement); // set in viewer a tracable SQL table
			addPrjInfoToResultElement(tableElement);
		}		
		// add the declare information if it was not set yet
		else if(tableElement.getProperty("FILE") == null)
		{
			addDeclareInfoToSQLElement(row, tableElement);
		}
		
		String fieldIdString = row[2];
		if(fieldIdString != null) 
		{
			Integer fieldId = Integer.valueOf(row[2]);
			// Field nodes are keyed by field id under their table, so each field appears once per
			// table.
			ResultElement fieldElement = tableElement.getChild(fieldIdString);
			
			if(fieldElement == null) 
			{
				fieldElement = new ResultElement(row[3], ResultElementType.SQL_FIELD_TABLE, tableElement);
				tableElement.addChild(fieldIdString, fieldElement);
				fieldElement.addProperty("SqlFieldID", fieldId);
				fieldElement.addProperty("FieldName", row[3]);
				fieldElement.addProperty("SqlTableId", Integer.valueOf(row[0]));
				fieldElement.addProperty("TableName", row[1]);
				addDeclareInfoToSQLElement(row, fieldElement);
				addPrjInfoToResultElement(fieldElement);
			}
			// add the declare information if it was not set yet
			else if(fieldElement.getProperty("FILE") == null)
			{
				addDeclareInfoToSQLElement(row, fieldElement); // Set the tracable field information
			}
		}
	}

	/**
	 * Sets the FILE attribute from columns 4 to 8 when the declare path is present and non-empty;
	 * otherwise the element gets no link from this row. The program type id comes from the shared
	 * parent node.
	 */
	private void addDeclareInfoToSQLElement(String[] row, ResultElement sqlElement)
	{
		Map<String, Object> data = descriptor.getState().getData();
    	ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		Integer programTypeId = (Integer) parentElement.getProperty("ProgramTypeID");
		// Set the file information for opening in the editor (DECLARE statement).
		String tableDeclarePath = row[8];		// item.TablePath
		if(tableDeclarePath != null && (tableDeclarePath.isEmpty() == false))
		{
			Integer declareStmtStartRow = Integer.valueOf(row[4]);
	        Integer declareStmtStartCol = Integer.valueOf(row[5]);
	        Integer declareStmtEndRow = Integer.valueOf(row[6]);
	        Integer declareStmtEndCol = Integer.valueOf(row[7]);
			com.ez.analysis.mainframe.source.utils.Utils.setFileAttribute(sqlElement, programTypeId.toString(), 
					tableDeclarePath, declareStmtStartRow, declareStmtStartCol,declareStmtEndRow, declareStmtEndCol);
		}
	}

	/**
	 * Collects resources of type 189 referenced by statements starting in the range, under a DAL
	 * category. Unlike most builders, the path is compared case-sensitively here, without UPPER.
	 */
	private void buildDalResults(EZSourceConnection conn,IProgressMonitor pmonitor) 
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.dal.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
					
			String query = "SELECT " +
					"\n\tD.ResourceID, " +
					"\n\tD.Name AS ResourceName, " +
					"\n\tD.OccurID, " +
					"\n\tE.Description, " +
					"\n\tB.StartRow AS StmtStartRow, " +
					"\n\tB.StartCol AS StmtStartCol, " +
					"\n\tB.EndRow AS StmtEndRow, " +
					"\n\tB.EndCol AS StmtEndCol, " +
					"\n\tC.PathStr as StmtPathStr " +
					"\nFROM StatementReference A " +
					"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
					"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
					"\n\tINNER JOIN Resources D ON A.ResourceID = D.ResourceID " +
					"\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " +
					"\nWHERE (A.ResourceType = 189) " +
					"\n"+
					"\tAND (B.ProgID = "+programId+") " +
					"\n"+
					"\tAND (C.PathStr = '"+escapeSql(filePath)+"') " +
					"\n"+
					"\tAND (A.StartRow >= "+startLine+") " +
					"\n"+
					"\tAND (A.StartRow <= "+endLine+") ";
			
			L.trace("query for dal: \n{}", query);
			// execute the query 
			String[][] results = conn.executeSQL(query);
			
			if (results != null) {
				
				// this category will have as a parent the program
				ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.DAL,
						parentElement, null); 
				
				for(String[] row : results) {
					processDalDataRow(row, category);
				}
			}
		}
	}

	/**
	 * One node per resource id, carrying its name and occurrence id; the occurrence id is kept as
	 * the raw row text.
	 */
	private void processDalDataRow(String[] row, ResultElement parent) 
	{
		Integer dalId = Integer.valueOf(row[0]);
		ResultElement dalElement = parent.getChild(dalId.toString());
		
		if(dalElement == null)
		{
			String dalName = row[1];
			dalElement = new ResultElement(dalName, ResultElementType.DAL, parent);
			
			dalElement.addProperty("ResourceID", dalId);
			dalElement.addProperty("ResourceName", dalName);
			dalElement.addProperty("OccurID", row[2]);
				
			parent.addChild(dalId.toString(), dalElement);
			addPrjInfoToResultElement(dalElement);
		}
	}

	/**
	 * Collects resources of type 190 referenced by statements in the range, under a DBI_TABLE
	 * category, with the same case-sensitive path test as the DAL builder.
	 */
	private void buildDbiResults(EZSourceConnection conn,IProgressMonitor pmonitor) 
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.dbi.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
					
			String query = "SELECT " +
					"\n\tD.ResourceID, " +
					"\n\tD.Name AS ResourceName, " +
					"\n\tE.Description, " +
					"\n\tB.StartRow AS StmtStartRow, " +
					"\n\tB.StartCol AS StmtStartCol, " +
					"\n\tB.EndRow AS StmtEndRow, " +
					"\n\tB.EndCol AS StmtEndCol, " +
					"\n\tC.PathStr as StmtPathStr " +
					"\nFROM StatementReference A " +
					"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
					"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
					"\n\tINNER JOIN Resources D ON A.ResourceID = D.ResourceID " +
					"\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " +
					"\nWHERE (A.ResourceType = 190) " +
					"\n"+
					"\tAND (B.ProgID = "+programId+") " +
					"\n"+
					"\tAND (C.PathStr = '"+escapeSql(filePath)+"') " +
					"\n"+
					"\tAND (A.StartRow >= "+startLine+") " +
					"\n"+
					"\tAND (A.StartRow <= "+endLine+") ";
			
			L.trace("query for dbi: \n{}", query);
			// execute the query 
			String[][] results = conn.executeSQL(query);
			
			if (results != null) {
				
				// this category will have as a parent the program
				ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.DBI_TABLE,
						parentElement, null); 
				
				for(String[] row : results) {
					processDbiDataRow(row, category);
				}
			}
		}
	}

	/**
	 * One node per resource id; further rows for the same id add nothing.
	 */
	private void processDbiDataRow(String[] row, ResultElement parent) 
	{
		Integer dbiId = Integer.valueOf(row[0]);
		ResultElement dbiElement = parent.getChild(dbiId.toString());
		
		if(dbiElement == null)
		{
			String dbiName = row[1];
			dbiElement = new ResultElement(dbiName, ResultElementType.DBI_TABLE, parent);
			
			dbiElement.addProperty("ResourceID", dbiId);
			dbiElement.addProperty("ResourceName", dbiName);
				
			parent.addChild(dbiId.toString(), dbiElement);
			addPrjInfoToResultElement(dbiElement);			
		}
	}

	/*
	 * Builds the 'ADABAS' results group.
	 */
	private void buildAdabasResults(EZSourceConnection conn, IProgressMonitor pmonitor) 
	{
		// Views, files and databases are each placed through getCategory with the ADABAS type on
		// the same parent, and are told apart by prefixed child keys.
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.adabas.data.task.text")); //$NON-NLS-1$
		
		Map<String, Object> data = descriptor.getState().getData();
		// Checked once here, so the three helpers below read the parent node without a null test
		// of their own.
		if(data.get(PARENT_ELEMENT_KEY) != null) {
			// fetch data
			buildAdabasViewResults(conn);
			buildAdabasFileResults(conn);
			buildAdabasDBResults(conn);
		}		
	}
	
	/*
	 * Fetches the used ADABAS views.
	 */
	private void buildAdabasViewResults(EZSourceConnection conn)
	{
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		// Reads the same state keys as the other builders. The parent node is expected to be
		// non-null, as checked by buildAdabasResults.
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		Integer programId = (Integer) parentElement.getProperty("ProgramId");
		
		// Part 1: views referenced directly. The extra join term keeps only references whose start
		// row lies within the rows of their own statement.
		String queryPart1 = "SELECT DISTINCT " 
			+ "\n\tD.ViewID, " 
			+ "\n\tD.ViewName, "
			+ "\n\tE.Description, "
			+ "\n\tB.StartRow AS StmtStartRow, " 
			+ "\n\tB.StartCol AS StmtStartCol, "
			+ "\n\tB.EndRow AS StmtEndRow, " 
			+ "\n\tB.EndCol AS StmtEndCol, " 
			+ "\n\tC.PathStr as StmtPathStr "
			+ "\nFROM StatementReference A "
			+ "\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
			+ "\n\t\tAND (A.StartRow >= B.StartRow AND A.StartRow <= B.EndRow) "
			+ "\n\tINNER JOIN Paths C ON B.PathID = C.PathID "
			+ "\n\tINNER JOIN AdabasView D ON A.ResourceID = D.ViewID " 
			+ "\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " 
			+ "\nWHERE (A.ResourceType = 62) "
			// Condition for table usage
			+ "\n\tAND (B.ProgID = "+programId+") "// Getting specific program
			+ "\n"
			+ "\tAND (C.PathStr = '"+escapeSql(filePath)+"') "
			+ "\n"
			+ "\tAND (A.StartRow >= "+startLine+") "
			+ "\n"
			+ "\tAND (A.StartRow <= "+endLine+") ";  
		
		/*
		 * Fetch the part 2 of the view query: views referenced by another statement reference of the same occurrence
		 */
		String queryPart2 = "SELECT DISTINCT " 
			+ "\n\tE.ViewID, " 
			+ "\n\tE.ViewName, "
			+ "\n\tF.Description, "
			+ "\n\tB.StartRow AS StmtStartRow, " 
			+ "\n\tB.StartCol AS StmtStartCol, "
			+ "\n\tB.EndRow AS StmtEndRow, " 
			+ "\n\tB.EndCol AS StmtEndCol, " 
			+ "\n\tC.PathStr as StmtPathStr "
			+ "\nFROM StatementReference A "
			+ "\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
			+ "\n\tINNER JOIN Paths C ON B.PathID = C.PathID "
			+ "\n\tINNER JOIN StatementReference D ON A.OccurID = D.OccurID "
			+ "\n\t\tAND 62 = D.ResourceType "
			+ "\n\tINNER JOIN AdabasView E ON D.ResourceID = E.ViewID " 
			+ "\n\tINNER JOIN Statements F ON B.StatementType = F.StatementType " 
			+ "\nWHERE (A.ResourceType = 55) "
			+ "\n\tAND (B.ProgID = "+programId+") " // Using specific program
			+ "\n"
			+ "\tAND (C.PathStr = '"+escapeSql(filePath)+"') "
			+ "\n"
			+ "\tAND (A.StartRow >= "+startLine+") "
			+ "\n"
			+ "\tAND (A.StartRow <= "+endLine+") ";
		
		// Fetch query
		String query = queryPart1 + "\n\nUNION \n\n" + queryPart2;
		
		// Rows from both parts share the layout: 0 view id, 1 view name.
		L.trace("query for adabas views: \n{}", query);
		// execute the query 
		String[][] results = conn.executeSQL(query);
		
		if (results != null) 
		{
			// this category will have as a parent the program node
			ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.ADABAS,
					parentElement, null);
			
			for(String[] row : results) {
				processAdabasViewDataRow(row,category);
			}
		}
	}
	
	/**
	 * The key is prefixed with the ADABAS_VIEW display name, so view 5 and file 5 in the shared
	 * category get different keys.
	 */
	private void processAdabasViewDataRow(String[] row, ResultElement parent) 
	{
		Integer viewId = Integer.valueOf(row[0]);
		
		String childKey = ResultElementType.ADABAS_VIEW.getDisplayName() + viewId.toString();
		ResultElement viewElement = parent.getChild(childKey);
		
		if(viewElement == null)
		{
			String viewName = row[1];
			viewElement = new ResultElement(viewName, ResultElementType.ADABAS_VIEW, parent);
			
			viewElement.addProperty("AdabasViewID", viewId);
			viewElement.addProperty("AdabasView", viewName);
			
			parent.addChild(childKey, viewElement);
			addPrjInfoToResultElement(viewElement);
		}
	}

	/*
	 * Fetches the used ADABAS files.
	 */
	private void buildAdabasFileResults(EZSourceConnection conn)
	{
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		// Builds and runs the ADABAS file query for statements in the range.
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		Integer programId = (Integer) parentElement.getProperty("ProgramId");
		
		// The name comes from MFAdabasFiles when a row matches the file number; otherwise the file
		// number itself is cast to text.
		String query = "SELECT DISTINCT " 
			+ "\n\tD.FileID, " 
			+ "\n\tCASE " 
			+ "\n\t\tWHEN E.FileName IS NOT NULL THEN E.FileName "
			+ "\n\t\tELSE CAST(D.FileNumber AS VARCHAR(16)) "
			+ "\n\tEND AS FileName, "
			+ "\n\tF.Description, "					
			+ "\n\tB.StartRow AS StmtStartRow, " 
			+ "\n\tB.StartCol AS StmtStartCol, "
			+ "\n\tB.EndRow AS StmtEndRow, " 
			+ "\n\tB.EndCol AS StmtEndCol, " 
			+ "\n\tC.PathStr AS StmtPathStr "
			+ "\nFROM StatementReference A "
			+ "\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
			+ "\n\tINNER JOIN Paths C ON B.PathID = C.PathID "
			+ "\n\tINNER JOIN AdabasFiles D ON A.ResourceID = D.FileID " 
			+ "\n\tLEFT JOIN MFAdabasFiles E ON D.FileNumber = E.FileNumber " 
			+ "\n\tINNER JOIN Statements F ON A.StatementType = F.StatementType "
			+ "\nWHERE (A.ResourceType = 56) "
			+ "\n\tAND (B.ProgID = "+programId+") "
			+ "\n"
			+ "\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) "
			+ "\n"
			+ "\tAND (A.StartRow >= "+startLine+") "
			+ "\n"
			+ "\tAND (A.StartRow <= "+endLine+") ";  

		L.trace("query for adabas files: \n{}", query);
		// execute the query 
		String[][] results = conn.executeSQL(query);
		
		if (results != null) 
		{
			// this category will have as a parent the program node
			ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.ADABAS,
					parentElement, null);
			
			for(String[] row : results) {
				processAdabasFileDataRow(row,category);
			}
		}
	}
	
	/**
	 * Keys use the ADABAS_FILE display name as prefix, for the same reason as the view keys.
	 */
	private void processAdabasFileDataRow(String[] row, ResultElement parent)
	{
		// IDs are correspondingly first, second and so on... in queries
		Integer fileId = Integer.valueOf(row[0]); 
		String childKey = ResultElementType.ADABAS_FILE.getDisplayName() + fileId.toString();
		ResultElement fileElement = parent.getChild(childKey);
		
		if(fileElement == null)
		{
			String fileName = row[1];
			fileElement = new ResultElement(fileName, ResultElementType.ADABAS_FILE, parent);
			fileElement.addProperty("FileID", fileId); 
			fileElement.addProperty("FileName", fileName);
			
			parent.addChild(childKey, fileElement);
			addPrjInfoToResultElement(fileElement);
		}
	}

	/*
	 * Fetches the used ADABAS databases.
	 */
	private void buildAdabasDBResults(EZSourceConnection conn)
	{
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		// Builds and runs the ADABAS database query for statements in the range.
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		
		Integer programId = (Integer) parentElement.getProperty("ProgramId");
		
		// Get ADABASDATABASES queries from the DB	
		String query = "SELECT DISTINCT " 
			+ "\n\tD.AdabasDBID, " 
			+ "\n\tCASE " 
			+ "\n\t\tWHEN E.DBName IS  NOT NULL THEN E.DBName "
			+ "\n\t\tELSE CAST(D.DBNumber AS VARCHAR(16)) "
			+ "\n\tEND AS DBName, "
			+ "\n\tF.Description, "					
			+ "\n\tB.StartRow AS StmtStartRow, " 
			+ "\n\tB.StartCol AS StmtStartCol, "
			+ "\n\tB.EndRow AS StmtEndRow, " 
			+ "\n\tB.EndCol AS StmtEndCol, " 
			+ "\n\tC.PathStr as StmtPathStr "
			+ "\nFROM StatementReference A "
			+ "\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
			+ "\n\tINNER JOIN Paths C ON B.PathID = C.PathID "
			+ "\n\tINNER JOIN AdabasDatabases D ON A.ResourceID = D.AdabasDBID " 
			+ "\n\tLEFT JOIN MFAdabasDB E ON D.DBNumber = E.DBNumber " 
			+ "\n\tINNER JOIN Statements F ON A.StatementType = F.StatementType "
			+ "\nWHERE (A.ResourceType = 194) "
			+ "\n\tAND (B.ProgID = "+programId+") "
			+ "\n"
			+ "\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) "
			+ "\n"
			+ "\tAND (A.StartRow >= "+startLine+") "
			+ "\n"
			+ "\tAND (A.StartRow <= "+endLine+") ";  

		L.trace("query for adabas dbs: \n{}", query);
		// execute the query 
		String[][] results = conn.executeSQL(query);
		
		if (results != null) 
		{
			// this category will have as a parent the program node
			ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.ADABAS,
					parentElement, null);
			
			for(String[] row : results) {
				processAdabasDBDataRow(row,category);
			}	
		}
		
	}
	
	/**
	 * Database nodes carry their id and name, keyed with the ADABAS_DB display name as prefix.
	 */
	private void processAdabasDBDataRow(String[] row, ResultElement parent)
	{
		Integer dbId = Integer.valueOf(row[0]); 
		String childKey = ResultElementType.ADABAS_DB.getDisplayName() + dbId.toString();
		ResultElement dbElement = parent.getChild(childKey);
		
		if(dbElement == null)
		{
			String dbName = row[1];
			dbElement = new ResultElement(dbName, ResultElementType.ADABAS_DB, parent);
			dbElement.addProperty("AdabasDBID", dbId); 
			dbElement.addProperty("DBName", dbName);
			
			parent.addChild(childKey, dbElement);
			addPrjInfoToResultElement(dbElement);
		}
	}

	/**
	 * Picks the progress text by whether the selected project is VME, then collects records
	 * followed by sets when a parent node exists.
	 */
	private void buildIDMSResults(EZSourceConnection conn, IProgressMonitor pmonitor) 
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		
		Map<String, Object> data = descriptor.getState().getData();
		List<ProjectInfo> selProjects = (List<ProjectInfo>)data.get("PROJECT_LIST");
		final ProjectInfo selectedPrjInfo = selProjects.get(0);
		
		if(selectedPrjInfo.isVME()) 
		{
			monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.idmsx.data.task.text")); //$NON-NLS-1$
		}
		else 
		{
			monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.idms.data.task.text")); //$NON-NLS-1$
		}
		
		if(data.get(PARENT_ELEMENT_KEY) != null) 
		{
			// fetch data
			buildIMDSRecordResults(conn);
			buildIMDSSetResults(conn);
		}		
	}
	
	/**
	 * Collects subschema records of resource type 77 referenced by statements in the range, under
	 * an IDMS_RECORD category.
	 */
	private void buildIMDSRecordResults(EZSourceConnection conn)
	{
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		Integer programId = (Integer) parentElement.getProperty("ProgramId");
		
		String query = "SELECT " +
				"\n\tD.ID, " +
				"\n\tD.RecordName, " +
				"\n\tE.Description, " +
				"\n\tB.StartRow AS StmtStartRow, " +
				"\n\tB.StartCol AS StmtStartCol, " +
				"\n\tB.EndRow AS StmtEndRow, " +
				"\n\tB.EndCol AS StmtEndCol, " +
				"\n\tC.PathStr as StmtPathStr " +
				"\nFROM StatementReference A " +
				"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
				"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
				"\n\tINNER JOIN IdmsSubschemaRecords D ON A.ResourceID = D.ID " +
				"\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " +
				"\nWHERE A.ResourceType = 77 "+
				"\n\tAND (B.ProgID = "+programId+") " +
				"\n"+
				"\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
				"\n"+
				"\tAND (A.StartRow >= "+startLine+") " +
				"\n"+
				"\tAND (A.StartRow <= "+endLine+") ";
		
		L.trace("query for imds records: \n{}", query);
		// execute the query 
		String[][] results = conn.executeSQL(query);
		
		if (results != null) 
		{
			// this category will have as a parent the program node
			ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.IDMS_RECORD,
					parentElement, null);
			
			for(String[] row : results) {
				processIMDSRecordDataRow(row,category);
			}
		}
	}

	/**
	 * Record nodes keep only the program type id and project info; the statement columns in the
	 * row are not read.
	 */
	private void processIMDSRecordDataRow(String[] row, ResultElement parent)
	{
		Integer recordId = Integer.valueOf(row[0]);
		ResultElement recordElement = parent.getChild(recordId.toString());
		
		if(recordElement == null)
		{
			String recordName = row[1];
			recordElement = new ResultElement(recordName, ResultElementType.IDMS_RECORD, parent);
			
			Map<String, Object> data = descriptor.getState().getData();
	    	ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
			Integer programTypeId = (Integer) parentElement.getProperty("ProgramTypeID");
			recordElement.addProperty("ProgramTypeID", programTypeId);
					
			parent.addChild(recordId.toString(), recordElement);
			addPrjInfoToResultElement(recordElement);
		}
	}

	/**
	 * Collects subschema sets of resource type 78 the same way, under an IDMS_SET category.
	 */
	private void buildIMDSSetResults(EZSourceConnection conn)
	{
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		Integer programId = (Integer) parentElement.getProperty("ProgramId");
		
		String query = "SELECT " +
				"\n\tD.ID, " +
				"\n\tD.SetName, " +
				"\n\tE.Description, " +
				"\n\tB.StartRow AS StmtStartRow, " +
				"\n\tB.StartCol AS StmtStartCol, " +
				"\n\tB.EndRow AS StmtEndRow, " +
				"\n\tB.EndCol AS StmtEndCol, " +
				"\n\tC.PathStr as StmtPathStr " +
				"\nFROM StatementReference A " +
				"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
				"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
				"\n\tINNER JOIN IdmsSubschemaSets D ON A.ResourceID = D.ID " +
				"\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " +
				"\nWHERE A.ResourceType = 78 "+
				"\n\tAND (B.ProgID = "+programId+") " +
				"\n"+
				"\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
				"\n"+
				"\tAND (A.StartRow >= "+startLine+") " +
				"\n"+
				"\tAND (A.StartRow <= "+endLine+") ";
		
		L.trace("query for imds sets: \n{}", query);
		// execute the query 
		String[][] results = conn.executeSQL(query);
		
		if (results != null) 
		{
			// this category will have as a parent the program node
			ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.IDMS_SET,
					parentElement, null);
			
			for(String[] row : results) {
				processIMDSSetDataRow(row,category);
			}
		}
	}
	
	/**
	 * Same shape as the record row handler, with IDMS_SET nodes keyed by set id.
	 */
	private void processIMDSSetDataRow(String[] row, ResultElement parent)
	{
		Integer setId = Integer.valueOf(row[0]);
		ResultElement setElement = parent.getChild(setId.toString());
		
		if(setElement == null)
		{
			String setName = row[1];
			setElement = new ResultElement(setName, ResultElementType.IDMS_SET, parent);
			
			Map<String, Object> data = descriptor.getState().getData();
	    	ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
			Integer programTypeId = (Integer) parentElement.getProperty("ProgramTypeID");
			setElement.addProperty("ProgramTypeID", programTypeId);
					
			parent.addChild(setId.toString(), setElement);
			addPrjInfoToResultElement(setElement);
		}
	}
	
	
	/**
	 * Fetches the required data for the IMS DB leafs of the results tree.
	 */
	private void buildIMSDBResults(EZSourceConnection conn, IProgressMonitor pmonitor) 
	{
		// Collects IMS resources of types 18, 19 and 209 referenced by statements in the range,
		// and places them through processIMSDBDataRow. Only this builder catches the connection
		// exception itself, so a failing query here is logged and the remaining builders still
		// run; in the other builders that exception leaves the runnable.
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.imsdb.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
			// The ResourceType are: 18, 19 and 209 in this specific case.
			String query = "SELECT "
					+ "\n\t\tT.IMSDBId, T.IMSDBName, T.IMSDBAccessType, "
					+ "\n\t\tT.IMSDBType, "
					+ "\n\t\tT.SegmentID, T.SegmentName, T.SourceSgID, "
					+ "\n\t\tT.Description, "
					+ "\n\t\tT.StmtStartRow, T.StmtStartCol, T.StmtEndRow, T.StmtEndCol, "
					+ "\n\t\tT.StmtPathStr "
					+ "\n\tFROM "
					+ "\n\t( "									
					+ "\n\t\tSELECT "
					+ "\n\t\t\tCOALESCE(D.ResourceID, E.DBId, G.DBId)  AS IMSDBId, "
					+ "\n\t\t\tCOALESCE(D.Name, E.DBName, G.DBName) AS IMSDBName, "
					+ "\n\t\t\tCOALESCE(E.AccessTypeID, G.AccessTypeID) as IMSDBAccessType, "
					+ "\n\t\t\tA.ResourceType AS IMSDBType, "
					+ "\n\t\t\tF.SegmentId as SegmentID, "
					+ "\n\t\t\tF.SegmentName as SegmentName, "
					+ "\n\t\t\tF.SourceSegId as SourceSgID, "
					+ "\n\t\t\tA.StatementType, "
					+ "\n\t\t\tH.Description, "
					+ "\n\t\t\tB.StartRow AS StmtStartRow, "
					+ "\n\t\t\tB.StartCol AS StmtStartCol, "
					+ "\n\t\t\tB.EndRow AS StmtEndRow, "
					+ "\n\t\t\tB.EndCol AS StmtEndCol, "
					+ "\n\t\t\tC.PathID as StmtPathID, "
					+ "\n\t\t\tC.PathStr as StmtPathStr "
					+ "\n\t\tFROM StatementReference A "
					+ "\n\t\t\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
					+ "\n\t\t\tINNER JOIN Paths C ON B.PathID = C.PathID "
					+ "\n\t\t\tLEFT OUTER JOIN Resources D ON  A.ResourceType = 19 AND  A.ResourceID = D.ResourceID "
					+ "\n\t\t\tLEFT OUTER JOIN IMSDBInfo E ON  A.ResourceType = 18 AND  A.ResourceID = E.DBId "
					+ "\n\t\t\tLEFT OUTER JOIN IMSDBSegments F ON  A.ResourceType = 209 AND  A.ResourceID = F.SegmentId "
					+ "\n\t\t\tLEFT OUTER JOIN IMSDBInfo G on F.DBId = G.DBId "
					+ "\n\t\t\tINNER JOIN Statements H ON A.StatementType = H.StatementType "
					+ "\n\t\tWHERE (A.ResourceType IN (18, 19, 209)) "
					+ "\n\t\t\tAND (B.ProgID = "+programId+") "
					+ "\n"									
					+ "\t\t\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) "
					+ "\n"									
					+ "\t\t\tAND (A.StartRow >= "+startLine+") "
					+ "\n"									
					+ "\t\t\tAND (A.StartRow <= "+endLine+") "  	
					+ "\n\t) T \n";

        	
			L.trace("query for imsdb: \n{}", query);
			try {
				// execute the query 
				String[][] results = conn.executeSQL(query);
				if (results != null) 
				{
					for (String[] row : results) {
						this.processIMSDBDataRow(row, parentElement);
					}
				}
			} catch (EZSourceConnectionException e) {
				L.error("connection error", e);
			}
		}
	}

	private void processIMSDBDataRow(String[] row, ResultElement parentElement)
	{
		// Column 3 is the resource type; it chooses between the database and terminal branches.
		Integer imsResourceType = Integer.valueOf(row[3]);
		ResultElementType imsdbElementType = null;
		
		/*
		 * Use 0 as access type when none is available.
		 */
		Integer imsdbAccessType = (row[2] == null)? Integer.valueOf(0):Integer.valueOf(row[2]);
		
		// Types 18 and 209 go under an IMSDB_DATABASE category, then under a sub-category chosen
		// from the access type. Any other type, here 19, goes under an IMSDB_TERMINAL category
		// directly under the parent.
		if((18 == imsResourceType.intValue()) || 209 == imsResourceType.intValue()) 
		{
			// consider it as a DB!
			parentElement = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.IMSDB_DATABASE,
					parentElement, null);
			
			// need to translate the IMSDB access type and use it for the categorisation (if it fetched in DB!)
			imsdbElementType = com.ez.analysis.mainframe.source.utils.Utils.getIMSDBType(imsdbAccessType); 
		}			
		else  
		{
			// consider it as a Terminal!
			imsdbElementType = ResultElementType.IMSDB_TERMINAL;
		}
		
		/*
		 * The COALESCE in the query takes the name either from the resources or from the IMS DB info.
		 */
		ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(imsdbElementType,
				parentElement, null);
		
		Integer imsdbId = Integer.valueOf(row[0]);
		String imsdbName = row[1];
		// The database or terminal node is keyed by id within its category, so segment rows of one
		// database reuse the same node.
		ResultElement imsdbElement = category.getChild(imsdbId.toString());
		if(imsdbElement == null)
		{
			imsdbElement = new ResultElement(imsdbName, imsdbElementType, category);
			imsdbElement.addProperty("IMSDBId", imsdbId);
			imsdbElement.addProperty("ResourceName", imsdbName);
			
			imsdbElement.addProperty("IMSDBType", imsdbAccessType);
			
			// add parent element
			category.addChild(imsdbId.toString(), imsdbElement);
			addPrjInfoToResultElement(imsdbElement);
		}
		
		// Set logical segments for imsdb
		buildIMSDBSegmentResult(row, imsdbName, imsdbElement);
		/*
		 * Set the file information for opening in the editor. The row provides: 
		 * srcPath/startRow/startCol/stopRow/stopCol
		 */
		String stmtPath = row[12];
		
		Integer startRow = (row[8] == null) ? null : Integer.valueOf(row[8]);
		Integer startCol = (row[9] == null) ? null : Integer.valueOf(row[9]);
		Integer endRow   = (row[10]== null) ? null : Integer.valueOf(row[10]);
		Integer endCol   = (row[11]== null) ? null : Integer.valueOf(row[11]);
		
		
		// An editor link is set only when the statement path and start row are both present. It
		// goes on the segment child when the row names a segment (column 4), otherwise on the
		// database or terminal node, and a later row for the same target sets it again.
		if((stmtPath != null) && (startRow != null)) 
		{			
			// If fetching statements data, the PATHSTR and STARTROW value must be not NULL
			// Using the structure built in this method, set the FILE attribute!
			ResultElement goToSrcElem = (row[4] == null)? imsdbElement: imsdbElement.getChild(row[4]);
			
			// Set file attributes using the resulted path string
			Map<String, Object> data = descriptor.getState().getData();
			ResultElement prgElem = (ResultElement) data.get(PARENT_ELEMENT_KEY);
			Integer programTypeId = (Integer) prgElem.getProperty("ProgramTypeID");
			com.ez.analysis.mainframe.source.utils.Utils.setFileAttribute(goToSrcElem, programTypeId.toString(), 
					stmtPath, startRow, startCol, endRow, endCol);						
		}
	}

	// Adds the segment (if any) to the IMS DB element.
	private void buildIMSDBSegmentResult(String[] row, String imsdbName, ResultElement imsdbElement) 
	{
		// Adds a segment child once per segment id. A non-null source segment id in column 6 makes
		// it a logical segment; otherwise it is a plain segment.
		Integer segId = (row[4] == null)? null : Integer.valueOf(row[4]);
		if(segId != null) 
		{
			if(imsdbElement.getChild(segId.toString()) == null)
			{
				String segName = row[5];
				
				// a source segment id marks a logical segment
				Integer sourceSgID = (row[6] == null)? null : Integer.valueOf(row[6]); 
						
				ResultElement segElement = new ResultElement(segName, 
					(sourceSgID != null ? ResultElementType.IMSDB_LOGICAL_SEGMENT : ResultElementType.IMSDB_SEGMENT) , imsdbElement);
				segElement.addProperty("ResourceName", imsdbName);
				segElement.addProperty("IMSDBSegmentID", segId);
								
				imsdbElement.addChild(segId.toString(), segElement);
				addPrjInfoToResultElement(segElement);
			}
		}
	}

	/**
	 * Collects includes of resource type 13 referenced by statements in the range. Each row also
	 * carries the include's own occurrence and path, which become its editor link.
	 */
	private void buildIncludeResults(EZSourceConnection conn, IProgressMonitor pmonitor) 
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.include.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
					
			// E and F locate the include resource's own occurrence and file, while B and C locate
			// the referencing statement that is used for the range test.
			String query = "SELECT " +
					"\n\tD.ResourceID AS IncludeId, " +
					"\n\tD.Name AS IncludeName, " +
					"\n\tF.PathID AS IncludePathId, " +
					"\n\tE.StartRow AS IncludeStartRow, " +
					"\n\tE.StartCol AS IncludeStartCol, " +
					"\n\tE.EndRow AS IncludeEndRow, " +
					"\n\tE.EndCol AS IncludeEndCol, " +
					"\n\tF.PathStr AS IncludePathStr, " +
					"\n\tG.Description, " +
					"\n\tB.StartRow AS StmtStartRow, " +
					"\n\tB.StartCol AS StmtStartCol, " +
					"\n\tB.EndRow AS StmtEndRow, " +
					"\n\tB.EndCol AS StmtEndCol, " +
					"\n\tC.PathStr as StmtPathStr " +
					"\nFROM StatementReference A " +
					"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
					"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
					"\n\tINNER JOIN Resources D ON A.ResourceID = D.ResourceID " +
					"\n\tINNER JOIN Occurrences E ON D.OccurID = E.OccurID " +
					"\n\tINNER JOIN Paths F ON E.PathID = F.PathID " +
					"\n\tINNER JOIN Statements G ON A.StatementType = G.StatementType " +
					"\nWHERE (A.ResourceType = 13) " +
					"\n"+
					"\tAND (B.ProgID = "+programId+") " +
					"\n"+
					"\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
					"\n"+
					"\tAND (A.StartRow >= "+startLine+") " +
					"\n"+
					"\tAND (A.StartRow <= "+endLine+") ";
			
			L.trace("query for include: \n{}", query);
			// execute the query 
			String[][] results = conn.executeSQL(query);
			
			if (results != null) {
				
				// this category will have as a parent the program
				ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.INCLUDE, 
						parentElement, null);
				
				for(String[] row : results) {
					processIncludeDataRow(row, category);
				}
			}
		}
	}

	/**
	 * Creates one include node per resource id, with a MainframeSourceNode for the properties view
	 * and a FILE attribute at the include's own position.
	 */
	private void processIncludeDataRow(String[] row, ResultElement parent) 
	{
		Integer includeId = Integer.valueOf(row[0]);
		ResultElement includeElement = parent.getChild(includeId.toString());
		
		if(includeElement == null)
		{
			String includeName = row[1];

			includeElement = new ResultElement(includeName, ResultElementType.INCLUDE, parent);
			
			/*
			 * The include is not on disk when the include name is the same
			 * with the path string value of the INCLUDE file.
			 */
			String includePath = row[7];
			// True when the include's path string equals its name; the query's own path value is
			// used for this test.
			includeElement.addProperty("include is not on disk", includePath.equals(includeName)); 
			includeElement.addProperty("IncludePathId", Integer.valueOf(row[2]));
			MainframeSourceNode prgNode = new MainframeSourceNode(ResultElementType.INCLUDE.getDisplayName(), includePath);
			// getSelection4PropertiesView reads this node to build the properties selection.
			includeElement.addProperty("Node_Mainframe", prgNode);
			
			Map<String, Object> data = descriptor.getState().getData();
			ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
			Integer programTypeId = (Integer) parentElement.getProperty("ProgramTypeID");
			includeElement.addProperty("ProgramTypeID", programTypeId);

			// set the file attributes to the include Element
			Integer startRow = Integer.valueOf(row[3]);
			Integer startCol = Integer.valueOf(row[4]);
			Integer endRow = Integer.valueOf(row[5]);
			Integer endCol = Integer.valueOf(row[6]);
			com.ez.analysis.mainframe.source.utils.Utils.setFileAttribute(includeElement, String.valueOf(programTypeId), 
				includePath, startRow, startCol, endRow, endCol);
					
			parent.addChild(includeId.toString(), includeElement);
			addPrjInfoToResultElement(includeElement);	
		}
	}
	
	private void buildMQResults(EZSourceConnection conn, IProgressMonitor pmonitor)
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		// Queue managers and queues get separate categories; both are collected only when a parent
		// node exists.
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.mq.data.task.text")); //$NON-NLS-1$
		
		Map<String, Object> data = descriptor.getState().getData();
		if(data.get(PARENT_ELEMENT_KEY) != null) {
			// fetch data
			buildManagerResults(conn);
			buildQueueResults(conn);
		}
	}
	
	/**
	 * Fetches the used MQ queue managers.
	 * @param conn
	 */
	private void buildManagerResults(EZSourceConnection conn)
	{
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		// Builds and runs the queue manager query for statements in the range, resource type 79.
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		
		Integer programId = (Integer) parentElement.getProperty("ProgramId");
		
		String query = "SELECT " +
				"\n\tD.QueueManagerID, " +
				"\n\tD.QueueManagerName, " +
				"\n\tE.Description, " +
				"\n\tB.StartRow AS StmtStartRow, " +
				"\n\tB.StartCol AS StmtStartCol, " +
				"\n\tB.EndRow AS StmtEndRow, " +
				"\n\tB.EndCol AS StmtEndCol, " +
				"\n\tC.PathStr as StmtPathStr " +
				"\nFROM StatementReference A " +
				"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
				"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
				"\n\tINNER JOIN MQQueueManagers D ON A.ResourceID = D.QueueManagerID " +
				"\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " +
				"\nWHERE (A.ResourceType = 79) " +
				"\n"+
				"\tAND (B.ProgID = "+programId+") " +
				"\n"+
				"\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
				"\n"+
				"\tAND (A.StartRow >= "+startLine+") " +
				"\n"+
				"\tAND (A.StartRow <= "+endLine+") ";
		
		L.trace("query for mq queue manager: \n{}", query);
		// execute the query 
		String[][] results = conn.executeSQL(query);
		
		if (results != null) 
		{
			// this category will have as a parent the program node
			ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.MQ_MANAGER,
					parentElement, null);
			
			for(String[] row : results) {
				processManagerDataRow(row,category);
			}
		}
	}

	/**
	 * Manager nodes carry only project info; the statement columns are not used.
	 */
	private void processManagerDataRow(String[] row, ResultElement parent)
	{
		Integer managerId = Integer.valueOf(row[0]);
		ResultElement managerElement = parent.getChild(managerId.toString());
		
		if(managerElement == null)
		{
			String managerName = row[1];
			managerElement = new ResultElement(managerName, ResultElementType.MQ_MANAGER, parent);
			
			parent.addChild(managerId.toString(), managerElement);
			addPrjInfoToResultElement(managerElement);
		}
	}
	
	/**
	 * Fetches the used MQ queues.
	 * @param conn
	 */
	private void buildQueueResults(EZSourceConnection conn)
	{
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		// Builds and runs the queue query for statements in the range, resource type 81.
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		
		Integer programId = (Integer) parentElement.getProperty("ProgramId");
		
		String query = "SELECT " +
				"\n\tD.QueueID, " +
				"\n\tD.QueueName, " +
				"\n\tE.Description, " +
				"\n\tB.StartRow AS StmtStartRow, " +
				"\n\tB.StartCol AS StmtStartCol, " +
				"\n\tB.EndRow AS StmtEndRow, " +
				"\n\tB.EndCol AS StmtEndCol, " +
				"\n\tC.PathStr as StmtPathStr " +
				"\nFROM StatementReference A " +
				"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
				"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
				"\n\tINNER JOIN MQQueues D ON A.ResourceID = D.QueueID\t" +
				"\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " +
				"\nWHERE (A.ResourceType = 81) " +
				"\n"+
				"\tAND (B.ProgID = "+programId+") " +
				"\n"+
				"\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
				"\n"+
				"\tAND (A.StartRow >= "+startLine+") " +
				"\n"+
				"\tAND (A.StartRow <= "+endLine+") ";
		
		L.trace("query for mq queue: \n{}", query);
		// execute the query 
		String[][] results = conn.executeSQL(query);
		
		if (results != null) 
		{
			// this category will have as a parent the program node
			ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.MQ_QUEUE,
					parentElement, null);
			
			for(String[] row : results) {
				processQueueDataRow(row,category);
			}
		}
	}
	
	/**
	 * Same as the manager handler, with MQ_QUEUE nodes keyed by queue id.
	 */
	private void processQueueDataRow(String[] row, ResultElement parent)
	{
		Integer queueId = Integer.valueOf(row[0]);
		ResultElement queueElement = parent.getChild(queueId.toString());
		
		if(queueElement == null)
		{
			String queueName = row[1];
			queueElement = new ResultElement(queueName, ResultElementType.MQ_QUEUE, parent);
			
			parent.addChild(queueId.toString(), queueElement);
			addPrjInfoToResultElement(queueElement);
		}
	}
	
	/**
	 * Collects Datacom tables of resource type 182 referenced by statements in the range, under a
	 * DATACOM category.
	 */
	private void buildDatacomResults(EZSourceConnection conn,IProgressMonitor pmonitor)
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.datacom.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
					
			String query = "SELECT " +
					"\n\tD.ID, " +
					"\n\tD.TableName, " +
					"\n\tE.Description, " +
					"\n\tB.StartRow AS StmtStartRow, " +
					"\n\tB.StartCol AS StmtStartCol, " +
					"\n\tB.EndRow AS StmtEndRow, " +
					"\n\tB.EndCol AS StmtEndCol, " +
					"\n\tC.PathStr as StmtPathStr " +
					"\nFROM StatementReference A " +
					"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
					"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
					"\n\tINNER JOIN DatacomTables D ON A.ResourceID = D.ID " +
					"\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " +
					"\nWHERE (A.ResourceType = 182) " +
					"\n"+
					"\tAND (B.ProgID = "+programId+") " +
					"\n"+
					"\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
					"\n"+
					"\tAND (A.StartRow >= "+startLine+") " +
					"\n"+
					"\tAND (A.StartRow <= "+endLine+") ";
			
			L.trace("query for datacom: \n{}", query);
			// execute the query 
			String[][] results = conn.executeSQL(query);
			
			if (results != null) {
				
				// this category will have as a parent the program
				ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.DATACOM,
						parentElement, null); 
				
				for(String[] row : results) {
					processDatacomDataRow(row, category);
				}
			}
		}
	}

	/**
	 * One DATACOM_TABLE node per table id, carrying only project info.
	 */
	private void processDatacomDataRow(String[] row, ResultElement parent) 
	{
		Integer tableId = Integer.valueOf(row[0]);
		ResultElement tableElement = parent.getChild(tableId.toString());
		
		if(tableElement == null)
		{
			String tableName = row[1];
			tableElement = new ResultElement(tableName, ResultElementType.DATACOM_TABLE, parent);
			parent.addChild(tableId.toString(), tableElement);
			addPrjInfoToResultElement(tableElement);
		}
	}
	
	/**
	 * Collects BMS maps of resource type 6 referenced by statements in the range. Left joins add
	 * the map's own occurrence and path and its ancestor's name, and those columns stay NULL when
	 * there is no match.
	 */
	private void buildBMSMapResults(EZSourceConnection conn,IProgressMonitor pmonitor) 
	{
		final SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(MainframeSourceCobolViewer.class,"query.bms.data.task.text")); //$NON-NLS-1$
		
		// form the query
		Map<String, Object> data = descriptor.getState().getData();
		String filePath = (String)data.get(SOURCE_FILE_PATH_KEY);
		Integer startLine = (Integer)data.get(START_LINE_KEY);				
		Integer endLine = (Integer)data.get(END_LINE_KEY);		
		ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
		if (parentElement != null)
		{
			Integer programId = (Integer)parentElement.getProperty("ProgramId");
					
			String query = "SELECT " +
					"\n\tD.BmsID, " +
					"\n\tD.BmsName, " +
					"\n\tD.OccurID, " +
					"\n\tD.IsMapSet, " +
					"\n\tH.BmsName AS MapSet, " +
					"\n\tF.StartRow AS BmsStartRow, " +
					"\n\tF.StartCol AS BmsStartCol, " +
					"\n\tF.EndRow AS BmsEndRow, " +
					"\n\tF.EndCol AS BmsEndCol, " +
					"\n\tG.PathStr AS BmsPathStr, " +
					"\n\tE.Description, " +
					"\n\tB.StartRow AS StmtStartRow, " +
					"\n\tB.StartCol AS StmtStartCol, " +
					"\n\tB.EndRow AS StmtEndRow, " +
					"\n\tB.EndCol AS StmtEndCol, " +
					"\n\tC.PathStr as StmtPathStr " +
					"\nFROM StatementReference A " +
					"\n\tINNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID " +
					"\n\tINNER JOIN Paths C ON B.PathID = C.PathID " +
					"\n\tINNER JOIN Bms D ON A.ResourceID = D.BmsID " +
					"\n\tINNER JOIN Statements E ON A.StatementType = E.StatementType " +
					"\n\tLEFT JOIN Occurrences F ON D.OccurID = F.OccurID " +
					"\n\tLEFT JOIN Paths G ON F.PathID = G.PathID " +
					"\n\tLEFT JOIN Bms H ON D.AncestorID = H.BmsID " +
					"\nWHERE (A.ResourceType = 6) " +
					"\n"+
					"\tAND (B.ProgID = "+programId+") " +
					"\n"+
					"\tAND (UPPER(C.PathStr) = UPPER('"+escapeSql(filePath)+"')) " +
					"\n"+
					"\tAND (A.StartRow >= "+startLine+") " +
					"\n"+
					"\tAND (A.StartRow <= "+endLine+") ";
			
			L.trace("query for bms maps: \n{}", query);
			// execute the query 
			String[][] results = conn.executeSQL(query);
			
			if (results != null) {
				
				// this category will have as a parent the program
				ResultElement category = com.ez.analysis.mainframe.source.utils.Utils.getCategory(ResultElementType.BMS_MAP,
						parentElement, null);
				
				for(String[] row : results) {
					processBMSMapDataRow(row, category);
				}
			}
		}
	}

	/**
	 * Creates one node per BMS id. Column 3 equal to "0" means not a map set, and any other text
	 * means a map set; column 4 is the ancestor's name.
	 */
	private void processBMSMapDataRow(String[] row, ResultElement parent)
	{
		Integer bmsMapId = Integer.valueOf(row[0]);
		ResultElement bmsMapElement = parent.getChild(bmsMapId.toString());

		if(bmsMapElement == null)
		{
			String bmsMapName = row[1];
			bmsMapElement = new ResultElement(bmsMapName, ResultElementType.BMS_MAP, parent);
			bmsMapElement.addProperty("BmsId", bmsMapId);
			bmsMapElement.addProperty("BmsName", bmsMapName);
			bmsMapElement.addProperty("OccurID", row[2]);
			
			boolean isMapset = !row[3].equals("0");
			bmsMapElement.addProperty("IsMapSet", isMapset);
			bmsMapElement.addProperty("MapSet", row[4]);
			
			// markup element for source editor
			String bmsMapPath = row[9];
			// The map gets an editor link to its own definition only when its occurrence path was
			// found.
			if(bmsMapPath != null) {
				Map<String, Object> data = descriptor.getState().getData();
				ResultElement parentElement = (ResultElement)data.get(PARENT_ELEMENT_KEY);
				Integer programTypeId = (Integer) parentElement.getProperty("ProgramTypeID");
				Integer startRow = Integer.valueOf(row[5]);
				Integer startCol = Integer.valueOf(row[6]);
				Integer endRow = Integer.valueOf(row[7]);
				Integer endCol = Integer.valueOf(row[8]);
				com.ez.analysis.mainframe.source.utils.Utils.setFileAttribute(bmsMapElement, String.valueOf(programTypeId), bmsMapPath, 
					startRow, startCol, endRow, endCol);
			}
			
			parent.addChild(bmsMapId.toString(), bmsMapElement);
			addPrjInfoToResultElement(bmsMapElement);
		}
	}
	
	/**
	 * Gives the node the first selected project. A node without this property, such as the
	 * no-results placeholder, contributes a null input when selected.
	 */
	private void addPrjInfoToResultElement(ResultElement resultElement)
	{
		Map<String, Object> data = descriptor.getState().getData();
		List<ProjectInfo> selProjects = (List<ProjectInfo>)data.get("PROJECT_LIST");
		final ProjectInfo selectedPrjInfo = selProjects.get(0);
		resultElement.addProperty("ProjectInfo", selectedPrjInfo);
	}
	
	// doubles the single quotes so the value can be used inside an SQL string literal
	private static String escapeSql(String value)
	{
		// Doubles single quotes so the value can sit inside a quoted SQL literal: O'NEIL becomes
		// O''NEIL.
		return value == null ? null : value.replace("'", "''");
	}
	
	/*
	 * ===== internal operations =====
	 */
	private void handleResultElementSelection(SelectionChangedEvent event)
	{
		// Builds one analysis input per selected node, with null for nodes without project info,
		// and publishes a context holding them to the manager and to the state map. An empty
		// selection leaves the previous context in place.
		StructuredSelection structSelection = (StructuredSelection)event.getSelection();
		List<ResultElement> resultElementList = structSelection.toList();
		
		// check prerequisites
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		for(ResultElement resultElement : resultElementList) 
		{
			if(resultElement.getProperty("ProjectInfo") != null)
			{
				EZObjectType inputType = com.ez.analysis.mainframe.source.utils.Utils.createApplicableInputType(resultElement);
				inputs.add(inputType);
			}
			else
			{
				inputs.add(null);
			}
		}
		
		if(!inputs.isEmpty())
		{
			final Object availablePrjs = descriptor.getState().getData().get("projects");
			// getData builds a new map on each call. Properties-view data comes from the first
			// selected node only, and "sourceView" names this browser view and its secondary id.
			IActionContext context = new AbstractActionContext() {
				@Override
				public Map<String, Object> getData() {
					
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("projects", availablePrjs);
					data.put("ANALYSIS_TYPE_INPUTS", inputs);
					
					ResultElement resultElement = resultElementList.get(0);
					ISelection sel = getSelection4PropertiesView(resultElement);
					// getSelection4PropertiesView never returns null, so this branch runs on every
					// call.
					if (sel != null)
					{
						data.put("selection", sel);
						data.put("unique identifier of the property sheet page contributor", getContributorIdForProperties(resultElement));
					}
					
					data.put("sourceView", new Pair("com.ez.analysisbrowser.views.AnalysisBrowserView", 
						((BrowserManager)manager).getViewSecondaryId()));
					
					return data;
				}
				@Override
				public String getId() {
					return descriptor.getId();
				}
			};
			descriptor.getState().getData().put("selectedContext", context);
			manager.setCurrentContext(context);
		} 
	}


	/**
	 * Wraps the node's MainframeSourceNode in an entity id when it has one, and otherwise returns
	 * an empty selection. In this class, only include nodes get that property.
	 */
	private ISelection getSelection4PropertiesView(ResultElement resultElement)
	{
		StructuredSelection selection = null;
		
		if (resultElement.getProperty("Node_Mainframe") != null)
		{
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(resultElement.getProperty("Node_Mainframe"));
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			selection = new StructuredSelection(entID);
		}
		
		if (selection == null)
		{
			selection = new StructuredSelection();
		}
		
		return selection;
	}
	

	private String getContributorIdForProperties(ResultElement resultElement)
	{
		// Project-info nodes use the resource contributor; every other node uses the selection
		// contributor.
		if (ResultElementType.PROJECT_INFO.equals(resultElement.getType()))
		{
			return "ezresource.contributor";
		}
		
		return "ezselection.contributor";
	}

	/**
	 * Creates the action allowing to open the source in editor for the selected element.
	 * Invoking this action - directly or from the context menu - runs the same job.
	 * @param resultElem
	 */
	private ElementActionWithJob makeLinkEditorAction(ResultElement resultElem) 
	{
		// Returns the shared go-to-source action pointed at this element, or null unless
		// GOTOSOURCE is exactly true. Since there is one shared action, the last element passed
		// here decides what a later run opens.
		ElementActionWithJob action = null;
		if(resultElem != null && resultElem.getProperty("GOTOSOURCE") != null
				&& (Boolean) resultElem.getProperty("GOTOSOURCE") == true) {
			if(linkEditor == null) {
				linkEditor = new ElementActionWithJob() {
					@Override
					public void execute(IProgressMonitor monitor) {
						
						// The editor receives the node's FILE positions and the project name,
						// which is null when the node has no ProjectInfo.
						monitor.beginTask(Messages.getString(MainframeSourceCobolViewer.class, "goToSource.task.text"), -1);
						ResultElement resultElem = getResultElem();
						Set<TextSelectionInFile> options = (HashSet<TextSelectionInFile>)resultElem.getProperty("FILE");
						ProjectInfo pi = (ProjectInfo)resultElem.getProperty("ProjectInfo");
						String projectName = (pi != null ? pi.getName() : null);
						com.ez.cobol.callgraph.utils.Utils.openEditor(options,projectName);	
						monitor.done();
						
					}
				};
				linkEditor.setText(SHOW_SOURCE);
			}
			linkEditor.setResultElem(resultElem);
			
			action = linkEditor;
		}
		
		return action;
	}

	private void handleContextMenu() 
	{
        MenuManager menuMgr = new MenuManager();
        // The menu is emptied before each opening and refilled by fillContextMenu, so entries
        // always match the current selection.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(resultsTreeViewer.getControl());
        resultsTreeViewer.getControl().setMenu(menu);
	}
	
	/**
	 * Fills the menu only for a single selected ResultElement: go to source with a separator when
	 * available, copy, and expand for nodes with children.
	 */
	private void fillContextMenu(IMenuManager manager) 
	{	
		ISelection sel = resultsTreeViewer.getSelection();
		Object objSel = ((IStructuredSelection)sel).getFirstElement();
		
		if(objSel != null && objSel instanceof ResultElement && ((IStructuredSelection)sel).size() == 1) 
		{
			ResultElement resultElem = (ResultElement)objSel;
			ElementActionWithJob action = this.makeLinkEditorAction(resultElem);
			if(action != null) {
				manager.add(new ActionContributionItem(action));
				manager.add(new Separator());
			}
			addCopyAction(manager);
			// expand the tree from here
			if (resultElem != null) 
			{
				if(resultElem.hasChildren())
				{
					if(expandNodeAction == null) 
					{
						expandNodeAction = new ElementAction() {
							public void run() {
								ResultElement resultElem = getResultElem();
								resultsTreeViewer.expandToLevel(resultElem, -1);
							}
						};
						expandNodeAction.setText(EXPAND_ACTION_TEXT);
					}
					expandNodeAction.setResultElem(resultElem);
					// A new contribution item wraps the shared expand action on each opening; the
					// field keeps the latest one.
					expandNodeActionContributionItem = new ActionContributionItem(expandNodeAction);
					manager.add(expandNodeActionContributionItem);
				}
				else
				{
					// Nodes without children get no expand entry.
					if(expandNodeAction != null) 
					{
						manager.remove(expandNodeActionContributionItem);
					}
				}
			}
		}
	}
	
	/**
	 * Adds a copy entry whose instance initializer sets its label and shows Ctrl+C as its
	 * accelerator.
	 */
	private void addCopyAction(IMenuManager manager)
	{
		manager.add(new Action() {
			{
				setText(Messages.getString(MainframeSourceCobolViewer.class, "copy.action.text"));//$NON-NLS-1$
				setAccelerator(SWT.CTRL + 'c');
			}

			public void run() {
				copyFromTreeToClipboard();
			}
		});
		
		manager.add(new Separator());
	}
	
	private void copyFromTreeToClipboard()
	{
		// Copies the first selected node's display name as plain text, and releases the clipboard
		// handle afterwards.
		Clipboard cb = new Clipboard(Display.getCurrent());
		ISelection sel = resultsTreeViewer.getSelection();
		ResultElement resultElement = (ResultElement)((IStructuredSelection)sel).getFirstElement();
		if (resultElement != null)
		{
			cb.setContents
			(
				new Object[]{resultElement.getDisplayName()},
				new Transfer [] {TextTransfer.getInstance()}
			);
		}
		cb.dispose();
	}

	public void close(){
		// Releases the annotation context held by the superclass when the view closes.
		unsetAnnotationsContext();
	}
	
	@Override
	protected void instantiateAnnotStateManager(){
		// A COBOL-specific state manager; getContentProvider casts the field back to this type.
		annStateManager = new CobolSourceAnnotationPartStateManager(this);
	}
	
	@Override
	protected DelegatingStyledCellLabelProvider.IStyledLabelProvider getLabelProvider(){
		// The descriptor supplies the label provider, sharing the image registry with the toggle
		// icons.
		return (DelegatingStyledCellLabelProvider.IStyledLabelProvider)
			descriptor.getResultsLabelProvider(imgRegistry);
	}
	
	@Override
	protected AnnotatedResultsContentProvider getContentProvider(){
		// Requires instantiateAnnotStateManager to have stored a
		// CobolSourceAnnotationPartStateManager, or the cast fails.
		return new ResultsTreeContentProvider((CobolSourceAnnotationPartStateManager)annStateManager);
	}


	/**
	 * Project list limited to the projects present as keys of the context map. Its preselection
	 * also fills the state list and the combo, but not the Analyze state.
	 */
	private class CustomProjectsList extends ProjectsListWrapper {
		
		/**
		 * Null until setContext; considerProject and doSelection need it set before they run.
		 */
		Map<String, String[][]> contextProjectsAndPrograms;
		
		public CustomProjectsList(Composite parent, int style) {
			super(parent, style, true);
		}
		
		public void setContext(Map<String, String[][]> ctx)
		{
			this.contextProjectsAndPrograms = ctx;
		}

		@Override
		protected boolean considerProject(ProjectInfo projectInfo) 
		{
			// Keeps a project only when its name is a key of the context map.
			return contextProjectsAndPrograms.containsKey(projectInfo.getName());
		}

		@Override
		protected boolean doFill() {
			return true;
		}

		/**
		 * With an empty context map, nothing is selected. Otherwise the given index is selected
		 * and the project state and combo are updated as for a user click.
		 */
		@Override
		protected void doSelection(int[] selection, int selIndex) 
		{
			if(!contextProjectsAndPrograms.isEmpty())
			{
				lst.select(selIndex);
				updateSelectedProjectsList();
				updateSelectedComboList();
			}
		}		
	}
}
