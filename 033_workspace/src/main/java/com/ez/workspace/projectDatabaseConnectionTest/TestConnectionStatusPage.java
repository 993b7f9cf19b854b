/*
 * Tests the database of each project the wizard selected and shows the outcome, one row per
 * project, in a four-column table (project, database, status, message). The test runs each time
 * the page becomes visible. It runs inside the wizard container's progress runner and fills a
 * fresh result list, which then becomes the table input. Projects whose database reports itself
 * obsolete also go into a map keyed by project name. That map is handed to the wizard before the
 * run, so the wizard's finish check and this page's Next check read the same instance.
 * createControl must run before setVisible or canFlipToNextPage, since it caches the wizard and
 * builds the table that both use.
 */
package com.ez.workspace.projectDatabaseConnectionTest;

import com.ez.analysis.db.utils.Utils;
import com.ez.internal.db.DBConstants;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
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

public class TestConnectionStatusPage extends WizardPage {

    public static final String COPYRIGHT =

        "\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n" + //$NON-NLS-1$
            "\ufffd\ufffd Copyright Northwind Systems 2003, 2018.\nUS Government Users Restricted " + //$NON-NLS-1$
            "Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule " + //$NON-NLS-1$
            "Contract with Northwind Systems.\n\n"; //$NON-NLS-1$

    private static final Logger L = LoggerFactory.getLogger(TestConnectionStatusPage.class);

    /**
     * Set in createControl by casting getWizard() and cleared in dispose; setVisible,
     * canFlipToNextPage and the test run all dereference it.
     */
    private TestProjectDatabasesWizard wizard = null;

    /**
     * Read from the wizard each time the page is shown; when it is null the runner tests nothing
     * and the table gets an empty list.
     */
    private List<ProjectInfoContainer> selectedProjectsForTest = null;

    /**
     * Rebuilt on every test run with one entry per selected project, in selection order, including
     * failed ones; this list is what the table displays.
     */
    private List<ProjectInfoContainer> testedProjectsWithStatus = null;

    /**
     * Keyed by project name, so two selected projects with the same name leave only the later one;
     * the same instance is stored in the wizard.
     */
    private Map<String, ProjectInfoContainer> upgradableProjects = null;

    private TableViewer tableViewer;

    private Table statusesTable;

    /**
     * Constructor
     *
     * @param pageName
     */
    public TestConnectionStatusPage(final String pageName) {
        super(pageName);

        final String pageTitle = Messages.getString(TestConnectionStatusPage.class, "page.title");
        setTitle(pageTitle);

        // The description doubles as the base page message in canFlipToNextPage, which either
        // shows it alone or inserts it into a longer message.
        final String pageDescription = Messages.getString(TestConnectionStatusPage.class, "page.description");
        setDescription(pageDescription);
    }

