/*
 * Value holder that pairs an ItemType with its display text and an image descriptor; the
 * deprecated constructor wraps a single Integer code in an ItemType.
 */
package com.ez.common.ui.listselection;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Associates an item type with its text and image descriptor.
 */
public class ImageObj4Wizard  
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private ItemType type;
	private String textType;
	private ImageDescriptor image_desc;

	public ItemType getTypeCode() { return type; }
	public String getTypeText() { return textType; }
	public ImageDescriptor getTypeImageDescriptor() { return image_desc; }
	
	@Deprecated
	public ImageObj4Wizard(Integer type, String textType, ImageDescriptor image_desc) {
		this.type = new ItemType(type);
		this.textType = textType;
		this.image_desc = image_desc;
	}
	
	public ImageObj4Wizard(ItemType type, String textType, ImageDescriptor image_desc) {
		this.type = type;
		this.textType = textType;
		this.image_desc = image_desc;
	}
}
