/*
 * Collects the database name and optional administrator credentials for database setup, and checks
 * them as the user types. The constructor stores the connection values it is given and derives the
 * driver class and URL. createControl builds the form and registers the page as its own listener.
 * Each event updates one of two status fields, then findMostSevere picks which status the title
 * area shows. The button refresh that follows runs canFlipToNextPage, which checks the inputs
 * again and sets its own error message, and only then enables Next. The next page, VerifDBPage,
 * reads the credential fields and getDBName directly.
 */
package com.ez.analysis.db.preferences.wizard;

import com.ez.analysis.db.Activator;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.utils.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Because the page is its own SWT listener, a single handleEvent serves the name field, the admin
 * checkbox and the user field, and tells them apart by event.widget.
 */
public class SetupWizardPage extends WizardPage implements Listener {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; // $NON-NLS-1$

	private static Logger logger = LoggerFactory.getLogger(SetupWizardPage.class);
	/**
	 * Any of these substrings in dbName makes canFlipToNextPage reject the page; the buff string
	 * in that method supplies the character list shown to the user.
	 */
	private static final String[] specialChars = {"!", "`", "~", "%", "^", "&", "*", "(", ")", "-", "=", "+", "[", "]", "{", "}", ":", ";", "'", "|", "/", "\\",
			"<", ">", ",", ".", "?" };

	/**
	 * holds if the input text fields for setup wizard are filled properly
	 */
	IStatus valideStatus;

	/**
	 * holds the validation status of the database name
	 */
	IStatus validedbStatus;
	public Button checkgroupBt;
	public Text userText;
	public Text passwText;
	private Group adminGroup;
	private Label passwLabel;
	/**
	 * texthold is the last database name that handleEvent accepted (not empty, not starting with a
	 * digit), and it is what getDBName returns; dbName instead follows every non-empty edit, valid
	 * or not.
	 */
	private String texthold;
	private Text text;
	IRunnableWithProgress runnable;
	/**
	 * These connection values come from the constructor, and VerifDBPage reads user, passw,
	 * dbServer, port, host and instance from them directly.
	 */
	String user;
	String passw;
	String dbServer;
	String dbName;
	String port;
	String url;
	String driver;
	String instance;
	String hsqlPath;
	/**
	 * Every OK status carries this text, so clearing an error puts the normal page description
	 * back.
	 */
	String defaultPageDescription = Messages.getString(SetupWizardPage.class, "windowdescription.txt"); //$NON-NLS-1$
	String host;

	protected SetupWizardPage(String dbServer, String host, String port, String user, String passw, String dbName, String instanceName, String hsqlPath) {
		// The database name also serves as the JFace page name.
		super(dbName);
		setTitle(Messages.getString(SetupWizardPage.class, "window.title")); //$NON-NLS-1$
		setDescription(defaultPageDescription);
		this.dbServer = dbServer;
		if (this.dbServer == null) {
			logger.warn("database server not specified!");
		}
		this.host = host;
		this.port = port;
		this.user = user;
		this.passw = passw;
		this.dbName = dbName;
		this.instance = instanceName;
		this.hsqlPath = hsqlPath;
		// driver and url are derived once here from the constructor arguments; later edits to the
		// name field do not recompute them.
		this.driver = DBPreferencesUtil.getDefaultDriverClass(dbServer);
		this.url = DBPreferencesUtil.getDBServerURL(this.dbServer, host, port, instanceName, dbName);
	}

