package com.ez.workspace.analysis.graph.gui;

import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The legend of a graph: one row per node or edge type, its image (from the image descriptor
 * provider set last) and its label. The label of a node type that the filters know is a check box
 * that shows or hides the nodes of that type on the canvas beside the legend.
 */
public class LegendPanel extends Composite {

	private final List<Image> images = new ArrayList<Image>();
	private ImageDescriptorProvider provider;
	private GraphFilterInfo filters;

	public LegendPanel(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		addDisposeListener(e -> {
			for (Image image : images) {
				image.dispose();
			}
		});
	}

	public void setImageDescriptorProvider(ImageDescriptorProvider provider) {
		this.provider = provider;
	}

	public void setFilters(GraphFilterInfo gfi) {
		filters = gfi;
	}

	/**
	 * @param type the node type of the entry
	 */
	public void placeLegendEntry(Class<?> type, String imagePath, String label) {
		if (filters == null || !filters.types.contains(type)) {
			placeLegendEntry(imagePath, label);
			return;
		}
		placeIcon(imagePath);
		Button check = new Button(this, SWT.CHECK);
		check.setText(label == null ? "" : label); //$NON-NLS-1$
		check.setSelection(true);
		check.addListener(SWT.Selection, e -> {
			filters.setShown(type, check.getSelection());
			redrawCanvas();
		});
	}

	public void placeLegendEntry(String imagePath, String label) {
		placeIcon(imagePath);
		new Label(this, SWT.NONE).setText(label == null ? "" : label); //$NON-NLS-1$
	}

	private void placeIcon(String imagePath) {
		Label icon = new Label(this, SWT.NONE);
		ImageDescriptor descriptor = provider == null || imagePath == null ? null : provider.getImageDescriptor(imagePath);
		Image image = descriptor == null ? null : descriptor.createImage(false);
		if (image != null) {
			images.add(image);
			icon.setImage(image);
		}
	}

	/**
	 * Redraws the canvas of the graph: the one beside the legend, in the tab that the job built.
	 */
	private void redrawCanvas() {
		for (Composite parent = getParent(); parent != null; parent = parent.getParent()) {
			for (Control child : parent.getChildren()) {
				if (child.getData() instanceof TSSwingCanvas) {
					((TSSwingCanvas) child.getData()).redraw();
					return;
				}
			}
		}
	}
}
