package com.ez.analysis.display.view;

import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Shows the graphs of the finished graph analysis jobs, one tab each, with the actions of the
 * graph in the selected tab in the view's menu and toolbar and in the menu of its canvas. The
 * Properties view shows what is selected in a graph on the tabbed page of the selections.
 */
public class GraphsView extends AnalysisResultsView implements ITabbedPropertySheetPageContributor {

	public static final String ID = "com.ez.analysis.display.view.GraphsView"; //$NON-NLS-1$

	private final Runnable showActions = this::showActions;

	/* the job whose actions the view's toolbar and menu hold */
	private GraphAnalysisJob shown;

	@Override
	protected boolean accepts(AbstractAnalysisJob job) {
		return job instanceof GraphAnalysisJob;
	}

	@Override
	public void createPartControl(Composite parent) {
		TAB_LISTENERS.add(showActions);
		super.createPartControl(parent);
	}

	/**
	 * Shows the actions of the graph in the selected tab; the job makes them the first time, its
	 * canvas built.
	 */
	private void showActions() {
		CTabItem item = folder.isDisposed() ? null : folder.getSelection();
		TSSwingCanvas canvas = item == null || item.getControl() == null ? null : find(item.getControl());
		GraphAnalysisJob job = canvas == null ? null : (GraphAnalysisJob) item.getData();
		if (job != null && canvas.getControl().getMenu() == null) {
			job.makeGraphActions();
			MenuManager menu = new MenuManager();
			menu.setRemoveAllWhenShown(true);
			menu.addMenuListener(m -> fill(m, job.getMenuItems()));
			Control control = canvas.getControl();
			control.setMenu(menu.createContextMenu(control));
			// over a node or an edge the menu is the mouse tool's
			control.addListener(SWT.MenuDetect, e -> {
				Point p = control.toControl(e.x, e.y);
				e.doit = canvas.getHitObject(p.x, p.y) == null;
			});
		}
		// kept while the job stays: the workbench takes the old items off the toolbar by their action,
		// and with them new items of the same actions
		if (job == shown) {
			return;
		}
		shown = job;
		IActionBars bars = getViewSite().getActionBars();
		fill(bars.getToolBarManager(), job == null ? null : job.getToolBarItems());
		fill(bars.getMenuManager(), job == null ? null : job.getMenuItems());
		bars.updateActionBars();
	}

	private static void fill(IContributionManager manager, List<?> items) {
		manager.removeAll();
		if (items != null) {
			for (Object item : items) {
				manager.add((IContributionItem) item);
			}
		}
	}

	@Override
	public String getContributorId() {
		return "ezselection.contributor"; //$NON-NLS-1$
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySheetPage.class) {
			return adapter.cast(new TabbedPropertySheetPage(this));
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		TAB_LISTENERS.remove(showActions);
		super.dispose();
	}

	/**
	 * Hands show the canvas of the graph in the selected tab (null when there is none) now, when
	 * the tab changes and when that canvas is painted again, till the control is disposed.
	 */
	static void follow(Control control, Consumer<TSSwingCanvas> show) {
		Control[] followed = { null };
		Listener painted = e -> show.accept((TSSwingCanvas) e.widget.getData());
		Runnable tabChanged = () -> {
			if (followed[0] != null && !followed[0].isDisposed()) {
				followed[0].removeListener(SWT.Paint, painted);
			}
			TSSwingCanvas canvas = selectedCanvas();
			followed[0] = canvas == null ? null : canvas.getControl();
			if (canvas != null) {
				canvas.getControl().addListener(SWT.Paint, painted);
			}
			show.accept(canvas);
		};
		TAB_LISTENERS.add(tabChanged);
		control.addDisposeListener(e -> {
			TAB_LISTENERS.remove(tabChanged);
			if (followed[0] != null && !followed[0].isDisposed()) {
				followed[0].removeListener(SWT.Paint, painted);
			}
		});
		tabChanged.run();
	}

	private static TSSwingCanvas selectedCanvas() {
		for (AnalysisResultsView view : OPEN) {
			if (view instanceof GraphsView && !view.folder.isDisposed()) {
				CTabItem item = view.folder.getSelection();
				return item == null || item.getControl() == null || item.getControl().isDisposed() ? null : find(item.getControl());
			}
		}
		return null;
	}

	private static TSSwingCanvas find(Control control) {
		if (control.getData() instanceof TSSwingCanvas) {
			return (TSSwingCanvas) control.getData();
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				TSSwingCanvas canvas = find(child);
				if (canvas != null) {
					return canvas;
				}
			}
		}
		return null;
	}
}
