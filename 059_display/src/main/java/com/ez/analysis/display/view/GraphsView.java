package com.ez.analysis.display.view;

import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the graphs of the finished graph analysis jobs, one tab each.
 */
public class GraphsView extends AnalysisResultsView {

	public static final String ID = "com.ez.analysis.display.view.GraphsView"; //$NON-NLS-1$

	@Override
	protected boolean accepts(AbstractAnalysisJob job) {
		return job instanceof GraphAnalysisJob;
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
