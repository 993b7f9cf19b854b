/*
 * Moves elements between two lists, the inherited available list shown in the tree and the
 * selected list shown in the table. Each move button runs move through runLong. runLong uses the
 * wizard worker when there is one and otherwise runs the move at once. A move changes both lists
 * in place, refreshes both viewers, re-enables the buttons and fires a list change that carries
 * the selected count. The constructor sets useFilters, worker and isMultiSelection before init,
 * because the superclass builds its widgets from them.
 */
package com.ez.common.ui.listselection;

import com.ez.common.ui.internal.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Two lists with the move buttons between them: the available tree (filter text and, with
 * useFilters, the type tool bar) and the table of the selected elements.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ListSelectionUI<T extends Listable> extends SingleSelectionUI<T>
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// This list object is the table's input, so a change to it shows after
	// selTableViewer.refresh().
	private final List<T> selected = new ArrayList<T>();

	private Group selectedGroup;

	private TableViewer selTableViewer;

	private Button addButton;
	private Button addAllButton;
	private Button remButton;
	private Button remAllButton;

	public ListSelectionUI(Composite parent, boolean useFilters)
	{
		this(parent, useFilters, null);
	}

	private ListSelectionUI(Composite parent, boolean useFilters, WizardLongOpeerationHandler worker)
	{
		this.useFilters = useFilters;
		this.worker = worker;
		// Overrides the false that the implicit SingleSelectionUI constructor set just before.
		this.isMultiSelection = true;
		init(parent);
	}

	// Left unset, useFilters is false and worker is null, so the updates run at once without a
	// progress bar.
	public static class Builder
	{
		private final Composite parent;
		private boolean useFilters = false;
		private WizardLongOpeerationHandler worker;

		public Builder(Composite parent)
		{
			this.parent = parent;
		}

		public Builder useFilters(boolean useFilters)
		{
			this.useFilters = useFilters;
			return this;
		}

		public Builder operationWorker(WizardLongOpeerationHandler worker)
		{
			this.worker = worker;
			return this;
		}

		/**
		 * Each call builds a new set of widgets in the same parent.
		 */
		public <T extends Listable> ListSelectionUI<T> createInstance()
		{
			return new ListSelectionUI<T>(parent, useFilters, worker);
		}
	}

	/**
	 * Available group (5 columns), buttons (1) and selected group (5).
	 */
	@Override
	protected void createMainComposite2Lists(Composite parent)
	{
		// The cast holds because the superclass gives panel a GridLayout(5, true); only the column
		// count changes, and the columns stay of equal width.
		super.createMainComposite2Lists(parent);
		((GridLayout) panel.getLayout()).numColumns = HORIZ_SPAN_ALL;
	}

	@Override
	protected void init(Composite parent)
	{
		// super.init creates the button column inside panel, so this group, created after it,
		// takes the next grid cell to its right.
		super.init(parent);
		selectedGroup = new Group(panel, SWT.NONE);
		selectedGroup.setText(Messages.getString(ListSelectionUI.class, "selected.label")); //$NON-NLS-1$
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		data.horizontalSpan = 5;
		selectedGroup.setLayoutData(data);
		GridLayout gl = new GridLayout();
		gl.marginTop = 10;
		selectedGroup.setLayout(gl);

		selTableViewer = new TableViewer(selectedGroup,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		selTableViewer.getTable().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		selTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		selTableViewer.setLabelProvider(new EZListLabelProvider());
		selTableViewer.setComparator(new EZListViewerSorter());
		// Input is the selected list itself, not a copy.
		selTableViewer.setInput(selected);
		selTableViewer.getTable().addKeyListener(new FastKeySelectionOnList(selTableViewer.getTable()));
		selTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				manageButtons();
			}
		});
		// All four buttons exist here, since createButtonsGroup ran inside super.init.
		manageButtons();
	}

	@Override
	protected void createButtonsGroup(Composite parent)
	{
		Composite buttonsGroup = new Composite(parent, SWT.NONE);
		buttonsGroup.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
		buttonsGroup.setLayout(new GridLayout());
		addButton = createButton(buttonsGroup, " > ", true, false); //$NON-NLS-1$
		addAllButton = createButton(buttonsGroup, " >> ", true, true); //$NON-NLS-1$
		remButton = createButton(buttonsGroup, " < ", false, false); //$NON-NLS-1$
		remAllButton = createButton(buttonsGroup, " << ", false, true); //$NON-NLS-1$
	}

	// add picks the direction of the move, and all picks the whole list instead of the viewer's
	// selection.
	private Button createButton(Composite parent, String text, final boolean add, final boolean all)
	{
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				move(add, all);
			}
		});
		return button;
	}

	/**
	 * "Add all" moves the available elements that the filters show; "remove all" moves every
	 * selected element back.
	 */
	private void move(final boolean add, final boolean all)
	{
		runLong(new Runnable()
		{
			public void run()
			{
				List<T> moved;
				if (add)
				{
					// Adding all takes only what the filters show: with 10 available and a type
					// filter keeping 4, four move.
					moved = all ? visibleAvailable() : selectionOf(avTreeViewer);
					// A HashSet makes each contains check cheap, and equal duplicates are all
					// removed.
					available.removeAll(new HashSet<T>(moved));
					selected.addAll(moved);
				}
				else
				{
					// The copy is needed: otherwise removeAll would empty moved before it reaches
					// available.
					moved = all ? new ArrayList<T>(selected) : selectionOf(selTableViewer);
					selected.removeAll(new HashSet<T>(moved));
					available.addAll(moved);
				}
				avTreeViewer.refresh();
				selTableViewer.refresh();
				manageButtons();
				// The last step of every move, so listeners see the new selected count.
				listChange();
			}
		});
	}

	private List<T> visibleAvailable()
	{
		Object[] elements = available.toArray();
		for (ViewerFilter filter : avTreeViewer.getFilters())
		{
			// Each filter the tree viewer holds narrows the previous result in turn, with the
			// input list as the parent.
			elements = filter.filter(avTreeViewer, available, elements);
		}
		List<T> ret = new ArrayList<T>();
		for (Object element : elements)
		{
			ret.add((T) element);
		}
		return ret;
	}

	private List<T> selectionOf(StructuredViewer viewer)
	{
		// Copied, so later changes to either list leave the moved elements intact.
		return new ArrayList<T>(((IStructuredSelection) viewer.getSelection()).toList());
	}

	/**
	 * The elements already selected are left out of the available ones.
	 */
	@Override
	public void setAvailable(List newDatabaseRecords)
	{
		// The caller's list is copied and never changed; null yields an empty list, which empties
		// the tree.
		List<T> records = new ArrayList<T>();
		if (newDatabaseRecords != null)
			records.addAll(newDatabaseRecords);
		// Example: with A selected, records {A, B} leave only B available.
		records.removeAll(new HashSet<T>(selected));
		// The superclass runs the update through runLong.
		super.setAvailable(records);
	}

	/**
	 * @return the selected elements in name order, a new list
	 */
	public List getSelObjectList()
	{
		// Sorting a copy leaves the selected list, which is the table input, untouched.
		List<T> ret = new ArrayList<T>(selected);
		Collections.sort(ret, new ListableComparator());
		return ret;
	}

	/**
	 * Empties both lists.
	 */
	@Override
	public void clearUILists()
	{
		// Runs directly, not through runLong.
		available.clear();
		selected.clear();
		avTreeViewer.refresh();
		selTableViewer.refresh();
		manageButtons();
		listChange();
	}

	public void setLeftGroupLabel(String text)
	{
		availableGroup.setText(text);
	}

	public void setRightGroupLabel(String text)
	{
		selectedGroup.setText(text);
	}

	@Override
	public void manageButtons()
	{
		addButton.setEnabled(!avTreeViewer.getSelection().isEmpty());
		// Checks the whole available list, not what the filters show.
		addAllButton.setEnabled(!available.isEmpty());
		remButton.setEnabled(!selTableViewer.getSelection().isEmpty());
		remAllButton.setEnabled(!selected.isEmpty());
	}

	@Override
	protected void listChange()
	{
		// Reports the selected count, not the tree selection: after moving 3 elements into an
		// empty list, listeners get 3.
		fireListChange(selected.size());
	}
}
