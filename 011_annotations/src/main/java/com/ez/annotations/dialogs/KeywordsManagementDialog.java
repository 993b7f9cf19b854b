/*
 * Lets the user maintain a keyword catalogue and choose keywords for one annotation, using two
 * lists: available keywords loaded from the project manager's database on the left, and chosen
 * keywords on the right. Adding and renaming only change the in-memory lists (newKeys,
 * changedKeys) until OK, where okPressed saves them and rebuilds keysJustSelected from
 * selKeywordMap. Deleting is different: it goes to the database at once, so Cancel cannot undo it.
 * setKeysJustSelected must be called before the dialog is opened, because the right list is filled
 * from that set while the dialog area is built.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for managing the Keywords.
 */

public class KeywordsManagementDialog extends TrayDialog {
	public static final String COPYRIGHT = "\n\n"+
	"Licensed Materials - Property of Example Corp\n"+
	"5737-B16\n"+
	"\ufffd" + "\ufffd"+
	" Copyright Example Corp. 2003, 2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
	"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Only used for the warning the constructor logs when no project manager is passed.
	 */
	private static final Logger L = LoggerFactory.getLogger(KeywordsManagementDialog.class);

	private static final String	DEFAULT_TITLE	= Messages.getString(KeywordsManagementDialog.class, "title");	//$NON-NLS-1$

	/**
	 * Both sizes are only applied as the initial shell size in configureShell; nothing stops the
	 * user from resizing below them.
	 */
	private static final int DIALOG_MIN_HEIGHT = 400;
	private static final int DIALOG_MIN_WIDTH = 450;
	
	/**
	 * Equals the JFace OK button id, so the inherited buttonPressed handling sends this button to
	 * okPressed.
	 */
	private static final int OK_ID = 0;
	
	private static final String OK_LABEL 	= Messages.getString(KeywordsManagementDialog.class, "lblOK");	 //$NON-NLS-1$

	// keyword name maxlength
	private static final int KEYWORD_MAX_LENGTH = 50;
	
	// map of the available keyword names to their keywords
	private Map avKeywordMap = null;
	
	// list of names for the keys modified
	private List changedKeys = null;
	
	// map of the selected keyword names to their keywords
	private Map selKeywordMap = new HashMap();
	
	// the keywords currently selected
	private Set keysJustSelected = null;
	
	// new list of keywords
	private List newKeys = null;
	
	private Text keyText = null;
	/**
	 * Trimmed contents of keyText, refreshed by NewKeyListener on every change; null until the
	 * text is first modified, which noDuplicateKey treats as "no name".
	 */
	private String keyName = null;
	
	private org.eclipse.swt.widgets.List avList = null;
	private org.eclipse.swt.widgets.List selList = null;	
	
	private Button addKey = null;
	private Button changeKey = null;
	private Button removeKey = null;
	private Button select = null;
	private Button addButton = null;
	private Button remButton = null;
	
	private Button cancelButton = null;

	/**
	 * Every database call (load, save, delete) goes through this instance, so it is never null
	 * once the constructor has finished.
	 */
	ProjectManager pm = null;

	/**
	 * @param shell the parent shell
	 * @param pm the project manager; if null, the local DB is used
	 */	
	public KeywordsManagementDialog(Shell shell, ProjectManager pm) {
		super( shell );
		// Adds resize and maximise to the shell style, because the lists grow with the window.
		this.setShellStyle( this.getShellStyle() | SWT.RESIZE | SWT.MAX );
		this.pm = pm;
		if( pm == null ) {
			L.warn("no projectmanager set! local DB will be used");
			// The fallback is taken once here, so all later loads, saves and deletes use the same
			// manager.
			this.pm = AccessPoint.getProjectManager(null, null, -1);
		}
	}

	/**
	 * Set the list of keywords passed from the parent dialog
	 * @param listFromParentDialog - the annotation's keywords
	 */
	public void setKeysJustSelected(Set listFromParentDialog) {
		// Stores the caller's set itself, not a copy; okPressed clears and refills it and
		// DeleteKeyListener may remove from it, so the caller sees those changes in its own
		// object.
		this.keysJustSelected = listFromParentDialog;
	}
	
