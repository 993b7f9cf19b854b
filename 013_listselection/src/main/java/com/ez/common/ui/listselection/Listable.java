package com.ez.common.ui.listselection;

import com.ez.common.model.BaseListable;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * An element of the selection lists, with its type: the code the type filter checks, and the text
 * and image the filter tool bar shows.
 */
public interface Listable extends BaseListable {

	Integer getTypeCode();

	String getTypeText();

	ImageDescriptor getTypeImageDescriptor();
}
