/*
 * An event that carries a source object and a count, sent to ListChangeListener implementations.
 */
package com.ez.reports.ui.selectiondialog;

import java.util.EventObject;

public class ListChangeEvent extends EventObject
{
	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of Sample Vendor Ltd.\n" +
	"5737-B16\n" +
	"\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	public final int count;
	
	public ListChangeEvent(Object source, int count)
	{
		super(source);
		this.count = count;
	}
}
