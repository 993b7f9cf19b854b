/*
 * Lets the user choose the database for a new project. They either fill in a new-database form
 * (the initial choice) or reuse the database of an existing project. The first time the page is
 * shown, and again whenever the project location type changes, it runs GetAllDBsAnalysis in the
 * wizard container to load each project's stored database settings and the server's settings. A
 * second container operation then reads each project's database access flag, and only projects
 * whose database is not restricted are listed. isPageComplete copies the chosen settings into
 * dbProperties, which the wizard reads through getDBProperties.
 */
package com.ez.workspace.mu.client.wizard;

import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.preferences.wizard.SetupDBWizard;
import com.ez.internal.utils.PasswUtil;
import com.ez.workspace.analysis.resources.GetAllDBsAnalysis;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The wizard page for entering the database settings of the project.
 *
 */
public class ProjectDBSettingsPage extends WizardPage implements Listener {

	/**
	 * <code>COPYRIGHT</code> - the copyright string
	 */
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Example Corp.\n" + 
					"5737-B16\n" +
					"\ufffd\ufffd Copyright Example Corp. 2003, 2018.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Example Corp.\n\n" ;

	private final static Logger LOG = LoggerFactory.getLogger(ProjectDBSettingsPage.class);

	/**
	 * Connection fields of the new-database form, built by createSQLServerComposite. handleEvent
	 * passes them to SetupDBWizard and isPageComplete copies them into dbProperties.
	 */
	Text host;
	Text port;
	Text user;
	Text passw;
	Text instance;
	/**
	 * Enabled by handleEvent only when the host is not "localhost" and host, port, user and a
	 * required password are all filled. It is disabled again once the database field receives
	 * text.
	 */
	Button createDbBttn;
	/**
	 * Lists only projects whose database was read and found unrestricted by fillProjectsList, in
	 * the order produced by StringComparator.
	 */
	List prjsList;
	/**
	 * Selecting firstButton reuses an existing project's database from prjsList. secondButton
	 * shows the new-database form and is the button selected initially.
	 */
	Button firstButton;
	Button secondButton;
	/**
	 * Checked by default. Its state is saved as the Boolean "database.access" entry of
	 * dbProperties.
	 */
	Button restrictBtn;
	/**
	 * Only one of the two panels is visible at a time. resetControls also sets the matching
	 * GridData exclude flag, so the hidden panel takes no space.
	 */
	Composite firstComposite;
	Composite secondComposite;
	GridData secondCompositeData;
	GridData firstCompositeData;
	/**
	 * createRadio assigns this twice. It ends up as the holder of the two swap panels, and
	 * resetControls relays out that holder.
	 */
	Composite composite;
	Text database;
	/**
	 * The page's output, keyed by "database.*" names. isPageComplete rebuilds it, and
	 * getDBProperties hands out this same object.
	 */
	private Properties dbProperties = new Properties();
	/**
	 * Server database settings from the analysis. setServerSettings reads host and port from it,
	 * in shared scope only.
	 */
	private Properties srvDbProp;
	/**
	 * Maps each project name to its stored database properties. In shared scope the keys are
	 * "database.*" strings; otherwise they are QualifiedNames built by com.ez.internal.utils.Utils
	 * for that project.
	 */
	private Map<String, Map> prjsMap = new HashMap<String, Map>();
	/** The server type of the workspace's databases, on which the new database is made. */
	private final String dbServer = DBPreferencesUtil.getPreferenceStore().getString("dbServerPreference");

	/**
	 * True when the previous page gives no location path. That selects shared scope for the
	 * analysis and for the property keys.
	 */
	boolean isPrjSh;
	//project location type the page was last filled for
	boolean valueChanged;
	/**
	 * Cleared after the first fill, so later visits refill only when the location type changes.
	 */
	boolean firstVisit = true;

	/**
	 * Work maps of fillProjectsList: dbMap maps a database name to its restricted flag, and
	 * prjDBMap maps a project name to its database name. Both are cleared before fillProjectsList
	 * returns.
	 */
	public Map<String,Boolean> dbMap;
	public Map<String,String> prjDBMap;

