/*
 * Builds a wizard page where the user lists Java methods to search for in an editable table (name,
 * parameter position, mapping file, target) and can also switch on a web-service search. The table
 * rows are MethodTableElement objects held as the viewer's input array. Adding or removing rows
 * builds a new array and sets it as the input. Rows are loaded from the FileDataStore under a
 * fixed prefix when the table is created. Each isPageComplete call runs update, which hands the
 * checked rows as JavaSearchCriteria plus two flags to the wizard and writes every row back to the
 * store. createControl must run before any completion check, because that check reads the viewer
 * and the check box it creates.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.java.project.internal.Messages;
import com.ez.workspace.utils.FileDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this page is used to get the user's input like the Java methods to search for
 * or to determine whether a WebService is involved
 * 
 */
public class JMSelectionWizardPage extends WizardPage 
{
	
	/**
	 * Shared by the page and its nested classes to log malformed stored values and unparsable
	 * input.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(JMSelectionWizardPage.class);

	
	/**
	 * Prefix for reading and writing the table rows in the data store; initTable and update pass
	 * the same prefix, so rows saved by one page instance come back in the next.
	 */
	private static final String TABLE_DATA_STORE_PREFIX = Messages.getString(JMSelectionWizardPage.class, "jms.dataStore.propertyPrefix");

	/**
	 * Prefix of each row id; methodTableElementsToProp appends a running number from 1, so rows
	 * are saved as prefix1, prefix2 and so on.
	 */
	private static final String ENTRY_ID_PREFIX = Messages.getString(JMSelectionWizardPage.class, "jms.dataStore.entry");
	
	/**
	 * Key whose value is the comma-separated list of row ids; when it is absent,
	 * propToTableElements returns no rows.
	 */
	private static final String PROPR_ENTRY_LIST = Messages.getString(JMSelectionWizardPage.class, "jms.dataStore.entryListProp");

	/**
	 * This and the following suffixes form per-row keys as row id, a dot, then the suffix.
	 */
	private static final String PROPR_METHODT_NAME = Messages.getString(JMSelectionWizardPage.class, "jms.dataStore.methodName");

	private static final String PROPR_METHOD_SELECTED = Messages.getString(JMSelectionWizardPage.class, "jms.dataStore.paramSelected");

	private static final String PROPR_METHOD_PARAM_POSITION = Messages.getString(JMSelectionWizardPage.class, "jms.dataStore.paramPosition");

	private static final String PROPR_METHOD_MAPS_TO = Messages.getString(JMSelectionWizardPage.class, "jms.dataStore.mapsTo");

	private static final String PROPR_METHOD_MAPPING_FILE = Messages.getString(JMSelectionWizardPage.class, "jms.dataStore.mappingFile");
	
	/**
	 * Placeholder text shown in grey for an empty method name; the label provider substitutes it,
	 * and the editor listeners clear it before editing and restore it afterwards.
	 */
	private static final String METHOD_NAME_DEFAULT_VALUE = Messages.getString(JMSelectionWizardPage.class, "jms.methodName.defaultValue");

	/**
	 * Lowest allowed parameter position; setParamPosition raises smaller values to it and the
	 * position editor rejects them.
	 */
	private static final int PARAM_POSITION_MIN_VAL = 1;

	/**
	 * Pattern a method name must match; the name validator removes its first match and accepts the
	 * name only if nothing is left.
	 */
	protected static final String JAVA_NAMING_REGEX = Messages.getString(JMSelectionWizardPage.class, "jms.javaNamingRulesRegex");

		
	/**
	 * callGraphDataStore
	 */
	private FileDataStore callGraphDataStore;
	
	/**
	 * text color black
	 */
	private Color black;

	/**
	 * text color grey
	 */
	private Color grey;
	
	
	/**
	 * calling wizards
	 */
	private CrossAnalysisWizard wizard;
	
	/**
	 * pageComposite of the page 
	 */
	private Composite pageComposite;
			
	/**
	 * group containing all the GUI elements to add the method call conditions 
	 */
	private Group methodGroup;

	/**
	 * methodTableViewer
	 */
	private TableViewer methodTableViewer;

	/**
	 * composite for buttons to add and remove rows form the table
	 */
	private Composite buttonComposite;

	/**
	 * addButton
	 */
	private Button addButton;
	
	/**
	 * removeButton
	 */
	private Button removeButton;

	/**
	 * group containing the checkBox to enable the WebService search
	 */
	private Group webServiceGroup;

	/**
	 * checkBox to enable the WebService search
	 */
	private Button webServiceCheckButton;
	

	/**
	 * Header texts in display order: check box, method name, parameter position, mapping file,
	 * target; their indices are the column property ids "0" to "4" that CellModifier parses.
	 */
	private String[] tableColumnNames = 
	{
			Messages.getString(JMSelectionWizardPage.class, "jms.tableColumnName.select"),
			Messages.getString(JMSelectionWizardPage.class, "jms.tableColumnName.methodName"),
			Messages.getString(JMSelectionWizardPage.class, "jms.tableColumnName.paramPosition"),
			Messages.getString(JMSelectionWizardPage.class, "jms.tableColumnName.mappingFile"),
			Messages.getString(JMSelectionWizardPage.class, "jms.tableColumnName.mapsTo")
	};
	
