/*
 * Adds type-ahead selection to an SWT list. Keys typed quickly after one another build a prefix,
 * and the first item starting with it, ignoring case, is selected, searching onward from the
 * current selection and then wrapping. On key release the last match is selected again.
 */
package com.ez.reports.ui.selectiondialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.List;

public class FastKeySelectionOnList implements KeyListener {
	
	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of Sample Vendor Ltd.\n" +
	"5737-B16\n" +
	"\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	private List list = null;
	private long lastTimestamp = 0;
	// keys typed within this many milliseconds extend the current search prefix
	private static long DELTA = 400;
	/**
	 * Position of the last matching item; it stays -1 until a match is found.
	 */
	private int index = -1;
	
	private StringBuffer searchBuffer = new StringBuffer();
	
	public FastKeySelectionOnList(List list) {
		this.list = list;
	}
	
	public void keyPressed(KeyEvent e) {
		long currentTimestamp = System.currentTimeMillis();
		
		if (e.keyCode == SWT.CONTROL || e.keyCode == SWT.ALT || e.keyCode == SWT.SHIFT) {
			return;
		}
		
		// The timestamp changes only on reset, so the window counts from the first key of a run.
		// Keys 300 ms and then 600 ms after the first make "AB" and then a fresh "C".
		if (currentTimestamp - lastTimestamp > DELTA) {
			lastTimestamp = currentTimestamp;
			searchBuffer.delete(0, searchBuffer.length());
		}
		
		searchBuffer.append(e.character);
		selectInTree();
	}
	
	private void selectInTree() {
		String searchText = searchBuffer.toString().toUpperCase();
		int itemCount = list.getItemCount();
		boolean found = false;
		int start = 0;
		// A single letter starts after the current selection, so pressing the same letter again
		// moves to the next match.
		if (searchBuffer.length() == 1)
		{
			start = list.getSelectionIndex() + 1;
		}
		if (start == -1)
		{
			start = 0;
		}		
		for(int i=start; i < itemCount; i ++) 
		{			
			if (list.getItem(i).toUpperCase().startsWith(searchText)) 
			{
				list.deselectAll();
				list.select(i);
				index = i;
				found = true;
				break;
			}
		}
		
		// When the search did not start at the top, the items before the start are searched, so a
		// match earlier in the list is still found.
		if (!found && start != 0 )
		{
			for(int i = 0; i < start; i ++)
			{
				if (list.getItem(i).toUpperCase().startsWith(searchText))
				{
					list.deselectAll();
					list.select(i);
					index = i;
					break;
				}
			}
		}
	}

    public void keyReleased(KeyEvent e) 
    {
		// Keys that produce no character, such as the arrow keys, leave the selection alone.
		if (e.keyCode != SWT.CONTROL && e.keyCode != SWT.ALT && e.keyCode != SWT.SHIFT && e.character != 0) {
			list.deselectAll();
			list.select(index);
			list.setSelection(index);
		}		
	}
}
