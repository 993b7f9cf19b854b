/*
 * Builds a modal search form for annotations: a table of filter rows, a project chooser and
 * buttons that turn the rows into a SearchedExpression and start a FindAnnotationAnalysis. Each
 * table row owns a list of TableEditors in column order (remove or placeholder, operator, filter
 * type, search value, browse), kept in TableModel, and the last row always holds the '+' button
 * that inserts rows. Choosing a filter type swaps the value control between a Text and a
 * DatePicker and shows a browse button for types that map to a database entity. The browse button
 * can insert IN context rows for a resource's project or program. okPressed reads the rows in
 * table order, so OR, AND and IN operators build a list of AND-lists with context chains. The
 * history button rebuilds the whole table from a stored expression.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.analysis.db.utils.SearchedExpression.SearchedItem;
import com.ez.annotations.Utils;
import com.ez.annotations.analysis.FindAnnotationAnalysis;
import com.ez.annotations.internal.Activator;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.common.ui.guielements.DatePicker;
import com.ez.common.ui.swt.DpiScaler;
import com.ez.internal.utils.FilterConstants;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.IFinishListener;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Find Annotation Dialog.
 */
public class FindAnnotationDialog extends TrayDialog {
	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";
	private static final Logger L = LoggerFactory.getLogger(FindAnnotationDialog.class);
	/** Delete string */
	public static final String DELETE = Messages.getString(FindAnnotationDialog.class, "lblDel");
	/** Default title for search criteria */
	public static final String DEFAULT_TITLE = Messages.getString(FindAnnotationDialog.class, "lblFind");
	/** Dialog Min Width */
	private static final int DIALOG_MIN_WIDTH = 300;
	/** Dialog Min Height */
	private static final int DIALOG_MIN_HEIGHT = 300;
	/** ADD/REMOVE column */
	private static final int ADD_REMOVE_COLUMN = 0;
	/** OPERATOR_COLUMN */
	private static final int OPERATOR_COLUMN = 1;
	/** FILTERTYPE_COLUMN */
	private static final int FILTERTYPE_COLUMN = 2;
	/** SEARCH_COLUMN */
	private static final int SEARCH_COLUMN = 3;
	/** BROWSE_COLUMN */
	private static final int BROWSE_COLUMN = 4;
	/**
	 * The '+' button and its editor sit on the last table row; adding or removing filter rows
	 * rebinds the editor to another item, and only the history rebuild disposes and recreates
	 * both.
	 */
	private Button plusButton = null;
	private TableEditor plusEditor = null;
	private Table table = null;
	/**
	 * Shared row bookkeeping; every method that adds, removes, shifts or reads rows goes through
	 * its two maps.
	 */
	private TableModel tmodel = new TableModel();

	/**
	 * Overwritten by each fillFilterRow call, so it refers only to the combo most recently
	 * created; listeners take their combo from the event instead.
	 */
	private CCombo filterCombo = null;
	/**
	 * TableItem created by createLastRow for the '+' row; it is registered in tItemToEditors with
	 * the plus editor as its only editor.
	 */
	private TableItem addFilterRow = null;
	private Color whiteColor = null;
	private Image browseImg;
	private Button find;
	private Cursor cursorArrow = null;
	private Cursor cursorWait = null;
	/**
	 * Lower bound for dates, built lazily on the first date check and then reused across searches.
	 */
	private Date acceptedDate = null;
	/** Message when no annotation is found */
	public static final String MSG_NO_ANNOTATION = Messages.getString(FindAnnotationDialog.class, "msgNoAnn");
	/** Message when just one annotation is found */
	public static final String MSG_ONE_ANNOTATION = Messages.getString(FindAnnotationDialog.class, "msg1Ann");
	/** Message when several annotations are found */
	public static final String MSG_ANNOTATIONS = Messages.getString(FindAnnotationDialog.class, "msgAnns");
	public static final String MSG_FOUND = Messages.getString(FindAnnotationDialog.class, "msgFound");
	/** Delete reply message */
	public static final String MSG_DELETE_REPLY = Messages.getString(FindAnnotationDialog.class, "msgDeleteReplies");
	/** Delete annotation message */
	public static final String MSG_DELETE_ANN = Messages.getString(FindAnnotationDialog.class, "msgDeleteVersions");
	/** Message confirmation delete */
	public static final String MSG_DELETE_TITLE = Messages.getString(FindAnnotationDialog.class, "confirmDelBoxTitle");
	/** Message for wrong version */
	public static final String MSG_WRONG_VERSION = Messages.getString(FindAnnotationDialog.class, "msgWrongVers");
	/** Message for wrong date */
	public static final String MSG_WRONG_DATE = Messages.getString(FindAnnotationDialog.class, "msgWrongDate");
	public static final String MSG_INVALID_SEARCH_TITLE = Messages.getString(FindAnnotationDialog.class, "msgCritErr");
	/** Search criteria valid */
	public static final int SEARCH_VALID = 0;
	/** Search criteria wrong version */
	public static final int SEARCH_WRONG_VERSION = 1;
	/** Search criteria wrong date */
	public static final int SEARCH_WRONG_DATE = 2;
	/**
	 * Custom button id; the dialog's default button handling acts only on OK and CANCEL ids, so
	 * the work for this button is done by HistoryAdapter.
	 */
	private static final int HISTORY_ID = 1000;
	/**
	 * Data key on a search Text that links the shown text to the database object chosen by
	 * browsing; the Text's modify listener clears it, so any edit drops the link.
	 */
	private static final String DBRESOURCE = "DBResource";
	/**
	 * Filter type names in combo order; index i here matches index i in types4DBQuery, and combo
	 * selection indices are used directly as indices into both.
	 */
	private List filterTypeConstants = new ArrayList();
	/** Database identifier of project */
	public static final Integer DB_PROJECT = Integer.valueOf("200");
	/** Database identifier of user */
	public static final Integer DB_USER = Integer.valueOf("201");
	/** Database identifier of keyword */
	public static final Integer DB_KEYWORD = Integer.valueOf("202");

	/**
	 * Parallel to filterTypeConstants: a non-null entry means the filter at that index gets a
	 * browse button and carries that entity type id.
	 */
	private Integer[] types4DBQuery = null;
	private Button history;
	/**
	 * Null until a non-blank project is picked in dbCombo; Search stays disabled while it is null,
	 * and okPressed, FinishListener and the browse listener read its server settings.
	 */
	private EZProject selectedProject = null;
	private Combo dbCombo;
	/**
	 * Editors for row 0's non-editable placeholder Texts; they are kept outside tItemToEditors, so
	 * okPressed and fillRow never see an operator for row 0.
	 */
	private List row0Editors = new ArrayList();

	/**
	 * Tracks which editors belong to which row and which row a button sits on, so editors can be
	 * moved between TableItems when rows are inserted or removed.
	 */
	class TableModel {
		/**
		 * Maps each remove or browse Button to its TableEditor; the editor's current item tells a
		 * listener which row the button is on after any shifting.
		 */
		HashMap butToEditor = new HashMap();
		/**
		 * Maps each TableItem to its TableEditors in column order; row 0 lacks the first two
		 * columns and the '+' row has only the plus editor.
		 */
		HashMap tItemToEditors = new HashMap();

		/**
		 * Removes the row's entry and disposes every control and editor in it; an item with no
		 * entry is ignored.
		 */
		public void disposeDetailsFor(TableItem itm) {
			List l = (List) tItemToEditors.remove(itm);
			if (l != null) {
				Iterator ei = l.iterator();
				while (ei.hasNext()) {
					TableEditor ed = (TableEditor) ei.next();
					if (ed.getEditor() != null) {
						ed.getEditor().dispose();
					}
					ed.dispose();
				}
			}
		}

