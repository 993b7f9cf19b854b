package com.ez.workspace.analysis.graph.model;

import com.ez.internal.id.EZEntityID;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.workspace.analysis.graph.gui.ComponentBuilderInterface;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;

/**
 * What an analysis job shows in a tab of the graphs or reports view: the tab's text, tooltip and
 * icon, the legend beside the graph, and the content providers of the graph. Subclasses give
 * their own text, icon and legend; the adapter of a report (see {@link #isReport()}) also answers
 * what the view asks of a report, which a graph leaves unanswered.
 */
public class GraphInfoAdapter implements GraphInfo {

	/** The icon of the tab, made by the subclass; disposed with the adapter. */
	protected Image image;
	protected final EZEntityID id;
	private List contentProviders;

	public GraphInfoAdapter(EZEntityID id) {
		this.id = id;
	}

	/**
	 * @return the id of the results, whose analysis segment names the analysis
	 */
	public EZEntityID getID() {
		return id;
	}

	/**
	 * The view closes the job of a tab itself when the tab is closed, so no hook is kept.
	 */
	public void setCloseHook(Object hook) {
	}

	/**
	 * The filters of the graph's node types, kept by a subclass whose legend filters the graph.
	 */
	public void setGraphFilterInfo(GraphFilterInfo gfi) {
	}

	/**
	 * @return the content providers of the graph, null until one is set
	 */
	public List getContentProviders() {
		return contentProviders;
	}

	/**
	 * Makes the content provider the one content provider of the graph.
	 */
	public void setContentProvider(Object contentProvider) {
		contentProviders = new ArrayList();
		contentProviders.add(contentProvider);
	}

	/**
	 * The views find the canvas of the graph in the tab that the job built, so it is not kept.
	 */
	public void setCanvasComponent(Object canvas) {
	}

	/**
	 * @return the overview of the graph: none, the overview view makes its own of the canvas
	 */
	public Object getOverviewComponent() {
		return null;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * @return the text of the tab; empty, so that the view names the tab after the job
	 */
	public String getText() {
		return ""; //$NON-NLS-1$
	}

	public String getTooltip() {
		return getText();
	}

	/**
	 * @return the builder of the legend beside the graph, null when there is none
	 */
	public ComponentBuilderInterface getLegendControl() {
		return null;
	}

	public boolean hasLegend() {
		return false;
	}

	/**
	 * @return the listener of the workbench selection that the tab follows, null when there is none
	 */
	public ISelectionListener getSelectionListener() {
		return null;
	}

	/**
	 * The tab is closed: its icon is let go.
	 */
	public void dispose() {
		if (image != null) {
			image.dispose();
			image = null;
		}
	}

	/* What the view asks of the adapter of a report; a graph has none of it. */

	public Composite getControl() {
		return null;
	}

	public Component getCanvasComponent() {
		return null;
	}

	/**
	 * Takes over the widgets of the adapter shown before for the same element.
	 */
	public void updateInfoAdapter(GraphInfo copy) {
	}

	public void setParent(Composite parent) {
	}

	public void setCtrl(Composite ctrl) {
	}

	public void setDocument(JasperPrint print) {
	}

	public void setExportedFile(String file) {
	}

	public void setExportedFile(ExtraFileType type, String file) {
	}

	public void addExportedFile(ExtraFileType type, String file) {
	}

	public void addExportedFiles(ExtraFileType type, List<String> files) {
	}

	public void addExportedFiles(Map<ExtraFileType, List<String>> files) {
	}

	public void setCloseHandlers(List<Runnable> closeHandlers) {
	}

	public void close() {
	}

	public boolean wasClosed() {
		return false;
	}

	public boolean isReport() {
		return false;
	}
}
