/*
 * Key listener for an SWT Table that jumps to the next row whose text starts with the typed letter
 * or digit, wrapping around to the top. It scrolls the table only when the chosen row lies outside
 * the visible area.
 */
package com.ez.common.ui.listselection;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FastKeySelectionOnList extends KeyAdapter {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final Logger L = LoggerFactory.getLogger(FastKeySelectionOnList.class);
	private Table table = null;

	public FastKeySelectionOnList(Table table) {
		this.table = table;
	}

	/**
	 * The keyCode and stateMask are combined, so both holding a modifier and pressing the modifier
	 * key itself are ignored. After that, only a single ASCII letter or digit triggers a search.
	 */
	public synchronized void keyPressed(KeyEvent e) {
		
		//assure non pressed CTRL-SHIFT-ALT combination
		if (((e.keyCode  |  e.stateMask) & SWT.CTRL) != 0) {
            return;
        }

        if (((e.keyCode  |  e.stateMask) & SWT.ALT) != 0) {
            return;
        }

        if (((e.keyCode  |  e.stateMask) & SWT.SHIFT) != 0) {
            return;
        }
		
        char character = e.character;
		//getting the strings starting with the typed char, and selecting if the case
       
        
        //check if the pressed character is alfabetic or a number
        if (Pattern.matches("[0-9a-zA-Z]", String.valueOf(character)))
        {
        	//speed searching
        	
            this.selectInTree(character);
		}
		
	}	
	
	/**
	 * The search starts after the current row, or from row 0 when no row or several rows are
	 * selected. Example: with rows Alpha, Beta, Bravo, Carl and Bravo selected, typing "b" checks
	 * Carl, then wraps, checks Alpha and selects Beta. The selected row itself is never rechecked,
	 * so if it is the only match the selection stays as it is.
	 */
	private void selectInTree(char character)
		{
			int itemCount;
			
			//string to search for at the start of the items
			String searchText = String.valueOf(character).toUpperCase();
			L.debug("search text starting with {} in table", searchText);
			itemCount = table.getItemCount();
			int currentSelection;
			if (table.getSelectionCount() > 1) {
				currentSelection = -1;
			} else {
				currentSelection = table.getSelectionIndex();
			}
			if (currentSelection < 0)
				currentSelection = -1;
			int index = -1;
			for (int i = currentSelection + 1; i < itemCount; i++) {
				if (table.getItem(i).getText().toUpperCase().startsWith(searchText)) {
					L.debug("selecting {}: {}", table.getItem(i), i);
					index = i;
					break;
				}
			}
			if (index < 0) {
				for (int i = 0; i < currentSelection; i++) {
					if (table.getItem(i).getText().toUpperCase().startsWith(searchText)) {
						L.debug("selecting 2 {}: {}", table.getItem(i), i);
						index = i;
						break;
					}
				}
			}
			if (index >= 0) {
				table.deselectAll();
				table.select(index);
				Rectangle selectedItemBounds = table.getItem(index).getBounds();
				Rectangle tableBounds = table.getBounds();
				// The row is brought to the top only when its bounds start above the table or end
				// below its height.
				if (selectedItemBounds.y < 0 ||
						selectedItemBounds.y > tableBounds.height - selectedItemBounds.height) {
					table.setTopIndex(index);
				}
			}
		}
}
