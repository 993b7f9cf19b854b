/*
 * Runs one annotation search in the background against a single project database. run scans the
 * criteria lists for a database handle or, failing that, a project name whose server and port
 * yield a ProjectManager. It then searches a clone of the criteria from which the database item
 * and any date items without a date have been removed. Results are stored in annotationsSet, added
 * to any earlier results, and read by the analysis through getAnnotationSet. A database error
 * cancels the result and shows an error box asynchronously, and the analysis is told the request
 * finished after any search attempt.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.internal.utils.FilterConstants;
import com.ez.internal.utils.Pair;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindAnnotationJob extends AbstractAnalysisJob {

	
	private static final Logger L = LoggerFactory.getLogger(FindAnnotationJob.class);

	IStatus result = null;

	// search criteria
	protected SearchedExpression searchCriteria = null;

	// result
	protected Set annotationsSet = null;
	
	protected Integer requestID;
	
	/**
	 * Passed to the manager's search to ask for exact resource matches; set by
	 * FindAnnotationAnalysis before scheduling.
	 */
	boolean exactSearchOfResource;
	
	public FindAnnotationJob(String name, Object waitObj) {
		// waitObj is handed to the base job unchanged.
		super(name, waitObj);
	}

	public FindAnnotationJob(String name) {
		super(name);
	}

	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(Messages.getString(FindAnnotationJob.class, "preparingData.taskName"), // $NON-NLS-1$
				IProgressMonitor.UNKNOWN);
		
		if(beginJob(monitor)){
			ProjectManager pm = null;

			// searchCriteria must be set before scheduling; the lists are walked from last to
			// first.
			List<List> lists = searchCriteria.getItems();
			List<SearchedExpression.SearchedItem> list;
			SearchedExpression.SearchedItem si;
			// Index of the database item within its list; it is later removed from the clone's
			// last list.
			int toRem = -1;
			String prjName = "";
			try{
				List<Pair<Integer,Integer>> toRemove =  new ArrayList<Pair<Integer,Integer>>();
				for(int i = lists.size() - 1; i > -1; i--){		
					list = lists.get(i);
					for(Object object : list){
						si = (SearchedExpression.SearchedItem)object;
						if (si.getOperand().equals(FilterConstants.DATABASE)) {
							pm = (ProjectManager) si.getCriteria();
							toRem = list.indexOf(si);
						} else if(si.getOperand().equals(FilterConstants.PROJECT)){
							prjName = (String) si.getCriteria();
						} else if(si.getContext() != null && si.getContext().getOperand().equals(FilterConstants.PROJECT)){
							prjName = (String) si.getContext().getCriteria();
						} else if(si.getOperand().equals(FilterConstants.DATE) || si.getOperand().equals(FilterConstants.AFTER_DATE) || si.getOperand().equals(FilterConstants.BEFORE_DATE)){
							// A date operand with a null date is recorded as a (list index, item
							// index) pair and removed from the copy before searching. Pairs are
							// kept first list first, last item first, so a removal does not shift
							// the items still to be removed.
							Date date = (Date) si.getCriteria();
							
							if(date == null){
								Pair<Integer,Integer> p = new Pair<Integer, Integer>();
								p.setFirst(i);
								p.setSecond(list.indexOf(si));
								toRemove.add(0, p);
							}
						}
						
					}
				}
				
				// Without a database item, the manager comes from the project's configured server
				// and port; an empty project name leaves pm null.
				if(pm == null && prjName != null && !"".equals(prjName)){
					IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
					if(iPrj != null){
						String server = EclipseProjectsUtils.getProjectServer(iPrj);
						int port = EclipseProjectsUtils.getProjectServerPort(iPrj, server);

						pm = AccessPoint.getProjectManager(prjName, server, port);
					}
				}
				
				if(pm != null){
					SearchedExpression se = searchCriteria.cloneExpr();
					if(toRem > -1){
						se.getLastList().remove(toRem);
					}
					
					Pair<Integer,Integer> pair;
					for(Iterator iterator = toRemove.iterator(); iterator.hasNext(); ){
						pair = (Pair<Integer,Integer>) iterator.next();
						list = (List<SearchedExpression.SearchedItem>) se.getItems().get(pair.getFirst());
						if (list != null) {
							SearchedExpression.SearchedItem rem = list.remove(pair.getSecond().intValue());
							if (rem == null) {
								L.warn("cannot find item with DATE=null!");
							}
						} else {
							L.warn("cannot find list with DATE=null criteria!");
						}
					}

					// On the first run the set returned by the search is kept; a rerun of the same
					// job adds its results to it instead of replacing them.
					if(annotationsSet == null){

						annotationsSet = pm.getAnnotations(se, exactSearchOfResource);
						
					}
					else{
						Set annSet = pm.getAnnotations(se, exactSearchOfResource);
						annotationsSet.addAll(annSet);
					}
				}
				else{
					// With no manager the search is skipped, yet the result is still OK and the
					// earlier set, possibly null, is kept.
					L.error("cannot acces database of project: {}", prjName);
				}

				setAnnotationsSet(annotationsSet);

				result = Status.OK_STATUS;
			}
			catch(DbException e){
				result = Status.CANCEL_STATUS;
				AnnotationsLogUtil.err(e.getMessage(), e);
				
				// delegate error to a msg box
				final DbException ex = e;
		        // The message box must be built on the UI thread; asyncExec lets the job finish
		        // without waiting, and the first workbench window supplies the shell when none is
		        // active.
		        Display.getDefault().asyncExec(new Runnable() {
		            public void run() {
		            	IWorkbench workbench = PlatformUI.getWorkbench();
		            	IWorkbenchWindow activeWind = workbench.getActiveWorkbenchWindow();
		            	if(activeWind == null){
		            		activeWind = workbench.getWorkbenchWindows()[0];
		            	}
		            	Shell shell = activeWind.getShell();
		            	MessageBox msg = new MessageBox(shell, SWT.ICON_ERROR);
		            	msg.setText(Messages.getString(FindAnnotationJob.class, "errMsgBoxTitle")); //$NON-NLS-1$
		            	msg.setMessage(ex.getMessage());
		            	msg.open();
		            }
		        });

			}
			// Reached after a search or a database error, but not when beginJob refuses.
			analysis.jobFinished(requestID);
		}
		else {
			result = Status.CANCEL_STATUS;		
		}
		monitor.done();
		return result;
	}

	public void setAnalysis(FindAnnotationAnalysis analysis) {
		this.analysis = analysis;
	}

	// stubs

	public void buildComponents(Composite parent) {
	}


	public GraphInfo getGraphInfo() {
		return null;
	}


	public void init() {
	}


	public boolean isDirty() {
		return false;
	}


	public void markAsDirty() {
	}

	public void setAnnotationsSet(Set annotationsSet) {
		this.annotationsSet = annotationsSet;
	}

	public Set getAnnotationSet() {
		// Callers get a new HashSet holding the results, or null before any search has stored one.
		return annotationsSet != null ? new HashSet<>(annotationsSet) : null;
	}
}
