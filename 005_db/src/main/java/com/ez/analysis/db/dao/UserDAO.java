/*
 * Declares User persistence beyond BaseDAO's getById: single and bulk save or delete, plus getAll
 * as a raw List.
 */
package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.annotation.User;

import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;

public interface UserDAO extends BaseDAO
{
    public void insertUser(User user) throws HibernateException;

    public void saveUsers(Set users)
            throws HibernateException;
    
    public void deleteUser(User user)
            throws HibernateException;
    
    /**
     * The raw Set leaves element types unchecked.
     */
    public void deleteUsers(Set users)
            throws HibernateException;
    
    public List getAll() throws HibernateException;

}