    /**
     * @param parent
     * @see org.eclipse.jface.wizard.WizardPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(final Composite parent) {
        // get the parent-wizard
        wizard = (TestProjectDatabasesWizard) getWizard();

        // main composite
        final Composite mainComposite = new Composite(parent, SWT.NONE);
        // Registers the composite as the page's control; the table is its only child, which is
        // what TableColumnLayout expects.
        setControl(mainComposite);
        final TableColumnLayout tableColumnLayout = new TableColumnLayout();
        mainComposite.setLayout(tableColumnLayout);

        // set layout-data
        final GridData gridLayoutData = new GridData();
        gridLayoutData.grabExcessHorizontalSpace = true;
        gridLayoutData.grabExcessVerticalSpace = true;
        gridLayoutData.horizontalAlignment = SWT.FILL;
        gridLayoutData.verticalAlignment = SWT.FILL;
        mainComposite.setLayoutData(gridLayoutData);

        // add table viewer to display the statuses
        tableViewer = new TableViewer(mainComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        // Kept so setVisible can clear the rows before a new test run.
        statusesTable = tableViewer.getTable();
        statusesTable.setHeaderVisible(true);
        statusesTable.setLinesVisible(true);

        // project
        final TableViewerColumn projectTblViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        final TableColumn projectColumn = projectTblViewerColumn.getColumn();
        projectColumn.setText(Messages.getString(TestConnectionStatusPage.class, "project.column.title"));
        // The weights 25, 25, 15 and 35 add up to 100, so each is a percentage of the table width;
        // at 700 pixels the project column gets about 175 and the message column about 245.
        tableColumnLayout.setColumnData(projectColumn, new ColumnWeightData(25));

        // database
        final TableViewerColumn databaseTblViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        final TableColumn databaseColumn = databaseTblViewerColumn.getColumn();
        databaseColumn.setText(Messages.getString(TestConnectionStatusPage.class, "database.column.title"));
        tableColumnLayout.setColumnData(databaseColumn, new ColumnWeightData(25));

        // status
        final TableViewerColumn statusTblViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        final TableColumn statusColumn = statusTblViewerColumn.getColumn();
        statusColumn.setText(Messages.getString(TestConnectionStatusPage.class, "status.column.title"));
        tableColumnLayout.setColumnData(statusColumn, new ColumnWeightData(15));

        // message
        final TableViewerColumn messageTblViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        final TableColumn messageColumn = messageTblViewerColumn.getColumn();
        messageColumn.setText(Messages.getString(TestConnectionStatusPage.class, "message.column.title"));
        tableColumnLayout.setColumnData(messageColumn, new ColumnWeightData(35));

        // set content provider
        tableViewer.setContentProvider(new StatusTableContentProvider());
        // The label provider picks the text by column index, so the order of the four columns
        // created above must match indices 0 to 3 in getColumnText.
        tableViewer.setLabelProvider(new StatusTableLabelProvider());
    }

    /**
     * @param visible
     * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);

        // The test runs only when the page is shown, not when it is hidden, so leaving the page
        // and coming back re-runs every test and replaces the results.
        if (visible) {
            // clean the table
            statusesTable.clearAll();
            // get the selected projects for testing
            selectedProjectsForTest = wizard.getSelectedProjectsForTest();
            // test db for the selected projects
            WorkspaceLogUtil.info(Messages.getString(TestConnectionStatusPage.class, "testConnection.errorLog.info.msg"));

            // The container's run returns only after the runnable completes, so the list is filled
            // when the next line hands it to the table.
            testProjectDatabasesWithProgress();
            // If the run threw, this list still holds the entries added before the failure, and
            // only those rows appear.
            tableViewer.setInput(testedProjectsWithStatus);
        }
    }

    /**
     * @return
     * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
     */
    @Override
    public boolean canFlipToNextPage() {
        boolean canFlip = super.canFlipToNextPage();

        // A null map means no test has run yet, so the super answer stands; an empty map after a
        // test means no database reported obsolete, so Next is disabled.
        if ((wizard.getUpgradableProjects() != null) && (wizard.getUpgradableProjects().isEmpty())) {
            canFlip = false;
        }

        if (canFlip) {
            // When Next is allowed, the description is passed as an argument into the proceed
            // message; otherwise the plain description is restored.
            setMessage(Messages.getString(TestConnectionStatusPage.class, "proceedToNextPage.msg", new String[] { getDescription() }));
        } else {
            setMessage(getDescription());
        }

        return canFlip;
    }