	/**
	 * Creates the pages controls.
	 * 
	 * @param parent
	 *            The parent composite.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		contrl(composite);
		setControl(composite);
		addListeners();
	}

	/**
	 * Create setup wizard page controls
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void contrl(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		parent.setLayout(layout);
		ImageDescriptor imagedesc = Activator.getImageDescriptor("icons/wiz.png");
		// createImage allocates a native resource, so the dispose listener below frees it together
		// with the label.
		final Image image = imagedesc.createImage();
		// The image takes one of the three equal-width columns, and the form composite beside it
		// spans the other two.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 1;
		Label labelimg = new Label(parent, SWT.NONE);
		labelimg.setImage(image);
		labelimg.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				image.dispose();
			}
		});
		labelimg.setLayoutData(data);
		int nrcol = 2;
		Composite composite = new Composite(parent, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = nrcol;
		composite.setLayout(layout);
		GridData gridd = new GridData(GridData.FILL_BOTH);
		gridd.verticalAlignment = SWT.CENTER;
		gridd.horizontalSpan = nrcol;
		composite.setLayoutData(gridd);

		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString(SetupWizardPage.class, "label.text")); //$NON-NLS-1$
		grid.horizontalSpan = nrcol;
		text = new Text(composite, SWT.BORDER);
		text.setText(dbName);
		text.setLayoutData(grid);
		// Seeding texthold means getDBName returns the initial name even if the field is never
		// edited.
		texthold = text.getText();

		createLine(composite, nrcol);

		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		this.checkgroupBt = new Button(composite, SWT.CHECK);
		this.checkgroupBt.setText(Messages.getString(SetupWizardPage.class, "checkgroupBt.text")); //$NON-NLS-1$
		this.checkgroupBt.setLayoutData(gd);

		this.adminGroup = new Group(composite, SWT.NULL);
		this.adminGroup.setFont(composite.getFont());

		GridLayout layoutgr = new GridLayout();
		layoutgr.horizontalSpacing = 13;
		layoutgr.numColumns = 2;
		layoutgr.marginBottom = 10;
		layoutgr.marginRight = 10;
		this.adminGroup.setLayout(layoutgr);

		GridData dat = new GridData();
		dat.horizontalAlignment = GridData.FILL;
		dat.horizontalSpan = 3;
		this.adminGroup.setLayoutData(dat);

		Label userLabel = new Label(this.adminGroup, SWT.LEFT);
		userLabel.setText(Messages.getString(SetupWizardPage.class, "userLabel.text")); //$NON-NLS-1$
		this.userText = new Text(this.adminGroup, SWT.SINGLE | SWT.BORDER);
		// The admin fields start disabled, and handleEvent enables them when the checkbox is
		// ticked.
		this.userText.setEnabled(false);

		this.passwLabel = new Label(this.adminGroup, SWT.LEFT);
		this.passwLabel.setText(Messages.getString(SetupWizardPage.class, "passwLabel.text")); //$NON-NLS-1$
		this.passwText = new Text(this.adminGroup, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		this.passwText.setEnabled(false);

		// For HSQL the admin option is hidden; its fields stay disabled, so the user-name check in
		// canFlipToNextPage never triggers.
		if (dbServer.equalsIgnoreCase("HSQL")) {
			this.checkgroupBt.setVisible(false);
			this.adminGroup.setVisible(false);
		}
	}

	private void createLine(Composite parent, int ncol) {
		Label line = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.LINE_SOLID);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = ncol;
		line.setLayoutData(gridData);
	}

	/**
	 * Add listeners
	 */
	private void addListeners() {
		// MouseUp triggers validation as well as KeyUp, so name changes made without typing are
		// also checked.
		text.addListener(SWT.KeyUp, this);
		text.addListener(SWT.MouseUp, this);
		this.checkgroupBt.addListener(SWT.Selection, this);
		this.userText.addListener(SWT.KeyUp, this);
	}

	/**
	 * getNextPage
	 * 
	 * @return IWizardPage - represent the next page
	 */
	public IWizardPage getNextPage() {
		// This cast assumes the hosting wizard is a SetupDBWizard; whether Next can be used at all
		// is decided by canFlipToNextPage.
		return ((SetupDBWizard) getWizard()).pageVerifDB;
	}


	@Override
	public void handleEvent(Event event) {
		// The local status is never displayed itself; each branch stores its result in
		// validedbStatus or valideStatus, and findMostSevere chooses from those fields.
		Status status = new Status(IStatus.OK, "not_used", 0, "", null); //$NON-NLS-1$

		if (event.widget == text) {
			if (this.text.getText().length() == 0) {
				status = new Status(IStatus.ERROR, "not_used", 0, Messages.getString(SetupWizardPage.class, "require.dbName"), null); //$NON-NLS-1$ //$NON-NLS-2$
				this.validedbStatus = status;

			} else {
				dbName = this.text.getText();
				// Only the first character is tested: for "9db", parseInt gives 9, so the name is
				// rejected; for "db9", parseInt throws, intChar stays -1 and the name is accepted.
				String firstChar = dbName.substring(0, 1);
				int intChar = -1;
				try {
					intChar = Integer.parseInt(firstChar);
				} catch (NumberFormatException ex) {
					// this char is not a number
					logger.debug("NumberFormatException: {}", ex.getMessage(), ex);
				}

				if (intChar == -1) {
					// Only accepted names reach texthold; a rejected name stays in dbName, where
					// canFlipToNextPage will catch it.
					texthold = dbName;
					status = new Status(IStatus.OK, "not_used", 0, defaultPageDescription, null); //$NON-NLS-1$
				} else {
					status = new Status(IStatus.ERROR, "not_used", 0, Messages.getString(SetupWizardPage.class, "invalid.dbName"), null); //$NON-NLS-1$ //$NON-NLS-2$
				}
				this.validedbStatus = status;
			}
		}

		if (event.widget == checkgroupBt) {
			// Unticking the box resets valideStatus to OK, which drops any pending user-name error
			// because the admin fields no longer apply.
			if (!this.checkgroupBt.getSelection()) {
				this.userText.setEnabled(false);
				this.passwText.setEnabled(false);
				status = new Status(IStatus.OK, "not_used", 0, defaultPageDescription, null); //$NON-NLS-1$
				this.valideStatus = status;
			} else {
				this.userText.setEnabled(true);
				this.passwText.setEnabled(true);
				if (this.userText.getText().length() == 0) {
					status = new Status(IStatus.ERROR, "not_used", 0, Messages.getString(SetupWizardPage.class, "require.userName"), null); //$NON-NLS-1$ //$NON-NLS-2$
					this.valideStatus = status;
				} else {
					status = new Status(IStatus.OK, "not_used", 0, defaultPageDescription, null); //$NON-NLS-1$
					this.valideStatus = status;
				}
			}

		}

		if (event.widget == this.userText) {
			// The getEnabled check keeps an empty but disabled user field from producing an error.
			if (this.userText.getEnabled() && this.userText.getText().length() == 0) {
				status = new Status(IStatus.ERROR, "not_used", 0, Messages.getString(SetupWizardPage.class, "require.userName"), null); //$NON-NLS-1$ //$NON-NLS-2$
				this.valideStatus = status;
			} else {
				status = new Status(IStatus.OK, "not_used", 0, defaultPageDescription, null); //$NON-NLS-1$
				this.valideStatus = status;
			}
		}
		applyToStatusLine(findMostSevere());
		// updateButtons makes the wizard call canFlipToNextPage, which may replace the message
		// just applied with its own error.
		getWizard().getContainer().updateButtons();
	}

