package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * getProject returns null when no match exists. The inDb flag picks reading (true) or writing
 * (false). getById comes from BaseDAO and expects an existing id.
 */
public interface ProjectDAO extends BaseDAO
{

    /**
     * Full insert for a project.
     * 
     * @param project
     *          the project to insert
     * @throws HibernateException
     */
    public void insertProject( Project project )
        throws HibernateException;

    /**
     * get the project specified.
     * If it doesn't exist, null is returned
     * 
     * @param name 
     * @param description 
     * @param prjId
     * @param inDb - true is reading, false is writing
     * @return the project specified
     * @throws HibernateException
     */
    public Project getProject( String name, String description,  Integer prjId, boolean inDb )
            throws HibernateException;

    /**
     * delete the project with the same id as the parameter.
     * Also remove its related R-branches/templates/resources/statements
     * 
     * @param project - the project to be removed
     * @throws HibernateException
     */
    public void deleteProject( Project project )
            throws HibernateException ;
    
    /**
     * Returns an untyped list, so callers must cast each element.
     */
    public List getAll() throws HibernateException;
    
    /**
     * Given an old project name will change the contents into a new given one
     * @param newName - params
     * @param oldName - params
     * @throws HibernateException
     */
    public void updateSAPId4Updates( String newName, String oldName )
            throws HibernateException;

}
