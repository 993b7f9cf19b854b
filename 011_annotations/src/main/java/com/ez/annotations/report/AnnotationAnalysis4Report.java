/*
 * Report analysis over annotations that turns the selected inputs into a SearchedExpression filter
 * and passes it to a report job. setInputs rebuilds the inputs and the filter, and records input
 * names, project names and the server of the first input project. addInputResource adds one OR
 * group of criteria for each input. getJob creates the job only once and copies the filter and the
 * exact-match flag into it at that time. After that it only rebinds the analysis, so setInputs,
 * setSe and setExactSearchOfResource only take effect if called before the first getJob.
 */
package com.ez.annotations.report;

import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.internal.utils.FilterConstants;
import com.ez.internal.utils.Utils;
import com.ez.report.generation.common.ui.ReportAnalysis;
import com.ez.report.generation.common.ui.ReportIDSegment;
import com.ez.report.generation.common.ui.ReportJob;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationAnalysis4Report extends ReportAnalysis
{
    /*
     * Copyright block constant
     */
    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Corp\n" +
                                               "5737-B16\n" +
                                               "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n" +
                                               "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                               "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Logger L = LoggerFactory.getLogger( AnnotationAnalysis4Report.class );

    /*
     * Search Expression
     */
    protected SearchedExpression se = null;

    /*
     * To be set if there is a search criteria specified for this report
     */
    private boolean withSearchCriteria = false;

    /*
     * The string containing the input resources 
     */
    private String inputResourcesString = "";
    
    /*
     * Flag specifying if for all input resources an exact match search is done 
     * for resource names.
     */
    private boolean exactSearchOfResource = false;
    
    
    /*
     * (non-Javadoc)
     * @see com.ez.internal.analysis.AbstractAnalysis#getJob(com.ez.internal.id.EZEntityID)
     */
    protected AbstractAnalysisJob getJob(EZEntityID id) {
        // The job is reused, so the criteria copied here are the ones present when the job was
        // first created.
        if (job == null) {
            EZWorkspace wk = EZWorkspace.getInstance();
            job = (ReportJob)wk.getJob(id, AnnotationAnalysis4ReportJob.class);
            ((AnnotationAnalysis4ReportJob)job).setCriteria(se);
            ((AnnotationAnalysis4ReportJob)job).exactSearchOfResource = exactSearchOfResource;
        } 

        // Every call rebinds the job to this analysis instance, even a reused job.
        job.setAnalysis(this);

        return job;
    }

    /*
     * (non-Javadoc)
     * @see com.ez.internal.analysis.AbstractAnalysis#makeID()
     */
    protected EZEntityID makeID() {
        // The ID holds a single segment built from this analysis.
        EZEntityID id = new EZEntityID();
        ReportIDSegment sg = new ReportIDSegment(this);
        id.addSegment(sg);
        return id;
    }

    /*
     * (non-Javadoc)
     * @see com.ez.internal.analysis.IAnalysis#setInputs(java.util.List)
     */
    @Override
    public void setInputs(List inputs) {
        // Replaces any expression given through setSe; withSearchCriteria keeps its earlier value.
        this.inputs = new ArrayList();
        se = new SearchedExpression();

        Iterator iIt = inputs.iterator();
        while (iIt.hasNext()) {
            Object o = iIt.next();
            // Inputs that are not EZObjectType are skipped entirely.
            if (o instanceof EZObjectType) {
                EZObjectType objType = (EZObjectType)o;
                // The entity ID is added even when addInputResource later finds no project and
                // adds no criterion.
                this.inputs.add(objType.getEntID());
                addInputResource(objType);

                // add the project name as input. It will be further read for
                // reporting proposes
                EZEntityID entityID = objType.getEntID();
                if (entityID != null) {
                    // Inputs without a project segment or project add no project name.
                    EZProjectIDSg prgSg = entityID.getSegment(EZProjectIDSg.class);
                    if (prgSg == null || prgSg.getEzProject() == null) {
                        continue;
                    }
                    IProject prj = prgSg.getEzProject().getProject();
                    String prjName = prj.getName();
                    // Only inputs whose ID carries a project segment and project reach this point.
                    inpProjNameSet.add(prjName);
                    
                    // Server host and port come from the first input project only; later projects
                    // do not change them.
                    if ( this.serverHost == null ) {
                    	this.serverHost = EclipseProjectsUtils.getProjectServer( prj );
                    	this.serverPort = EclipseProjectsUtils.getProjectServerPort( prj, this.serverHost );
                    }
                }
            }
        }
        // Logs the resource criteria collected for all inputs.
        L.info("{}", se.getResourcesCriteria());
    }

    /**
     * The input is a resource and has to be added to the search criteria
     * @param objType the object type
     */
    private void addInputResource(EZObjectType objType) {
        // To be used for the resource project
        EZEntityID entityID = objType.getEntID();
        // An input with no project adds no criterion; a warning is logged instead.
        EZProjectIDSg projSG = entityID.getSegment(EZProjectIDSg.class);
        if (projSG == null || projSG.getEzProject() == null) {
            L.warn("EZProjectIDSg or EzProject null for input: {}", objType.getName());
            return;
        }
        IProject iProj = projSG.getEzProject().getProject();
        String projectName = iProj.getName();
        
         
        SearchedExpression.SearchedItem si = new SearchedExpression.SearchedItem();
        List orMemeber = new ArrayList();
        // Each input gets its own OR list, added to the expression before it is filled.
        se.addListItem(orMemeber);
        
        String prjPath = iProj.getLocation().toString();
        // A project input filters by project name with the project SID as context.
        if (objType instanceof EZProjectInputType) {
            si.setOperand(FilterConstants.PROJECT);
            si.setCriteria(projectName);
            String sid = EclipseProjectsUtils.getProjectSid(iProj);

            SearchedExpression.SearchedItem prjSid = new SearchedExpression.SearchedItem();
            prjSid.setOperand(FilterConstants.SID);
            prjSid.setCriteria(sid);

            si.setContext(prjSid);
            orMemeber.add(si);
            // add the project as input
            inpSet.add(projectName);
            // Replaces the whole string, so a project input discards resource lines added before
            // it, and a later project input replaces it again.
            this.inputResourcesString = Messages.getString(AnnotationAnalysis4Report.class, "report.project.type", new String[] {prjPath});
        } else {
            // A non-project input is expected to carry a proxy segment; its resource name, without
            // extension and reduced to a file name, becomes the criterion.
            EZProxy proxy = entityID.getSegment(EZProxyIDSg.class).getProxy();
            String resourceName = proxy.getResourceName();
            resourceName = Utils.removeExtension(resourceName);
            resourceName = Utils.getFileNameFor(resourceName);
            String resourceType = (projSG.getEzProject()).getFilterStringForProxy(proxy.getType());
            inpSet.add(Utils.getFileNameFor(resourceName));
            IPath resLocation = proxy.getResource().getLocation();
            String location = Utils.getFileNameFor(resLocation.toOSString());
            // Each resource input adds one line with its file location.
            this.inputResourcesString += location + "\n";

            si.setOperand(resourceType);
            si.setCriteria(resourceName);
            orMemeber.add(si);

            // Contexts are chained: resource criterion, then project name, then project SID; only
            // the resource item is put into the OR list.
            SearchedExpression.SearchedItem proj = new SearchedExpression.SearchedItem();
            proj.setOperand(FilterConstants.PROJECT);
            proj.setCriteria(projectName);

            String sid = EclipseProjectsUtils.getProjectSid(iProj);
            SearchedExpression.SearchedItem prjSid = new SearchedExpression.SearchedItem();
            prjSid.setOperand(FilterConstants.SID);
            prjSid.setCriteria(sid);

            proj.setContext(prjSid);
            si.setContext(proj);
        }
    }

    /**
     * Once set, the flag is not cleared by any code in this class.
     */
    public void setSe(SearchedExpression se) {
        this.se = se;
        withSearchCriteria = true;
    }

    /**
     * @return the withSearchCriteria
     */
    public boolean isWithSearchCriteria() {
        return withSearchCriteria;
    }

    /**
     * @return The input resource string
     */
    public String getInputResourcesString() {
        return inputResourcesString;
    }

    /*
     * (non-javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Any object that is not this report analysis type is unequal.
        if (!(obj instanceof AnnotationAnalysis4Report)) {
            return false;
        }

        AnnotationAnalysis4Report other = (AnnotationAnalysis4Report)obj;

        boolean ret;
        // Both sides need type, inputs and scope to be non-null; otherwise they are unequal.
        if ((this.type != null && this.inputs != null && this.scope != null)
                && (other.type != null && other.inputs != null && other.scope != null)) {
            ret = this.type.equals(other.type) && this.inputs.equals(other.inputs);
        } else {
            ret = false;
        }

        if (ret) {
            IWorkingSet[] scope2 = other.getScope();

            if (this.scope.length == scope2.length) {
                List prj1 = new ArrayList();
                for (int i = 0; i < this.scope.length; i++) {
                    IWorkingSet ws = this.scope[i];

                    // A working set may contain no projects, so a null element array adds nothing.
                    IAdaptable[] adapts = ws.getElements();

                    // Is is possible that there are not projects inside a working set
                    if (adapts != null) {
                        prj1.addAll(Arrays.asList(adapts));
                    }
                }

                List prj2 = new ArrayList();
                for (int i = 0; i < scope2.length; i++) {
                    IWorkingSet ws = scope2[i];
                    IAdaptable[] adapts = ws.getElements();
                    if (adapts != null) {
                        prj2.addAll(Arrays.asList(adapts));
                    }
                }

                // Comparison follows list order: scopes [A, B] and [B, A] with the same projects
                // compare unequal.
                ret = prj1.equals(prj2);
                return ret;
            } else {
                return ret;
            }
        } else {
            return ret;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ez.internal.analysis.AbstractAnalysis#getAnalysisType()
     */
    protected AnalysisType getAnalysisType() {
        return AnalysisType.ANNOTATION_ANALYSIS_4REPORT;
    }

    /*
     * (non-Javadoc)
     * @see com.ez.internal.analysis.AbstractAnalysis#scopeIsShared()
     */
	@Override
	public boolean scopeIsShared() {
		// Sharing is first derived from the inputs.
		boolean scopeIsShared = com.ez.workspace.mu.client.Utils.scopeShared( this.inputs );
		// For the situation when there is no input set, then use the host name to compute if the analysis should run as shared 
		if ( this.inputs == null ) {
			// With no inputs, a known server host decides that the analysis runs as shared.
			scopeIsShared = (serverHost != null);
		}
		return scopeIsShared;
	}
	
	/**
	 * Provides the host used by scopeIsShared when no inputs are set.
	 */
	public void setServerHost(String host){
		this.serverHost= host;
	}
	
	/**
	 * Must be set before getJob first creates the job; it is copied only at creation.
	 */
	public void setExactSearchOfResource(boolean exactSearch) {
		this.exactSearchOfResource = exactSearch;
	}
}
