/*
 * Wizard page where the user picks up to three linked values: a mainframe project, a workspace
 * project that has a given nature, and one of that project's server configurations. Every pick or
 * un-pick is written into the wizard under the keys "ez_project", "abap_project", "sap_config" and
 * "ez_server", and isPageComplete reads those keys back. The project lists are loaded only once,
 * the first time the page is shown (setVisible, then init, then fillWithProgress), inside a forked
 * progress run of the wizard container. The configuration list is rebuilt from the database each
 * time the second list's selection changes.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.analysis.db.model.ServerConfiguration;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.DatabaseManager;
import com.ez.common.model.Server;
import com.ez.gdb.core.itf.IODBAdminService;
import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.internal.utils.Pair;
import com.ez.internal.utils.ServiceUtils;
import com.ez.java.project.internal.Messages;
import com.ez.mainframe.projects.utils.ExecutionExceptionHandler;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.wizard.StringComparator;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The page where the user selects the ABAP project and the SAP configuration to
 * be analyzed
 * 
 */
public class ProjectSelectionPage extends WizardPage {

	public static final String COPYRIGHT = ("\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n" + "\uFFFD\uFFFD Copyright Sample Vendor 2003, 2019.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n");

	/**
	 * Used both from the UI thread and from the forked progress runnable.
	 */
	private static final Logger L = LoggerFactory.getLogger(ProjectSelectionPage.class);
	/**
	 * Only workspace projects whose IProject reports this nature id are listed in abapList.
	 */
	private static final String NATURE_ID = "com.ez.abap.project.nature";

	/**
	 * Set by setAnalysis; fillWithProgress dereferences it in a posted runnable, so it must be set
	 * before the page is first shown.
	 */
	private CrossAppsCallGraphAnalysis an;
	private List ezList;
	private List abapList;
	private List sapCompList;

	/**
	 * Server of the last project passed to fillSapConfigsList; stored as "ez_server" when a
	 * configuration is picked.
	 */
	private Server srv;

	// this maps the abap projects names to the IProjects
	private Map<String, IProject> abapPrjs = new HashMap<String, IProject>();
	/**
	 * Sorted, database-filtered names from getMainfrProjects; it stays null if that call returned
	 * null.
	 */
	private String[] ezPrjs;

	/**
	 * used to check if the mainframe projects were obtained
	 */
	private boolean operationExecuted;
	/**
	 * Shared key/value store through which this page hands every selection to the rest of the
	 * wizard.
	 */
	private CrossAnalysisWizard wizard;

	/**
	 * The constructor.
	 */
	protected ProjectSelectionPage(String pageName, CrossAnalysisWizard wizard) {
		super(pageName);
		this.wizard = wizard;

		setTitle(Messages.getString(ProjectSelectionPage.class, "prjSelection.pageTitle")); //$NON-NLS-1$
		setDescription(Messages.getString(ProjectSelectionPage.class, "prjSelection.pageDescription")); //$NON-NLS-1$
	}

	private void init() {
		// The flag is set even when the progress run throws, so loading is never retried. Later
		// calls only refill the lists from the cached data.
		if (!operationExecuted) {
			fillWithProgress();
			operationExecuted = true;
		}

		if (ezPrjs != null) {
			ezList.setItems(ezPrjs);
		}
		// The names come from a HashMap key set, so this list follows hash order, not the sorted
		// order used for ezList.
		if (abapPrjs != null) {
			java.util.List<String> names = new ArrayList<String>(abapPrjs.keySet());
			abapList.setItems(names.toArray(new String[0]));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createControl(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(new GridLayout());

		Group ezsourcePrjsGroup = new Group(page, SWT.NONE);
		ezsourcePrjsGroup.setLayout(new GridLayout());
		ezsourcePrjsGroup.setText(Messages.getString(ProjectSelectionPage.class, "ezsourceProjects.label.txt"));

		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		ezsourcePrjsGroup.setLayoutData(gd);

		ezList = new List(ezsourcePrjsGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.SINGLE);

		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.heightHint = 100;
		gd.verticalAlignment = GridData.FILL;
		ezList.setLayoutData(gd);

		ezList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String[] ezPrjName = ezList.getSelection();
				// Clicking the entry that is already stored (case-insensitive match) acts as a
				// toggle: it deselects it and clears the key.
				String previousSelection = (String) wizard.getValue("ez_project");

				if (previousSelection != null && previousSelection.equalsIgnoreCase(ezPrjName[0])) {
					ezList.deselectAll();
					wizard.set("ez_project", null);
				} else if (ezPrjName != null && ezPrjName.length > 0) {
					wizard.set("ez_project", ezPrjName[0]);
				}

				wizard.getContainer().updateButtons();
			}
		});