	/**
	 * applyToStatusLine
	 * 
	 * @param status
	 *            - a status object that can contain error, warning or OK message
	 */
	private void applyToStatusLine(IStatus status) {
		String message = status.getMessage();
		// An empty message becomes null, so setMessage clears the line instead of showing blank
		// text.
		if (message.length() == 0) {
			message = null;
		}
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
		// ERROR and CANCEL severities land here: the text goes into the error slot and the normal
		// message is cleared.
		default:
			setErrorMessage(message);
			setMessage(null);
			break;
		}
	}

	/**
	 * Picks the status to show on the status line.
	 * 
	 * @return IStatus
	 */
	private IStatus findMostSevere() {
		// An error in valideStatus takes precedence, then an error in validedbStatus. If both
		// fields are set without an error, the higher severity wins and ties go to validedbStatus.
		// If neither is set, this OK status with the default description is returned.
		IStatus status = new Status(IStatus.OK, "not_used", 0, this.defaultPageDescription, null); //$NON-NLS-1$
		if (this.valideStatus != null && (this.valideStatus.matches(IStatus.ERROR) || this.valideStatus.matches(IStatus.OK))) {
			return this.valideStatus;
		}
		if (this.validedbStatus != null && (this.validedbStatus.matches(IStatus.ERROR) || this.validedbStatus.matches(IStatus.OK))) {
			return this.validedbStatus;
		}
		if ((this.valideStatus != null) && (this.validedbStatus != null)) {
			if (this.valideStatus.getSeverity() > this.validedbStatus.getSeverity()) {
				return this.valideStatus;
			} else {
				return this.validedbStatus;
			}

		}
		return status;
	}

	@Override
	public boolean canFlipToNextPage() {
		// The name field is checked first because substring(0, 1) below needs at least one
		// character; after that the first failing check sets the error message and returns false.
		if (text.getText().length() == 0) {
			setErrorMessage(Messages.getString(SetupWizardPage.class, "require.dbName")); //$NON-NLS-1$
			return false;
		}
		String buff = "!, `, ~, %, ^, &, *, (, ), -, =, +, [, ], {, }, :, ;, ', |,/, \\, <, >, ., ?";
		String[] params = { buff };
		for (String specialChar : specialChars) {
			// For example, "my-db" contains "-" and is rejected here, before the digit test runs.
			if (this.dbName.contains(specialChar)) {
				setErrorMessage(Messages.getString(SetupWizardPage.class, "invalidChars.dbName", params)); //$NON-NLS-1$
				return false;
			}
		}
		// The test uses this.dbName rather than the field text; handleEvent set it on the last
		// event with non-empty text.
		String firstChar = this.dbName.substring(0, 1);
		int intChar = -1;
		try {
			intChar = Integer.parseInt(firstChar);
		} catch (NumberFormatException ex) {
			// this char is not a number
			logger.debug("NumberFormatException: {}", ex.getMessage(), ex);
		}
		if (intChar != -1) {
			setErrorMessage(Messages.getString(SetupWizardPage.class, "invalid.dbName")); //$NON-NLS-1$
			return false;
		}
		if (this.userText.getEnabled() && this.userText.getText().length() == 0) {
			setErrorMessage(Messages.getString(SetupWizardPage.class, "require.userName")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Returns the last accepted database name.
	 * 
	 * @return String
	 */
	public String getDBName() {
		return texthold;
	}

}