		/**
		 * Shift the remaining rows up after the row representing a filter is
		 * removed
		 * 
		 * @param idx
		 *            The index where the filter was removed
		 */
		public void shift(int idx) {
			// Moves each later row's editors up one item, then binds the '+' button to the item
			// freed at the bottom. Example: rows r0, r1, r2, '+' and idx 1: r2's editors go to
			// item 1, the '+' button to item 2, and item 3 is removed.
			TableItem[] items = table.getItems();
			TableItem prev = items[idx];
			for (int i = idx + 1; i < items.length - 1; i++) {
				List edList = (List) tItemToEditors.get(items[i]);
				Iterator edit = edList.iterator();
				while (edit.hasNext()) {
					TableEditor ed = (TableEditor) edit.next();
					int col = ed.getColumn();
					if (col == FILTERTYPE_COLUMN) {
						CCombo filterCombo = (CCombo) ed.getEditor();
						// The combo's "TableItem" data must follow the editor, or
						// ComboFilterSelectionListener would rebind new controls to the old row.
						filterCombo.setData("TableItem", prev);
					}
					ed.setEditor(ed.getEditor(), prev, col);
				}
				tItemToEditors.put(prev, edList);
				prev = items[i];
			}
			// prev is now the second-last item, which becomes the new '+' row with only the plus
			// editor in its list.
			plusEditor.setEditor(plusButton, prev, ADD_REMOVE_COLUMN);
			// reuse last editor list
			List edList = new ArrayList();
			edList.add(plusEditor);
			tItemToEditors.put(prev, edList);

			// remove last row
			table.remove(items.length - 1);
			items[items.length - 1].dispose();
		}

		/**
		 * Shift the rows down to make space for one or more rows
		 * 
		 * @param idx
		 *            The row index
		 * @param x
		 *            the number of rows needed
		 */
		public void shiftDownXrow(int idx, int x) {
			// shift last solution before the row with old value to the last
			// 'x' free rows
			int linesNo = table.getItemCount();
			// Callers first append x empty items to the table; this moves the editors of the rows
			// after idx to the bottom so that items idx+1 to idx+x are free. Example: r0, r1, '+'
			// plus one new item, idx 1, x 1: the '+' editors move to item 3 and item 2 is left for
			// the context row.
			TableItem[] items = table.getItems();
			TableItem succ = items[linesNo - 1];
			// Walks from the old last row down to idx+1, filling targets from the bottom up so no
			// row's editors are overwritten before they are moved.
			for (int i = linesNo - x - 1; i > idx; i--) {
				List edList = (List) tItemToEditors.get(items[i]);
				Iterator edit = edList.iterator();
				while (edit.hasNext()) {
					TableEditor ed = (TableEditor) edit.next();
					int col = ed.getColumn();
					if (col == FILTERTYPE_COLUMN) {
						CCombo filterCombo = (CCombo) ed.getEditor();
						filterCombo.setData("TableItem", succ);
					}
					ed.setEditor(ed.getEditor(), succ, col);
				}
				tItemToEditors.put(succ, edList);
				// The next target is x-1 items below the source row just moved, which keeps the
				// gap of x free items directly under idx.
				succ = items[i + x - 1];
			}
		}
	}

