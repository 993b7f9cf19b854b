/*
 * Declares one write: inserting a TransactionData record tied to a given Project, which may throw
 * HibernateException.
 */
package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.TransactionData;

import org.hibernate.HibernateException;

public interface TransactionDataDAO
{
    public void insertTransaction(TransactionData trans, Project project) throws HibernateException;

}
