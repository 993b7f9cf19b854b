package com.ez.analysisbrowser.views;

import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.common.ui.SelectionProvider;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view that shows the steps of analyses one under the other, scrolling: each launched analysis
 * runs its action in a job, then its result viewer is added as a new item.
 */
public abstract class AbstractScrollableItemsView extends ViewPart implements ITabbedPropertySheetPageContributor {

	private static final Logger L = LoggerFactory.getLogger(AbstractScrollableItemsView.class);

	private static final int ITEM_HEIGHT = 500;

	private ScrolledComposite scrolled;

	private Composite items;

	private BrowserManager manager;

	private final SelectionProvider selectionProvider = new SelectionProvider();

	@Override
	public void createPartControl(Composite parent) {
		manager = new BrowserManager(this);
		scrolled = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		items = new Composite(scrolled, SWT.NONE);
		items.setLayout(new GridLayout(1, false));
		scrolled.setContent(items);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		getSite().setSelectionProvider(selectionProvider);
	}

	/**
	 * Runs an analysis of the type on the context: the action of the analysis's descriptor runs in
	 * a job, then the result viewer of the descriptor is shown.
	 */
	public void launch(EZAnalysisType analysisType, IActionContext context) {
		EZAnalysis analysis = analysisType.getImplementorInstance();
		Object adapted = analysis == null ? null
				: Platform.getAdapterManager().loadAdapter(analysis, IActionDescriptor.class.getName());
		if (!(adapted instanceof DescriptorAdapter)) {
			L.warn("no descriptor for analysis type {}", analysisType.getId()); //$NON-NLS-1$
			return;
		}
		final DescriptorAdapter descriptor = (DescriptorAdapter) adapted;
		final IAction action = descriptor.getAction();
		action.setInputContext(context);
		Job job = new Job(String.valueOf(descriptor.getName())) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				action.execute(monitor);
				Display.getDefault().asyncExec(() -> addItem(descriptor, action));
				return Status.OK_STATUS;
			}
		};
		job.setUser(true);
		job.schedule();
	}

	/**
	 * Adds the result viewer of an executed step below the others.
	 */
	void addItem(DescriptorAdapter descriptor, IAction action) {
		IResultViewer viewer = descriptor.getResultViewer();
		if (items.isDisposed() || viewer == null) {
			return;
		}
		Group item = new Group(items, SWT.NONE);
		item.setText(String.valueOf(descriptor.getName()));
		item.setLayout(new FillLayout());
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.heightHint = ITEM_HEIGHT;
		item.setLayoutData(data);
		viewer.create(item, action, manager);
		scrolled.setMinSize(items.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		items.layout(true, true);
		scrolled.setOrigin(0, item.getLocation().y);
	}

	void setSelection(ISelection sel) {
		selectionProvider.setSelection(sel);
	}

	/**
	 * The tabbed properties contributor that the current context names, by default the one of the
	 * selected analysis elements.
	 */
	@Override
	public String getContributorId() {
		IActionContext context = manager == null ? null : manager.getCurrentContext();
		Object id = context == null || context.getData() == null ? null
				: context.getData().get("unique identifier of the property sheet page contributor"); //$NON-NLS-1$
		return id instanceof String ? (String) id : "ezselection.contributor"; //$NON-NLS-1$
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySheetPage.class) {
			return adapter.cast(new TabbedPropertySheetPage(this));
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void setFocus() {
		scrolled.setFocus();
	}

	@Override
	public void dispose() {
		if (manager != null) {
			manager.dispose();
		}
		super.dispose();
	}
}
