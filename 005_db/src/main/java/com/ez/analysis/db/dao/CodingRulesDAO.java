/*
 * Declares coding-rule queries; each method takes an Eclipse progress monitor plus a raw set of
 * topics, project ids or resources, and may throw HibernateException.
 */
package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Statement;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.hibernate.HibernateException;

public interface CodingRulesDAO
{

    /**
     * Unlike the other methods, its result is typed as a set of Statement.
     */
    public Set<Statement> reportMessage(IProgressMonitor monitor, Set topics) throws HibernateException;
    
    public Set selectAll(IProgressMonitor monitor, Set idProjects) throws HibernateException;
    
    public Set sortStmt(IProgressMonitor monitor, Set resources) throws HibernateException;
    
    public Set readTableBinary(IProgressMonitor monitor, Set resources) throws HibernateException;

    public Set createInternalTable(IProgressMonitor monitor, Set projIds) throws HibernateException;
}
