/*
 * Declares writes of data dictionary entries; both methods are scoped to a Project.
 */
package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.dataDictionary.DictData;

import java.util.List;

import org.hibernate.HibernateException;

public interface DataDictionaryDAO
{
    public void insertData(DictData data, Project project) throws HibernateException;
    
    /**
     * Entries are named by a raw list of ids.
     */
    public void deleteDataList(Project project, List dataIds) throws HibernateException;
}
