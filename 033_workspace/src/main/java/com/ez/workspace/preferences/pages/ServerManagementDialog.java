/*
 * Collects a server host and port in a resizable dialog, prefilled from a given Server or else
 * from Utils.getDefaultServerPort(). createDialogArea builds the fields through getDiagControl and
 * then the error label. Two modify listeners check the host and the port text; each records its
 * result in its own flag and passes a message to updateErrorMsg, which decides whether OK is
 * enabled. okPressed copies the entered values into fields before the dialog closes, and callers
 * read them afterwards through getIpAdressHostToAdd and getPortToAdd.
 */
package com.ez.workspace.preferences.pages;

import com.ez.common.model.Server;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.ui.internal.Messages;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerManagementDialog extends TrayDialog {

	/**
	 * Server Dialog title
	 */
	private final static String DEFAULT_TITLE = Messages.getString(
			ServerManagementDialog.class, "title"); //$NON-NLS-1$

	/**
	 * server already added error message
	 */
	private final static String alreadyAddedError = Messages.getString(
			ServerManagementDialog.class, "entry.already.added.err"); //$NON-NLS-1$
	
	/**
	 * entry not valid error message
	 */
	private final static String notValidError = Messages.getString(
			ServerManagementDialog.class, "not.valid.err"); //$NON-NLS-1$
	
	/**
	 * entry empty error message
	 */
	private final static String emptyEntryError = Messages.getString(ServerManagementDialog.class,
			"empty.entry.err"); //$NON-NLS-1$
	/**
	 * port not valid error message
	 */
	private final static String notValidPort = Messages.getString(ServerManagementDialog.class,
			"not.valid.port"); //$NON-NLS-1$
	
	private final static String MANY_ENTRIES_TITLE = Messages.getString(
			ServerManagementDialog.class, "many.entries.title");

	/**
	 * Composite containing the host and port fields
	 */
	private Composite composite;

	/**
	 * number of the entry port RMI
	 */
	private Text rmiPortWidgetText;

	/**
	 * IP Address
	 */
	private Text hostWidgetText;

	private final static String MSG_MANY_ENTRIES = Messages.getString(
			ServerManagementDialog.class, "many.entries.information");

	/**
	 * Only updateErrorMsg enables it, and that runs only from the listeners, so even a prefilled
	 * server needs an edit to either field before OK can be pressed.
	 */
	private Button okButton;

	private Label errorLabel;

	/**
	 * entries already added, keyed by host
	 */
	private Map<String, String> entriesAlreadyAdded;
	
	/**
	 * True while the host text is empty, malformed or a duplicate; updateErrorMsg keeps OK
	 * disabled while it is set.
	 */
	private boolean errExists = false;
	
	/**
	 * Same role for the port text, set by HostListener.
	 */
	private boolean portErrExists=false;

	private Server srv;

	/**
	 * Null until okPressed runs, then a one-element array holding the host text.
	 */
	private String [] ipAdressHostToAdd;
		
	/**
	 * Set from the prefilled server in getDiagControl and replaced on OK; getPortToAdd parses it.
	 */
	private String porttxt;
	
	/**
	 * copyright info
	 */
	public static final String COPYRIGHT =	"\n\nLicensed Materials - Property of Example Vendor\n" +
											"5737-B16\n" +
											"\ufffd\ufffd Copyright Example Vendor 2003, 2018.\n" +
											"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
											"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private final static Logger L = LoggerFactory.getLogger(ServerManagementDialog.class);
	
	
	/**
	 * Constructor
	 * 
	 * @param shell
	 * @param alreadyAdded
	 * @param srv 
	 */
	public ServerManagementDialog(Shell shell, Map alreadyAdded, Server srv) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		setHelpAvailable(false);
		// The map is stored by reference; only its keys are read, cast to String, by
		// containsKeyIgnoreCase.
		this.entriesAlreadyAdded = alreadyAdded;
		this.srv=srv;
	}
	
	/**
	 * Leaves entriesAlreadyAdded and srv null, so the fields start empty with the default port and
	 * no duplicate check applies.
	 */
	public ServerManagementDialog(Shell shell){
		super(shell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DEFAULT_TITLE);
		//new shell position
		Rectangle rect = newShell.getParent().getBounds();
		// Offsets the dialog from the parent's corner: a parent at (100, 50) sized 1200x800 puts
		// the dialog at (300, 150).
		newShell.setLocation(rect.x + rect.width / 6, rect.y + rect.height / 8);	
	}
	
	
	@Override
	protected Control createDialogArea(Composite parent) {
		//main composite
		Composite area = (Composite) super.createDialogArea(parent);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		area.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 16;
		area.setLayout(layout);
		//fill the composite fields
		getDiagControl(area);
		//label used to display error messages
		errorLabel = new Label(area, SWT.WRAP);
		errorLabel.setText("");
		data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalIndent = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		errorLabel.setLayoutData(data);
		return area;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// initially disable the ok button
		okButton = getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(false);
	}

	/**
	 * Creates the host and port fields once and returns their composite.
	 *
	 * @return the composite holding the fields
	 */
	public Composite getDiagControl(Composite parent) {
		// Built once and cached; the dispose listener below clears the field so a later call
		// builds new widgets instead of returning disposed ones.
		if (composite == null) {
			// uses the font of the parent composite for consistency.
			Font font = parent.getFont();

			composite = new Composite(parent, SWT.NONE);

			// Column layout
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.horizontalSpacing = 8;			
			layout.numColumns = 4; //two labels and two widgets
			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace=true;
			gd.horizontalAlignment=SWT.FILL;			
			composite.setLayout(layout);
			composite.setLayoutData(gd);
			
			composite.setFont(font);

			Label labelHost = new Label(composite, SWT.NONE);
			gd = new GridData();
			labelHost.setLayoutData(gd);
			labelHost.setText(Messages.getString(ServerManagementDialog.class, "ip.label")); //$NON-NLS-1$
			labelHost.setFont(font);
			
			hostWidgetText = new Text(composite, SWT.BORDER);
			if(srv!=null) 
				hostWidgetText.setText(srv.getHost());	
			gd = new GridData();
			gd.grabExcessHorizontalSpace=true;
			gd.horizontalAlignment=SWT.FILL;		
			gd.horizontalSpan = 3;
			hostWidgetText.setLayoutData(gd);			
			hostWidgetText.setEnabled(true);
			// The listener is added after the prefill setText, so the initial text raises no
			// validation before errorLabel and okButton exist.
			hostWidgetText.addModifyListener(new IPAddressListener());
			hostWidgetText.setFocus();
			labelHost.setData(hostWidgetText);
			
			Label rmiPort = new Label(composite, SWT.NONE);
			gd = new GridData();
			rmiPort.setLayoutData(gd);
			rmiPort.setText(Messages.getString(ServerManagementDialog.class, "rmi.label")); //$NON-NLS-1$
			rmiPort.setFont(font);
			
			rmiPortWidgetText = new Text(composite, SWT.BORDER);
			if(srv!=null){
				// Because porttxt is set here, getPortToAdd returns the prefilled port even if the
				// dialog is cancelled.
				porttxt=srv.getPort().toString();
				rmiPortWidgetText.setText(porttxt);				
			}else{
				rmiPortWidgetText.setText(String.valueOf(Utils.getDefaultServerPort()));
			}			
			gd = new GridData();
			gd.grabExcessHorizontalSpace=true;
			gd.horizontalAlignment=SWT.FILL;		
			gd.horizontalSpan = 3;
			rmiPortWidgetText.setLayoutData(gd);			
			rmiPortWidgetText.setEnabled(true);			
			// HostListener checks this port text as an integer from 0 to 65535.
			rmiPortWidgetText.addModifyListener(new HostListener());			
			rmiPort.setData(rmiPortWidgetText);

			composite.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent event) {
					composite = null;				
				}
			});			
		}

		return composite;
	}

	/**
	 * An empty message clears the label. OK is enabled only if both fields have text, the message
	 * is empty and neither flag is set; each listener passes only its own message, so the other
	 * field's flag keeps OK off while that field is still invalid.
	 */
	private void updateErrorMsg(String notValid) {
		errorLabel.setText(notValid);
		if (hostWidgetText.getText().length() != 0 && rmiPortWidgetText.getText().length() != 0) {
			if (notValid.equals("") && !errExists && !portErrExists)
				okButton.setEnabled(true);
			else
				okButton.setEnabled(false);
		}else{
			okButton.setEnabled(false);
		}
	}
	
	@Override
	protected void okPressed() {
		// Read before super.okPressed(), which closes the dialog and disposes these Text widgets.
		porttxt=rmiPortWidgetText.getText();
		String ipaddress=hostWidgetText.getText();
		ipAdressHostToAdd=new String[1];
		ipAdressHostToAdd[0]=ipaddress;
		super.okPressed();
		if (ipAdressHostToAdd.length>1){
			MessageBox msgBox = new MessageBox(getParentShell(), SWT.ICON_INFORMATION | SWT.OK);
			msgBox.setText(MANY_ENTRIES_TITLE);
			String msg = MSG_MANY_ENTRIES;
			msgBox.setMessage(msg);
			msgBox.open();
		}
	}
	
	/**
	 * Returns null if OK was never pressed.
	 */
	public String [] getIpAdressHostToAdd(){
		L.debug("{} ---->", Arrays.toString(ipAdressHostToAdd));
		return ipAdressHostToAdd;
	}
	
	/**
	 * Returns 0 when porttxt is null, that is with no prefilled server and no OK; OK is enabled
	 * only for port text that parses, so parseInt gets a valid number.
	 */
	public Integer getPortToAdd(){
		int port=0;
		if (porttxt!=null)
			port = Integer.parseInt(porttxt);
		L.debug("{} ----->",port);
		return port;
	}

	/**
	 * Validates the host entry
	 */
	class IPAddressListener implements ModifyListener{
		/**
		 * Text with a dot is checked as a dotted IPv4 address, so a host name containing a dot
		 * never passes; text without one is taken as a host name. Either kind is rejected if it
		 * matches an existing key ignoring case.
		 */
		public void modifyText(ModifyEvent e) {
			Text widgetText = (Text)e.getSource();
			String text = widgetText.getText();
			if("".equalsIgnoreCase(text)){
				errExists=true;
				updateErrorMsg(emptyEntryError);
			}else{
				if(text.contains(".")){
					try {
						boolean correctUserEntry=true;
						// split drops trailing empty strings, so both the part count and the dot
						// count are checked: "1.2.3." gives 3 parts, and "1.2.3.4." gives 4 parts
						// but 4 dots; both are rejected.
						String[] components = text.split("\\.");
						int count=0;
						for(int i=0; i< text.length(); i++){
							char currentChar = text.charAt(i);
							Character character = Character.valueOf(currentChar);
							if (character.equals(new Character('.')))
								count++;
						}
						if(components.length!=4 || count!=3){
							errExists=true;
							updateErrorMsg(notValidError);
							return;
						}
						
						byte[] address = new byte[components.length];;
						for (int i=0; correctUserEntry && i<components.length; i++) {
							int octet = Integer.parseInt(components[i]);
							if (octet < 0 || octet > 255) {
								correctUserEntry = false;
							}
							address[i] = (new Integer(octet)).byteValue();
						}
						if(correctUserEntry){
							if(containsKeyIgnoreCase(text, entriesAlreadyAdded)){
								errExists=true;
								updateErrorMsg(alreadyAddedError);
								return;
							}
							errExists=false;
							updateErrorMsg("");
						}else{
							errExists=true;
							updateErrorMsg(notValidError);
						}
					} catch (NumberFormatException e1) {
						L.error("no numeric format for IP address");
						errExists=true;
						updateErrorMsg(notValidError);
					}
				}else{
					// Dotless text gets no format check; any non-empty string is accepted unless
					// it duplicates an existing key.
					if(containsKeyIgnoreCase(text, entriesAlreadyAdded)){
						errExists=true;
						updateErrorMsg(alreadyAddedError);
					}else{
						errExists=false;
						updateErrorMsg("");
					}
				}
			}
		}
	}
	
	/**
	 * Empty text, non-numeric text such as "80a", and values outside 0..65535 such as 70000 set
	 * portErrExists; anything else clears it.
	 */
	class HostListener implements ModifyListener{		
		public void modifyText(ModifyEvent e) {
			Text widgetText = (Text)e.getSource();
			String text = widgetText.getText();
			if("".equalsIgnoreCase(text)){
				portErrExists=true;
				updateErrorMsg(emptyEntryError);
			}else{
				try {
					int port = Integer.parseInt(text);
					if (port < 0 || port > 65535) {
						portErrExists=true;
						updateErrorMsg(notValidPort);
						return;
					}
					portErrExists=false;
					updateErrorMsg("");					
				} catch (Exception ex) {
					portErrExists=true;
					updateErrorMsg(notValidPort);
					L.error("Not an integer value for Port", ex);			
				}
			}
		}

	}

	
	/**
	 * checks if the key set from the map contains the string searchKey ignoring the case
	 * @param searchKey
	 * @param map
	 * @return true if it contains even ignoring the case otherwise false
	 */
	private boolean containsKeyIgnoreCase(String searchKey, Map map){
		boolean ret=false;
		
		// A null map, as with the shell-only constructor, or an empty map yields false.
		if(map!=null && !map.isEmpty()){
	
			Set keys=map.keySet();
			Iterator it=keys.iterator();
			while(!ret && it.hasNext()){
				// Keys must be Strings for this cast; "HOST1" matches a stored "host1", and the
				// loop stops at the first match.
				String key=(String)it.next();			
				if (key.equalsIgnoreCase(searchKey)){
					ret=true;
				}	
			}
		}
		return ret;
	}

}
