/*
 * Prepares the data for the Cobol source analysis. setInputContext replaces the caller's context
 * with one built from a Cobol source selection when one is given. execute then queries each
 * mainframe project's database for the programs tied to the selected source file and copies the
 * context data into the descriptor's state. Calls are expected in the order setInputContext,
 * execute, getOutputContext, since execute reads the stored context. Preloaded rows are gathered
 * per project name into a map stored in the descriptor state under "context projects and
 * programs", and each query runs under a shared lock through the project's handler.
 */
package com.ez.analysis.mainframe.source.cobol;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysis.mainframe.source.Activator;
import com.ez.analysis.mainframe.source.internal.Messages;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.util.ActionUtils;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceLockException;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.analysis.config.inputs.EZCobolSrcSelectionType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.mainframe.projects.utils.ExecutionExceptionHandler;
import com.ez.mainframe.projects.utils.ProjectUtils;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;
import com.ez.workspace.model.segments.EZCobolSrcSelectionSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class MainframeSourceCobolAction implements IAction
{
    public static final String COPYRIGHT = "\n" +
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "5737-B16\n" +
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
    "\n";
    
    private final static Logger L = LoggerFactory
            .getLogger(MainframeSourceCobolAction.class);
    /** The descriptor for the current analysis. */
    private MainframeSourceCobolDescriptor descriptor; 
    // the analysis type for the action 
    private EZAnalysisType analysisType;
    // the analysis input filter
    private EZInputFilter filter;
    // the input context for the action
    private IActionContext context;

    /**
     * The analysis type and its input filter are derived once from the descriptor and reused by
     * canHandle and by the log messages.
     */
    public MainframeSourceCobolAction(MainframeSourceCobolDescriptor mainframeSourceDescriptor)
    {
        descriptor = mainframeSourceDescriptor;
        analysisType = descriptor.getAnalysisType();
        filter = analysisType.getInputFilterInstance();

    }

    /**
     * The decision is delegated entirely to ActionUtils using the analysis type, its input filter
     * and the given context.
     */
    public boolean canHandle(IActionContext context)
    {
        // decide if this analysis is applicable for the specified context
        return ActionUtils.canHandle(analysisType, filter, context);
    }

    /**
     * Sets the input context for this action. When the context carries a Cobol
     * source selection, a new context is built from it.
     */
    @SuppressWarnings("unchecked")
    public void setInputContext(IActionContext context)
    {
        // The given context is kept unchanged unless it carries analysis inputs; a null context is
        // stored as null.
        this.context = context;
        
        if (context != null)
        {
            Map<String, Object> data = context.getData();
            // "ANALYSIS_TYPE_INPUTS" is filled by MainframeSourceCobolAnalysis. Only the first
            // element is used, and it must be an EZCobolSrcSelectionType or the cast fails.
            List<EZObjectType> inputs = (List<EZObjectType>)data.get("ANALYSIS_TYPE_INPUTS") ;
            if (inputs != null && !inputs.isEmpty())
            {
                // compute new action context from the EZCobolSrcSelectionType
                EZCobolSrcSelectionType cobolSrcSelectionType = (EZCobolSrcSelectionType) inputs.get(0);
                // The replacement context rebuilds its data map on every getData call, so projects
                // and selection values are read fresh each time.
                this.context = createContextFromCobolSelection(cobolSrcSelectionType);
            }
            
           
        }
    }

    /**
     * Returns the action context that contains all the additional data required
     * by the next step in the UI creation, called 'state'.
     */
    public IActionContext getOutputContext()
    {

        // This is either the caller's context or the one built from the Cobol selection in
        // setInputContext.
        return context;
    }

    public void execute(IProgressMonitor pmonitor)
    {
        // All 100 units go to the preload step, which is skipped when the context is flagged as
        // restored.
        SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
        // A missing flag counts as not restored, so the preload runs; only an explicit true skips
        // it.
        Boolean doRestore = (Boolean)context.getData().get("IActionContext.restored.key");
        if (doRestore == null || !doRestore)
        {
            preloadProgramData(monitor.newChild(100));
        }
        // The merge happens after the preload, so the state holds the preloaded map together with
        // every context entry, and a context entry with the same key overwrites an existing one.
        if (context != null)
        {
            // attach all the context data to this descriptor for easier access
            descriptor.getState().getData().putAll(context.getData());
        }
    }
   

    /**
     * Times and logs the preload. For each mainframe project in the context's "projects" list it
     * calls loadProgramsForProject and advances the monitor by one unit. It then stores the
     * collected map in the descriptor state, even when the loop stopped early.
     */
    @SuppressWarnings("unchecked")
    private void preloadProgramData(IProgressMonitor pmonitor)
    {
        long preloadStartTime = System.currentTimeMillis();
        //-- record execution start timestamp
        L.info("{} - preload data start time: {}", analysisType.toString(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        
        SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
        monitor.setTaskName(Messages.getString(MainframeSourceCobolAction.class, "preload.program.data.text"));
        
        Map<String, Object> data = context.getData();
        // information about programs found in the context; the keys will be the project names
        Map<String, String[][]> contextProjectsAndPrograms = new HashMap<String, String[][]>();
        
        //-- retrieve the projects from the context and keep only the mainframe ones
        List<ProjectInfo> allProjects = (List<ProjectInfo>) data.get("projects");
        // Non-mainframe projects are dropped here, and the remaining count becomes the monitor's
        // work, so three mainframe projects give three units of one each.
        List<ProjectInfo> mainframeProjects = ProjectUtils.filterMainframeProjectsOnly(allProjects);
        monitor.setWorkRemaining(mainframeProjects.size());
        
        //-- loop through all mainframe projects
        for (ProjectInfo projectInfo : mainframeProjects )
        {
            // Cancellation or a thread interrupt ends the loop. Projects already loaded stay in
            // the map, which is still stored afterwards.
            if (monitor.isCanceled() || Thread.currentThread().isInterrupted())
                break;
            
            monitor.setTaskName(Messages.getString(MainframeSourceCobolAction.class, "processing.project.text", 
                    new String[] { projectInfo.getName() }));
            
            // A failure for one project is logged inside loadProgramsForProject and does not stop
            // the loop over the others.
            loadProgramsForProject(contextProjectsAndPrograms, projectInfo);
            
            monitor.worked(1);
        }
        
        //-- put all the program information for full context retrieval
        descriptor.getState().getData().put("context projects and programs",
                contextProjectsAndPrograms);

        //-- display total duration of the preload data operation
        long duration = System.currentTimeMillis() - preloadStartTime;
        L.info("{} - preload data duration: {} ms.", analysisType.toString(), duration);
    }
    
    /**
     * Loads the programs present in the context on a project. 
     * 
     * @param contextProjectsAndPrograms
     * @param projectInfo
     */
    private void loadProgramsForProject(final Map<String, String[][]> contextProjectsAndPrograms, final ProjectInfo projectInfo)
    {
        Map<String, Object> data = context.getData();
        final String filePath = (String) data.get("source file path");
        
        IMFConnectionService service = ServiceUtils.getService(IMFConnectionService.class);
        // The handler is looked up by project name and runs the runnable below with that project's
        // database connection.
        IMFProjectHandler ph = service.getProjectHandler(projectInfo.getName());
        try
        {
            // The runnable writes into the caller's map. A project gets an entry only when
            // executeSQL returns a non-null table; otherwise the map is left untouched.
            ph.executeWithLock(ph, new IMFRunnable()
            {
                @SuppressWarnings("synthetic-access")
                public void run(EZSourceConnection conn, IProgressMonitor pmonitor)
                {
                    SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
                    monitor.setTaskName(Messages.getString(MainframeSourceCobolAction.class, "query.preload.data.task.text"));
                    
                    // single quotes are doubled so the path stays inside the SQL literal
                    String quotedPath = filePath != null ? filePath.replace("'", "''") : null;
                    // The query unions two sets of (ProgramID, ProgramName, includeName) rows,
                    // both limited to program type 1 and alias type 0 names. The first set holds
                    // programs whose own occurrence lies in the given path, with a null include
                    // name. The second holds programs that reference a resource of type 13 located
                    // in that path, with the resource name as include name. Paths compare
                    // case-insensitively, a path such as a'b is embedded as a''b, and UNION drops
                    // duplicate rows.
                    String query = 
                        "SELECT \n" +
                    	"	C.ProgramID, \n" +
                    	"	C.ProgramName, \n" +
                    	"	CAST(NULL AS VARCHAR(250)) AS includeName \n" +
                    	"FROM Paths A \n" +
                    	"	INNER JOIN Occurrences B ON A.PathID = B.PathID \n" +
                    	"	INNER JOIN (\n" +
                    	"		SELECT P.ProgramID, PA.AliasName AS ProgramName, P.ProgramTypeID, P.OccurID \n" +
                    	"		FROM Programs P \n" +
                    	"			INNER JOIN ProgramAliases PA ON P.ProgramID = PA.ProgramId AND PA.AliasType = 0 \n" +
                    	"	) C ON B.OccurID = C.OccurID AND C.ProgramTypeID = 1 \n" +
                    	"WHERE (UPPER(A.PathStr) = UPPER('" + quotedPath + "')) \n" +
                    	"UNION \n" +
                    	"SELECT \n" +
                    	"	C.ProgramID, \n" +
    	                "	C.ProgramName, \n" +
    	                "	D.Name AS includeName \n" +
    	                "FROM StatementReference A \n" +
                    	"	INNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID \n" +
    	                "	INNER JOIN (\n" +
    	                "		SELECT P.ProgramID, PA.AliasName AS ProgramName, P.ProgramTypeID \n" +
    	                "		FROM Programs P \n" +
                    	"			INNER JOIN ProgramAliases PA ON P.ProgramID = PA.ProgramId AND PA.AliasType = 0 \n" +
    	                "	) C ON B.ProgID = C.ProgramID \n" +
                    	"	INNER JOIN Resources D ON A.ResourceID = D.ResourceID \n" +
                    	"	INNER JOIN Occurrences E ON D.OccurID = E.OccurID \n" +
                    	"	INNER JOIN Paths F ON E.PathID = F.PathID \n" +
    	                "WHERE (A.ResourceType = 13) \n" +
                    	"	AND (UPPER(F.PathStr) = UPPER('" + quotedPath + "')) \n" +
                    	"	AND (C.ProgramTypeID = 1) ";
                    L.trace("query for preload program data: \n{}", query);
                    
                    // Each row holds three strings in the query's column order. The whole table is
                    // stored under the project name, replacing any earlier entry for that name.
                    String []results[] = conn.executeSQL(query);
                    if (results != null)
                    {
                       L.debug("preloaded data for project: {}", projectInfo.getName());
                       contextProjectsAndPrograms.put(projectInfo.getName(), results);
                    }
                }
                
            }, LockType.Shared, new NullProgressMonitor());
            
        }
        catch (InterruptedException e)
        {
            L.error("unexpected interrupt", e);
            // Restoring the interrupt flag lets the preload loop see it through isInterrupted and
            // stop before the next project.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e)
        {
            L.error("while getting data", e);
            ExecutionExceptionHandler.checkForEZSourceLockException(e, projectInfo.getName());
        }
        catch (EZSourceLockException e)
        {
            L.error("lock exception for project: {}", projectInfo.getName(),  e);
            // A lock failure is also shown to the user through the error message helper, while the
            // other failures below are only logged.
            LogUtil.displayErrorMessage(e, Messages.getString(MainframeSourceCobolAction.class, "project.lock.exception.text", 
                    new String[] { projectInfo.getName() }), Activator.getDefault(), false);
        }
        catch (Exception e)
        {
            // Any other exception is logged and swallowed, leaving no entry for this project in
            // the map.
            L.error("could not retrieve data for project: {}", projectInfo.getName(), e);
        }
    }
    
    /**
     * Builds an anonymous context whose id equals the Cobol analysis id. entityId is final because
     * the anonymous class reads it on every getData call.
     */
    private IActionContext createContextFromCobolSelection(EZCobolSrcSelectionType cobolSrcSelectionType)
    {
        // value required by the entity ID
        final EZEntityID entityId = cobolSrcSelectionType.getEntID();
        
        // build a context for the action from the Cobol selection
        IActionContext context = new AbstractActionContext()
        {
            @Override
            public Map<String, Object> getData()
            {
                Map<String, Object> data = new HashMap<String, Object>();
                // add all the retrieved projects to the new context
                IProjectsService service = ServiceUtils.getService(IProjectsService.class);
                // Every project from the projects service goes under "projects", and
                // preloadProgramData later narrows them to mainframe ones.
                List<ProjectInfo> projects = service.getProjects();
                data.put("projects", projects);
                                
                // retrieve the current project info
                EZSourceProjectIDSg ezsourcePrjSg = entityId.getSegment(EZSourceProjectIDSg.class);
                // When the entity id has a project segment, that single project is also listed
                // under "PROJECT_LIST"; otherwise the key is absent.
                ProjectInfo projectInfo = ezsourcePrjSg != null ? ezsourcePrjSg.getProjectInfo() : null;
                if (projectInfo != null)
                {
                    List<ProjectInfo> selectedProjects = new ArrayList<ProjectInfo>();
                    selectedProjects.add(projectInfo);
                    data.put("PROJECT_LIST", selectedProjects);
                }
                
                // retrieve the Cobol selection segment
                EZCobolSrcSelectionSg cobolSrcSelectionSg = entityId.getSegment(EZCobolSrcSelectionSg.class);
                
                // collect the selection data from the editor
                String filePath = cobolSrcSelectionSg.getFilePath();
                // The selection segment is read without a null check, so the entity id must carry
                // one.
                Integer startLine = cobolSrcSelectionSg.getStartLine();
                Integer endLine = cobolSrcSelectionSg.getEndLine();
                String selectedText = cobolSrcSelectionSg.getSelectedText();
                
                // put in the action context
                data.put("source file path", filePath);
                // These keys are read later by name; "source file path", for example, is used by
                // loadProgramsForProject for its query.
                data.put("start line", startLine);
                data.put("end line", endLine);
                data.put("selected text in editor", selectedText);
                
                return data;
            }

            @Override
            public String getId()
            {
                return "com.ez.analysis.mainframe.source.cobol";
            }
        };
               
        return context;
    }
}
