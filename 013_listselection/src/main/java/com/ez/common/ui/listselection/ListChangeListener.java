package com.ez.common.ui.listselection;

import java.util.EventListener;

/**
 * Notified with a ListChangeEvent when the selection of a selection UI changes.
 */
public interface ListChangeListener extends EventListener
{
	public void listChangeEventHappend(ListChangeEvent ev);
}
