/*
 * Extends the standard workbench refresh so that, before refreshing, each selected project that
 * has an EZ model gets its model info reloaded. Selected resources that are not projects, and
 * projects without a model, go straight to the inherited refresh.
 */
package com.ez.navigator.resourceMgmt.actions;

import com.ez.navigator.utils.Messages;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.model.EZWorkspace;

import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EZ specific RefreshAction.
 */
public class RefreshAction extends org.eclipse.ui.actions.RefreshAction  {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"+      //$NON-NLS-1$
		  "5737-B16\n"+                                      //$NON-NLS-1$
		  "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+      	//$NON-NLS-1$
		  "US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
		  "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";//$NON-NLS-1$
	 private static final Logger L = LoggerFactory.getLogger(RefreshAction.class);
	 
	 /** Action ID */
	public static final String ID = "com.ez.navigator.EZRefreshProjectsAction";//$NON-NLS-1$
	 
	 /**
	* constructor
	* @param shell
	*/
	public RefreshAction( Shell shell ) {
		super( shell );
		
		setId( ID );
		setText( Messages.getString( RefreshAction.class, "refreshProject" ) );//$NON-NLS-1$
	}
	
	/**
	 * Reloads the EZ model info of the selected projects before the standard refresh.
	 */
	@Override
	public void run() {
		// Logs the selection at debug level before it is walked.
		L.debug("selected: {}", getSelectedResources() ); //$NON-NLS-1$
		Iterator iterator = getSelectedResources().iterator();
		while( iterator.hasNext() ) {
			IResource res = ( IResource ) iterator.next();
			// Only projects have model info; folders and files are left to the standard refresh.
			if( res.getType() == IResource.PROJECT ) {
				// A null model means the project is not known to the EZ workspace, so it is
				// skipped.
				EZProject ezPrj = EZWorkspace.getInstance().getPrjModel( res );
				if( ezPrj != null ) {
					// Proxies are cleared first, then the info is read again from the project and
					// stored on the model, in that order.
					ezPrj.cleanProxies();
					EZProjectInfo info = ezPrj.readInfo( res.getProject() );
					ezPrj.setInfo( info );
				}
			}
		}
		// The standard refresh runs last, on the same selection, after every model has been
		// updated.
		super.run();
	}
}