		Composite comp = new Composite(page, SWT.NONE);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		comp.setLayoutData(gd);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		comp.setLayout(layout);

		Group abapPrjsGroup = new Group(comp, SWT.NONE);
		abapPrjsGroup.setLayout(new GridLayout());

		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		abapPrjsGroup.setLayoutData(gd);

		abapPrjsGroup.setText(Messages.getString(ProjectSelectionPage.class, "abapProjects.label.txt"));

		abapList = new List(abapPrjsGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.SINGLE);

		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.heightHint = 100;
		gd.verticalAlignment = GridData.FILL;
		abapList.setLayoutData(gd);

		abapList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String[] abapPrjName = abapList.getSelection();
				// A new or cleared project invalidates any configuration choice, so the
				// configuration selection is dropped first.
				sapCompList.deselectAll();

				String previousSelection = (String) wizard.getValue("abap_project");
				// Un-picking the project clears the project, configuration and server keys
				// together, empties the configuration list, and removes any warning left by
				// fillSapConfigsList.
				if (previousSelection != null && previousSelection.equalsIgnoreCase(abapPrjName[0])) {
					abapList.deselectAll();
					wizard.set("abap_project", null);
					wizard.set("sap_config", null);
					wizard.set("ez_server", null);
					sapCompList.removeAll();

					if (!getMessage().isEmpty()) {
						setMessage("");
					}
				} else if (abapPrjName != null && abapPrjName.length > 0) {
					wizard.set("abap_project", abapPrjName[0]);
					// The old configuration belonged to the previous project. It is cleared before
					// the list is reloaded for the new one.
					wizard.set("sap_config", null);

					fillSapConfigsList(abapPrjName[0]);
				}

