package com.ez.analysis.db.dao;

import org.hibernate.HibernateException;

/**
 * interface for all the generic DAOs
 * 
 */
public interface BaseDAO
{
    /**
     * searches an object on id in the corresponding table of the database
     * 
     * @param id - the id of the searched object. Must be not null. must exist!!!
     * @param fetchDetail whether the details should be fetched
     * @return the loaded object from database
     * @throws HibernateException
     */
    public Object getById( Integer id, boolean fetchDetail )
        throws HibernateException;
}
