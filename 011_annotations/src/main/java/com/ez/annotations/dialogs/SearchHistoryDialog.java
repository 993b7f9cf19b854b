/*
 * Keeps searched expressions in one static list that every instance shares, with the newest first,
 * and shows them in a dialog where one can be picked. Each dialog copies the list into an SWT list
 * widget in the same order, so a row index is also an index into history. Clicking a row stores
 * that entry for getSelectedCriteria. Select closes the dialog with the OK code, and Clear empties
 * both the shared history and the widget.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.annotations.internal.Messages;
import com.ez.common.ui.swt.DpiScaler;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog used to display search history.
 */
public class SearchHistoryDialog extends TrayDialog {
	/** Copyright statement */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/** Default title */
	private static final String DEFAULT_TITLE = Messages.getString(SearchHistoryDialog.class, "title");

	/** Minimum width */
	private static final int DIALOG_MIN_WIDTH = 500;

	/** Minimum height */
	private static final int DIALOG_MIN_HEIGHT = 300;

	/** Label for the Select button */
	private static final String SELECT_LABEL = Messages.getString(SearchHistoryDialog.class, "lblSelect");
	
	/** The search history. */
	private static final ArrayList history = new ArrayList();
	
	/** The 'select' button. */ 
	private Button selectButton = null;
 
	/** The 'close' button. */ 
	private Button closeButton = null;
	
	/** The 'clear' button. */ 
	private Button clearButton = null;
	
	/** Selected item */
	private SearchedExpression selected = null;
	
	/** Button indices */
	private static final int CLEAR_ID = 1000;

	/**
	 * Rows mirror history one to one, and the selection listener relies on this when it maps a row
	 * index back to an entry.
	 */
	private List historyList;
	
	/**
	 * Constructor
	 * 
	 * @param shell
	 *            parent shell
	 */
	public SearchHistoryDialog(Shell shell) {
		// Resize and maximize are added here because the shell style has to be set before the
		// shell is created.
		super(shell);
		int style = getShellStyle();
        style = style | SWT.RESIZE | SWT.MAX;
        setShellStyle(style);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DEFAULT_TITLE);
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
	}
	
    protected void createButtonsForButtonBar(Composite parent) {
		// Clear uses an id that is neither OK nor Cancel, so pressing it does not close the
		// dialog.
		clearButton = createButton(parent, CLEAR_ID, Messages.getString(SearchHistoryDialog.class, "btnClear"), true);
		clearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The list is static, so clearing it also empties the history that later dialogs
				// show.
				history.clear();
				historyList.removeAll();
				updateButtonsStatus();
			}
		});
    	// This runs after createDialogArea, so historyList already exists when updateButtonsStatus
    	// reads it.
    	selectButton = createButton(parent, IDialogConstants.OK_ID, SELECT_LABEL, true);
    	closeButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
		updateButtonsStatus();
    }
   
    protected Control createDialogArea(Composite parent) {
    	Composite area = (Composite) super.createDialogArea(parent);
		
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		area.setLayoutData(data);	

		historyList = new List(area, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.heightHint = DpiScaler.getScaledSize(200);
		data.widthHint = DpiScaler.getScaledSize(300);
		historyList.setLayoutData(data);

		historyList.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		    	  // getSelectionIndex returns -1 when no row is selected. Any other index is used
		    	  // directly in history, because the rows were added in history order.
		    	  int idx = historyList.getSelectionIndex();
		    	  if (idx != -1) {
		    		  selected = (SearchedExpression)history.get(idx);
		    		  System.out.println("selected:: " + selected.getCriteria());
		    	  }
		    	  updateButtonsStatus();
		      }
		    });		
			    	
		Iterator hit = history.iterator();
		while (hit.hasNext()) {
			SearchedExpression se = (SearchedExpression)hit.next();
			historyList.add(se.getCriteria());
		}

	    return area;
    }
    
	/**
	 * Clear is enabled while the shared history has entries, and Select is enabled while a row is
	 * selected. For example, after Clear both are empty, so both buttons are disabled.
	 */
	private void updateButtonsStatus() {
		boolean selectStatus = false, clearStatus = false;
		if (history.size() != 0) {
			clearStatus = true;
		}
		int idx = historyList.getSelectionIndex();
		if (idx != -1) {
			selectStatus = true;
		}
		selectButton.setEnabled(selectStatus);
		clearButton.setEnabled(clearStatus);
	}

	/**
	 * Returns the entry of the last row clicked, or null if no row was clicked. It is not reset
	 * when the dialog is closed with Close, so callers check the return code of open.
	 */
	public SearchedExpression getSelectedCriteria() {
		return selected;
	}

	/**
	 * Inserting at index 0 keeps the newest entry first. No duplicate check is made, and because
	 * the list is static this works without an open dialog.
	 */
	static public void addCriteriaToHistory(SearchedExpression se) {
		history.add(0, se);
	}

}
