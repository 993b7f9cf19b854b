package com.ez.analysis.db.dao;

import com.ez.analysis.db.cs.hib.classes.CsProject;
import com.ez.analysis.db.cs.hib.classes.CsResource;

import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;

/**
 * Same insert and delete calls as in CSProjectDAO, but failures surface as HibernateException.
 * Single deletes take a List, bulk deletes a Set.
 */
public interface CsResourceDAO extends BaseDAO
{
    /**
     * insert an ics resource into DB
     * @param resource
     * @throws HibernateException
     */
    public void insertCsResource( CsResource resource )
            throws HibernateException;

    /**
     * try to remove the parameter resources from DB.
     * 
     * @param project
     * @param resources
     * @throws HibernateException
     */
    public void deleteCsResources( CsProject project, List resources )
            throws HibernateException;

    /**
     * try to remove the parameter resources from DB.
     * 
     * @param project
     * @param resources
     * @throws HibernateException
     */
    public void deleteAllCsResources( CsProject project,
            Set resources ) throws HibernateException;

}
