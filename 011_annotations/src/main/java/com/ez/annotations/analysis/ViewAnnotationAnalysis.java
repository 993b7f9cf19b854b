/*
 * Shows the annotations attached to selected resources. setInputs keeps the EZObjectType inputs
 * and builds a SearchedExpression with one entry per input. Each entry holds the resource name and
 * type, nested in a project-name item, which is nested in a project-SID item. execute runs a
 * FindAnnotationAnalysis with those inputs and criteria and registers this object as its finish
 * listener. analysisFinished then opens an AnnotationMainDialog on the UI thread, or shows a
 * warning when no ProjectManager is available for the project. The server-command methods do
 * nothing and scopeIsShared reports a local scope.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.annotations.Utils;
import com.ez.annotations.dialogs.AnnotationMainDialog;
import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.internal.utils.FilterConstants;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.EZAbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.IFinishListener;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewAnnotationAnalysis extends EZAbstractAnalysis implements IFinishListener {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(ViewAnnotationAnalysis.class);
	
	/**
	 * Holds only the EZObjectType elements of the list passed to setInputs.
	 */
	protected List inputs = null;
	protected SearchedExpression se = null;
	private EZAnalysisType type = null;

	public void execute() {
		boolean enabled = true;
		// A property change named "action" going from false to true is fired on the workbench
		// preference store before the search starts.
		PlatformUI.getPreferenceStore().firePropertyChangeEvent("action", new Boolean(false), new Boolean(enabled));
		if (enabled) {
			// Each execute creates a new search that uses exact resource matching and reports back
			// to analysisFinished.
			FindAnnotationAnalysis an = new FindAnnotationAnalysis();
			an.setInputs(inputs);
			an.setSearchCriteria(se);
			an.registerFinishListener(this);
			an.setExactSearchOfResource(true);
			
			an.execute();
		}
		
	}

	public EZAnalysisType getType() {
		return type;
	}

	/**
	 * Each call replaces both the saved inputs and the search expression. Elements that are not
	 * EZObjectType are skipped.
	 */
	public void setInputs(List inputs) {
		// save list of inputs
		this.inputs = new ArrayList();
		
		// compose the search expression
		// 1- use class name
		// 2 - use project name
		se = new SearchedExpression();
		
		Iterator iIt = inputs.iterator();
		while (iIt.hasNext()) {
			Object o = iIt.next();
			if (o instanceof EZObjectType) {
				EZObjectType objType = (EZObjectType) o;
				this.inputs.add(objType);
				
				addInputResource(objType);	
				EZEntityID entID = ((EZObjectType) o).getEntID();
				// Only the host is set here, taken from the first input with an entity id, because
				// later inputs see a non-null host. The port is not assigned in this method.
				if(entID != null){
					EZProjectIDSg prgSg = entID.getSegment(EZProjectIDSg.class);
					IProject prj = prgSg.getEzProject().getProject();
					
					if(serverHost == null){
						serverHost = EclipseProjectsUtils.getProjectServer(prj);
					}
				}
			}
			
		}
		L.trace("{}",se.getResourcesCriteria());
	}

	public void setScope(int scopeType, Object scope) {
		
	}

	public void setType(EZAnalysisType type) {
		this.type = type;
	}

	/**
	 * Adds one list entry to se built as a chain of contexts: a resource item (operand
	 * resourceType, criteria base name), whose context is a project item (PROJECT, projectName),
	 * whose context is an SID item (SID, project sid).
	 */
	private void addInputResource(EZObjectType objType) {
		EZEntityID entityID = objType.getEntID();
		EZProxyIDSg proxySG = entityID.getSegment(EZProxyIDSg.class);
		
		EZProjectIDSg projSG = entityID.getSegment(EZProjectIDSg.class);
		EZProject ezProject = projSG.getEzProject();
		IProject iProj = ezProject.getProject();
		String projectName = iProj.getName();
		
		EZProxy proxy = proxySG.getProxy();
		String resourceName = proxy.getResourceName();
		// extract the file name (basic name)
		resourceName = Utils.removeExtension(resourceName);
		resourceName = com.ez.internal.utils.Utils.getFileNameFor(resourceName);
		
		// check for different resource type
		String resourceType = ezProject.getFilterStringForProxy(proxy.getType());
		
		// resource
		List orMemeber = new ArrayList();
		se.addListItem(orMemeber);
		SearchedExpression.SearchedItem si = new SearchedExpression.SearchedItem();
		si.setOperand(resourceType);
		si.setCriteria(resourceName);
		orMemeber.add(si);
		
		// project
		SearchedExpression.SearchedItem proj = new SearchedExpression.SearchedItem();
		proj.setOperand(FilterConstants.PROJECT);
		proj.setCriteria(projectName);
			
					// The SID item becomes the context of the project item, so the project is
					// matched by both name and SID.
					String sid = EclipseProjectsUtils.getProjectSid(iProj);
					SearchedExpression.SearchedItem prjSid = new SearchedExpression.SearchedItem();
					prjSid.setOperand(FilterConstants.SID);
					prjSid.setCriteria(sid);
					proj.setContext(prjSid);
				
		si.setContext (proj);
	}
	

	public IWorkingSet[] getScope() {
		return null;
	}

	public Map<EZAnalysisProperty, Object> getResults() {
		return null;
	}

	/**
	 * syncExec runs the dialog code on the UI thread and blocks the calling thread until it ends.
	 * If the search returns no annotation set, nothing is shown.
	 */
	public void analysisFinished(EZAnalysis analysis) {
		final FindAnnotationAnalysis an = (FindAnnotationAnalysis) analysis;
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				Set annotationsSet = an.getAnnotations();
				if (annotationsSet != null) {
					String prjName = an.getProjectName();
					
					// The ProjectManager is looked up using the project name reported by the
					// search and this analysis' server host and port.
					ProjectManager pm = AccessPoint.getProjectManager(
							prjName, serverHost, serverPort);
					if (pm == null) {
						L.warn("no db conncection for prj: {}", prjName);
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(), Messages
								.getString(ViewAnnotationAnalysis.class,
										"warning.dialog.title"), Messages //$NON-NLS-1$
								.getString(ViewAnnotationAnalysis.class,
										"warning.dialog.message",
										new String[] { prjName })); //$NON-NLS-1$

					}else{
						AnnotationMainDialog dialog = new AnnotationMainDialog(Display.getCurrent()
							.getActiveShell(), 0,pm);
						
						// The dialog receives the same criteria and inputs that drove the search,
						// along with the annotations found.
						dialog.setSearchCriteria(se);
						dialog.setResourcesInput(inputs);
						dialog.setAnnotations(annotationsSet);
						dialog.open();
					}
				}
				
			}
		});
		
	}

	public List getInputs() {
		return inputs;
	}

	public Runnable getRunAtFinish() {
		return null;
	}

	public void setRunAtFinish(Runnable runnable) {
		
	}

	protected AnalysisType getAnalysisType() {
		return AnalysisType.FIND_ANNOTATION;
	}

	/**
	 * This analysis is always treated as local, so no server command or status handling is used.
	 */
	public boolean scopeIsShared() {
		return false;
	}

	public Command getCommandToExec() {
		return null;
	}

	protected void handleCommandResult(
			EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) {
		
	}

	protected void continueAnalysisForShared() {
		
	}

	protected void continueAnalysisForLocal() {
		
		
	}

}
