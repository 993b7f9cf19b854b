package com.ez.workspace.preferences.pages;

import com.ez.common.model.Server;
import com.ez.mu.itf.RequestConstants;
import com.ez.mu.utils.ServerUtils;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.preferences.NonMainframePrefUtils;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a set of servers. User is able to create (add, remove, edit)
 * servers and also to test their connection.
 */
public class Block implements ISelectionProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor" // $NON-NLS-1$
			+ "\n5737-B16" // $NON-NLS-1$
			+ "\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2018." + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor" //$NON-NLS-1$
			+ "\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(Block.class);

	/**
	 * Main composite - used as a root UI element.
	 */
	private Composite fControl;

	/** List of servers shown in the table */
	private List srvList = new ArrayList();

	/** Displays servers in the table; it has a checkbox for each item */
	private CheckboxTableViewer srvListTree;

	/** Button used to add a server */
	private Button sAddButton;

	/** Button used to remove a server */
	private Button sRemoveButton;

	/** Button used to test servers' connections */
	private Button testConnection;

	private Button sEditButton;

	/**
	 * The table used to represent servers; {@link #srvListTree} is built on
	 * it.
	 */
	private Table fTable;

	/** Current sort column */
	private int fSortColumn = 0;

	/**
	 * message of the latest exception thrown while verifying a server
	 * connection
	 */
	private String errMessage;

	// host entries returned by the Server Management Dialog
	String[] entriesToAdd = null;

	/** Listeners interested in selecting different elements from the block */
	private ListenerList fSelectionListeners = new ListenerList();

	/** The latest selection */
	private ISelection fPrevSelection = new StructuredSelection();

	private IPreferenceStore store;

	/** Argument sent to the class to know if it is local or global */
	private Boolean isLocal;

	/** Whether overwriting the global servers is allowed */
	private boolean overwriteGlobal;

	/**
	 * Supplies the servers as the viewer's content.
	 */
	class ServerContentProvider implements IStructuredContentProvider {
		/**
		 * The input argument is ignored and a fresh array is built from srvList on every call, so
		 * the table always shows the current list and setInput/refresh only need to re-query it.
		 */
		public Object[] getElements(Object input) {
			return srvList.toArray();
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}
	}

	/**
	 * Label provider of the servers table.<br>
	 * This class assigns the columns to an specific field; if there will be
	 * more columns, this method will have to be updated.
	 */
	class ServerLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object element, int columnIndex) {
			String text = "";

			if (element instanceof Server) {

				Server elem = (Server) element;
				switch (columnIndex) {
				case 0:
					text = elem.getHost();
					return text;
				case 1:
					text = elem.getPort().toString();
					return text;

				}
			}

			// Reached for elements that are not a Server and for any column other than 0 (host) or
			// 1 (port).
			return element.toString();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}

	/**
	 * Creates the block.
	 * 
	 * @param preferenceStore parent's store containing preferences
	 * @param isLocal TRUE when the current block is a local one, FALSE for global
	 * @param overwrite TRUE if overwriting is allowed
	 */
	public Block(IPreferenceStore preferenceStore, Boolean isLocal, boolean overwrite) {
		store = preferenceStore;
		this.isLocal = isLocal;
		overwriteGlobal = overwrite;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		fSelectionListeners.add(listener);
	}

	public ISelection getSelection() {
		// The selection this provider publishes is the set of checked rows, not the highlighted
		// rows; at most one server is expected to be checked.
		return new StructuredSelection(srvListTree.getCheckedElements());
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		fSelectionListeners.remove(listener);
	}

	/**
	 * Listeners are notified on every call, even when the selection equals the previous one or is
	 * not structured.
	 */
	public void setSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// Only the first element of the selection is checked and every other row loses its
			// checkmark, which keeps the check state to a single server.
			if (!selection.equals(fPrevSelection)) {
				fPrevSelection = selection;
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				if (obj == null) {
					srvListTree.setCheckedElements(new Object[0]);
				} else {
					srvListTree.setCheckedElements(new Object[] { obj });
					srvListTree.reveal(obj);
				}
			}
		}
		fireSelectionChanged();
	}

	/*
	 * Regarding the main parent composite, a label, a table and a button area
	 * are defined as children.
	 */
	/**
	 * Builds the UI of the current block.
	 * 
	 * @param ancestor
	 */
	void createControl(Composite ancestor) {

		Composite parent = new Composite(ancestor, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);

		Font font = ancestor.getFont();
		parent.setFont(font);

		fControl = parent;

		Label tableLabel = new Label(parent, SWT.NONE);
		tableLabel.setText(Messages.getString(Block.class,"table.label")); //$NON-NLS-1$
		GridData data = new GridData();
		data.horizontalSpan = 2;
		tableLabel.setLayoutData(data);
		tableLabel.setFont(font);

		// SWT.CHECK supplies the per-row checkboxes the CheckboxTableViewer needs; SWT.MULTI lets
		// several rows be selected, and removeServer removes all of them together.
		fTable = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 300;
		fTable.setLayoutData(data);
		fTable.setFont(font);
		fTable.setHeaderVisible(true);
		fTable.setLinesVisible(true);

		TableColumn column1 = new TableColumn(fTable, SWT.NONE);
		column1.setText(Messages.getString(Block.class,"column1.label")); //$NON-NLS-1$

		TableColumn column2 = new TableColumn(fTable, SWT.NONE);
		column2.setText(Messages.getString(Block.class,"column2.label")); //$NON-NLS-1$

		srvListTree = new CheckboxTableViewer(fTable);
		srvListTree.setLabelProvider(new ServerLabelProvider());
		srvListTree.setContentProvider(new ServerContentProvider());

		srvListTree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent evt) {
				enableButtons();
			}
		});

		srvListTree.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// In the local block a check marks that server as default, and setCheckedServer
				// routes through setSelection, so checking one server unchecks all others.
				if (isLocal) {

					if (event.getChecked())
						for (Object o : srvList)
							((Server) o).setDefault(false);
					((Server) event.getElement()).setDefault(event.getChecked());
					if (event.getChecked())
						setCheckedServer(event.getElement());
					else
						setCheckedServer(null);
				} else {
					// The global block is read-only here: the user's click is undone by restoring
					// the check state from the server's default flag.
					boolean def = ((Server) event.getElement()).isDefault();
					((CheckboxTableViewer) event.getCheckable()).setChecked(event.getElement(), def);
				}

			}
		});

		/** DELETE keystroke listener */
		fTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// stateMask == 0 limits this to a plain Delete key with no modifier held.
				if (event.character == SWT.DEL && event.stateMask == 0 && sRemoveButton != null
						&& sRemoveButton.isEnabled())
					removeServer();
			}
		});

		// The buttons must exist before the table is filled, because enableButtons dereferences
		// testConnection (and sEditButton in the local block) on any selection change.
		buildButtonsArea(parent, font);

		setExistingServers();

	}

	/**
	 * builds the area of action buttons (add, remove, edit, 'check connection')<br>
	 * this will delegate the task of creating each button to
	 * {@link #createPushButton(Composite, String, Image)}
	 * 
	 * @param parent
	 * @param font
	 */
	private void buildButtonsArea(Composite parent, Font font) {

		Composite buttons = new Composite(parent, SWT.NONE);
		GridData gd1 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd1.widthHint = 100;
		// -1 is SWT.DEFAULT, so the minimum width is the composite's computed preferred width.
		gd1.minimumWidth = -1;
		buttons.setLayoutData(gd1);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttons.setLayout(layout);
		buttons.setFont(font);

		// Add, remove and edit exist only in the local block; in the global block these fields
		// stay null, and only the connection test is shown.
		if (isLocal) {
			// button "add"
			sAddButton = createPushButton(buttons, Messages.getString(Block.class,"addBtn.txt"), null); //$NON-NLS-1$
			// Adding and removing are allowed only when overwriting the global servers is
			// permitted.
			sAddButton.setEnabled(overwriteGlobal);
			sAddButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event evt) {
					addServer();
				}
			});

			// button "remove"
			sRemoveButton = createPushButton(buttons, Messages.getString(Block.class,"removeBtn.txt"), null); //$NON-NLS-1$
			sRemoveButton.setEnabled(overwriteGlobal);
			sRemoveButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event evt) {
					removeServer();
				}
			});

			sEditButton = createPushButton(buttons, Messages.getString(Block.class,"editBtn.txt"), null); //$NON-NLS-1$
			// Starts disabled; enableButtons enables it only while exactly one row is selected.
			sEditButton.setEnabled(false);
			sEditButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event evt) {
					editServer();
				}
			});

		}
		// button "check remote"
		testConnection = createPushButton(buttons, Messages.getString(Block.class,"connectBtn.txt"), null); //$NON-NLS-1$
		testConnection.setEnabled(false);

		// Captured once here and reused by the dialogs shown from the listener.
		final Shell shell = getShell();

		SelectionListener listener = new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				ISelection sel = srvListTree.getSelection();

				// Uses the highlighted row, not the checked one; the button is enabled only for
				// exactly one selected row, so the first element is that row.
				if (!sel.isEmpty()) {
					final Server selectedServer = (Server) ((StructuredSelection) sel).getFirstElement();
					// The check runs synchronously in the UI thread, so the page is unresponsive
					// until it returns; syncExec called from the UI thread runs the runnable
					// immediately.
					final Integer connectionStatus = verifServerConnection(selectedServer);
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							String[] params = new String[] { selectedServer.getHost() };
							// Codes follow verifServerConnection: -2 failed, -1 license validation
							// failed, 0 client not licensed, 1 OK; any other value shows nothing.
							switch (connectionStatus) {
							case -2:
								MessageDialog.openError(shell, "", Messages.getString(Block.class,"diagFailed.text",params)); //$NON-NLS-1$ //$NON-NLS-2$
								break;
							case -1:
								MessageDialog.openWarning(shell,
										Messages.getString(Block.class,"operationDenied.title"), Messages.getString(Block.class,"licenseValidationFailed.message")); //$NON-NLS-1$ //$NON-NLS-2$
								break;
							case 0:
								MessageDialog.openWarning(shell,
										Messages.getString(Block.class,"operationDenied.title"), Messages.getString(Block.class,"clientNotLicensed.message")); //$NON-NLS-1$ //$NON-NLS-2$
								break;
							case 1:
								MessageDialog.openInformation(shell, "", Messages.getString(Block.class,"diagOK.text",params)); //$NON-NLS-1$ //$NON-NLS-2$
								break;
							default:
								break;
							}

						}
					});

				}

			}
		};

		testConnection.addSelectionListener(listener);

		/** dummy invisible button, for gridStyle pupose */
		Label separator = new Label(buttons, SWT.NONE);
		// Invisible 4-pixel-high spacer below the buttons.
		separator.setVisible(false);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.heightHint = 4;
		separator.setLayoutData(gd);

	}

	/**
	 * Performs the dialog activation and retrieves details of the new server.
	 * <br>
	 * The new element will be added to the existing list, then visible in the
	 * table.
	 */
	private void addServer() {

		final Shell shell = getShell();
		Map servMap = new HashMap();
		servMap = getAddedServers();

		// The dialog receives the servers already listed, as a host-to-port map, and no server to
		// edit.
		ServerManagementDialog dialog = new ServerManagementDialog(shell, servMap, null);
		dialog.create();
		if (dialog.open() == Window.OK) {
			entriesToAdd = dialog.getIpAdressHostToAdd();
			Integer port = dialog.getPortToAdd();
			// Only the first host entry returned by the dialog is used; any further entries are
			// ignored.
			String server = entriesToAdd[0].toString();
			Server serv = new Server(server, port);
			// The new server is only held in memory; it is persisted when the local page's
			// performOk saves getServersToAdd().
			srvList.add(serv);

			srvListTree.setInput(srvList);
			srvListTree.refresh();

		}

	}

	/**
	 * Does all the operations needed for editing a selected server.
	 */
	private void editServer() {
		IStructuredSelection selection = (IStructuredSelection) srvListTree.getSelection();
		if (selection.getFirstElement() instanceof Server) {
			Server srv = (Server) selection.getFirstElement();
			final Shell shell = getShell();

			ServerManagementDialog dialog = new ServerManagementDialog(shell, null, srv);

			dialog.create();
			if (dialog.open() == Window.OK) {
				// Removal happens only after OK, so cancelling leaves the list unchanged; the
				// edited entry is a new Server appended at the end, replacing the old object.
				srvList.remove(srv);

				entriesToAdd = dialog.getIpAdressHostToAdd();
				Integer port = dialog.getPortToAdd();
				String server = entriesToAdd[0].toString();
				Server serv = new Server(server, port);
				serv.setDefault(srv.isDefault());
				srvList.add(serv);

				srvListTree.setInput(srvList);
				srvListTree.refresh();
				if (serv.isDefault())
					setCheckedServer(serv);
			}

		}
	}

	private void fireSelectionChanged() {
		SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		// Iterates over the array returned by ListenerList, so a listener may add or remove
		// listeners while being notified.
		Object[] listeners = fSelectionListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			ISelectionChangedListener listener = (ISelectionChangedListener) listeners[i];
			listener.selectionChanged(event);
		}
	}

	/**
	 * null clears all checkmarks; otherwise only srv stays checked.
	 */
	private void setCheckedServer(Object srv) {
		if (srv == null)
			setSelection(new StructuredSelection());
		else
			setSelection(new StructuredSelection(srv));
	}

	/** sets each column to the reqired width */
	public void restoreColumnSettings() {
		srvListTree.getTable().layout(true);
		int columnCount = fTable.getColumnCount();
		for (int i = 0; i < columnCount; i++) {

			int width = -1;
			try {
				width = 200;
			} catch (NumberFormatException e) {
				// do nothing
			}
			// A non-positive width packs the column to its content; otherwise the fixed width is
			// applied.
			if (width <= 0) {
				fTable.getColumn(i).pack();
			} else {
				fTable.getColumn(i).setWidth(width);
			}
		}
	}

	/**
	 * Creates a button contained inside the button area.
	 * 
	 * @param parent
	 *            parent for the whole button area
	 * @param label
	 *            button's label; will be addordingly to it's purpose
	 * @param image
	 *            button's image; will e relevant for the button's purpose
	 * @return reference to the newly created button
	 */
	private Button createPushButton(Composite parent, String label, Image image) {
		Button button = new Button(parent, SWT.PUSH);
		button.setFont(parent.getFont());
		if (image != null) {
			button.setImage(image);
		}
		if (label != null) {
			button.setText(label);
		}
		GridData gd = new GridData();
		button.setLayoutData(gd);
		setButtonDimensionHint(button);
		return button;
	}

	/**
	 * A 95-pixel width hint combined with FILL and grab makes all buttons stretch to the same
	 * column width.
	 */
	private void setButtonDimensionHint(Button button) {
		Object gd = button.getLayoutData();
		if (gd instanceof GridData) {
			((GridData) gd).widthHint = 95;
			((GridData) gd).horizontalAlignment = GridData.FILL;
			((GridData) gd).grabExcessHorizontalSpace = true;
		}
	}

	/**
	 * Enables the edit and connection test buttons only when exactly one
	 * server is selected in the table.
	 */
	private void enableButtons() {
		IStructuredSelection selection = (IStructuredSelection) srvListTree.getSelection();
		int selectionCount = selection.size();
		if (isLocal) {
			sEditButton.setEnabled(selectionCount == 1);
		}

		testConnection.setEnabled(selectionCount == 1);
	}

	/**
	 * Fetches data about a set of servers that will be later forwarded to a
	 * method able to delete that server(s).
	 */
	private void removeServer() {
		// this will obtain the currently selected element
		IStructuredSelection selection = (IStructuredSelection) srvListTree.getSelection();
		// Every selected row is removed, not just the first; an empty selection yields an empty
		// array, in which case nothing is removed but the table is still refreshed.
		Object srv[] = new Object[selection.size()];
		Iterator iter = selection.iterator();
		int i = 0;
		while (iter.hasNext()) {
			srv[i] = iter.next();
			i++;
		}

		removeSpecifServer(srv);
	}

	/** executes the specific tasks for removing/deleting the selected element */
	private void removeSpecifServer(Object[] srv) {
		// The checked set before removal is captured so that removing the checked server can be
		// detected below.
		IStructuredSelection prev = (IStructuredSelection) getSelection();

		for (int i = 0; i < srv.length; i++)
			srvList.remove(srv[i]);

		srvListTree.refresh();
		IStructuredSelection curr = (IStructuredSelection) getSelection();
		// Listeners are notified only when the checked set changed, e.g. the checked server was
		// removed.
		if (!curr.equals(prev)) {

			Object[] current = srvListTree.getCheckedElements();
			if (curr.size() == 0 && current.length == 1)
				setSelection(new StructuredSelection(current[0]));
			else
				fireSelectionChanged();
		}

	}

	/**
	 * <b>This method is meant to do the 'verify' work for only a single server
	 * element.</b>
	 * 
	 * @param srv Server object containing (among others kind of information) the
	 *            host and port
	 * @return server status:<br>
	 *         1 when all OK<br>
	 *         0 when the client is not licensed<br>
	 *         -1 when the license validation failed<br>
	 *         -2 when the connection check failed
	 */
	private Integer verifServerConnection(Server srv) {

		// -2 is also the result on any exception; the exception message is kept in errMessage.
		Integer connectionStatus = -2;

		String server = srv.getHost();
		Integer port = srv.getPort();

		try {
			// The request map carries the client id under ANALYSIS_KEY_CLIENT_ID, alongside the
			// client passed directly.
			EnumMap<RequestConstants.AnalysisRequestKeys, Object> analysis = new EnumMap<>(RequestConstants.AnalysisRequestKeys.class);
			analysis.put(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_CLIENT_ID, ClientAdapter.getClient());
			connectionStatus = ServerUtils.verifyServerConnection(server, port, ClientAdapter.getClient(), analysis);
		} catch (Exception e) {
			connectionStatus = -2;
			errMessage = e.getMessage();
			L.error("verifServerConnection()", e); //$NON-NLS-1$
			WorkspaceLogUtil
					.err(Messages.getString(Block.class,"exception.text", new String[] { errMessage }), e); //$NON-NLS-1$
		}

		return connectionStatus;
	}

	/**
	 * fetches list of added, but unsaved, servers and their ports
	 * 
	 * @return map in which: the key is the host and the value is the port; this
	 *         map represents a set of servers
	 */
	private Map<String, Integer> getAddedServers() {
		// Keyed by host, so servers sharing a host collapse to one entry with the last port:
		// "a":80 then "a":90 gives {a=90}.
		Map srvMap = new HashMap();
		Iterator it = srvList.iterator();
		while (it.hasNext()) {
			Server srv = (Server) it.next();
			Integer port = srv.getPort();
			srvMap.put(srv.getHost(), port);
		}
		return srvMap;
	}

	public List<Server> getServersToAdd() {
		// Returns the live list backing the table, not a copy; changes made by the caller show up
		// in the table on the next refresh.
		return srvList;
	}

	public Control getControl() {
		return fControl;

	}

	/**
	 * @return a shell from the current control
	 */
	protected Shell getShell() {
		// Valid only after createControl has run; before that fControl is null.
		return getControl().getShell();
	}

	/**
	 * Fetches the servers and their ports fromt the preference managers and
	 * passes them to the table
	 */
	private void setExistingServers() {
		Server checkSrv = null;
		L.trace("before getting servers and ports"); //$NON-NLS-1$
		// "local" or "server" selects which preference scope the servers are read from.
		List<Server> srvs = NonMainframePrefUtils.getServerListFromPreferences(isLocal ? "local" : "server"); //$NON-NLS-1$ //$NON-NLS-2$
		
		Iterator<Server> it = srvs.iterator();
		while (it.hasNext()) {
			Server serv = it.next();
			L.debug("{}---{}" , serv.getHost(), serv.getPort()); //$NON-NLS-1$
			// If several servers are flagged as default, the last one in the list is the one
			// checked.
			if (serv.isDefault())
				checkSrv = serv;
			srvList.add(serv);
		}
		srvListTree.setInput(srvList);
		if (checkSrv != null)
			srvListTree.setChecked(checkSrv, true);
		srvListTree.refresh();

	}

	/**
	 * Only for a local block; in the global block the add and remove buttons are null.
	 */
	public void refreshButtons(boolean overwriteValue) {
		sAddButton.setEnabled(overwriteValue);
		sRemoveButton.setEnabled(overwriteValue);
		enableButtons();
	}

	/**
	 * EditingSupport derivate.<br>
	 * Provides a checkbox cell editor; editing itself is not allowed.
	 */
	final class CheckEditingSupport extends EditingSupport {
		private CheckboxCellEditor cellEditor = null;

		private CheckEditingSupport(ColumnViewer viewer) {
			super(viewer);
			// canEdit always returns false, so this read-only editor is never activated.
			cellEditor = new CheckboxCellEditor((Composite) getViewer().getControl(), SWT.READ_ONLY);

		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return cellEditor;
		}

		@Override
		protected boolean canEdit(Object element) {
			return false;
		}

		@Override
		protected Object getValue(Object element) {
			return element;
		}

		@Override
		protected void setValue(Object element, Object value) {
		}

	}

}
