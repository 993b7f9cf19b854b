/*
 * First page of the wizard that tests project database connections: it lists every workspace
 * project along with connection settings read from the project's persistent properties, and stores
 * the user's picks in the wizard. createControl builds the two-list widget and fills it once from
 * getAvailableProjects; after each change, the selection is pushed to the wizard and the buttons
 * are refreshed. For each project, getAvailableProjects reads the stored database name, server
 * type, host, port, instance, user and password, builds a JDBC URL, and wraps the results in a
 * ProjectInfoContainer. createConnectionURL supplies the URL for every server type except HSQL.
 */
package com.ez.workspace.projectDatabaseConnectionTest;

import com.ez.common.ui.listselection.ListChangeEvent;
import com.ez.common.ui.listselection.ListChangeListener;
import com.ez.common.ui.listselection.ListSelectionUI;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.Utils;
import com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The initial wizard page for the test project db connection wizard.
 * 
 */
public class SelectProjectsPage
				extends WizardPage
{

	public static final String COPYRIGHT = //
					"\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n" + //$NON-NLS-1$
									"\ufffd\ufffd Copyright Examplesoft 2003, 2018.\n" + //$NON-NLS-1$
									"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
									"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger( SelectProjectsPage.class );

	private static final String PROJECTS_OBJECT_TYPE = Messages.getString( SelectProjectsPage.class,
					"projects.ObjectType" ); //$NON-NLS-1$

	private TestProjectDatabasesWizard wizard = null;

	private ListSelectionUI<IListElementResource> propertiesGroup = null;

	public SelectProjectsPage(String pageName) {
		super( pageName );

		String pageTitle = Messages.getString( SelectProjectsPage.class, "page.title" ); //$NON-NLS-1$
		setTitle( pageTitle );

		String pageDescription = Messages.getString( SelectProjectsPage.class, "page.description" ); //$NON-NLS-1$
		setDescription( pageDescription );
	}

	public void createControl(Composite parent) {
		// The cast requires a TestProjectDatabasesWizard as the owner; the listener and
		// isPageComplete both rely on this field.
		wizard = (TestProjectDatabasesWizard) getWizard();

		Composite mainComposite = new Composite( parent, SWT.NONE );
		setControl( mainComposite );
		mainComposite.setLayout( new GridLayout() );

		propertiesGroup = new ListSelectionUI( mainComposite, false );

		propertiesGroup.setLeftGroupLabel( PROJECTS_OBJECT_TYPE );
		propertiesGroup.addChangeListener( new ListChangeListener()
		{
			public void listChangeEventHappend(ListChangeEvent listChangeEv) {
				// The selection is stored before updateButtons, because the refresh calls
				// isPageComplete, which reads it back from the wizard.
				wizard.setSelectedProjectsForTest( propertiesGroup.getSelObjectList() );
				getWizard().getContainer().updateButtons();
			}
		} );
		// The list is filled only here, when the control is created; showing the page again does
		// not reload it.
		propertiesGroup.setAvailable( getAvailableProjects() );
	}

	@Override
	public boolean isPageComplete() {
		boolean pageComplete = false;
		List<ProjectInfoContainer> selectedProjectsForTest = this.wizard.getSelectedProjectsForTest();
		// The page is complete only when at least one project is selected for testing.
		if (selectedProjectsForTest != null && selectedProjectsForTest.size() > 0) {
			pageComplete = true;
		}
		return pageComplete;
	}

	@Override
	public void dispose() {
		if (this.propertiesGroup != null) {
			this.propertiesGroup.resetPanel();
			this.propertiesGroup = null;
		}
		this.wizard = null;
		super.dispose();
	}

	private List<ProjectInfoContainer> getAvailableProjects() {
		List<ProjectInfoContainer> availableProjects = new ArrayList<ProjectInfoContainer>();

		EZWorkspace ezWorkspace = EZWorkspace.getInstance();
		EZProject[] ezProjectsArray = ezWorkspace.getProjects();

		// A null or empty project array yields an empty list, and then nothing can be selected and
		// the page never completes.
		if (ezProjectsArray != null && ezProjectsArray.length > 0) {
			for (EZProject ezProject : ezProjectsArray) {
				if (ezProject != null) {
					IProject iProject = ezProject.getProject();
					String projectName = iProject.getName();

					Map<QualifiedName, String> projectPersistentProperties = null;
					try {
						projectPersistentProperties = iProject.getPersistentProperties();
						L.debug("Loaded persistent properties for project {} - {}", projectName,
										projectPersistentProperties);
					}
					catch (CoreException e) {
						// When a project's properties cannot be read, the error is logged and also
						// reported through WorkspaceLogUtil, and the project is still listed, with
						// an empty settings map.
						L.error("Error trying to get persistent properties for project: {}", projectName, e);
						WorkspaceLogUtil.err( Messages.getString( SelectProjectsPage.class,
										"persistentProp.error.message", new String[] { projectName } ), e ); //$NON-NLS-1$
					}

					Map<String, String> dbConnectionSettings = new HashMap<String, String>();

					if (projectPersistentProperties != null) {
						QualifiedName qName;
						String dbName, dbServerType, host, port, instance, user, password, url;

						// Each property key is built by a Utils helper from the project name. A
						// property that is absent reads as null, and that null is carried into the
						// settings map unchanged.
						qName = Utils.buildProjectDB( projectName );
						dbName = projectPersistentProperties.get( qName );
						L.debug("dbName = {}", dbName);

						qName = Utils.buildProjectDBServer( projectName );
						dbServerType = projectPersistentProperties.get( qName );
						L.debug("dbServerType = {}", dbServerType);

						qName = Utils.buildProjectSQLHost( projectName );
						host = projectPersistentProperties.get( qName );
						L.debug("host = {}", host);

						qName = Utils.buildProjectSQLPort( projectName );
						port = projectPersistentProperties.get( qName );
						L.debug("port = {}", port);

						qName = Utils.buildProjectSQLInstance( projectName );
						instance = projectPersistentProperties.get( qName );
						L.debug("instance = {}", instance);

						qName = Utils.buildProjectSQLUser( projectName );
						user = projectPersistentProperties.get( qName );
						L.debug("user = {}", user);

						qName = Utils.buildProjectSQLPassw( projectName );
						password = projectPersistentProperties.get( qName );
						// Decrypt the password
						if (password != null) {
							// A null password stays null and an empty one stays empty; any other
							// value is decrypted by PasswUtil with a DES key spec built from
							// PasswUtil.KDBDEF.
							password = password.isEmpty() ? ""
											: new PasswUtil(
															new SecretKeySpec( PasswUtil.KDBDEF,
																			"DES" ) )
											.decrypt( password );
						}

						url = "HSQL".equalsIgnoreCase( dbServerType ) ? "jdbc:hsqldb:hsql://" + host + ":" + port + "/" + dbName
										: createConnectionURL( host, port, instance );
						L.debug("url created = {}", url);

						// These five keys make up the settings map that the wizard reads from each
						// ProjectInfoContainer.
						dbConnectionSettings.put( "database.url", url ); //$NON-NLS-1$
						dbConnectionSettings.put( "database.user", user ); //$NON-NLS-1$
						dbConnectionSettings.put( "database.pass", password ); //$NON-NLS-1$
						dbConnectionSettings.put( "database.name", dbName ); //$NON-NLS-1$
						dbConnectionSettings.put( "database.server.type", dbServerType ); //$NON-NLS-1$
					}

					// One container is added for each non-null project, even when its settings map
					// is empty.
					ProjectInfoContainer projectWrapperForWizard = new ProjectInfoContainer( projectName,
									dbConnectionSettings );
					availableProjects.add( projectWrapperForWizard );
				}
			}
		}

		return availableProjects;
	}

	private String createConnectionURL(String host, String port, String instance) {
		StringBuffer buffer = new StringBuffer();
		buffer.append( "jdbc:jtds:sqlserver://" );
		buffer.append( host );
		buffer.append( ":" );
		buffer.append( port );
		if (instance != null && !"".equals( instance )) {
			buffer.append( ";instance=" ).append( instance );
		}
		buffer.append( ";ssl=request" );
		return buffer.toString();
	}

}
