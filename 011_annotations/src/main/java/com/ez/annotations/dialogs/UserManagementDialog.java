/*
 * Manages user records stored through a ProjectManager and lets one of them be chosen as the
 * annotations user. setAnnUser gives the starting choice, and getAnnUser reads the result.
 * createDialogArea builds Add, Change and Remove buttons, a name field and a user list.
 * createButtonsForButtonBar, which runs after it, adds Select and Cancel, loads the list and
 * preselects the annotations user. currentUser holds the user being edited or picked, and each
 * list item maps its name to its User through widget data keyed by that name.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.common.ui.swt.DpiScaler;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog used for adding, modifying or removing user objects.
 * 
 * 
 */
public class UserManagementDialog extends TrayDialog {
	/** Copyright statement */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/** Default title */
	private static final String DEFAULT_TITLE = Messages.getString(UserManagementDialog.class, "title");

	/** Minimum height */
	private static final int DIALOG_MIN_HEIGHT = 200;

	/** Minimum width */
	private static final int DIALOG_MIN_WIDTH = 300;

	/** Label for the Select button */
	private static final String SELECT_LABEL = Messages.getString(UserManagementDialog.class, "lblSelect");

	/**
	 * The store used to load, save and delete users. The constructor makes sure it is not null.
	 */
	ProjectManager pm;
	
	/**
	 * The user selected in the list or last saved. It is null when there is none, which keeps
	 * Change, Remove and Select disabled.
	 */
	User currentUser = null;
	
	/** The annotations user*/
	User annUser = null;

	private Button addUser;

	private Button changeUser;

	private Button removeUser;

	private Text userText;

	private List avList;

	private Button select;

	private Button cancel;

	private static final Logger L = LoggerFactory.getLogger(UserManagementDialog.class);
	
	public UserManagementDialog(Shell parent, ProjectManager pm) {
		super(parent);

		int style = getShellStyle();
        style = style | SWT.RESIZE;
        setShellStyle(style);
        
        this.pm = pm;
        // When no manager is given, one is obtained from AccessPoint so that the dialog still has
        // a store.
        if (this.pm == null) {
        	L.warn("no projectmanager set! local DB will be used");
       	  	this.pm = AccessPoint.getProjectManager(null, null, -1);
        }
	}

