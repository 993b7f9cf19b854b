/*
 * Gathers database settings for projects, either from the server or from the open workspace, and
 * hands them to callers that block until the analysis job has finished. For a server request,
 * handleCommandResult dispatches on the returned status; on an active status,
 * continueAnalysisForShared stores the per-project map and the server database properties. In
 * local mode, continueAnalysisForLocal builds the per-project map from unshared open projects and
 * leaves the server properties null. Both paths then schedule one lazily created job, and
 * getDBSettings and getServDBSettings poll isJobFinished before returning the stored fields.
 */
package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.ui.internal.Messages;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetAllDBsAnalysis extends AbstractAnalysis {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
            "5737-B16\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\n" + //$NON-NLS-1$  
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Logger L = LoggerFactory.getLogger(GetAllDBsAnalysis.class);

    /**
     * Created once by getJob(EZEntityID) and reused for every later schedule; getJob(Integer) just
     * returns it, which is null if it has not been created yet.
     */
    private AbstractAnalysisJob job = null;

    // key=projName; value=properties
    private Map<String, Map> projPropr;
    /**
     * Server database settings from the shared path; null in local mode and until a result
     * arrives.
     */
    private Properties srvDBProp;
    /**
     * scopeIsSharedIsSet records whether setScopeIsShare was called, so scopeIsShared() can warn
     * when it returns the default false.
     */
    private boolean scopeIsShared;
    private boolean scopeIsSharedIsSet = false;

    /*
     * (non-Javadoc)
     * @see com.ez.workspace.analysis.AbstractAnalysis#setInputs(java.util.List)
     */
    @Override
    public void setInputs(List inputs) {
    }

    /**
     * Blocks the caller until the job finishes, polling once a second. An interrupt ends the wait
     * with the interrupt status restored.
     */
    public Map<String, Map> getDBSettings() {
        // Nothing notifies this private monitor, so each wait is a pause of up to one second
        // before isJobFinished is checked again. After an interrupt the field is returned as it
        // stands, which is null if neither continue method has run.
        Object w = new Object();

        while (!isJobFinished()) {
            try {
                synchronized (w) {
                    w.wait(1000);
                }
            } catch (InterruptedException e) {
                L.error("waiting getallProjects job to finish", e); //$NON-NLS-1$
                Thread.currentThread().interrupt();
                break;
            }
        }
        return projPropr;
    }

    /**
     * Waits exactly like getDBSettings, then returns the server properties, which are null for a
     * local analysis.
     */
    public Properties getServDBSettings() {
        Object w = new Object();

        while (!isJobFinished()) {
            try {
                synchronized (w) {
                    w.wait(1000);
                }
            } catch (InterruptedException e) {
                L.error("waiting getallProjects job to finish", e); //$NON-NLS-1$
                Thread.currentThread().interrupt();
                break;
            }
        }
        return srvDBProp;
    }

    public boolean scopeIsShared() {

        if (!scopeIsSharedIsSet)
            L.warn("scopeIsShared was not set before executing the analysis!"); //$NON-NLS-1$
        return scopeIsShared;
    }

    /**
     * Always true, so checkBeforeExecuteCommand never stops execution.
     */
    private boolean verify() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.ez.workspace.analysis.AbstractAnalysis#getResults()
     */
    @Override
    public Map<EZAnalysisProperty, Object> getResults() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ez.workspace.analysis.AbstractAnalysis#getScope()
     */
    @Override
    public IWorkingSet[] getScope() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ez.workspace.analysis.AbstractAnalysis#getType()
     */
    @Override
    public EZAnalysisType getType() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ez.workspace.analysis.AbstractAnalysis#setScope(int, java.lang.Object)
     */
    @Override
    public void setScope(int scopeType, Object scope) {

    }

    public void setType(EZAnalysisType type) {

    }

    @Override
    protected AbstractAnalysisJob getJob(EZEntityID id) {
        // Lazy creation means both continue methods reschedule the same job instance; the id
        // argument is not used.
        if (job == null) {
            job = new GenericJob(Messages.getString(GetAllDBsAnalysis.class, "jobName")); //$NON-NLS-1$
            // the job notifies this analysis when it finishes, so the results can be updated
            job.setAnalysis(GetAllDBsAnalysis.this);
        }
        return job;
    }

    @Override
    protected EZEntityID makeID() {
        return null;
    }

    @Override
    protected AnalysisType getAnalysisType() {
        return AnalysisType.GET_ALL_DATABASES;
    }

    /**
     * set the host of the server to which current analysis should connect
     * 
     * @param serverHost
     */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /**
     * set the port of the server to which current analysis should connect
     * 
     * @param serverPort
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    protected AbstractAnalysisJob getJob(Integer requestID) {
        return job;
    }

    @Override
    protected void addCommandInputs(Command command) {

    }

    public void setScopeIsShare(boolean scopeIsShared) {
        this.scopeIsShared = scopeIsShared;
        this.scopeIsSharedIsSet = true;

    }

    @Override
    protected boolean checkBeforeExecuteCommand() {
        return verify();
    }

    @Override
    public Command getCommandToExec() {
        // A missing host is only logged at debug level; the command is still built with whatever
        // host and port are currently set.
        if (serverHost == null)
            L.debug("serverHost and serverPort were not set before getting the command."); //$NON-NLS-1$
        return new AbstractAnalysisCommand(serverHost, serverPort, client.getClientStub(),
                AnalysisType.GET_ALL_DATABASES);
    }

    @Override
    protected void handleCommandResult(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
        try {
            L.debug("command was executed"); //$NON-NLS-1$
            // The request ID is recorded for every status, including denied and error ones.
            requestID = (Integer) commResult.get(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);

            // check the return status
            RequestStatus status = (RequestStatus) commResult.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
            // A null status throws in this switch and, like any exception here, is only logged by
            // the catch below; other unlisted statuses fall to the default and are ignored.
            switch (status) {
            case STATUS_ACTIVE:
                continueAnalysisForShared(commResult);
                break;

            case STATUS_PENDING:
                L.debug("operation is pending!"); //$NON-NLS-1$
                requestPending(commResult, null);
                break;

            case STATUS_DENIED:
                L.debug("operation is not allowed!"); //$NON-NLS-1$
                analysisDenied(commResult);
                break;

            case STATUS_ERROR:
                analysisError(commResult);
                break;

            default:
                break;

            }
        } catch (Exception ex) {
            L.error("", ex); //$NON-NLS-1$
        }
    }

    @Override
    protected void continueAnalysisForShared(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
        // Both casts are unchecked; the server values replace anything stored by an earlier run.
        projPropr = (Map<String, Map>) commResult.get(AnalysisRequestReturnKeys.RETURN_VALUES);
        srvDBProp = (Properties) commResult.get(AnalysisRequestReturnKeys.DATABASE_SETTINGS);

        // Results are stored before scheduling, so the job and any waiting getter see them once
        // the job finishes.
        job = getJob(id);
        job.schedule();

    }

    @Override
    protected void continueAnalysisForLocal() {
        EZWorkspace wk = EZWorkspace.getInstance();
        EZProject[] prjs = wk.getProjects();
        // Starting from a fresh map each run drops projects from an earlier run that no longer
        // qualify.
        projPropr = new HashMap<String, Map>();
        srvDBProp = null; // no server DB in local analysis
        if (prjs != null && prjs.length > 0) {
            // get projects properties for local
            for (EZProject prj : prjs) {
                if (prj != null) {
                    IProject iPrj = prj.getProject();
                    // take only open projects
                    if (iPrj.isOpen()) {
                        boolean isShared = Utils.isProjectShared(iPrj);
                        if (!isShared) {
                            String prjName = iPrj.getName();
                            String dbName = com.ez.internal.utils.Utils.getProjectDB(iPrj);
                            // only take projects that have a db name
                            if (dbName != null && !dbName.isEmpty()) {
                                try {
                                    projPropr.put(prjName, iPrj.getPersistentProperties());
                                } catch (CoreException e) {
                                    L.error("Error trying to get persistent properties for local project: {}", prjName,
                                            e); //$NON-NLS-1$
                                }
                            }
                        }
                    }
                }
            }
        }
        // The job is scheduled even when no project qualified, so waiting getters still finish and
        // receive an empty map.
        job = getJob(id);
        job.schedule();
    }

}
