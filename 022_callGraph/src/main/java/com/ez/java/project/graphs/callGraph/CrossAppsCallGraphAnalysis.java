/*
 * Defines the cross-applications call graph analysis: it takes selected Java projects as inputs,
 * shows a two-page wizard to gather search criteria and related project settings, and exposes the
 * chosen values through getters for the job that builds the graph. setInputs runs first, turning
 * each EZObjectType into its entity ID, recording resource and project names in the inherited sets
 * and looking up the database project through the project's server. filterInputs then opens the
 * wizard on the display thread and, unless it was cancelled, copies its values into fields and
 * adds the ABAP, EZ and SAP names to the input set. getJob fetches the job from the workspace once
 * and binds it to this analysis; equals compares input sets, criteria and scope contents.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.common.model.Server;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.internal.utils.Utils;
import com.ez.java.project.internal.Messages;
import com.ez.java.project.model.JavaProject;
import com.ez.java.project.model.proxy.JavaFileProxy;
import com.ez.reports.ui.selectiondialog.AbstractReportWizard;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.utils.EclipseProjectsUtils;
import com.ez.workspace.utils.FileDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrossAppsCallGraphAnalysis extends AbstractAnalysis {
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Vendor" +
        "\n5737-B16" +
        "\n\ufffd\ufffd Copyright Example Vendor 2003, 2019." +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
        "\nrestricted by GSA ADP Schedule Contract with Example Vendor." +
        "\n\n";
    
    private static final Logger L = LoggerFactory.getLogger(CrossAppsCallGraphAnalysis.class);
    
    /**
     * Cached after the first getJob call, so one analysis instance keeps the same job.
     */
    protected CrossAppsCallGraphAnalysisJob job = null;
    
    /**
     * Filled from the wizard's "java_methods" value; stays null until filterInputs finishes
     * without a cancel.
     */
    private JavaSearchCriteria[] javaSearchCriterias;
    private JavaProject jPrj;

	/**
	 * These settings are set only from the wizard results in filterInputs and stay null or false
	 * before that.
	 */
	private String abapPrj;
	private String ezPrj;
	private Project dbPrj;
	private String sapConfig;
	private Server abapPrjSrv;
	private boolean isUsingWSDL;
	private boolean isUsingSearch;
	
    /**
     * constructor
     */
    public CrossAppsCallGraphAnalysis() {
        super();
        // Tags jobs of this analysis as graph jobs through the inherited context values.
        addContextValue("JOB_BELONGS_TO", "GRAPH_JOB");
    }
    
    /* (non-Javadoc)
     * @see com.ez.workspace.analysis.AbstractAnalysis#getJob(com.ez.internal.id.EZEntityID)
     */
    @Override
    protected AbstractAnalysisJob getJob(EZEntityID id) {
        // The workspace is asked for the job only on the first call; later calls reuse the cached
        // one.
        if (job == null) { // not loaded yet
            EZWorkspace wk = EZWorkspace.getInstance();
            job = (CrossAppsCallGraphAnalysisJob)wk.getJob(id, CrossAppsCallGraphAnalysisJob.class);
        }
        // Rebinding on every call keeps the job pointing at this analysis even when it was taken
        // from the cache.
        job.setAnalysis(this);
        return job;
    }

    @Override
    protected EZEntityID makeID() {
        EZEntityID id = new EZEntityID();
        // The ID holds a single analysis segment built from this instance.
        AnalysisIDSegment sg = new AnalysisIDSegment(this);
        id.addSegment(sg);
        return id;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void setInputs(List inputs) {
        // The inherited inputs are replaced by a new list of entity IDs; elements that are not
        // EZObjectType are skipped.
        this.inputs = new ArrayList<>();
        for (Iterator it = inputs.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof EZObjectType) {
                EZObjectType objType = (EZObjectType)o;
                this.inputs.add(objType.getEntID());
                
                // prj name
                EZEntityID entityID = objType.getEntID();
                // With several inputs jPrj is overwritten each time, so the last input's project
                // is kept.
                jPrj = (JavaProject) entityID.getSegment(EZProjectIDSg.class).getEzProject();
                // compilation unit
                EZProxyIDSg proxySG = entityID.getSegment(EZProxyIDSg.class);
                // When the ID points at a file proxy, its resource name, passed through
                // Utils.removeExtension, goes into the input set.
                if (proxySG != null) {
                    JavaFileProxy proxy = (JavaFileProxy)(proxySG.getProxy());
                    String resourceName = proxy.getResourceName();
                    resourceName = Utils.removeExtension(resourceName);
                    inpSet.add(resourceName);
                }
                if (entityID != null) {// case Java Project
                    EZProjectIDSg prgSg = entityID.getSegment(EZProjectIDSg.class);
                    IProject prj = prgSg.getEzProject().getProject();
                    String prjName = prj.getName();
                    inpProjNameSet.add(prjName);
                    // If no resource name was collected, as for a project root selection, the
                    // project name is used in the input set instead.
                    if (inpSet.isEmpty()) {//when prj root
                        inpSet.add(prjName);
                    }
                    // Server host and port are resolved from the first project only and reused for
                    // every later input.
                    if (serverHost == null) {
                        serverHost = EclipseProjectsUtils.getProjectServer(prj);
                        serverPort = EclipseProjectsUtils.getProjectServerPort(prj, serverHost);
                    }
                    // When no project manager is returned, a warning is logged and dbPrj keeps its
                    // earlier value.
                    ProjectManager pm = AccessPoint.getProjectManager(prjName, serverHost, serverPort);
                    if (pm != null) {
                        String sid = EclipseProjectsUtils.getProjectSid(prj);
                        // The database project is looked up by Java project name and the project's
                        // sid, as a Java project kind.
                        dbPrj = pm.getProject(jPrj.getName(), sid, null, ProjectManager.JAVA_PROJECT, false);
                    } else {
                        L.warn("db connection null for prj: {}", jPrj.getName());
                    }
                }
            }
        }
    }
    
    @Override
    protected AnalysisType getAnalysisType() {
        return AnalysisType.CROSS_APPS_CALL_GRAPH;
    }

    public boolean scopeIsShared() {
    	// Delegates to the shared-scope check over the current entity ID inputs.
    	return com.ez.workspace.mu.client.Utils.scopeShared(inputs);
    }
    
	@Override
    protected boolean filterInputs() {
        // Returns true only when the wizard was cancelled; with no inputs, or a first input that
        // is not an entity ID, it returns false without showing the wizard.
        boolean result = false;
        if (inputs != null && !inputs.isEmpty() 
                && inputs.get(0) instanceof EZEntityID) {
            // Only the first input decides the Java project used by the wizard.
            EZEntityID id = (EZEntityID)inputs.get(0);
            EZProjectIDSg prjSg = id.getSegment(EZProjectIDSg.class);
            jPrj = (JavaProject) prjSg.getEzProject();
                  
            //define data store
            FileDataStore callGraphDataStore = FileDataStore.getDataStore("callGraphData.properties");

            CrossAnalysisWizard wizard = new CrossAnalysisWizard();
            
            String wizardName = Messages.getString(CrossAppsCallGraphAnalysis.class, "wizzard.title");
            wizard.setWindowTitle(wizardName);
            wizard.setNeedsProgressMonitor(true);
            
            // Pages appear in the order they are added: class and method selection first, then
            // project selection.
            JMSelectionWizardPage jmSelectionWizardPage = new JMSelectionWizardPage("Java classes and methods selection", callGraphDataStore, wizard);
            wizard.addPage(jmSelectionWizardPage);
            
            ProjectSelectionPage  prjsPage = new ProjectSelectionPage("Projects available for CallGraph", wizard);
            wizard.addPage(prjsPage);
            // The project page gets this analysis so it can reach its inputs and settings.
            prjsPage.setAnalysis(this);
            
            // A final reference is needed so the anonymous Runnable can use the wizard.
            final AbstractReportWizard wiz = wizard;
            // syncExec runs the dialog on the display thread and blocks until it closes, so the
            // wizard values read below are ready.
            Display.getDefault().syncExec(new Runnable() {
                @Override
            public void run() {
                    Shell shell = null;
                    try {
                        // create a temporary shell for creating dialog
                        shell = new Shell(SWT.NONE);
                        WizardDialog dialog = new WizardDialog(shell, wiz);
                        dialog.create();
                        dialog.open();
                    } catch (Exception e) {
                        // Errors are only logged; the wizard's state is still read afterwards as
                        // usual.
                        L.error("while running wizard", e);
                    } finally {
                        if (shell != null && !shell.isDisposed()) {
                            shell.dispose();
                        }
                    }
                }
            });
            if (wizard.isCanceled()) {
                result = true;
            } else {
                javaSearchCriterias = (JavaSearchCriteria[]) wizard.getValue("java_methods");
                abapPrj = (String) wizard.getValue("abap_project");
                ezPrj = (String)wizard.getValue("ez_project");
                sapConfig = (String) wizard.getValue("sap_config");
                abapPrjSrv = (Server)wizard.getValue("ez_server");
                Boolean wsdlUsed = (Boolean) wizard.getValue("wsdl_used");
                // A missing flag counts as false; the same holds for search_used below.
                isUsingWSDL = wsdlUsed != null ? wsdlUsed.booleanValue() : false;
                Boolean searchUsed = (Boolean) wizard.getValue("search_used");
                isUsingSearch = searchUsed != null ? searchUsed.booleanValue() : false;

                // Null wizard values are skipped; the ABAP project also goes into the project name
                // set, while the EZ project and SAP configuration go only into the input set.
                if (abapPrj != null) {
                	inpSet.add(abapPrj);
                	inpProjNameSet.add(abapPrj);
                }
                if (ezPrj != null) {
                	inpSet.add(ezPrj);
                }
                if (sapConfig != null) {
                	inpSet.add(sapConfig);
                }
            }
        }
        return result;
	} // filterInputs
	
	 /**
     * @return the EZ Project Name
     */
    public String getEzPrj() {
        return ezPrj;
    }
    
    /**
     * @return the ABAP Project Name
     */
    public String getAbapPrj() {
        return abapPrj;
    }
	
    public JavaProject getJProject(){
        return jPrj;
    }
    
    public List<JavaSearchCriteria> getJavaSearchCriterias() {
        // Returns a new modifiable list, so callers cannot change the stored array; returns null
        // when no criteria were chosen.
        return javaSearchCriterias != null ? new ArrayList<JavaSearchCriteria>(Arrays.asList(javaSearchCriterias)) : null;	
    }
    
    public Project getDBStartProject() {
    	return dbPrj;
    }
    
    public String getSAPConfig() {
    	return sapConfig;
    }
    
    public Server getAbapPrjServer() {
    	return abapPrjSrv;
    }
    
    public boolean isUsingWSDL() {
    	return isUsingWSDL;
    }
    
    public boolean isUsingSearch() {
    	return isUsingSearch;
    }
    
    /* (non-Javadoc)
     * @see com.ez.workspace.analysis.AbstractAnalysis#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CrossAppsCallGraphAnalysis)) {
            return false;
        }
        AbstractAnalysis other = (AbstractAnalysis)obj;
        // Input sets must be equal before criteria or scope are compared.
        boolean ret = inpSet.equals(other.getInputSet());
        JavaSearchCriteria otherCriterias[] = ((CrossAppsCallGraphAnalysis)other).javaSearchCriterias;
        if (ret) {
            // Both criteria arrays must be non-null and of equal length, and each of this object's
            // criteria must be found in the other's; if either array is null the result is false,
            // even when both are null.
            if (javaSearchCriterias != null && otherCriterias != null && otherCriterias.length == javaSearchCriterias.length) {
                List<JavaSearchCriteria> criteria1 = Arrays.asList(javaSearchCriterias);
                List<JavaSearchCriteria> criteria2 = Arrays.asList(otherCriterias);
                for (JavaSearchCriteria jsc : criteria1) {
                    ret = criteria2.contains(jsc);
                    if (!ret) {
                        break;
                    }
                }
            }
            else {
                ret = false;
            }
        }
        if (ret) {
            IWorkingSet otherScope[] = other.getScope();
            // Scope is compared only when both scopes exist and have the same number of working
            // sets; otherwise the earlier result stands.
            if (otherScope != null && scope != null && scope.length == otherScope.length) {
                List projects1 = new ArrayList();
                for (int i = 0; i < scope.length; i++) {
                	IWorkingSet ws = scope[i];
                    IAdaptable[] adapts = ws.getElements();
                    if (adapts != null) {
                        projects1.addAll(Arrays.asList(adapts));
                    }
                }
                List projects2 = new ArrayList();
                for (int i = 0; i < otherScope.length; i++) {
                	IWorkingSet ws = otherScope[i];
                    IAdaptable[] adapts = ws.getElements();
                    if (adapts != null) {
                        projects2.addAll(Arrays.asList(adapts));
                    }
                }
                // The flattened element lists are compared in order, so the same elements in
                // another order count as different.
                ret = projects1.equals(projects2);
            }
        }
        return ret;
    }
    
}
