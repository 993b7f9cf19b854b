/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A drop-down tool item listing the export actions; pressing it runs the default one.
 */
public class ExportMenuAction extends AbstractReportViewerAction implements IMenuCreator {

	private final MenuManager menuManager = new MenuManager();
	private IAction defaultAction;

	public ExportMenuAction(IReportViewer viewer) {
		super(viewer, AS_DROP_DOWN_MENU);
		setText("Export");
		setMenuCreator(this);
	}

	public MenuManager getMenuManager() {
		return menuManager;
	}

	public void setDefaultAction(IAction action) {
		this.defaultAction = action;
		setImageDescriptor(action.getImageDescriptor());
		setToolTipText(action.getToolTipText());
	}

	@Override
	protected void runBusy() {
		if (defaultAction != null) {
			defaultAction.run();
		}
	}

	@Override
	public Menu getMenu(Control parent) {
		return menuManager.createContextMenu(parent);
	}

	@Override
	public Menu getMenu(Menu parent) {
		return null;
	}

	@Override
	public void dispose() {
		menuManager.dispose();
	}
}
