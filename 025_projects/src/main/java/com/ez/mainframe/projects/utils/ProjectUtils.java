package com.ez.mainframe.projects.utils;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.Versions;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.versioning.ApplicationType;
import com.ez.ezsource.versioning.VersioningUtils;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.ProjectType;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.mainframe.projects.internal.Messages;
import com.ibm.ad.oauth2.service.SSOService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class gathering some utility methods used frequently in the project area.
 *
 */
public class ProjectUtils {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(ProjectUtils.class);

	/**
	 * Checks if a project is accessible, by calling the mainframe member service.<br>
	 * 
	 * @param project the name of the project
	 * @param appType type of the caller 
	 * @return true if everything went fine with the project and false otherwise
	 */
	public static boolean checkProject(String project, ApplicationType appType) {
		// Starts true, so any application type other than EZViewer passes without further checks
		// as long as the name is non-empty.
		boolean ok = true;

		// A null or empty project name always fails the check.
		if (project != null && !project.isEmpty()) {
			// consider this a restriction for EZViewer
			if (ApplicationType.EZViewer.equals(appType)) {
				// step 1: first check the authentication status
				SSOService serv = (SSOService) ServiceUtils.getService(SSOService.class);
				// If no SSO service is registered, authentication is not checked and the
				// project-access step still runs.
				if (serv != null) {
					boolean enabled = serv.isAuthEnabled();
					// An unauthenticated user fails the check only when authentication is enabled.
					if (enabled) {
						// check the status						
						if (!serv.isAuthenticated()) {
							L.warn("user is not authenticated!"); //$NON-NLS-1$
							LogUtil.displayErrorMessage(
									new Status(IStatus.ERROR, "com.ez.mainframe.projects", //$NON-NLS-1$
											Messages.getString(ProjectUtils.class, "notAuthenticated.error")), //$NON-NLS-1$
									true);
							ok = false;
						}
					}
				}

				// step 2: check the project access
				if (ok) {
					// have to check the project with the IMFProjectsService
					IMFProjectsService prjServ = (IMFProjectsService) ServiceUtils.getService(IMFProjectsService.class);
					if (prjServ != null) {
						// Entries 0 to 2 are read in order as the Versions arguments, so fewer
						// than three entries throws ArrayIndexOutOfBoundsException.
						String[] vers = VersioningUtils.instance(null).getVersions(appType);
						ProjectState state = prjServ.checkProject(project, new Versions(vers[0], vers[1], vers[2]));
						if (!ProjectState.OK.equals(state)) {
							L.warn("project {} is not accesible; state: {}!", project, state); //$NON-NLS-1$
							if (ApplicationType.EZViewer.equals(appType)) {
								String msg = null;
								switch (state) {
									case LOCKED:
										msg = Messages.getString(ProjectUtils.class, "projectLocked.error", new String[] { project }); //$NON-NLS-1$
										break;
									case OBSOLETE_APP:
										msg = Messages.getString(ProjectUtils.class, "applicationObsolete.error"); //$NON-NLS-1$
										break;
									case OBSOLETE_SCHEMA:
										msg = Messages.getString(ProjectUtils.class, "obsoleteSchema.error", new String[] { project }); //$NON-NLS-1$
										break;
									case NOT_AUTHORIZED:
										msg = Messages.getString(ProjectUtils.class, "notAuthorized.error", new String[] { project }); //$NON-NLS-1$
										break;
									case UNKNOWN:
										msg = Messages.getString(ProjectUtils.class, "unknownState.error", new String[] { project }); //$NON-NLS-1$
										break;
									// A state without a case here leaves msg null.
									default:
										break;
								}
								LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ez.mainframe.projects", msg), true); //$NON-NLS-1$
							}
							ok = false;
						}
					} else {
						// A missing projects service fails the check instead of allowing access.
						L.warn("Service communicating with Mainframe Projects service cannot be found; authority cannot be checked!"); //$NON-NLS-1$
						LogUtil.displayErrorMessage(
								new Status(IStatus.ERROR, "com.ez.mainframe.projects", Messages.getString(ProjectUtils.class, "configuration.error")), true); //$NON-NLS-1$ //$NON-NLS-2$
						ok = false;
					}
				}
			}
		} else {
			L.error("cannot check a project without name!"); //$NON-NLS-1$
			ok = false;
		}

		// appType.toString() runs on every path, including the empty-name path, so appType must
		// not be null.
		L.info("check={} for project={} from application={}", new Object[] { ok, project, appType.toString() }); //$NON-NLS-1$

		return ok;
	}

