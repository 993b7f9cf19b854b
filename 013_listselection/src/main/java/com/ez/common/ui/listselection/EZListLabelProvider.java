/*
 * Label provider that shows each element's listable name as its text and gives it no image.
 */
package com.ez.common.ui.listselection;

import com.ez.common.model.BaseListable;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class EZListLabelProvider extends LabelProvider 
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public Image getImage(Object element) 
	{
		return null;
		
	}
	
	public String getText(Object element) 
	{
		// Every element must be a BaseListable, or the cast throws ClassCastException.
		return ((BaseListable)element).getListableName();
	}

}
