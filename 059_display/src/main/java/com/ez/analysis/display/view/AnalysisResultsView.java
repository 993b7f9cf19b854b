package com.ez.analysis.display.view;

import com.ez.internal.graphmodel.CloseHook;
import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view that shows the results of analysis jobs, one tab each: the tab's composite is handed to
 * the job's buildComponents. Closing a tab lets the job dispose what it built.
 */
public abstract class AnalysisResultsView extends ViewPart {

	private static final Logger L = LoggerFactory.getLogger(AnalysisResultsView.class);

	/* the open views and the jobs that no open view took yet; used on the UI thread only */
	static final List<AnalysisResultsView> OPEN = new ArrayList<AnalysisResultsView>();
	private static final List<AbstractAnalysisJob> PENDING = new ArrayList<AbstractAnalysisJob>();
	/* run when a tab is selected, added or closed in any of the views; UI thread */
	static final List<Runnable> TAB_LISTENERS = new ArrayList<Runnable>();

	/**
	 * Hands the analysis jobs to the views: a report job when it starts running, since it gives its
	 * document to the adapter of its report before it ends, which the tab must have built by then;
	 * a graph job when it has finished well. A report job that does not end well loses its tab.
	 */
	public static final IJobChangeListener LISTENER = new JobChangeAdapter() {
		@Override
		public void running(IJobChangeEvent event) {
			if (isReport(event.getJob())) {
				deliver((AbstractAnalysisJob) event.getJob());
			}
		}

		@Override
		public void done(IJobChangeEvent event) {
			Job job = event.getJob();
			if (job instanceof GraphAnalysisJob && event.getResult().isOK()
					&& ((GraphAnalysisJob) job).getGraphInfo() != null) {
				deliver((AbstractAnalysisJob) job);
			} else if (isReport(job) && !event.getResult().isOK()) {
				Display.getDefault().asyncExec(() -> remove(job));
			}
		}
	};

	CTabFolder folder;

	static boolean isReport(Job job) {
		return job instanceof AbstractAnalysisJob
				&& ((AbstractAnalysisJob) job).getGraphInfo() instanceof GraphInfoAdapter
				&& ((GraphInfoAdapter) ((AbstractAnalysisJob) job).getGraphInfo()).isReport();
	}

	private static void deliver(AbstractAnalysisJob job) {
		Display.getDefault().asyncExec(() -> {
			for (AnalysisResultsView view : OPEN) {
				if (view.accepts(job)) {
					view.addTab(job);
					return;
				}
			}
			PENDING.add(job);
			if (isReport(job)) {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				try {
					if (window != null) {
						window.getActivePage().showView(ReportsView.ID, null, IWorkbenchPage.VIEW_CREATE);
					}
				} catch (PartInitException e) {
					L.error("reports view cannot be created", e); //$NON-NLS-1$
				}
			}
		});
	}

	private static void remove(Job job) {
		PENDING.remove(job);
		for (AnalysisResultsView view : OPEN) {
			for (CTabItem item : view.folder.getItems()) {
				if (item.getData() == job) {
					item.dispose();
				}
			}
		}
	}

	/** @return whether the results of the job are shown in this view */
	protected abstract boolean accepts(AbstractAnalysisJob job);

	@Override
	public void createPartControl(Composite parent) {
		folder = new CTabFolder(parent, SWT.BORDER | SWT.CLOSE);
		folder.addListener(SWT.Selection, e -> TAB_LISTENERS.forEach(Runnable::run));
		OPEN.add(this);
		for (AbstractAnalysisJob job : new ArrayList<AbstractAnalysisJob>(PENDING)) {
			if (accepts(job)) {
				PENDING.remove(job);
				addTab(job);
			}
		}
	}

	private void addTab(AbstractAnalysisJob job) {
		GraphInfoAdapter info = (GraphInfoAdapter) job.getGraphInfo();
		CTabItem item = new CTabItem(folder, SWT.CLOSE);
		String text = info.getText();
		item.setText(text == null || text.isEmpty() ? job.getName() : text);
		item.setToolTipText(info.getTooltip());
		item.setImage(info.getImage());
		item.setData(job);
		Composite composite = new Composite(folder, SWT.NONE);
		composite.setLayout(new FillLayout());
		job.buildComponents(composite);
		// the viewer of a report, that the job's document goes to; a graph has none
		info.getControl();
		composite.layout(true, true);
		item.setControl(composite);
		item.addDisposeListener(e -> {
			composite.dispose();
			Display.getDefault().asyncExec(() -> TAB_LISTENERS.forEach(Runnable::run));
			if (job instanceof CloseHook) {
				((CloseHook) job).closing();
			} else if (job instanceof GraphAnalysisJob) {
				((GraphAnalysisJob) job).closing();
			}
		});
		folder.setSelection(item);
		TAB_LISTENERS.forEach(Runnable::run);
	}

	@Override
	public void setFocus() {
		folder.setFocus();
	}

	@Override
	public void dispose() {
		OPEN.remove(this);
		super.dispose();
	}
}
