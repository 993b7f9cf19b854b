/*
 * Contributes the database status widget as a workbench window control: the workbench calls
 * createControl to build it and dispose to tear it down.
 */
package com.ez.analysis.db.error;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

/**
 * Puts the database status (DbErrorStatusWidget) in the status line trim, where the workbench
 * places control contributions.
 */
public class DbErrorStatusContribution extends WorkbenchWindowControlContribution
{
	/**
	 * One widget per contribution, created with the contribution and filled into the area that
	 * createControl builds.
	 */
	private final DbErrorStatusWidget widget = new DbErrorStatusWidget();

	@Override
	protected Control createControl(Composite parent)
	{
		// A FillLayout composite lets the widget's controls take the whole trim area the workbench
		// gives.
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new FillLayout());
		widget.fill(area, SWT.DEFAULT, SWT.BOTTOM);
		return area;
	}

	@Override
	public void dispose()
	{
		// Unregisters first, so the manager no longer holds the widget once its controls are
		// disposed.
		DbErrorManager.getInstance().unregister(widget);
		widget.dispose();
		super.dispose();
	}
}
