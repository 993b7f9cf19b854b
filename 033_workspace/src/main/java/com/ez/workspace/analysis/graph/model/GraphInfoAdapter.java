package com.ez.workspace.analysis.graph.model;

import com.ez.internal.id.EZEntityID;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.workspace.analysis.graph.gui.ComponentBuilderInterface;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;

/** OVERLAY (provisional). */
public class GraphInfoAdapter implements GraphInfo {
	protected Image image;
	protected final EZEntityID id;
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

	/* What a view asks of the adapter of a report; a graph has none of it. */
	public Composite getControl() { return null; }
	public Component getCanvasComponent() { return null; }
	/** Takes over the widgets of the adapter shown before for the same element. */
	public void updateInfoAdapter(GraphInfo copy) { }
	public void setParent(Composite parent) { }
	public void setCtrl(Composite ctrl) { }
	public void setDocument(JasperPrint print) { }
	public void setExportedFile(String file) { }
	public void setExportedFile(ExtraFileType type, String file) { }
	public void addExportedFile(ExtraFileType type, String file) { }
	public void addExportedFiles(ExtraFileType type, List<String> files) { }
	public void addExportedFiles(Map<ExtraFileType, List<String>> files) { }
	public void setCloseHandlers(List<Runnable> closeHandlers) { }
	public void close() { }
	public boolean wasClosed() { return false; }
	public boolean isReport() { return false; }
}
