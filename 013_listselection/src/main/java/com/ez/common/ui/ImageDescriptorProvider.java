package com.ez.common.ui;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Gives the image of a name, from the bundle of the one who supplies the provider.
 */
public interface ImageDescriptorProvider {

	ImageDescriptor getImageDescriptor(String image);
}