	 @Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DEFAULT_TITLE);
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
	}
	
	 @Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.heightHint = DpiScaler.getScaledSize(300);
		area.setLayoutData(data);
		// The layout inherited from the dialog area is reused with three columns: the button
		// column takes one and the name-and-list group takes two.
		GridLayout gl = (GridLayout) area.getLayout();
		gl.numColumns = 3;
		area.setLayout(gl);
		
		Composite buttonsGroup = new Composite(area, SWT.NULL);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.widthHint = DpiScaler.getScaledSize(70);
		buttonsGroup.setLayoutData(data);
		gl = new GridLayout();
		buttonsGroup.setLayout(gl);

		ManageUserAdapter userAdapter = new ManageUserAdapter();
		
		addUser = new Button(buttonsGroup, SWT.PUSH);
		addUser.setText(Messages.getString(UserManagementDialog.class, "btnAdd"));
		data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		addUser.setLayoutData(data);
		addUser.setEnabled(false);
		// Add and Change share one adapter, which tells them apart by the event source.
		addUser.addSelectionListener(userAdapter);
		
		changeUser = new Button(buttonsGroup, SWT.PUSH);
		changeUser.setText(Messages.getString(UserManagementDialog.class, "btnChange"));
		data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.UP;
		data.grabExcessHorizontalSpace = true;
		changeUser.setLayoutData(data);
		changeUser.setEnabled(false);
		changeUser.addSelectionListener(userAdapter);
		
		removeUser = new Button(buttonsGroup, SWT.PUSH);
		removeUser.setText(Messages.getString(UserManagementDialog.class, "btnRemove"));
		data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		removeUser.setLayoutData(data);
		removeUser.setEnabled(false);
		removeUser.addSelectionListener(new DeleteUserAdapter());

		Composite listsGroup = new Composite(area, SWT.NULL);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 2;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.widthHint = DpiScaler.getScaledSize(200);
		listsGroup.setLayoutData(data);
		listsGroup.setLayout(new GridLayout());

		userText = new Text(listsGroup, SWT.BORDER | SWT.SINGLE);
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		userText.setLayoutData(data);
		// Every text change re-evaluates Add and Change, including changes made by code when a
		// user is selected or the list is reloaded.
		userText.addModifyListener(new NewUserNameListener());
		
		avList = new List(listsGroup, SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		avList.setLayoutData(data);
		avList.addSelectionListener(new UserSelectionListener());

		return area;
	}
	 
	/**
	 * Saves either a new user (Add) or the current user under a new name (Change), then reloads
	 * the list and reselects the saved user. Change relies on currentUser being set, which
	 * NewUserNameListener requires before it enables that button.
	 */
	private  class ManageUserAdapter extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			String newName = userText.getText().trim();
			if (newName == null || newName.equals(""))
				return;
			Button btn = (Button) e.getSource();
			String oldName = null;
			if (btn.equals(addUser)) {
				currentUser = new User(newName);
			} else {
				// The old name is kept so that the in-memory user can be restored if saving fails.
				oldName = currentUser.getName();
				currentUser.setName(newName);
			} 
				try {
					pm.saveUser(currentUser);
					fillUIFields();
					selectUser(currentUser);
				} catch (DbException dbe) {
					// Restoring the name keeps currentUser matching the stored record after a
					// failed rename. A failed Add still leaves the new, unsaved User as
					// currentUser.
					if (oldName != null) {
						currentUser.setName(oldName);
					}
					AnnotationsLogUtil.err(dbe.getMessage(), dbe);
					MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					dialog.setText(DEFAULT_TITLE);
					// MessageBox rejects a null message, so String.valueOf turns a null message
					// into text.
					dialog.setMessage(String.valueOf(dbe.getMessage()));
					dialog.open();
				}
			
		}
	}

	/**
	 * Deletes the current user only when it has an id, that is, once it has been stored. A user
	 * without an id is only logged.
	 */
	private class DeleteUserAdapter extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			if (currentUser != null) {
				if (currentUser.getId() != null) {
					try {
						pm.deleteUser(currentUser);
						// Deleting the annotations user, matched by name, clears annUser and
						// disables Cancel.
						if ((annUser != null) && (currentUser.getName().equals(annUser.getName()))) {
							annUser = null;
							cancel.setEnabled(false);
						}
						// After a successful delete no user is current, so fillUIFields disables
						// Remove and Select.
						currentUser = null;
						fillUIFields();
					} catch (DbException e1) {
						// The store refuses to delete a user who still owns annotations, and that
						// case gets a warning box naming the user. Other failures are only logged,
						// and currentUser stays set in both cases.
						if (e1.getType() == DbException.USER_HAS_ANNOTATIONS) {
							AnnotationsLogUtil.warn(e1.getMessage(), e1);
							MessageBox dialog = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.OK);
				            dialog.setText(Messages.getString(UserManagementDialog.class, "userDelBoxTitle"));
				            String msg = Messages.getString(UserManagementDialog.class, 
				            		"userDelBoxMessage", new String[] {currentUser.getName()});
				            dialog.setMessage(msg);
				            dialog.open();
						}
						else {
							AnnotationsLogUtil.err(e1.getMessage(), e1);
						}
					}
				}
				else {
					L.warn("currentUser without id in delete: {}", currentUser);
				}
			}
		}
	}

	/**
	 * Enables Add only when the trimmed text is not empty and matches no listed name, ignoring
	 * case. Change also needs a current user. For example, with "Alice" listed, typing " alice"
	 * trims to "alice", matches, and disables both buttons, while typing "Bob" enables Add.
	 */
	private class NewUserNameListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			boolean shouldEnableAdd = false;
			String uText = userText.getText().trim();
			if (!uText.isEmpty()) {
				String[] items = avList.getItems();
				boolean all = true;
				for (int i = 0; i < items.length; i++) {
					if (uText.equalsIgnoreCase(items[i])) {
						all = false;
						break;
					}
				}
				if (all) {
					shouldEnableAdd = true;
				}
			}
			
			addUser.setEnabled(shouldEnableAdd);
			changeUser.setEnabled(shouldEnableAdd && currentUser !=null);
		}

	}

	private class UserSelectionListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {

			// The list allows only one selection, so the first selected name is the only one. It
			// is the key under which fillUIFields stored the User.
			String[] usrList = ((List) e.getSource()).getSelection();
			if (usrList != null && usrList.length > 0) {
				String usrName = usrList[0];
				currentUser = (User) avList.getData(usrName);
				// Setting the text fires NewUserNameListener, which disables Add and Change
				// because the name now matches a listed user.
				userText.setText(usrName);
				removeUser.setEnabled(true);
				select.setEnabled(true);
				L.debug("current selected user: {}", currentUser);
			}
		}
	}

	/**
	 * Fills the UI fields with data.
	 */
	private void fillUIFields() {
		// Clearing the text fires NewUserNameListener first, which disables Add and Change before
		// the list is rebuilt.
		userText.setText("");
		avList.removeAll();
		
		ArrayList allusers = null;
		try {
			// If loading fails, the error is logged and the list stays empty.
			allusers = (ArrayList) pm.getAllUsers();
		} catch (DbException e) {
			AnnotationsLogUtil.err(e.getMessage(), e);
		}
		
		if (allusers != null && allusers.size() > 0) {
			Iterator iter = allusers.iterator();
			while (iter.hasNext()) {
				User user = (User) iter.next();
				avList.add(user.getName());
				// The name is the data key, so if two users share a name the later one replaces
				// the earlier mapping.
				avList.setData(user.getName(), user);
			}
		}
		
		if (currentUser != null) {
			removeUser.setEnabled(true);
			select.setEnabled(true);
		}
		else {
			removeUser.setEnabled(false);
			select.setEnabled(false);
		}

	}

	/**
	 * A null user, such as an annotations user that was never set, leaves the list unselected.
	 * indexOf returns -1 for a name that is not listed, and SWT ignores select with an
	 * out-of-range index.
	 */
	private void selectUser(User usr) {
		if (usr != null) {
			String name = usr.getName();
			avList.select(avList.indexOf(name));
			currentUser = usr;
			userText.setText(name);
			removeUser.setEnabled(true);
		}
		
	}
	
    /**
     * Select and Cancel have to exist before fillUIFields runs, because it enables or disables
     * Select. The list it fills was built earlier by createDialogArea.
     */
    protected void createButtonsForButtonBar(Composite parent) {
    	select = createButton(parent, IDialogConstants.OK_ID, SELECT_LABEL, true);
    	select.setEnabled(false);

    	cancel = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    	fillUIFields();
    	selectUser(annUser);
    }
    
	/**
	 * Returns the selected user.
	 * 
	 * @return User object
	 */
	public User getAnnUser() {
		// After Select, this is the user who was current at that moment. Otherwise it is the value
		// given to setAnnUser, or null if that user was deleted here.
		return annUser;
	}

	/**
	 * Sets the selected user.
	 * 
	 * @param currentUser
	 *            User object
	 */
	public void setAnnUser(User currentUser) {
		annUser = currentUser;
	}
	
	@Override 
	public boolean close() {
		// Cancel is disabled only when the annotations user was deleted, and Select only when no
		// user is current. If both are disabled, the deleted choice is dropped. The dispose checks
		// cover close being called after the widgets are gone.
		if (cancel != null && !cancel.isDisposed() && !cancel.isEnabled() && 
		select != null && !select.isDisposed() && !select.isEnabled()) {
			// the annotations user was deleted and no other user is selected
			annUser = null;
		}
		return super.close();
	}
	
	
	@Override 
	protected void okPressed() {
		// annUser has to be set before super.okPressed, which closes the dialog.
		annUser = currentUser;
		super.okPressed();
	}
}
