package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.utils.DbException;

import java.util.Set;

/**
 * Failures surface as DbException rather than HibernateException. The parameters named projectId
 * take a Project entity, not an id.
 */
public interface ComponentEntityDAO extends BaseDAO
{
    /**
     * save all the parameter components into DB
     * 
     * @param components
     *          to persist or update
     * @throws DbException
     */
    public void saveComponents( Set components ) throws DbException;

    /**
     * Removes all links between the given project and all components
     * 
     * @param projectId the project to be removed
     * @throws DbException
     */
    public void deleteAllComponents( Project projectId ) throws DbException;

    /**
     * Removes all related links from components of the given project
     * 
     * @param components - set of resources
     * @param projectId - project
     * @throws DbException
     */
    public void deleteComponents( Project projectId, Set components)
            throws DbException;
    
    /**
     * removes all components with no resources and no objects from the 
     * selected project
     * @param projectId 
     * @throws DbException
     */
    public void updateComponents( Project projectId )
            throws DbException;

}