	/**
	 * Contructor
	 * @param pageName
	 * @param callGraphDataStore dataStore providing central location for storing cross analysis properties
	 * @param wizard calling wizards
	 */
	public JMSelectionWizardPage(String pageName, FileDataStore callGraphDataStore, CrossAnalysisWizard wizard)
	{
		// The page keeps the wizard to refresh its buttons and receive the search settings, and
		// keeps the data store to load and save rows.
		super(pageName);
		
		setTitle(Messages.getString(JMSelectionWizardPage.class, "jms.pageTitle"));
		setDescription(Messages.getString(JMSelectionWizardPage.class, "jms.pageDescription"));
		
		this.wizard = wizard;
		this.callGraphDataStore = callGraphDataStore;
	}
	
	@Override
	public void createControl(Composite parent)
	{
		// These colors are created with new against the display, so they must be disposed; the
		// dispose listener on the page composite frees them with the page.
		black = new Color(parent.getDisplay(), 0, 0, 0);
		grey  = new Color(parent.getDisplay(), 135, 135, 135);
		
		pageComposite = new Composite(parent, SWT.NONE);
		setControl(pageComposite);
		pageComposite.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				black.dispose();
				grey.dispose();
			}
		});
				
		// Zero margins plus attachments from 0 to 100 percent make the page composite fill its
		// parent.
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 0;
		formLayout.marginWidth = 0;		
		pageComposite.setLayout(formLayout);
		
		FormData formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(0);
		formData.bottom = new FormAttachment(100);
		formData.right = new FormAttachment(100);
		pageComposite.setLayoutData(formData);
		
		
		// The method group spans the full width and the top 80 percent of the page; the web
		// service group sits below it.
		methodGroup = new Group(pageComposite, SWT.NONE);
		formLayout = new FormLayout();
		methodGroup.setLayout(formLayout);
		methodGroup.setText(Messages.getString(JMSelectionWizardPage.class, "jms.group.methodCall"));
		
		formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(0);
		formData.bottom = new FormAttachment(80);
		formData.right = new FormAttachment(100);
		methodGroup.setLayoutData(formData);

		// The table takes the left 90 percent of the group; the button column is attached 5 pixels
		// to its right.
		Composite methodTable = new Composite(methodGroup,SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(90);
		formData.bottom = new FormAttachment(100);
		methodTable.setLayoutData(formData);		
		// Must run before addListeners, because the table listeners attach to methodTableViewer,
		// which this call creates.
		createTable(methodTable);				
		
		
		buttonComposite = new Composite(methodGroup, SWT.NONE);
		formLayout = new FormLayout();
		buttonComposite.setLayout(formLayout);
		formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(methodTable, 5);
		formData.right = new FormAttachment(100);
		buttonComposite.setLayoutData(formData);
		
		addButton = new Button(buttonComposite, SWT.PUSH);
		addButton.setText(Messages.getString(JMSelectionWizardPage.class, "jms.button.addRow"));
		formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		addButton.setLayoutData(formData);
		
		removeButton = new Button(buttonComposite, SWT.PUSH);
		removeButton.setText(Messages.getString(JMSelectionWizardPage.class, "jms.button.removeRows"));
		formData = new FormData();
		// Attaching the top to the add button stacks the remove button directly beneath it.
		formData.top = new FormAttachment(addButton);
		formData.left = new FormAttachment(0);
		formData.bottom = new FormAttachment(100);
		formData.right = new FormAttachment(100);
		removeButton.setLayoutData(formData);
	
		
		// Placed 5 pixels below the method group and aligned to its left and right edges, so both
		// groups have the same width.
		webServiceGroup = new Group(pageComposite, SWT.NONE);
		webServiceGroup.setText(Messages.getString(JMSelectionWizardPage.class, "jms.group.webService"));
		webServiceGroup.setLayout(new FormLayout());
		formData = new FormData();
		formData.top = new FormAttachment(methodGroup, 5, SWT.BOTTOM);
		formData.left = new FormAttachment(methodGroup, 0, SWT.LEFT);
		formData.right = new FormAttachment(methodGroup, 0, SWT.RIGHT);
		webServiceGroup.setLayoutData(formData);
				
		webServiceCheckButton = new Button(webServiceGroup, SWT.CHECK);
		formData = new FormData();
		formData.top = new FormAttachment(webServiceGroup, 5, SWT.TOP);
		webServiceCheckButton.setText(Messages.getString(JMSelectionWizardPage.class, "jms.checkButton.webService"));
		webServiceCheckButton.setLayoutData(formData);
	
		/* add event listeners */
		addListeners();		
	}

	/**
	 * Builds the five-column check box table, its content and label providers and one cell editor
	 * per column, then loads the stored rows. TableColumnLayout divides the width by the weights
	 * 5, 25, 20, 15 and 20, so out of a total of 85 the method name column gets 25/85 of the
	 * width.
	 */
	private void createTable(Composite methodTable) {
		
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		methodTable.setLayout(tableColumnLayout);

		// MULTI allows several rows to be selected for removal, and CHECK gives each row the check
		// box that the selection listener copies into the element's selected flag.
		methodTableViewer = new TableViewer(methodTable, SWT.MULTI | SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		methodTableViewer.getTable().setLinesVisible(true);
		methodTableViewer.getTable().setHeaderVisible(true);
		
		TableViewerColumn tvcolumn;
		tvcolumn = new TableViewerColumn(methodTableViewer, SWT.LEFT);
		tvcolumn.getColumn().setText(tableColumnNames[0]);
		// The check box column keeps its weighted width and cannot be resized by the user.
		tvcolumn.getColumn().setResizable(false);
		tableColumnLayout.setColumnData(tvcolumn.getColumn(), new ColumnWeightData(5));

		tvcolumn = new TableViewerColumn(methodTableViewer, SWT.RIGHT);
		tvcolumn.getColumn().setText(tableColumnNames[1]);
		tableColumnLayout.setColumnData(tvcolumn.getColumn(), new ColumnWeightData(25));

		tvcolumn = new TableViewerColumn(methodTableViewer, SWT.RIGHT);
		tvcolumn.getColumn().setText(tableColumnNames[2]);
		tableColumnLayout.setColumnData(tvcolumn.getColumn(), new ColumnWeightData(20));

		tvcolumn = new TableViewerColumn(methodTableViewer, SWT.RIGHT);
		tvcolumn.getColumn().setText(tableColumnNames[3]);
		tableColumnLayout.setColumnData(tvcolumn.getColumn(), new ColumnWeightData(15));
		
		tvcolumn = new TableViewerColumn(methodTableViewer, SWT.RIGHT);
		tvcolumn.getColumn().setText(tableColumnNames[4]);
		tableColumnLayout.setColumnData(tvcolumn.getColumn(), new ColumnWeightData(20));

		methodTableViewer.setContentProvider(new FileTableContentProvider(methodTableViewer));
		methodTableViewer.setLabelProvider(new FileTableLabelProvider(methodTableViewer));
		
		CellEditor[] cellEditors = new CellEditor[5];
		CellEditor cellEditor;
		
		// Column 0 has no editor; its value changes only through the row check box.
		cellEditors[0] = null;
		
		cellEditor = new TextCellEditor(methodTableViewer.getTable());
		cellEditor.setValidator(new ICellEditorValidator() {
			
			@Override
			public String isValid(Object value) {
				
				// Trimming lets surrounding spaces pass validation, matching setMethodName, which
				// also trims.
				String methodName = ((String)value).trim();

				String pattern = JAVA_NAMING_REGEX;				
				// replaceFirst removes the first match of the pattern. If the pattern covers the
				// whole name, the result is empty and null (valid) is returned; any leftover text
				// makes the value invalid.
				if (methodName.replaceFirst(pattern, "").equals("")) 
					return null;
				
				else
					return "Value is not a legal method identifier";
	
			}
		});
		
		cellEditors[1] = cellEditor;

		cellEditor = new TextCellEditor(methodTableViewer.getTable());
		cellEditor.setValidator(new ICellEditorValidator() {
			
			@Override
			public String isValid(Object value) {
				
				int i = 0;
				
				try
				{
					// Text that is not an integer, such as "2a", fails the parse and is rejected
					// here.
					i = Integer.parseInt((String) value);
				}
				catch (NumberFormatException e) 
				{
					return "Value must be a number.";
				}
				
				// Values below the minimum, including 0, are rejected. For example, "0" returns
				// the error text and "3" returns null.
				if (i < PARAM_POSITION_MIN_VAL) 
					return "Value must not be negative";
				else
					return null;
			}
		});		
		cellEditors[2] = cellEditor;
		
		cellEditors[3] = (CellEditor) new FileCellEditor(methodTableViewer.getTable());

		// The combo lists the Target names, and its value is an index into that array, matching
		// the int mapsTo that getValue returns and modify stores. Making it non-editable restricts
		// input to the listed names.
		cellEditor = new ComboBoxCellEditor(methodTableViewer.getTable(), MethodTableElement.getTargetNames());
		((CCombo) cellEditor.getControl()).setEditable(false);
		cellEditors[4] = cellEditor;
		
		methodTableViewer.setCellEditors(cellEditors);
		methodTableViewer.setCellModifier(new CellModifier());
				
		// The properties are the column indices as strings; CellModifier turns them back into ints
		// with Integer.parseInt to choose the field.
		methodTableViewer.setColumnProperties(new String[]{"0","1","2","3","4"});
		
		/* add traverse functionality to table */
		navigateIntoTableStrategy();
		
		/* add input data to table */
		initTable();
		
		/* for accessibility the table is labelled by the method group */
		methodTableViewer.getTable().getAccessible().addRelation(ACC.RELATION_LABELLED_BY, methodGroup.getAccessible());
	}

	/**
	 * adds support for keyboard navigation and editor activation in the table
	 * 
	 */
	private void navigateIntoTableStrategy() {
		
		// The owner-draw highlighter marks the focused cell, and the focus cell manager lets the
		// keyboard move focus cell by cell.
		FocusCellHighlighter highlighter = new FocusCellOwnerDrawHighlighter(methodTableViewer);

		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(methodTableViewer, highlighter);

		ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(methodTableViewer) 
		{
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				
				// Enable editor activation by key press
				if ( (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL)
						|| (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION)
						|| (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION)
						|| ((event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED) 
								&& (event.keyCode == SWT.CR))
						|| ((event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED) 
								&& (event.keyCode > 31  && event.keyCode < 127))
						|| (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) ) 
				{
					// An editor opens on tab traversal, a single or double click, Enter, a
					// printable ASCII key (codes 32 to 126) or a programmatic request. Other
					// events, such as arrow keys, return false and open no editor.
					return true;
				}
				
				return false;

			}
			
			@Override
			public void setEnableEditorActivationWithKeyboard(boolean enable) {
				// Only delegates to the superclass.
				super.setEnableEditorActivationWithKeyboard(enable);
			}

		};

		// Installs the editor support with the focus manager and activation strategy built above;
		// the last argument is the feature flag set handed to JFace.
		TableViewerEditor.create(methodTableViewer, focusCellManager, actSupport, 58);

	}

	/**
	 * Called once at the end of createControl, after every widget these listeners reference
	 * exists.
	 */
	private void addListeners() 
	{
		/* part one: add listeners to table */
		addTableListeners();		
		
		/* part two: add listeners to buttons */
		addButtonListeners();
	}

	/**
	 * helper to add the table listeners to the table view
	 * 
	 */
	private void addTableListeners() 
	{
		/* table checkBox listener */
		methodTableViewer.getTable().addListener(SWT.Selection, new Listener() 
		{		
			@Override
			public void handleEvent(Event event) {
				
				// Selection fires for row clicks as well as check box toggles; both cases copy the
				// item's current checked state into its element, so a plain click changes nothing.
				TableItem tableItem = (TableItem) event.item;
				
				List<TableItem> tableItems = Arrays.asList(methodTableViewer.getTable().getItems());
				// The item's position in the table is used as the index into the viewer's
				// elements, which holds because no sorter or filter reorders the rows.
				int index = tableItems.indexOf(tableItem);
				
				MethodTableElement methodTableElement = (MethodTableElement) methodTableViewer.getElementAt(index);
				methodTableElement.setSelected(tableItem.getChecked());
				
				// Lets the wizard container query this page's completion state again, which also
				// reruns update.
				wizard.getContainer().updateButtons();
			}
		});
		
		/* table cellEditor listener */
		methodTableViewer.getColumnViewerEditor().addEditorActivationListener( new ColumnViewerEditorActivationListener() 
		{
			@Override
			public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				/* no use case identified at the moment */
			}
			
			@Override
			public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				
				// After editing the name column, a name that is empty or equal to the placeholder
				// triggers a refresh first, so the label provider shows the placeholder again; the
				// cell is then greyed.
				ViewerCell viewerCell = (ViewerCell) event.getSource();
				int columnIndex = viewerCell.getColumnIndex();

				if (columnIndex == 1)
				{
					String text = viewerCell.getText().trim();
					if (text.equals(METHOD_NAME_DEFAULT_VALUE) || text.equals(""))
					{
						methodTableViewer.refresh();
						viewerCell.setForeground(grey);
					}
				}
			}
			
			@Override
			public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
				
				// The row comes from the table's selection index, not from the cell; the cell
				// gives only the column.
				ViewerCell viewerCell = (ViewerCell) event.getSource();
				int columnIndex = viewerCell.getColumnIndex();
				int rowIndex = methodTableViewer.getTable().getSelectionIndex();				
				
				if (columnIndex == 1)
				{
					String text = viewerCell.getText().trim();					
					// When editing starts on a placeholder, the element's name and the cell text
					// are cleared and the text turns black, so the user starts from an empty black
					// field instead of editing the placeholder.
					if (text.equals(METHOD_NAME_DEFAULT_VALUE))
					{						
						MethodTableElement methodTableElement = (MethodTableElement) methodTableViewer.getElementAt(rowIndex);
						methodTableElement.setMethodName("");
						viewerCell.setText("");
						viewerCell.setForeground(black);
					}
				}
			}
			
			@Override
			public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
				/* no use case identified at the moment */
			}
			
		});

	}

	/**
	 * helper to add the listeners to the buttons in the group
	 * 
	 */
	private void addButtonListeners() {
		
		/* add listener for check button */
		webServiceCheckButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// The web service check box can complete the page on its own, so toggling it
				// refreshes the wizard buttons.
				wizard.getContainer().updateButtons();				
			}
		});
		
		/* add listener for add button */
		addButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// A new row starts checked, with an empty name shown as the grey placeholder,
				// position 0 (raised to 1 by the setter), an empty mapping file and target index
				// 0. Because it is checked with an empty name, the page stays incomplete until a
				// name is entered.
				addTableElement(new MethodTableElement(true, "", 0, "", 0));
				wizard.getContainer().updateButtons();
			}
		});
		
		/* add listener for remove button */
		removeButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				removeTableElement();
			}
		});		
	}


	/**
	 * provides the data to be displayed by initially setting the table input to an empty 
	 * TableElement[] and after that adding each TableElement by calling addTableElement(TableElement)
	 * 
	 */
	private void initTable() {
		
		/* set an empty TableElement[] as empty input for methodTableViewer */
		methodTableViewer.setInput(new MethodTableElement[]{});
		
		// Reads the saved rows under the prefix; with no entry list key the array is empty and the
		// table starts empty.
		MethodTableElement[] methodTableElements = DataStoreUtility.propToTableElements(callGraphDataStore.getProperties(TABLE_DATA_STORE_PREFIX));
		
		/* set each element of methodTableElements as input for methodTableViewer */		
		for(MethodTableElement methodTableElement : methodTableElements)
		{			
			// Each row is added through addTableElement, so placeholder greying applies and the
			// rows keep their stored order.
			addTableElement(methodTableElement);
		}
		
	}

	/**
	 * adds the MethodTableElement to the collection of the current MethodTableElement's and sets 
	 * this collection as new table input
	 * 
	 * @param methodTableElement
	 */
	private void addTableElement(MethodTableElement methodTableElement) {

		/* add the methodTableElement to the exsisting methodTableElementList */
		MethodTableElement[] methodTableElements = (MethodTableElement[]) methodTableViewer.getInput();
		// Copies into an ArrayList because the list from Arrays.asList has a fixed size and add
		// would throw.
		List<MethodTableElement> methodTableElementList = new ArrayList<>(Arrays.asList(methodTableElements));
		methodTableElementList.add(methodTableElement);
		// A new array replaces the input; the old input array is never changed in place.
		methodTableElements = methodTableElementList.toArray(new MethodTableElement[] {});

		/* refresh the TableViewer by setting the new table input */
		methodTableViewer.setInput(methodTableElements);
		
		/* set the the methodTableViewer's selection to the added TableElement */
		methodTableViewer.setSelection(new StructuredSelection(methodTableElements[methodTableElements.length-1]), true);
		
		/* update text color */
		if (methodTableElement.getMethodName().equals("")) {
			// The new element is last, so the item at the last index is its row; its name column
			// (index 1) shows the placeholder and is greyed.
			methodTableViewer.getTable().getItem(methodTableElements.length-1).setForeground(1, grey);
		}

	}

	/**
	 * helper to remove the current selected rows of the table viewer
	 * 
	 */
	private void removeTableElement() 
	{	
		/* read the users method table selection and put them into a set of TableElements to remove */
		IStructuredSelection selection = (IStructuredSelection)methodTableViewer.getSelection();			
		// Gathers the selected elements into a set; with nothing selected the set is empty and no
		// rows are removed.
		Iterator i = selection.iterator();
		HashSet<Object> elementsToRemove = new HashSet<>();		
		while(i.hasNext())
		{
			elementsToRemove.add(i.next());						
		}
		
		/* the removal is done by removing the TableElement's contained in the set from the 
		 * TableElement[] containing all TableElement's in the Table View
		 * (look for list.removeAll(Collection) to find out how this works) */
		MethodTableElement[] methodTableElements = (MethodTableElement[])methodTableViewer.getInput();
		List<MethodTableElement> methodTableElementList = new ArrayList<>(Arrays.asList(methodTableElements));
		// removeAll uses equals, and MethodTableElement does not override it, so only the selected
		// objects themselves are removed, even if another row has the same field values.
		methodTableElementList.removeAll(elementsToRemove);
		methodTableElements = methodTableElementList.toArray(new MethodTableElement[]{});

		/* the new input in methodTableViewer, set by this, is now the collection of all TableElement's
		 * besides the ones that should be removed */		
		methodTableViewer.setInput(methodTableElements);		
		// Removing rows can change completion; for example, removing the only checked row leaves
		// no selected method.
		wizard.getContainer().updateButtons();
		
		// Selects the first remaining row; an empty table gets no selection.
		if (methodTableElements.length > 0)
			methodTableViewer.setSelection(new StructuredSelection(methodTableElements[0]), true);
				
	}

	@Override
	public IWizardPage getNextPage() 
	{
		return super.getNextPage(); 
	}
	
	@Override
	public boolean isPageComplete()
	{
		// Runs update before checking, so every completion check also pushes the current settings
		// to the wizard and saves the rows.
		update();

		boolean pageComplete = true;
		MethodTableElement[] methodTableElements = (MethodTableElement[]) methodTableViewer.getInput();
		
		// With no rows, the page is complete only when the web service check box is set.
		if (methodTableElements == null || methodTableElements.length == 0) 
		{
			pageComplete = webServiceCheckButton.getSelection() ? true : false;
			return pageComplete;
		}

		int methodsSelected = 0;
		
		Set<String> set = new HashSet<>();
		for (MethodTableElement methodTableElement : methodTableElements)
		{
			// Any checked row with an empty name stops the scan and marks the page incomplete.
			if (methodTableElement.getMethodName().equals("") && methodTableElement.isSelected())
			{
				pageComplete = false;
				break;
				
			} else if (methodTableElement.isSelected()) {
				
				// The key name!position detects duplicates among checked rows. Two checked rows
				// "run" at position 1 give a set size of 1 against a count of 2, making the page
				// incomplete; "run" at positions 1 and 2 are distinct.
				set.add(methodTableElement.getMethodName() + "!" + methodTableElement.getParamPosition());
				methodsSelected++;
			}
		}
		
		pageComplete = pageComplete && methodsSelected > 0 ? true : false;
		// After these two lines the table is valid only if at least one row is checked, no checked
		// row lacks a name and no two checked rows share name and position.
		pageComplete = pageComplete &&  set.size() == methodsSelected ? true : false;
		
		/* WS-Button selected? */
		
		pageComplete =  pageComplete || webServiceCheckButton.getSelection() ? true : false;
			
		// Because of the OR with the web service check box, a set check box completes the page
		// even when the table is invalid.
		return pageComplete;
		
	}

	/**
	 * Publishes the page state to the wizard under "search_used", "java_methods" and "wsdl_used",
	 * then saves every row, checked or not, under the table prefix.
	 */
	private void update() {
		
		MethodTableElement[] methodTableElements = (MethodTableElement[]) methodTableViewer.getInput();
		List<JavaSearchCriteria> javaSearchCriteriaList = new ArrayList<>();

		// Reset first, so the flag is true only when this pass finds a checked row.
		wizard.set("search_used", false);

		if (methodTableElements != null)
		{
			for (MethodTableElement methodTableElement : methodTableElements) 
			{
				if (methodTableElement.isSelected())
				{
					// Only checked rows become search criteria; unchecked rows are kept in the
					// table and the store only.
					javaSearchCriteriaList.add(methodTableElement.getJavaSearchCriteria());
					wizard.set("search_used", true);
				}
			}

			JavaSearchCriteria[] javaSearchCriteriaArray = javaSearchCriteriaList.toArray(new JavaSearchCriteria[] {}); 
			// An empty array is still published when no row is checked; when the input is null,
			// "java_methods" is left as it was.
			wizard.set("java_methods", javaSearchCriteriaArray);
		}
		
		/* webservice checkButton */
		wizard.set("wsdl_used", webServiceCheckButton.getSelection());
		
		// Unchecked rows are saved too, so they come back unchecked when the page is created
		// again.
		Properties methodTableProperties = DataStoreUtility.methodTableElementsToProp(methodTableElements);
		callGraphDataStore.setProperties(methodTableProperties, TABLE_DATA_STORE_PREFIX);

	}

	/**
	 * Supplies the viewer's input array as the list of rows.
	 */
	class FileTableContentProvider implements IStructuredContentProvider {

		private TableViewer methodTableViewer;

		public FileTableContentProvider(TableViewer methodTableViewer) {
			this.methodTableViewer = methodTableViewer;
		}

		@Override
		public void dispose() 
		{
			/* no use case identified at the moment */
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
			/* no use case identified at the moment */
		}
		
		/**
		 * input comes from a TableViewer (methodTableViewer), which data is to be displayed
		 * by a table. This data is in form of a TableElement array stored in the table viewers
		 * input. 
		 */
		@Override
		public Object[] getElements(Object element) 
		{
			MethodTableElement[] elements = null;

			// Input that is not a MethodTableElement array is logged and replaced by an empty
			// array, which also becomes the viewer's input.
			if(element instanceof MethodTableElement[])
			{
				elements = (MethodTableElement[]) element;
			}
			else {
				LOG.error("element must be an instance of TableElement[]");
			}

			if (elements == null)
			{
				elements = new MethodTableElement[0];
				methodTableViewer.setInput(new MethodTableElement[0]);
			}
			else if (elements != methodTableViewer.getInput())
			{
				// An array different from the viewer's current input is set as the input, keeping
				// getInput and the displayed rows the same array.
				methodTableViewer.setInput(elements);
			}			
			
			return elements;
		}
			
	}
	
	/**
	 * Produces the text for each cell and keeps each row's check box in step with its element.
	 */
	class FileTableLabelProvider implements ITableLabelProvider 
	{
		private TableViewer methodTableViewer;


		public FileTableLabelProvider(TableViewer methodTableViewer) {
			this.methodTableViewer = methodTableViewer;
		}

		
		@Override
		public void addListener(ILabelProviderListener listener) {
			/* no use case identified at the moment */
		}

		@Override
		public void dispose() {
			/* no use case identified at the moment */
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			/* no use case identified at the moment */
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
			/* no use case identified at the moment */
		}
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			/* no use case identified at the moment */
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			
			MethodTableElement methodTableElement = (MethodTableElement) element;

			if (columnIndex == 0)
			{
				// Column 0 has no text; the element's index in the input array (found by identity,
				// since equals is not overridden) picks the table item whose check box is set from
				// the selected flag.
				List<MethodTableElement> tableItems = Arrays.asList((MethodTableElement[])methodTableViewer.getInput());
				int index = tableItems.indexOf(methodTableElement);
				TableItem tableItem = methodTableViewer.getTable().getItem(index);
				
				/* refresh table elements checkbox */
				tableItem.setChecked(methodTableElement.isSelected());
			}
			
			if (columnIndex == 1) {
				
				String methodName = methodTableElement.getMethodName();
				// An empty name is shown as the placeholder, which the editor listeners recognise
				// by its text.
				return methodName.equals("") ? METHOD_NAME_DEFAULT_VALUE : methodName;
			}
			else if (columnIndex == 2)
			{
				return String.valueOf(methodTableElement.getParamPosition());
			}
			else if (columnIndex == 3)
			{
				return methodTableElement.getMappingFile();
			}
			else if (columnIndex == 4)
			{
				// mapsTo is an index into the Target names, so 0 shows the first name.
				return MethodTableElement.getTargetNames()[methodTableElement.getMapsTo()];
			}
			
			// Column 0 and any other index show no text.
			return "";
		}

	}

	/**
	 * Connects the cell editors to the row elements; the property string is the column index set
	 * as the column properties.
	 */
	class CellModifier implements ICellModifier 
	{
		@Override
		public boolean canModify(Object element, String property) 
		{
			// Every column is reported as editable; column 0 still never edits because it has no
			// cell editor.
			return true;
		}

		@Override
		public Object getValue(Object element, String property) 
		{
			// Property "2" becomes column 2, the parameter position.
			int columnIndex = Integer.parseInt(property);
			
			Object result = null;
			
			MethodTableElement methodTableElement = (MethodTableElement) element;
			
			switch(columnIndex) {
			case 1 : result = methodTableElement.getMethodName();
			break;
			// Given as a String because the position uses a text editor.
			case 2 : result = String.valueOf(methodTableElement.getParamPosition());
			break;
			case 3 : result = methodTableElement.getMappingFile();
			break;
			case 4 : 
				int i = methodTableElement.getMapsTo();
				// Boxed to Integer because the combo editor expects the selected index.
				result = new Integer(i);
			break;
			default : result = "";
			}
			    
			return result;
		}

		@Override
		public void modify(Object element, String property, Object value) 
		{		
			int columnIndex = Integer.parseInt(property);
			
			// JFace passes the row's TableItem here, not the element; the element is the item's
			// data.
			TableItem item = (TableItem) element;			
			MethodTableElement methodTableElement = (MethodTableElement) item.getData();
						
			switch(columnIndex) {
			case 1 : 	
					methodTableElement.setMethodName((String)value);
				break;
			case 2 : 	
					Integer v = null;
					// An Integer is used as it is; text from the position editor is parsed, so "3"
					// becomes 3, and unparsable text is logged.
					if (value instanceof Integer) {
						v = (Integer) value;
					} else {
						try {
							v = Integer.valueOf((String)value);
						} catch (NumberFormatException ex) {
							LOG.error("wrong position for parameter", ex);
						}
					}
					methodTableElement.setParamPosition(v);
				break;
			case 3 : 	methodTableElement.setMappingFile((String)value);
				break;
			// The combo's selected index becomes the row's mapsTo.
			case 4 :	methodTableElement.setMapsTo((Integer)value);
				break;
			default :
			}
			
			// Refresh redraws the edited row, including the placeholder and the check box;
			// updateButtons then checks completion again, which also saves the rows.
			methodTableViewer.refresh();
			wizard.getContainer().updateButtons();
		}

	}
	
	/**
	 * holds the data for elements used in the table
	 * 
	 *
	 */
	public static class MethodTableElement
	{
		/**
		 * selected mirrors the row check box; paramPosition is at least 1 once set through the
		 * setter; mapsTo is an index into the Target names.
		 */
		private boolean selected;
		private String methodName;
		private int paramPosition;
		private int mapsTo;
		private String mappingFile;
		
		
		public String getMappingFile() {
			return mappingFile;
		}

		public void setMappingFile(String mappingFile) {
			this.mappingFile = mappingFile;
		}
		
		/**
		 * Every value goes through the setters, so trimming and clamping apply at construction; "
		 * run " becomes "run" and position 0 becomes 1.
		 */
		public MethodTableElement(boolean selected, String methodName, int paramPosition, String mappingFile, int mapsTo)
		{
			setSelected(selected);
			setMethodName(methodName);
			setParamPosition(paramPosition);
			setMapsTo(mapsTo);
			setMappingFile(mappingFile);
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getMethodName() {
			return methodName;
		}

		public void setMethodName(String methodName) {
			/* provide white space trimmed version */
			if (methodName == null) methodName = "";
			// null becomes "" before trimming, so getMethodName never returns null; " foo " is
			// stored as "foo".
			this.methodName = methodName.trim();
		}

		public int getParamPosition() {
			return paramPosition;
		}

		public void setParamPosition(int paramPosition) {
			// Values below the minimum are raised to it: -5 and 0 become 1, and 4 stays 4.
			paramPosition = (paramPosition < PARAM_POSITION_MIN_VAL) ? PARAM_POSITION_MIN_VAL : paramPosition;
			this.paramPosition = paramPosition;
		}

		public int getMapsTo() {
			return mapsTo;
		}

		public void setMapsTo(int mapsTo) {
			// No range check here; the values come from the combo index and from the loader's
			// ordinal lookup.
			this.mapsTo = mapsTo;
		}
		
		public JavaSearchCriteria.Target getMapsToEnumValue() {
			// Turns the stored index into its Target constant through
			// JavaSearchCriteria.Target.getEnumValue; used when saving rows.
			return JavaSearchCriteria.Target.getEnumValue(mapsTo);
		}
		
		public void setMapsToEnumValue(JavaSearchCriteria.Target mapsTo) {
			// Stores the constant's ordinal, the same form the loader produces from a stored name.
			this.mapsTo = mapsTo.ordinal();
		}
		
		public JavaSearchCriteria getJavaSearchCriteria() {
			// Builds criteria from the current fields; the selected flag is not passed, so callers
			// choose which rows to include.
			return new JavaSearchCriteria(this.methodName, this.paramPosition, this.mapsTo, this.mappingFile);
		}
		
		public static String[] getTargetNames() {
			// The order of this array is the order of the combo entries and the lookup used by the
			// label provider.
			return JavaSearchCriteria.Target.getNames();
		}
		
		@Override
		public String toString() {
			
			// Fields are joined with ", " in this order: selected, name, position, mapsTo, mapping
			// file.
			StringBuilder sb = new StringBuilder();
			sb.append(selected);
			sb.append(", ");
			sb.append(methodName);
			sb.append(", ");
			sb.append(paramPosition);
			sb.append(", ");
			sb.append(mapsTo);
			sb.append(", ");
			sb.append(mappingFile);
			
			return sb.toString();
		}
		
	}
	
	/**
	 * utility to provide conversions between data store properties and table elements 
	 * 
	 * 
	 */
	private static class DataStoreUtility {
		
		
		/**
		 * Reads the entry list and splits it on commas with any surrounding spaces, so "e1 ,
		 * e2,e3" gives e1, e2 and e3. Five keys are then read per entry, with missing values
		 * defaulting to empty text.
		 */
		private static MethodTableElement[] propToTableElements(Properties properties) {
						
			List<MethodTableElement> methodTableElements = new ArrayList<>();

			String prop = properties.getProperty(PROPR_ENTRY_LIST);

			if(prop != null) {
			
				List<String> entryList = Arrays.asList(prop.split(" *, *"));				

				for(String entry : entryList) {
					
					prop = properties.getProperty(entry + "." + PROPR_METHOD_SELECTED, "").trim();		
					// Only the exact text "true" checks the row; anything else, including a
					// missing value, leaves it unchecked.
					boolean paramSelected = prop.equals("true");
	
					prop = properties.getProperty(entry + "." + PROPR_METHODT_NAME, "").trim();
					final String methodName = prop;
					
					int paramPosition = 0;
					prop = properties.getProperty(entry + "." + PROPR_METHOD_PARAM_POSITION, "").trim();
					try {
						// A missing or non-numeric position is logged and stays 0, which the
						// constructor raises to 1.
						paramPosition = Integer.parseInt(prop);
					} catch(NumberFormatException e) {
						LOG.error("paramPosition must be a number");
					}
					
					prop = properties.getProperty(entry + "." + PROPR_METHOD_MAPPING_FILE, "").trim();
					final String mappingFile = prop;

					prop = properties.getProperty(entry + "." + PROPR_METHOD_MAPS_TO, "").trim();
					final int mapsTo;
					{
						// The stored target is a name; it is compared with each Target name and
						// the matching constant's ordinal becomes mapsTo.
						final String[] allowedTragets = JavaSearchCriteria.Target.getNames();
						int colIdx = 0;
						boolean found = false;
						for (String t : allowedTragets) {
							if (prop.equals(t)) {
								colIdx = JavaSearchCriteria.Target.getEnumValue(t).ordinal();
								found = true;
								break;
							}
						}
						/* fall back to CICSTransaction for unknown targets */
						if (!found) {
							LOG.error("Unknown mapsTo property");
							colIdx = JavaSearchCriteria.Target.CICSTransaction.ordinal();
						}
						// Assigned once after the search so the final local gets exactly one
						// value, whether matched or fallen back.
						mapsTo = colIdx;
					}

					
					MethodTableElement methodTableelement = 
							new MethodTableElement(paramSelected, methodName, paramPosition, mappingFile, mapsTo);
					methodTableElements.add(methodTableelement);
				}
				
			}
			
			// With no entry list key the loop never runs and an empty array is returned.
			return methodTableElements.toArray(new MethodTableElement[]{});
		}

		/**
		 * Numbers rows from 1 in their current table order, so row ids are renumbered on every
		 * save and the ids from an earlier save are not kept.
		 */
		private static Properties methodTableElementsToProp(MethodTableElement[] methodTableElements) {
			
			Properties properties = new Properties();
			
			List<String> entryList = new ArrayList<>();
			
			int entryNr = 1;						
			for (MethodTableElement methodTableElement : methodTableElements) {
				
				String entry = ENTRY_ID_PREFIX + entryNr++;
				entryList.add(entry);
				
				properties.setProperty(entry + "." + PROPR_METHODT_NAME, methodTableElement.getMethodName());
				properties.setProperty(entry + "." + PROPR_METHOD_SELECTED, methodTableElement.isSelected() + "");
				properties.setProperty(entry + "." + PROPR_METHOD_PARAM_POSITION, methodTableElement.getParamPosition() + "");
				// The target is written as the text of its Target constant; the loader compares
				// this text with Target.getNames().
				properties.setProperty(entry + "." + PROPR_METHOD_MAPS_TO, methodTableElement.getMapsToEnumValue() + "");
				// Concatenating "" writes a null mapping file as the text "null".
				properties.setProperty(entry + "." + PROPR_METHOD_MAPPING_FILE, methodTableElement.getMappingFile() + "");

			}

			/* transform entryList to "entry1, entry2, ..., entryN" */
			String propValue = entryList.toString();
			// List.toString gives "[e1, e2]"; removing the brackets leaves "e1, e2", which the
			// loader's split pattern reads back.
			propValue = propValue.replaceAll("[\\[\\]]" , "");
			properties.setProperty(PROPR_ENTRY_LIST, propValue);
			
			return properties;
		}
	}
	
}
