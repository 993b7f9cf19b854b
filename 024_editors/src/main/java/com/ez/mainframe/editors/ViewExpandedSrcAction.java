package com.ez.mainframe.editors;

import com.ez.internal.utils.LogUtil;
import com.ez.mainframe.editors.internal.Activator;
import com.ez.mainframe.editors.internal.Messages;
import com.ibm.ad.oauth2.fileservice.FileAuthUtils;
import com.ibm.ad.oauth2.model.HttpResponseConsumer;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An Action tied to the context menu that tries to see if the current source has a corresponding expanded file and displays that
 * 
 * 
 */
public class ViewExpandedSrcAction extends Action {
	public static final String	COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private final static Logger	L	= LoggerFactory.getLogger(ViewExpandedSrcAction.class);
	
	/**
	 * target resource path
	 */
	private String				resourcePath;
	
	/**
	 * target source editor ID
	 */
	private String				editorId;
	
	private String				projectName;
	
	private String				fileName;
	
	/**
	 * Constructs an action with the specified parameters
	 * 
	 * @param resourcePath
	 *            the target resource path
	 * @param editorId
	 *            the target source editor ID
	 */
	public ViewExpandedSrcAction(String resourcePath, String editorId) {
		// The target path is fixed per action; EZEditor builds one action per editor.
		this(editorId);
		this.resourcePath= resourcePath;
	}
	
	private ViewExpandedSrcAction(String editorId) {
		super(Messages.getString(ViewExpandedSrcAction.class, "action.title"));
		this.editorId= editorId;
	}
	
	@Override
	public void run() {
		// Runs the download in a background Job so the UI thread is not blocked.
		new OpenEditorJob(Messages.getString(ViewExpandedSrcAction.class, "viewExpanded.jobname")).schedule();
	}
	
	/**
	 * Sets necessary information for creating the active editor input
	 * 
	 * @param info
	 */
	public void setInfo(String... info) {
		// Exactly two entries: project name, then file name.
		Assert.isTrue(info != null && info.length == 2);
		this.projectName= info[0];
		this.fileName= info[1];
	}
	
	/**
	 * A job of trying to find the remote file and open an instance of the target editor input in the current editor
	 * 
	 * 
	 */
	private class OpenEditorJob extends Job {
		
		/**
		 * Constructs this job with the specified parameters
		 * 
		 * @param name
		 *            this job's name
		 */
		public OpenEditorJob(String name) {
			super(name);
		}
		
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			L.debug("trying to open file from path: {}  with editorId={}", resourcePath, editorId);
			ContentEditorInput edInpt= null;
			HttpResponseConsumer consumer= null;
			if (resourcePath != null) {
				try {
					consumer= FileAuthUtils.getFileContent(resourcePath);
					// A null response or null content opens nothing and is only logged.
					if (consumer != null && consumer.getContent() != null) {
						final String content= consumer.getContent();
						edInpt= new ContentEditorInput(new StringBuilder(content), true);
						// prepare the editor metadata
						String[] info= new String[] { projectName, resourcePath, fileName, resourcePath };
						edInpt.setInfo(info);
					} else {
						L.warn("consumer is null or without content; cannot show expanded source!");
					}
				} catch (Exception e) {
					L.error("error downloading file: {}", resourcePath, e);
					String msg= Messages.getString(ViewExpandedSrcAction.class, "openFile.error.message", new String[] { resourcePath });
					// The user sees the failure as well as the log.
					LogUtil.displayErrorMessage(e, msg, Activator.getDefault(), true);
				}
			} else {
				L.warn("no filePath; cannot show expanded source!");
			}
			
			// Nothing is opened after a failed download or once the job was cancelled.
			if (edInpt == null || monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			
			final ContentEditorInput edInpt1= edInpt;
			// Editors must be opened on the UI thread, so the open is queued with asyncExec.
			Display.getDefault().asyncExec(new Runnable() {
				
				public void run() {
					try {
						// open the expanded source in the active page of the first workbench window
						IWorkbenchPage activePage= PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
						// An editor already open on an equal input (same path and tooltip) is
						// activated instead of opening a new one.
						IDE.openEditor(activePage, edInpt1, editorId);
					} catch (PartInitException e) {
						L.error("exception at open editor", e);
					}
				}
			});
			return Status.OK_STATUS;
		}
	}
	
}