    /**
     * Test db connection for selected projects using progress monitor
     **/
    private void testProjectDatabasesWithProgress() {
        // A new list and map are created on every run, so results from an earlier visit never mix
        // with the current ones.
        testedProjectsWithStatus = new ArrayList<ProjectInfoContainer>();
        upgradableProjects = new HashMap<String, ProjectInfoContainer>();
        // The wizard receives the map before the runnable fills it, so obsolete projects added
        // during the run are visible through the wizard afterwards.
        wizard.setUpgradableProjects(upgradableProjects);

        try {
            // fork true runs the runnable outside the UI thread, and cancelable false offers no
            // cancel; exceptions thrown by the runnable reach the catch below wrapped in
            // InvocationTargetException.
            getContainer().run(true, false, new IRunnableWithProgress() {

                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    // A total of -1 makes the progress indeterminate, since nothing reports worked
                    // units per project.
                    monitor.beginTask(Messages.getString(TestConnectionStatusPage.class, "testDatabases.progress.taskName"), -1);

                    if (selectedProjectsForTest != null) {
                        for (final ProjectInfoContainer projectWrapper : selectedProjectsForTest) {
                            final String projectName = projectWrapper.getProjectName();
                            final Map<String, String> dbConnectionSettings = projectWrapper.getDbConnectionSettings();
                            // FAIL is the default, and only the OBSOLETE and OK cases change it; a
                            // wrong database type, missing settings and every error code therefore
                            // show FAIL along with their own message.
                            TestProjectDatabasesWizard.Status status = TestProjectDatabasesWizard.Status.FAIL;
                            String statusMessage = null;

                            L.debug("testing db for project: {}", projectName);

                            // An empty settings map skips the test and yields the no-settings
                            // message with status FAIL.
                            if (!dbConnectionSettings.isEmpty()) {
                                final String dbName = dbConnectionSettings.get("database.name");
                                final String url = dbConnectionSettings.get("database.url");
                                final String user = dbConnectionSettings.get("database.user");
                                final String password = dbConnectionSettings.get("database.pass");
                                final String dbServerType = dbConnectionSettings.get("database.server.type");

                                // test DB - do a query to see if the connection is ok
                                L.debug("database: {}", dbName);
                                L.debug("url: {}", url);
                                L.debug("user: {}", user);
                                L.debug("dbServType: {}", dbServerType);

                                // As used below, element 0 of the result is an Integer status code
                                // and element 1 a String holding the database type reported by the
                                // database.
                                final Object[] testResult = Utils.queryTable(dbServerType, dbName, user, password, url);

                                // check also the returned database type, if available
                                final int testStatusInteger = (Integer) testResult[0];
                                final String dbTypeStr = ((String) testResult[1]).trim();
                                // A blank type string gives null, and in that case the status code
                                // alone decides the outcome.
                                final DBConstants.DatabaseType dbTypeFromDB = !dbTypeStr.isEmpty() ? DBConstants.DatabaseType.getDBType(dbTypeStr) : null;
                                // A recognized type other than PDB overrides the status code, even
                                // DATABASE_OK: the row gets the wrong-type message, stays FAIL,
                                // and is not offered for upgrade.
                                if (dbTypeFromDB != null && !DBConstants.DatabaseType.PDB.equals(dbTypeFromDB)) {
                                    // we have a valid database but of a different type than the expected
                                    statusMessage = Messages.getString(TestConnectionStatusPage.class, "notValidPDB.err.msg");
                                } else {
                                    switch (testStatusInteger) {
                                    case Utils.DATABASE_OBSOLETE:
                                        // database is obsolete, marked for upgrade
                                        status = TestProjectDatabasesWizard.Status.OBSOLETE;
                                        // Only this case adds the project to the upgradable map,
                                        // as a new container holding the same settings; that map
                                        // drives both the Next check and the wizard's finish
                                        // check.
                                        statusMessage = Messages.getString(TestConnectionStatusPage.class, "dbObsolete.err.msg");
                                        // add the project
                                        upgradableProjects.put(projectName, new ProjectInfoContainer(projectName, dbConnectionSettings));
                                        break;

                                    case Utils.DATABASE_OK:
                                        // everything is fine
                                        status = TestProjectDatabasesWizard.Status.OK;
                                        statusMessage = Messages.getString(TestConnectionStatusPage.class, "testOK.msg");
                                        break;

                                    case Utils.APPLICATION_OBSOLETE:
                                        // in this case the database is newer than the application
                                        // and we cannot perform any operations
                                        statusMessage = Messages.getString(TestConnectionStatusPage.class, "appObsolete.err.msg");
                                        break;

                                    case Utils.DATABASE_NOT_VALID:
                                        // database is not recognized
                                        statusMessage = Messages.getString(TestConnectionStatusPage.class, "invalidDb.err.msg");
                                        break;

                                    case Utils.NO_DATABASE:
                                        // database does not exist
                                        statusMessage = Messages.getString(TestConnectionStatusPage.class, "dbNotExist.err.msg");
                                        break;

                                    case Utils.DB_CONNECTION_ERROR:
                                        // connection problems
                                        statusMessage = Messages.getString(TestConnectionStatusPage.class, "conn.err.msg");
                                        break;

                                    default:
                                        // An unknown code is logged with its value, and the
                                        // project name goes into the warning in the workspace log;
                                        // the row stays FAIL.
                                        L.error("Unexpected result for database connection test: {}", testStatusInteger);
                                        // write a warn content in the log view
                                        WorkspaceLogUtil.warn(Messages.getString(TestConnectionStatusPage.class, "unexpectedRes.errorLog.msg",
                                            new String[] { projectName }), null);
                                        statusMessage = Messages.getString(TestConnectionStatusPage.class, "unexpectedRes.err.msg");
                                        break;
                                    }
                                }
                            } else {
                                // problem with NO db connection settings found
                                statusMessage = Messages.getString(TestConnectionStatusPage.class, "noDbSettings.err.msg");
                            }

                            // add the project and db info to list
                            final ProjectInfoContainer testedProject = new ProjectInfoContainer(projectName, dbConnectionSettings);
                            // A new container is built rather than changing the one from the
                            // selection, so the wizard's selected list keeps no status.
                            testedProject.setStatus(status);
                            testedProject.setStatusMessage(statusMessage);
                            testedProjectsWithStatus.add(testedProject);
                        }
                    }

                    monitor.done();
                }
            });
        } catch (final Exception e) {
            // Failures are logged and not rethrown, so the page still shows, with whatever rows
            // were collected before the failure.
            L.error("Error when testing connection to project databases!", e);
            WorkspaceLogUtil.err(Messages.getString(TestConnectionStatusPage.class, "testConnection.errorLog.general.err.msg"), e);
        }
    }

    /**
     * Dispose all resources, objects opened.
     *
     * @see org.eclipse.jface.dialogs.DialogPage#dispose()
     */
    @Override
    public void dispose() {
		// Dropping the wizard reference before super.dispose means any later call that uses it on
		// this page fails with a NullPointerException.
		wizard = null;

        super.dispose();
    }

    /**
     * Content provider for the table
     */
    private class StatusTableContentProvider implements IStructuredContentProvider {

        /**
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        @Override
        public void dispose() {}

        /**
         * @param viewer
         * @param oldInput
         * @param newInput
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object,
         *      java.lang.Object)
         */
        @Override
        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}

        /**
         * @param inputElement
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        @Override
        public Object[] getElements(final Object inputElement) {
            // The input is always the result list set in setVisible, so the elements are the
            // ProjectInfoContainer rows in test order.
            return ((List<?>) inputElement).toArray();
        }
    }

    /**
     * Label provider for the table
     */
    private class StatusTableLabelProvider extends LabelProvider implements ITableLabelProvider {

        public Image getColumnImage(final Object element, final int columnIndex) {
            return null; // don't display any image
        }

        public String getColumnText(final Object element, final int columnIndex) {
            String projectName = null;
            String dbName = null;
            TestProjectDatabasesWizard.Status status = null;
            String statusMessage = null;

            // The viewer passes the elements from getElements, so each one is a
            // ProjectInfoContainer.
            final ProjectInfoContainer projectWrapper = (ProjectInfoContainer) element;

            projectName = projectWrapper.getProjectName();

            final Map<String, String> dbConnectionSettings = projectWrapper.getDbConnectionSettings();
            // With no settings map the database column is left empty.
            if (dbConnectionSettings != null) {
                dbName = dbConnectionSettings.get("database.name");
            }

            status = projectWrapper.getStatus();
            statusMessage = projectWrapper.getStatusMessage();

            String result = ""; //$NON-NLS-1$

            // Index 0 is project, 1 database, 2 status and 3 message, matching the order of column
            // creation; any other index yields an empty string.
            switch (columnIndex) {
            case 0:
                result = projectName;
                break;

            case 1:
                result = dbName;
                break;

            case 2:
                // The status is always set on rows built by the test run, and each Status constant
                // returns its own localized label.
                result = status.getLocalizedName();
                break;

            case 3:
                result = statusMessage;
                break;

            default:
                result = ""; //$NON-NLS-1$
                break;
            }

            return result;
        }
    }
}
