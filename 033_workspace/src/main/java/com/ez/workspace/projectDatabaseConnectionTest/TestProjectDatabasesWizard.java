/*
 * Runs a four-page wizard in a fixed order: select projects, test their databases, pick projects
 * to upgrade, and show the upgrade status. The pages exchange data through this object. The
 * projects to test, the name-keyed map of obsolete databases filled by the test page, and the
 * projects picked for upgrade are each stored by one page and read by another. canFinish decides
 * by the current page's name, and finishing does no further work. The Status enum supplies the
 * localized label shown in the test table's status column.
 */
package com.ez.workspace.projectDatabaseConnectionTest;

import com.ez.workspace.ui.internal.Messages;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestProjectDatabasesWizard extends Wizard {

    public static final String COPYRIGHT =

        "\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n" + //$NON-NLS-1$
            "\ufffd\ufffd Copyright Northwind Systems 2003, 2018.\nUS Government Users Restricted " + //$NON-NLS-1$
            "Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule " + //$NON-NLS-1$
            "Contract with Northwind Systems.\n\n"; //$NON-NLS-1$

    /**
     * Each of the three constants overrides getLocalizedName with its own message key, so the base
     * method's empty string is never returned.
     */
    public enum Status {
        OK {
            @Override
            public String getLocalizedName() {
                return Messages.getString(TestProjectDatabasesWizard.class, "status.ok");
            }
        },

        OBSOLETE {
            @Override
            public String getLocalizedName() {
                return Messages.getString(TestProjectDatabasesWizard.class, "status.obsolete");
            }
        },

        FAIL {
            @Override
            public String getLocalizedName() {
                return Messages.getString(TestProjectDatabasesWizard.class, "status.fail");
            }
        };

        public String getLocalizedName() {
            return ""; //$NON-NLS-1$
        }
    }

    private static final Logger L = LoggerFactory.getLogger(TestProjectDatabasesWizard.class);

    /**
     * Used as page names in addPages; canFinish matches the current page against them, so a page
     * name and its constant must stay identical.
     */
    public static final String SELECT_PROJECTS_PAGE = "select projects page";

    public static final String TEST_STATUS_PAGE = "test status page";

    public static final String SELECT_PROJECTS_FOR_UPGRADE_PAGE = "select projects for upgrade page";

    public static final String UPGRADE_STATUS_PAGE = "upgrade status page";

    private List<ProjectInfoContainer> selectedProjectsForTest;

    /**
     * Null until the test status page runs, which stores a new map here before each test.
     */
    private Map<String, ProjectInfoContainer> upgradableProjects;

    private List<ProjectInfoContainer> selectedProjectsForUpgrade;

    /**
	 * Constructor
	 * 
	 */
	public TestProjectDatabasesWizard() {
		// The progress monitor part is needed for the test status page's getContainer().run to
		// show progress in the dialog.
		setNeedsProgressMonitor(true);
		
		setWindowTitle(Messages.getString(TestProjectDatabasesWizard.class, "wizzard.window.title"));
	}

    /**
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		// The order of addPage calls is the Next/Back order of the wizard.
		final SelectProjectsPage selectProjectsPage = new SelectProjectsPage(SELECT_PROJECTS_PAGE);
		addPage(selectProjectsPage);

		final TestConnectionStatusPage testStatusPage = new TestConnectionStatusPage(TEST_STATUS_PAGE);
		addPage(testStatusPage);

		final SelectProjectsForUpgradePage selectProjectsForUpgradePage = new SelectProjectsForUpgradePage(SELECT_PROJECTS_FOR_UPGRADE_PAGE);
		addPage(selectProjectsForUpgradePage);
		
		final UpgradeDatabaseStatusPage upgradeStatusPage = new UpgradeDatabaseStatusPage(UPGRADE_STATUS_PAGE);
		addPage(upgradeStatusPage);
	}

    /**
	 * @return
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		boolean canFinish = false;

		final IWizardPage currentPage = getContainer().getCurrentPage();

		// The test page sets the map before testing, so it is not null here; with one obsolete
		// database Finish stays disabled.
		if (currentPage.getName().equals(TEST_STATUS_PAGE)) {
			// if there are no projects for upgrade
			// we can finish
			if (getUpgradableProjects().isEmpty()) {
				canFinish = true;
			}
		} else if (currentPage.getName().equals(SELECT_PROJECTS_FOR_UPGRADE_PAGE)) {
			// if there are no projects for upgrade
			// and no projects are selected for upgrade
			// we can finish
			if (getUpgradableProjects().isEmpty() && (getSelectedProjectsForUpgrade() == null || getSelectedProjectsForUpgrade().isEmpty())) {
				canFinish = true;
			}
		} else if (currentPage.getName().equals(UPGRADE_STATUS_PAGE)) {
			// the upgrade status page can always be finished
			canFinish = true;
		}

		// Any page not matched above, such as the project selection page, cannot finish.
		return canFinish;
	}

    /**
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		// Returning true lets the dialog close; the pages have already done all the work.
		return true;
	}

	public List<ProjectInfoContainer> getSelectedProjectsForTest() {
		return selectedProjectsForTest;
	}

	public void setSelectedProjectsForTest( final List<ProjectInfoContainer> selectedProjectsForTest) {
		this.selectedProjectsForTest = selectedProjectsForTest;
	}

	public Map<String, ProjectInfoContainer> getUpgradableProjects() {
		return upgradableProjects;
	}

	public void setUpgradableProjects( final Map<String, ProjectInfoContainer> upgradableProjects) {
		this.upgradableProjects = upgradableProjects;
	}

	public List<ProjectInfoContainer> getSelectedProjectsForUpgrade() {
		return selectedProjectsForUpgrade;
	}

	public void setSelectedProjectsForUpgrade( final List<ProjectInfoContainer> selectedProjectsForUpgrade) {
		this.selectedProjectsForUpgrade = selectedProjectsForUpgrade;
	}

}
