package com.ez.analysis.db.dao;

import com.ez.analysis.db.cs.CSMethodCall;
import com.ez.analysis.db.cs.ClassItfDeclarationDetails;
import com.ez.analysis.db.cs.WebServiceReference;
import com.ez.analysis.db.cs.hib.classes.CsProject;
import com.ez.analysis.db.cs.hib.classes.CsResource;
import com.ez.analysis.db.cs.hib.classes.CsStatement;
import com.ez.analysis.db.utils.DbException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;

/**
 * the interface of the CS project data access object
 * 
 */
public interface CSProjectDAO
{
    /**
     * Gets the project specified.
     * If it doesn't exist, null is returned
     * 
     * @param name
     * @param description
     * @param user
     * @param prjId
     * @param reading - true is reading, false is writing
     * @return the project specified or null;
     * @throws HibernateException
     */
    public CsProject getCsProject( String name, String description,
            String user, Integer prjId, boolean reading ) throws HibernateException;

    /**
     * find all namespaces related to a list of projects
     * 
     * @param prjIds
     * @return a list of namespaces
     * @throws HibernateException
     */
    public Set getNamespaces( Set prjIds ) throws HibernateException;

    /**
     * finds all details from the combined_entity_infos detail for a given
     * project ids and for a given type
     * 
     * @param prjIds
     * @param type
     * @return the information fetched
     */
    public Set getCsDetailsByType( Set prjIds, int type )
            throws DbException;

    /**
     * finds all statements corresponding to selected project(s) and for the
     * given type
     * 
     * @param prjIds
     * @param type
     * @return the list of statements
     */
    public Set getCsStatementByType( Set prjIds, int type )
            throws DbException;

    /**
     * finds all resources attached to a project
     * 
     * @param project
     * @return set of all resources
     * @throws DbException
     */
    public Set getCsResources( CsProject project ) throws DbException;

    /**
     * returns a set of icsmodels that are referenced by a set of icsresources
     * 
     * @param resources
     * @return the set of icsmodels referenced
     * @throws DbException
     */
    public Set getModelWithResource( Set resources )
        throws DbException;

    /**
     * Retrieves the lines of code for the ics model linked to a resource and to make sure the model is linked to resource
     * 
     * @param project - the project in which the resource is analyzed
     * @param resId - the ics resource id
     * 
     * @return - the lines of code
     * 
     */
    public Integer getLOC( CsProject project, Integer resId )
        throws DbException;

    /**
     * try to remove the parameter resources from DB. If exception then raise
     * DbException
     * 
     * @param project
     * @param resources
     * @throws DbException
     */
    public void deleteAllCsResources( CsProject project,
            Set resources ) throws DbException;

    /**
     * try to remove the parameter resources from DB. If exception then raise
     * DbException
     * 
     * @param project
     * @param resources
     * @throws DbException
     */
    public void deleteCsResources( CsProject project, List resources )
            throws DbException;

    /**
     * @param getStmt statement id
     * @return the statement
     */
    public CsStatement getStatement( int getStmt );

    /**
     * finds a set of id's the statements that have (model) bounded with the
     * selected projects
     * 
     * @param project
     * @param selectedProjects
     * @return a list with all statements
     * @throws DbException
     */
    public List<CsStatement> filterProject4Analysis( CsProject project,
            Collection<Integer> selectedProjects ) throws DbException;

    /**
     * Get all the children for the given statement
     * 
     * @param statement - the parent statement
     * @param selectedProjects - list with selected project
     * @return list containing all the children of the given statement that
     * belong to a selected project
     * @throws DbException
     */
    public List<CsStatement> getChildren4Stmt( CsStatement statement,
            Collection<Integer> selectedProjects ) throws DbException;

    /**
     * Retrieves all the statements that are linked to given model id
     * and belong to a selected project
     * 
     * @param modelId - the id of the given model
     * @param selectedProjects - params
     * @return list containing all the statements that are linked to given model id
     * and belong to a selected project
     * @throws DbException
     */
    public List<CsStatement> getStatement4Model( int modelId,
            Collection<Integer> selectedProjects ) throws DbException;

    /**
     * find the web service references related to the parameter project
     * 
     * @param siteId - the web service site id
     * @param webServicePath - the web service path
     * @param serviceNamespace - the service namespace
     * @return a list of the WebServiceReference objects
     */
    public List<WebServiceReference> findWebServiceReferences( int siteId,
            String webServicePath, String serviceNamespace );

    /**
     * find the identifier of the declarations that subtype the parameter class
     * 
     * @param projectId - params
     * @param classId - params
     * @param subtypeId - params
     * @return the list of the subtype class declarations ids
     */
    public List<Integer> findSubclassDeclarations( int projectId, int classId,
            int subtypeId );

    /**
     * find the calls of the parameter method
     * 
     * @param projectId
     * @param methodName
     * @param resourceId
     * @return the list of the method calls
     * @throws DbException
     */
    public List<CSMethodCall> getMethodCalls( int projectId, String methodName, int resourceId )
            throws DbException;

    /**
     * save the csProject into DB
     *
     * @param project - the project to be saved
     * @throws DbException
     */
    public void insertCsProject( CsProject project ) throws DbException;

    /**
     * insert an ics resource into DB
     * 
     * @param resource
     * @throws DbException
     */
    public void insertCsResource( CsResource resource )
            throws DbException;

    /**
     * mark if started insertions related to imports. Do not close the connection
     * if it's set otherwise can became too many open connections
     * 
     * @param start
     */
    public void markStarted( boolean start );

    /**
     * closes any open sessions used during imports. Remaining open sessions
     * cannot be renewed and the new connections may crash
     */
    public void closeSessions();

    /**
     * get the declaration details of the resource path for the given statement
     * 
     * @param statementId
     * @return the declaration details list
     * @throws DbException
     */
    public List<ClassItfDeclarationDetails> getResourcePathForStatement(
            int statementId ) throws DbException;
}