	/**
	 * @param pageName the name of the page
	 */
	public ProjectDBSettingsPage(String pageName) {
		super(pageName);
		setTitle(Messages.getString(ProjectDBSettingsPage.class, "wizard.title"));
		// The page stays incomplete until a radio button, the project list or the database field
		// changes.
		setPageComplete(false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite (parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createRadio(composite);
		// createRadio has already selected secondButton, so the first layout shows the
		// new-database form and hides the project list.
		resetControls(firstButton.getSelection());
		setControl(composite);
	}

	/**
	 * Builds a top row with the radio buttons and the restrict check box, then a lower holder with
	 * the two swap panels. The composite field is reassigned to that holder, which is why
	 * resetControls lays out the panels rather than the radio row.
	 */
	private void createRadio(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, true));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite radioComp = new Composite(composite, SWT.NONE);
		radioComp.setLayout(new GridLayout());
		secondButton = new Button(radioComp, SWT.RADIO);
		secondButton.setText(Messages.getString(ProjectDBSettingsPage.class, "sec.btn.txt"));
		firstButton = new Button(radioComp, SWT.RADIO);
		firstButton.setText(Messages.getString(ProjectDBSettingsPage.class, "first.btn.txt"));

		Composite boxComp = new Composite(composite, SWT.NONE);
		boxComp.setLayout(new GridLayout(2, false));
		boxComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		new Label(boxComp, SWT.VERTICAL | SWT.SEPARATOR);

		restrictBtn = new Button(boxComp, SWT.CHECK);
		restrictBtn.setText(Messages.getString(ProjectDBSettingsPage.class, "restrictBtn.lbl"));
		restrictBtn.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true));
		restrictBtn.setSelection(true);

		restrictBtn.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						boolean selection = restrictBtn.getSelection();
						// This entry is written at once, but isPageComplete overwrites it from the
						// check box each time it runs.
						dbProperties.put("database.access", selection);
					}
				});

		// Replaces the top-row composite in the field, so from here on the field refers to the
		// panel holder.
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		secondComposite = new Composite(composite, SWT.NONE);
		secondComposite.setLayout(new GridLayout());
		secondCompositeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		secondComposite.setLayoutData(secondCompositeData);
		createSQLServerComposite(secondComposite);

		firstComposite = new Composite(composite, SWT.NONE);
		firstComposite.setLayout(new GridLayout());
		firstCompositeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		firstComposite.setLayoutData(firstCompositeData);

		Label prjsLbl = new Label(firstComposite, SWT.NONE);
		prjsLbl.setText(Messages.getString(ProjectDBSettingsPage.class, "prjs.lbl"));
		prjsList = new List(firstComposite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		prjsList.setLayoutData(new GridData(GridData.FILL_BOTH));
		// List selections are handled by this page's handleEvent, which sets completeness and
		// refreshes the wizard buttons.
		prjsList.addListener(SWT.Selection, this);
		attachListeners();
		// Selecting a radio button from code sends no selection event, so the page stays
		// incomplete until the user acts.
		secondButton.setSelection(true);
	}

	/**
	 * One listener serves both radio buttons. It reads firstButton's state rather than the event
	 * source, so the outcome is the same whichever button sent the event.
	 */
	private void attachListeners() {

		SelectionListener selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				boolean isFirstVisible = firstButton.getSelection();

				boolean ispageComplete = false;
				if(!isFirstVisible){
					// The new-database mode needs every connection field plus a database name. For
					// example, with host "db1", port "1433", user "sa", an empty password and a
					// non-HSQL server, the page is incomplete and the warning is shown.
					ispageComplete= !host.getText().isEmpty() && !port.getText().isEmpty() && !user.getText().isEmpty() && 
							!passwMissing() && !database.getText().isEmpty();

					if( host.getText().isEmpty() || port.getText().isEmpty() || user.getText().isEmpty() || 
							passwMissing()){
						setMessage(Messages.getString(ProjectDBSettingsPage.class, "dbSettings.msg"), WARNING);
					}

				}//if is first button
				else{
					setMessage("");
					// Switching to reuse clears the message and unchecks restrict. The page is
					// complete only if a project is already selected.
					restrictBtn.setSelection(false);
					ispageComplete = prjsList.getSelection().length > 0;
				}
				setPageComplete(ispageComplete);
				resetControls(isFirstVisible);
			}
		};

		firstButton.addSelectionListener( selectionListener);
		secondButton.addSelectionListener( selectionListener);

	}

	/**
	 * Shows the panel for the chosen mode and hides the other. Calling layout afterwards applies
	 * the changed exclude flags.
	 */
	private void resetControls(boolean isFirstVisible) {

		firstComposite.setVisible(isFirstVisible);
		firstCompositeData.exclude = !isFirstVisible;

		secondComposite.setVisible(!isFirstVisible);
		secondCompositeData.exclude = isFirstVisible;

		composite.layout();
	}

	private void createSQLServerComposite(Composite parent) {

		Composite comp = new Composite(parent, SWT.NULL);
		comp.setLayout(new GridLayout(2, false));

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		comp.setLayoutData(gridData);

		Label hostLbl = new Label(comp, SWT.NONE);
		hostLbl.setText(Messages.getString(ProjectDBSettingsPage.class, "host.lbl"));
		host = new Text(comp, SWT.BORDER);
		host.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		host.setFont(parent.getFont());

		// Acts only on the database field, although the other fields register it too. Once that
		// field has text, the create button is disabled and the page is marked complete.
		ModifyListener modifListener = new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent event) {

				Text text = (Text) event.widget;
				if(text == database){
					if(!text.getText().isEmpty()){
						LOG.debug(text.getText());
						createDbBttn.setEnabled(false);
						ProjectDBSettingsPage.this.setPageComplete(true);
					}
				}

			}
		};

		host.addModifyListener(modifListener);
		// Mouse and key releases on the connection fields re-run the create-button check in
		// handleEvent.
		host.addListener(SWT.MouseUp, this);
		host.addListener(SWT.KeyUp, this);

		Label portLbl = new Label(comp, SWT.NONE);
		portLbl.setText(Messages.getString(ProjectDBSettingsPage.class, "port.lbl"));
		port = new Text(comp, SWT.BORDER);
		port.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		port.setFont(parent.getFont());

		port.addModifyListener(modifListener);
		port.addListener(SWT.MouseUp, this);
		port.addListener(SWT.KeyUp, this);

		Label userLbl = new Label(comp, SWT.NONE);
		userLbl.setText(Messages.getString(ProjectDBSettingsPage.class, "user.lbl"));
		user = new Text(comp, SWT.BORDER);
		user.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		user.setFont(parent.getFont());
		user.addModifyListener(modifListener);
		user.addListener(SWT.MouseUp, this);
		user.addListener(SWT.KeyUp, this);

		Label passwLbl = new Label(comp, SWT.NONE);
		passwLbl.setText(Messages.getString(ProjectDBSettingsPage.class, "pass.lbl"));
		passw = new Text(comp, SWT.PASSWORD | SWT.BORDER);
		passw.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		passw.setFont(parent.getFont());
		passw.addModifyListener(modifListener);
		passw.addListener(SWT.MouseUp, this);
		passw.addListener(SWT.KeyUp, this);

		Label instLbl = new Label(comp, SWT.NONE);
		instLbl.setText(Messages.getString(ProjectDBSettingsPage.class, "inst.lbl"));
		instance = new Text(comp, SWT.BORDER);
		instance.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		instance.setFont(parent.getFont());
		// The instance field has no MouseUp or KeyUp listener, so editing it does not re-evaluate
		// the create button.
		instance.addModifyListener(modifListener);

		Label dbLbl = new Label(comp, SWT.NONE);
		dbLbl.setText(Messages.getString(ProjectDBSettingsPage.class, "db.lbl"));
		database = new Text(comp, SWT.BORDER);
		database.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		database.setFont(parent.getFont());
		database.addModifyListener(modifListener);
		// Disabled for typing; it receives text only from the SetupDBWizard result in handleEvent.
		database.setEnabled(false);

		Composite bttnsComposite = new Composite(comp, SWT.NONE);
		GridData buttonsData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		buttonsData.horizontalSpan = 2;
		buttonsData.verticalIndent = 5;
		bttnsComposite.setLayoutData(buttonsData);
		bttnsComposite.setLayout(new GridLayout());

		createDbBttn = createPushButton(bttnsComposite, Messages.getString(ProjectDBSettingsPage.class, "createDb.btn.txt"));
		// Pressing this opens SetupDBWizard through handleEvent.
		createDbBttn.addListener(SWT.Selection, this);
	}

	/**
	 * Utility method that creates a push button instance and sets
	 * the default layout data.
	 *
	 * @param parent the parent for the new button
	 * @param label the label for the new button
	 * @return the newly-created button
	 */
	private Button createPushButton(Composite parent, String label) {
		Button button = new Button(parent, SWT.PUSH);
		button.setFont(parent.getFont());

		if (label != null) {
			button.setText(label);
		}

		GridData gd = new GridData(SWT.END, SWT.BOTTOM, true, false);
		button.setLayoutData(gd);
		return button;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(Event event) {

		// The three widget checks are independent. This block seeds SetupDBWizard with the current
		// field values, the server type and the restrict choice.
		if(event.widget == createDbBttn){
			SetupDBWizard wizard = new SetupDBWizard();
			wizard.setDBName(database.getText());
			wizard.setDbServer(dbServer);
			wizard.setPort(port.getText());
			wizard.setUser(user.getText());
			wizard.setPassw(passw.getText());
			wizard.setHost(host.getText());
			wizard.setInstance(instance.getText());
			wizard.setCDB(false);
			wizard.setAccessRestrict(restrictBtn.getSelection());

			WizardDialog dialog = new WizardDialog(
					Display.getDefault().getActiveShell(), wizard);
			dialog.setHelpAvailable(false);

			// Starting from CANCEL means a failure while opening the dialog leaves the fields
			// unchanged.
			int code = Window.CANCEL;
			try{
				code = dialog.open();
			}catch(Exception ex){
				LOG.error("error at open database setup wizard", ex);
			}


			if (code == Window.OK) {

				String dbName = wizard.getnewDBName();
				boolean hasAdmCredential = wizard.hasAdminCredential();
				// The setup wizard may report different credentials; when it does, they replace
				// the user and password shown.
				if(hasAdmCredential){
					String usr = wizard.getDBUser();
					user.setText(usr);

					String dbpassw = wizard.getDBPassw();
					passw.setText(dbpassw);
				}

				if ("HSQL".equalsIgnoreCase(dbServer)) {
					// an HSQL database is made and served by this workspace's database server
					host.setText(DBPreferencesUtil.getPreferenceStore().getString("dbHostPreference"));
					port.setText(DBPreferencesUtil.getPreferenceStore().getString("hsqlPortPreference"));
				}
				// Setting this text fires modifListener, which disables the create button and
				// marks the page complete.
				database.setText(dbName);

			}
		}//createDb

		if(event.widget == prjsList){
			// Only the first selected entry is used. An empty selection leaves the page
			// incomplete.
			String [] sel = prjsList.getSelection();
			String prjName = (sel != null && sel.length > 0) ? 
					sel[0] : null;

					boolean isSelection = prjName != null && !prjName.isEmpty();
					setPageComplete(isSelection);
					// Makes the Next and Finish buttons reflect the new completeness at once.
					getWizard().getContainer().updateButtons();
		}

		if(event.widget == passw || event.widget == user || event.widget == port || event.widget == host){
			String hostStr = host.getText();
			// Matching ignores case, so "LOCALHOST" is also refused. In that case the create
			// button stays disabled whatever the other fields contain.
			if(hostStr.equalsIgnoreCase("localhost")){
				setMessage(Messages.getString(ProjectDBSettingsPage.class, "sql.name.war.msg"), WARNING);
				createDbBttn.setEnabled(false);

			}else{
				// Outside the localhost case, the create button is enabled only when host, port,
				// user and a required password are all present.
				if(passwMissing() || user.getText().isEmpty() || 
						port.getText().isEmpty() || host.getText().isEmpty())
				{
					createDbBttn.setEnabled(false);
					setMessage(Messages.getString(ProjectDBSettingsPage.class, "dbSettings.msg"), WARNING);

				}else{
					setMessage("");
					createDbBttn.setEnabled(true);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {

		if(visible){
			IWizard wizard = this.getWizard();
			// Expects the previous page to be a BaseProjectSettingsPage; the cast fails otherwise.
			BaseProjectSettingsPage settingsPage = (BaseProjectSettingsPage)wizard.getPreviousPage(this);
			IPath path = settingsPage.getLocationPath();
			// A missing location path means shared scope.
			if(path == null)
				isPrjSh = true;
			else
				isPrjSh = false;
			if(firstVisit){
				fillDBSettingsPage();
				firstVisit = false;

				// After the first fill, the warning is shown if the server settings left any
				// connection field empty.
				if(passwMissing() || user.getText().isEmpty() || port.getText().isEmpty() || host.getText().isEmpty()){
					setMessage(Messages.getString(ProjectDBSettingsPage.class, "dbSettings.msg"), WARNING);
					createDbBttn.setEnabled(false);
				}
			}
			else{
				// valueChanged holds the scope of the last fill. When the scope now differs, the
				// widgets are cleared and projects and server settings are loaded again.
				if(valueChanged != isPrjSh){//called just if the project location type is different
					clearWidgets();
					fillDBSettingsPage();
				}
			}//else if it is not the first visit

		}
		super.setVisible(visible);
	}

	private void fillDBSettingsPage() {
		// look for existing DBs
		getProjects();
		// Must follow getProjects, because the analysis there sets srvDbProp, which
		// setServerSettings reads.
		setServerSettings();
		valueChanged = isPrjSh;
	}

	private void getProjects() {

		// In local scope the analysis gets a null host and port -1; only shared scope asks Utils
		// for the default server.
		String serverHost = null;
		int rmiPort = -1;
		if(isPrjSh){
			serverHost = Utils.getDefaultServerHost();
			rmiPort = Utils.getDefaultServerPort();
		}

		final GetAllDBsAnalysis analysis = new GetAllDBsAnalysis();
		analysis.setServerHost(serverHost);
		analysis.setServerPort(rmiPort);
		analysis.setScopeIsShare(isPrjSh);
		// The container runs this forked and not cancellable. The isCanceled check is therefore
		// only an early exit, and any failure is logged with the fields left as they were.
		IRunnableWithProgress operation = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) {
				try{

					monitor.beginTask(Messages.getString(ProjectDBSettingsPage.class, "task.name"), -1);
					if(monitor.isCanceled()) 
						throw new OperationCanceledException();
					analysis.execute();
					prjsMap  = analysis.getDBSettings();
					srvDbProp = analysis.getServDBSettings();
					LOG.debug("get projects finished ok.");
				}
				catch (Exception e) {
					LOG.error("get projects opperation failed", e);
					return;
				}
				finally{
					monitor.done();
				}
			}
		};

		try {
			// run blocks until the operation ends, so prjsMap and srvDbProp can be read right
			// after it.
			this.getContainer().run(true, false, operation);
			LOG.debug("get projects finished ok");
		} catch (Exception e) {
			LOG.error("error error at getting projects", e);
		}

		// Nothing is added to the list when the analysis returned no projects.
		if(prjsMap != null){
			Set<String> prjsSet = prjsMap.keySet();
			if(prjsSet != null && !prjsSet.isEmpty() ){

				java.util.List<String> ordered = new ArrayList<String>(prjsSet);
				Collections.sort(ordered,new StringComparator());
				fillProjectsList(ordered, prjsMap, isPrjSh);
			}
		}
	}

	/**
	 * Runs a cancellable container operation that fills dbMap and prjDBMap, then adds each
	 * unrestricted project to prjsList in the order of items.
	 */
	private void fillProjectsList(final java.util.List<String> items,final Map<String,Map> prjsPropr, final boolean isPShared){


		dbMap = new HashMap<String,Boolean>();
		prjDBMap = new HashMap<String,String>();

		IRunnableWithProgress operation = new IRunnableWithProgress(){

			public void run(IProgressMonitor progress) {
				progress.beginTask(com.ez.workspace.ui.internal.Messages.getString(ProjectDBSettingsPage.class, "fillPrjsList.progress.msg") , IProgressMonitor.UNKNOWN);
				// fill map prjectName - restrict info
				for (String prjName : items){
					if(progress.isCanceled()){
						break;
					}

					boolean restrictShare = false;
					Integer restrictVal = null;
					//persisted database properties of this project
					Map persistPropr  = prjsPropr.get(prjName);

					QualifiedName qName = com.ez.internal.utils.Utils.buildProjectDB(prjName);
					// Each lookup uses a "database.*" key in shared scope and the project's
					// QualifiedName otherwise, matching the two key forms in prjsMap.
					String db = (String) persistPropr.get(isPShared ? "database.name" : qName);
					qName = com.ez.internal.utils.Utils.buildProjectDBServer(prjName);
					String dbServer = (String) persistPropr.get(isPShared ? "database.server.type" : qName);
					qName = com.ez.internal.utils.Utils.buildProjectSQLHost(prjName);
					String host = (String) persistPropr.get(isPShared ?  "database.server.ip" : qName);
					qName = com.ez.internal.utils.Utils.buildProjectSQLPort(prjName);
					String port = (String) persistPropr.get(isPShared ? "database.server.port" : qName);
					qName = com.ez.internal.utils.Utils.buildProjectSQLInstance(prjName);
					String instance = (String) persistPropr.get(isPShared ? "database.server.instance" : qName);
					qName = com.ez.internal.utils.Utils.buildProjectSQLUser(prjName);
					String user = (String) persistPropr.get(isPShared ? "database.user" : qName);
					qName = com.ez.internal.utils.Utils.buildProjectSQLPassw(prjName);
					String passw = (String) persistPropr.get(isPShared ? "database.pass" : qName);

					if(passw != null){
						// A stored password is decrypted with PasswUtil using a DES key; an empty
						// stored value stays empty.
						passw = passw.isEmpty() ? "" : new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(passw);
					}

					if(db != null){
						// The URL is built from the stored server type, host, port, instance and
						// database. If reading the access flag fails, restrictVal stays null and
						// the project is not listed.
						String url = DBPreferencesUtil.getDBServerURL(dbServer, host, port, instance, db);
						try {
							restrictVal = com.ez.analysis.db.utils.Utils.getDBAccessFlag(url, db, user, passw, "HSQL".equalsIgnoreCase(dbServer));
						} catch (Exception e) {
							LOG.error("error in fillProjectsList() for project: {}", prjName, e);

						}
					}

					if (restrictVal!= null){
						// A flag of 1 means restricted; any other value means open.
						restrictShare = restrictVal == 1 ? Boolean.TRUE : Boolean.FALSE;

						// Once any project marks a database as restricted, it stays restricted.
						// For example, if projects A and B share database X, A reads 0 and B reads
						// 1, X ends up true and neither project is listed.
						if(dbMap.containsKey(db)){
							boolean val = dbMap.get(db);
							if(val != Boolean.TRUE)
								dbMap.put(db, restrictShare);
						}        
						else{
							dbMap.put(db, restrictShare);
						}
						prjDBMap.put(prjName, db);

					}
				}
				progress.done();
			}
		};

		try {
			// This run is cancellable. Cancelling stops the loop, so projects not yet checked are
			// left out of the list.
			this.getContainer().run(true, true, operation);
			LOG.trace("operation run");
		} catch(Exception e){
			LOG.error("exception while exporting", e);
		}

		// Projects with no stored database, or whose flag could not be read, have no prjDBMap
		// entry and are skipped.
		for(String itm: items){
			String db = prjDBMap.get(itm);
			if(db != null){
				boolean isRestrict = dbMap.get(db);
				if(!isRestrict){
					prjsList.add(itm);
				}
			}
		}

		prjDBMap.clear();
		dbMap.clear();
	}

	private void setServerSettings(){
		String host = "";
		String port = "";


		if(isPrjSh){
			if(srvDbProp != null && !srvDbProp.isEmpty()){
				// In shared scope, host and port come from the server's own database settings.
				host = srvDbProp.getProperty("database.server.ip");
				port = srvDbProp.getProperty("database.server.port");
			}else {
				LOG.warn("DB settings of server are null");
			}
		}//shared project
		else{
			// In local scope the host stays empty and the port is the default port preference for
			// the workspace server type.
			port = (String)DBPreferencesUtil.getDefaultDBValue("hsqlPortPreference", dbServer);
		}
		this.host.setText(host);
		this.port.setText(port);
	}

	/**
	 * @return whether the password is wanted and not given: a user of an HSQL database may have none
	 */
	private boolean passwMissing() {
		return passw.getText().isEmpty() && !"HSQL".equalsIgnoreCase(dbServer);
	}

	/**
	 * Leaves host and database as they are. fillDBSettingsPage rewrites the host afterwards.
	 */
	private void clearWidgets(){
		instance.setText("");
		port.setText("");
		user.setText("");
		passw.setText("");
		prjsList.removeAll();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// Has a side effect: each call rebuilds dbProperties from the current widgets. JFace calls
		// this when it updates the buttons, so getDBProperties returns the state from the last
		// call.
		boolean ret = super.isPageComplete();
		if( ret){
			boolean isFirstVisible = firstButton.getSelection();

			if(isFirstVisible){
				if(prjsList.getSelection().length > 0){
					String prjName = prjsList.getSelection()[0];
					Map persistPropr = null;
					if(prjsMap != null && !prjsMap.isEmpty()){
						persistPropr = prjsMap.get(prjName);
					}

					// If the selected project has no stored properties, dbProperties keeps
					// whatever it held before.
					if(persistPropr != null && !persistPropr.isEmpty()){
						setProperties(prjName, persistPropr, isPrjSh);
					}
				}
			}else{
				// Both branches store the password in plain form: typed here, decrypted in
				// setProperties.
				dbProperties.clear();
				dbProperties.put("database.server.type", dbServer);
				dbProperties.put("database.name", database.getText());
				dbProperties.put("database.server.ip", host.getText());
				dbProperties.put("database.server.port", port.getText());
				dbProperties.put("database.server.instance", instance.getText());
				dbProperties.put("database.user", user.getText());
				dbProperties.put("database.pass", passw.getText());
			}

			// Written last, so the check box state wins over any access value already in
			// dbProperties.
			dbProperties.put("database.access", restrictBtn.getSelection());
		}
		return ret;
	}

	/**
	 * Fills dbProperties from one project's stored map. The server type falls back to the
	 * workspace server type; the other keys are added only when a stored value exists.
	 */
	private void setProperties(String prjName, Map persistPropr, boolean isPShared){
		dbProperties.clear();
		QualifiedName qName = com.ez.internal.utils.Utils.buildProjectDBServer(prjName);
		String server = (String) persistPropr.get(isPShared ? "database.server.type" : qName);
		dbProperties.put("database.server.type", server != null ? server : dbServer);
		qName = com.ez.internal.utils.Utils.buildProjectDB(prjName);
		String dbName = (String) persistPropr.get(isPShared ? "database.name" : qName);
		if(dbName != null)
			dbProperties.put("database.name", dbName);
		qName = com.ez.internal.utils.Utils.buildProjectSQLHost(prjName);
		String host = (String) persistPropr.get(isPShared ? "database.server.ip" : qName);
		if(host != null)
			dbProperties.put("database.server.ip", host);
		qName = com.ez.internal.utils.Utils.buildProjectSQLPort(prjName);
		String port = (String) persistPropr.get(isPShared ? "database.server.port" : qName);
		if(port != null)
			dbProperties.put("database.server.port", port);
		qName = com.ez.internal.utils.Utils.buildProjectSQLInstance(prjName);
		String instance = (String) persistPropr.get(isPShared ? "database.server.instance" : qName);
		if(instance != null)
			dbProperties.put("database.server.instance", instance);
		qName = com.ez.internal.utils.Utils.buildProjectSQLUser(prjName);
		String user = (String) persistPropr.get(isPShared ? "database.user" : qName);
		if(user != null)
			dbProperties.put("database.user", user);
		qName = com.ez.internal.utils.Utils.buildProjectSQLPassw(prjName);
		String passw = (String) persistPropr.get(isPShared ? "database.pass" : qName);

		if(passw != null){
			// Decrypted the same way as in fillProjectsList, so dbProperties always carries the
			// plain password.
			passw = passw.isEmpty() ? "" : new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(passw);
			dbProperties.put("database.pass", passw);
		}
	}

	/**
	 * @return the database settings of the new project, as the page last completed them
	 */
	public Properties getDBProperties() {
		// Returns the live object, so later calls to isPageComplete change what the caller holds.
		return dbProperties;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	@Override
	public void dispose() {
		// Disposes the list directly and empties prjsMap before the standard page disposal.
		if(prjsList != null)
			prjsList.dispose();

		if(prjsMap != null)
			prjsMap.clear();

		super.dispose();
	}

}
