/*
 * Declares keyword persistence beyond BaseDAO's getById: single and bulk save or delete of Keyword
 * entities, plus getAll returning a raw List.
 */
package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.annotation.Keyword;

import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;

public interface KeywordDAO extends BaseDAO
{
    public void insertKeyword( Keyword keyword )
            throws HibernateException;

    /**
     * The raw Set leaves element types unchecked at compile time.
     */
    public void saveKeywords( Set keywords )
            throws HibernateException;
    
    public void deleteKeyword( Keyword keyword )
            throws HibernateException;
    
    public void deleteKeys( Set keys )
            throws HibernateException;
    
    public List getAll() throws HibernateException;

}
