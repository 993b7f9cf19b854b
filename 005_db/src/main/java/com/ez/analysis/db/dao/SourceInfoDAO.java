package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.SourceInfo;

/**
 * Declares its own getById with no fetchDetail flag and does not extend BaseDAO.
 */
public interface SourceInfoDAO
{

    
    /**
     * get the SourceInfo with the given id.
     * 
     * @param id - id of the  SourceInfo to find
     * @return the SourceInfo with this id
     */
    public SourceInfo getById(Integer id);
    
    /**
     * persists a sourceInfo object into DB
     * 
     * @param info
     */
    public void insert(SourceInfo info);

}