	/**
	 * Get the keywords selected.
	 */
	public Set getKeysJustSelected() {
		return this.keysJustSelected;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DEFAULT_TITLE);
		newShell.setSize(DIALOG_MIN_WIDTH,DIALOG_MIN_HEIGHT);
		Rectangle rect = newShell.getParent().getBounds();
		// Offsets the dialog a quarter of the parent's width and a sixth of its height from the
		// parent's corner, e.g. a parent at (0,0) sized 1200x900 places it at (300,150).
		newShell.setLocation(rect.x + rect.width / 4, rect.y + rect.height / 6);
 	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);		
		GridData data = new GridData();				
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		area.setLayoutData(data);
		GridLayout gl = (GridLayout) area.getLayout();
		// Six equal columns are split 3 + 1 + 2 among the available group, the arrow buttons and
		// the selected group.
		gl.numColumns = 6;
		gl.makeColumnsEqualWidth = true;
		area.setLayout(gl);
		
		// The order matters: this call creates and fills avList, and createSelectedKeyGroup then
		// removes preselected names from avList and touches addButton, which createButtonsGroup
		// creates.
		createAvailableKeyGroup(area);
		createButtonsGroup(area);
		createSelectedKeyGroup(area);
				
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		select = createButton( parent, OK_ID, OK_LABEL, true );
		select.setEnabled( true );
		
		// Kept in a field so DeleteKeyListener can disable Cancel after deleting a keyword that is
		// in keysJustSelected.
		cancelButton = createButton( parent, CANCEL, IDialogConstants.CANCEL_LABEL, false );
		
	}
	
	/**
	 * Creates the group holding the available key controls.
	 */	
	private void createAvailableKeyGroup(Composite parent) {
		Group availableGroup = new Group(parent, SWT.NONE);
		availableGroup.setText(Messages.getString(KeywordsManagementDialog.class, "lblKeysGroup"));
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 3;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		availableGroup.setLayoutData(data);
		
		GridLayout gl = new GridLayout();
		// Inner three columns: one for the add/change/remove buttons, two for the text field and
		// the list.
		gl.numColumns = 3;
		gl.makeColumnsEqualWidth = true;
		availableGroup.setLayout(gl);
		
		// GROUP: the first group part is for in-field editing of keywords		
		Composite composite1 = new Composite(availableGroup, SWT.NONE);
		data = new GridData();				
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		composite1.setLayoutData(data);		
		
		gl = new GridLayout();
		composite1.setLayout(gl);
		
		addKey = new Button(composite1, SWT.PUSH);
		addKey.setText(Messages.getString(KeywordsManagementDialog.class, "btnAdd"));
		data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		addKey.setLayoutData(data);		
		// The three edit buttons start disabled; NewKeyListener and AvailableKeySelectionListener
		// enable them once there is a usable name or a selection.
		addKey.setEnabled(false);
		addKey.addSelectionListener(new AddKeyListener());
		
		changeKey = new Button(composite1, SWT.PUSH);
		changeKey.setText(Messages.getString(KeywordsManagementDialog.class, "btnChange"));
		data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.TOP;
		data.grabExcessHorizontalSpace = true;
		changeKey.setLayoutData(data);		
		changeKey.setEnabled(false);
		changeKey.addSelectionListener(new ChangeKeyListener());
		
		removeKey = new Button(composite1, SWT.PUSH);
		removeKey.setText(Messages.getString(KeywordsManagementDialog.class, "btnRemove"));
		data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		removeKey.setLayoutData(data);		
		removeKey.setEnabled(false);
		removeKey.addSelectionListener(new DeleteKeyListener());
		
		// AVAIL keys list - the second group part has the list of keywords in DB 		
		Composite composite2 = new Composite(availableGroup, SWT.NONE);
		data = new GridData();				
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 2;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		composite2.setLayoutData(data);				
		gl = new GridLayout();
		composite2.setLayout(gl);	
		
		keyText = new Text(composite2, SWT.SINGLE | SWT.BORDER);
		// Keyword names are capped at 50 characters at the input field, so longer names cannot be
		// typed or pasted.
		keyText.setTextLimit(KEYWORD_MAX_LENGTH);
		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		keyText.setLayoutData(data);
		// Fires on programmatic setText too, which is how selection and the clearing after change
		// or delete refresh the button states.
		keyText.addModifyListener(new NewKeyListener());
		
		avList = new org.eclipse.swt.widgets.List(composite2, SWT.SINGLE | SWT.FULL_SELECTION |
				      SWT.V_SCROLL | SWT.H_SCROLL);	
		
		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		avList.setLayoutData(data);				
		avList.addSelectionListener( new AvailableKeySelectionListener() );
		// Filled here, right after avList exists, so the list is already populated when the
		// selected group removes preselected names from it.
		fillUI();
	}

	/**
	 * Loads every keyword, shows the names in avList in the order returned, and maps each name to
	 * its Keyword; on a DbException the error is logged and the list stays empty. avKeywordMap
	 * stays null when no keyword exists, which is why every user of it checks for null.
	 */
	private void fillUI() {
		ArrayList allKeySet = null;
		try {
			allKeySet = (ArrayList)this.pm.getAllKeywords();
		} catch (DbException dbe) {
			AnnotationsLogUtil.err(dbe.getMessage(), dbe);
		}
		
		if( allKeySet != null && allKeySet.size() > 0 ) {
			String allKeys[] = new String[allKeySet.size()];
			Iterator it = allKeySet.iterator();
			Keyword key = null;
			int i = 0;
			while( it.hasNext() ) {
				key = (Keyword)it.next();
				if( this.avKeywordMap == null ) {
					this.avKeywordMap = new HashMap();
				}
				allKeys[i++] = key.getName();
				this.avKeywordMap.put((key.getName()), key);
			}
			this.avList.setItems(allKeys);
		}
	}

	/**
	 * Creates the group holding the buttons
	 */
	private void createButtonsGroup(Composite parent) {
		Composite buttonsGroup = new Composite(parent, SWT.NONE);
		GridData data = new GridData();				
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		buttonsGroup.setLayoutData(data);
		
		GridLayout gl = new GridLayout();
		// The large top margin pushes the two arrow buttons down toward the middle of the lists.
		gl.marginTop = 100;
		buttonsGroup.setLayout(gl);
		
		addButton = new Button(buttonsGroup, SWT.PUSH);
		addButton.setText(Messages.getString(KeywordsManagementDialog.class, "btnFw"));
		addButton.setEnabled(false);
		data = new GridData();
		data.horizontalSpan = 1;
		data.verticalAlignment = SWT.CENTER;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		addButton.setLayoutData(data);
		
		addButton.addSelectionListener(new SelectionAdapter() {									
			
			// Moves the selected available name to the right list. The map entry is the stored
			// Keyword when the name is known, or null for a name only added or renamed in this
			// dialog; okPressed replaces that null with the Keyword it creates.
			public void widgetSelected(SelectionEvent e) {
				// check left list selection
				int selIdx = avList.getSelectionIndex();
				if( selIdx != -1 ) {
					String selStr = avList.getItem(selIdx);					
					// remove from avail list
					avList.remove(selIdx);
					addButton.setEnabled(false);
					
					// add to selected list
					selList.add(selStr);
					if( avKeywordMap != null && avKeywordMap.containsKey(selStr) ) {
						selKeywordMap.put(selStr, avKeywordMap.get(selStr));
					} else {
						selKeywordMap.put(selStr, null);
					}
					
					// update UI elements status
					removeKey.setEnabled(false);
					changeKey.setEnabled(false);
					boolean enableAdd = noDuplicateKey();
					addKey.setEnabled(enableAdd);
					
					
					// Selecting the moved item and enabling the back button lets the user undo the
					// move at once.
					selList.select(selList.indexOf(selStr));
					remButton.setEnabled(true);
				}
			}
		});
		
		remButton = new Button(buttonsGroup, SWT.PUSH);
		remButton.setText(Messages.getString(KeywordsManagementDialog.class, "btnBack"));
		remButton.setLayoutData(data);
		remButton.setEnabled(false);
		remButton.addSelectionListener(new SelectionAdapter() {
			// Reverse move: the name leaves selKeywordMap entirely, and moving it right again
			// looks the Keyword up in avKeywordMap afresh.
			public void widgetSelected(SelectionEvent e) {
				// check right list selection
				int selIdx = selList.getSelectionIndex();
				if( selIdx != -1 ) {
					String selStr = selList.getItem(selIdx);
					selList.remove(selIdx);
					remButton.setEnabled(false);
					
					// remove the selStr from selKeywordMap
					selKeywordMap.remove(selStr);
					avList.add(selStr);
					removeKey.setEnabled(true);
					changeKey.setEnabled(false);
					addKey.setEnabled(false);
					// Leaves the returned item selected in avList with remove and forward enabled,
					// the same state a click on it would give.
					avList.select(avList.indexOf(selStr));
					addButton.setEnabled(true);
				}
			}
		}); 
	}
	
	/**
	 * Creates the group holding the selected key controls.
	 */
	private void createSelectedKeyGroup(Composite parent) {
		Group selectedGroup = new Group(parent, SWT.NONE);
		selectedGroup.setText(Messages.getString(KeywordsManagementDialog.class, "lblSelKeysGroup"));
		
		GridData data = new GridData();				
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		// Takes the remaining two of the six columns.
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		selectedGroup.setLayoutData(data);
		
		GridLayout gl = new GridLayout();
		gl.marginTop = 10;
		selectedGroup.setLayout(gl);
		
		selList = new org.eclipse.swt.widgets.List(selectedGroup, SWT.SINGLE | SWT.FULL_SELECTION |
			      				      SWT.V_SCROLL | SWT.H_SCROLL);			
		data = new GridData();		
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		selList.setLayoutData(data);
		// populate keywords selected, passed from parent dialog
		if( this.keysJustSelected != null && this.keysJustSelected.size() > 0 ) {
			Object keys[] = this.keysJustSelected.toArray();
			String itms[] = new String[this.keysJustSelected.size()];
			int j = 0;
			for( j=0; j < keys.length; j++ ) {
				itms[j] = ((Keyword)keys[j]).getName();
				selKeywordMap.put(itms[j], (Keyword)keys[j]);
				if( avList.indexOf(itms[j]) != -1 ) {
					avList.remove(itms[j]);
				}
				
			}
			selList.setItems(itms);
			if( avList.getItemCount() == 0 ) {
				addButton.setEnabled(false);
			}
		}
		selList.addSelectionListener(new SelectedKeySelectionListener());
	}
	
	/**
	 * Saves the changed and new keywords and updates the selected keywords.
	 */
	protected void okPressed() {
		// collect the changed keywords, reusing the existing keyword objects where available
		Set keysSet = null;
		if( this.changedKeys != null && this.changedKeys.size() > 0 ) {
			Iterator it = this.changedKeys.iterator();
			String name = null;
			Keyword key = null;

			while( it.hasNext() ) {
				name = (String)it.next();
				key = null;
				if( this.avKeywordMap != null && this.avKeywordMap.containsKey(name) ) {
					key = (Keyword)this.avKeywordMap.get(name);
					key.setName(name);
				} else {
					key = new Keyword(name);
				}
				if( keysSet == null ) {
					keysSet = new HashSet();
				}
				keysSet.add(key);
				// update selKeywords map also with modified keys - only for those which were chosen from SEL list
				if( this.selKeywordMap.containsKey(name) ) {
					this.selKeywordMap.put(name, key);
				}
			}
		}
		
		try {
			if( keysSet != null && keysSet.size() > 0 ) {
				this.pm.saveKeywords(keysSet);
				// Emptied so the second save below does not save the renamed keywords again.
				keysSet.clear();
			}
			
			// Phase two creates a fresh Keyword for each name added in this dialog.
			if( this.newKeys != null && this.newKeys.size() > 0 ) {
				// process newly created keywords
				Iterator it = this.newKeys.iterator();
				Keyword key = null;
				String keyName = null;
				while( it.hasNext() ) {
					keyName = (String)it.next();
					key = new Keyword(keyName);
					if( keysSet == null ) {
						keysSet = new HashSet();
					}
					keysSet.add(key);
					// update selKeywords map also with new keys - only for those which were chosen from SEL list
					if( this.selKeywordMap.containsKey(keyName) ) {
						this.selKeywordMap.put(keyName, key);
					}
				}
			}
			
			if( keysSet != null && keysSet.size() > 0 ) {
				// save now
				this.pm.saveKeywords(keysSet);
			}
			
			// check selKeywordMap and update keysJustSelected collection
			if( this.keysJustSelected == null ) {
				this.keysJustSelected = new HashSet();
			}
			this.keysJustSelected.clear();
			if( this.selKeywordMap.size() > 0 ) {
				// Rebuilds the result from the right list's map, so it holds exactly one Keyword
				// per name shown there, in hash order.
				Set nameSet = this.selKeywordMap.keySet();
				String [] items = new String[nameSet.size()];
				items = (String[])nameSet.toArray(items);
				for( int i=0; i < nameSet.size(); i++ ) {
					this.keysJustSelected.add(this.selKeywordMap.get(items[i]));
				}
			}
		} catch (DbException dbe) {
			AnnotationsLogUtil.err(dbe.getMessage(), dbe);
			MessageBox dialog = new MessageBox(getShell(), SWT.OK | SWT.ICON_ERROR);
			dialog.setText(DEFAULT_TITLE);
			dialog.setMessage(dbe.toString());
			dialog.open();
			return;
		}
		// The dialog closes only when saving succeeded; on failure it stays open after the error is shown.
		super.okPressed();
	}

	/**
	 * Adds the typed name to the end of avList as an unsaved keyword and selects it, so it can be
	 * moved right at once. addKey is only enabled while noDuplicateKey holds, so the name is
	 * non-empty and unique here.
	 */
	private class AddKeyListener extends SelectionAdapter {
		
		public void widgetSelected(SelectionEvent e) {
			avList.add(keyName);
			int idx = avList.indexOf(keyName); 
			if( idx != -1 ) {
				avList.setSelection(idx);
			}
			addButton.setEnabled(true);
			if( newKeys == null ) {
				newKeys = new ArrayList();
			}
			newKeys.add(keyName);
			// Add is disabled because the name is now in avList and would be a duplicate; remove
			// is enabled for the new selection.
			addKey.setEnabled(false);	
			changeKey.setEnabled(false);
			removeKey.setEnabled(true);
		}
	}
	
	private class ChangeKeyListener extends SelectionAdapter {
		
		/**
		 * Renames the selected available item to the typed name. changeKey is only enabled while
		 * avList has a selection (see NewKeyListener), so selStr is normally set.
		 */
		public void widgetSelected(SelectionEvent e) {
			// if not empty
			if( !keyName.equals("") && noDuplicateKey() ) {
				// check the listbox selection
				int idx = avList.getSelectionIndex();
				String selStr = null;
				if( idx != -1 ) {
					selStr = avList.getItem(idx);
					// remove selected item from listbox
					avList.remove(selStr);
					// check listbox items left
					if( avList.getItemCount() == 0 ) {
						addButton.setEnabled(false);
					}
				}				
				// add to left (available listbox) the new key
				avList.add(keyName);
				avList.setSelection(avList.indexOf(keyName));
				addButton.setEnabled(true);
				// keep the existing keyword, now under the new name
				if( avKeywordMap != null && avKeywordMap.containsKey(selStr) ) {
					avKeywordMap.put(keyName, avKeywordMap.get(selStr));
					avKeywordMap.remove(selStr);
				}
				if( changedKeys == null ) {
					changedKeys = new ArrayList();
				}
				// check if just changing a new key, use the former one and not the one in the original list
				if( isStringInList(selStr, newKeys) ) {
					newKeys.remove(selStr);
				}
				if( isStringInList(selStr, changedKeys) ) {
					changedKeys.remove(selStr);
				}
				changedKeys.add(keyName);
				// Clearing the text fires NewKeyListener, which sets keyName to "" and disables
				// add and change.
				keyText.setText("");
			}
			// Runs even when the guard fails, so an empty or duplicate name just disables change.
			changeKey.setEnabled(false);
			removeKey.setEnabled(true);
		}
	}
	
	/**
	 * Exact, case-sensitive match; a null list gives false, so callers can pass newKeys or
	 * changedKeys before they are created.
	 */
	private boolean isStringInList(String str, List list) {
		boolean found = false;
		if( list != null ) {
			Iterator it = list.iterator();		
			String name = null;
			while( it.hasNext() ) {
				name = (String)it.next();
				if( name.equals(str) ) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	private class DeleteKeyListener extends SelectionAdapter {	
		
		/**
		 * Deletes the selected available keyword. Only keywords known in avKeywordMap (stored
		 * ones) are deleted in the database, immediately; unsaved names are just dropped from
		 * newKeys or changedKeys.
		 */
		public void widgetSelected(SelectionEvent e) {
			// check the selected item from the available list
			int idx = avList.getSelectionIndex();
			if( idx != -1 ) {
				String txt = avList.getItem(idx);
				// If deleteKeyword throws, nothing after it in this block runs, so the item stays
				// in the list and in the pending lists.
				try {
					if( avKeywordMap != null ) {
						Keyword keyword = (Keyword) avKeywordMap
								.get(txt);
						if (keyword != null) {
							pm.deleteKeyword(keyword);
							avKeywordMap.remove(txt);
						}
					}
					if( isStringInList(txt, newKeys) ) {
						newKeys.remove(txt);
					}
					if( isStringInList(txt, changedKeys) ) {
						changedKeys.remove(txt);
					}
					avList.remove(idx);
					
					if( avList.getItemCount() == 0 ) {
						addButton.setEnabled(false);
					}
					// Reached when a preselected keyword was moved back to the left list and then
					// deleted; its object is taken out of the caller's set and Cancel is disabled.
					if( keysJustSelected != null ) {
						Keyword annKey = null;
						Iterator kIt = keysJustSelected.iterator();
						while( kIt.hasNext() ) {
							annKey = (Keyword)kIt.next();
							if( annKey.getName().equals(txt) ) {
								cancelButton.setEnabled(false);
								break;
							}
							// Reset on each mismatch so annKey is non-null after the loop only
							// when a match caused the break; the removal happens after the loop
							// ends.
							annKey = null;
						}
						if( annKey != null ) {
							keysJustSelected.remove(annKey);
						}
					}
					// No item is selected after the removal, so the selection-dependent buttons
					// are disabled; clearing the text also resets add and change through
					// NewKeyListener.
					removeKey.setEnabled(false);
					changeKey.setEnabled(false);
					addButton.setEnabled(false);
					keyText.setText("");
				} catch (DbException e1) {
					// A keyword still used by annotations gets a warning box naming it; any other
					// database error is only logged.
					if( e1.getType() == DbException.KEYWORD_HAS_ANNOTATIONS ) {
						AnnotationsLogUtil.warn(e1.getMessage(), e1);
						MessageBox dialog = new MessageBox(getShell(), SWT.OK | SWT.ICON_WARNING);
					    dialog.setText(Messages.getString(KeywordsManagementDialog.class, "keysBoxTitle"));
					    String msg = Messages.getString(KeywordsManagementDialog.class, "keysBoxTxt", new String[]{txt});
					    dialog.setMessage(msg);
					    dialog.open();
					} else {
						AnnotationsLogUtil.err(e1.getMessage(), e1);
					}
				}
			}
		}
	}
	
	private class NewKeyListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			boolean shouldEnableAdd = false;
			// Trimmed, so "  news " is checked and added as "news".
			keyName = keyText.getText().trim();
			
			// enable the add button only if the name is not empty and not already listed
			if( noDuplicateKey() ) {
				shouldEnableAdd = true;
			}
			
			addKey.setEnabled(shouldEnableAdd);
			// Change also needs a selected available item to rename. Example: clicking "Alpha"
			// copies it here, where it is a duplicate and both buttons go off; editing it to
			// "Alphas" turns both on.
			changeKey.setEnabled(shouldEnableAdd && avList.getSelectionCount() > 0);
		
		}
	}

	private class AvailableKeySelectionListener extends SelectionAdapter {
		public void widgetSelected( SelectionEvent e ) {
			// Copying the name into the text field fires NewKeyListener, so add and change stay
			// off until the name is edited.
			String[] str = ((org.eclipse.swt.widgets.List)e.widget).getSelection();
			if (str.length > 0) {
				removeKey.setEnabled(true);
				addButton.setEnabled(true);
				keyText.setText(str[0]);
			}
		}
	}
	
	private class SelectedKeySelectionListener extends SelectionAdapter {
		public void widgetSelected( SelectionEvent e ) {
			String[] str = ((org.eclipse.swt.widgets.List)e.widget).getSelection();
			if (str.length > 0) {
				// Only enables the back button; the move itself is in remButton's listener.
				remButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * True only for a non-empty keyName that matches no item in either list, ignoring case, e.g.
	 * "Foo" is rejected when "foo" is listed. Unlike isStringInList, case does not matter here.
	 */
	private boolean noDuplicateKey() {
		boolean all = false;
		if( keyName != null && !keyName.equals("") ) {
			all = true;
			String[] items = avList.getItems();
			for( int i=0; i < items.length; i++ ) {
				if( keyName.equalsIgnoreCase(items[i]) ) {
					all = false;
					break;
				}
			}
			if( all ) {
				items = selList.getItems();
				for( int i=0; i < items.length; i++ ) {
					if( keyName.equalsIgnoreCase(items[i]) ) {
						all = false;
						break;
					}
				}
			}
		}
		
		return all;
	}
	
}
