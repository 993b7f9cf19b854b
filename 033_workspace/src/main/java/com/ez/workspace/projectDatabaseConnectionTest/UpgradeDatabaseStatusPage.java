/*
 * This page upgrades the databases of the projects the wizard selected, each time the page is
 * shown, and lists one result row per project in a four-column table. setVisible reads the
 * selection from the wizard and runs upgradeProjectDatabasesWithProgress inside the wizard
 * container's progress runnable. It then passes the list that run builds to the table viewer. For
 * each project the database is queried first: a zero test status counts as already current, and
 * any other value opens a JDBC connection and runs an upgrade manager against it. Projects that
 * end with an OK status are removed, by name, from the wizard's upgradable projects.
 */
package com.ez.workspace.projectDatabaseConnectionTest;

import com.ez.analysis.db.utils.Utils;
import com.ez.internal.db.DBConstants;
import com.ez.internal.db.upgrade.UpgradeManager;
import com.ez.internal.db.upgrade.UpgradeSettings;
import com.ez.workspace.projectDatabaseConnectionTest.TestProjectDatabasesWizard.Status;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The page keeps its wizard from createControl until dispose. Both project lists are replaced on
 * every upgrade run.
 */
public class UpgradeDatabaseStatusPage extends WizardPage {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5737-B16\n\ufffd\ufffd Copyright ExampleCo Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(UpgradeDatabaseStatusPage.class);
	
	/**
	 * This is set in createControl by casting getWizard(), so adding the page to any other wizard
	 * type fails with a ClassCastException. setVisible dereferences it, so the control must be
	 * created before the page is shown.
	 */
	private TestProjectDatabasesWizard wizard = null;
	/**
	 * This is the input of an upgrade run, read from the wizard each time the page becomes
	 * visible. When it is null, no project is processed and the table stays empty.
	 */
	private List<ProjectInfoContainer> selectedProjectsForUpgrade = null;
	/**
	 * This is the output of an upgrade run and becomes the table input. It holds new
	 * ProjectInfoContainer objects that carry the status and message for each processed project.
	 */
	private List<ProjectInfoContainer> upgradedProjectsWithStatus = null;
	
	private TableViewer tableViewer;
	private Table statusesTable;
	
	/**
	 * Create page for database upgrade process
	 * 
	 * @param pageName - the name of the page
	 */
	public UpgradeDatabaseStatusPage(final String pageName) {
		super(pageName);
		// The title and description are looked up in Messages under keys scoped to this class.
		final String pageTitle = Messages.getString(UpgradeDatabaseStatusPage.class,"page.title");
		setTitle(pageTitle);
		final String pageDescription = Messages.getString(UpgradeDatabaseStatusPage.class, "page.description");
		setDescription(pageDescription);
	}
	
