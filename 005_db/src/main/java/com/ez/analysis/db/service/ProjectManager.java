/*
 * Business layer that wraps one error-handling protocol around a set of DAOs for projects,
 * resources, where-used analyses, annotations, keywords, users, components, reports, coding rules,
 * C# models and update records, each held in a field filled through its setter. Before any
 * database work, a public method checks that one DAO field is set and otherwise throws a
 * DbException of type CONNECTION_BROKEN; it then delegates and reports success to DbErrorManager
 * with DbErrorEvent(0). A HibernateException is wrapped through ManagerUtils.getDbException and
 * rethrown without a retry. Any other failure is passed to ManagerUtils.connectionReset with
 * prjName, serverIP and serverPort; when that returns true, the same call is repeated on the
 * ProjectManager that AccessPoint returns for those three values. Projects and resources that
 * arrive without a database id are first replaced by their stored rows through loadProject,
 * loadResource and loadProjectsOrResources.
 */
package com.ez.analysis.db.service;

import com.ez.analysis.db.cs.CSMethodCall;
import com.ez.analysis.db.cs.ClassItfDeclarationDetails;
import com.ez.analysis.db.cs.WebServiceReference;
import com.ez.analysis.db.cs.hib.classes.CsDetail;
import com.ez.analysis.db.cs.hib.classes.CsModel;
import com.ez.analysis.db.cs.hib.classes.CsNamespace;
import com.ez.analysis.db.cs.hib.classes.CsProject;
import com.ez.analysis.db.cs.hib.classes.CsResource;
import com.ez.analysis.db.cs.hib.classes.CsStatement;
import com.ez.analysis.db.dao.AnalysisDAO;
import com.ez.analysis.db.dao.AnnotationDAO;
import com.ez.analysis.db.dao.CSProjectDAO;
import com.ez.analysis.db.dao.CodingRulesDAO;
import com.ez.analysis.db.dao.ComponentEntityDAO;
import com.ez.analysis.db.dao.DataDictionaryDAO;
import com.ez.analysis.db.dao.KeywordDAO;
import com.ez.analysis.db.dao.ProjectDAO;
import com.ez.analysis.db.dao.ReportsDAO;
import com.ez.analysis.db.dao.ResourceDAO;
import com.ez.analysis.db.dao.TransactionDataDAO;
import com.ez.analysis.db.dao.UpdateDAO;
import com.ez.analysis.db.dao.UserDAO;
import com.ez.analysis.db.error.DbErrorEvent;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.Statement;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.model.sapUpdate.Update;
import com.ez.analysis.db.model.sapUpdate.UpdateComponent;
import com.ez.analysis.db.utils.DBErrorMessages;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.Messages;
import com.ez.analysis.db.utils.SearchedExpression;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class represents the business logic layer in DbClient;
 * it offers methods for project resources and analysis usage
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ProjectManager {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp" + //$NON-NLS-1$
            "\n5737-B16\n" + //$NON-NLS-1$
            "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

    /** project data access object */
    private ProjectDAO projectDAO;
    /** resource data access object */
    private ResourceDAO resourceDAO;
    /** analysis data access object */
    private AnalysisDAO analysisDAO;
    /** data dictionary data access object */
    private DataDictionaryDAO dataDictDAO;
    /** transaction to function modules data access obj */
    private TransactionDataDAO transactionDataDAO;
    /** annotation data access object */
    private AnnotationDAO annotationDAO;
    /** keyword data access object */
    private KeywordDAO keywordDAO;
    /** user data access object */
    private UserDAO userDAO;
    /** component data access object */
    private ComponentEntityDAO componentDAO;
    /** reports data access object */
    private ReportsDAO reportsDAO;
    /** coding rules data access object */
    private CodingRulesDAO codeRulesDAO;
	/** c sharp project data access object */
    private CSProjectDAO csProjectDAO;

    // DAO for update records; getAllDetailsOfUpdates, the update-date queries, getDetails4Updates
    // and saveUpdateObj check it before any work and throw CONNECTION_BROKEN when it is still
    // null.
    private UpdateDAO updateDAO;
    
    // Class-wide SLF4J logger; the messages below use {} placeholders, and a Throwable given as
    // the last argument is logged with its stack trace rather than filling a placeholder.
    private static final Logger L = LoggerFactory.getLogger(ProjectManager.class);

    /** db host ip */
    protected String serverIP = null;
    /** db port */
    protected int serverPort = -1;
    /** project name */
    protected String prjName = null;

    // Plain accessor; it returns the field as injected, null included, without the
    // CONNECTION_BROKEN check that the business methods apply.
    public ProjectDAO getProjectDAO() {
        return projectDAO;
    }

    // Injecting this DAO gets the project methods past their null guard; until it is set,
    // insertProject, getProject, deleteProject and the other methods that check projectDAO throw a
    // CONNECTION_BROKEN DbException.
    public void setProjectDAO(ProjectDAO projectDAO) {
        this.projectDAO = projectDAO;
    }

    /**
     * inserts a project in DB
     * 
     * @param prj  Project object to be saved; must be not null
     * @throws DbException
     *             CONNECTION_BROKEN if user want to save the project
     *             but the connection/session are not created
     */
    public void insertProject ( Project prj ) throws DbException {
        // A null DAO fails the call at once with a DbException of type CONNECTION_BROKEN and no
        // cause, before any database access, instead of a NullPointerException further down.
        if (projectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // The project object is handed to the DAO as given; no lookup by sid, host IP and type
            // is made first, so inserting a project that is already stored is left to the DAO and
            // the database constraints.
            projectDAO.insertProject(prj);
            // The success event (code 0) is sent only after the DAO call has returned, so an
            // insert that fails never reports success to the DbErrorManager listeners.
            DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	// Hibernate errors are wrapped with the save-project message and rethrown at once;
        	// because this clause comes before the Throwable one, such errors never reach the
        	// connection-reset test or a retry.
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_PROJECT, e);
        }
        catch (Throwable ex) {
        	// For any other failure, connectionReset decides with this manager's project name,
        	// server IP and port. When it returns false, the failure is wrapped and rethrown; when
        	// it returns true, the insert is repeated on the manager fetched below, which applies
        	// this same handling to its own attempt.
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_PROJECT, ex);
        	
        	// AccessPoint is asked for a manager for the same project name, IP and port, so the
        	// repeated call goes to those same coordinates and this manager's DAOs are not used
        	// again for it.
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.insertProject(prj);
        }
    }

    /**
     * Gets a project by system id, host IP and type.
     * 
     * @param projectName  name of the project, used in error messages
     * @param prjId  system id of the project
     * @param hostIP the host IP of the project
     * @param type the project type (ABAP/JAVA/CSHARP/C)
     * @param details
     *            boolean if project details should be loaded
     * @return the Project object that corresponds to the input arguments
     * @throws DbException if no valid connection is available
     */
    public Project getProject ( String projectName, String prjId, String hostIP, Integer type, boolean details ) throws DbException {
        // Looks the project up by system id, host IP and type, and details decides how much is
        // loaded with it. projectName takes no part in the lookup; it only fills the error
        // messages, so a wrong name changes the text but not the result.
        if (projectDAO == null)
            throw new DbException(
                DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                DbException.CONNECTION_BROKEN);
        try {
            Project project = projectDAO.getProject(prjId, hostIP, type, details);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));

            return project;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_PROJECT, 
        			new String[] {projectName}), e);
        }
        catch (Throwable ex) {
        	// The reading methods return the value of the repeated call: after a reset during the
        	// lookup, the caller gets whatever pm.getProject returns for the same five arguments.
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getProject(projectName, prjId, hostIP, type, details);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_PROJECT, 
        			new String[] {projectName}), ex);
        }
    }

    /**
     * Deletes a project from the project table.
     * 
     * @param prj  Project to be deleted; cannot be null
     * @throws DbException if the connection is not initialized (CONNECTION_BROKEN) or
     * an project exception with other reason may occur
     */
    public void deleteProject ( Project prj ) throws DbException {
        // Deletes the project object as given, without the id lookup that the resource and
        // component methods apply first.
        if (projectDAO == null)
            throw new DbException(
                DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                DbException.CONNECTION_BROKEN);
        try {
            projectDAO.deleteProject(prj);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	// The ternary guards only the building of the message: with a null prj, the error text
        	// gets an empty project name instead of throwing a NullPointerException while the
        	// original error is being reported.
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_DELETE_PROJECT, 
        			new String[] {prj != null ? prj.getName() : ""}), e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_DELETE_PROJECT, 
        				new String[] {prj != null ? prj.getName() : ""}), ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteProject(prj);
        }
    }

    public ResourceDAO getResourceDAO() {
        return resourceDAO;
    }

    public void setResourceDAO(ResourceDAO resourceDAO) {
        this.resourceDAO = resourceDAO;
    }

    /**
     * Saves a resource; resources without name or path in project
     * are not saved.
     * 
     * @param res
     *            {@link Resource} resource to be saved
     * @throws DbException
     *             if the connection is not initialized or a DB error occurs
     */
    public void insertResource ( Resource res ) throws DbException {
        // Name and path in project are checked after the DAO guard, so a missing DAO is reported
        // first even for a resource that would have been skipped anyway.
        if (resourceDAO == null)
            throw new DbException(
                DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                DbException.CONNECTION_BROKEN);
        // A null or empty name, like a null or empty path below, is only logged at error level and
        // the method returns normally: the caller gets neither an exception nor an event and
        // cannot tell from the call that nothing was stored.
        if (res.getName() == null || "".equals(res.getName())) {
            L.error("Resource {} not saved! Name must be not null!", res);
            return ;
        }
        if (res.getPathInProject() == null || "".equals(res.getPathInProject())) {
            L.error("Resource {} not saved! Path in project must be not null!", res);
            return ;
        }
        try {
            // The DAO gets the resource exactly as passed; its project is not resolved here,
            // unlike in deleteResource, so a project without an id reaches the DAO that way.
            resourceDAO.insertResource(res);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	// The message key is given as a literal here rather than through a DBErrorMessages
        	// constant; res is non-null at this point because its name was already read above.
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.res.err", 
        			new String[] {res.getName()}), e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.res.err", 
        				new String[] {res.getName()}), ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.insertResource(res);
        }
    }

    /**
     * deletes a resource
     * 
     * @param res
     *            {@link Resource} resource that should be deleted; cannot be null
     * @throws DbException if user has not set properly the requested resource 
     * or other DB reason
     */
    public void deleteResource ( Resource res ) throws DbException {
        // Deletion first resolves the resource's project, so a resource may be passed with a
        // project that carries only sid, host IP and type and no database id.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            L.debug("deleteResource() for: {}", res);
            // Every step is logged at debug level so that the path through project resolution and
            // the delete itself can be followed in the log.
            Project prj = res.getProject();
            L.debug("deleteResource() got project: {}", prj);
            // loadProject returns the project unchanged when it already has an id, the stored
            // project when a lookup by sid, host IP and type succeeds, and null when nothing
            // matches or when the resource had no project.
            prj = loadProject(prj);
            L.debug("deleteResource() loaded project: {}", prj);
            // When no stored project matches, nothing is deleted, only a warning is logged, and
            // neither an exception nor the success event is produced.
            if (prj != null) {
                // The stored project is set on the caller's resource object before the delete, so
                // the input is changed in place and the DAO sees a project that carries its
                // database id.
                res.setProject(prj);
                
                L.debug("deleteResource(); after set project: {}", prj);
                resourceDAO.deleteResource(res);
                L.debug("deleteResource(); after dao.deleteResource {}", res);
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
                L.info("resource {} was deleted from DB!", res);
            }
            else 
                L.warn("you want to delete a resource from an unexisting project!");
        }
        catch (HibernateException e) {
        	// A Hibernate failure during the project lookup or the delete is reported with the
        	// same delete-resource message, since both run inside this one try block.
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_RESOURCE, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_RESOURCE, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            // The repeated call gets res with the project already set on it above if the lookup
            // finished, so the retry skips a new lookup in that case.
            pm.deleteResource(res);
        }
    }

    /**
     * gets a resource with all details if the needed parameter is on true
     * 
     * @param resName
     *            name of the resource to return
     * @param prj
     *            project of the resource
     * @param pathInProject
     *            path in SAP project of the resource, for SAP resources that
     *            have same name and belongs to the same project
     * @param allDetails
     *            if it is true, will be retrieved all stratements and
     *            resoureceDetails, otherwise only the resource
     * @return Resource
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public Resource getResource ( String resName, Project prj,
            String pathInProject, boolean allDetails ) throws DbException {
        // The four arguments go to the DAO unchanged; prj is not resolved through loadProject
        // first, so it is used as given, and pathInProject is what separates two resources with
        // the same name in one project.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Resource resource = resourceDAO.getResource(resName, prj,
                    pathInProject, allDetails);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));

            return resource;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_RESOURCE, 
        			new String[] {resName}), e);
        }
        catch (Throwable ex) {
        	// After a reset the whole lookup is repeated on the new manager with the same
        	// arguments and its result, possibly null, is returned.
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
            	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.getResource(resName, prj,
                        pathInProject, allDetails);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_RESOURCE, 
        			new String[] {resName}), ex);
        }
    }

    /**
     * returns all the <code>Resource</code>s that contains custom code
     * based on list of inputed custom classes and custom interfaces
     * 
     * @param prj the source project; cannot be null
     * @param customCls list of custom classes as strings
     * @param customItf list of custom interfaces as strings
     * @return set of <code>Resource</code>s that contains custom code
     * @throws DbException if DB cannot execute the operation (Permission problem, 
     * connection lost, other reason...)
     */
    public Set<Resource> getCustomCodeResources ( Project prj, Set<String> customCls, Set<String> customItf ) throws DbException {
        // Both name sets are passed to the DAO unchanged; the project's name is used only in the
        // error messages, with an empty string when prj is null.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set<Resource> customResources = resourceDAO.getCustomCodeResources(prj, customCls, customItf);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            // The set returned is the DAO's own object, not a copy made here.
            return customResources;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_CUSTOMCODE_RESOURCE, 
        			new String[] {prj != null ? prj.getName() : ""}), e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
                ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.getCustomCodeResources(prj, customCls, customItf);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_CUSTOMCODE_RESOURCE, 
        			new String[] {prj != null ? prj.getName() : ""}), ex);
        }
    }

    /**
     * deletes all resources from one project of the given types
     * 
     * @param prj Project of the resources; cannot be null
     * @param rsTypes the types of the resources to be deleted
     * @throws DbException when a dbexception has occurs
     */
    public void deleteAllResources ( Project prj, Set rsTypes ) throws DbException {
        // rsTypes is a raw Set passed straight to the DAO, and prj is used as given without an id
        // lookup, so a project that is not yet stored is not resolved here.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            resourceDAO.deleteAllResources(prj, rsTypes);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_RESOURCES, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_RESOURCES, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteAllResources(prj, rsTypes);
        }
    }

    /**
     * returns a resource for an id
     * 
     * @param id id of the returned resource
     * @param details if the resource details should be loaded
     * @return the resource, null if not found
     * @throws DbException if Hibernate HibernateException occurs
     */
    public Object getResourceById ( Integer id, boolean details ) throws DbException {
        // Returns Object, not Resource, because the result of the DAO's getById is passed on
        // without a cast; callers cast it themselves, and null means no row has that id.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Object res = resourceDAO.getById(id, details);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return res;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_RESOURCE_BY_ID, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
                ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.getResourceById(id, details);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_RESOURCE_BY_ID, ex);
        }
    }
    
    // Accessor for the analysis DAO; it returns null until setAnalysisDAO has been called.
    public AnalysisDAO getAnalysisDAO() {
        return analysisDAO;
    }

    public void setAnalysisDAO(AnalysisDAO analysisDAO) {
        this.analysisDAO = analysisDAO;
    }

    /**
     * @param tables
     * @param scope Set of projects or resources that are inputs for analysis
     * @param isForStructurWU
     * @return
     * @throws DbException if DB cannot execute the operation 
     * (Permission problem, connection lost, other reason...)
     */
    public AnalysisResult whereUsedTables ( Set tables, Set scope, boolean isForStructurWU ) throws DbException {
        // The guard tests projectDAO, while the analysis itself is run by analysisDAO a few lines
        // below.
        if (projectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // The scope is resolved to stored projects and resources first; entries that cannot be
            // found are dropped, and here an empty result still goes to the DAO rather than
            // raising PROJECT_NOT_BUILD as whereUsedTransactions does.
            Set retSet = loadProjectsOrResources(scope);
            AnalysisResult result = analysisDAO.whereUsedTables(tables, retSet, isForStructurWU);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return result;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TABLES, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
                ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                // The retry is given the original scope, not retSet, so the new manager resolves
                // the projects and resources again through its own DAOs.
                return pm.whereUsedTables(tables, scope, isForStructurWU);
            }
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TABLES, ex);
        }
    }

    /**
     * @param datasets
     * @param scope
     * @return
     * @throws DbException if DB cannot execute the operation
     * (Permission problem, connection lost, other reason...)
     */
    public AnalysisResult whereUsedDatasets ( Set datasets, Set scope ) throws DbException {
        // Same flow as whereUsedTables: resolve the scope, run the dataset analysis on the stored
        // entities, report success; an empty resolved scope is passed to the DAO as it is.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // Resource entries in the scope have their project replaced in place while they are
            // resolved, so the caller's objects may come back changed.
            Set retSet = loadProjectsOrResources(scope);
            AnalysisResult result = analysisDAO.whereUsedDatasets(datasets, retSet);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return result;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_DATASETS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
                ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.whereUsedDatasets(datasets, scope);
            }
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_DATASETS, ex);
        }
    }

    /**
     * @param rfcs
     * @param scope
     * @return
     * @throws DbException if DB cannot execute the operation
     * (Permission problem, connection lost, other reason...)
     */
    public AnalysisResult whereUsedRFCs ( Set rfcs, Set scope ) throws DbException {
        // RFC where-used with the shared flow: the scope goes through loadProjectsOrResources and
        // the resolved set, possibly empty, goes to analysisDAO.whereUsedRFCs.
        if (projectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set retSet = loadProjectsOrResources(scope);
            AnalysisResult result = analysisDAO.whereUsedRFCs(rfcs, retSet);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return result;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_RFCS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
                ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.whereUsedRFCs(rfcs, scope);
            }
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_RFCS, ex);
        }
    }

    /**
     * @param views
     * @param scope
     * @return
     * @throws DbException if DB cannot execute the operation
     * (Permission problem, connection lost, other reason...)
     */
    public AnalysisResult whereUsedViews ( Set views, Set scope ) throws DbException {
        // View where-used with the shared flow; failures inside the scope lookup and inside the
        // analysis both end in the ERR_WU_VIEWS message.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set retSet = loadProjectsOrResources(scope);
            AnalysisResult result = analysisDAO.whereUsedViews(views, retSet);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return result;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_VIEWS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
                ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.whereUsedViews(views, scope);
            }
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_VIEWS, ex);
        }
    }

    // Builds a HashSet of stored entities from a mixed scope. Each Project goes through
    // loadProject; each Resource first has its project resolved and then is resolved itself
    // through loadResource. Other types are logged and skipped, as are entries whose lookup
    // returns null, and entries that already have an id come back as the same objects. Example:
    // {project P with id 7, resource R without id} yields {P, stored R}, or just {P} when R is not
    // found.
    private Set loadProjectsOrResources ( Set projects ) throws Throwable {
        Set retSet = new HashSet();
        // Iterates the raw set directly; the scope itself is never modified, although Resource
        // entries are changed in place below.
        Iterator iter = projects.iterator();
        while (iter.hasNext()) {
            // use class inspect to determine if Project or Resource
            Object obj = iter.next();

            Object toAdd = null;
            // Type is decided with instanceof, so subclasses of Project or Resource take the
            // matching branch.
            if (obj instanceof Project) {
                Project prj = (Project) obj;
                toAdd = loadProject(prj);
            }
            else if (obj instanceof Resource) {
                Resource res = (Resource) obj;
                // The resource's project must be resolved before the resource, because
                // loadResource looks it up by name, project and path in project, and that lookup
                // needs the stored project.
                Project prj = res.getProject();
                Project pr = loadProject(prj);
                
                // Writes the stored project, or null when none was found, back into the caller's
                // resource object before looking it up.
                res.setProject(pr);
                toAdd = loadResource(res);
            }
            else {
                L.warn("Wrong type of scope {}",obj.getClass());
            }
            // A null from either lookup means that the entity has no stored row, and it is left
            // out of the set instead of being added as null.
            if (toAdd != null)
                retSet.add(toAdd);
        }
        return retSet;
    }

    // Only a non-null project without an id triggers a query, by sid, host IP and type with
    // details off; a project with an id is returned unchanged and null stays null. A miss logs a
    // warning and returns null, and the success event is still sent, since the query itself ran
    // without error.
    private Project loadProject ( Project prj ) throws Throwable {
        if (prj != null && prj.getId() == null) {
            Project searched = prj;
            try {
                prj = projectDAO.getProject(prj.getSid(), prj.getHostIP(), prj.getType(), false);
                if (prj == null) {
                    L.warn("Project: {} not found in DB!!", searched);
                }
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
            catch (HibernateException e) {
            	// If getProject throws, the assignment above never completes, so prj still refers
            	// to the project that was searched and its name goes into the message.
            	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_PROJECT, 
            			new String[] {prj.getName()}), e);
            }
            catch (Throwable ex) {
            	// Other failures, including a DbException, are rethrown unchanged so that the
            	// public caller's Throwable clause can test them for a connection reset and decide
            	// on a retry.
            	throw ex;
            }
        }
        return prj;
    }

    // Mirrors loadProject for resources: only a non-null resource without an id is looked up, by
    // name, project and path in project with details off, and a miss returns null after a warning.
    private Resource loadResource ( Resource res ) throws Throwable {
        if (res != null && res.getId() == null) {
            // The name is saved before the lookup because res is overwritten with the result,
            // which is null on a miss, and the warning and error message still need the searched
            // name.
            String resName = res.getName();
            try {
                res = resourceDAO.getResource(res.getName(), res.getProject(), res
                        .getPathInProject(), false);
                if (res == null) {
                    L.warn("Resource: {} not found in DB!!", resName);
                }
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
            catch (HibernateException e) {
            	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_RESOURCE, 
            			new String[] {resName}), e);
            }
            catch (Throwable ex) {
            	throw ex;
            }
        }
        return res;
    }

    /**
     * deletes the resources from the db
     * 
     * @param prj project of resources; cannot be null
     * @param res list of fully registered resource
     * @throws DbException a DB exception
     */
    public void deleteResources ( Project prj, List res ) throws DbException {
        // Deletes a list of resources of one project; the project is resolved when it has no id,
        // and the list itself is passed to the DAO unchanged.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // prj must not be null here, because getId is called on it before any other check;
            // only a project without an id is looked up.
            if (prj.getId() == null) {
                prj = loadProject(prj);
            }
            if (prj != null)
                resourceDAO.deleteResources(prj, res);
            else 
                L.warn("you want to delete resources from an unexisting project!");
            // The success event is sent both after a delete and when the project was not found and
            // nothing was deleted, which only produced the warning above.
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_RESOURCES, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_RESOURCES, ex);
            // The retry receives prj as reassigned above, so a project that was already resolved
            // is not looked up again by the new manager.
            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteResources(prj, res);
        }
    }

    // Accessor for the data dictionary DAO, returning the field as injected.
    public DataDictionaryDAO getDataDictDAO() {
        return dataDictDAO;
    }

    public void setDataDictDAO(DataDictionaryDAO dataDictDAO) {
        this.dataDictDAO = dataDictDAO;
    }

    /**
     * Save a set of resources to the database.
     * 
     * @param resources
     *            set of Resource
     * @throws DbException
     *             if a DbException or HibernateException occurs
     */
    public Set insertResourcesList ( Set resources ) throws DbException {
        // Inserts a set of resources in one DAO call, with no name or path check per resource as
        // insertResource does for a single one.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // Requests a garbage collection before the batch insert; Runtime.gc is only a hint to
            // the JVM, and the insert runs whether or not memory is freed.
            Runtime.getRuntime().gc();
            // Returns the set produced by the DAO, not the input set, so callers use the returned
            // objects after the insert.
            Set resrs = resourceDAO.insertResourcesList(resources);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return resrs;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_RESOURCES, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            // After a reset the whole batch is handed again to the new manager, which repeats
	            // the collection request and the insert.
	            return pm.insertResourcesList(resources);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_RESOURCES, ex);
        }
    }

    public AnalysisResult whereUsedTransactions ( Set transactions, Set scope ) throws DbException {
        // Precondition and empty-scope failures are stored in dbe and thrown after the try block,
        // so they bypass the catch clauses and are never tested for a connection reset; only
        // failures raised inside the lookup or the analysis can lead to a retry.
        DbException dbe = null;
        AnalysisResult result = null;

        // Guards on analysisDAO, the DAO this method calls, but keeps the DbException for the end
        // of the method instead of throwing it here.
        if (analysisDAO == null) {
            dbe = new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        }
        else {
          try {
            Set retSet = loadProjectsOrResources(scope);
            // An empty resolved scope means that none of the projects or resources were found;
            // e.g. a scope with one project whose sid has no stored row resolves to an empty set
            // and ends as PROJECT_NOT_BUILD with the ERR_ANALYSIS_SCOPE message.
            if(retSet.isEmpty()) {
                dbe =  new DbException(
                        DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                        DbException.PROJECT_NOT_BUILD);       	  
            } else {
              result = analysisDAO.whereUsedTransactions(transactions, retSet);   
              DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            }
          }
          catch (HibernateException e) {
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TRANSACTION, e);
          }
          catch (Throwable ex) {
        	  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              // The retry gets the raw transaction and scope sets again, so the new manager
	              // resolves the scope itself and applies the same empty-scope rule.
	              return pm.whereUsedTransactions(transactions, scope);
        	  }
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TRANSACTION, ex);
          }
        }
        
        // Reached only when the try block finished without throwing: either dbe holds the guard or
        // empty-scope failure, or result holds the analysis.
        if (dbe != null) 
          throw dbe;
        else
		  return result;
	}

	// Accessor for the transaction-data DAO, returning the field as injected.
	public TransactionDataDAO getTransactionDataDAO() {
		return transactionDataDAO;
	}

	public void setTransactionDataDAO(TransactionDataDAO transactionDataDAO) {
		this.transactionDataDAO = transactionDataDAO;
	}

	
	public AnalysisResult whereUsedFunctionModule(Set fMods, Set scope) throws DbException {
        // Same deferred-exception flow as whereUsedTransactions: the guard and empty-scope
        // failures are kept in dbe and thrown at the end, outside the retry path.
        DbException dbe = null;
        AnalysisResult result = null; 		
		if (analysisDAO == null) {
            dbe = new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        }
        else {
          try {
            Set retSet = loadProjectsOrResources(scope);
            if(retSet.isEmpty()) {
                dbe =  new DbException(
                        DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                        DbException.PROJECT_NOT_BUILD);       	  
            } else {
                // Runs only for a non-empty resolved scope; failures here and in the scope lookup
                // are reported with ERR_WU_TRANSACTION, the message key used by
                // whereUsedTransactions.
                result = analysisDAO.whereUsedFunctionModule(fMods, retSet);
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
          }
          catch (HibernateException e) {
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TRANSACTION, e);
          }
          catch (Throwable ex) {
        	  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              return pm.whereUsedFunctionModule(fMods, scope);
        	  }
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TRANSACTION, ex);
          }
        }

        if (dbe != null)
          throw dbe;
        else 
          return result;
	}

    /**
     * Gets the programs that use an include.
     * 
     * @param include the include resource
     * @return list of programs, null if include is null
     */
    public List getPrograms(Resource include) throws HibernateException  {
        // The signature names HibernateException, yet every failure leaves as a DbException: the
        // guard below throws one and both catch clauses wrap into one.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // A null include is logged and answered with null before any query and before the
            // success event; since this happens first, the catch clauses can read include's name
            // without a null check.
            if (include == null) {
                L.error("you try to get programs of a NULL include?!");
                return null;
            }
            // The include resource is passed as given; it is not resolved through loadResource, so
            // the DAO decides how an include without an id is handled.
            List programs = resourceDAO.getPrograms(include);
            DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            return programs;
        }
        catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_PROGRAM4INCLUDE, 
            			new String[] {include.getName()}), e);
        }
        catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
                ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.getPrograms(include);
            }
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_PROGRAM4INCLUDE, 
                        new String[] {include.getName()}), ex);
        }
    }
    
	public AnalysisResult whereUsedPrograms(Set programs, Set scope) throws DbException {
        // Program where-used with the deferred-exception flow: guard on analysisDAO, resolve the
        // scope, fail with PROJECT_NOT_BUILD when nothing resolved, else run the analysis.
        DbException dbe = null;
        AnalysisResult result = null;
		
		if (analysisDAO == null) {
            dbe = new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        }
        else {
          try {
            Set retSet = loadProjectsOrResources(scope);
            if(retSet.isEmpty()) {
                dbe =  new DbException(
                        DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                        DbException.PROJECT_NOT_BUILD);       	  
            } else {
                // Only scopes with at least one stored project or resource get here, and the
                // success event follows the analysis call.
                result = analysisDAO.whereUsedPrograms(programs, retSet);
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
          }
          catch (HibernateException e) {
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_PROGRAM, e);
          }
          catch (Throwable ex) {
        	  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              return pm.whereUsedPrograms(programs, scope);
        	  }
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_PROGRAM, ex);
          }
        }

        if (dbe != null)
          throw dbe;
        else
          return result;
	}

	public AnalysisResult whereUsedClasses(Set classes, Set scope) throws DbException {
        // Class where-used with the deferred-exception flow; the guard tests projectDAO, while the
        // analysis itself is run through analysisDAO.
        DbException dbe = null;
        AnalysisResult result = null;

        if (projectDAO == null) {
            dbe = new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        }
        else {
          try {
            Set retSet = loadProjectsOrResources(scope);
            if(retSet.isEmpty()) {
                dbe =  new DbException(
                        DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                        DbException.PROJECT_NOT_BUILD);       	  
            } else {
                // The resolved set, not the caller's scope, goes to the DAO, so only stored
                // entities with ids take part in the analysis.
                result = analysisDAO.whereUsedClasses(classes, retSet);
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
          }
          catch (HibernateException e) {
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_CLASS, e);
          }
          catch (Throwable ex) {
        	  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              return pm.whereUsedClasses(classes, scope);
        	  }
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_CLASS, ex);
          }
        }
        
        if (dbe != null)
          throw dbe;
        else
          return result;
	}	
	
	
    // Each access registers this manager with the annotation DAO; the annotation methods below go
    // through this getter rather than the field, so the DAO holds this manager at each of their
    // calls.
    public AnnotationDAO getAnnotationDAO() {
        if (annotationDAO != null)
          annotationDAO.setProjectManager(this);

        return annotationDAO;
    }

    // Stores the DAO without registering this manager; the registration happens each time
    // getAnnotationDAO is called.
    public void setAnnotationDAO(AnnotationDAO annotationDAO) {
        this.annotationDAO = annotationDAO;
    }

    /**
     * saves an annotation into DB
     * 
     * @param ann at this moment all data must be initialized
     * @return the saved annotation
     * @throws DbException if the annotation cannot be saved
     */
    public Annotation saveAnnotation ( Annotation ann ) throws DbException {
        // The guard reads the field directly, while the call below goes through getAnnotationDAO,
        // which also registers this manager with the DAO.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Annotation annot = getAnnotationDAO().saveAnnotation(ann);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return annot;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_ANN, e);
        }
        catch (DbException e) {
            DbErrorEvent ev = new DbErrorEvent(1);
            DbErrorManager.getInstance().notify(ev);          
            throw e;
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            // Only failures other than Hibernate errors and DbException reach this retry; the
	            // result saved by the new manager is returned.
	            return pm.saveAnnotation(ann);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_ANN, ex);
        }
    }

    /**
     * deletes an annotation from db (logical delete)
     * 
     * @param ann
     *            the annotation to be deleted
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public void deleteAnnotation ( Annotation ann ) throws DbException {
        // Logical delete of one annotation; getAllDeletedAnnotations and recoverLogicalDeleted are
        // the matching list and undo calls in this class.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            getAnnotationDAO().logicalDelete(ann);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_ANN, e);
        }
        catch (Throwable ex) {
        	// Void variant of the retry: after a reset the delete is repeated on the new manager
        	// and this method returns normally; otherwise the failure is wrapped with
        	// ERR_DELETE_ANN.
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            pm.deleteAnnotation(ann);
        	}
        	else
          		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_ANN, ex);
        }
    }

    /**
     * gets an annotation specified by id
     * 
     * @param id
     *            id of the annotation to be returned
     * @return {@link Annotation} with complete data
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public Annotation getAnnByID ( Integer id ) {
        // The signature has no throws clause and yet DbException is thrown here, so DbException is
        // an unchecked exception and callers are not forced to handle it.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // Passes true to getById and casts its Object result to Annotation; a missing id gives
            // whatever the DAO returns, cast as it is.
            Annotation ann = (Annotation) getAnnotationDAO().getById(id, true);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));

            return ann;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_ANN_BY_ID, e);        	
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getAnnByID(id);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_ANN_BY_ID, ex);        	
        }
    }

    /**
     * gets the annotations matching a searched expression
     * 
     * @param se
     *            Searched keywords expression
     * @param exactSearch
     *            search flag passed to the annotation search
     * @return set of annotations
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public Set getAnnotations ( SearchedExpression se, boolean exactSearch ) throws DbException {
        // Searches annotations by a keyword expression; the guard throws before the local result
        // is used.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        Set result = null;
        try {
            AnnotationDAO dao = getAnnotationDAO();
            // exactSearch is forwarded unchanged; this class does not interpret the expression or
            // the flag.
            result = dao.findAnnotations(se, exactSearch);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return result;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_ANNS, e);        	
        }
        catch (DbException e) {
            DbErrorEvent ev = new DbErrorEvent(1);
            DbErrorManager.getInstance().notify(ev);          
            throw e;
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getAnnotations(se, exactSearch);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_ANNS, ex);
        }
    }

    /**
     * gets all details of each annotation
     * 
     * @param ann
     *            annotation to be filled with all details
     * @return Annotation with initialized data
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public Annotation getDetails4Ann ( Annotation ann ) throws DbException {
        // Loads every detail of one annotation through the DAO; the DAO's return value replaces
        // the parameter and is what the caller receives.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // If the DAO call fails, the assignment never completes, so a retry after a reset
            // receives the original annotation rather than a partly loaded one.
            ann = getAnnotationDAO().getDetails4Ann(ann);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));

            return ann;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_DETAILS_ANN, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getDetails4Ann(ann);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_DETAILS_ANN, ex);
        }
    }

    /**
     * gets all replies for ann
     * 
     * @param ann
     *            annotation initallized with all details
     * @return set of Annotation objects
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public Set getReplies4Ann ( Annotation ann ) throws DbException {
        // Reads the replies of one annotation; the annotation is passed as given, fully loaded per
        // the javadoc, without any lookup here.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set replies = getAnnotationDAO().getReplies4Ann(ann);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));

            return replies;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_REPLIES_ANN, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getReplies4Ann(ann);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_REPLIES_ANN, ex);
        }
    }

    /**
     * gets all versions of an annotation
     * 
     * @param ann
     *            this contains id(cannot be null)
     * @return a Set with the versions
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public Set getAllVersions ( Annotation ann ) throws DbException {
        // Reads all versions of an annotation; the DAO receives the annotation unchanged, and its
        // id is the precondition stated in the javadoc.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set allVersions = getAnnotationDAO().getAllVersions(ann);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return allVersions;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_VERSIONS_ANN, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getAllVersions(ann);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_VERSIONS_ANN, ex);
        }
    }

    /**
     * retrieves all logical deleted annotations
     * 
     * @return Set
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public Set getAllDeletedAnnotations () throws DbException {
        // Lists the logically deleted annotations; read failures are reported with
        // ERR_DELETE_ANNS, the delete-annotations message key.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set allDeleted = getAnnotationDAO().getAllDeleted();
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return allDeleted;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_ANNS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getAllDeletedAnnotations();
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_ANNS, ex);
        }
    }

    /**
     * recovers a logical deleted annotation
     * 
     * @param ann
     *            annotation that must be recovered; cannot be null
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public void recoverLogicalDeleted ( Annotation ann ) throws DbException {
        // Undoes a logical delete; after a reset the recovery is repeated on the new manager, so a
        // retry may run the recovery a second time.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            getAnnotationDAO().recoverLogicalDeleted(ann);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_RECOVER_ANN, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_RECOVER_ANN, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.recoverLogicalDeleted(ann);
        }
    }

    // Accessor for the keyword DAO, returning the field as injected.
    public KeywordDAO getKeywordDAO() {
        return keywordDAO;
    }

    public void setKeywordDAO(KeywordDAO keywordDAO) {
        this.keywordDAO = keywordDAO;
    }

    /**
     * retrieves all keywords from DB
     * 
     * @return List of keywords
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public List getAllKeywords () throws DbException {
        // Returns the keyword list from the DAO's getAll without filtering or sorting here.
        if (keywordDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            List keys = keywordDAO.getAll();
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));

            return keys;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_KEYS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getAllKeywords();
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_KEYS, ex);
        }
    }

    /**
     * inserts a key in DB
     * 
     * @param key
     *            keyword to be saved
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public void insertKeyword ( Keyword key ) throws DbException {
        // Inserts one keyword; a failure after the reset test becomes ERR_SAVE_KEY, and a reset
        // repeats the insert on the new manager.
        if (keywordDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            keywordDAO.insertKeyword(key);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_KEY, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_KEY, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.insertKeyword(key);
        }
    }

    /**
     * deletes a key from DB; the key will be deleted only if has no
     * annotations on it
     * 
     * @param key
     *            keyword to be deleted from DB
     * @throws DbException
     *             if Hibernate HibernateException occurs with type
     *             KEYWORD_HAS_ANNOTATIONS
     */
    public void deleteKeyword ( Keyword key ) throws DbException {
        // Deletes one keyword; the DAO signals a keyword still used by annotations with a
        // DbException of type KEYWORD_HAS_ANNOTATIONS, handled in its own clause below.
        if (keywordDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            keywordDAO.deleteKeyword(key);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_KEY, e);
        }
        catch (DbException e) {
            // KEYWORD_HAS_ANNOTATIONS is an expected refusal: it is logged at info level and
            // signalled as event 0, while any other DbException is logged as an error and
            // signalled as event 1. Both are rethrown, so the caller always sees the exception.
            if (e.getType() != DbException.KEYWORD_HAS_ANNOTATIONS) {
            	// The message constant itself serves as the log text and the exception as the last
            	// argument, so the stack trace is logged with it.
            	L.error(DBErrorMessages.ERR_DELETE_KEY, e);
                DbErrorEvent ev = new DbErrorEvent(
                        1);
                DbErrorManager.getInstance().notify(ev);
            }
            else {
            	L.info("key [{}] cannot be deleted",key);
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
            throw e;
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_KEY, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteKeyword(key);
        }
    }

    /**
     * saves a collection of keys in DB
     * 
     * @param keys
     *            Set of Key objects
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public void saveKeywords ( Set keys ) throws DbException {
        // Saves a whole set of keywords in one DAO call; a reset repeats the full set on the new
        // manager.
        if (keywordDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            keywordDAO.saveKeywords(keys);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_KEYS, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_KEYS, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.saveKeywords(keys);
        }
    }

    /**
     * delete keys from DB
     * 
     * @param keys
     *            set of keys fro deletion
     * @throws DbException
     *             if Hibernate HibernateException occurs; more over when the
     *             keys has annotations, the details contains the deleted keys
     */
    public void deleteKeywords ( Set keys ) throws DbException {
        // Deletes a set of keywords; when some still carry annotations the DAO's DbException has
        // type KEYWORD_HAS_ANNOTATIONS and its details name them, which the clause below logs.
        if (keywordDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            keywordDAO.deleteKeys(keys);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_KEYS, e);
        }
        catch (DbException e) {
            // Same split as deleteKeyword: an annotation refusal counts as event 0 with an info
            // log, any other DbException as event 1 with an error log, and the exception is
            // rethrown in both cases.
            if (e.getType() != DbException.KEYWORD_HAS_ANNOTATIONS) {
            	L.error("error at deleting of keys: {}", keys, e);

                DbErrorEvent ev = new DbErrorEvent(
                        1);
                DbErrorManager.getInstance().notify(ev);
            }
            else {
            	L.info("keys [{}] cannot be deleted because has/have some annotations", e.getDetails());
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
            throw e;
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_KEYS, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteKeywords(keys);
        }
    }

    // Accessor for the user DAO, returning the field as injected.
    public UserDAO getUserDAO() {
        return userDAO;
    }

    public void setUserDAO(UserDAO userDAO) {
        this.userDAO = userDAO;
    }

    /**
     * gets all users from DB
     * 
     * @return a list of users
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public List getAllUsers () throws DbException {
        // Returns the user list from the DAO's getAll without filtering or sorting here.
        if (userDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            List users = userDAO.getAll();
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return users;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_USERS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getAllUsers();
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_USERS, ex);
        }
    }

    /**
     * saves an user in DB
     * 
     * @param usr
     *            {@link User} object, not null
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public void saveUser ( User usr ) throws DbException {
        // Stores one user through insertUser; a reset repeats the insert on the new manager.
        if (userDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            userDAO.insertUser(usr);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_USER, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_USER, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.saveUser(usr);
        }
    }

    /**
     * delete an user from DB. The user can be deleted only if there are no
     * annotations created from this user
     * 
     * @param usr
     *            at this moment id of the user must be initialized to be able
     *            to delete this one
     * @throws DbException
     *             if Hibernate HibernateException occurs with type
     *             USER_HAS_ANNOTATIONS
     */
    public void deleteUser ( User usr ) throws DbException {
        // Deletes one user; a user who still owns annotations makes the DAO throw a DbException of
        // type USER_HAS_ANNOTATIONS, which is handled as an expected refusal below.
        if (userDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            userDAO.deleteUser(usr);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_USER, e);
        }
        catch (DbException e) {
            // USER_HAS_ANNOTATIONS is logged at info level with event 0; any other DbException is
            // logged with its stack trace and signalled as event 1. The exception is rethrown
            // either way, so no retry follows.
            if (e.getType() != DbException.USER_HAS_ANNOTATIONS) {
            	L.error("error at deleting user: {}", usr, e);

                DbErrorEvent ev = new DbErrorEvent(
                        1);
                DbErrorManager.getInstance().notify(ev);
            }
            else {
            	L.info("user [{}] cannot be deleted",usr);
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
            throw e;
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_USER, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteUser(usr);
        }
    }

    /**
     * saves all users from input Set in DB
     * 
     * @param users
     *            Set of {@link User} objects
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public void saveUsers ( Set users ) throws DbException {
        // Saves a set of users in one DAO call; a failure after the reset test is wrapped with
        // ERR_SAVE_USERS.
        if (userDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            userDAO.saveUsers(users);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_USERS, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_USERS, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.saveUsers(users);
        }
    }

    /**
     * deletes a set of user from DB
     * 
     * @param users
     *            Set of {@link User} objects that must be deleted from DB only
     *            if are not linked to Annotation object
     * @throws DbException
     *             if Hibernate HibernateException occurs with type
     *             USER_HAS_ANNOTATIONS. After catch of exception, at
     *             getDetails() method, will found the message with the
     *             usernames who has linked annotation.
     */
    public void deleteUsers ( Set users ) throws DbException {
        // Deletes a set of users; as the javadoc states, the refusal's details list the users that
        // still own annotations, and the clause below logs those details.
        if (userDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            userDAO.deleteUsers(users);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_USERS, e);
        }
        catch (DbException e) {
            // Same split as deleteUser, with the refusal details logged instead of the input set.
            if (e.getType() != DbException.USER_HAS_ANNOTATIONS) {
            	L.error("error at deleting of users: {}", users, e);
                DbErrorEvent ev = new DbErrorEvent(
                        1);
                DbErrorManager.getInstance().notify(ev);
            }
            else {
            	L.info("users [{}] cannot be deleted because has some annotations", e.getDetails());
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }
            throw e;
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_USERS, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteUsers(users);
        }
    }

    /**
     * check if the object is initialized from DB
     * 
     * @param obj
     * @return true if is initalized, false otherwise
     */
    public static boolean isInitialized ( Object obj ) {
        // No DAO or connection is involved, so the method is static and has no guard.
        // Hibernate.isInitialized returns false for an uninitialized proxy or lazy collection and
        // true for objects that are already loaded or are not proxies.
        return Hibernate.isInitialized(obj);
    }

    /**
     * retrieves resources of a type for input project
     * 
     * @param resType
     *            the resource type as integer
     * @param prj could be null
     * @return Set of resources that are of input type and belongs to given
     *         project
     * @throws DbException
     *             if the connection is not initialized or a DB error occurs
     */
    public Set getResourcesOfType ( Integer resType, Project prj ) {
        // The guard tests projectDAO, while the query below runs through resourceDAO.
        if (projectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            // A null project is passed on as null; only a non-null project without an id is
            // resolved, and a miss turns it into null before the DAO call, so the DAO then
            // receives null as well.
            if (prj != null && prj.getId() == null)
                prj = loadProject(prj);
            Set resrs = resourceDAO.getResourcesOfType(resType, prj);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return resrs;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_RESOURCE_TYPE, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            // The retry receives prj as reassigned above, so a project resolved before the
	            // failure is not looked up again.
	            return pm.getResourcesOfType(resType, prj);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_RESOURCE_TYPE, ex);
        }
    }

    /**
     * recovers all phantom annotations for a project
     * 
     * @param prj
     * @return set of <code>Annotation</code> objects fully registered in DB
     * @throws DbException if Hibernate HibernateException occurs
     */
    public Set recoverAnnotations ( Project prj ) throws DbException {
        // Recovers the phantom annotations of a whole project; the Set overload below does the
        // same for chosen resources, and both report errors with ERR_RECOVER_ANNS.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set anns = getAnnotationDAO().recoverPhantomAnnotations(prj);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return anns;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_RECOVER_ANNS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.recoverAnnotations(prj);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_RECOVER_ANNS, ex);
        }
    }

    /**
     * recovers all phantom annotations for a set of resources
     * 
     * @param resources set of
     * <code>Resource</code> objects
     * @return set of <code>Annotation</code> objects fully registered in
     *         DB
     * @throws DbException if Hibernate HibernateException occurs
     */
    public Set recoverAnnotations ( Set resources ) throws DbException {
        // Overload for a set of resources; the set is handed to recoverPhantomAnnotations
        // unchanged, without resolving the resources first.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set anns = getAnnotationDAO().recoverPhantomAnnotations(resources);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return anns;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_RECOVER_ANNS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.recoverAnnotations(resources);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_RECOVER_ANNS, ex);
        }
    }

    /**
     * gets number of annotations for an resource
     * 
     * @param res resource that should be verified, cannot be null
     * @return int number of annotations; 0 if the connection failed
     * @throws DbException if the connection is not initialized or a
     * Hibernate error occurs
     */
    public int getAnnotationsNumber ( Resource res ) throws DbException {
        // Counts the annotations of one resource; unlike the other methods, it never retries and
        // turns most failures into a return value of 0.
        if (annotationDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            int nr = getAnnotationDAO().getAnnotationsNumber(res);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return nr;
        }
        catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_ANN_NUMBER, e);
        }
        catch (Throwable th) {
            L.error("connection failed in getAnnotationsNumber() !!",th);
            DbErrorEvent ev = new DbErrorEvent(1);
        	DbErrorManager.getInstance().notify(ev);
        	return 0;
        }
    }

    // Accessor for the component DAO, returning the field as injected.
    public ComponentEntityDAO getComponentDAO() {
        return componentDAO;
    }

    public void setComponentDAO(ComponentEntityDAO componentDAO) {
        this.componentDAO = componentDAO;
    }

    /**
     * saves compentents in DB
     * 
     * @param components
     *            Set of <code>Component</code> object to be saved at DB;
     *            the FK project must be set properly
     * @throws DbException
     *             when connection is lost
     */
    public void saveComponents ( Set components ) throws DbException {
        // Saves a set of components whose project foreign key must already be set, as the javadoc
        // states; nothing here resolves those projects.
        if (componentDAO == null)
            throw new DbException(
            DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
            DbException.CONNECTION_BROKEN);
        try {
            componentDAO.saveComponents(components);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_COMPONENTS, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
           		throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_COMPONENTS, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.saveComponents(components);
        }
    }

    /**
     * updates components at DB for input project
     * 
     * @param project must be fully registered
     * @throws DbException when an error has occurs at DB level
     */
    public void updateComponents ( Project project ) throws DbException {
        // Updates the components of one project; save and update failures share the
        // ERR_SAVE_COMPONENTS message key.
        if (componentDAO == null)
            throw new DbException(
            DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
            DbException.CONNECTION_BROKEN);
        try {
            componentDAO.updateComponents(project);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_COMPONENTS, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_COMPONENTS, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.updateComponents(project);
        }
    }

    /**
     * deletes all components of a project from DB
     * 
     * @param project fully registered
     * @throws DbException if an error has occurs at DB level
     */
    public void deleteAllComponents ( Project project ) throws DbException {
        // The guard tests projectDAO, while componentDAO does the delete once the project has been
        // resolved.
        if (projectDAO == null)
            throw new DbException(
            DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
            DbException.CONNECTION_BROKEN);
        try {
            // Resolves a project without an id; a project that is not found only produces a
            // warning, and the success event is still sent below.
            project = loadProject(project);
            if (project != null)
                componentDAO.deleteAllComponents(project);
            else
                L.warn("you want to delete components of an unexisting project!");
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_COMPONENTS, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_COMPONENTS, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            // The retry receives project as reassigned by the lookup, possibly null when the
            // project was not found before the failure.
            pm.deleteAllComponents(project);
        }
    }

    /**
     * deletes components from DB
     * 
     * @param project fully registered
     * @param components Set of <code>Component</code> objects
     * @throws DbException if an error has occurs at DB level
     */
    public void deleteComponents ( Project project, Set components ) throws DbException {
        // Deletes selected components of one project after the same project resolution and
        // not-found handling as deleteAllComponents.
        if (projectDAO == null)
            throw new DbException(
                DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                DbException.CONNECTION_BROKEN);
        try {
            project = loadProject(project);
            if (project != null)
                componentDAO.deleteComponents(project, components);
            else
                L.warn("you want to delete some components of an unexisting project!");
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_COMPONENTS, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_DELETE_COMPONENTS, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteComponents(project, components);
        }
    }
    
    /**
     * retrieves all projects from DB
     * 
     * @return a list of projects
     * @throws DbException if Hibernate HibernateException occurs
     */
    public List getAllProjects () throws DbException {
        // Returns every project from the DAO's getAll; the result is not filtered by the type
        // constants of this class.
        if (projectDAO == null)
            throw new DbException(
                DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                DbException.CONNECTION_BROKEN);
        try {
            List prjs = projectDAO.getAll();
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return prjs;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_PROJECTS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getAllProjects();
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_PROJECTS, ex);
        }
    }

    // Accessor for the reports DAO, returning the field as injected.
    public ReportsDAO getReportsDAO() {
        return reportsDAO;
    }

    public void setReportsDAO(ReportsDAO reportsDAO) {
        this.reportsDAO = reportsDAO;
    }
    
    /**
     * @param prj input compiled project
     * @return List of missing components; null if the project is not found
     * @throws DbException 
     */
    public List getMissingComponents ( Project prj ) throws DbException {
    	// ret stays null when the project is not found, and in that case the event is still 0, so
    	// null is the only sign that no report was produced.
    	List ret = null;        
		if (reportsDAO == null) {
			throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
			  DbException.CONNECTION_BROKEN);
		}
		try {
			// The parameter is replaced by the stored project, or by null on a miss, before the
			// report query.
			prj = loadProject(prj);
			if (prj != null)
				ret = reportsDAO.getResults(prj);
			else
				L.warn("selected project is not compiled");
			DbErrorManager.getInstance().notify(
		            new DbErrorEvent(0));
		}
		catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_MISSING_REPORT, e);
		}
		catch (Throwable ex) {
			if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
	            throw ManagerUtils.getDbException(DBErrorMessages.ERR_MISSING_REPORT, ex);
			
			ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	        // This retry stores the result of the repeated call in ret instead of returning at
	        // once, and the final return below hands it to the caller.
	        ret = pm.getMissingComponents(prj);
		}
        return ret;
	}
    
    /**
     * Find obsolete call function statements for input scope
     * @param scope <code>Set</code> of projects or resources that are inputs for analysis
     * @param calls <code>Set</code> of String
     * @return <code>List</code> of results
     * @throws DbException
     */
	public List getObsoleteCallFunctions(Set scope, Set<String> calls) throws DbException {
		// Deferred-exception flow as in the where-used methods; the guard tests resourceDAO, while
		// the query itself runs through reportsDAO.
		DbException dbe = null;
		List result = null;		
        if (resourceDAO == null)
            dbe = new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        else {
          try {
             Set retSet = loadProjectsOrResources(scope);
             // A scope in which no project or resource is found ends as PROJECT_NOT_BUILD, thrown
             // after the try block and therefore without a reset test.
             if (retSet.isEmpty()) {
                 dbe =  new DbException(
                         DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                         DbException.PROJECT_NOT_BUILD);       	  
             }
             else {
			   // Only the resolved set and the call names reach the DAO; the caller's scope is
			   // used again only by a retry.
			   result = reportsDAO.getObsoleteCallFunctions(retSet, calls);            
               DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
             }
         }
         catch (HibernateException e) {
     	    throw ManagerUtils.getDbException(DBErrorMessages.ERR_OBSOLETE_FUNCTIONS, e);
         }
         catch (Throwable ex) {
        	 if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	             ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	             return pm.getObsoleteCallFunctions(scope, calls);
        	 }
        	 throw ManagerUtils.getDbException(DBErrorMessages.ERR_OBSOLETE_FUNCTIONS, ex);
         }
      }
      if (dbe != null)
         throw dbe;
      
      return result;
	}

	/**
	 * Gets all statements for a resource
	 * @param res <code>Resource</code>; cannot be null
	 * @return <code>List</code> of <code>Statement</code> objects
	 * @throws DbException
	 */
    public List getAllStatements (Resource res) throws DbException {
        // Returns the statements of one resource; the resource is passed as given, without an id
        // lookup.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            List stmts = resourceDAO.getAllStatements(res);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return stmts;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_STMT_RESOURCE, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getAllStatements(res);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_STMT_RESOURCE, ex);
        }
    }

    /**
     * Gets the number of decision statements for a resource - if, while, switch, ...
     * @param res <code>Resource</code>; cannot be null
     * @return <code>int</code> number of decision statements
     * @throws DbException
     */
	public int getDecisionStatementCount(Resource res) throws DbException {
        // Returns the DAO's count of decision statements for the resource as a primitive int; a
        // reset repeats the count on the new manager.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            int stmtsNo = resourceDAO.getDecisionStatementCount(res);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return stmtsNo;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_DECISION_STMT_RESOURCE, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getDecisionStatementCount(res);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_DECISION_STMT_RESOURCE, ex);
        }
	}
	
    /**
     * @param resName the resource name
     * @param prj the resource project; can not be null
     * @param path sap path; cannot be null for sap resources
     * @param types the resource types
     * @param pers load also resource details
     * @return
     * @throws DbException 
     */
    public Resource getResource ( String resName, Project prj, 
    			String path, Set types, boolean pers ) throws DbException {
    	
    	// Overload of getResource that also filters by resource types; pers decides whether
    	// details are loaded, and prj is used as given, without resolution.
    	if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Resource resource = resourceDAO.getResource(resName, prj, path, types, pers);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));

            return resource;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_RESOURCE, 
        			new String[] {resName}), e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
            	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.getResource(resName, prj, path, types, pers);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_RESOURCE, 
        			new String[] {resName}), ex);
        }
    }    

    /**
     * @param dataEls
     * @param scope Set of projects or resources that are inputs for analysis
     * @return
     * @throws DbException 
     */
	public AnalysisResult whereUsedDataElements(Set dataEls, Set scope) throws DbException {
        // Data-element where-used with the deferred-exception flow: guard, resolve the scope,
        // PROJECT_NOT_BUILD for an empty result, else run the analysis.
        DbException dbe = null;
        AnalysisResult result = null;
        
        if (resourceDAO == null) {
            dbe = new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        else {
          try {
            Set retSet = loadProjectsOrResources(scope);
            if(retSet.isEmpty()) {
               dbe =  new DbException(DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                                      DbException.PROJECT_NOT_BUILD);       	  
            }
            else {			            
			    // The DAO method name is singular, whereDataElement, while this public method is
			    // plural; both receive the full set of data elements.
			    result = analysisDAO.whereUsedDataElement(dataEls, retSet);
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }			
     	  }
          catch (HibernateException e) {
    	      throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_DATAELEMENT, e);
          }
          catch (Throwable ex) {
        	  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              return pm.whereUsedDataElements(dataEls, scope);
        	  }
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_DATAELEMENT, ex);
          }
        }
        
        if (dbe != null)
            throw dbe;

        return result;
	}

	/**
	 * @param dataDoms
	 * @param scope set of <code>Project</code>s or <code>Resource</code>s; cannot be null
	 * @return <code>AnalysisResult</code>
	 * @throws DbException
	 */
	public AnalysisResult whereUsedDataDomain(Set dataDoms, Set scope) throws DbException {
		// Data-domain where-used with the same deferred-exception flow; the guard tests
		// resourceDAO, while analysisDAO runs the analysis.
		DbException dbe = null;
		AnalysisResult result = null;
		
		if (resourceDAO == null) {
			dbe = new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
					              DbException.CONNECTION_BROKEN);
		}
		else {
		  try {
		    Set retSet = loadProjectsOrResources(scope);
			// An empty resolved scope produces PROJECT_NOT_BUILD, thrown after the try block
			// without a reset test or retry.
			if(retSet.isEmpty()) {
		      dbe =  new DbException(DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
				                     DbException.PROJECT_NOT_BUILD);       	  
			}
			else {
			  result = analysisDAO.whereUsedDataDomain(dataDoms, retSet);
			  DbErrorManager.getInstance().notify(
			      new DbErrorEvent(0));
			}
		  }
		  catch (HibernateException e) {
			  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_DATADOMAIN, e);
		  }
		  catch (Throwable ex) {
			  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              return pm.whereUsedDataDomain(dataDoms, scope);
			  }
			  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_DATADOMAIN, ex);
		  }
		}

		if (dbe != null)
			throw dbe;

		return result;
	}

	/**
	 * Gets where used type groups
	 * @param typeGroups
	 * @param scope
	 * @return
	 * @throws DbException
	 */
	public AnalysisResult whereUsedTypeGroup(Set typeGroups, Set scope) throws DbException {
        // Type-group where-used with the deferred-exception flow and ERR_WU_TYPE_GROUP for any
        // failure inside the lookup or analysis.
        DbException dbe = null;
        AnalysisResult result = null;
        
        if (resourceDAO == null) {
            dbe = new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        else {
          try {
            Set retSet = loadProjectsOrResources(scope);
            if (retSet.isEmpty()) {
               dbe =  new DbException(DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                                      DbException.PROJECT_NOT_BUILD);       	  
            }
            else {			            
			    result = analysisDAO.whereUsedTypeGroup(typeGroups, retSet);
                DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
            }			
     	  }
          catch (HibernateException e) {
    	      throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TYPE_GROUP, e);
          }
          catch (Throwable ex) {
        	  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              return pm.whereUsedTypeGroup(typeGroups, scope);
        	  }
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TYPE_GROUP, ex);
          }
        }
        
        if (dbe != null)
            throw dbe;
		
		return result;
	}

	/**
	 * find where used for table fields; if concatFieldWithTblName is true
	 * the fields will be matched with linker table name.fieldName  
	 * 
	 * @param fields
	 * @param scope
	 * @param concatFieldWithTblName
	 * @return
	 * @throws DbException
	 */
    public AnalysisResult whereUsedTableFields ( Set fields, Set scope, boolean concatFieldWithTblName ) throws DbException {
        // Table-field where-used without the empty-scope check; concatFieldWithTblName is
        // forwarded so that, per the javadoc, fields are matched as table name plus field name.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            Set retSet = loadProjectsOrResources(scope);
            AnalysisResult result = analysisDAO.whereUsedTableFields(fields, retSet, concatFieldWithTblName);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return result;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TABLE_FIELDS, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
                return pm.whereUsedTableFields(fields, scope, concatFieldWithTblName);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_TABLE_FIELDS, ex);
        }
    }

    // Accessor for the coding-rules DAO, returning the field as injected.
    public CodingRulesDAO getCodeRulesDAO() {
        return codeRulesDAO;
    }

    public void setCodeRulesDAO(CodingRulesDAO codeRulesDAO) {
        this.codeRulesDAO = codeRulesDAO;
    }
    
    
    /**
     * Abap coding rules: report message check.
     * @param monitor 
     *
     * @param resources the resources to be checked
     * @return <code>Set<Statement></code> or empty set; 
     * @throws DbException if db cannot execute the operation 
     * (Permission problem, connection lost, other reason...)
     */
	public Set<Statement> codingReportMsg(IProgressMonitor monitor, Set resources) throws DbException {
        // The guard tests resourceDAO, while the rule check runs through codeRulesDAO.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        // beginTask runs outside the try, so a null monitor fails before any database work and the
        // finally block is not reached. The 10000 units are split as 3000 for resolving the
        // inputs, 6000 given to a SubProgressMonitor for the DAO query, and 1000 after it, which
        // adds up to the total.
        monitor.beginTask(Messages.getString(ProjectManager.class, "codingReportMessage.taskname"), 
        		          10000);
        
        try {
            monitor.subTask(Messages.getString(ProjectManager.class, "loadResources.subtask"));
			Set retSet = loadProjectsOrResources(resources);
            monitor.worked(3000);
            monitor.subTask(Messages.getString(ProjectManager.class, "getData.subtask"));
            // The SubProgressMonitor lets the DAO report its own progress inside the 6000 units
            // reserved for it in the parent monitor.
            Set result =  codeRulesDAO.reportMessage(new SubProgressMonitor(monitor, 6000), retSet);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            monitor.worked(1000);
	        // done is called here and again in the finally block, so the monitor is closed on the
	        // success path before the result is returned.
	        monitor.done();
	        
            return result;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_REPORT_MESSAGEID, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
               ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
               // The retry gets a NullProgressMonitor, so the repeated check reports no progress
               // and does not start a second task on the caller's monitor; the finally block still
               // closes the original monitor.
               return pm.codingReportMsg(new NullProgressMonitor(), resources);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_REPORT_MESSAGEID, ex);
        }
        finally {
        	// Runs on every exit, whether success, wrapped failure or retry, so the caller's
        	// monitor is always closed.
        	monitor.done();
        }
	}

	/**
	 * Find statements that contain any select * instruction in code.
     * @param monitor 
	 * @param resources resources to be checked
	 * @return <code>Set<Statement></code> or empty set
	 */
	public Set<Statement> codingSelectAll(IProgressMonitor monitor, Set resources) throws DbException {
        // Select-all coding rule with the same progress split as codingReportMsg: 3000 units for
        // the inputs, 6000 for the DAO, 1000 at the end.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        monitor.beginTask(Messages.getString(ProjectManager.class, "codingSelectAll.taskname"), 
		                  10000);
        
        try {
            monitor.subTask(Messages.getString(ProjectManager.class, "loadResources.subtask"));
		    Set retSet = loadProjectsOrResources(resources);
            monitor.worked(3000);
            monitor.subTask(Messages.getString(ProjectManager.class, "getData.subtask"));
            // codeRulesDAO.selectAll receives only the resolved inputs; inputs that were not found
            // were dropped by loadProjectsOrResources.
            Set result =  codeRulesDAO.selectAll(new SubProgressMonitor(monitor, 6000), retSet);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            monitor.worked(1000);
	        monitor.done();
	        
            return result;
        }
        catch (HibernateException e) {
    	    throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_SELECT_ALL_FIELDS, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
               ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
               return pm.codingSelectAll(new NullProgressMonitor(), resources);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_SELECT_ALL_FIELDS, ex);
        }
        finally {
        	monitor.done();
        }
	}

	
	/**
     * Find sorting instructions with SORT key word.
	 * @param monitor 
     *
	 * @param inputs resources to be checked
	 * @return <code>Set<Statement></code> or an empty <code>Set</code>
	 */
	public Set<Statement> codingSortStmt(IProgressMonitor monitor, Set<Resource> inputs) {
        // Sort-statement rule; the signature declares no exception, which works because
        // DbException is unchecked.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        monitor.beginTask(Messages.getString(ProjectManager.class, "codingSort.taskname"), 
		                  10000);

        try {
            monitor.subTask(Messages.getString(ProjectManager.class, "loadResources.subtask"));
	    	// The resources are resolved before the rule runs, and those not found are dropped
	    	// from the set that reaches the DAO.
	    	Set retSet = loadProjectsOrResources(inputs);
		    monitor.worked(3000);
            monitor.subTask(Messages.getString(ProjectManager.class, "getData.subtask"));
            Set result =  codeRulesDAO.sortStmt(new SubProgressMonitor(monitor, 6000), retSet);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            monitor.worked(1000);
	        monitor.done();
	        
            return result;
        }
        catch (HibernateException e) {
    	    throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_SORT_WITH_FIELDS, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
               ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
               return pm.codingSortStmt(new NullProgressMonitor(), inputs);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_SORT_WITH_FIELDS, ex);
        }
        finally {
        	monitor.done();
        }
	}

	
	/**
	 * Look for the READ TABLE instructions with BINARY SEARCH addition and 
     * with missing SORT.
	 * @param monitor 
     *
	 * @param inputs
	 * @return <code>Set<Statement></code> or an empty Set
	 */
	public Set<Statement> codingReadTableBinarySearch(IProgressMonitor monitor,
			Set<Resource> inputs) {
        // Read-table binary-search rule; unlike the three rules above, the success path does not
        // call done itself and leaves it to the finally block.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        monitor.beginTask(Messages.getString(ProjectManager.class, "codingReadTable.taskname"), 
		                  10000);
        
        try {
            monitor.subTask(Messages.getString(ProjectManager.class, "loadResources.subtask"));
		    Set retSet = loadProjectsOrResources(inputs);
            monitor.worked(3000);
            monitor.subTask(Messages.getString(ProjectManager.class, "getData.subtask"));
            // The DAO gets its 6000-unit sub-monitor, and the remaining 1000 units are reported
            // after it returns.
            Set result =  codeRulesDAO.readTableBinary(new SubProgressMonitor(monitor, 6000), retSet);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
	        monitor.worked(1000);
	        
            return result;
        }
        catch (HibernateException e) {
    	    throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_READ_TABLE_BINARY_SEARCH, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
               ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
               return pm.codingReadTableBinarySearch(new NullProgressMonitor(), inputs);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_READ_TABLE_BINARY_SEARCH, ex);
        }
        finally {
        	monitor.done();
        }
	}

	/**
	 * Internal table creation coding rule check.
     *
	 * @param monitor 
	 * @param inputs
	 * @return <code>Set<Statement></code> or an empty Set
	 */
	public Set<Statement> codingCreateITable(IProgressMonitor monitor,
			Set<Resource> inputs) {
        // Internal-table creation rule with the same monitor split and finally-only done as
        // codingReadTableBinarySearch.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        monitor.beginTask(Messages.getString(ProjectManager.class, "codingCreateITable.taskname"), 
		                  10000);

        try {
            monitor.subTask(Messages.getString(ProjectManager.class, "loadResources.subtask"));
	        Set retSet = loadProjectsOrResources(inputs);
            monitor.worked(3000);
            monitor.subTask(Messages.getString(ProjectManager.class, "getData.subtask"));
            Set result =  codeRulesDAO.createInternalTable(new SubProgressMonitor(monitor, 6000), retSet);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            monitor.worked(1000);
	        
            return result;
        }
        catch (HibernateException e) {
    	    throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_CREATE_INTERNAL_TABLE, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
               ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
               // As in the other rule checks, the repeated call runs with a NullProgressMonitor,
               // so no progress is shown during the retry.
               return pm.codingCreateITable(new NullProgressMonitor(), inputs);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_CODE_STYLE_CREATE_INTERNAL_TABLE, ex);
        }
        finally {
        	monitor.done();
        }
	}
	
	// Server IP that is passed to connectionReset and AccessPoint on every retry; its field starts
	// as null.
	public String getServerIP() {
		return serverIP;
	}

	/**
	 * Load the last version of the annotation
	 * @param ann <code>Annotation</code> only the id should be set
	 * @return <code>Annotation</code> with all details loaded
	 * @throws DbException
	 */
	public Annotation getLastVersion(Annotation ann) throws DbException {
		// Loads the latest version of an annotation; the parameter is replaced by the DAO's
		// result, and a retry after a failure receives the original.
		if (annotationDAO == null)
	        throw new DbException(
		        DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
			    DbException.CONNECTION_BROKEN);
	    try {
			ann = getAnnotationDAO().getLastVersion(ann);
		    DbErrorManager.getInstance().notify(
		        new DbErrorEvent(0));
	    
		    return ann;
	    }
	    catch (HibernateException e) {
	    	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_LAST_VERSION, e);
	    }
	    catch (Throwable ex) {
	    	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	           ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	           return pm.getLastVersion(ann);
	    	}
	    	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_LAST_VERSION, ex);
	    }
	}

	/**
     * @param funcModuleName
     * @return
     * @throws DbException 
     */
	public Set<String> getProjects4FuncModule ( String funcModuleName ) {
        // The guard reads the field, while the call goes through getResourceDAO; both refer to the
        // same DAO.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        
        try {
    		// The DAO's raw Set is returned as Set<String> through the unchecked conversion
    		// allowed by the class-level annotation.
    		Set prjs = getResourceDAO().getProjects4FuncModule(funcModuleName);
		    DbErrorManager.getInstance().notify(
			    new DbErrorEvent(0));
        
    	    return prjs;
        } catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_PROJECTS4FUNCT_MODULE, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getProjects4FuncModule(funcModuleName);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_PROJECTS4FUNCT_MODULE, ex);
        }
	}

	/**
     * ABAP batch find
	 * @param dbProj
	 * @param fullPatterns
	 * @param searchQueryType
	 * @return
	 * @throws DbException 
	 */
	public ArrayList<Object[]> abapBatchFind(Project dbProj, Set<String> fullPatterns, String searchQueryType) throws DbException {
		// Deferred-exception flow for a single project: dbProj must be non-null because getId is
		// called on it first, and a project without an id is looked up; a miss becomes
		// PROJECT_NOT_BUILD, thrown after the try.
		DbException dbe = null;
		ArrayList<Object[]> result = null;

		if (analysisDAO == null) 
            dbe = new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        else 
          try {
        	// A project that already has an id skips the lookup and goes to the DAO as it is.
        	if (dbProj.getId() == null) 
        		dbProj = loadProject(dbProj);
        	
        	if (dbProj == null)
                dbe =  new DbException(DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                                       DbException.PROJECT_NOT_BUILD);
        	else {
        		result = analysisDAO.abapBatchFind(dbProj, fullPatterns, searchQueryType); 
                DbErrorManager.getInstance().notify(
                		new DbErrorEvent(0));
        	}            	  
     	  }
          catch (HibernateException e) {
    	      throw ManagerUtils.getDbException(DBErrorMessages.ERR_ABAP_BATCH_FIND, e);
          }
          catch (Throwable ex) {
	          if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              // The retry passes dbProj as possibly replaced by the lookup, so the new manager
	              // may receive the stored project rather than the caller's object.
	              return pm.abapBatchFind(dbProj, fullPatterns, searchQueryType);
        	  }
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_ABAP_BATCH_FIND, ex);
          }
        
        if (dbe != null)
            throw dbe;

        return result;
	}

	/**
     * Literal find analysis
	 * @param dbProj
	 * @param sdp
	 * @param dynParamWithBracket
	 * @return map type
	 * @throws DbException 
	 */
	public Map<String, List<Statement>> literalFind( Project dbProj, 
					                                 String sdp, 
					                                 Map<String, String> dynParamWithBracket) throws DbException {
		// Same single-project flow as abapBatchFind: resolve an id-less project, fail with
		// PROJECT_NOT_BUILD when it is not found, else run the literal search.
		DbException dbe = null;
		Map<String, List<Statement>> result = null;

		if (analysisDAO == null) 
            dbe = new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        else 
          try {
            if (dbProj.getId() == null) 
            	dbProj = loadProject(dbProj);
            
            if (dbProj == null)
                dbe =  new DbException(DBErrorMessages.ERR_ANALYSIS_SCOPE, null,
                                       DbException.PROJECT_NOT_BUILD);
            else {
            	// sdp and the map of dynamic parameters go to the DAO unchanged; the result maps
            	// each key to its list of statements as the DAO builds it.
            	result = analysisDAO.literalFind(dbProj, sdp, dynParamWithBracket);
                DbErrorManager.getInstance().notify(
                	new DbErrorEvent(0));
            }            	  
     	  }
          catch (HibernateException e) {
    	      throw ManagerUtils.getDbException(DBErrorMessages.ERR_LITERAL_FIND, e);
          }
          catch (Throwable ex) {
	          if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	              ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	              return pm.literalFind(dbProj, sdp, dynParamWithBracket);
        	  }
        	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_LITERAL_FIND, ex);
          }
        
        if (dbe != null)
            throw dbe;
      
        return result;
	}

    // constants for project types
    public static final Integer C_PROJECT = new Integer(3); 
    // constants for project types
    public static final Integer CSHARP_PROJECT = new Integer(2); 
    /** constant for java project type */
    public final static Integer JAVA_PROJECT = new Integer(1);
    /** constant for abap project type */
    public final static Integer ABAP_PROJECT = new Integer(0);
	
	/**
	 * @return the csProjectDAO
	 */
	public CSProjectDAO getCsProjectDAO() {
		// Accessor for the C# project DAO, returning the field as injected.
		return csProjectDAO;
	}

	/**
	 * @param csProjectDAO the csProjectDAO to set
	 */
	public void setCsProjectDAO(CSProjectDAO csProjectDAO) {
		this.csProjectDAO = csProjectDAO;
	}

    /**
     * gets CS project with entry resources if required
     * 
     * @param projectName the project name
     * @param csSolution the system id of the project
     * @param hostName the host IP of the project
     * @param type the project type
     * @param withEntryResrs if the resources should be loaded
     * @return Project prj or null
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public CsProject getCsProject(String projectName, String csSolution, String hostName, Integer type,
            boolean withEntryResrs) throws DbException {
        // Unlike getProject, projectName takes part in the lookup here together with the solution,
        // host name and type, and withEntryResrs decides whether entry resources are loaded.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);

        try {
            CsProject project = csProjectDAO.getCsProject(projectName, csSolution, hostName, type, withEntryResrs);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));

            return project;
        } catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_PROJECT, 
        			new String[] {projectName}), e);
        } catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getCsProject(projectName, csSolution, hostName, type, withEntryResrs);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_GET_PROJECT, 
        			new String[] {projectName}), ex);
        }
    }    
    /**
     * gets namespaces for modelIds
     * 
     * @param modelIDs the model ids
     * @return set of namespaces
     * @throws DbException
     *             if Hibernate HibernateException occurs
     */
    public Set<CsNamespace> getNamespaces(Set modelIDs) throws DbException {
        // Returns the namespaces for the given model ids; modelIDs is a raw set passed to the DAO
        // unchanged.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);

        try {
            Set<CsNamespace> namespaces = csProjectDAO.getNamespaces(modelIDs);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return namespaces;
        } catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_NAMESPACES, e);        	
        } catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getNamespaces(modelIDs);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_NAMESPACES, ex);
        }
    }
	
    /**
     * Gets all details of cs component type for the given models
     * @param modelIDs the model ids
     * @param detType <code>int</code> detail component type
     * @return <code>Set</code> of <code>CsDetail</code>
     * @throws DbException 
     */
	public Set getCsDetailsByType( Set modelIDs, int detType) throws DbException {
        // Returns the C# details of one component type for the given models; detType is forwarded
        // as a plain int code.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);

        try {
            Set<CsDetail> classes = csProjectDAO.getCsDetailsByType(modelIDs, detType);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return classes;
        } catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_DETAIL, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getCsDetailsByType(modelIDs, detType);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_DETAIL, ex);
    }	
	}
	/**
	 * Gets all cs statements of a type for the given models
	 * @param modelIDs the model ids
	 * @param stmtType <code>int</code> statement type
	 * @return <code>Set</code> of <code>CsStatement</code>
     * @throws DbException 
	 */
	public Set getCsStatementByType( Set modelIDs, int stmtType) throws DbException {
        // Returns the C# statements of one type for the given models; failures use the
        // ERR_GET_STATEMENT message key.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);

        try {
            Set<CsDetail> classes = csProjectDAO.getCsStatementByType(modelIDs, stmtType);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return classes;
        } catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_STATEMENT, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getCsStatementByType(modelIDs, stmtType);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_STATEMENT, ex);
    }	
		
	}

	/**
	 * @param modelIDs the model ids
	 * @return <code>Set</code> of <code>CsModel</code>
     * @throws DbException 
	 */
	public Set getModelWithResource( Set modelIDs ) throws DbException {
        // Returns the models together with their resources; failures also use the
        // ERR_GET_STATEMENT message key.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);

        try {
            Set<CsModel> csModel = csProjectDAO.getModelWithResource(modelIDs);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return csModel;
        } catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_STATEMENT, e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getModelWithResource(modelIDs);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_STATEMENT, ex);
    }	
	}

	/**
	 * @param csPrj <code>CsProject</code>
	 * @return <code>Set</code> of <code>CsResource</code>s; null if csPrj is null
     * @throws DbException 
	 */
	public Set getCsResources(CsProject csPrj) throws DbException {
        // A null project returns null right after the guard, before the try, so no query is made
        // and no event is sent.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);

        if (csPrj == null)
        	return null;
        
		try {
			Set<CsResource> res = csProjectDAO.getCsResources(csPrj);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));

            return res;
		} catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_CS_RESOURCES, e);
		} catch (Throwable ex) {
			if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
				ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
				return pm.getCsResources(csPrj);
			}
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_CS_RESOURCES, ex);
		}
	}
	
	/**
	 * @param includes
	 * @param scope
	 * @return
	 * @throws DbException 
	 */
	public AnalysisResult whereUsedIncludes(Set includes, Set scope) throws DbException {
        // Include where-used; the guard is thrown at once, and an empty resolved scope still
        // reaches the DAO, as in whereUsedTables.
        if (analysisDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        
		try {
			Set retSet = loadProjectsOrResources(scope);
			AnalysisResult result = analysisDAO.whereUsedInclude(includes, retSet);
			DbErrorManager.getInstance().notify(
					new DbErrorEvent(0));
			
			return result;
		} catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_INCLUDES, e);
		} catch (Throwable ex) {
			if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
				ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
				return pm.whereUsedIncludes(includes, scope);
			}
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_INCLUDES, ex);
		}
	}

	/**
	 * @param csPrj
	 * @param resType
	 * @return
	 * @throws DbException 
	 */
	public Integer getCSharpLOC(CsProject csPrj, Integer resType) throws DbException {
        // Returns the lines-of-code value the DAO computes for the project and resource type; the
        // message key is a literal, with an empty name when csPrj is null.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
		try {
		    Integer loc = csProjectDAO.getLOC(csPrj, resType);
 		    DbErrorManager.getInstance().notify(
					new DbErrorEvent(0));
			
		    return loc;
		} catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.getMessage("computeLOC.csharp.err", new String[] {csPrj != null ? csPrj.getName() : ""}), e);			
		} catch (Throwable ex) {
			if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
				ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
				return pm.getCSharpLOC(csPrj, resType);
			}
			throw ManagerUtils.getDbException(DBErrorMessages.getMessage("computeLOC.csharp.err", new String[] {csPrj != null ? csPrj.getName() : ""}), ex);
		}
	}

	/**
	 * @param res
	 * @throws DbException 
	 */
	public void insertCsResource(CsResource res) throws DbException {
        // Inserts one C# resource; unlike insertResource, no name or path check is made before the
        // DAO call.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        
		try {
			csProjectDAO.insertCsResource(res);
			DbErrorManager.getInstance().notify(
					new DbErrorEvent(0));
		} catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.res.err", 
					new String[] {res != null ? res.getName() : ""}), e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.res.err", 
        				new String[] {res != null ? res.getName() : ""}), ex);
        	}
           	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.insertCsResource(res);
        }		

	}

	/**
     * @throws DbException 
	 */
	public void closeCSharpSessions() throws DbException {
        // Asks the C# DAO to close its sessions; after a reset the request is repeated on the
        // manager that AccessPoint returns, so that manager's DAO is the one that closes its
        // sessions.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);

		try {
			csProjectDAO.closeSessions();
			DbErrorManager.getInstance().notify(
		            new DbErrorEvent(0));			
		}
		catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_CLOSING_SESSIONS, e);
		}
		catch (Throwable ex) {
		    if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
			  throw ManagerUtils.getDbException(DBErrorMessages.ERR_CLOSING_SESSIONS, ex);
		    }
			
		    ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
		    pm.closeCSharpSessions();
		}		
	}

	/**
	 * Deletes all resources of the given types for a C# project 
	 * @param project <code>CsProject</code>
	 * @param resTypes the resource types to be deleted
	 */	
	public void deleteAllCsResources( CsProject project, Set resTypes ) {
        // Deletes all resources of the given types from a C# project; the project is used as
        // given, without an id lookup.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        
		try {
            csProjectDAO.deleteAllCsResources(project, resTypes);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("delete.all.resrs.csharpprj.err", 
        			  new String[] {project != null ? project.getName() : ""}), e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		throw ManagerUtils.getDbException(DBErrorMessages.getMessage("delete.all.resrs.csharpprj.err", 
        				  new String[] {project != null ? project.getName() : ""}), ex);
        	}
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteAllCsResources(project, resTypes);
        }
	}
	
	// Deletes a chosen list of resources of a C# project; a reset repeats the delete on the new
	// manager with the same list.
	public void deleteCsResources(CsProject project, List<CsResource> resList) {
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        
		try {
            csProjectDAO.deleteCsResources(project, resList);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("delete.resrs.csharpprj.err", 
        			  new String[] {project != null ? project.getName() : ""}), e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		throw ManagerUtils.getDbException(DBErrorMessages.getMessage("delete.resrs.csharpprj.err", 
        				  new String[] {project != null ? project.getName() : ""}), ex);
        	}
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.deleteCsResources(project, resList);
        }
	}
	
	/**
	 * marks the start of a C# compilation
	 * @param start <code>boolean</code> flag  
	 */
	public void markCSharpCompileStarted( boolean start ) {
        // Forwards the start flag to the C# DAO's markStarted; failures are reported with
        // ERR_CSHARPCOMPILE_STARTED.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        
		try {
			csProjectDAO.markStarted(start);
			DbErrorManager.getInstance().notify(
		        new DbErrorEvent(0));
		}
		catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_CSHARPCOMPILE_STARTED, e);
		}
		catch (Throwable ex) {
			if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
				throw ManagerUtils.getDbException(DBErrorMessages.ERR_CSHARPCOMPILE_STARTED, ex);
			}
			ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
		    pm.markCSharpCompileStarted(start);
		}
	}
	
	/**
	 * inserts a C# project to DB
	 * @param project <code>CsProject</code>; cannot be null
	 */
	public void insertCsProject(CsProject project) {
        // Inserts a C# project through its DAO; the project's name appears in the error text, or
        // an empty string when the project is null.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        
		try {
			csProjectDAO.insertCsProject(project);
		    DbErrorManager.getInstance().notify(
		        new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("insert.csharp.project.err", 
        			  new String[] {project != null ? project.getName() : ""}), e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
        		throw ManagerUtils.getDbException(DBErrorMessages.getMessage("insert.csharp.project.err", 
        				  new String[] {project != null ? project.getName() : ""}), ex);
        	}
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
        	pm.insertCsProject(project);
        }
	}
	
    public List<CsStatement> filterProject4Analysis(CsProject prj, Set<Integer> stmtTypes) {
    	// The local is assigned inside the try and returned from there, so its initial null is
    	// never what the caller receives.
    	List<CsStatement> ret = null;

    	if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
        	// Returns the project's statements whose types are in stmtTypes, as the DAO filters
        	// them.
        	ret = csProjectDAO.filterProject4Analysis(prj, stmtTypes);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return ret;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("filtering.csharp.project.err",
        			 new String[] {prj != null ? prj.getName() : ""}), e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.filterProject4Analysis(prj, stmtTypes);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("filtering.csharp.project.err",
        			 new String[] {prj != null ? prj.getName() : ""}), ex);        	
        }
	}
	
	// Returns the child statements of stmt filtered by type codes; the statement's toString fills
	// the error message.
	public List<CsStatement> getChildren4Stmt(CsStatement stmt, Set<Integer> filter) {
    	List<CsStatement> ret = null;

    	if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
        	ret = csProjectDAO.getChildren4Stmt(stmt, filter);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return ret;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("filtering.csharp.statement.err",
        			 new String[] {stmt != null ? stmt.toString() : ""}), e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	            return pm.getChildren4Stmt(stmt, filter);
        	}
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("filtering.csharp.statement.err",
        			 new String[] {stmt != null ? stmt.toString() : ""}), ex);
        }		
	}
	
	// Returns the statements of the model with this id, filtered by type codes; the id is turned
	// into text only for the error message.
	public List<CsStatement> getStatement4Model(int id, Set<Integer> filter) {
    	List<CsStatement> ret = null;

    	if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
        	ret = csProjectDAO.getStatement4Model(id, filter);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            return ret;
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("filtering.csharp.statement.id.err",
        			 new String[] {String.valueOf(id) }), e);
        }
        catch (Throwable ex) {
        	if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	            ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
        		return pm.getStatement4Model(id, filter);
        	}        		
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("filtering.csharp.statement.id.err",
        			 new String[] {String.valueOf(id) }), ex);
        }
	}

	// Project name of this manager; it is used in connectionReset and AccessPoint calls and
	// returned by toString, and its field starts as null.
	public String getPrjName() {
		return prjName;
	}

    public List<UpdateComponent> getAllDetailsOfUpdates(List<Update> selectedUpds) throws DbException {
    	// Returns the components of the selected updates; ret stays null only when a failure is
    	// rethrown, so a returned value always comes from the DAO.
    	List<UpdateComponent> ret = null;   
		if (updateDAO == null) {
			throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
			  DbException.CONNECTION_BROKEN);
		}
		try {
			ret = updateDAO.getAllDetailsOfUpdates(selectedUpds);
			DbErrorManager.getInstance().notify(
		            new DbErrorEvent(0));
		}
		catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, e);
		}
		catch (Throwable ex) {
			if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
	            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, ex);
			
			ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	        // The result of the repeated call is stored in ret and returned by the statement after
	        // the catch.
	        ret = pm.getAllDetailsOfUpdates(selectedUpds);
		}
        return ret;
    }

    // Lists the updates of a project between two dates; the dates go to the DAO unchanged, so
    // their order and whether the bounds are included are decided there.
    public List<Update> getAllUpdateBetweenDates(Date d1, Date d2 , Project prj) throws DbException {
    	List<Update> ret = null;   
		if (updateDAO == null) {
			throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
			  DbException.CONNECTION_BROKEN);
		}
		try {
			// A project without an id is resolved in a nested try with its own reset handling, so
			// a lookup failure can be retried on its own without repeating the whole method.
			if (prj != null && prj.getId() == null) {
				try {
					prj = loadProject(prj);
				} catch (Throwable ex) {
					// prj is non-null here and still the input object, since loadProject threw
					// before the assignment could complete, so its name is safe to use in the
					// message.
					if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
			            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.project.err",
			            		new String[] {prj.getName()}), ex);
					
					ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
			        // pm.loadProject calls a private method of another instance, which Java allows
			        // within the same class.
			        prj = pm.loadProject(prj);
				}
			}
			// Only a project that has an id after resolution is queried; a null or unknown project
			// leaves ret null, and the success event is still sent.
			if (prj != null && prj.getId() != null) {
				ret = updateDAO.getAllUpdateBetweenDates(d1,d2,prj);
			}
			DbErrorManager.getInstance().notify(
		            new DbErrorEvent(0));
		}
		catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, e);
		}
		catch (Throwable ex) {
			if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
	            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, ex);
			
			ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	        // The outer retry repeats the whole method with prj as reassigned, so a project
	        // already resolved skips the nested lookup.
	        ret = pm.getAllUpdateBetweenDates(d1,d2,prj);
		}
        return ret;
    }

    // Same project resolution as getAllUpdateBetweenDates, but without the id check before the
    // query.
    public List<Update> getAllUpdateByDate(Date date , Project prj) throws DbException {
    	List<Update> ret = null;   
		if (updateDAO == null) {
			throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
			  DbException.CONNECTION_BROKEN);
		}
		try {
			if (prj != null && prj.getId() == null) {
				try {
					prj = loadProject(prj);
				} catch (Throwable ex) {
					if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
			            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.project.err",
			            		new String[] {prj.getName()}), ex);
					
					ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
			        prj = pm.loadProject(prj);
				}
			}
			
			// A project that is null, or that the lookup did not find, reaches the DAO as null
			// rather than leaving the result null.
			ret = updateDAO.getAllUpdateByDate(date,prj);
			DbErrorManager.getInstance().notify(
		            new DbErrorEvent(0));
		}
		catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, e);
		}
		catch (Throwable ex) {
			if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
	            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, ex);
			
			ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	        ret = pm.getAllUpdateByDate(date,prj);
		}
        return ret;
    }

    // Lists every update through a single DAO call, passing null where a project would go.
    public List<Update> getAllUpdates() throws DbException {
    	List<Update> ret = null;   
		if (updateDAO == null) {
			throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
			  DbException.CONNECTION_BROKEN);
		}
		try {
			// getUpdateDates receives a null project here, while getUpdateDates(Project) below
			// passes only resolved projects with an id.
			ret = updateDAO.getUpdateDates(null);
			DbErrorManager.getInstance().notify(
		            new DbErrorEvent(0));
		}
		catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, e);
		}
		catch (Throwable ex) {
			if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
	            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, ex);
			
			ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	        ret = pm.getAllUpdates();
		}
        return ret;
    }

	// Loads the details of the selected updates; the guard comes before the local result, and a
	// failure after the reset test is wrapped with ERR_GET_UPDATES.
	public List<Update> getDetails4Updates( List<Update> selectedUpds ) throws DbException {
		if (updateDAO == null)
            throw new DbException(
            DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
            DbException.CONNECTION_BROKEN);
		List<Update> ret = null;
		try {
			ret = updateDAO.getDetails4Updates(selectedUpds );
			DbErrorManager.getInstance().notify(
		            new DbErrorEvent(0));
		}
		catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, e);
		}
		catch (Throwable ex) {
			if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
	            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, ex);
			
			ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	        ret = pm.getDetails4Updates(selectedUpds);
		}
		return ret;
	}

	// Accessor for the update DAO; the matching setter follows saveUpdateObj.
	public UpdateDAO getUpdateDAO() {
		return updateDAO;
	}
	
    /**
     * Gets the SAP updates of a project.
     * @param prj the project
     * @return list of updates, null if the project is not found
     * @throws DbException
     *             if a DbException or HibernateException occurs
     */
	public List<Update> getUpdateDates( Project prj ) throws DbException {
    	// Returns the updates of a project after the nested resolution used by
    	// getAllUpdateBetweenDates; null is returned for a null or unknown project.
    	List<Update> ret = null;   
		if (updateDAO == null) {
			throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
			  DbException.CONNECTION_BROKEN);
		}
		try {
			if (prj != null && prj.getId() == null) {
				try {
					prj = loadProject(prj);
				} catch (Throwable ex) {
					if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
			            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.project.err",
			            		new String[] {prj.getName()}), ex);
					
					ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
			        prj = pm.loadProject(prj);
				}
			}
			// Only a project that has an id after resolution is queried, so
			// getUpdateDates(Project) never passes null to the DAO, unlike getAllUpdates.
			if (prj != null && prj.getId() != null) {
				ret = updateDAO.getUpdateDates(prj);
			}
			DbErrorManager.getInstance().notify(
		            new DbErrorEvent(0));
		}
		catch (HibernateException e) {
			throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, e);
		}
		catch (Throwable ex) {
			if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
	            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_UPDATES, ex);
			
			ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	        ret = pm.getUpdateDates(prj);
		}
        return ret;
    }
	
	/**
	 * Save a SAP update data Object to the database.
	 * 
	 * @param res
	 *            the update object
	 * @throws DbException
	 *             if a DbException or HibernateException occurs
	 */
	public void saveUpdateObj( Update res ) throws DbException {
        // Saves an update record, storing its project first when the project is not yet in the
        // database.
        if (updateDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        // A null or empty date, like a null project below, is logged at error level and the method
        // returns normally, with no exception and no event.
        if (res.getDate() == null || "".equals(res.getDate())) {
            L.error("Update object ({}) not saved! Date must be not null!", res);
            return ;
        }
        if (res.getProject() == null) {
            L.error("Update object ({}) not saved! Project must be not null!", res);
            return ;
        }
        try {
            // For a project without an id, the stored project is looked up; when none exists, the
            // project is inserted through insertProject and then passed through loadProject again,
            // and the result is set on the update before the insert.
            if (res.getProject().getId() == null) {
        		Project prj = loadProject(res.getProject());
        		if (prj == null) {
        			// insertProject is the public method with its own guard, event and retry
        			// handling; a DbException from it reaches the Throwable clause here and gets
        			// the reset test again.
        			insertProject(res.getProject());
        			prj = loadProject(res.getProject());
        		}
        		// The caller's update object is changed in place: its project becomes the stored
        		// one, or null if the second lookup also finds nothing.
        		res.setProject(prj);
            }        	
            updateDAO.insertUpdateObj(res);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.getMessage("updateData.save.err", 
        			new String[] {res.getProject().getName()}), e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.getMessage("updateData.save.err", 
        				new String[] {res.getProject().getName()}), ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.saveUpdateObj(res);
        }
    }
	// Setting this DAO lets the update methods past their null guard; until then each throws a
	// CONNECTION_BROKEN DbException.
	public void setUpdateDAO(UpdateDAO updDAO) {
		updateDAO = updDAO;
	}

	/**
	 * @param newSapId the new SAP id
	 * @param oldSapId the old SAP id
	 */
	public void updateSAPId4Updates(String newSapId, String oldSapId) {
        // Replaces the old SAP id with the new one for updates through the project DAO; both ids
        // are forwarded unchanged, and failures use the save-project message key.
        if (projectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {
            projectDAO.updateSAPId4Updates(newSapId, oldSapId);
            DbErrorManager.getInstance().notify(
                new DbErrorEvent(0));
            
        }
        catch (HibernateException e) {
        	throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_PROJECT, e);
        }
        catch (Throwable ex) {
        	if (!ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort))
        		throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_PROJECT, ex);
        	
        	ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
            pm.updateSAPId4Updates(newSapId, oldSapId);
        }
	}
	
	// Server port that is passed to connectionReset and AccessPoint on every retry; its field
	// starts at -1.
	public int getServerPort() {
		return serverPort;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Returns the project name of this manager, which is null when the name was never set.
		return prjName;
	}

	/**
	 * @param dbRes the resource
	 * @return LOC value
	 * @throws DbException
	 */
	public int getLOCValue(Resource dbRes) {
        // Returns the LOC value the DAO computes for one resource; the resource is passed as
        // given, without an id lookup.
        if (resourceDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);

        // The initial -1 is always replaced by the DAO result or left behind by a thrown
        // exception, so it is never returned.
        int ret = -1;
        try {
    	   ret = resourceDAO.getLOCValue(dbRes);               
           DbErrorManager.getInstance().notify(
                  new DbErrorEvent(0));
           
           return ret;
         }
         catch (HibernateException e) {
       	  throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.LOC.value.error",
       			 new String[] {dbRes != null ? dbRes.toString() : ""}), e);
         }
         catch (Throwable ex) {
       	  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	             ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	             return pm.getLOCValue(dbRes);
       	  }
       	  throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.LOC.value.error",     	  		
       			 new String[] {dbRes != null ? dbRes.toString() : ""}), ex);       	  
       	  }
	}
	
    /**
        * Finds web service references in a C# project
        * @param projectId the C# project id
        * @param attributeName the attribute name
        * @param attributeParamName the attribute parameter name
        * @return a list of <code>WebServiceReference</code>
        */
	public List<WebServiceReference> findWebServiceReferences( int projectId, 
                                                               String attributeName, 
                                                               String attributeParamName ) throws DbException {
        // Finds web service references in a C# project by the attribute name and attribute
        // parameter name; all three arguments go to the DAO unchanged.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
 
        try {     
        	List<WebServiceReference> webRefs = csProjectDAO.findWebServiceReferences(projectId, attributeName, attributeParamName);
 	        DbErrorManager.getInstance().notify(
 	               new DbErrorEvent(0));
 	        
 	        return webRefs;
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_WEB_SERVICE_REF, e);        	
        }
        catch (Throwable ex) {
       	  if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
     		  ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
	          return pm.findWebServiceReferences(projectId, attributeName, attributeParamName);
       	  }
      	  throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_WEB_SERVICE_REF, ex);
         }
	}
	
    // Returns null without any database access or guard, whatever the arguments are.
    public List<Integer> findDerivates(int id, String base) {
            return null;
    }

    // Overload that takes a list of base ids; it also returns null without any database access or
    // guard.
    public List<Integer> findDerivates(int id, List<Integer> base) {
            return null;
    }
    
    /** 
     * Get the path up to resource of declaration 
     * @param stmtId database id of <code>CsStatement</code> 
     * @return a List of <code>ClassItfDeclarationDetails</code>
     * @throws DbException
     */
    public List<ClassItfDeclarationDetails> getResourcePathForStatement( int stmtId ) throws DbException {
		// Returns the declaration path up to the resource for a statement id, as the DAO builds
		// it; a reset repeats the query on the new manager.
		if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {     
        	List<ClassItfDeclarationDetails> details = csProjectDAO.getResourcePathForStatement(stmtId);
 	        DbErrorManager.getInstance().notify(
 	            new DbErrorEvent(0));
 			
 	        return details;
        } 
        catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_RES_DETAILS, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	          ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
        	  return pm.getResourcePathForStatement(stmtId);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_RES_DETAILS, ex);
      }	  
    }
   
    /* 
     * Gets a C# statement by its database id
    */
    public CsStatement getCSStatement( int stmtId ) throws DbException {
        // Returns the C# statement with the given database id; a missing id gives whatever the DAO
        // returns.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {     
        	CsStatement stmt = csProjectDAO.getStatement(stmtId);
 	        DbErrorManager.getInstance().notify(
 	            new DbErrorEvent(0));
 			
 	        return stmt;
        } 
        catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_CS_STMT, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
	          ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
        	  return pm.getCSStatement(stmtId);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_CS_STMT, ex);
      }		   	
    }

	// Returns the calls of a named method in a project; paramPosition is forwarded unchanged to
	// the DAO, which decides how it is used.
	public List<CSMethodCall> getMethodCalls( int projectId, String methodName, int paramPosition) throws DbException {
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {     
        	List<CSMethodCall> calls = csProjectDAO.getMethodCalls(projectId, methodName, paramPosition);
 	        DbErrorManager.getInstance().notify(
 	            new DbErrorEvent(0));
 			
 	        return calls;
        }
        catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_METHODCALLS, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
     		  ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);	
        	  return pm.getMethodCalls(projectId, methodName, paramPosition);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_METHODCALLS, ex);
      }
	}

    /**
     * Find class declarations for base class within namespace declaration   
     * @param projectId the project id
     * @param classDeclarationId the class declaration id
     * @param namespaceDeclarationId the namespace declaration id
     * @return 
     * @throws DbException
     */
    public List<Integer> findSubclassDeclarations( int projectId, 
    		                                       int classDeclarationId, 
    		                                       int namespaceDeclarationId ) throws DbException 
    {
        // Returns the ids of subclass declarations for a class inside a namespace declaration of a
        // project; all three ids go to the DAO unchanged.
        if (csProjectDAO == null)
            throw new DbException(
                    DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                    DbException.CONNECTION_BROKEN);
        try {     
            List<Integer> decls = csProjectDAO.findSubclassDeclarations(projectId, classDeclarationId, namespaceDeclarationId);
     	    DbErrorManager.getInstance().notify(
     	        new DbErrorEvent(0));
    			
     	    return decls;
        }
        catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_FIND_CS_SUBCLASS_DECL, e);
        }
        catch (Throwable ex) {
           if (ManagerUtils.connectionReset(ex, prjName, serverIP, serverPort)) {
  		         ProjectManager pm = AccessPoint.getProjectManager(prjName, serverIP, serverPort);
           	     return pm.findSubclassDeclarations(projectId, classDeclarationId, namespaceDeclarationId);
           }
           throw ManagerUtils.getDbException(DBErrorMessages.ERR_FIND_CS_SUBCLASS_DECL, ex);
      } 
    }
}
