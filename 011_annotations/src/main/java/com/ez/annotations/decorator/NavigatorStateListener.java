package com.ez.annotations.decorator;

import com.ez.workspace.state.AEvent;
import com.ez.workspace.state.AnnotationEvent;
import com.ez.workspace.state.IEZStateListener;

import java.util.Map;

import org.eclipse.core.resources.IResource;

/**
 * This class is used to create a listener for the annotation changes. Every
 * time a resource contains annotations, the resource should be marked
 * different.
 * 
 */
public class NavigatorStateListener implements IEZStateListener {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private NavigatorPartStateManager navPartStateManager;

	/**
	 * Build this object and keep a pointer to the NavigatorPartStateManager
	 * object
	 */
	public NavigatorStateListener(NavigatorPartStateManager navPartStateManager) {
		this.navPartStateManager = navPartStateManager;
	}

	/**
	 * Every event is cast to AnnotationEvent, which relies on the listener being registered only
	 * for annotation events. A clean event takes priority, and the input map is cleared first so
	 * update() takes the clean branch. A null or empty state map is ignored.
	 */
	public void notify(AEvent event) {
		Map stateMap = ((AnnotationEvent) event).getStateMap();
		IResource project = ((AnnotationEvent) event).getProjectFromClean();
		if (project != null) {
			navPartStateManager.setProjectFromClean(project);
			navPartStateManager.setCurrentInputMap(null);
			navPartStateManager.update();
		} else if (stateMap != null && stateMap.size() > 0) {
			navPartStateManager.setCurrentInputMap(stateMap);
			navPartStateManager.update();
		}
	}

	/**
	 * @return the NavigatorPartStateManager object of the listener
	 */
	public NavigatorPartStateManager getNavigatorPartStateManager() {
		return navPartStateManager;
	}

}
