package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.StmtGroup;
import com.ez.analysis.db.model.StmtType;
import com.ez.analysis.db.model.StmtWeight;

import java.util.Map;
import java.util.Set;

/**
 * The handler of the operations that implies the manipulation of the weight for
 * all imported types of statements
 * 
 */
public interface StmtWeightDAO extends BaseDAO
{
    /**
     * Get all statement types, related to a specific group of rules
     * 
     * @param group - statement group
     * @return a set of statement types
     */
    public Set<StmtType> getStatementTypes( StmtGroup group );

    /**
     * Gets all groups of rules
     * 
     * @param group - statement group
     * @return a set of statement groups
     */
    public Set<StmtGroup> getGroups( StmtGroup group );

    /**
     * get a statement type's weight
     * 
     * @param type The StmtType
     * @return The weight for this type
     */
    public StmtWeight getStmtTypeWeight( StmtType type );

    /**
     * saves the new statement weight
     * 
     * @param entity the new entity coming from console gui
     */
    public void save( StmtWeight entity );

    /**
     * for each {@link StmtWeight} will check if exists into DB and insert it in
     * DB or (if exists) update it!
     * 
     * @param weights - set of {@link StmtWeight} to update
     */
    public void saveAll( Set<StmtWeight> weights );

    /**
     * @return a map structure, were the key is the string obtained from
     * concatenating {@link StmtGroup#getName()} and {@link StmtType#getName()}
     * and the value is the weight
     */
    public Map<String, Integer> getAllStmtWeights();

}
