/*
 * Shows an overview component of the canvas in the selected graphs tab. It is rebuilt when the
 * selected canvas changes and refitted on each repaint of the same canvas.
 */
package com.ez.analysis.display.view;

import com.tomsawyer.interactive.swing.TSSwingCanvas;
import com.tomsawyer.interactive.swing.overview.TSEOverviewComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * A small picture of the whole graph in the selected tab of the graphs view.
 */
public class GraphOverview extends ViewPart {

	private Composite parent;
	private TSSwingCanvas shown;
	private TSEOverviewComponent overview;

	@Override
	public void createPartControl(Composite parent) {
		this.parent = new Composite(parent, SWT.NONE);
		this.parent.setLayout(new FillLayout());
		GraphsView.follow(this.parent, this::show);
	}

	private void show(TSSwingCanvas canvas) {
		// Same canvas repainted: refitting the view is enough, and the component is kept.
		if (canvas == shown && overview != null) {
			overview.getView().fitInCanvas();
			return;
		}
		// The old component's control is disposed before a new one is made, so the fill-layout
		// parent holds at most one child; layout() then sizes the new one.
		if (overview != null) {
			overview.getView().getControl().dispose();
			overview = null;
		}
		shown = canvas;
		if (canvas != null) {
			overview = new TSEOverviewComponent(parent, canvas);
			parent.layout();
		}
	}

	@Override
	public void setFocus() {
		parent.setFocus();
	}
}
