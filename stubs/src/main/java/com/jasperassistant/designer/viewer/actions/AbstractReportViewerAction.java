/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * An action on a report viewer: enabled as {@link #calculateEnabled()} tells after each change of the
 * viewer, running {@link #runBusy()} under the busy cursor.
 */
public abstract class AbstractReportViewerAction extends Action {

	private final IReportViewer viewer;

	public AbstractReportViewerAction(IReportViewer viewer) {
		this(viewer, AS_PUSH_BUTTON);
	}

	protected AbstractReportViewerAction(IReportViewer viewer, int style) {
		super(null, style);
		this.viewer = viewer;
		viewer.addViewerListener(() -> setEnabled(calculateEnabled()));
		setEnabled(calculateEnabled());
	}

	public IReportViewer getReportViewer() {
		return viewer;
	}

	@Override
	public void run() {
		BusyIndicator.showWhile(null, this::runBusy);
	}

	protected abstract void runBusy();

	protected boolean calculateEnabled() {
		return viewer.getDocument() != null;
	}
}
