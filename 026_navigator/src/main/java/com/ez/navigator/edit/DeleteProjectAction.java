/*
 * Replaces the workbench delete action with one that sorts the selection into closed, shared
 * (grouped by server) and local projects, checks a delete license with a server, and then deletes
 * along the matching path. run calls chooseCategory first, which fills the three collections that
 * every later step reads. The license status (-1, 0 or 1) chooses between a warning and the delete
 * paths. Closed projects are offered a forced delete job, local selections are confirmed, removed
 * from the analysis database and then removed from the workspace by chained background jobs, and
 * shared selections go to one server-side analysis per server key. updateSelection sets enablement
 * and label from the same open-state and ownership checks, and the nested dialog gathers the
 * delete-contents choice that confirmDeleteProjects reads back.
 */
package com.ez.navigator.edit;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.DatabaseManager;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.RequestConstants;
import com.ez.navigator.internal.EZNavigatorLogUtil;
import com.ez.navigator.utils.Messages;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.analysis.resources.DeleteProjectAnalysis;
import com.ez.workspace.analysis.resources.ForceDeleteProjectJob;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectManagerFactory;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.mu.client.commands.VerifyLicenseCommand;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.DeleteResourceAction;
import org.eclipse.ui.ide.undo.DeleteResourcesOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;
import org.eclipse.ui.progress.WorkbenchJob;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteProjectAction extends DeleteResourceAction {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Used both as the delete job's name and as the family that both background jobs answer to in
	 * belongsTo, so the two jobs can be found or joined as one family.
	 */
	private static final String DELETE_JOBNAME = Messages.getString(
			DeleteProjectAction.class, "DeleteResourceAction_jobName"); //$NON-NLS-1$

	private static final Logger L = LoggerFactory
			.getLogger(DeleteProjectAction.class);

	public static final String ID = "com.ez.navigator.EZDeleteAction";

	/**
	 * Open local projects, keyed by project; the value lists the selected non-project resources of
	 * that project and stays null when none were selected, which deleteResourceFromDB treats as
	 * deleting the whole project.
	 */
	private Map<IProject, List<IResource>> localPrjs;
	/**
	 * Selected resources of open shared projects, grouped by the server string from
	 * getProjectServer; a null key is possible and run then falls back to the default host.
	 */
	private Map<String, List<IResource>> sharedPrjs;
	private List<IProject> closedPrjs;
	private Shell shell;
	/**
	 * Written by confirmDeleteProjects from the dialog choice and read when scheduleDeleteJob
	 * builds the delete operation.
	 */
	private boolean deleteContent = false;
	/**
	 * Written on the UI thread; each confirmed closed project replaces the job held here with a
	 * new one.
	 */
	private AbstractAnalysisJob job = null;

	@SuppressWarnings("rawtypes")
	public DeleteProjectAction(Shell shell) {
		super(shell);

		localPrjs = new HashMap<IProject, List<IResource>>();
		sharedPrjs = new HashMap<String, List<IResource>>();
		closedPrjs = new ArrayList<IProject>();

		this.setId(ID);
		this.setText(Messages.getString(DeleteProjectAction.class, "delete")); //$NON-NLS-1$
		setAccelerator(SWT.DEL);
		this.shell = shell;
	}

	/*
	 * (non-Javadoc) Method declared on IAction.
	 */
	public void run() {

		// An empty selection ends the action before any license request or dialog.
		IResource[] resources = getSelectedResources().toArray(
				new IResource[0]);
		if (resources.length == 0) {
			return;
		}

		// Must run before the license check, because the check branches on whether shared projects
		// exist, and it also removes shared resources from the selection list.
		chooseCategory(resources);

		// Stays -1 when no server gives a recognised answer, which leads to the license warning.
		Integer licenseStatus = -1;
		if (sharedPrjs.isEmpty()) {
			licenseStatus = verifyLicenseForLocal();
		} else {
			// Only the first server key is used for the license check, even when the shared
			// projects belong to several servers; a null key falls back to the default host.
			String serverHost = sharedPrjs.keySet().iterator().next();
			if (serverHost == null)
				serverHost = Utils.getDefaultServerHost();

			// When no port is known for the host, a warning is logged and the default port is
			// used.
			Integer intPort = Utils.getServerPort(serverHost);
			int serverPort;
			if (intPort == null) {
				L.warn("wrong port for serverHost={}", serverHost);
				serverPort = Utils.getDefaultServerPort();
			} else {
				serverPort = intPort;
			}
			licenseStatus = getLicenseStatusFromServer(serverHost, serverPort);
		}

		// Values come from getLicenseStatusFromServer: 1 means active, 0 means denied because the
		// client is not licensed, and -1 means any other outcome; no other value reaches this
		// switch.
		switch (licenseStatus) {
		case -1:
			// syncExec blocks until the warning is closed, and the dialog is parented on the shell
			// of the first workbench window.
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench()
							.getWorkbenchWindows()[0];
					Shell shell = window.getShell();
					String title = Messages.getString(
							DeleteProjectAction.class,
							"operationDenied.title");
					String message = Messages.getString(
							DeleteProjectAction.class, "licenseValidationFailed.message");

					MessageDialog.openWarning(shell, title, message);
				}
			});
			break;
		case 0:
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench()
							.getWorkbenchWindows()[0];
					Shell shell = window.getShell();
					String title = Messages.getString(
							DeleteProjectAction.class,
							"operationDenied.title");
					String message = Messages.getString(
							DeleteProjectAction.class, "clientNotLicensed.message");

					MessageDialog.openWarning(shell, title, message);
				}
			});
			break;
		case 1:
			// With no shared projects, closed projects take precedence: if any closed project is
			// selected, the local projects in the same selection are not deleted in this run.
			if(sharedPrjs.isEmpty()) {
				if(!closedPrjs.isEmpty()) {
					Iterator<IProject> iterator = closedPrjs.iterator();

					while(iterator.hasNext()) {
						// Each closed project gets its own confirm dialog, queued with asyncExec,
						// so several closed projects produce several dialogs one after another.
						final String message = Messages.getString(
								DeleteProjectAction.class, "forceDeleteDialog.message");
						final IProject prj = iterator.next();

						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								IWorkbenchWindow window = PlatformUI.getWorkbench()
										.getWorkbenchWindows()[0];
								Shell shell = window.getShell();
								boolean contin = false;
								contin = MessageDialog.openConfirm(shell,
										Messages.getString(DeleteProjectAction.class, "forceDeleteDialog.title"),
										message);
								if(contin) {
									// The job is given the project and both flags before schedule,
									// so it starts fully configured; a declined dialog schedules
									// nothing for that project.
									job = new ForceDeleteProjectJob( Messages.getString(
											DeleteProjectAction.class, "forceDeleteJob.name"), null);
									((ForceDeleteProjectJob)job).setProject(prj);
									((ForceDeleteProjectJob)job).mustDelete = true;
									((ForceDeleteProjectJob)job).isLocalDelete = true;
									job.schedule();
								}

							}
						});

					}
				} else { // localPrjs only

					deleteLocal();

				}
			} else {

				// Mixed selection: the local part is confirmed and deleted first, then the shared
				// part gets its own confirmation.
				L.debug("ez delete!!");

				if (!localPrjs.isEmpty()) {
					deleteLocal();
				}
				Collection<List<IResource>> values = sharedPrjs.values();
				if (confirmDelete(values)) {
					boolean deleteContents = false;
					// The first resource of the first server's list decides the contents question;
					// it is asked only if that resource is a project owned by this user, and the
					// one answer is applied to every server.
					IResource res = (values != null && !values.isEmpty()) ? values
							.iterator().next().get(0) : null;
							if (res instanceof IProject) {
								IProject prj = (IProject) res;
								if (Utils.isOwner(prj))
									deleteContents = askDeleteContents();
							}
							// One analysis runs per server key, each with that server's resources
							// and the same deleteContents choice.
							Iterator<String> iterator = sharedPrjs.keySet().iterator();
							while (iterator.hasNext()) {
								String serverIP = iterator.next();
								DeleteProjectAnalysis an = new DeleteProjectAnalysis();
								an.setInputs(sharedPrjs.get(serverIP));
								an.setDeleteContents(deleteContents);
								an.execute();
							}
				}
			}
			break;
		}

	}

	private void deleteLocal() {
		// Re-reads the selection, which by now no longer holds the shared resources that
		// chooseCategory removed.
		final IResource[] resources = getSelectedResourcesArray();
		// Declining the dialog ends here, before any database change.
		if (!confirmDelete(resources))
			return;

		// The workspace delete happens only if no project failed in the database step; a single
		// failure stops the workspace delete for all of them.
		boolean deleted = deleteResourceFromDB();
		if (deleted) {// delete from workspace
			// A check job schedules the real delete job from a background thread; both jobs report
			// the DELETE_JOBNAME family.
			Job deletionCheckJob = new Job(
					Messages.getString(DeleteProjectAction.class,
					"DeleteResourceAction_checkJobName")) { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {

					if (resources.length == 0) {
						return Status.CANCEL_STATUS;
					}
					scheduleDeleteJob(resources);
					return Status.OK_STATUS;
				}

				@Override
				public boolean belongsTo(Object family) {
					if (DeleteProjectAction.DELETE_JOBNAME.equals(family)) {
						return true;
					}
					return super.belongsTo(family);
				}
			};
			deletionCheckJob.schedule();
		}
	}

	private void scheduleDeleteJob(final IResource[] resourcesToDelete) {

		// Marked as a user job below, so the workbench shows its progress to the user.
		Job deleteJob = new Job(DELETE_JOBNAME) {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					DeleteResourcesOperation op = new DeleteResourcesOperation(
							resourcesToDelete,
							Messages.getString(DeleteProjectAction.class,
							"DeleteResourceAction_operationLabel"), deleteContent);
					// The model provider ids come from the superclass and are passed on so that
					// model providers take part in validating the delete.
					op.setModelProviderIds(getModelProviderIds());

					if (deleteContent && containsOnlyProjects(resourcesToDelete)) {
						// if projects are deleted and we're trying to delete their contents
						// too, first check if content changes are allowed and, if not,
						// abort.
						WorkbenchJob statusJob = new WorkbenchJob(
						"Status checking") { //$NON-NLS-1$

							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								return op.computeExecutionStatus(monitor);
							}
						};

						// The status check must run in the UI thread, so it goes through a system
						// WorkbenchJob and this job waits for it with join before reading its
						// result.
						statusJob.setSystem(true);
						statusJob.schedule();

						try {
							statusJob.join();
						} catch (InterruptedException e) {
						}

						// On an OK status the operation is executed directly instead of through
						// the operation history used below; any other status is returned and
						// nothing is deleted.
						if (statusJob.getResult().isOK()) {
							return op.execute(monitor,
									WorkspaceUndoUtil.getUIInfoAdapter(shell));
						} else {
							return statusJob.getResult();
						}
					}

					// All other cases run through the workbench operation history, which records
					// the operation there.
					return PlatformUI
							.getWorkbench()
							.getOperationSupport()
							.getOperationHistory()
							.execute(op, monitor,
									WorkspaceUndoUtil.getUIInfoAdapter(shell));

				} catch (ExecutionException e) {
					// A wrapped CoreException keeps its own status; any other cause is reported as
					// an error status for the navigator plug-in.
					if (e.getCause() instanceof CoreException) {
						return ((CoreException) e.getCause()).getStatus();
					}
					return new Status(IStatus.ERROR,
							"com.ez.navigator", e.getMessage(), e);
				}
			}

			@Override
			public boolean belongsTo(Object family) {
				if (DeleteProjectAction.DELETE_JOBNAME.equals(family)) {
					return true;
				}
				return super.belongsTo(family);
			}
		};
		deleteJob.setUser(true);
		deleteJob.schedule();
	}

	/**
	 * Copies the current selection list into an array sized to fit it exactly.
	 */
	private IResource[] getSelectedResourcesArray() {
		List<? extends IResource> selection = getSelectedResources();
		IResource[] resources = new IResource[selection.size()];
		selection.toArray(resources);
		return resources;
	}

	/**
	 * Queries the user about a delete operation, with the project dialog when
	 * only projects are selected and a Yes/No message dialog otherwise.
	 */
	private boolean confirmDelete(IResource[] resources) {
		if (containsOnlyProjects(resources)) {
			return confirmDeleteProjects(resources);
		} else {
			return confirmDeleteNonProjects(resources);
		}
	}

	/**
	 * Creates a custom dialog with Yes and No to query the user about a project
	 * delete operation.
	 */
	private boolean confirmDeleteProjects(IResource[] resources) {
		DeleteProjectDialog dialog = new DeleteProjectDialog(shell, resources);
		dialog.setTestingMode(fTestingMode);
		// Code 0 is the Yes button, the first of the dialog's two buttons; in testing mode open
		// returns OK, which also equals 0.
		int code = dialog.open();
		// The contents choice is copied even when the user answers No.
		deleteContent = dialog.getDeleteContent();
		if (code == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates a message dialog with Yes, and No to query the user about a
	 * non-project delete operation.
	 */
	private boolean confirmDeleteNonProjects(IResource[] resources) {
		String title;
		String msg;
		// One resource is named in the message, with separate wording for a linked resource;
		// several resources are counted instead, with linked wording if any of them is linked.
		if (resources.length == 1) {
			title = Messages.getString(DeleteProjectAction.class,
			"DeleteResourceAction_title1"); //$NON-NLS-1$

			IResource resource = resources[0];
			String[] param = new String[] { resource.getName() };

			if (resource.isLinked()) {
				msg = Messages
				.getString(DeleteProjectAction.class,
				"DeleteResourceAction_confirmLinkedResource1", param); //$NON-NLS-1$
			} else {
				msg = Messages.getString(DeleteProjectAction.class,
				"DeleteResourceAction_confirm1", param); //$NON-NLS-1$
			}

		} else {
			title = Messages.getString(DeleteProjectAction.class,
			"DeleteResourceAction_titleN"); //$NON-NLS-1$
			String[] param = new String[] { String.valueOf(resources.length) };
			if (containsLinkedResource(resources)) {
				msg = Messages
				.getString(DeleteProjectAction.class,
				"DeleteResourceAction_confirmLinkedResourceN", param); //$NON-NLS-1$
			} else {
				msg = Messages.getString(DeleteProjectAction.class,
				"DeleteResourceAction_confirmN", param); //$NON-NLS-1$
			}
		}
		return MessageDialog.openQuestion(shell, title, msg);
	}

	/**
	 * Returns whether the given list contains linked resources.
	 * 
	 * @param resources
	 *            the array of resources
	 * @return <code>true</code> if linked resources are being deleted;
	 *         <code>false</code> if no linked resources are involved
	 */
	private boolean containsLinkedResource(IResource[] resources) {
		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			if (resource.isLinked()) {
				return true;
			}
		}
		return false;
	}

	private boolean deleteResourceFromDB() {
		// Collects projects whose database delete threw; only whether it is empty matters to the
		// caller.
		List<IResource> notDel = new ArrayList<IResource>();
		Iterator<IProject> iterator = localPrjs.keySet().iterator();
		while (iterator.hasNext()) {
			IProject prj = iterator.next();
			EZProject ezPrj = EZWorkspace.getInstance().getPrjModel(prj);
			// Projects with no model entry are skipped with an info log and do not count as
			// failures.
			if(ezPrj != null) {
				List<IResource> toDel = localPrjs.get(prj);
				boolean deleteProject = false; 
				// When files of this project were selected, deleteProject stays false, so the
				// project entry stays in the database.
				if (toDel != null) {
					List<Resource> dbResToDel = new ArrayList<Resource>();
					Iterator<IResource> iterator2 = toDel.iterator();
					while (iterator2.hasNext()) {
						IResource res = iterator2.next();
						Resource dbRes = null;
						switch (res.getType()) {
						case IResource.FILE:
							dbRes = com.ez.analysis.db.utils.Utils.getResource(res, null);
							dbResToDel.add(dbRes);
							break;
						}
					}
				} else { /* project resource selected */
					deleteProject = true;
				}
				try {
					if (deleteProject) {
						// A failed connection test logs an error for the user and skips the
						// project manager, but removePrj below still runs for the project name.
						boolean test = com.ez.analysis.db.utils.Utils.testDBConnection(null,prj);
						if(test){
							ProjectManager dbManager = EZProjectManagerFactory
							.getInstance().getProjectManager(ezPrj, null, -1);
							String sid = EclipseProjectsUtils.getProjectSid(prj);
							// A null manager leaves dbProject null and only logs a warning.
							Project dbProject = dbManager != null ? dbManager.getProject(prj.getName(), sid, null, null, false) : null;
							if (dbManager != null)
								dbManager.deleteProject(dbProject);
							else
								L.warn("no db connection for prj: {}",
										prj.getName());
						} else {
							L.warn("Cannot delete from PDB; connection failed");
							EZNavigatorLogUtil.err(Messages.getString(DeleteProjectAction.class, "databaseConnection.errorLog.message", new String[] {prj.getName()}), null);
						}
						// Runs whether or not the connection test passed and whether or not a
						// project manager was found.
						DatabaseManager dbMng = AccessPoint.getDBManager(null, -1);
						dbMng.removePrj(prj.getName());
					}
				} catch (Exception e) {
					L.error("db delete resource error", e);
					notDel.add(prj);
				}
			} else {
				L.info("a non-EZ project will be deleted: {}", prj.getName());
				continue;
			}
		}

		L.debug("end delete local");
		return notDel.isEmpty();
	}

	/**
	 * Updates the action text and enablement for the current selection.
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		// Starts from the superclass enablement; the checks below adjust it and set the label.
		boolean superUpd = super.updateSelection(selection);
		IResource resources[] = getSelectedResources().toArray(
				new IResource[0]);

		boolean isOwner = false;
		boolean isImported = false;
		boolean hasLocal = false;
		boolean areMixed = false;
		boolean isProjectOpen = false;

		for (int i = 0; i < resources.length; i++) {
			IResource res = resources[i];
			IProject prj = res.getProject();
			if (prj != null) {
				// A closed project disables the action and stops the scan with isProjectOpen
				// false.
				if(!prj.isOpen()) {
					L.debug("project {} is closed", res);
					superUpd = false;
					isProjectOpen = false;
					break;
				}
				isProjectOpen = true;
				if (Utils.isProjectShared(prj)) {

					if (Utils.isOwner(prj))
						isOwner = true;
					else
						isImported = true;

				} else
					hasLocal = true;
			}
			// Imported projects (shared but not owned) may not be mixed with local or owned ones;
			// for example an imported and a local project give isImported and hasLocal, and the
			// action is disabled.
			if (isImported && (hasLocal || isOwner)) {
				L.debug("mixed projects in selection");
				superUpd = false;
				areMixed = true;
				break;
			}
		}
		// A selection with only imported resources is enabled only if every one is a project, and
		// the label changes to the imported-project wording.
		if(!areMixed && isImported) {
			if (containsOnlyProjects(resources)){
				setText(Messages.getString(DeleteProjectAction.class,
				"deleteImportedProject"));
			} else {
				superUpd = false;
			}
			return superUpd;
		}else if (containsOnlyProjects(resources)) 
			if(isProjectOpen){
				setText(Messages.getString(DeleteProjectAction.class,
				"deleteProject"));
			} else {
				setText(Messages.getString(DeleteProjectAction.class,
				"forceDeleteProject"));
				superUpd = selection.size() == 1;
			}
		else
			setText(Messages.getString(DeleteProjectAction.class, "delete"));

		return superUpd;
	}

	private boolean askDeleteContents() {
		// Uses the active window's shell; Yes means the contents are deleted too.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		String title = Messages.getString(DeleteProjectAction.class,
		"deleteProjectContents.title");
		String text = Messages.getString(DeleteProjectAction.class,
		"deleteProjectContents.text");
		return MessageDialog.openQuestion(shell, title, text);
	}

	private boolean confirmDelete(Collection<List<IResource>> collection) {
		// Assumes a non-empty collection whose first list is non-empty; run calls this only when
		// sharedPrjs has entries.
		IResource resource = collection.iterator().next().get(0);
		boolean prjsImported = false;
		String title;
		String msg;

		// Ownership of the first resource's project alone picks delete or disconnect wording for
		// the whole set.
		if (resource instanceof IProject) {
			IProject prj = (IProject) resource;
			if (!Utils.isOwner(prj))
				prjsImported = true;
		}

		// The size counts server keys, not resources: three projects on one server give size 1 and
		// the singular message with the first resource's name.
		if (collection.size() == 1) {
			title = Messages.getString(DeleteProjectAction.class,
			"DeleteResourceAction_title1");
			String[] param = new String[] { resource.getName() };
			msg = Messages.getString(DeleteProjectAction.class,
			"DeleteResourceAction_confirm1_shared", param);
			if (prjsImported) {
				title = Messages.getString(DeleteProjectAction.class,
				"diconnect.res.title");
				msg = Messages.getString(DeleteProjectAction.class,
				"DisconnectResourceAction_confirm1_shared", param);
			}

		} else {
			title = Messages.getString(DeleteProjectAction.class,
			"DeleteResourceAction_titleN");
			String[] param = new String[] { String.valueOf(collection.size()) };
			msg = Messages.getString(DeleteProjectAction.class,
			"DeleteResourceAction_confirmN_shared", param);
			if (prjsImported) {
				title = Messages.getString(DeleteProjectAction.class,
				"diconnect.Nres.title");
				msg = Messages.getString(DeleteProjectAction.class,
				"DisconnectResourceAction_confirmN_shared", param);
			}
		}
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		return MessageDialog.openQuestion(shell, title, msg);
	}

	/**
	 * Sorts the resources into closed projects, shared projects (grouped by
	 * server) and local projects (with their selected non-project resources).
	 */
	private void chooseCategory(IResource resources[]) {

		// The fields are reused from one run to the next, so each run starts them empty.
		localPrjs.clear();
		sharedPrjs.clear();
		closedPrjs.clear();

		for (int i = 0; i < resources.length; i++) {

			IResource res = resources[i];
			IProject prj = res.getProject();
			// getProject on a project returns that project; the closed check comes first, so a
			// closed shared project counts as closed.
			if(!prj.isOpen())
				closedPrjs.add(prj);
			else if (Utils.isProjectShared(prj)) {
				String ip = EclipseProjectsUtils.getProjectServer(prj);
				// Resources on the same server collect into one list per server string.
				List<IResource> prjs = sharedPrjs.get(ip);
				if (prjs == null)
					prjs = new ArrayList<IResource>();
				prjs.add(res);
				sharedPrjs.put(ip, prjs);
				// Drops the shared resource from the list behind getSelectedResources, which
				// deleteLocal reads again through getSelectedResourcesArray, so that the local
				// workspace delete does not also get it.
				getSelectedResources().remove(res);
			} else {
				List<IResource> prjs = localPrjs.get(prj);
				// Project resources themselves add nothing to the list, so the value stays null
				// until a non-project resource of that project is seen.
				if (res.getType() != IResource.PROJECT) {
					if (prjs == null)
						prjs = new ArrayList<IResource>();
					prjs.add(res);
				}
				localPrjs.put(prj, prjs);
			}
		}
	}

	/**
	 * Returns true if the resources list contains projects only.
	 */
	private boolean containsOnlyProjects(IResource resources[]) {
		// True only when the PROJECT bit is the only type bit set: a project and a file give
		// FILE|PROJECT, which is not equal, and an empty array gives 0, which returns false.
		int types = getSelectedResourceTypes(resources);
		if (types == IResource.PROJECT)
			return true;
		else
			return false;
	}

	/**
	 * Creates a bitwise-or combination of IResource types for the resources
	 * in the list.
	 */
	private int getSelectedResourceTypes(IResource resources[]) {
		int types = 0;
		for (int i = 0; i < resources.length; i++) {
			types |= resources[i].getType();
		}
		return types;
	}

	/**
	 * Verifies local user's license against the known servers.
	 * 
	 * @return the status from the first server that gives one (1 = active,
	 *         0 = client not licensed), otherwise -1
	 */
	private Integer verifyLicenseForLocal() {
		L.debug("Verifying license for local");
		// Tries each known server in the map's iteration order and stops at the first status of 0
		// or more; an empty map leaves -1.
		Map<String, Integer> serversMap = Utils.getServerPorts();
		Integer licenseStatus = -1;

		for ( String serverHost : serversMap.keySet() ) {
			Integer serverPort = serversMap.get( serverHost );
			L.debug("Verifying license through server: {}, port: {}", serverHost, serverPort );

			licenseStatus = getLicenseStatusFromServer( serverHost, serverPort );

			if ( licenseStatus >= 0 ) {
				break;
			}
		}

		return licenseStatus;
	}

	/**
	 * Gets the license status communicating with the specified server.
	 * 
	 * @param serverHost the server host 
	 * @param serverPort the server port
	 * @return the license status (1 = active, 0 = client not licensed, -1 otherwise)
	 */
	private Integer getLicenseStatusFromServer(String serverHost, int serverPort) {
		Integer licenseStatus = -1;
		Map<RequestConstants.AnalysisRequestReturnKeys, Object> commResult = new EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object>(RequestConstants.AnalysisRequestReturnKeys.class);
		// The command is built for the delete-project analysis type using the current client's
		// stub.
		Command command = new VerifyLicenseCommand(serverHost, serverPort, ClientAdapter.getClient().getClientStub(), AnalysisType.DELETE_PROJECT);
		command.execute();

		// The map built above is replaced by the command's result map.
		commResult = command.getResult();

		RequestConstants.RequestStatus status = (RequestConstants.RequestStatus) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		// Any status other than active or denied leaves -1.
		switch (status) {
		case STATUS_ACTIVE:
			licenseStatus = 1;
			break;

		case STATUS_DENIED:
			Object reason = commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_DENIED_REASON);
			if(reason != null) {
				// Only this exact denial reason maps to 0; any other reason, or no reason, keeps
				// -1.
				if (reason.equals("Client is not licensed.")) {
					licenseStatus = 0;
				}
			}
			break;
		}
		
		return licenseStatus;
	}

	/**
	 * Yes/No message dialog with two radio buttons for the contents choice; deleteContent keeps
	 * the choice after close for getDeleteContent.
	 */
	static class DeleteProjectDialog extends MessageDialog {

		private IResource[] projects;

		boolean deleteContent = false;

		private boolean fIsTesting = false;
		Button radio1, radio2;

		/**
		 * Creates an instance of this dialog.
		 * 
		 * @param parentShell
		 *            the parent shell
		 * @param projects
		 *            the project to delete
		 */
		DeleteProjectDialog(Shell parentShell, IResource[] projects) {
			// Buttons are Yes then No, with Yes at index 0 as the default, matching the code == 0
			// check in confirmDeleteProjects.
			super(parentShell, getTitle(projects), null, // accept the default
					// window icon
					getMessage(projects), QUESTION, new String[] {
							IDialogConstants.YES_LABEL,
		IDialogConstants.NO_LABEL }, 0); // yes is the default
		this.projects = projects;

		}

		/**
		 * Determines the title from the number of projects to be deleted.
		 * 
		 * @param projects
		 */
		static String getTitle(IResource[] projects) {
			if (projects.length == 1) {
				return Messages.getString(DeleteProjectAction.class,
				"DeleteResourceAction_titleProject1");
			} else {
				return Messages.getString(DeleteProjectAction.class,
				"DeleteResourceAction_titleProjectN");
			}
		}

		/**
		 * Determines the message from the number of projects to be deleted.
		 * 
		 * @param projects
		 */
		static String getMessage(IResource[] projects) {
			String msg = ""; //$NON-NLS-1$
			String[] param = new String[1];
			if (projects.length == 1) {
				// The cast assumes projects; confirmDeleteProjects builds this dialog only for
				// projects-only selections.
				IProject project = (IProject) projects[0];
				param[0] = project.getName();
				msg = Messages.getString(DeleteProjectAction.class,
				"DeleteResourceAction_confirmProject1", param);
			} else {
				param[0] = String.valueOf(projects.length);
				msg = Messages.getString(DeleteProjectAction.class,
				"DeleteResourceAction_confirmProjectN", param);
			}
			return msg;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
		}

		@Override
		protected Control createCustomArea(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout());

			radio1 = new Button(composite, SWT.RADIO);
			radio1.addSelectionListener(selectionListener);
			String text1;
			if (projects.length == 1) {
				IProject project = (IProject) projects[0];
				// Without a location on disk, the plural wording is used because there is no path
				// to show.
				if (project == null || project.getLocation() == null) {
					text1 = Messages
					.getString(DeleteProjectAction.class,
					"DeleteResourceAction_deleteContentsN");
				} else {
					String[] param = { project.getLocation().toOSString() };
					text1 = Messages
					.getString(DeleteProjectAction.class,
					"DeleteResourceAction_deleteContents1", param);
				}
			} else {
				text1 = Messages.getString(DeleteProjectAction.class,
				"DeleteResourceAction_deleteContentsN");
			}
			radio1.setText(text1);
			radio1.setFont(parent.getFont());

			Label detailsLabel = new Label(composite, SWT.LEFT);
			detailsLabel
			.setText(Messages
			.getString(DeleteProjectAction.class,
			"DeleteResourceAction_deleteContentsDetails"));
			detailsLabel.setFont(parent.getFont());
			// The GC only measures the font to indent the details label by 21 dialog units, and is
			// disposed right after.
			GC gc = new GC(detailsLabel);
			gc.setFont(detailsLabel.getParent().getFont());
			FontMetrics fontMetrics = gc.getFontMetrics();
			gc.dispose();
			GridData data = new GridData();
			data.horizontalIndent = Dialog.convertHorizontalDLUsToPixels(
					fontMetrics, 21);
			detailsLabel.setLayoutData(data);
			// Clicking the details text selects the delete-contents option, just as selecting the
			// first radio button would.
			detailsLabel.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					deleteContent = true;
					radio1.setSelection(deleteContent);
					radio2.setSelection(!deleteContent);
				}
			});

			new Label(composite, SWT.LEFT); // spacer
			radio2 = new Button(composite, SWT.RADIO);
			radio2.addSelectionListener(selectionListener);
			String text2 = Messages.getString(DeleteProjectAction.class,
			"DeleteResourceAction_doNotDeleteContents");
			radio2.setText(text2);
			radio2.setFont(parent.getFont());
			// The initial selection follows the field's default of false, so do-not-delete starts
			// selected.
			radio1.setSelection(deleteContent);
			radio2.setSelection(!deleteContent);

			return composite;
		}

		/**
		 * Initialized when the dialog is constructed, before createCustomArea adds it to both
		 * buttons.
		 */
		private SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button) e.widget;
				// A radio change fires for both the deselected and the newly selected button;
				// checking getSelection lets only the selected one set the choice.
				if (button.getSelection())
					deleteContent = button == radio1;
			}
		};

		boolean getDeleteContent() {
			return deleteContent;
		}

		@Override
		public int open() {
			// Testing mode shows no window and answers OK with deleteContent set to true.
			if (fIsTesting) {
				deleteContent = true;
				return OK;
			}
			return super.open();
		}

		void setTestingMode(boolean t) {
			fIsTesting = t;
		}
	}

}
