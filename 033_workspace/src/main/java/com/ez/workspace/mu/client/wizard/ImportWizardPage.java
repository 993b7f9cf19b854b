/*
 * Lets the user pick server-hosted projects to import into the workspace, as the single page of
 * ImportWizard. The server host and RMI port come from the Utils defaults and are shown in a label
 * next to a link to the preferences page. The refresh button, and the first display of the page,
 * check the RMI connection and then fill a checkbox table from GetAllProjectsAnalysis. Checking
 * any row sets the wizard's completed flag, which drives Finish, and the wizard then reads the
 * checked names, host and port through the public getters.
 */
package com.ez.workspace.mu.client.wizard;

import com.ez.workspace.analysis.resources.GetAllProjectsAnalysis;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a <code>WizardPage</code> that contains a checkbox table
 *  with all the server hosted projects,
 *  that shall be imported in the workspace
 *
 *
 */
public class ImportWizardPage extends WizardPage implements Listener
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static Logger L = LoggerFactory.getLogger(ImportWizardPage.class);

    //================================================
    //=========== Class Members ======================
    //================================================
	String defaultPageDescription = Messages.getString(ImportWizardPage.class, "page.description");

	/**
	 * Refresh button; setSharedText enables it only while a default server host is configured, and
	 * setVisible checks that state before listing projects automatically.
	 */
	Button getProj;

	Link link_worksp;

	List srvList = new ArrayList();

	private CheckboxTableViewer checkBoxList;

	private Set projSet;

	private String errMessage;

	private String serverHost = "";

	// RMI port
	private int rmiPort;
	
	private Properties propr;
	
	IStatus valideStatus;
	
	private Label sharedProj;

	/**
	 * Set on the first visible call so the automatic listing runs at most once per page instance,
	 * even when that listing fails.
	 */
	private boolean listed;
	
	protected ImportWizardPage(String pageName)
	{
		super(pageName);
		setTitle(Messages.getString(ImportWizardPage.class, "page.title"));
		setDescription(defaultPageDescription);
		// Loaded here so the getters have values before any connection check;
		// verifServerConnection and getProjects reload both from the current preferences.
		serverHost = Utils.getDefaultServerHost();
		rmiPort = Utils.getDefaultServerPort();
	}

    //================================================
    //=========== Creational Methods =================
    //================================================	
	/**
	 * Creating the UI elements that will be shown in the page
	 */
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);

		selectServer(composite);
		servProj(composite);
		setControl(composite);
	}

	/**
	 * Lists the server's projects when the page first shows, as the refresh button does.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// With an empty host the button is disabled and no connection is tried; if the connection
		// fails the table stays empty and listed remains true, leaving the refresh button as the
		// way to retry.
		if (visible && !listed && getProj.isEnabled())
		{
			listed = true;
			if (verifServerConnection())
			{
				checkBoxList.setInput(getProjects());
			}
		}
	}

	/**
	 * @param parent
	 *            is the container where the labels, link, button, checkbox list
	 *            are drawn
	 */
	private void selectServer(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		// Two columns: the host label on the left and the preferences link on the right on the
		// first row, with the button spanning both on a second row.
		GridLayout layout = new GridLayout(); layout.numColumns = 2;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		sharedProj = new Label(composite, SWT.NONE);
		GridData dat = new GridData();
		dat.horizontalAlignment = SWT.LEFT;
		dat.horizontalSpan = 1;
		sharedProj.setLayoutData(dat);

		link_worksp = new Link(composite, SWT.NONE);
		link_worksp.setEnabled(true);
		link_worksp.setText(Messages.getString(ImportWizardPage.class, "workspConfig.link"));
		link_worksp.addListener(SWT.Selection, this);
		dat = new GridData();
		dat.horizontalAlignment = SWT.RIGHT;
		dat.horizontalSpan = 1;
		link_worksp.setLayoutData(dat);

		
		createGetProjButton(composite);

		// Must follow createGetProjButton, because setSharedText enables or disables getProj.
		setSharedText();

	}

	private void setSharedText()
	{
		String sharedText = Messages.getString(ImportWizardPage.class, "shareprojbtn.label");

		// Read fresh from Utils on each call, so after the preferences dialog closes with OK the
		// label and button reflect the new host.
		String def = Utils.getDefaultServerHost();

		// For example, an empty host gives the base label plus the no-server text and a disabled
		// button, while host "srv1" gives the base label plus the srv.label text filled with
		// "srv1" and an enabled button.
		sharedText += (def.equals("")) ?
				Messages.getString(ImportWizardPage.class, "noServer.label") :
				Messages.getString(ImportWizardPage.class, "srv.label", new String[] { def });
		sharedProj.setText(sharedText);

		if(def.length() == 0)
		{
			getProj.setEnabled(false);
		}
		else
		{
			getProj.setEnabled(true);
		} 
	}

	/**
	 * @param parent
	 *            is the container where the labels, link, button, checkbox list
	 *            are drawn
	 */
	private void servProj(Composite parent)
	{
		Label projLabel = new Label(parent, SWT.NONE);
		projLabel.setText(Messages.getString(ImportWizardPage.class, "projLabel.txt"));

		checkBoxList = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		// Both hints are ten table rows high, so the table asks for about ten visible rows before
		// the layout grants extra space.
		data.heightHint = checkBoxList.getTable().getItemHeight() * 10;
		data.widthHint = checkBoxList.getTable().getItemHeight() * 10;
		checkBoxList.getTable().setLayoutData(data);

		checkBoxList.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) 
			{
				// This cast ties the page to ImportWizard. completed is what
				// ImportWizard.canFinish returns, and updateButtons makes the container query it
				// again, so Finish turns on as soon as one row is checked and off when the last
				// one is unchecked.
				ImportWizard wizard = (ImportWizard) getWizard();
				if (checkBoxList.getCheckedElements().length == 0) 
				{
					wizard.completed = false;
				} 
				else 
				{
					wizard.completed = true;
				}
				getWizard().getContainer().updateButtons();
			}
		});

		 checkBoxList.setLabelProvider(createLabelProvider());
		 checkBoxList.setContentProvider(createContentProvider());
	}

	/**
	 * @return a sorted <code>List</code> with the server project names
	 *         that are not already in the workspace
	 */
	private List getProjects()
	{
		// Each call queries the server again with the current default host and port, so the result
		// reflects preference changes made since the last listing.
		List list = new ArrayList();
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject prjs[] = workspace.getRoot().getProjects();
		String projName = "";
		boolean exist = false;
		serverHost = Utils.getDefaultServerHost();
		rmiPort = Utils.getDefaultServerPort();
		GetAllProjectsAnalysis an = new GetAllProjectsAnalysis();	
		an.setServerHost(serverHost);
		an.setServerPort(rmiPort);
		an.execute();
		Map resultMap = an.getNames();
		// A null or empty map leaves the list empty, so the table is cleared.
		if (resultMap != null && ! resultMap.isEmpty())
		{
			projSet = resultMap.keySet();
			for (Iterator it = projSet.iterator(); it.hasNext();)
			{
				projName = (String) it.next();
				// A server name is dropped only when a workspace project has the same name and its
				// location shares no leading segment with the workspace root location. For
				// example, with root /home/ws a same-named project at /data/p gives 0 matching
				// segments and drops the name, while one at /home/ws/p gives 2 and keeps it
				// listed. Each non-matching project resets exist to false, so only the break keeps
				// a true value.
				for (int i = 0; i < prjs.length; i++)
				{
					IProject proj = prjs[i];
					if (projName.equals(proj.getName()))
					{
						exist = true;
						if (proj.getLocation().matchingFirstSegments(workspace.getRoot().getLocation())>0)
						{
							exist = false;
						}
						else
						{
							exist = true;
						}
						if (exist)
						{
							L.info("project {} exists in workspace", projName);
							break;
						}
					}
					else
					{
						exist = false;
					}
				}
				if (! exist) 
				{
					list.add(projName);
				}
			}
		}
		// Case-insensitive order, so "beta" and "Alpha" come out as "Alpha", "beta".
		Collections.sort(list, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				String obj1 = (String) o1;
				String obj2 = (String) o2;
				return obj1.compareToIgnoreCase(obj2);
			}
		});
		return list;
	}

	/**
	 * @param parent is container for the button
	 */
	private void createGetProjButton(Composite parent)
	{
		final Shell shell = parent.getShell();
		SelectionListener listener = new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				// Checks the connection before touching the table; on failure the table is emptied
				// and an error dialog is shown instead of keeping the previous list.
				final boolean connected = verifServerConnection();
				// Runs the table update on the UI thread and waits for it to finish.
				Display.getDefault().syncExec(new Runnable() 
				{
					List list = new ArrayList();

					public void run() 
					{
						if (connected)
						{
							list = getProjects();
						}
						else
						{
							list.clear();
							MessageDialog.openError(shell, "", Messages.getString(ImportWizardPage.class, "srvConn.msg"));
						}
						checkBoxList.setInput(list);
					}
				});		
			}

		};
		getProj = new Button(parent, SWT.PUSH | SWT.DOWN);
		getProj.setText(Messages.getString(ImportWizardPage.class, "button.txt"));
		GridData btnData = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false);
		btnData.grabExcessHorizontalSpace = true;
		// Spans both columns of the selectServer grid, which puts the button on its own row,
		// aligned right.
		btnData.horizontalSpan = 2;
		getProj.setLayoutData(btnData);
		getProj.addSelectionListener(listener);
	}

	  private ILabelProvider createLabelProvider() {
		    return new LabelProvider() {

		      @Override
		      public String getText(Object obj ) 
		      {
		        String text = "" ;
		        text = obj.toString() ;
		        return text ;
		      }

		      @Override
		      public Image getImage(Object element) 
		      {		    	  
		    	  return null ;
		      }
		    } ;
		  }

		  private IContentProvider createContentProvider() {
		    return new ArrayContentProvider() {

				public Object[] getElements(Object inputElement) 
				{
		    		// Only Collection inputs give rows; any other input, null included, shows an
		    		// empty table. getProjects and the refresh handler both pass Lists.
		    		if (inputElement instanceof Collection)
					{
		    			return ((Collection) inputElement).toArray();
					}
		    		return new Object[0];
				}

				public void inputChanged(Viewer viewer, Object oldInput,
						Object newInput) 
				{				
				}

				public void dispose() 
				{					
				}
		    } ;
		  }

		/**
		 * Handling the event from the link 
		 */
		public void handleEvent(Event event)
		{
			// Starts from an OK status with an empty message, which applyToStatusLine turns into a
			// null message, so any earlier message or error is cleared unless the preferences
			// dialog is accepted.
			Status status = new Status(IStatus.OK, "not_used", IStatus.OK, "", null);
			valideStatus = status;
			if (event.widget == link_worksp) 
		    {
		    	// Opens the preferences dialog at the given page id; only OK updates the host
		    	// label and button, and the table keeps its current rows until the user refreshes.
		    	final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
		    			   link_worksp.getShell(),
		    			   "ezsource4sapclient.preferences.SettingsPage",
		    			   null,
		    			   null);
		    			   if (dialog.open() == PreferenceDialog.OK) 
		    			   {	
		    				   status = new Status(IStatus.OK, "com.ez.workspace", IStatus.OK, defaultPageDescription, null);
		    					valideStatus = status;
		    					setSharedText();

		    			   }
		    	
		    } 
			applyToStatusLine(valideStatus);
			getWizard().getContainer().updateButtons();
		  } 

		  private void applyToStatusLine(IStatus status)
		  {
		    String message = status.getMessage();
		    // An empty message becomes null, so setMessage gets null instead of empty text.
		    if (message.length() == 0) message = null;
		    switch (status.getSeverity()) {
		      case IStatus.OK:
		        setErrorMessage(null);
		        setMessage(message);
		        break;
		      case IStatus.WARNING:
		        setErrorMessage(null);
		        setMessage(message, WizardPage.WARNING);
		        break;
		      case IStatus.INFO:
		        setErrorMessage(null);
		        setMessage(message, WizardPage.INFORMATION);
		        break;
		      // ERROR, CANCEL and any other severity show the text as an error message and clear
		      // the normal message.
		      default:
		        setErrorMessage(message);
		        setMessage(null);
		        break;
		    }
		  }

		  /**
		   * Verifies connection with stated server host
		   * @return boolean value
		   */
		private boolean verifServerConnection() 
		{	
			boolean connected = false;
			// Reloads host and port from the current preferences, which also changes what
			// getSrvHost and getSrvPort return to the wizard at finish.
			serverHost = Utils.getDefaultServerHost();
			rmiPort = Utils.getDefaultServerPort();
			L.debug("server: {}....... port: {}", serverHost, rmiPort);
			// Success means the lookup of the "SharedProject" binding returned without an
			// exception; the returned stub is not kept. AccessException extends RemoteException,
			// so its catch must stay ahead of the RemoteException catch or the code will not
			// compile; each of the three failures logs and returns false.
			try 
			{
				Utils.getStub(serverHost, rmiPort, "SharedProject");
				connected = true;			
			} 
			catch (AccessException e) 
			{
				connected = false;
				L.error("Client exception",e);
				errMessage = e.getMessage();
				WorkspaceLogUtil.err("Client exception: " + errMessage, e);
			} 
			catch (RemoteException e) 
			{
				connected = false;
				L.error("Client exception",e);
				errMessage = e.getMessage();
				WorkspaceLogUtil.err("Client exception: " + errMessage, e);
			} 
			catch (NotBoundException e) 
			{
				connected = false;
				L.error("Client exception",e);
				errMessage = e.getMessage();
				WorkspaceLogUtil.err("Client exception: " + errMessage, e);
			}
			return connected;
		}

		/**
		 * Getter for the selected element(s) from the checkbox table
		 * @return <code>List</code> containing the chosen project(s)
		 */
		public List getProjName() 
		{
			String projName = "";
			List projNameList = new ArrayList();
			// Takes toString of each checked element, which are the name Strings from getProjects,
			// in the order the viewer returns them.
			Object objchecked[] = checkBoxList.getCheckedElements();
			for (int i = 0; i < objchecked.length; i++) 
			{
				projName = objchecked[i].toString();
				projNameList.add(projName);
			}
			return projNameList;
		}

		/**
		 * Getter for server host address
		 * @return <code>String</code> server host address
		 */
		public String getSrvHost() 
		{
			// The host last loaded from preferences by the constructor, getProjects or
			// verifServerConnection.
			return serverHost;
		}
		
		/**
		 * Getter for server port
		 * @return <code>int</code> server port
		 */
		public int getSrvPort() 
		{
			return rmiPort;
		}

}
