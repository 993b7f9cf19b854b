/*
 * Builds a project combo, a filter box and a tab folder, fills the combo from a background job,
 * and on each project choice replaces all tabs with seven NatTables, each backed by a paginated
 * handler that serves as its data provider. applyFilter restarts every handler with one shared
 * SQLFilter; the handlers' jobs call back through refreshers that redraw their table on the UI
 * thread. The combo and the tables both feed one selection provider registered with the site, and
 * handlers' context reports also set the contributor id that the tabbed Properties page created by
 * getAdapter asks for.
 */
package com.ez.analysis.mainframe.explore.views;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysis.mainframe.explore.data.impl.AbstractPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.NoDataHandler;
import com.ez.analysis.mainframe.explore.data.impl.SQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.handlers.JCLPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.MQPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.NaturalDAPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.NaturalIncludePaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.NaturalMapPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.Pl1IncludePaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.ProgramPaginatedHandler;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.common.ui.SelectionProvider;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProgramType;
import com.ez.mainframe.model.ProjectInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.coordinate.Range;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultGridLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.event.ISelectionEvent;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuAction;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The Mainframe Explorer: for the project of the bridge chosen in it, one tab per kind of resource
 * (programs, JCL jobs, includes, MQ queues, Natural maps), each a table over its paginated handler,
 * filtered by the text of the filter box. The chosen project, then the node of the row clicked in
 * a table, is the view's selection, so that the Properties view (a tabbed page) shows its sections:
 * the project's by its own contributor, a row's by the contributor that its handler names.
 */
public class MainframeExplorerView extends ViewPart implements ITabbedPropertySheetPageContributor {

	private ComboViewer projectViewer;

	private Text filterText;

	private CTabFolder tabs;

	/**
	 * Handlers of the current tabs, in tab order; closeTabs and dispose close each one.
	 */
	private final List<AbstractPaginatedHandler> handlers = new ArrayList<AbstractPaginatedHandler>();

	/**
	 * Single source of the view's selection: the chosen project, or what a handler reports for its
	 * selected rows.
	 */
	private final SelectionProvider selectionProvider = new SelectionProvider();

