package com.ez.workspace.analysis.graph.gui;

import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The legend of a graph: one row per node or edge type, its image (from the image descriptor
 * provider set last) and its label.
 */
public class LegendPanel extends Composite {

	private final List<Image> images = new ArrayList<Image>();
	private ImageDescriptorProvider provider;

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
	}

	/**
	 * @param type the node type of the entry
	 */
	public void placeLegendEntry(Class<?> type, String imagePath, String label) {
		placeLegendEntry(imagePath, label);
	}

	public void placeLegendEntry(String imagePath, String label) {
		Label icon = new Label(this, SWT.NONE);
		ImageDescriptor descriptor = provider == null || imagePath == null ? null : provider.getImageDescriptor(imagePath);
		Image image = descriptor == null ? null : descriptor.createImage(false);
		if (image != null) {
			images.add(image);
			icon.setImage(image);
		}
		new Label(this, SWT.NONE).setText(label == null ? "" : label); //$NON-NLS-1$
	}
}
