package com.ez.workspace.analysis.graph.gui;

import org.eclipse.swt.widgets.Composite;

/** OVERLAY (provisional). */
public interface ComponentBuilderInterface {
	Composite buildComponent(Composite parent);
	int getPercent();
}