	/** The Properties view contributor of the selected row, as its handler names it. */
	private String contributorId = "ezselection.contributor"; //$NON-NLS-1$

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(2, false));
		new Label(parent, SWT.NONE).setText(Messages.getString(MainframeExplorerView.class, "project.label")); //$NON-NLS-1$
		projectViewer = new ComboViewer(parent, SWT.READ_ONLY);
		projectViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		projectViewer.setContentProvider(ArrayContentProvider.getInstance());
		projectViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((ProjectInfo) element).getName();
			}
		});
		// Choosing a project rebuilds all tabs and makes the project the selection shown in the
		// Properties view.
		projectViewer.addSelectionChangedListener(e -> {
			showProject((ProjectInfo) ((IStructuredSelection) e.getSelection()).getFirstElement());
			selectionProvider.setSelection(e.getSelection());
		});
		// back in the project box, the Properties view shows the project again
		projectViewer.getControl().addListener(SWT.FocusIn, e -> selectionProvider.setSelection(projectViewer.getSelection()));
		new Label(parent, SWT.NONE).setText(Messages.getString(MainframeExplorerView.class, "filter.label")); //$NON-NLS-1$
		filterText = new Text(parent, SWT.SEARCH | SWT.ICON_CANCEL);
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The filter is applied on DefaultSelection (Enter), not on each keystroke, since each
		// apply clears and recounts every table.
		filterText.addListener(SWT.DefaultSelection, e -> applyFilter());
		tabs = new CTabFolder(parent, SWT.BORDER);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		getSite().setSelectionProvider(selectionProvider);
		// Until a project is chosen, a single tab over NoDataHandler is shown; closeTabs removes
		// it at the first choice.
		addTab(Messages.getString(MainframeExplorerView.class, "projects.tab"), new NoDataHandler()); //$NON-NLS-1$
		// The job's result is posted back to projectViewer, so this runs after the combo is built.
		loadProjects();
	}

	/**
	 * Reads the projects of the bridge in a job, then lists them in the project box.
	 */
	private void loadProjects() {
		Job job = new Job(Messages.getString(MainframeExplorerView.class, "loadProjects.job")) { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				IProjectsService service = ServiceUtils.getService(IProjectsService.class);
				final List<ProjectInfo> read = service == null ? new ArrayList<ProjectInfo>() : service.getProjects();
				// Sorted in the job by ProjectInfo's natural order, before the UI thread sees the
				// list.
				Collections.sort(read);
				// The job runs off the UI thread, so the input is set through asyncExec, skipped
				// once the view is closed.
				Display.getDefault().asyncExec(() -> {
					if (!projectViewer.getControl().isDisposed()) {
						projectViewer.setInput(read);
					}
				});
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Shows the tables of the project chosen.
	 */
	private void showProject(ProjectInfo pi) {
		// Closing first makes the old handlers drop their refreshers and ignore pending job
		// results, then disposes the old tables.
		closeTabs();
		addTab(Messages.getString(MainframeExplorerView.class, "programs.tab"), //$NON-NLS-1$
				new ProgramPaginatedHandler(pi, Messages.getString(MainframeExplorerView.class, "programs.name"), //$NON-NLS-1$
						ProgramType.COBOL.getProgramTypeId(), ProgramType.PL1.getProgramTypeId(),
						ProgramType.NATURAL.getProgramTypeId()));
		addTab(Messages.getString(MainframeExplorerView.class, "jcl.tab"), new JCLPaginatedHandler(pi)); //$NON-NLS-1$
		addTab(Messages.getString(MainframeExplorerView.class, "pl1Includes.tab"), new Pl1IncludePaginatedHandler(pi)); //$NON-NLS-1$
		addTab(Messages.getString(MainframeExplorerView.class, "naturalIncludes.tab"), new NaturalIncludePaginatedHandler(pi)); //$NON-NLS-1$
		addTab(Messages.getString(MainframeExplorerView.class, "naturalDataAreas.tab"), new NaturalDAPaginatedHandler(pi)); //$NON-NLS-1$
		addTab(Messages.getString(MainframeExplorerView.class, "mq.tab"), new MQPaginatedHandler(pi)); //$NON-NLS-1$
		addTab(Messages.getString(MainframeExplorerView.class, "naturalMaps.tab"), new NaturalMapPaginatedHandler(pi)); //$NON-NLS-1$
		// handlers.get(0) is the programs handler, as closeTabs emptied the list; its tooltip,
		// possibly null, serves all tabs.
		filterText.setToolTipText(handlers.get(0).getFilterTooltipText());
		// Starts counting in every new tab with the current filter text.
		applyFilter();
	}

	/**
	 * Counts and reads every table anew with the text of the filter box.
	 */
	private void applyFilter() {
		SQLFilter filter = new SQLFilter(true);
		filter.setUIText(filterText.getText());
		for (CTabItem item : tabs.getItems()) {
			final AbstractPaginatedHandler handler = (AbstractPaginatedHandler) item.getData();
			final NatTable table = (NatTable) item.getControl();
			// clear comes before start: it bumps the handler's generation, so jobs still running
			// for the old filter leave the new rows alone.
			handler.clear();
			handler.setFilter(filter);
			// Handler jobs call refresh from worker threads, so the redraw is posted to the UI
			// thread and skipped for a disposed table.
			handler.start(() -> Display.getDefault().asyncExec(() -> {
				if (!table.isDisposed()) {
					table.refresh();
				}
			}));
			// Redraws right away; until the count job reports, getRowCount is the 0 left by clear.
			table.refresh();
		}
	}

	/**
	 * Adds a tab with a table over the handler: double-click, context menu and selection go to the
	 * handler; the inputs of the selected rows that it reports show in the status line, and the
	 * row's node that it hands goes to the Properties view.
	 */
	private void addTab(String title, final AbstractPaginatedHandler handler) {
		// The handler is the body's data provider; the header has one label, the tab title.
		DefaultGridLayer grid = new DefaultGridLayer(handler, new DefaultColumnHeaderDataProvider(new String[] { title }));
		((DataLayer) grid.getBodyDataLayer()).setColumnPercentageSizing(true);
		final SelectionLayer selectionLayer = grid.getBodyLayer().getSelectionLayer();
		// false turns off automatic configuration, so the style and bindings below are added first
		// and configure() is called after them.
		final NatTable table = new NatTable(tabs, grid, false);
		table.addConfiguration(new DefaultNatTableStyleConfiguration());
		// A handler may return null, and then the right-click menu is not bound.
		final IMenuItemProvider menuItems = handler.contributeContextMenu();
		table.addConfiguration(new AbstractUiBindingConfiguration() {
			@Override
			public void configureUiBindings(UiBindingRegistry registry) {
				registry.registerDoubleClickBinding(MouseEventMatcher.bodyLeftClick(SWT.NONE), (natTable, event) -> {
					NatEventData data = NatEventData.createInstanceFromEvent(event);
					// Converts the clicked position to a row index; a row whose page is not read
					// yet has no row object and is ignored.
					int row = natTable.getRowIndexByPosition(data.getRowPosition());
					String[] rowObject = handler.getRowObject(row);
					if (rowObject != null) {
						handler.handleDoubleClick(natTable, data, row, rowObject);
					}
				});
				if (menuItems != null) {
					registry.registerMouseDownBinding(new MouseEventMatcher(SWT.NONE, GridRegion.BODY, MouseEventMatcher.RIGHT_BUTTON),
							new PopupMenuAction(new PopupMenuBuilder(table).withMenuItemProvider(menuItems).build()));
				}
			}
		});
		table.configure();
		// Handler context reports: the names of the inputs under ANALYSIS_TYPE_INPUTS are joined
		// into the status line, e.g. inputs A and B give "A, B"; a missing or non-list value
		// clears it.
		handler.setContextReporter(data -> {
			StringBuilder names = new StringBuilder();
			Object inputs = data.get("ANALYSIS_TYPE_INPUTS"); //$NON-NLS-1$
			for (Object input : inputs instanceof List ? (List<?>) inputs : Collections.emptyList()) {
				names.append(names.length() > 0 ? ", " : "").append(((EZObjectType) input).getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			getViewSite().getActionBars().getStatusLineManager().setMessage(names.toString());
			// A String contributor id changes which Properties view contributor getContributorId
			// names; any other value keeps the previous one.
			Object contributor = data.get("unique identifier of the property sheet page contributor"); //$NON-NLS-1$
			if (contributor instanceof String) {
				contributorId = (String) contributor;
			}
			// The reported selection, null when the key is absent, goes to the shared selection
			// provider.
			selectionProvider.setSelection((ISelection) data.get("selection")); //$NON-NLS-1$
		});
		// On every selection change, the selected row positions are gathered and passed to the
		// handler as row indexes.
		selectionLayer.addLayerListener(event -> {
			if (event instanceof ISelectionEvent) {
				List<String[]> rows = new ArrayList<String[]>();
				for (Range range : selectionLayer.getSelectedRowPositions()) {
					// Range end is exclusive: a range of 3 to 6 gives rows 3, 4 and 5.
					for (int row = range.start; row < range.end; row++) {
						// Rows whose page is not read yet are left out of the selection.
						if (handler.getRowObject(row) != null) {
							rows.add(handler.getRowObject(row));
						}
					}
				}
				handler.handleSelection(new StructuredSelection(rows));
			}
		});
		CTabItem item = new CTabItem(tabs, SWT.NONE);
		item.setText(title);
		item.setControl(table);
		item.setData(handler);
		handlers.add(handler);
		// Only the first tab added after the folder empties is selected, e.g. the programs tab
		// after closeTabs.
		if (tabs.getSelectionIndex() < 0) {
			tabs.setSelection(item);
		}
	}

	/**
	 * Closes handlers so their jobs no longer refresh, then disposes each table before its tab
	 * item.
	 */
	private void closeTabs() {
		for (AbstractPaginatedHandler handler : handlers) {
			handler.close();
		}
		handlers.clear();
		for (CTabItem item : tabs.getItems()) {
			item.getControl().dispose();
			item.dispose();
		}
	}

	@Override
	public String getContributorId() {
		return contributorId;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySheetPage.class) {
			// A new tabbed page is made on each request, with this view as its contributor.
			return adapter.cast(new TabbedPropertySheetPage(this));
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void setFocus() {
		tabs.setFocus();
	}

	@Override
	public void dispose() {
		// Closing the handlers drops their refreshers, so jobs finishing after disposal redraw
		// nothing.
		for (AbstractPaginatedHandler handler : handlers) {
			handler.close();
		}
		super.dispose();
	}
}
