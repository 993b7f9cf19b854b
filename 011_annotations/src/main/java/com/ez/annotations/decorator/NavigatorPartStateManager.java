/*
 * Keeps the annotation state that the decorator draws, as a map from resource path to Boolean.
 * needState records which entity ids are waiting for state and the path each one maps to.
 * update(IResource) fills one path from the database annotation count. update() applies either the
 * state map from the last annotation event or, after a project clean, resets that project's true
 * entries to false. It then passes the changed resources to the decorator for a refresh. The
 * listener must set the input map or the cleaned project before calling update().
 */
package com.ez.annotations.decorator;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.Utils;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.state.IPartStateManager;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager for the IResource which need to be updated
 * 
 * 
 */
public class NavigatorPartStateManager implements IPartStateManager {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(NavigatorPartStateManager.class);

	/**
	 * Maps entity ids to the paths waiting for state. It is created lazily as a synchronized map;
	 * values are treated as IPath by both update methods.
	 */
	private Map needState = null;

	/**
	 * Consumed by the next update() and then cleared.
	 */
	private Map currentInputMap = null;

	/**
	 * Read directly by AnnotationDecorator.hasAnn; a missing key means no annotations.
	 */
	public Map stateForResources = new HashMap();

	private AnnotationDecorator annDecorator;

	/**
	 * Is not cleared after use; update() only uses it when no input map is pending.
	 */
	private IResource projectFromClean = null;

	/**
	 * Build this object and keep a pointer to the decorator object which is
	 * notified to update following resources if necessary
	 */
	public NavigatorPartStateManager(AnnotationDecorator annDec) {
		annDecorator = annDec;
	}

	public void setCurrentInputMap(Map currentInputs) {
		currentInputMap = currentInputs;
	}

	public void setProjectFromClean(IResource projectFromClean) {
		this.projectFromClean = projectFromClean;
	}

	/**
	 * @param source
	 *            the main resource which can update this state manager
	 * @param targetNode
	 *            the resource which is waiting the state
	 */
	public void register(EZEntityID source, Object targetNode) {
		if (needState == null) {
			// Registering the same id again replaces the path stored for it.
			needState = Collections.synchronizedMap(new HashMap());
		}
		needState.put(source, targetNode);
	}

	/**
	 * @param source
	 *            tested resource
	 * @return true if the resource is registered
	 */
	public boolean isRegister(EZEntityID source) {
		boolean result = false;
		if (needState != null && needState.containsKey(source)) {
			result = true;
		}
		return result;
	}

	/**
	 * Update all needed resources
	 */
	public void update() {
		// Nothing is registered yet, so there is nothing to refresh.
		if (needState == null || needState.size() == 0) {
			return;
		}

		Set resourceSet = needState.keySet();
		Set changedResources = new HashSet();

		// Each id in the event map that is also registered gets its event value stored under its
		// registered path. For example, an event {A→true, B→true} with only A registered updates
		// one path and refreshes one resource.
		if (currentInputMap != null) {
			for (Iterator it = currentInputMap.keySet().iterator(); it.hasNext();) {
				EZEntityID entityID = (EZEntityID) it.next();
				if (resourceSet.contains(entityID)) {
					//get the resource path
					IPath resPath = (IPath) needState.get(entityID);

					//update stateForResources map
					EZProxyIDSg proxyIDSG = entityID.getSegment(EZProxyIDSg.class);
					EZProxy proxy = proxyIDSG.getProxy();
					IResource resource = proxy.getResource();
					stateForResources.put(resPath, currentInputMap.get(entityID));

					changedResources.add(resource);
				}
			}
			// Clearing the input lets a later update() with no new input fall through to the clean
			// branch.
			currentInputMap = null;
		} else if (projectFromClean != null) {
			EZProject ezProject = EZWorkspace.getInstance().getPrjModel(projectFromClean);
			// entries without a project segment are removed afterwards
			List toRem = new ArrayList();
			// A map from Collections.synchronizedMap must be locked by hand while iterating over
			// its key set.
			synchronized (needState) {
				for (Iterator it = needState.keySet().iterator(); it.hasNext();) {
					EZEntityID entityID = (EZEntityID) it.next();
					EZProjectIDSg projIDSg = entityID.getSegment(EZProjectIDSg.class);
					// Ids without a project segment are collected here and removed after the loop,
					// not while iterating, to keep the iterator valid.
					if (projIDSg == null) {
						toRem.add(entityID);
						continue;
					}

					EZProject currentProj = projIDSg.getEzProject();
					if (ezProject.equals(currentProj)) {
						//get the resource path
						IPath resPath = (IPath) needState.get(entityID);
						// Only entries that are currently true are flipped to false and reported;
						// entries that are false or absent are skipped, so unchanged files cause
						// no refresh.
						if (stateForResources.containsKey(resPath)
								&& ((Boolean) stateForResources.get(resPath)).booleanValue()) {
							//update stateForResources map
							EZProxyIDSg proxyIDSG = entityID.getSegment(EZProxyIDSg.class);
							EZProxy proxy = proxyIDSG.getProxy();
							IResource resource = proxy.getResource();
							stateForResources.put(resPath, Boolean.FALSE);

							changedResources.add(resource);
						}
					}
				}
			}

			if (!toRem.isEmpty()) {
				L.trace("-----------> toRem: {}", toRem);
				L.debug("clean needState map for the current project");
				needState.keySet().removeAll(toRem);
			}

		}

		// The decorator is notified only when at least one resource changed.
		if (changedResources.size() > 0) {
			annDecorator.fireProblemsChanged(changedResources.toArray());
		}
	}

	/**
	 * Update only one resource
	 * 
	 * @param resource
	 *            the resource whose annotation state is refreshed
	 */
	public void update(IResource resource) {
		if (needState == null || needState.size() == 0) {
			return;
		}

		IPath resPath = resource.getFullPath();
		// Only registered paths are queried; the check scans all values of needState.
		if (needState.values().contains(resPath)) {
			Resource resourceDB = Utils.getResource(resource, null);
			try {
				IProject project = resource.getProject();
				String serverIP = EclipseProjectsUtils.getProjectServer(project);
				int serverPort = EclipseProjectsUtils.getProjectServerPort(project, serverIP);

				ProjectManager pm = AccessPoint.getProjectManager(project.getName(), serverIP, serverPort);

				if (pm != null) {
					int annsNo = pm.getAnnotationsNumber(resourceDB);
					// A positive count stores TRUE, and zero or a negative count stores FALSE. A
					// missing ProjectManager or a DbException leaves the entry unchanged, and no
					// refresh event fires here.
					if (annsNo > 0) {
						stateForResources.put(resPath, Boolean.TRUE);
					} else {
						stateForResources.put(resPath, Boolean.FALSE);
					}
				} else {
					L.warn("no db connection for project: {}", project.getName());
				}
			} catch (DbException dbe) {
				L.error(dbe.getMessage(), dbe);
			}
		}
	}
}
