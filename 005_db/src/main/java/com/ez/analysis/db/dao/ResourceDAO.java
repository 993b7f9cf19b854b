package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.ResComplexity;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.utils.DbException;

import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;

/**
 * There are two getResource overloads, and both return null only when create is false and nothing
 * matches; with create true the resource is saved first. getResourcesOfType takes the type as an
 * Integer, while getResource takes it as a String. Failures mostly surface as HibernateException,
 * but insertResourcesList throws DbException. deleteResource removes a single resource with its
 * components. deleteResources removes a list from one project. deleteAllResources clears a
 * project's resources given a separate obsolete set. getById is inherited from BaseDAO: the id
 * must be non-null and must exist. getAllStatements returns an empty list, not null, when the
 * resource has none.
 */
public interface ResourceDAO extends BaseDAO
{
    /**
     * Saves or updates a resource.
     * 
     * @param resource the resource to be inserted.
     * @throws HibernateException
     */
    public void insertResource( Resource resource )
            throws HibernateException;

    /**
     * get the resource of the given name related to the given project and type// subtype.
     * Does NOT create the resource if create = false!
     * 
     * @param name
     * @param project
     * @param type
     * @param create
     * @return the corresponding resource or null ONLY if create = false and it doesn't exists
     * @throws HibernateException
     */
    public Resource getResource( String name, Project project,
            String type, boolean create ) throws HibernateException;

    
    /**
     * Retrieve all resources the given type based on the given list names
     * 
     * @param project - the project
     * @param type - resource type
     * @param names - list of resource names
     * @return list of resources
     * @throws HibernateException
     */
    public Set<Resource> getCustomCodeResources( Project project,
            Set<String> type, Set<String> names) throws HibernateException;

    /**
     * get the resource defined by the parameters and - if not found - saves the
     * resource into DB.
     * Does NOT create the resource if create = false!
     * 
     * @param name of resource
     * @param project
     * @param type of resource
     * @param subTypes of resource
     * @param create - if true will create the resource if not found; else null
     * @return the resource found or null if create = false
     * @throws HibernateException
     */
    public Resource getResource( String name, Project project,
    		String type, Set subTypes, boolean create ) throws HibernateException;


    /**
     * delete a resource and its components.
     * 
     * @param resource
     *          the resource to delete
     * @throws HibernateException
     */
    public void deleteResource( Resource resource )
            throws HibernateException;

    /**
     * remove a set of resources from a project.
     * 
     * @param project - the project to delete resources from
     * @param resources - the resource(s) to delete
     * @throws HibernateException
     */
    public void deleteResources( Project project, List resources )
            throws HibernateException;

    /**
     * inserts all resources from the parameter list or update them. wil fetch
     * resource with details.
     * 
     * @param resources
     * @return the list inserted or updated
     * @throws DbException
     */
    public Set insertResourcesList( Set resources )
            throws DbException;

    /**
     * returns all resources of type "abap program" that contains the parameter
     * table
     * 
     * @param resource
     * @return the program list
     * @throws HibernateException
     */
    public List getPrograms( Resource resource )
            throws HibernateException;

    /**
     * returns the resources referenced by a project
     * 
     * @param type
     * @param projId
     * @return resource set
     * @throws HibernateException
     */
    public Set getResourcesOfType( Integer type, Project projId )
            throws HibernateException;

    /**
     * remove all resources related with the parameter project. Resources must be
     * unaffected!!!
     * 
     * @param proj
     * @param obsoleteResources obsolete resources
     * @throws HibernateException
     */
    public void deleteAllResources( Project proj, Set obsoleteResources )
            throws HibernateException;

    /**
     * get all statements connected with the resource
     * 
     * @param resource
     * @return the statements list or an empty list if no one
     * @throws HibernateException
     */
    public List getAllStatements( Resource resource )
            throws HibernateException;

    /**
     * get decision statements (IF, WHEN, DO, WHILE) count of an resource
     * 
     * @param resource
     * @return the number of decision statements
     * @throws HibernateException
     */
    public int getDecisionStatementCount (Resource resource)
            throws HibernateException;


    /**
     * Find all projects that contain a Function Module (as a resource) with the given name
     * The function module represents a resource of type 'abap function' with subtype 'module'{not included in the search}
     * @param functionName the name of the function for which we need to find all projects that contain it
     * @return a set of Project
     * @throws HibernateException
     */
    public Set getProjects4FuncModule(String functionName)
        throws HibernateException;

    /**
     * Return the Halstead values for the selected resource
     * 
     * @param resource - the selected resource
     * @return halstead values
     */
    public ResComplexity getHalsteadValues( Resource resource )
            throws HibernateException;
    
    /**
     * Return the LOC value for the selected resource
     * 
     * @param resource - the selected resource
     * @return LOC value
     */
    public int getLOCValue( Resource resource )
            throws HibernateException;

     
}
