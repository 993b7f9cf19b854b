package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Statement;
import com.ez.analysis.db.service.AnalysisResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

/**
 * The interface of the database methods used for the implementation of various
 * analysis (view, table, transaction used, ). As you'll see, the form of each
 * of the methods is identical so the records returned are of the following
 * type: <br>
 * <br>
 * [ 0: Resource.getId (Integer) 1: Resource.getName (String)<br>
 * 2: Resource.getType (String) 3: Project.getId (Integer)<br>
 * 4: Project.getName (String) 5: Statement.lineBegin (Integer)<br>
 * 6: Statement.type (String) ]<br>
 * 
 */
public interface AnalysisDAO
{
    /**
     * Look for table usage.
     * 
     * @param tablesList list with the table names
     * @param projects list with the project ids; if null the whole database
     *            will be searched
     * @param searchReportHeaders if true the resources of type "report" will
     *            also be analyzed to check whether the report header contains
     *            the searched table...
     * @return list with the records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedTables( Set tablesList, Set projects,
            boolean searchReportHeaders ) throws HibernateException;

    /**
     * Look for dataset usage.
     * 
     * @param datasetsList
     * @param projects
     * @return list with the records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedDatasets( Set datasetsList, Set projects )
        throws HibernateException;

    /**
     * Look for view usage. It checks all 'FROM stmts' from all "abap program"
     * resources including INCLUDE files and procedure pool and also the DD02L
     * table for views used by other views.
     * 
     * @param viewsList IM: use uppercase!
     * @param projects project list; if null, the whole db will be searched
     * @return list of records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedViews( Set viewsList, Set projects )
        throws HibernateException;

    /**
     * Look for transaction usage. It checks all STMTs in all "abap program"
     * resources.
     * 
     * @param transactionList
     * @param projects
     * @return list of records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedTransactions( Set transactionList,
            Set projects ) throws HibernateException;

    /**
     * Look for pgm calling. It checks all SUBM stmts in all abap program
     * resources including INCLUDE files and procedure pool
     * 
     * @param transactionList
     * @param projects
     * @return list of records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedPrograms( Set transactionList, Set projects )
        throws HibernateException;

    /**
     * Look for class usage.
     * 
     * @param transactionList
     * @param projects
     * @return list of records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedClasses( Set transactionList, Set projects )
        throws HibernateException;

    /**
     * Look for data element usage.
     * 
     * @param transactionList
     * @param projects
     * @return list of records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedDataElement( Set transactionList,
            Set projects ) throws HibernateException;

    /**
     * Look for data domain usage.
     * 
     * @param transactionList
     * @param projects
     * @return list of records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedDataDomain( Set transactionList,
            Set projects ) throws HibernateException;

    /**
     * Look for function module usage.
     * 
     * @param transactionList
     * @param projects
     * @return list of records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedFunctionModule( Set transactionList,
            Set projects ) throws HibernateException;

    /**
     * Look for remote function call usage.
     * 
     * @param transactionList
     * @param projects
     * @return list of records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedRFCs( Set transactionList, Set projects )
        throws HibernateException;

    /**
     * Look for type group usage.
     * 
     * @param typeList
     * @param projects
     * @return list with the records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedTypeGroup( Set typeList, Set projects )
        throws HibernateException;

    /**
     * Look for table fields usage.
     * 
     * @param tableFields
     * @param projects
     * @param filterHeader
     * @return list with the records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedTableFields( Set tableFields, Set projects,
            boolean filterHeader ) throws HibernateException;

    /**
     * Look for objects of the given type in a project.
     * 
     * @param project
     * @param objectNames - the searched objects
     * @param objectType - the object type
     * @return list containing elements of the given objectType
     * @throws HibernateException
     */
    public ArrayList<Object[]> abapBatchFind( Project project,
            Set<String> objectNames, String objectType )
        throws HibernateException;

    /**
     * Look for strings as part of a RegEx search
     * 
     * @param project
     * @param regExpression the regular expression for search
     * @param params contains the wildcard and the search criteria
     * @return the found statements
     */
    public Map<String, List<Statement>> literalFind(Project project, String regExpression,
            Map<String, String> params);

    /**
     * Look for include usage.
     * 
     * @param tableFields
     * @param projects
     * @return list with the records
     * @throws HibernateException
     */
    public AnalysisResult whereUsedInclude( Set tableFields, Set projects )
        throws HibernateException;

}
