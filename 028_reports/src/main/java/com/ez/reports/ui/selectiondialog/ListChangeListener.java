/*
 * Callback for receiving ListChangeEvent notifications.
 */
package com.ez.reports.ui.selectiondialog;

import java.util.EventListener;

public interface ListChangeListener extends EventListener 
{
	public void listChangeEventHappend(ListChangeEvent ev); 
}