	@Override
	public void createControl(final Composite parent) {
		this.wizard = (TestProjectDatabasesWizard)getWizard();
		final Composite mainComposite = new Composite(parent, SWT.NONE);
		setControl(mainComposite);
		// Column widths are relative weights: 25, 25, 15 and 35 add up to 100. In a 400-pixel-wide
		// table the project column gets about 100 pixels and the status column about 60.
		final TableColumnLayout tableColumnLayout = new TableColumnLayout();
		mainComposite.setLayout(tableColumnLayout);
		final GridData gridLayoutData = new GridData();
		gridLayoutData.grabExcessHorizontalSpace = true;
		gridLayoutData.grabExcessVerticalSpace = true;
		gridLayoutData.horizontalAlignment = GridData.FILL;
		gridLayoutData.verticalAlignment = GridData.FILL;
		mainComposite.setLayoutData(gridLayoutData);

		// create table where the statuses for project's database connections are displayed
		this.tableViewer = new TableViewer(mainComposite,
			SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		// The table is kept in a field so setVisible can clear it before a new run.
		this.statusesTable = this.tableViewer.getTable();
		this.statusesTable.setHeaderVisible(true);
		this.statusesTable.setLinesVisible(true);
		
		// create columns
		// project column
		final TableViewerColumn projectTblViewerColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
		final TableColumn projectColumn = projectTblViewerColumn.getColumn();
		projectColumn.setText(Messages.getString(UpgradeDatabaseStatusPage.class,"project.column.title"));
		tableColumnLayout.setColumnData(projectColumn, new ColumnWeightData(25));
	
		// database column
		final TableViewerColumn databaseTblViewerColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
		final TableColumn databaseColumn = databaseTblViewerColumn.getColumn();
		databaseColumn.setText(Messages.getString(UpgradeDatabaseStatusPage.class,"database.column.title"));
		tableColumnLayout.setColumnData(databaseColumn, new ColumnWeightData(25));
		
		// status column
		final TableViewerColumn statusTblViewerColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
		final TableColumn statusColumn = statusTblViewerColumn.getColumn();
		statusColumn.setText(Messages.getString(UpgradeDatabaseStatusPage.class,"status.column.title"));
		tableColumnLayout.setColumnData(statusColumn, new ColumnWeightData(15));
		
		// message column
		final TableViewerColumn messageTblViewerColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
		final TableColumn messageColumn = messageTblViewerColumn.getColumn();
		messageColumn.setText(Messages.getString(UpgradeDatabaseStatusPage.class,"message.column.title"));
		tableColumnLayout.setColumnData(messageColumn, new ColumnWeightData(35));
		
		// set the content and label provider for the table viewer
		this.tableViewer.setContentProvider(new StatusTableContentProvider());
		this.tableViewer.setLabelProvider(new StatusTableLabelProvider());
	}
	
	@Override
	public void setVisible(final boolean visible) {
		// The base class is updated first, and the upgrade then runs only when the page is being
		// shown, not when it is hidden.
		super.setVisible(visible);
        if (visible) {
        	// clear all the items from the table
        	this.statusesTable.clearAll();
			// get the list of selected projects which have upgradable databases, don't upgrade the others
			this.selectedProjectsForUpgrade = this.wizard.getSelectedProjectsForUpgrade();
			// start database upgrade
			WorkspaceLogUtil.info(Messages.getString(UpgradeDatabaseStatusPage.class,"upgradeDatabases.errorLog.info.msg"));
			// The container runs the work and returns once it ends, so the status list is complete
			// before it is set as the viewer input below.
			this.upgradeProjectDatabasesWithProgress();
			// set the databases status list as input for the table viewer
	        this.tableViewer.setInput(this.upgradedProjectsWithStatus);
        }
	}
	
	/**
	 * Upgrade all the databases for the selected projects
	 */
	private void upgradeProjectDatabasesWithProgress() {
		// A fresh list is created on each run, so showing the page again does not add rows to
		// those from an earlier run.
		this.upgradedProjectsWithStatus = new ArrayList<ProjectInfoContainer>();
		try {
			// With fork set to true the work runs outside the UI thread. With cancelable set to
			// false the user cannot stop it. The task length is UNKNOWN, so the monitor shows no
			// per-project progress.
			getContainer().run(true, false, new IRunnableWithProgress() {
				
				@Override
				public void run(final IProgressMonitor monitor)throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.getString(UpgradeDatabaseStatusPage.class,"upgradeDatabases.progress.taskName"), IProgressMonitor.UNKNOWN);
					if(UpgradeDatabaseStatusPage.this.selectedProjectsForUpgrade != null) {
						for(final ProjectInfoContainer projectWrapper : UpgradeDatabaseStatusPage.this.selectedProjectsForUpgrade) {
							final String projectName = projectWrapper.getProjectName();
							final Map<String, String> dbConnectionSettings = projectWrapper.getDbConnectionSettings();
							// get the database connection status
							Status status = Status.FAIL;
							String statusMessage = null;
							final String dbName = dbConnectionSettings.get("database.name");
							final String url = dbConnectionSettings.get("database.url");
							final String user = dbConnectionSettings.get("database.user");
							final String password = dbConnectionSettings.get("database.pass");
							final String dbServerType = dbConnectionSettings.get("database.server.type");

							// The first element of the query result is read as an Integer status.
							// The code treats 0 as a database already on the latest version and
							// skips the upgrade; any other value starts one.
							Object[] testResult = Utils.queryTable(dbServerType,dbName,user,password,url);
							int testStatus = (Integer) testResult[0];
							if (testStatus == 0){
								// even if 'Upgrade' was pressed again, there is no reason to loose time upgrading a db
								// that is already on the latest version
								status = Status.OK;
								statusMessage = Messages.getString(UpgradeDatabaseStatusPage.class, "upgradeOK.msg");
							} else {

								L.info("Upgrading db - {} for project - {}", dbName, projectName);

								// Try-with-resources closes the connection after the upgrade,
								// whether it succeeds or throws.
								try (Connection myconnection = DriverManager.getConnection(url,user,password)) {
									// Switches the server connection to the project database so
									// the upgrade scripts run against it (an HSQL URL names it).
									if (!"HSQL".equalsIgnoreCase(dbServerType)) {
										try (Statement useStatement = myconnection.createStatement()) {
											useStatement.execute("use " + dbName);
										}
									}

									// The upgrade settings combine this connection, the server
									// type, the application default path as the scripts location,
									// and the PDB database type. The manager gets a
									// NullProgressMonitor, so its steps do not show in the
									// wizard's monitor.
									UpgradeSettings upgConn = new UpgradeSettings(myconnection,dbServerType);
									String scriptsPath = com.ez.internal.utils.Utils.getApplicationDefaultPath();
									upgConn.setScriptsPath(scriptsPath);
									upgConn.setDatabaseType(DBConstants.DatabaseType.PDB);
									UpgradeManager manager = new UpgradeManager(upgConn,new NullProgressMonitor());
									manager.upgrade();


									// This is reached only when upgrade() returns without
									// throwing.
									status = Status.OK;
									statusMessage = Messages.getString(UpgradeDatabaseStatusPage.class, "upgradeOK.msg");
									L.info("Database for project: {} was upgraded.", projectName);
									WorkspaceLogUtil.info(Messages.getString(UpgradeDatabaseStatusPage.class, "upgrade.errorLog.info.msg", new String[]{projectName}));

								} catch (Exception e) {
									L.error("Error when upgrading project db", e);
									WorkspaceLogUtil.err(Messages.getString(UpgradeDatabaseStatusPage.class, "upgrade.errorLog.err.msg", new String[]{projectName}), e);
									statusMessage = e.getMessage();

								}

							}
							// create a new wrapper for the project and add the status of its database after it's upgrade
							final ProjectInfoContainer upgradedProject = new ProjectInfoContainer(projectName, dbConnectionSettings);
							upgradedProject.setStatus(status);
							upgradedProject.setStatusMessage(statusMessage);
							UpgradeDatabaseStatusPage.this.upgradedProjectsWithStatus.add(upgradedProject);
							
							// Only projects that end with OK leave the wizard's upgradable set.
							// Failed ones stay, so they can be tried again.
							if(status == Status.OK) {
								// remove from upgradable projects the project whose database is now up to date
								UpgradeDatabaseStatusPage.this.wizard.getUpgradableProjects().remove(projectName);
							}
						}
					}
					monitor.done();
				}
			});
		} catch (Exception e) {
			L.error("Error when upgrading project databases!", e);
			WorkspaceLogUtil.err(Messages.getString(UpgradeDatabaseStatusPage.class, "upgrade.errorLog.general.err.msg"), e);
		}
		
	}
	
	
	@Override
	public void dispose() {
		// The wizard reference is dropped before the base class disposes the page.
		this.wizard = null;
		super.dispose();
	}
	
	/**
	 * This class will provide a content for the table viewer
	 */
	private class StatusTableContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
			// NOP
		}

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			// NOP
		}

		@Override
		public Object[] getElements(final Object inputElement) {
			// input is the list of upgraded projects with the status of its database
			// after the upgrade.
			final List<?> input = (List<?>)inputElement;
			return input.toArray();
		}
	}
	
	/**
	 * This class will provide the labels for the rows and columns of the table viewer
	 */
	private class StatusTableLabelProvider extends LabelProvider implements ITableLabelProvider{

		@Override
		public Image getColumnImage(final Object element, final int columnIndex) {
			// NOP
			return null;
		}

		@Override
		public String getColumnText(final Object element, final int columnIndex) {
			String projectName = null;
			String dbName = null;
			Status status = null;
			String statusMessage = null;
			
			final ProjectInfoContainer projectWrapper = (ProjectInfoContainer)element;
			projectName = projectWrapper.getProjectName();
			final Map<String, String> dbConnectionSettings = projectWrapper.getDbConnectionSettings();
			// Without connection settings the database cell stays null.
			if(dbConnectionSettings != null) {
				dbName = dbConnectionSettings.get("database.name");
			}
			status = projectWrapper.getStatus();
			statusMessage = projectWrapper.getStatusMessage();
			
			String result = "";
			// Index 0 is the project name, 1 the database name, 2 the localized status and 3 the
			// status message. Any other index gives an empty string.
			switch(columnIndex) {
				case 0:
					result = projectName;
					break;
				case 1:
					result = dbName;
					break;
				case 2:
					result = status.getLocalizedName();
					break;
				case 3:
					result = statusMessage;
					break;
				default:
					result = "";
					break;
			}
			
			return result;
		}
	}
}
