package com.ez.workspace.analysis.graph.model;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.graph.gui.ComponentBuilderInterface;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISelectionListener;

/** OVERLAY (provisional). */
public class GraphInfoAdapter implements GraphInfo {
	protected Image image;
	private final EZEntityID id;
	private List contentProviders;
	private Object overview;
	public GraphInfoAdapter(EZEntityID id) { this.id = id; }
	public EZEntityID getID() { return id; }
	public void setCloseHook(Object hook) { }
	public void setGraphFilterInfo(GraphFilterInfo gfi) { }
	public List getContentProviders() { return contentProviders; }
	public void setContentProvider(Object cp) { contentProviders = new java.util.ArrayList(); contentProviders.add(cp); }
	public void setCanvasComponent(Object canvas) { }
	public Object getOverviewComponent() { return overview; }
	public Image getImage() { return image; }
	public String getText() { return ""; }
	public String getTooltip() { return getText(); }
	public ComponentBuilderInterface getLegendControl() { return null; }
	public boolean hasLegend() { return false; }
	public ISelectionListener getSelectionListener() { return null; }
	public void dispose() { }
}