				wizard.getContainer().updateButtons();
			}
		});

		Group configGroup = new Group(comp, SWT.NONE);
		configGroup.setLayout(new GridLayout());

		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		configGroup.setLayoutData(gd);

		configGroup.setText(Messages.getString(ProjectSelectionPage.class, "sapConfigs.lbl"));

		sapCompList = new List(configGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.SINGLE);

		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.heightHint = 100;
		gd.verticalAlignment = GridData.FILL;
		sapCompList.setLayoutData(gd);

		sapCompList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String[] selection = sapCompList.getSelection();

				String previousSelection = (String) wizard.getValue("sap_config");

				if (previousSelection != null && (selection.length > 0 && previousSelection.equalsIgnoreCase(selection[0]))) {
					sapCompList.deselectAll();
					wizard.set("sap_config", null);
					wizard.set("ez_server", null);
				} else if (selection != null && selection.length > 0) {
					wizard.set("sap_config", selection[0]);
					// The server comes from srv, computed for the project whose configurations are
					// currently listed.
					wizard.set("ez_server", srv);
				}

				wizard.getContainer().updateButtons();
			}
		});

		// Starting with every key null puts the page in the "nothing selected" state, which
		// isPageComplete accepts. This matches the setPageComplete(true) below.
		wizard.set("ez_project", null);
		wizard.set("abap_project", null);
		wizard.set("sap_config", null);
		wizard.set("ez_server", null);

		setPageComplete(true);
		setControl(page);
	}

	/**
	 * fill the sap configs list and check if there are configs to add; display a
	 * msg if not
	 */
	protected void fillSapConfigsList(String prjName) {
		// Stays 0 when the project has no server host. In that case srv stays null and the manager
		// is requested with a null host and port 0.
		int serverPort = 0;
		sapCompList.removeAll();

		IProject iPrj = abapPrjs.get(prjName);
		String serverHost = EclipseProjectsUtils.getProjectServer(iPrj);
		srv = null;
		if (serverHost != null) {
			serverPort = EclipseProjectsUtils.getProjectServerPort(iPrj, serverHost);
			srv = new Server(serverHost, serverPort);
		}

		DatabaseManager dm = AccessPoint.getDBManager(serverHost, serverPort);
		java.util.List<ServerConfiguration> sapConfigs = dm.getSAPConfigurationsOfProject(prjName);

		// A null or empty result leaves the list empty and shows a warning. Otherwise each
		// configuration name is added in the order returned, and the page description is restored
		// as the message.
		if ((sapConfigs == null) || (sapConfigs.isEmpty())) {
			setMessage(Messages.getString(ProjectSelectionPage.class, "missingConfig.msg"), IMessageProvider.WARNING);
		} else {
			Iterator<ServerConfiguration> it = sapConfigs.iterator();

			while (it.hasNext()) {
				ServerConfiguration config = it.next();
				sapCompList.add(config.getName());
			}

			setMessage(Messages.getString(ProjectSelectionPage.class, "prjSelection.pageDescription"));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// Accepted states are all three keys set, none set, or only the mainframe project set. For
		// example, a mainframe project plus a workspace project with no configuration falls
		// through to false. A workspace project without a mainframe project is also false.
		boolean canComplete = false;

		if (((wizard.getValue("ez_project") != null && wizard.getValue("abap_project") != null 
				&& wizard.getValue("sap_config") != null)) || ((wizard.getValue("ez_project") == null && wizard.getValue("abap_project") == null && wizard.getValue("sap_config") == null))
				|| (wizard.getValue("ez_project") != null && wizard.getValue("abap_project") == null && wizard.getValue("sap_config") == null)) {
			canComplete = true;
		} else if (wizard.getValue("abap_project") != null && wizard.getValue("ez_project") == null) {
			canComplete = false;
		} else if (wizard.getValue("sap_config") != null && wizard.getValue("abap_project") != null) {
			canComplete = true;
		} else {
			canComplete = false;
		}

		return canComplete;
	}

	private void fillWithProgress() {
		IRunnableWithProgress op = new IRunnableWithProgress() {

			public void run(IProgressMonitor pmonitor) throws InvocationTargetException, InterruptedException {

				// The monitor is scaled to 100 units, and the mainframe lookup gets 40 of them
				// through newChild.
				SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
				monitor.beginTask(Messages.getString(ProjectSelectionPage.class, "task.name"), IProgressMonitor.UNKNOWN);

				L.debug("before get mainframe projects");
				String[] projectsNames = getMainfrProjects(monitor.newChild(40));
				// A null result keeps any earlier ezPrjs value rather than overwriting it.
				if (projectsNames != null) {
					ezPrjs = projectsNames;
				}
				L.debug("got mainframe projects: {}", Arrays.toString(projectsNames));

				EZProject[] prjs = EZWorkspace.getInstance().getProjects();

				if (prjs != null && prjs.length > 0) {
					String prjName = null;

					for (int i = 0; i < prjs.length; i++) {
						// Keys are EZProject.toString() values. Two projects with the same string
						// would collapse into one entry, with the last one winning.
						if (projectHasNature(prjs[i].getProject())) {
							prjName = prjs[i].toString();
							IProject iPrj = prjs[i].getProject();
							abapPrjs.put(prjName, iPrj);
						}
					}
				}
				L.debug("ABAP projects: {}", abapPrjs.keySet());
			}
		};

		try {
			// fork=true runs op off the UI thread and cancelable=true lets the user cancel it.
			// That is why UI updates in getMainfrProjects go through asyncExec.
			getContainer().run(true, true, op);
			ProjectSelectionPage.L.trace("operation run");

			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (an.wasCancelled()) {
						ProjectSelectionPage.L.trace("monitor was canceled");
					}
				}
			});
		} catch (Exception e) {
			// Any failure of the run, including cancellation, is only logged, and the page keeps
			// whatever data was gathered.
			ProjectSelectionPage.L.error("error", e);
		}
	}

	private boolean projectHasNature(IProject project) {
		boolean has = false;
		try {
			// CoreException is logged and counted as "no nature", so that project is skipped.
			has = project.hasNature(NATURE_ID);
		} catch (CoreException e) {
			L.warn("projectHasNature()", e);
		}
		return has;
	}

	public void setAnalysis(CrossAppsCallGraphAnalysis callGraphAnalysis) {
		this.an = callGraphAnalysis;
	}

	/**
	 * Get the mainframe complete projects from EZSource server.
	 * 
	 * 
	 * @param monitor
	 * 
	 * @return the mainframe projects names
	 */
	private String[] getMainfrProjects(IProgressMonitor monitor) {
		String[] projects = null;
		// The default (null, 0) message is what the success path posts, which clears the page
		// message. 0 equals IMessageProvider.NONE.
		Pair<String, Integer> infoMsg = new Pair<String, Integer>(null, 0);

		IMFProjectsServiceFacade projectsService = ServiceUtils.getService(IMFProjectsServiceFacade.class);
		// If the service is missing, the lookup is tried once more after constructing an
		// ExecutionExceptionHandler. If that second lookup is also null, the warning branch below
		// runs and null is returned.
		if (projectsService == null) {
			new ExecutionExceptionHandler();
			projectsService = ServiceUtils.getService(IMFProjectsServiceFacade.class);
		}

		if (projectsService != null) {
			java.util.List<String> ezsprjs = projectsService.availableProjects(monitor);

			if ((ezsprjs != null) && (!ezsprjs.isEmpty())) {
				Collections.sort(ezsprjs, new StringComparator());

				// Projects without a graph database are removed through the iterator. If
				// IODBAdminService is unavailable, hasODB stays false and every project is
				// removed, which yields an empty array rather than null.
				for (Iterator<String> it = ezsprjs.iterator(); it.hasNext();) {
					String prj = it.next();

					IODBAdminService service = ServiceUtils.getService(IODBAdminService.class);
					boolean hasODB = false;

					if (service != null) {
						hasODB = service.hasDatabase(prj);
					}

					if (!hasODB) {
						L.warn("no graph database for the project {} ", prj);
						it.remove();
					}
				}

				projects = new String[ezsprjs.size()];
				projects = ezsprjs.toArray(projects);
			} else {
				L.info("There are no mainframe projects available for you");
				infoMsg = new Pair<String, Integer>(Messages.getString(ProjectSelectionPage.class, "noMainframeProjects.infoMsg"), IMessageProvider.INFORMATION);
			}
		} else {
			L.info("MainframeProjects facade is not working; get mainframe projects list first!");
			infoMsg = new Pair<String, Integer>(Messages.getString(ProjectSelectionPage.class, "getMainframeProjects.infoMsg"), IMessageProvider.WARNING);
		}

		final Pair<String, Integer> msg = infoMsg;

		// Runs on a non-UI thread under the forked progress run, so the message is posted to the
		// display thread instead of set directly.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				setMessage(msg.getFirst(), msg.getSecond());
			}
		});

		return projects;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Loading waits until the page becomes visible, because fillWithProgress needs
			// getContainer(), which is available by then.
			init();
		}
	}

}