	/**
	 * Get a list of mainframe projects excluding the Eclipse connections
	 * 
	 * @param allProjects
	 * @return List of ProjectInfo for mainframe projects
	 */
	public static List<ProjectInfo> filterMainframeProjectsOnly(List<ProjectInfo> allProjects) {
		// Always returns a new list, empty for null input. Null entries and Eclipse connections
		// are dropped, and the order of the rest is kept.
		List<ProjectInfo> filteredProjects = new ArrayList<>();
		if (allProjects != null) {
			for (ProjectInfo pi : allProjects) {
				if (pi != null && !pi.isEclipse()) {
					filteredProjects.add(pi);// Eclipse connections are left out
				}
			}
		}
		return filteredProjects;
	}
	
	/**
	 * Get the version information from an existing connection
	 * @param conn a connection to a mainframe project
	 * @param project project name
	 * @return the rows holding the version and avatar id or null if the version information cannot be obtained
	 */
	public static String[][] getPrjVersion(EZSourceConnection conn, String project) {
		// A null connection is rejected with an unchecked exception rather than by returning null.
		if(conn==null)
			throw new RuntimeException("null connection!"); //$NON-NLS-1$
		
		// project is used only for logging. Only the first row is logged, and only the first row
		// is used by EzIMFRunnable.
		String[][] rez = conn.executeSQL("SELECT version, avatar from VC_Version"); //$NON-NLS-1$
		if (rez != null && rez.length > 0)			
			L.trace("extra info: {} - version={}, uid={}", new Object[]{project, rez[0][0], rez[0][1]});
		else
			L.warn("no extra info for project: {}", project);
		
		return rez;
	}
	
	/**
	 * 
	 * @param projectName
	 * @return version and uid in an array or null if something went wrong
	 */
	public static String[] getPrjVersion(String projectName) {
		String[] ret = null;
		
		IMFConnectionService service = ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = service.getProjectHandler(projectName);
		if (ph != null) {
			try {
				EzIMFRunnable runn = new EzIMFRunnable(projectName);
				// Runs under a shared lock. The runnable's result is read only after
				// executeWithLock returns. On interruption or an execution failure, the error is
				// logged and null is returned.
				ph.executeWithLock(ph, runn, LockType.Shared, new NullProgressMonitor());
				ret = runn.getResult();
			} catch (InterruptedException e) {
				L.error("", e);
			} catch (ExecutionException e) {
				L.error("", e);
			}			
		}
		
		return ret;
	}

	/**
	 * Translates the information from the project info map to a ProjectType enum value<br>
	 * 
	 * @param prjInfo
	 * @return project type enum value and null if a value cannot be computed
	 */
	public static ProjectType getProjectType(Map<String, Object> prjInfo) {
		ProjectType type = null;
		if (prjInfo != null) {
			// The environment entry must be present and a String: a missing key throws
			// NullPointerException and another type throws ClassCastException. Matches are exact
			// except SMART, which is a prefix. For example, "SMART1" gives smart and "MVS,VSE"
			// gives mainframe.
			String env = (String) prjInfo.get("environment"); //$NON-NLS-1$
			if (env.equals("VME")) //$NON-NLS-1$
				type = ProjectType.vme;
			else if (env.equals("MVS")) //$NON-NLS-1$
				type = ProjectType.zos;
			else if (env.equals("VSE")) //$NON-NLS-1$
				type = ProjectType.vse;
			else if (env.startsWith("SMART")) //$NON-NLS-1$
				type = ProjectType.smart;
			else
				type = ProjectType.mainframe;
		} else
			L.warn("please give a not-null project info map"); //$NON-NLS-1$

		return type;
	}

	/**
	 * Implementation of a runnable which can be passed to a mainframe project handler in order to get a version, uid
	 *
	 */
	private static class EzIMFRunnable implements IMFRunnable {
		String projectName = null;
		String[] ret = null;

		/**
		 * @param prjName
		 */
		public EzIMFRunnable(String prjName) {
			projectName = prjName;
		}

		/* (non-Javadoc)
		 * @see com.ez.mainframe.projects.info.IMFRunnable#run(com.ez.ezsource.connection.EZSourceConnection, org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
			// rez[0] needs two columns, which the two-column query supplies.
			String[][] rez = getPrjVersion(conn, projectName);
			// ret stays null when no rows come back, and getPrjVersion(String) returns that null
			// unchanged.
			if (rez != null && rez.length > 0)
				ret = new String[] { rez[0][0], rez[0][1] };
		}

		/**
		 * @return the ret
		 */
		public String[] getResult() {
			return ret;
		}
	}
}
