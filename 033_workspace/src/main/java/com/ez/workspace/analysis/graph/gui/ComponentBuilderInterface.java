package com.ez.workspace.analysis.graph.gui;

import org.eclipse.swt.widgets.Composite;

/** Builds a part of a graph's window, e.g. its legend, and tells the share of the width left to the graph. */
public interface ComponentBuilderInterface {
	Composite buildComponent(Composite parent);
	int getPercent();
}
