package com.ez.workspace.analysis.graph.gui;

import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/** OVERLAY (provisional). */
public class LegendPanel extends Composite {
	public final List<Object[]> entries = new ArrayList<Object[]>();
	private ImageDescriptorProvider provider;
	public LegendPanel(Composite parent, int style) {
		super(parent, style);
	}
	public void setImageDescriptorProvider(ImageDescriptorProvider provider) {
		this.provider = provider;
	}
	public ImageDescriptorProvider getImageDescriptorProvider() {
		return provider;
	}
	public void setFilters(GraphFilterInfo gfi) {
	}
	public void placeLegendEntry(Class<?> type, String imagePath, String label) {
		entries.add(new Object[] { type, imagePath, label });
	}
	public void placeLegendEntry(String imagePath, String label) {
		entries.add(new Object[] { null, imagePath, label });
	}
}
