package com.ez.report.application.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a fast KeyListener on a Table.
 * <p>
 * Enables items to be selected fast from a Table by pressing keys.
 * 
 */
public class FastKeySelectionOnTable implements KeyListener
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor Inc. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-N$

    /** the logger */
    private static final Logger L = LoggerFactory.getLogger(FastKeySelectionOnTable.class);

    /** the table from where the items are selected by key pressing */
    private Table table = null;
    /** holds the timestamp at which the current search started */
    private long lastTimestamp = 0;
    /** delta in milliseconds after which a new search is started */
    private static long DELTA = 400;
    /** the search StringBuffer */
    private StringBuffer searchBuffer = new StringBuffer();

    public FastKeySelectionOnTable(Table table)
    {
        this.table = table;
    }

    /**
     * Invoked when a key is pressed.
     * 
     * @param e
     *            the key event
     */
    public void keyPressed(KeyEvent e)
    {
        long currentTimestamp = System.currentTimeMillis();
        // Pressing a modifier key alone neither appends to the search nor restarts it, so holding
        // Shift for a capital letter keeps the current search.
        if (e.keyCode != SWT.ALT && e.keyCode != SWT.SHIFT && e.keyCode != SWT.CTRL)
        {
            // lastTimestamp moves only when a search restarts, so the 400 ms window counts from
            // the first key of a search, not the last. For example, keys at 0, 300 and 500 ms
            // build a two-character search, and the third key starts a fresh one.
            if (currentTimestamp - lastTimestamp > DELTA)
            {
                lastTimestamp = currentTimestamp;
                searchBuffer.delete(0, searchBuffer.length());
            }

            searchBuffer.append(e.character);

            selectInTree();
        }
    }

    /**
     * Invoked when a key is released.
     * 
     * @param e
     *            the key event
     */
    public void keyReleased(KeyEvent e)
    {
        // nothing to do
    }

    /**
     * Selects the first item of the Table whose text starts with the searched text, wrapping around to the start.
     */
    private void selectInTree()
    {

        // Both sides are upper-cased, so the prefix match ignores case.
        String searchText = searchBuffer.toString().toUpperCase();
        L.debug("finding searchBuffer = {} in table", searchText);

        int n = table.getItemCount();
        int selIdx = 0;
        // A single-character search starts after the current selection, so pressing the same
        // letter again steps to the next match. With no selection, -1 + 1 gives 0. Longer searches
        // start from the top.
        if (searchBuffer.length() == 1)
        {
            selIdx = table.getSelectionIndex() + 1;
        }

        if (selIdx == -1)
        {
            selIdx = 0;
        }

        boolean found = false;
        for (int idx = selIdx; idx < n; idx++)
        {
            if (table.getItem(idx).getText().toUpperCase().startsWith(searchText))
            {
                L.debug("selecting {}", table.getItem(idx).getText());
                table.select(idx);
                table.showSelection();
                found = true;
                break;
            }
        }

        // Wraps around to the items before the start index. If nothing matches, the selection is
        // left unchanged.
        if (!found && selIdx != 0)
        {
            for (int i = 0; i < selIdx; i++)
            {
                if (table.getItem(i).getText().toUpperCase().startsWith(searchText))
                {
                    L.debug("selecting {}", table.getItem(i).getText());
                    table.select(i);
                    table.showSelection();
                    break;
                }
            }
        }
    }
}
