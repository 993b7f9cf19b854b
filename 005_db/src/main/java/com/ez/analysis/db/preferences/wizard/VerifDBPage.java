/*
 * Verifies the database with the credentials chosen on SetupWizardPage, then decides whether the
 * wizard can finish or moves on to a created-database page. runn takes the user and password
 * either from the setup page or from the preference store, decrypting stored passwords. It passes
 * them with the database name to an ExecRun and maps the resulting verifStatus to the retain and
 * canFinish flags. getNextPage reads retain to choose between ending the page chain and showing
 * CreatedDBPage with the isNewDb flag.
 */
package com.ez.analysis.db.preferences.wizard;

import com.ez.analysis.db.Activator;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.utils.Messages;
import com.ez.internal.utils.PasswUtil;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifDBPage extends WizardPage {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; // $NON-NLS-1$

	private static final Logger logger = LoggerFactory.getLogger(VerifDBPage.class);

	/**
	 * runn sets these flags: retain is true when verifStatus is 2, and canFinish is true when it
	 * is 1 or any value the mapping does not list.
	 */
	boolean retain;
	boolean canFinish;

	boolean isCDB;
	/**
	 * isNewDb is passed on to CreatedDBPage when getNextPage returns that page.
	 */
	boolean isNewDb = false;
	/**
	 * Two read-only wrapping text areas, each 70 pixels high; this class never writes them, but it
	 * passes itself to ExecRun as verifdb.
	 */
	Text label;
	Text labelsec;
	IRunnableWithProgress runnable;

	/**
	 * Contains the progress monitor to be used in the run method.
	 */
	IProgressMonitor monitor;

	protected VerifDBPage(String dbName, boolean isCDB) {
		// The database name also serves as the JFace page name.
		super(dbName);
		setTitle(Messages.getString(VerifDBPage.class, "window.title")); //$NON-NLS-1$
		this.isCDB = isCDB;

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
	}

	/**
	 * Create verification database page controls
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
		final Image image = imagedesc.createImage();
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 1;
		Label labelimg = new Label(parent, SWT.NONE);
		labelimg.setImage(image);
		labelimg.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
		labelimg.setLayoutData(data);

		Composite composite = new Composite(parent, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		GridData gridd = new GridData(GridData.FILL_BOTH);
		gridd.verticalAlignment = SWT.CENTER;
		gridd.horizontalSpan = 2;
		gridd.horizontalIndent = 7;
		composite.setLayoutData(gridd);

		label = new Text(composite, SWT.WRAP | SWT.READ_ONLY);
		gridd = new GridData(GridData.FILL_BOTH);
		gridd.horizontalSpan = 1;
		gridd.heightHint = 70;
		label.setLayoutData(gridd);

		labelsec = new Text(composite, SWT.WRAP | SWT.READ_ONLY);
		gridd = new GridData(GridData.FILL_BOTH);
		gridd.heightHint = 70;
		gridd.horizontalSpan = 1;
		labelsec.setLayoutData(gridd);
	}

	/**
	 * Runs the database verification with the credentials from the setup page or the preferences and updates the page state.
	 * 
	 * @return boolean - true if the wizard can finish
	 */
	public boolean runn() {

		SetupWizardPage setup = ((SetupDBWizard) getWizard()).page1;
		ExecRun execution = new ExecRun();
		String passw;

		// For SQL Server, ticked admin fields supply the credentials; otherwise the setup page's
		// stored user and password are used. Other servers read both from the preference store.
		if (setup.dbServer.equalsIgnoreCase("sqlServer")) {
			if (setup.checkgroupBt.getSelection()) {
				execution.usertxt = setup.userText.getText();
				passw = setup.passwText.getText();

			} else {
				execution.usertxt = setup.user;
				passw = setup.passw;
			}
			execution.port = setup.port;
			execution.host = setup.host;

			execution.instanceName = setup.instance;

		} else {
			IPreferenceStore store = DBPreferencesUtil.getPreferenceStore();
			execution.usertxt = store.getString("usrNamePreference");
			passw = store.getString("passwPreference");
		}
		// Only passwords typed into the admin fields are used as entered; stored values are
		// decrypted with DES under PasswUtil.KDBDEF first.
		if (!setup.dbServer.equalsIgnoreCase("sqlServer") || !setup.checkgroupBt.getSelection()) {
			PasswUtil passwUtil = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"));
			passw = passwUtil.decrypt(passw);
		}
		execution.passwtxt = passw;
		execution.verifdb = this;
		execution.setup = setup;
		// getDBName returns the last accepted name, not invalid text that may still be in the
		// field.
		execution.dbName = setup.getDBName();
		execution.dbServer = setup.dbServer;
		execution.isCDB = this.isCDB;
		try {
			// Exceptions are logged, not rethrown, so the mapping below still runs on whatever
			// verifStatus ExecRun left.
			execution.run(monitor != null ? monitor : new NullProgressMonitor());
		} catch (Exception exception) {
			logger.error("error", exception);
		}

		// verifStatus 1 becomes 0 (finish), 2 becomes -1 (retain) and 0 becomes 1 (neither); any
		// other value keeps number at 0, so finishing is allowed.
		int number = 0;
		switch (execution.verifStatus) {
		case 1:
			number = 0;
			break;
		case 2:
			number = -1;
			break;
		case 0:
			number = 1;
			break;

		}

		switch (number) {
		case -1:
			this.retain = true;
			this.canFinish = false;
			break;
		case 0:
			this.retain = false;
			this.canFinish = true;
			break;
		case 1:
			this.retain = false;
			this.canFinish = false;
			break;
		}

		return this.canFinish;
	}

	/**
	 * retVal
	 * 
	 * @return the <code>boolean</code> value - used in getNextPage
	 */
	public boolean retVal() {
		return this.retain;
	}

	/**
	 * getNextPage
	 * 
	 * @return the created database page if the verification asked to go on, otherwise null
	 */
	public IWizardPage getNextPage() {

		// Returning null gives the wizard no further page after this one.
		if (!retVal()) {
			return null;
		}
		CreatedDBPage createdbpg = ((SetupDBWizard) getWizard()).createdDbPage;
		createdbpg.isNewDb(isNewDb);
		return createdbpg;
	}

	public void isNewDb(boolean isNewDb) {
		this.isNewDb = isNewDb;

	}
}
