/*
 * Wizard page where the user picks which of the wizard's upgradable projects to upgrade, using a
 * two-list selection widget. createControl caches the owning wizard and builds the widget. Each
 * change in the widget's selection is copied into the wizard's selected-for-upgrade list, then the
 * container's buttons are refreshed, and that refresh re-asks isPageComplete. The available list
 * is refilled every time the page becomes visible, so it reflects whatever getUpgradableProjects
 * holds at that moment. dispose resets the widget and drops both references.
 */
package com.ez.workspace.projectDatabaseConnectionTest;

import com.ez.common.ui.listselection.ListChangeEvent;
import com.ez.common.ui.listselection.ListChangeListener;
import com.ez.common.ui.listselection.ListSelectionUI;
import com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectProjectsForUpgradePage
				extends WizardPage
{

	public static final String COPYRIGHT = //
					"\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n" + //$NON-NLS-1$
									"\ufffd\ufffd Copyright Examplesoft 2003, 2018.\n" + //$NON-NLS-1$
									"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
									"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger( SelectProjectsForUpgradePage.class );

	private static final String PROJECTS_OBJECT_TYPE = Messages.getString( SelectProjectsForUpgradePage.class,
					"projects.ObjectType" ); //$NON-NLS-1$

	private TestProjectDatabasesWizard wizard = null;

	private ListSelectionUI<IListElementResource> propertiesGroup = null;

	public SelectProjectsForUpgradePage(String pageName) {
		super( pageName );

		String pageTitle = Messages.getString( SelectProjectsForUpgradePage.class, "page.title" ); //$NON-NLS-1$
		setTitle( pageTitle );

		String pageDescription = Messages.getString( SelectProjectsForUpgradePage.class, "page.description" ); //$NON-NLS-1$
		setDescription( pageDescription );
	}

	public void createControl(Composite parent) {
		// The cast requires the page to be added to a TestProjectDatabasesWizard. The cached
		// reference is read by the listener, setVisible and isPageComplete, so those need
		// createControl to have run first.
		wizard = (TestProjectDatabasesWizard) getWizard();

		Composite mainComposite = new Composite( parent, SWT.NONE );
		setControl( mainComposite );
		mainComposite.setLayout( new GridLayout() );

		propertiesGroup = new ListSelectionUI( mainComposite, false );

		propertiesGroup.setLeftGroupLabel( PROJECTS_OBJECT_TYPE );
		propertiesGroup.addChangeListener( new ListChangeListener()
		{
			public void listChangeEventHappend(ListChangeEvent listChangeEv) {
				// The selection is stored in the wizard before updateButtons, because
				// updateButtons calls isPageComplete, which reads this list back from the wizard.
				wizard.setSelectedProjectsForUpgrade( propertiesGroup.getSelObjectList() );
				getWizard().getContainer().updateButtons();
			}
		} );
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible( visible );
		if (visible) {
			// The widget is cleared before it is refilled, so entries from an earlier visit do not
			// pile up; values() is copied into a new list before it is handed over.
			propertiesGroup.clearUILists();
			propertiesGroup.setAvailable( new ArrayList<>( wizard.getUpgradableProjects()
							.values() ) );
		}
	}

	@Override
	public boolean isPageComplete() {
		boolean pageComplete = false;
		List<ProjectInfoContainer> selectedProjectsForUpgrade = this.wizard.getSelectedProjectsForUpgrade();
		// The page counts as complete only when at least one project is selected; a null or empty
		// list keeps it incomplete.
		if (selectedProjectsForUpgrade != null && selectedProjectsForUpgrade.size() > 0) {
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
		// After this line isPageComplete can no longer run, because it dereferences wizard.
		this.wizard = null;
		super.dispose();
	}

}