	/**
	 * Create class
	 * 
	 * @param shell
	 *            The parent shell
	 */
	public FindAnnotationDialog(Shell shell) {
		super(shell);
		// Adds resize and maximize to the inherited shell style.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		// Must run before the dialog area is built, because every filter-type combo is filled from
		// filterTypeConstants.
		fillFilterTypes();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DEFAULT_TITLE);
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Color, cursors and browse image are created before any row is built; rows use the color
		// immediately and close() disposes all four.
		whiteColor = new Color(null, 0, 0, 0);
		initCursors();
		browseImg = Activator.imageDescriptorFromPlugin("com.ez.annotations", "icons/browse.gif").createImage();
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout());
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		area.setLayoutData(data);

		createFilterGroup(area);
		return area;
	}

	/**
	 * Create the filter group
	 * 
	 * @param area
	 *            The parent composite
	 */
	private void createFilterGroup(Composite area) {

		Group filterGroup = new Group(area, SWT.NONE);
		filterGroup.setText(Messages.getString(FindAnnotationDialog.class, "lblSearchCrit"));
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.widthHint = DpiScaler.getScaledSize(607);
		data.grabExcessVerticalSpace = true;
		data.verticalSpan = 3;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		filterGroup.setLayoutData(data);
		GridLayout layout = new GridLayout();
		filterGroup.setLayout(layout);

		Composite composite = new Composite(filterGroup, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_composite.heightHint = DpiScaler.getScaledSize(33);
		composite.setLayoutData(gd_composite);

		Label lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText(Messages.getString(FindAnnotationDialog.class, "annLocation.label"));

		dbCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		dbCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dbChanged();
			}
		});
		GridData gd_projectsCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_projectsCombo.widthHint = DpiScaler.getScaledSize(229);
		dbCombo.setLayoutData(gd_projectsCombo);

		// Rows are filled with TableEditor controls, not cell text; every column has a fixed,
		// DPI-scaled, non-resizable width.
		table = new Table(filterGroup, SWT.VIRTUAL | SWT.BORDER);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData data_1 = new GridData();
		data_1.grabExcessHorizontalSpace = true;
		data_1.widthHint = DpiScaler.getScaledSize(586);
		data_1.heightHint = DpiScaler.getScaledSize(100);
		data_1.grabExcessVerticalSpace = true;
		data_1.horizontalAlignment = GridData.FILL;
		data_1.verticalAlignment = GridData.FILL;
		table.setLayoutData(data_1);

		String[] titles = {
				Messages.getString(FindAnnotationDialog.class, "addRemCol"),
				Messages.getString(FindAnnotationDialog.class, "operatCol"),
				Messages.getString(FindAnnotationDialog.class, "filterTypeCol"),
				Messages.getString(FindAnnotationDialog.class, "searchCritCol"), "" }; //$NON-NLS-1$
		// Widths per column in unscaled pixels, in the same order as the titles.
		int[] lengths = { 30, 75, 150, 300, 30 };
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(titles[i]);
			column.setWidth(DpiScaler.getScaledSize(lengths[i]));
			column.setResizable(false);
		}
		// First add line
		new TableItem(table, SWT.NONE, 0);
		// Row 0 is built before the '+' row so that the '+' row ends up last.
		fillFilterRow(0);
		createLastRow();

		// Needs dbCombo, which was created above.
		createPrjList(filterGroup);
	}

	/**
	 * Update the table order of the tabs
	 */
	private void updateTabOrder4Table() {
		// Collects every editor control row by row and column by column, so Tab moves through the
		// filter rows in display order.
		TableItem[] items = table.getItems();

		Control[] control = null;
		List<Control> tabsList = new ArrayList<Control>();
		for (int i = 0; i < items.length; i++) {
			TableItem filterRow = items[i];
			List<TableEditor> edlist = (List<TableEditor>) tmodel.tItemToEditors.get(filterRow);
			if (edlist != null && !edlist.isEmpty()) {
				for (TableEditor editor : edlist) {
					if (editor.getEditor() != null) {
						tabsList.add(editor.getEditor());
					}
				}
			}
		}
		// With no editor controls the table's current tab list is left unchanged.
		if (!tabsList.isEmpty()) {
			control = tabsList.toArray(new Control[0]);
			table.setTabList(control);
		}

	}

	/**
	 * Create the project list
	 * 
	 * @param parent
	 *            The parent group
	 */
	private void createPrjList(Group parent) {
		// One extra slot for the leading blank entry.
		String[] items = new String[Utils.getOpenProjects().size() + 1];

		int i = 0;
		// The blank entry means "no project"; dbChanged clears selectedProject and disables Search
		// when it is chosen.
		items[i++] = "";
		for (Iterator it = Utils.getOpenProjects().iterator(); it.hasNext();) {
			EZProject prj = (EZProject) it.next();
			String s = prj.getName();
			items[i++] = s;
		}
		dbCombo.setItems(items);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Opens the search history; chosen criteria replace the table contents.
		history = createButton(parent, HISTORY_ID, Messages.getString(FindAnnotationDialog.class, "btnHistory"), true);
		history.addSelectionListener(new HistoryAdapter());
		// Created with the OK id, so pressing it runs okPressed.
		find = createButton(parent, IDialogConstants.OK_ID, Messages.getString(FindAnnotationDialog.class, "btnSearch"), true);
		find.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

			}
		});
		// Enabled only once a filter type is chosen and a project is selected; see
		// changeFindButtonState.
		find.setEnabled(false);
		Button button = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// nothing

			}
		});
	}

	/**
	 * Opens SearchHistoryDialog and, when a criteria entry is confirmed, rebuilds the table from
	 * it.
	 */
	public class HistoryAdapter extends SelectionAdapter {
		public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n" + "5737-B16\n"
				+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
				+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
				+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";

		public void widgetSelected(SelectionEvent e) {
			SearchHistoryDialog shd = new SearchHistoryDialog(getShell());
			shd.open();
			// Cancelling the history dialog leaves the table unchanged.
			if (shd.getReturnCode() == Window.OK) {
				SearchedExpression criteria = shd.getSelectedCriteria();
				if (criteria != null) {
					L.debug("{}", criteria.getCriteria());
					addFilterRows(criteria);
				}
			}
		}

		/**
		 * Rebuild the TablrItems for the search criteria. <br/>
		 * Note: some values in crits have to be bild on basis of their data
		 * type.
		 * 
		 * @param se
		 *            The search criteria
		 */
		private void addFilterRows(SearchedExpression se) {
			// The items are read before removeAll so their editor lists can still be found in
			// tItemToEditors and disposed.
			TableItem[] items = table.getItems();
			table.removeAll();
			// The last item is the '+' row, whose controls are disposed separately below.
			for (int i = 0; i < items.length - 1; i++) {
				tmodel.disposeDetailsFor(items[i]);
			}
			// dispose add_x button
			plusButton.dispose();
			// The '+' controls and row 0's placeholders are disposed too; fillFilterRow and
			// createLastRow create fresh ones.
			plusEditor.dispose();
			addFilterRow.dispose();
			for (Iterator pIt = row0Editors.iterator(); pIt.hasNext();) {
				TableEditor ed = (TableEditor) pIt.next();
				ed.getEditor().dispose();
				ed.dispose();
			}
			row0Editors.clear();

			// create first_row
			new TableItem(table, SWT.NONE, 0);
			// The first non-database criterion fills this row; later ones insert new rows at
			// rowIndex.
			fillFilterRow(0);

			// Index of the next table row to fill; database items do not use a row.
			int rowIndex = 0;
			for (Iterator sIt = se.getItems().iterator(); sIt.hasNext();) {
				List andList = (List) sIt.next();
				boolean isFirst = true;
				for (Iterator aIt = andList.iterator(); aIt.hasNext();) {
					SearchedExpression.SearchedItem si = (SearchedItem) aIt.next();
					// Each inner list is an AND group, so its first item gets OR (starting a new
					// group in okPressed) and the rest get AND; row 0 never shows its operator.
					String operator = SearchedExpression.OPERATOR_AND;
					if (isFirst) {
						isFirst = false;
						operator = SearchedExpression.OPERATOR_OR;
					}
					// The database item does not become a row; it selects the matching project in
					// dbCombo and refreshes selectedProject. A name not in the combo leaves the
					// selection unchanged.
					if (si.getOperand().equals(FilterConstants.DATABASE)) {
						ProjectManager pm = (ProjectManager) si.getCriteria();
						if (pm != null && pm.getPrjName() != null) {
							String prjName = pm.getPrjName();
							String[] projects = dbCombo.getItems();
							for (int i = 0; i < projects.length; i++) {
								if (projects[i].equals(prjName)) {
									dbCombo.select(i);
									dbChanged();

									break;
								}
							}
						}
					} else {
						// A project with a SID context becomes a Project object, so the while loop
						// below stops and the SID context never appears as a row.
						Object criteria = addProjectSid(si, si.getCriteria());
						fillRow(rowIndex, operator, criteria, si.getOperand());
						rowIndex++;

						// Each context of a text criterion becomes a following IN row. Example: a
						// screen item with a program context that has a project context gives
						// three rows: screen, IN program, IN project.
						while (criteria instanceof String && si.getContext() != null) {
							si = si.getContext();
							criteria = addProjectSid(si, si.getCriteria());
							fillRow(rowIndex, SearchedExpression.OPERATOR_IN, criteria, si.getOperand());
							rowIndex++;
						}
					}
				}
			}
			// The '+' row is recreated last so it stays at the bottom.
			createLastRow();
			changeFindButtonState();
			// update tab order after the history criteria fill
			updateTabOrder4Table();
		}

		/**
		 * Return the project name or the project criteria if the criteria
		 * contains the project sid
		 */
		private Object addProjectSid(SearchedExpression.SearchedItem si, Object criteria) {
			// look for a project with sid
			// make an obj of type Project from si and context
			if (si.getOperand().equalsIgnoreCase(FilterConstants.PROJECT) && si.getContext() != null) {
				// Pairs the project name in this item with the SID in its context, the same
				// structure okPressed builds from a Text with a Project attached.
				SearchedExpression.SearchedItem context = si.getContext();
				if (context.getOperand().equalsIgnoreCase(FilterConstants.SID)) {
					criteria = new Project((String) si.getCriteria(), null, (String) context.getCriteria());
				}
			}
			return criteria;
		}

		/**
		 * Fill one row into the table
		 * 
		 * @param k
		 *            The row number
		 * @param operand
		 *            The operator (context, and, or)
		 * @param criteria
		 *            The criteria
		 * @param filterType
		 *            The filter type
		 */
		private void fillRow(int k, String operand, Object criteria, String filterType) {
			TableItem row = null;
			// Row 0 already exists after the rebuild; any other index gets a new item inserted
			// before the '+' row and freshly built editors.
			if (k == 0) {
				row = table.getItem(0);
			} else {
				row = new TableItem(table, SWT.NONE, k);
				fillFilterRow(k);
			}

			// A row with no editor list cannot be filled.
			List editsList = (List) tmodel.tItemToEditors.get(row);
			if (editsList == null) {
				return;
			}
			int filterIndex = -1;
			Control searchCriteriaControl = null;
			for (Iterator eIt = editsList.iterator(); eIt.hasNext();) {
				TableEditor te = (TableEditor) eIt.next();
				// Row 0's operator is a placeholder kept outside this list, so only later rows
				// take the operator.
				if (k != 0 && te.getColumn() == OPERATOR_COLUMN) { // operator
					((CCombo) (te.getEditor())).setText(operand);
				}
				if (te.getColumn() == FILTERTYPE_COLUMN) { // filter type
					CCombo resTypecombo = (CCombo) te.getEditor();
					// An unknown filter name leaves the combo unselected and no browse button is
					// built.
					int selIndex = filterTypeConstants.indexOf(filterType);
					if (selIndex != -1) {
						resTypecombo.select(selIndex);
						// Search depends on a project as well as a selected filter type.
						find.setEnabled(selectedProject != null);
						filterIndex = selIndex;
					}
				}
				if (te.getColumn() == SEARCH_COLUMN) { // search criteria
					searchCriteriaControl = te.getEditor();
					// Date filters need a DatePicker in place of the default Text; the editor is
					// rebound, so the row's list stays valid.
					if (criteria instanceof Date || filterType.equals(FilterConstants.DATE)
							|| filterType.equals(FilterConstants.AFTER_DATE)
							|| filterType.equals(FilterConstants.BEFORE_DATE)) {
						searchCriteriaControl.dispose();
						DatePicker cdt = new DatePicker(table, SWT.DROP_DOWN);
						if (criteria != null) {
							cdt.getCalendar().setTime((Date) criteria);
							cdt.setStringIntoText();
						}
						te.setEditor(cdt, row, SEARCH_COLUMN);
						// Resetting the index keeps date rows without a browse button.
						filterIndex = -1;
					} else { // text
						// A Project keeps its name as text and the object as DBRESOURCE data; the
						// text is set first because setting it fires the modify listener that
						// clears the data.
						if (criteria instanceof Project) {
							Project prj = (Project) criteria;
							((Text) searchCriteriaControl).setText(prj.getName());
							((Text) searchCriteriaControl).setData(DBRESOURCE, prj);
						} else {
							((Text) (searchCriteriaControl)).setText((String) criteria);
						}
					}
				}
				// Relies on the search column coming before the browse column in the list, so
				// searchCriteriaControl is already set.
				if (te.getColumn() == BROWSE_COLUMN && filterIndex != -1) { // buton
					// build the browse button
					makeBrowseButton(te, searchCriteriaControl, row, filterIndex);
				}
			}
		}
	}

	/**
	 * Fill the editors of a filter row
	 * 
	 * @param idx
	 *            The position
	 */
	public void fillFilterRow(int idx) {

		// The row at idx must already exist; its new editor list replaces any previous entry for
		// that item.
		TableItem filterRow = table.getItem(idx);
		List edlist = new ArrayList();
		tmodel.tItemToEditors.put(filterRow, edlist);
		TableEditor editor;
		if (idx != 0) { // don't draw a button for the first row - only a
						// fictive label
			editor = new TableEditor(table);
			edlist.add(editor);
			Button button = new Button(table, SWT.PUSH);
			button.setText(Messages.getString(FindAnnotationDialog.class, "strRem"));
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The map entry is removed first, so a stale button cannot shift rows twice.
					TableEditor editor = (TableEditor) tmodel.butToEditor.remove((Button) (e.getSource()));
					if (editor != null) {
						TableItem item = editor.getItem();
						int idx = table.indexOf(item);
						if (idx != -1) {
							tmodel.disposeDetailsFor(item);
							// After its own editors are disposed, the rows below move up and the
							// last item is dropped.
							tmodel.shift(idx);
						}
					}
					changeFindButtonState();
					updateTabOrder4Table();
					// Focus goes to '+' because the pressed button has been disposed.
					plusButton.setFocus();
				}
			});
			button.pack();
			editor.minimumWidth = button.getSize().x;
			editor.horizontalAlignment = SWT.CENTER;
			editor.grabHorizontal = true;

			editor.setEditor(button, filterRow, ADD_REMOVE_COLUMN);
			// Registered so the listener can find its row after later shifts.
			tmodel.butToEditor.put(button, editor);
		} else {
			// Row 0 cannot be removed, so a non-editable Text fills its first column instead of a
			// button.
			editor = new TableEditor(table);
			Text text = new Text(table, SWT.NONE);
			text.setForeground(whiteColor);
			text.setEditable(false);

			editor.grabHorizontal = true;
			editor.setEditor(text, filterRow, ADD_REMOVE_COLUMN);
			// Kept in row0Editors, not edlist, so the history rebuild can dispose it while
			// okPressed skips it.
			row0Editors.add(editor);
			// fictive button is empty - no remove icon
		}

		if (idx != 0) {
			editor = new TableEditor(table);
			edlist.add(editor);

			CCombo operatorCombo = new CCombo(table, SWT.NONE);
			String[] operatorTexts = { SearchedExpression.OPERATOR_AND, SearchedExpression.OPERATOR_OR,
					SearchedExpression.OPERATOR_IN
			};
			// New rows default to AND, so they join the previous row's group in okPressed.
			operatorCombo.setText(operatorTexts[0]);
			for (int i = 0; i < operatorTexts.length; i++) {
				operatorCombo.add(operatorTexts[i]);
			}
			operatorCombo.setForeground(whiteColor);
			operatorCombo.setEditable(false);
			editor.grabHorizontal = true;
			editor.setEditor(operatorCombo, filterRow, OPERATOR_COLUMN);
		} else {
			// Row 0 has no operator; okPressed treats the missing operator as the start of the
			// first OR group.
			editor = new TableEditor(table);
			Text text = new Text(table, SWT.NONE);
			text.setForeground(whiteColor);
			text.setEditable(false);

			editor.grabHorizontal = true;
			// fictive operator to align with the other rows
			editor.setEditor(text, filterRow, OPERATOR_COLUMN);
			row0Editors.add(editor);
		}

		editor = new TableEditor(table);
		edlist.add(editor);
		// Not editable, so only listed filter types can be chosen; a combo's selection index is an
		// index into filterTypeConstants and types4DBQuery.
		filterCombo = new CCombo(table, SWT.NONE);
		for (int i = 0; i < filterTypeConstants.size(); i++) {
			filterCombo.add((String) (filterTypeConstants.get(i)));
		}
		editor.grabHorizontal = true;
		editor.setEditor(filterCombo, filterRow, FILTERTYPE_COLUMN);

		filterCombo.setEditable(false);
		filterCombo.setForeground(whiteColor);
		filterCombo.addSelectionListener(new ComboFilterSelectionListener());
		// These three data keys are how ComboFilterSelectionListener finds the row, search editor
		// and browse editor of the combo that fired.
		filterCombo.setData("TableItem", filterRow);

		editor = new TableEditor(table);
		edlist.add(editor);
		Text text = new Text(table, SWT.NONE);
		text.setSelection(0);
		editor.grabHorizontal = true;
		editor.setEditor(text, filterRow, SEARCH_COLUMN);
		// Any text change, including a programmatic setText, unlinks the database object picked by
		// browsing.
		text.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				text.setData(DBRESOURCE, null);
			}
		});
		filterCombo.setData("SearchCriteriaEditor", editor);

		editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.CENTER;
		editor.grabHorizontal = true;
		edlist.add(editor);
		// The browse column starts empty; makeBrowseButton fills it once a filter type with a
		// database entity is chosen.
		editor.setEditor(null, filterRow, BROWSE_COLUMN);
		filterCombo.setData("BrowseEditor", editor);
	}

	@Override
	protected void okPressed() {
		// Turns rows into a list of AND-lists: a row with no operator or OR starts a new list, AND
		// adds to the last list, and IN becomes the context of the previous item. Example: rows
		// "Program PAY", "IN Project P" give one list holding PAY with P as its context.
		SearchedExpression se = new SearchedExpression();
		SearchedExpression.SearchedItem si = null;
		// the last row holds the plus button and is skipped
		TableItem[] items = table.getItems();
		SearchedExpression.SearchedItem prevItem = null;
		// The last item is the '+' row and is not read.
		for (int i = 0; i < items.length - 1; i++) {
			SearchedExpression.SearchedItem projSid = null;// only set for a
															// project context
			TableItem item = items[i];
			List editorsList = (List) tmodel.tItemToEditors.get(item);
			if (editorsList == null) {
				continue;
			}
			String operator = null;
			String filter = null;
			Object criteria = null;
			for (Iterator eIt = editorsList.iterator(); eIt.hasNext();) {

				TableEditor te = (TableEditor) eIt.next();
				int column = te.getColumn();

				if (column == OPERATOR_COLUMN) {
					operator = ((CCombo) te.getEditor()).getText();
				} else if (column == FILTERTYPE_COLUMN) {
					filter = ((CCombo) te.getEditor()).getText();
				} else if (column == SEARCH_COLUMN) {
					Control c = te.getEditor();
					if (c instanceof DatePicker) {
						criteria = ((DatePicker) (c)).getDate();
					} else {
						// Text criteria are trimmed, so a Text value is never null.
						criteria = (((Text) (c)).getText()).trim();
						// check owner project for resources:
						Object o = ((Text) c).getData(DBRESOURCE);
						// A Project picked by browsing adds a SID context item, which the history
						// rebuild merges back into a Project row.
						if (o != null && (o instanceof Project)) {
							projSid = new SearchedExpression.SearchedItem();
							projSid.setOperand(FilterConstants.SID);
							projSid.setCriteria(((Project) (o)).getSid());
						}
					}
				}
			}

			// Rows without a filter type are skipped, as are null criteria except for date
			// filters, whose null date is kept.
			if (filter == null || filter.trim().length() == 0
					|| (criteria == null && (!filter.equals(FilterConstants.DATE)
							&& !filter.equals(FilterConstants.AFTER_DATE) && !filter.equals(FilterConstants.BEFORE_DATE)))) {
				continue; // these rows will not be considered in building the
							// query
			}
			List list = null;
			si = new SearchedExpression.SearchedItem();
			si.setOperand(filter);
			si.setCriteria(criteria);
			if (projSid != null) {
				si.setContext(projSid);
				projSid = null;
			}

			// getLastList can be null only before the first list is added; the fallback covers an
			// AND or IN row with no earlier group.
			if (operator == null || operator.equals(SearchedExpression.OPERATOR_OR)) {
				// the first item after 'where'
				list = new ArrayList();
				se.addListItem(list);
			} else {
				list = se.getLastList();
				if (list == null) {
					list = new ArrayList();
					se.addListItem(list);
				}
			}

			// IN items are not added to any list; they extend the context chain from the previous
			// item, and the chain continues from this item for further IN rows.
			if (operator != null && operator.equals(SearchedExpression.OPERATOR_IN)) {
				if (prevItem != null) {
					prevItem.setContext(si);
					prevItem = si;
				} else {
					L.error("trying to set the in context filter but no previous filter was found");
				}
			} else {
				prevItem = si;
				list.add(si);
			}
		}

		// Search is enabled only when selectedProject is set, which this method relies on.
		String server = EclipseProjectsUtils.getProjectServer(selectedProject.getProject());
		int port = EclipseProjectsUtils.getProjectServerPort(selectedProject.getProject(), server);
		ProjectManager pm = AccessPoint.getProjectManager(selectedProject.getName(), server, port);
		// Without a connection the dialog stays open and shows a warning.
		if (pm == null) {
			L.warn("no db connection for project: {}", selectedProject.getName());
			MessageBox msgBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.OK);
			msgBox.setText(Messages.getString(FindAnnotationDialog.class, "noconnection.dialog.title"));
			msgBox.setMessage(Messages.getString(FindAnnotationDialog.class, "noconnection.dialog.message",
					new String[] { selectedProject.getName() }));
			msgBox.open();
		} else {
			// add the selected project to the filter list
			si = new SearchedExpression.SearchedItem();
			// The database item goes into the last AND group, or into a new group when there is
			// none.
			si.setOperand(FilterConstants.DATABASE);
			si.setCriteria(pm);
			if (se.getLastList() != null && se.getLastList().size() != 0) {
				se.getLastList().add(si);
			} else {
				ArrayList list = new ArrayList();
				list.add(si);
				se.addListItem(list);
			}
			// start analysis

			int code = validateSearch(se);
			// On success the analysis starts and the dialog closes; on failure the dialog stays
			// open with an error.
			if (code == SEARCH_VALID) {
				FindAnnotationAnalysis an = new FindAnnotationAnalysis();
				an.setSearchCriteria(se);
				an.registerFinishListener(new FinishListener(se));
				an.setServerHost(server);
				an.setServerPort(port);
				an.execute();
				super.okPressed();
			} else {
				MessageBox msgBox = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.OK);
				msgBox.setText(MSG_INVALID_SEARCH_TITLE);
				// Any code other than valid or wrong version is reported as a wrong date.
				String msg = MSG_WRONG_DATE;
				if (code == SEARCH_WRONG_VERSION) {
					msg = MSG_WRONG_VERSION;
				}
				msgBox.setMessage(msg);
				msgBox.open();
			}
		}
	}

	/**
	 * Runs when the analysis ends and opens the results dialog for the criteria it was created
	 * with.
	 */
	class FinishListener implements IFinishListener {
		private SearchedExpression se;

		public FinishListener(SearchedExpression se) {
			super();
			this.se = se;
		}

		public void analysisFinished(EZAnalysis analysis) {
			FindAnnotationAnalysis an = (FindAnnotationAnalysis) analysis;
			Set annotationsSet = an.getAnnotations();

			// A null set means no results dialog is shown and nothing is added to history.
			if (annotationsSet != null) {
				String server = EclipseProjectsUtils.getProjectServer(selectedProject.getProject());
				int port = EclipseProjectsUtils.getProjectServerPort(selectedProject.getProject(), server);
				ProjectManager pm = AccessPoint.getProjectManager(selectedProject.getName(), server, port);

				if (pm != null) {
					final AnnotationMainDialog mainDialog = new AnnotationMainDialog(getShell(), 1, pm);
					mainDialog.setSearchCriteria(se);
					mainDialog.setAnnotations(annotationsSet);

					SearchHistoryDialog.addCriteriaToHistory(se);
					// Opens the results dialog on the display's UI thread.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							mainDialog.open();
						}
					});
				} else {
					L.warn("cannot connect to database of server: {}", selectedProject);
				}
			}
		}
	}

	/**
	 * Check if the search criteria are alright for: <li>version: must be a
	 * number; <li>date: must not be before 1753-01-01
	 * 
	 * @param se
	 *            The search criteria
	 */
	private int validateSearch(SearchedExpression se) {
		// Returns the first failing code found in an AND group; break leaves only that group, so a
		// failure in a later group replaces an earlier code.
		int retCode = SEARCH_VALID;
		List items = se.getItems();
		for (Iterator it = items.iterator(); it.hasNext();) {
			List list = (List) it.next();
			for (Iterator lIt = list.iterator(); lIt.hasNext();) {
				SearchedItem si = (SearchedItem) lIt.next();
				String filter = si.getOperand();
				Object criteria = si.getCriteria();
				if (filter.equals(FilterConstants.VERSION)) {
					try {
						// Only the parse result matters; a non-numeric version string fails.
						Integer.valueOf((String) criteria);
					} catch (NumberFormatException e) {
						retCode = SEARCH_WRONG_VERSION;
						break;
					}
				} else if (filter.equals(FilterConstants.DATE) || filter.equals(FilterConstants.AFTER_DATE)
						|| filter.equals(FilterConstants.BEFORE_DATE)) {
					Date date = (Date) criteria;
					// 1753-01-01 00:00:00.000 in the default time zone; built once and kept in
					// acceptedDate.
					if (acceptedDate == null) {
						Calendar c = Calendar.getInstance();
						c.set(1753, Calendar.JANUARY, 1, 0, 0, 0);
						c.clear(Calendar.MILLISECOND);
						acceptedDate = c.getTime();
					}
					// A null date passes the check.
					if (date != null && date.before(acceptedDate)) {
						retCode = SEARCH_WRONG_DATE;
						break;
					}
				}
			}
		}
		return retCode;
	}

	@Override
	public boolean close() {
		// Disposes the resources created in createDialogArea and initCursors; the null checks make
		// a second close harmless.
		if (whiteColor != null) {
			whiteColor.dispose();
			whiteColor = null;
		}
		if (browseImg != null) {
			browseImg.dispose();
			browseImg = null;
		}
		if (cursorWait != null) {
			cursorWait.dispose();
			cursorWait = null;
		}
		if (cursorArrow != null) {
			cursorArrow.dispose();
			cursorArrow = null;
		}

		return super.close();
	}

	/**
	 * Create the last row which contains a '+' button on the first column
	 */
	private void createLastRow() {
		// Appends the '+' row; its button inserts a new filter row directly above itself.
		addFilterRow = new TableItem(table, SWT.NONE);
		plusEditor = new TableEditor(table);
		plusButton = new Button(table, SWT.PUSH);
		plusButton.setText(Messages.getString(FindAnnotationDialog.class, "strAdd"));
		plusButton.pack();

		plusButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The plus editor's current item is the '+' row, wherever earlier inserts or
				// removals have moved it.
				TableItem itm = plusEditor.getItem();
				int idx = table.indexOf(itm);
				if (idx != -1) {
					new TableItem(table, SWT.NONE, idx);
					fillFilterRow(idx);
					// The new item takes the '+' row's old index, pushing that row down one, so
					// the button is rebound to the item now at idx + 1.
					plusEditor.setEditor(plusButton, table.getItem(idx + 1), 0);
				}
				super.widgetSelected(e);
				updateTabOrder4Table();
			}

		});
		plusEditor.minimumWidth = plusButton.getSize().x;
		plusEditor.horizontalAlignment = SWT.CENTER;
		plusEditor.grabHorizontal = true;
		plusEditor.setEditor(plusButton, addFilterRow, 0);
		List edlist = new ArrayList();
		edlist.add(plusEditor);
		// The '+' row's list holds only the plus editor, so loops over rows end before it or find
		// no filter combo in it.
		tmodel.tItemToEditors.put(addFilterRow, edlist);
	}

	/**
	 * Make the browse button and disposes the previous one from the row, if
	 * necessary
	 * 
	 * @param browseEd
	 *            The browse button editor
	 * @param searchCritControl
	 *            The editor component of the search criteria column
	 * @param browseTI
	 *            The TableItem of the row where the browse button has to be put
	 * @param filterType
	 *            The index of the filter type
	 */
	private void makeBrowseButton(TableEditor browseEd, Control searchCritControl, TableItem browseTI,
			int filterType) {
		// make browse button
		Button browseButton = new Button(table, SWT.PUSH);
		// Builds a new browse button for a row, replacing any button already in that editor.
		browseButton.setToolTipText(Messages.getString(FindAnnotationDialog.class, "browse.button"));
		browseButton.setImage(browseImg);
		browseButton.pack();
		browseButton.addSelectionListener(new BrowseSelectionListener());
		// The entity type for the chosen filter index; BrowseSelectionListener passes it to the
		// browse dialog.
		browseButton.setData("IdxFilter", types4DBQuery[filterType]);

		browseEd.minimumWidth = browseButton.getSize().x;
		browseButton.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = Messages.getString(FindAnnotationDialog.class, "browse.button");
			}
		});

		// used for Browse selection listener. The text widget is modified when
		// selection is successful
		if (searchCritControl != null && searchCritControl instanceof Text) {
			Text searchCritText = (Text) searchCritControl;
			// Only a Text target is stored; the browse listener writes the chosen name and object
			// back into it.
			browseButton.setData("SearchTextWidget", searchCritText);
		}
		// avoid memory leaks
		if (browseEd.getEditor() != null) {
			((Button) browseEd.getEditor()).dispose();
		}
		// The previous button is disposed before the new one is bound.
		browseEd.setEditor(browseButton, browseTI, BROWSE_COLUMN);

		// Lets the browse listener find the row this button is on when it inserts context rows.
		tmodel.butToEditor.put(browseButton, browseEd);
	}

	/**
	 * Reacts to a filter type choice in any row, using the data stored on the combo by
	 * fillFilterRow.
	 */
	private class ComboFilterSelectionListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// the search criteria widget switches between a text and a date
			// picker; the browse button is shown only for filters that can be
			// looked up in the database
			CCombo filterComboSelected = (CCombo) e.widget;
			TableItem ti = (TableItem) filterComboSelected.getData("TableItem");
			TableEditor browseEditor = (TableEditor) filterComboSelected.getData("BrowseEditor");
			int idxSelectedInFilter = filterComboSelected.getSelectionIndex();
			TableEditor te = (TableEditor) filterComboSelected.getData("SearchCriteriaEditor");
			Control searchCritControl = te.getEditor();
			// Swaps controls only when the kind changes, so an existing Text or DatePicker and its
			// content are kept.
			if (isWithDatePicker(idxSelectedInFilter)) {
				if (searchCritControl != null && searchCritControl instanceof Text) {
					searchCritControl.dispose();
					DatePicker cdt = new DatePicker(table, SWT.DROP_DOWN);
					te.setEditor(cdt, ti, SEARCH_COLUMN);
				}
			} else {
				if (searchCritControl != null && searchCritControl instanceof DatePicker) {
					searchCritControl.dispose();
					Text text = new Text(table, SWT.NONE);
					te.setEditor(text, ti, SEARCH_COLUMN);
				}
			}

			// add the browse button if the selected filter has a database type
			Integer type4DBQuery = types4DBQuery[idxSelectedInFilter];
			// Types without an entity id get no browse button; any existing one is disposed and
			// dropped from butToEditor.
			if (type4DBQuery != null) {
				searchCritControl = te.getEditor();

				makeBrowseButton(browseEditor, searchCritControl, ti, idxSelectedInFilter);
				if (searchCritControl != null && searchCritControl instanceof Text) {
					final Text searchCritText = (Text) te.getEditor();
					// A Text created by the swap above has no modify listener yet; this one clears
					// the DBRESOURCE link on any edit.
					searchCritText.addModifyListener(new ModifyListener() {

						public void modifyText(ModifyEvent e) {
							searchCritText.setData(DBRESOURCE, null);
						}
					});
				}
			} else {
				if (browseEditor.getEditor() != null) {
					Button btnToRemove = (Button) browseEditor.getEditor();
					tmodel.butToEditor.remove(btnToRemove);
					btnToRemove.dispose();
				}
				browseEditor.setEditor(null, ti, BROWSE_COLUMN);
			}
			// Once any filter type is chosen, Search depends only on a project being selected.
			find.setEnabled(selectedProject != null);
			updateTabOrder4Table();
		}

		/**
		 * True for the date, before-date and after-date filters.
		 */
		private boolean isWithDatePicker(int idx) {
			boolean result = false;
			String dateFilter = (String) filterTypeConstants.get(idx);
			if (dateFilter.equals(FilterConstants.DATE) || dateFilter.equals(FilterConstants.AFTER_DATE)
					|| dateFilter.equals(FilterConstants.BEFORE_DATE)) {
				result = true;
			}
			return result;
		}
	}

	/**
	 * Opens the browse dialog for the row's entity type and writes the chosen object back into the
	 * row's search Text, adding context rows for resources.
	 */
	private class BrowseSelectionListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			String msg = "";
			// get database connection
			ProjectManager pm = null;
			// Browsing needs the project's database connection, so it needs a selected project.
			if (selectedProject == null) {
				msg = Messages.getString(FindAnnotationDialog.class, "server.notSelected");
			} else {
				IProject iPrj = selectedProject.getProject();
				String server = EclipseProjectsUtils.getProjectServer(iPrj);
				int port = EclipseProjectsUtils.getProjectServerPort(iPrj, server);
				pm = AccessPoint.getProjectManager(iPrj.getName(), server, port);
			}
			if (pm == null) {
				if (selectedProject == null) {
					L.warn("no server selected");
				} else {
					L.error("wrong database settings for server: {}", selectedProject);
				}
				if (selectedProject == null) {
					msg = Messages.getString(FindAnnotationDialog.class, "server.notSelected");
				} else {
					String[] param = { selectedProject.toString() };
					msg = Messages.getString(FindAnnotationDialog.class, "dbconnection.failed", param);
				}
				MessageDialog.openError(getShell(), Messages.getString(FindAnnotationDialog.class, "errTitle"), msg);
			} else {
				// The wait cursor stays until the browse dialog is done and the arrow cursor is
				// restored below.
				getShell().setCursor(cursorWait);

				// new select dialog
				final BrowseSearchCriteriaDialog dialog = new BrowseSearchCriteriaDialog(getShell(), pm);

				Button browseButton = (Button) e.widget;
				// The dialog needs the entity type to know what to list.
				dialog.setEntityType((Integer) (browseButton.getData("IdxFilter")));

				Text srcCritWidgetTxt = (Text) browseButton.getData("SearchTextWidget");
				if (srcCritWidgetTxt != null) {
					String str;
					// set the value from search text widget
					if (srcCritWidgetTxt.getText() != null && srcCritWidgetTxt.getText().trim().length() > 0) {
						// Only a non-blank Text passes its linked object on; a typed value with no
						// link passes null.
						dialog.setCriteria(srcCritWidgetTxt.getData(DBRESOURCE));
					}
					// Opens the dialog on the display's UI thread before its result is read below.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							dialog.open();
						}
					});

					// set the selected value if the dialog was not cancelled
					if (dialog.getReturnCode() != Window.CANCEL && dialog.close()) {
						// The chosen object's type decides how the Text is filled.
						Object obj = dialog.getCriteria();
						if (obj instanceof Resource) {
							Resource resource = (Resource) obj;
							str = Utils.removeExtension(resource.getName());
							if (str != null && str.trim().length() > 0) {
								// add context filter rows for the resource's
								// project
								Project prj = resource.getProject();
								// The button's editor gives its current row, even after earlier
								// shifts.
								TableItem itm = ((TableEditor) tmodel.butToEditor.get(browseButton)).getItem();
								int idx = table.indexOf(itm);
								if (ModelConstants.RESOURCE_SCREEN.equals((Integer) (browseButton.getData("IdxFilter")))) {
									// Screen names are split at the last hyphen into owning
									// program and screen, e.g. "PAY-S01" gives program "PAY" and
									// criteria "S01". A name with no hyphen has no owning program.
									int hyphenIdx = str.lastIndexOf("-");
									String prgName = str.substring(0, Math.max(hyphenIdx, 0));
									str = str.substring(hyphenIdx + 1);
									// look up the owning program or function
									// group
									Set resTypes = new HashSet();
									resTypes.add(ModelConstants.RESOURCE_FUNCTGROUP);
									resTypes.add(ModelConstants.RESOURCE_PROGRAM);
									// A name without a hyphen skips the lookup, so prg is null and
									// the full name is kept.
									Resource prg = hyphenIdx < 0 ? null : pm.getResource(prgName, prj, "", resTypes, false);
									if (prg != null) {
										Integer prgType = prg.getType().getId();
										int mainProgramType = filterTypeConstants.indexOf(FilterConstants.PROGRAM);
										if (prgType.equals(ModelConstants.RESOURCE_FUNCTGROUP)) {
											mainProgramType = filterTypeConstants.indexOf(FilterConstants.FUNCTION_GROUP);
										}

										// Two free rows are opened under the screen row: one for
										// the program or function group and one for its project.
										new TableItem(table, SWT.NONE);
										new TableItem(table, SWT.NONE);
										tmodel.shiftDownXrow(idx, 2);
										// Fills program then project as IN rows, so okPressed
										// chains screen, program and project as contexts.
										fillInContext4Screen(idx + 1, prgName, mainProgramType, prj);
									} else {
										// prg not found in db ... just ignore
										// this
										str = Utils.removeExtension(resource.getName());
										// Without the program no context rows are added and the
										// screen criterion keeps its full name.
										AnnotationsLogUtil.warn(
												Messages.getString(FindAnnotationDialog.class, "programNotfound.warn.message"),
												null);
									}
								} else {
									// One free row is opened under the resource row for its
									// project as an IN context.
									new TableItem(table, SWT.NONE);
									tmodel.shiftDownXrow(idx, 1);
									fillInCtxt4Resources(idx + 1, prj);
								}
								// Text is set before the data because setText fires the modify
								// listener that clears DBRESOURCE.
								srcCritWidgetTxt.setText(str);
								srcCritWidgetTxt.setData(DBRESOURCE, resource);
							}
						}
						if (obj instanceof User) {
							User user = (User) obj;
							str = user.getName();
							if (str != null && str.trim().length() > 0) {
								srcCritWidgetTxt.setText(str);
								srcCritWidgetTxt.setData(DBRESOURCE, user);
							}
						}
						if (obj instanceof Keyword) {
							Keyword keyword = (Keyword) obj;
							str = keyword.getName();
							if (str != null && str.trim().length() > 0) {
								srcCritWidgetTxt.setText(str);
								srcCritWidgetTxt.setData(DBRESOURCE, keyword);
							}
						}
						if (obj instanceof Project) {
							Project project = (Project) obj;
							str = project.getName();
							if (str != null && str.trim().length() > 0) {
								srcCritWidgetTxt.setText(str);
								srcCritWidgetTxt.setData(DBRESOURCE, project);
							}
						}
					}

					// A browse can add rows with selected filter types, so the Search state is
					// recomputed.
					changeFindButtonState();
				}
				getShell().setCursor(cursorArrow);
			}
			super.widgetSelected(e);
		}

		/**
		 * Fill the row at the given index with a project context filter for
		 * the selected resource
		 * 
		 * @param idx
		 *            The index of the context row
		 * @param project
		 *            The project
		 */
		private void fillInCtxt4Resources(int idx, Project project) {
			// The item at idx was freed by shiftDownXrow; fillFilterRow gives it fresh editors.
			TableItem prjTableItem = table.getItem(idx);
			fillFilterRow(idx);
			List edList = (List) tmodel.tItemToEditors.get(prjTableItem);
			Control searchCritControl = null;

			int projetcType = filterTypeConstants.indexOf(FilterConstants.PROJECT);
			for (Iterator edit = edList.iterator(); edit.hasNext();) {
				TableEditor ed = (TableEditor) edit.next();
				int col = ed.getColumn();
				if (col == OPERATOR_COLUMN) {
					CCombo operatorCombo = (CCombo) ed.getEditor();
					operatorCombo.setText(SearchedExpression.OPERATOR_IN);
				} else if (col == FILTERTYPE_COLUMN) {
					CCombo filterCombo = (CCombo) ed.getEditor();
					// A programmatic select fires no selection event, so the browse button is
					// built here rather than by ComboFilterSelectionListener.
					filterCombo.select(projetcType);
				} else if (col == SEARCH_COLUMN) {// search criteria
					Text searchText = (Text) ed.getEditor();
					searchText.setText(project.getName());
					searchText.setData(DBRESOURCE, project);
					searchCritControl = ed.getEditor();
				} else if (col == BROWSE_COLUMN) {// browse button
					// The search Text is read earlier in the same loop because the browse column
					// comes after it.
					makeBrowseButton(ed, searchCritControl, prjTableItem, projetcType);
				}
			}
		}

		/**
		 * Fills two freed rows: idx with the program or function group and idx + 1 with its
		 * project, both as IN contexts.
		 */
		private void fillInContext4Screen(int idx, String prgName, int mainProgramOrFG, Project prj) {
			TableItem prgTableItem = table.getItem(idx);
			fillFilterRow(idx);
			fillFilterRow(idx + 1);
			List edList = (List) tmodel.tItemToEditors.get(prgTableItem);
			Control searchCritControl = null;

			for (Iterator edit = edList.iterator(); edit.hasNext();) {
				TableEditor ed = (TableEditor) edit.next();
				int col = ed.getColumn();
				if (col == OPERATOR_COLUMN) {
					CCombo operatorCombo = (CCombo) ed.getEditor();
					operatorCombo.setText(SearchedExpression.OPERATOR_IN);
				} else if (col == FILTERTYPE_COLUMN) {
					CCombo filterCombo = (CCombo) ed.getEditor();
					filterCombo.select(mainProgramOrFG);
				} else if (col == SEARCH_COLUMN) {// search criteria
					Text searchText = (Text) ed.getEditor();
					// The program row has no DBRESOURCE, so okPressed adds no SID context for it;
					// only the project row below does.
					searchText.setText(prgName);
					searchCritControl = ed.getEditor();
				} else if (col == BROWSE_COLUMN) {// browse button
					makeBrowseButton(ed, searchCritControl, prgTableItem, mainProgramOrFG);
				}
			}

			// The project row gets the Project object so okPressed adds its SID context.
			TableItem prjTableItem = table.getItem(idx + 1);
			edList = (List) tmodel.tItemToEditors.get(prjTableItem);
			for (Iterator edit = edList.iterator(); edit.hasNext();) {
				TableEditor ed = (TableEditor) edit.next();
				int col = ed.getColumn();
				int projetcType = filterTypeConstants.indexOf(FilterConstants.PROJECT);
				if (col == OPERATOR_COLUMN) {
					CCombo operatorCombo = (CCombo) ed.getEditor();
					operatorCombo.setText(SearchedExpression.OPERATOR_IN);
				} else if (col == FILTERTYPE_COLUMN) {
					CCombo filterCombo = (CCombo) ed.getEditor();
					filterCombo.select(projetcType);
				} else if (col == SEARCH_COLUMN) {// search criteria
					Text searchText = (Text) ed.getEditor();
					searchText.setText(prj.getName());
					searchText.setData(DBRESOURCE, prj);
					searchCritControl = ed.getEditor();
				} else if (col == BROWSE_COLUMN) {// browse button
					makeBrowseButton(ed, searchCritControl, prjTableItem, projetcType);
				}
			}
		}
	}

	/**
	 * Initialize different cursors used in this dialog
	 */
	private void initCursors() {
		// Created once and reused; close() disposes them.
		Display display = Display.getDefault();
		if (cursorWait == null) {
			cursorWait = new Cursor(display, SWT.CURSOR_WAIT);
		}
		if (cursorArrow == null) {
			cursorArrow = new Cursor(display, SWT.CURSOR_ARROW);
		}
	}

	/**
	 * Fill the filter type constants
	 */
	private void fillFilterTypes() {
		// Builds both parallel lists: 8 fixed filters at indices 0 to 7, then the plugin's
		// annotation filters, then PROJECT last.
		filterTypeConstants.clear();
		Map<Integer, String> annotationsFilters = Activator.getDefault().getAnnotationsFilters();
		// 8 fixed entries plus one per plugin filter plus PROJECT. Example: 3 plugin filters take
		// indices 8 to 10, PROJECT is index 11 and the array length is 12.
		types4DBQuery = new Integer[annotationsFilters.size() + 9];

		filterTypeConstants.add(FilterConstants.USER);
		types4DBQuery[0] = DB_USER;
		filterTypeConstants.add(FilterConstants.KEYWORD);
		types4DBQuery[1] = DB_KEYWORD;
		filterTypeConstants.add(FilterConstants.VERSION);
		types4DBQuery[2] = null;
		filterTypeConstants.add(FilterConstants.DATE);
		types4DBQuery[3] = null;
		filterTypeConstants.add(FilterConstants.BEFORE_DATE);
		types4DBQuery[4] = null;
		filterTypeConstants.add(FilterConstants.AFTER_DATE);
		types4DBQuery[5] = null;
		filterTypeConstants.add(FilterConstants.TEXT);
		types4DBQuery[6] = null;
		filterTypeConstants.add(FilterConstants.HYPERLINK);
		types4DBQuery[7] = null;
		// Plugin filters follow the map's key order, and each index gets that key as its entity
		// type id.
		int i = 8;
		for (Iterator<Integer> iterator = annotationsFilters.keySet().iterator(); iterator.hasNext();) {
			Integer dbType = iterator.next();
			String type = annotationsFilters.get(dbType);
			filterTypeConstants.add(type);
			types4DBQuery[i] = dbType;
			i++;
		}
		// PROJECT always takes the last slot, which the array size leaves free.
		filterTypeConstants.add(FilterConstants.PROJECT);
		types4DBQuery[types4DBQuery.length - 1] = DB_PROJECT;
	}

	/**
	 * Runs on a project choice and when the history rebuild selects a project.
	 */
	private void dbChanged() {
		String selectedValue = dbCombo.getText();
		if ("".equals(selectedValue)) {
			selectedProject = null;
			find.setEnabled(false);
		} else {
			selectedProject = Utils.getOpenProjectByName(dbCombo.getText());
			changeFindButtonState();
		}
	}

	private void changeFindButtonState() {
		// enable the find button if a filter type is selected and a project
		// is chosen
		TableItem[] items = table.getItems();
		boolean enableSearch = false;
		// The last item is the '+' row, which has no filter combo, so it is not read.
		for (int i = 0; i < (items.length - 1); i++) {
			List edList = (List) tmodel.tItemToEditors.get(items[i]);
			for (Iterator eIt = edList.iterator(); eIt.hasNext();) {
				TableEditor te = (TableEditor) eIt.next();
				if (te.getColumn() == FILTERTYPE_COLUMN) {
					CCombo filterCombo = (CCombo) te.getEditor();
					if (filterCombo.getSelectionIndex() != -1) {
						enableSearch = true;

						break;
					}
				}
			}
			if (enableSearch) {

				break;
			}
		}
		// Both conditions are needed; a filter type without a project still leaves Search
		// disabled.
		boolean enabled = enableSearch && (selectedProject != null);
		if (!enabled) {
			L.trace("find disabled");
		}
		find.setEnabled(enabled);
	}

}
