/*
 * Declares report queries: per-project results and call lookups filtered by resource ids and
 * function names.
 */
package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;

import java.util.List;
import java.util.Set;

public interface ReportsDAO extends BaseDAO
{
    public List getResults( Project proj );
    
    public List getObsoleteCallFunctions( Set resIds, Set<String> funcNames );
}
