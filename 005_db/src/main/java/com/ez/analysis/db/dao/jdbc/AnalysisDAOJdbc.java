/*
 * Runs where-used searches over analysed source stored in a relational database, through Hibernate
 * Criteria queries and native SQL on the session bound to the current context of the inherited
 * sessionFactory. Most searches take a set of names and a scope set of Project and Resource
 * objects, and upper-case each name. They match it against statement details of chosen detail and
 * statement types and record the matching Statement or Resource sets under that name in an
 * AnalysisResult. Table and view searches first ask filterVars which statement ids to leave out,
 * and type-group searches call findType and findConstants on the programs found. abapBatchFind and
 * literalFind search statement text and literals instead.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.AnalysisDAO;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.SourceInfo;
import com.ez.analysis.db.model.Statement;
import com.ez.analysis.db.model.TransactionData;
import com.ez.analysis.db.service.AnalysisResult;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZTableFieldIDSg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DB Analysis DAO
 */
public class AnalysisDAOJdbc extends BaseDAOJdbc implements AnalysisDAO {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Exemplar Soft\n"
					+ "5737-B16\n"
					+ "\ufffd\ufffd Copyright Exemplar Soft 2003, 2016.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with Exemplar Soft.\n\n";

	private static final Logger L = LoggerFactory.getLogger(AnalysisDAOJdbc.class);

	/**
	 * Maximum number of LIKE conditions that abapBatchFind ORs into a single query; once it is
	 * reached, the next keys start a new query with a fresh parameter map.
	 */
	private static final int STEP = 200;
	
	/**
	 * Finds function-call statements in scope projects whose destination or group detail, stated
	 * or inferred, equals the upper-cased RFC name. Native SQL picks one statement id per original
	 * source location, then a Criteria query loads those statements with their source infos,
	 * resource, project and details joined in. Every input name gets an entry in the result, empty
	 * when nothing matched, and the method gives null instead of a result that reports itself
	 * empty.
	 */
	@Override
	public AnalysisResult whereUsedRFCs(Set rfcs, Set scope)
			throws HibernateException {

		AnalysisResult result = new AnalysisResult();

		// With no scope nothing is searched; the fresh result is handed back only if it does not
		// report itself empty, otherwise null, matching the null the method gives at the end.
		if (scope == null || scope.isEmpty()) {
			return result.isEmpty() ? null : result;
		}

		Session session = sessionFactory.getCurrentSession();		
		// Project ids from the scope feed the :scopeList parameter of the native query; only
		// Project elements add to this set.
		Set<Integer> prjIdList = new HashSet<Integer>();
		List<Integer> resIdList = new ArrayList<Integer>();
				
		for (Iterator iter = scope.iterator(); iter.hasNext();) {
			Object el = iter.next();
			if (el instanceof Project) {
				prjIdList.add(((Project)el).getId());
			} else if (el instanceof Resource){
				resIdList.add(((Resource)el).getId());
			} else {
				// Scope elements that are neither Project nor Resource are logged and skipped, so
				// a scope made only of such objects leaves prjIdList empty.
				L.warn("wrong type of scope: {}", el.getClass());
			}
		}

		// Only function-call statements are candidates for an RFC use.
		List<Integer> stmtTypes = new ArrayList<Integer>();
		stmtTypes.add(ModelConstants.CALL_FUNCTION);
		
		for (Iterator iter1 = rfcs.iterator(); iter1.hasNext();) {
			// Each element is cast to String, so the set must hold names only; the upper-cased
			// copy is what the query compares, while the original string keys the result.
			String element = (String) iter1.next();
			String upperTbl = element.toUpperCase();
			
			Set tblResult = new HashSet();
			// The scope was already checked non-empty on entry, so for each name the query branch
			// is the one taken.
			if (scope == null || scope.isEmpty()) {
				L.warn( "there is no definition for tables <{}> in scope <{}>", rfcs, scope);
			} else {			
				// Detail types through which a statement names its RFC target: explicit
				// destination and group, and the inferred variants of both.
				List <Integer> details = new ArrayList<Integer>();
				details.add(ModelConstants.DESTINATION);
				details.add(ModelConstants.GROUP);
				details.add(ModelConstants.INFERED_DESTINATION);
				details.add(ModelConstants.INFERED_GROUP);
				
				// Fragment completed below into a subquery selecting id_stmt, so a statement
				// qualifies when any one of its details has an accepted type and exactly the
				// upper-cased name.
				String details_sql = "from details " + 
						"where id_detail_type IN (:details) " +
						"AND name = :rfcNames";
				
				// grab statements with given criteria
				String sqlStr = "select min(id) from statements where " +
						"(id_pre_si in ( " +
						"select src.id from source_infos src join " +
						"resources res on src.id_resource=res.id " +
						"join projects prj on res.id_project=prj.id where prj.id in " +
						"(:scopeList) ) )";
				
				// Restricts the candidates to the statement types listed in stmtTypes.
				sqlStr = sqlStr.concat(" AND id_type IN (:stmtTypes)");
			
				// Grouping by id_orig_si with min(id) keeps one statement per original source
				// location: if statements 12 and 15 both point to original source info 7 and
				// match, only 12 is returned. The parenthesis appended here closes the id IN
				// subquery.
				sqlStr = 
					sqlStr.concat( new StringBuilder(" AND ( id IN ( select id_stmt ")
							.append(details_sql).append(") )").append(" group by (id_orig_si) ").toString());
				
				// Each named placeholder gets its value here; setParameterList expands a
				// collection into the IN list, setString binds the one upper-cased name.
				Query sqlQry = session.createSQLQuery( sqlStr)
						.setParameterList("scopeList", prjIdList)
						.setString("rfcNames", upperTbl)
						.setParameterList("details", details)
						.setParameterList("stmtTypes", stmtTypes);
				
				// The native query yields the bare ids of the kept statements.
				List ids = sqlQry.list();
				L.debug("=====> stmtID: {}", ids);
				
				if (ids != null && !ids.isEmpty()) {					
					
					List resultLst = new ArrayList();
					
					// Loads the full statements for those ids, join-fetching original and
					// preprocessed source infos, the resource and project behind the original one,
					// and the details with their types, so the result carries them without further
					// selects.
					resultLst = session.createCriteria(Statement.class)
							.setFetchMode("osi",FetchMode.JOIN)
							.setFetchMode("osi.resource",	FetchMode.JOIN)
							.setFetchMode("osi.resource.project",FetchMode.JOIN)
							.setFetchMode("psi",	FetchMode.JOIN)
							.setFetchMode("details", FetchMode.JOIN)
							.setFetchMode("details.detailType",FetchMode.JOIN)
							.add(Property
							.forName("id").in(ids))
							.list();					
					
					// Join-fetching the details collection returns one row per detail, so the same
					// Statement can appear several times in the list; the HashSet collapses those
					// repeats.
					tblResult = new HashSet(resultLst);
				}
			}

			// Every name is recorded, with an empty set when the query found nothing, so the
			// result lists all requested names.
			if (!tblResult.isEmpty()) {
				result.addStatementsOfInput(element, tblResult);
				L.debug( "WU result size: {}", tblResult.size());
			}
			else {
				result.addStatementsOfInput(element,new HashSet());
			}

		}

		// What counts as empty is decided by AnalysisResult; in that case the caller receives null
		// rather than an object.
		if (result.isEmpty()) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Finds declarations and dataset statements (open, delete, read, truncate, close and transfer)
	 * whose data name, type name, value or dataset detail equals the upper-cased dataset name.
	 * Candidates are limited by the project and id of the resource behind the preprocessed source
	 * info, not the original one. Unlike the RFC and table searches, an empty input gives back the
	 * empty result rather than null, and the result is returned even when nothing matched.
	 */
	@Override	
	public AnalysisResult whereUsedDatasets(Set datasets, Set scope)
			throws HibernateException {

		AnalysisResult result = new AnalysisResult();

		// Only the dataset set is checked; scope is iterated unguarded below, so it must not be
		// null.
		if (datasets == null || datasets.isEmpty()) {
			return result;
		}

		Session session = sessionFactory.getCurrentSession();
		
		// Projects are kept as entities for the Criteria restriction on res.project, while
		// resources are reduced to their ids for res.id.
		Set<Project> scopePrj = new HashSet<Project>();
		Set<Integer> scopeFiles = new HashSet<Integer>();
		
		Collection<Integer> detailIdTypes = null;		
		List<Integer> stmtTypes = null;
		
		for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
			Object el = iterator.next();
			if (el instanceof Project) {
				scopePrj.add((Project)el);
			} else if (el instanceof Resource) {
				scopeFiles.add(((Resource)el).getId());
			} else {
				L.warn("strange object as scope for WUDataset: {}", el.getClass());
			}
		}

		
		stmtTypes = new ArrayList<Integer>();
	    stmtTypes.add(ModelConstants.CONSTANTS);	
	    
	    detailIdTypes = new ArrayList<Integer>();
	    detailIdTypes.add(ModelConstants.VALUE);

		// The statement types the query uses: declarations (DATA, CONSTANTS, FIELD-SYMBOLS,
		// included data, LOCAL, STATICS, TYPES, PARAMETERS) plus the dataset access statements
		// added after them.
		stmtTypes = new ArrayList<Integer>();

		stmtTypes.add(ModelConstants.DATA);
		stmtTypes.add(ModelConstants.CONSTANTS);
		stmtTypes.add(ModelConstants.FIELD_SYMBOLS);
		stmtTypes.add(ModelConstants.INCLUDE_DATA);
		stmtTypes.add(ModelConstants.LOCAL);
		stmtTypes.add(ModelConstants.STATICS);
		stmtTypes.add(ModelConstants.TYPES);
		stmtTypes.add(ModelConstants.PARAMETERS);
		
		stmtTypes.add(ModelConstants.OPEN_DATASET);
		stmtTypes.add(ModelConstants.DELETE_DATASET);
		stmtTypes.add(ModelConstants.READ_DATASET);
		stmtTypes.add(ModelConstants.TRUNCATE_DATASET);
		stmtTypes.add(ModelConstants.CLOSE_DATASET);
		stmtTypes.add(ModelConstants.TRANSFER);
		
		// Detail types that can carry the dataset name, from a declared variable or type to a
		// literal value or an explicit dataset operand.
		detailIdTypes = new ArrayList<Integer>();
		detailIdTypes.add(ModelConstants.DATA_NAME);
		detailIdTypes.add(ModelConstants.TYPE_NAME);
	    detailIdTypes.add(ModelConstants.VALUE);
	    detailIdTypes.add(ModelConstants.DATASET);

	    // One Criteria query per dataset; the original, not upper-cased, string keys the result
	    // entry.
	    for (Iterator iter = datasets.iterator(); iter.hasNext();) {
			String dataset = (String) iter.next();				
			
			String datasetNameToUpper = dataset.toUpperCase();
			
			// createAlias makes inner joins, so only statements that have details, a detail type
			// and a preprocessed source resource can match; the name, detail type and statement
			// type conditions are ANDed.
			Criteria crit = session.createCriteria(Statement.class)
					.createAlias("details","det")
					.createAlias("details.detailType","detType")
					.createAlias("psi.resource","res")
					.add(Property.forName("det.name").eq(datasetNameToUpper))
					.add(Property.forName("detType.id").in(detailIdTypes))
					.add(Property.forName("type.id").in(stmtTypes))
					.setFetchMode("psi",	FetchMode.JOIN)
					.setFetchMode("psi.resource", FetchMode.JOIN)
					.setFetchMode("psi.resource.project",	FetchMode.JOIN)
					.setFetchMode("osi", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);				
			
			// Project and resource filters are ANDed when both are present: a scope holding
			// project P and resource R returns only statements in R that also belong to P. With
			// neither, no scope condition is added and all projects are searched.
			if (!scopePrj.isEmpty()) {
					crit.add(Property.forName("res.project").in(scopePrj));
			} 

			if (!scopeFiles.isEmpty()) {
					crit.add(Property.forName("res.id").in(scopeFiles));
			} 
			
			
			List resultLst = crit.list();
			// The join-fetched details repeat each statement once per detail row; the set keeps
			// one of each.
			Set res = new HashSet(resultLst);

			result.addStatementsOfInput(dataset, res);
			L.debug("statements for Dataset [{}]: {}", dataset, res);
		}

		sessionFactory.close();
		return result;
	}
	
	
	/**
	 * Finds statements in scope projects that name the table through one of many detail types, or
	 * that include it as data, minus the statements filterVars marks as using TABLE-FIELD names
	 * with no matching dictionary field. It also collects dictionary table types built on the
	 * table and, unless isStructureWU is set, dictionary views reading it. Every table gets a
	 * statement entry, empty when nothing matched, and null replaces a result that reports itself
	 * empty.
	 */
	@Override
	public AnalysisResult whereUsedTables(Set tables, Set scope,
			boolean isStructureWU) throws HibernateException {

		AnalysisResult result = new AnalysisResult();

		// Without scope no table is searched; the fresh result gives null unless AnalysisResult
		// reports it non-empty.
		if (scope == null || scope.isEmpty()) {
			return result.isEmpty() ? null : result;
		}

		Session session = sessionFactory.getCurrentSession();		
		// Project ids become :scopeList for the native query and prjIds for filterVars.
		Set<Integer> prjIdList = new HashSet<Integer>();
		List<Integer> resIdList = new ArrayList<Integer>();
				
		for (Iterator iter = scope.iterator(); iter.hasNext();) {
			Object el = iter.next();
			if (el instanceof Project) {
				prjIdList.add(((Project)el).getId());
			} else if (el instanceof Resource){
				resIdList.add(((Resource)el).getId());
			} else {
				L.warn("wrong type of scope: {}", el.getClass());
			}
		}

		
		for (Iterator iter1 = tables.iterator(); iter1.hasNext();) {
			String element = (String) iter1.next();
			// The upper-cased name drives the SQL comparisons and the filterVars lookup; the
			// original string keys the result and the case-insensitive dictionary lookups.
			String upperTbl = element.toUpperCase();
			
			Set tblResult = new HashSet();
			if (scope == null || scope.isEmpty()) {
				L.warn( "there is no definition for tables <{}> in scope <{}>", tables, scope);
			} else {			
				// Detail types through which a statement can refer to a table: as table or
				// internal table, source or target, variable, key, index, column, area, work area,
				// type name or field variable.
				List <Integer> details = new ArrayList<Integer>();
				details.add(ModelConstants.TABLE);
				details.add(ModelConstants.VARIABLE);
				details.add(ModelConstants.ITAB);
				details.add(ModelConstants.FROM_TABLE);
				details.add(ModelConstants.INTO_TABLE);
				details.add(ModelConstants.INDEX);
				details.add(ModelConstants.KEY);
				details.add(ModelConstants.VALUE);
				details.add(ModelConstants.COLUMN);
				details.add(ModelConstants.AREA);
				details.add(ModelConstants.WORKAREA);
				details.add(ModelConstants.TYPE_NAME);
				details.add(ModelConstants.FIELD_VAR);
				
				String details_sql = "from details " + 
						"where id_detail_type IN (:details) " +
						"AND name = :tableNames";

				// filters out all statements which match also tableName-* as variable names
				Map<String, Set<Integer>> toExclude = filterVars( session, upperTbl, details, prjIdList, null);
				// Only logs the exclusions; the map is consulted again when building and binding
				// the query.
				for (Iterator iterator = toExclude.keySet().iterator(); iterator.hasNext();) {
					String tableName = (String) iterator.next();
					L.debug( "=======> excluded stmtId: {} for table: {}", toExclude.get(tableName), tableName);
				}
				// grab statements with given criteria
				String sqlStr = "select id from statements where " +
						"(id_pre_si in ( " +
						"select src.id from source_infos src join " +
						"resources res on src.id_resource=res.id " +
						"join projects prj on res.id_project=prj.id where prj.id in " +
						"(:scopeList) ) )";
				
				// The ":excluded" placeholder exists only when toExclude holds a set for this table;
				// it is bound below with the set stored for this table.
				if (toExclude.get(upperTbl) != null) {
					// Statements filterVars found using unknown TABLE-FIELD names are removed from
					// the candidates.
					sqlStr = sqlStr.concat(" AND id NOT IN (:excluded)");
				}
				// Opens two parentheses for the details branch but closes only the inner one; the
				// outer group is closed after the OR branch, giving AND ( (id IN details) OR (id
				// IN include-data) ).
				sqlStr = 
					sqlStr.concat( new StringBuilder(" AND ( ( id IN ( select id_stmt ")
							.append(details_sql).append(") )").toString());
				// add here statements of type include data which match
				String includeData_sql = "( id IN (" +
				" select det.id_stmt from statements stmt join details det ON" + 
				" stmt.id = det.id_stmt where det.id_detail_type IN (:inclDataDetails) AND det.name = :tableNames" +
				" AND stmt.id_type IN (:inclDataStmtType) )" +
				")";
				// The include-data branch accepts INCLUDE_DATA statements whose data-name detail
				// equals the table; it does not check scope itself, but the id_pre_si condition at
				// the start of the WHERE still applies to it.
				sqlStr = sqlStr.concat(" OR ").concat(includeData_sql).concat(")");
						
				Collection stmtType = new ArrayList();
				stmtType.add(ModelConstants.INCLUDE_DATA);
				
				Collection inclDataDet = new ArrayList();
				inclDataDet.add(ModelConstants.DATA_NAME);				
				// :tableNames occurs in both branches and is bound once by name; the include-data
				// lists hold single values but go through setParameterList because the SQL uses
				// IN.
				Query sqlQry = session.createSQLQuery(sqlStr)
						.setParameterList("scopeList", prjIdList)
						.setString("tableNames", upperTbl)
						.setParameterList("details", details)
						.setParameterList("inclDataStmtType", stmtType)
						.setParameterList("inclDataDetails",inclDataDet);
				
				// Binds the exclusion set only when the placeholder was added above; both checks
				// test the same map entry, and filterVars drops empty sets, so the bound list is
				// never empty.
				if (!toExclude.isEmpty() && toExclude.get(upperTbl) != null) {
					Set excl = toExclude.get(upperTbl);
					sqlQry.setParameterList("excluded", excl);
				}
				
				List ids = sqlQry.list();
				L.debug("=====> stmtID: {}", ids);
				
				if (ids != null && !ids.isEmpty()) {
					
					List resultLst = new ArrayList();
					// Statement ids are loaded in chunks of at most 1000 per IN list when there
					// are more than 1000. With 2500 ids, count is 2 and the loop runs i = 0, 1, 2
					// over sublists [0,1000), [1000,2000) and [2000,2500).
					int maxSize = 1000;
					if (ids.size() > maxSize) {
						L.debug("more than {} parameters: {}", maxSize, ids.size());
						int count = ids.size()/maxSize;
						for (int i = 0; i <= count;i++) {
							List idsMaxSize = new ArrayList();
							L.debug("sublist param {}, {}", (i*maxSize), Math.min((i+1)*maxSize, ids.size()));
							idsMaxSize.addAll(ids.subList(i*maxSize, Math.min((i+1)*maxSize, ids.size())));
							
							resultLst = session.createCriteria(Statement.class)
									.setFetchMode("osi",FetchMode.JOIN)
									.setFetchMode("osi.resource",	FetchMode.JOIN)
									.setFetchMode("osi.resource.project",FetchMode.JOIN)
									.setFetchMode("psi",	FetchMode.JOIN)
									.setFetchMode("details", FetchMode.JOIN)
									.setFetchMode("details.detailType",FetchMode.JOIN)
									.add(Property.forName("id").in(idsMaxSize))
							.list();
							L.debug("resultLst size {}",resultLst.size());
							// Chunks accumulate into the same set, which also collapses the
							// repeated rows from join-fetching details.
							tblResult.addAll(resultLst);
							L.debug("tblResult size {}",tblResult.size());
						}
					} else {
					
						// Up to 1000 ids go into a single IN list.
						resultLst = session.createCriteria(Statement.class)
								.setFetchMode("osi",FetchMode.JOIN)
								.setFetchMode("osi.resource",	FetchMode.JOIN)
								.setFetchMode("osi.resource.project",FetchMode.JOIN)
								.setFetchMode("psi",	FetchMode.JOIN)
								.setFetchMode("details", FetchMode.JOIN)
								.setFetchMode("details.detailType",FetchMode.JOIN)
								.add(Property
								.forName("id").in(ids))
								.list();					
						
						tblResult = new HashSet(resultLst);
					}											
				}
				
				// add here table types which use given table element in columns
				Set resTypes = new HashSet();
				// Dictionary table types whose line type is structured by this table: their data
				// details must carry the table name, compared case-insensitively, with the
				// structured line-type detail type.
				resTypes.add(ModelConstants.RESOURCE_DICTIONARY_TABLETYPE);
				
				// Aliases make inner joins over resource data and data details; the project
				// restriction uses the scope set as given.
				Criteria crit = session.createCriteria(Resource.class)					
						.createAlias("data","data")
						.createAlias("data.details", "details")
						.setFetchMode("data", FetchMode.JOIN)
						.setFetchMode("data.details", FetchMode.JOIN)					
						.setFetchMode("project", FetchMode.JOIN)					
						.add(Property.forName("type.id").in(resTypes))
						.add(Property.forName("project").in(scope))
						.add(Property.forName("details.name").eq(element).ignoreCase())
						.add(Property.forName("details.type.id").eq(ModelConstants.DICTIONARY_TABLETYPE_STRUCTURED));
						
				List resultLst = crit.list();
				Set res = new HashSet(resultLst);
				L.debug( "tabletypes: {}", res );
	
				// when not searching for a structure, views using the table are returned too
				if (!isStructureWU) {
					// Dictionary views whose data details name this table, case-insensitively, as
					// a view table; they are merged into the same set as the table types.
					resTypes = new HashSet();
					resTypes.add(ModelConstants.RESOURCE_DICTIONARY_VIEW);
					
					crit = session.createCriteria(Resource.class)	
							.createAlias("data","data")
							.createAlias("data.details", "details")
							.setFetchMode("data", FetchMode.JOIN)
							.setFetchMode("data.details", FetchMode.JOIN)
							.setFetchMode("project", FetchMode.JOIN)							
							.add(Property.forName("type.id").in(resTypes))
							.add(Property.forName("project").in(scope))							
							.add(Property.forName("details.tableName").eq(element).ignoreCase())
							.add(Property.forName("details.type.id").eq(ModelConstants.DICTIONARY_VIEW_TABLE));
							
					List resultLst2 = crit.list();
					Set res2 = new HashSet(resultLst2);
					res.addAll(res2);
				}
				
				// Resources are recorded for every table that reaches this branch, even when the
				// set is empty.
				result.addResourcesOfInput(element, res);
				
			}
			
			// As in the RFC search, each table gets a statement entry, possibly an empty one.
			if (!tblResult.isEmpty()) {
				result.addStatementsOfInput(element, tblResult);
				L.debug( "WU result size: {}", tblResult.size());
			}
			else {
				result.addStatementsOfInput(element,new HashSet());
			}
			
		}

		if (result.isEmpty()) {
			result = null;
		}
		return result;
	}

	/**
	 * Computes, per table name, the statement ids to drop from a table or view search: statements
	 * in the given projects whose details of the given types reference TBL-FIELD names with a
	 * non-null id_ref, where TBL has no dictionary table or structure in those projects with a
	 * field named FIELD. Ids seen with at least one existing field stay out of the exclusions, and
	 * entries with empty sets are removed before returning.
	 */
	private Map filterVars( Session session, String upperTbl, List detailTypes, Set prjIdList, List stmtTypes) {
		// Table name to statement ids that must be excluded; this is the map returned to the
		// caller.
		Map toExclude = new HashMap();
		// Table name to statement ids already confirmed by an existing dictionary field; the final
		// exclusions equal all unconfirmed-name ids minus all confirmed ids, whatever order the
		// names come in.
		Map goodStmts = new HashMap();
		
		// LIKE pattern for names that start with the table name and a hyphen, e.g. TAB becomes
		// TAB-%, matching TAB-KEY.
		String tableName = upperTbl.concat("-%");
		// Candidate pairs of detail name and statement id: details of the given types in the given
		// projects, named like the pattern, with a non-null id_ref.
		String detailsStr ="select distinct det.name, det.id_stmt " +							
				"from details det join statements stmt on det.id_stmt=stmt.id " +
				"join source_infos src on stmt.id_pre_si=src.id " +
				"join resources res on src.id_resource=res.id " +								
				"where det.id_detail_type IN (:details)  " +								
				"AND det.name like (:tableNames) " +								
				"AND det.id_ref is not null " +								
				"AND res.id_project IN (:prjIds)";
		
		// Statements that also carry a detail named like the bare table name with a null id_ref;
		// appended below as NOT IN, so such statements are never candidates for exclusion. This
		// subquery has no project condition.
		String stmtNotExcluded = "select distinct id_stmt from details where name like (:tableName) AND id_ref is null";
						
		detailsStr = detailsStr.concat(" and det.id_stmt not in (").concat(stmtNotExcluded).concat(")");		
		
		// The pattern and the bare name are bound separately: tableNames gets TAB-%, tableName
		// gets TAB.
		Query detNamesQry = session.createSQLQuery(detailsStr)
				.setParameter("tableNames", tableName)
				.setParameterList("details", detailTypes)
				.setParameterList("prjIds", prjIdList)
				.setParameter("tableName", upperTbl);
		
		List names = detNamesQry.list();
		
		Map namesMap = new HashMap();		
		// Each row holds the detail name and its statement id; ids are grouped under the
		// upper-cased name, so rows differing only in case share one set.
		for (Iterator iter = names.iterator(); iter.hasNext();) {
			Object[] obj = (Object[]) iter.next();
			String name = (String) obj[0];
			Integer stmtId = (Integer) obj[1];
			Set stmtIds = (Set) namesMap.get(name.toUpperCase());
			if (stmtIds == null) {
				stmtIds = new HashSet();
				namesMap.put(name.toUpperCase(), stmtIds);
			}
			stmtIds.add(stmtId);	
		}
		
		
		// A field counts as existing when some dictionary data entry named after the table, in a
		// table or structure resource of the scope projects, has a table-field detail named after
		// the field.
		String sql ="select distinct data.id " +
				"from dictionary_data data " +
				"left join dictionary_details det on det.id_data = data.id " +
				"left join resources res on data.id_resource = res.id " +
				"where res.id_type in (:dataType) " +
				"and res.id_project IN (:prjId) " +
				" and data.name = :dataName and det.id_type= :detailType and det.name = :detailName";
		
		// Example: TAB-KEY on statements {1,2} and TAB-XYZ on {2,3}, with KEY a dictionary field
		// of TAB and XYZ not. If TAB-KEY comes first, good becomes {1,2} and TAB-XYZ then excludes
		// only 3. If TAB-XYZ comes first, exclusions become {2,3} and TAB-KEY then removes 2.
		// Either order yields TAB -> {3}.
		for (Iterator iter = namesMap.keySet().iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			// A name must split into exactly table and field; TAB-A-B gives three parts and is
			// only logged, so its statements are neither confirmed nor excluded.
			String[] str = name.split("-");
			if (str == null || str.length != 2) {
				L.warn( "wrong field name! {}", name );
			} else {
				String tblName = str[0].trim();
				String fieldName = str[1].trim();
				
				// A scope with other than one project is only logged; the dictionary query still
				// uses every project id.
				if (prjIdList.size() != 1) {
					L.warn("something wrong with scope projects?! {}", prjIdList);
				}
				// connect resource dictionary data to the project from scope
				Set dataTypes = new HashSet();
				dataTypes.add(ModelConstants.RESOURCE_DICTIONARY_TABLE);
				dataTypes.add(ModelConstants.RESOURCE_DICTIONARY_STUCTURE);				
				
				Query dataQry = session.createSQLQuery(sql)
						.setParameterList("prjId", prjIdList)
						.setParameterList("dataType", dataTypes)
						.setInteger("detailType", ModelConstants.DICTIONARY_TABLE_FIELD)
						.setString("dataName", tblName)
						.setString("detailName", fieldName);
				List result = dataQry.list();
				Set stmtId = (Set) toExclude.get(tblName);			    
				
				Set good = (Set) goodStmts.get(tblName);
				
				// A matching dictionary field confirms all statements of this name.
				if (result != null && !result.isEmpty()) {
					if (good == null) {
						good = new HashSet();
						goodStmts.put(tblName, good);
					}
					// set positive
					good.addAll((Set)namesMap.get(name));
					// remove all good from exc (they come from other good file)
					if (stmtId != null) {
						// Confirmed ids are taken back out of an exclusion set built by an earlier
						// name of the same table.
						Set toRem = new HashSet();
						for (Iterator iterator = good.iterator(); iterator.hasNext();) {
							Integer id = (Integer) iterator.next();
							if (stmtId.contains(id)) {
								toRem.add(id);
							}
						}
						if (!toRem.isEmpty()) {
							stmtId.removeAll(toRem);
						}
					}
				} else {				
					// No such field: statements of this name become exclusion candidates.
					if (stmtId == null) {
						stmtId = new HashSet();
					}
					boolean add = false;
					// Ids already confirmed by another name of the table stay out of the
					// exclusions.
					if (good != null) {
						Set newStmts = (Set) namesMap.get(name);
						// find which stmts should be filtered
						for (Iterator iterator = newStmts.iterator(); iterator.hasNext();) {
							Integer id = (Integer) iterator.next();
							if (!good.contains(id)) {
								stmtId.add(id);
								add = true;
							}							
						}						
					} else {				
						stmtId.addAll((Set)namesMap.get(name));
						add = true;
					}
					// A set that received ids is stored; an existing set was changed in place and
					// is already in the map.
					if (add) {
						toExclude.put(tblName, stmtId);
					}
				}
				// Drops the table entry when its set is missing or empty, which keeps every
				// returned set non-empty for the NOT IN binding.
				if (toExclude != null && (toExclude.get(tblName) == null || ((Set)toExclude.get(tblName)).isEmpty())) {
					toExclude.remove(tblName);
				}
			}
		}		
		return toExclude;
	}
	
	/**
	 * For each transaction code, finds call- and leave-transaction statements whose transaction
	 * detail, stated or inferred, equals the upper-cased code, filtered by the resource of the
	 * original source info. It then adds transaction data whose next transaction is the code and
	 * the resources owning such transaction data, both limited to scope projects. An empty code
	 * set returns the empty result; scope must not be null.
	 */
	@Override
	public AnalysisResult whereUsedTransactions(Set transactions, Set scope)
			throws HibernateException {
		AnalysisResult result = new AnalysisResult();
		
		List <Integer> stmtTypes = null;	
		if (transactions == null || transactions.isEmpty()) {
			return result;
		}
		Session session = sessionFactory.getCurrentSession();		
		
		stmtTypes = new ArrayList<Integer>();
		stmtTypes.add(ModelConstants.CALL_TRANSACTION);	
		stmtTypes.add(ModelConstants.LEAVE_TRANSACTION);


		for (Iterator iter = transactions.iterator(); iter.hasNext();) {
			String transCode = (String) iter.next();				
			
			String transCodeToUpper = transCode.toUpperCase();
			
			// The scope is split anew for every code, which gives the same sets each time.
			Set<Project> scopePrj = new HashSet<Project>();
			Set<Integer> scopeFiles = new HashSet<Integer>();
			
			for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
				Object el = iterator.next();
				if (el instanceof Project) {
					scopePrj.add((Project)el);
				} else if (el instanceof Resource) {
					scopeFiles.add(((Resource)el).getId());
				} else {
					L.warn("strange object as scope: {}", el.getClass());
				}
			}
			
			
			// Transaction codes may be stored as stated or as inferred details.
			List acceptedDetTypes = new ArrayList();
			acceptedDetTypes.add(ModelConstants.TRANSACTION);
			acceptedDetTypes.add(ModelConstants.INFERED_TRANSACTION);

			// Unlike the dataset search, the resource alias follows the original source info, so
			// scope resources are matched against the resource of the original source.
			Criteria crit = session.createCriteria(Statement.class)
					.createAlias("details","det")
					.createAlias("details.detailType","detType")
					.createAlias("osi.resource","res")
					.add(Property.forName("det.name").eq(transCodeToUpper))					
					.add(Property.forName("detType.id").in(acceptedDetTypes))
					.add(Property.forName("type.id").in(stmtTypes))
					.setFetchMode("osi",	FetchMode.JOIN)
					.setFetchMode("osi.resource", FetchMode.JOIN)
					.setFetchMode("osi.resource.project",	FetchMode.JOIN)
					.setFetchMode("psi", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);
						
			
			if (!scopePrj.isEmpty()) {
				crit.add(Property.forName("res.project").in(scopePrj));
			}
			if (!scopeFiles.isEmpty()) {
				crit.add(Property.forName("res.id").in(scopeFiles));
			}
			
			List resultLst = crit.list();
			Set res = new HashSet(resultLst);
			// Statements are keyed by the code as given, not upper-cased.
			result.addStatementsOfInput(transCode, res);
			
			// TRANSACIONS AND TRANSACTION_DATA
			if (scopePrj != null) {
				// search in transactions using tcode as next transaction
				crit = session.createCriteria(TransactionData.class)
						.createAlias("resource","res")
						.setFetchMode("resource",FetchMode.JOIN)
						.setFetchMode("resource.project", FetchMode.JOIN)
						.add(Property.forName("nextTransaction").eq(transCodeToUpper).ignoreCase())
						.add(Property.forName("res.project").in(scopePrj));
				
				// Transaction data entries whose next transaction equals the code ignoring case,
				// in scope projects; they are added without a key through addTransactions.
				resultLst = crit.list();
				res = new HashSet(resultLst);
				
				result.addTransactions(res);
				
				// Resources whose transaction has the code as next transaction; recorded as
				// resources of this input.
				crit = session.createCriteria(Resource.class)
						.createAlias("transaction","trans")
						.setFetchMode("transaction", FetchMode.JOIN)
						.setFetchMode("project", FetchMode.JOIN)
						.add(Property.forName("trans.nextTransaction").eq(transCodeToUpper).ignoreCase())
						.add(Property.forName("project").in(scopePrj));
				
				resultLst = crit.list();
				res = new HashSet(resultLst);
				result.addResourcesOfInput(transCode, res);
				
				L.debug("transactions: {}", res);
			}
		}

		sessionFactory.close();
		return result;
		
	}
	/*
	 * This method returns a list of statements and resources where the given programs are used
	 * Input Parameters: programs, scope 
	 * Output Parameters: analysis result object 
	 */
	@Override
	public AnalysisResult whereUsedPrograms(Set programs, Set scope) throws HibernateException {
		
		// Statements match by upper-cased name in one of two ways: PERFORM or READ REPORT
		// statements with a program-name detail, stated or inferred; or the PROGRAM statement
		// whose NAME detail is the program itself, so its declaration is returned too. Transaction
		// data running the program and their owning resources are added for scope projects.
		AnalysisResult result = new AnalysisResult();
		
		// An empty program set yields the empty result; scope must not be null.
		if (programs == null || programs.isEmpty()) {
			return result;
		}
		Session session = sessionFactory.getCurrentSession();
		
		for (Iterator iter = programs.iterator(); iter.hasNext();) {
			String prgName = (String) iter.next();	
			
			Set<Project> scopePrj = new HashSet<Project>();
			Set<Integer> scopeFiles = new HashSet<Integer>();
			
			for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
				Object el = iterator.next();
				if (el instanceof Project) {
					scopePrj.add((Project)el);
				} else if (el instanceof Resource) {
					scopeFiles.add(((Resource)el).getId());
				} else {
					L.warn("strange object as scope: {}", el.getClass());
				}
			}

			// get list of accepted detail types			
			List acceptedDetTypes = new ArrayList();
			acceptedDetTypes.add(ModelConstants.PROGRAM_NAME);			
			acceptedDetTypes.add(ModelConstants.INFERED_PROGRAM);
			
			// Each OR branch pairs a statement type condition with its own detail type condition;
			// the name and scope conditions apply to both.
			Criteria crit = session.createCriteria(Statement.class)
					.createAlias("details","det")
					.createAlias("details.detailType","detType")
					.createAlias("osi.resource","res")
					.add(Property.forName("det.name").eq(prgName.toUpperCase()))					
					.add( Restrictions.or (
								Restrictions.and(
										// PERFORM and READ REPORT statements
										Property.forName("type.id").in(new Object[]{ModelConstants.PERFORM, ModelConstants.READ_REPORT}),
										// PROGRAM_NAME, INFERED_PROGRAM
										Property.forName("detType.id").in(acceptedDetTypes)),
								// get all program with given name
								Restrictions.and(
										Property.forName("type.id").eq(ModelConstants.PROGRAM),
										Property.forName("detType.id").eq(ModelConstants.NAME))
								))
					.setFetchMode("osi",	FetchMode.JOIN)
					.setFetchMode("osi.resource", FetchMode.JOIN)
					.setFetchMode("osi.resource.project",	FetchMode.JOIN)
					.setFetchMode("psi", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);
						
			if (!scopePrj.isEmpty()) {
				crit.add(Property.forName("res.project").in(scopePrj));
			}
			if (!scopeFiles.isEmpty()) {
				crit.add(Property.forName("res.id").in(scopeFiles));
			}
			
			List resultLst = crit.list();
			Set res = new HashSet(resultLst);
			result.addStatementsOfInput(prgName, res);
			
			// TRANSACIONS AND TRANSACTION_DATA
			if (scopePrj != null) {
				// search in transactions using the program name
				crit = session.createCriteria(TransactionData.class)
						.createAlias("resource","res")
						.setFetchMode("resource",FetchMode.JOIN)
						.setFetchMode("resource.project", FetchMode.JOIN)
						.add(Property.forName("program").eq(prgName.toUpperCase()))
						.add(Property.forName("res.project").in(scopePrj));
				
				// Transaction data whose program equals the upper-cased name exactly; the resource
				// query below compares ignoring case.
				resultLst = crit.list();
				res = new HashSet(resultLst);
				
				result.addTransactions(res);
				
				crit = session.createCriteria(Resource.class)
						.createAlias("transaction","trans")
						.setFetchMode("transaction", FetchMode.JOIN)
						.setFetchMode("project", FetchMode.JOIN)
						.add(Property.forName("trans.program").eq(prgName.toUpperCase()).ignoreCase())
						.add(Property.forName("project").in(scopePrj));
				
				resultLst = crit.list();
				res = new HashSet(resultLst);
				result.addResourcesOfInput(prgName, res);
				
				L.debug("transactions: {}", res);
			}
		}

		sessionFactory.close();
		return result;		
	}
	////////////////////// WHERE USED CLASSES  /////////////////////////
	@Override
	public AnalysisResult whereUsedClasses(Set classes, Set scope) throws HibernateException {
		// For each class name, finds class, interface, method, method call, DATA and CREATE OBJECT
		// statements whose class name, superclass, superinterface or friend detail equals the
		// upper-cased name, filtered by scope projects and the resource of the original source
		// info. Transaction data with that class name and their owning resources are added for
		// scope projects. An empty name set returns the empty result.
		AnalysisResult result = new AnalysisResult();
				
		if (classes == null || classes.isEmpty()) {
			return result;
		}
		Session session = sessionFactory.getCurrentSession();

		List <Integer> stmtTypes = null;		
		Collection<Integer> detailIdTypes = null;
		
		stmtTypes = new ArrayList<Integer>();
		stmtTypes.add(ModelConstants.ABAP_CLASS);	
		stmtTypes.add(ModelConstants.ABAP_INTERFACE);
		stmtTypes.add(ModelConstants.METHOD);
		stmtTypes.add(ModelConstants.CALL_METHOD);
		stmtTypes.add(ModelConstants.DATA);
		stmtTypes.add(ModelConstants.CREATE_OBJECT);
				
		detailIdTypes = new ArrayList<Integer>();
		detailIdTypes.add(ModelConstants.CLASS_NAME);
		detailIdTypes.add(ModelConstants.SUPERCLASS);
		detailIdTypes.add(ModelConstants.SUPERINTERF);
		detailIdTypes.add(ModelConstants.CLASS_FRIEND);
		

		for (Iterator iter = classes.iterator(); iter.hasNext();) {
			String className = (String) iter.next();				
			
			String classNameToUpper = className.toUpperCase();
			
			Set<Project> scopePrj = new HashSet<Project>();
			Set<Integer> scopeFiles = new HashSet<Integer>();
			
			for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
				Object el = iterator.next();
				if (el instanceof Project) {
					scopePrj.add((Project)el);
				} else if (el instanceof Resource) {
					scopeFiles.add(((Resource)el).getId());
				} else {
					L.warn("strange object as scope: {}", el.getClass());
				}
			}
			
			Criteria crit = session.createCriteria(Statement.class)
					.createAlias("details","det")
					.createAlias("details.detailType","detType")
					.createAlias("osi.resource","res")
					.add(Property.forName("det.name").eq(classNameToUpper))					
					.add(Property.forName("detType.id").in(detailIdTypes))
					.add(Property.forName("type.id").in(stmtTypes))
					.setFetchMode("osi",	FetchMode.JOIN)
					.setFetchMode("osi.resource", FetchMode.JOIN)
					.setFetchMode("osi.resource.project",	FetchMode.JOIN)
					.setFetchMode("psi", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);
						
			
			if (!scopePrj.isEmpty()) {
				crit.add(Property.forName("res.project").in(scopePrj));
			}
			if (!scopeFiles.isEmpty()) {
				crit.add(Property.forName("res.id").in(scopeFiles));
			}
			
			List resultLst = crit.list();
			Set res = new HashSet(resultLst);
			result.addStatementsOfInput(className, res);
			
			// TRANSACIONS AND TRANSACTION_DATA
			if (scopePrj != null) {
				// search in transactions using the class name
				crit = session.createCriteria(TransactionData.class)
						.createAlias("resource","res")
						.setFetchMode("resource",FetchMode.JOIN)
						.setFetchMode("resource.project", FetchMode.JOIN)
						.add(Property.forName("className").eq(classNameToUpper).ignoreCase())
						.add(Property.forName("res.project").in(scopePrj));
				
				resultLst = crit.list();
				res = new HashSet(resultLst);
				
				result.addTransactions(res);
				
				crit = session.createCriteria(Resource.class)
						.createAlias("transaction","trans")
						.setFetchMode("transaction", FetchMode.JOIN)
						.setFetchMode("project", FetchMode.JOIN)
						.add(Property.forName("trans.className").eq(classNameToUpper).ignoreCase())
						.add(Property.forName("project").in(scopePrj));
				
				resultLst = crit.list();
				res = new HashSet(resultLst);
				result.addResourcesOfInput(className, res);	
			}
		}

		sessionFactory.close();
		return result;
	}
	
	/**
	 * Writes a debug table of each input's statements with id, details, original resource and
	 * coordinates, and the preprocessed resource. Expects a map from input name to a set of
	 * Statements whose osi and psi are set.
	 */
	private void sysOutResult(Map results) {
		for (Iterator iter = results.keySet().iterator(); iter.hasNext();) {
			String input = (String) iter.next();
			L.debug("----------------------> result for input: {}<---------------" , input);
			L.debug(" stmt  | id | details       | file               |sLine|sCol|eLine|eCol");
			Set result = (Set)results.get(input);
			for (Iterator iterat = result.iterator(); iterat.hasNext();) {
				Statement el = (Statement) iterat.next();
				
				L.debug("{} | {} | {} | {} | {} | {} | {} | {}", 
						el,
						el.getId(), 
						el.getDetails(), 
						el.getOsi().getResource(), 
						el.getOsi().getSline(), 
						el.getOsi().getScolumn(), 
						el.getOsi().getEline(), 
						el.getOsi().getEcolumn());
				
				L.debug(" program: {}", el.getPsi().getResource());				
				L.debug( "----------------------------------------------------------");
			}					
		}
	}
	
	
	/*
	 * This method returns the statements and files where the input data elements are used
	 * Input Parameters: Set of data elements as Strings, scope list of projects and resources 
	 * Output Parameters: analysis result object 
	 */
	@Override	
	public AnalysisResult whereUsedDataElement(Set dataEl, Set scope) throws HibernateException {
	
		// Statements: declaration-like statements (DATA, CONSTANTS, FIELD-SYMBOLS, LOCAL, STATICS,
		// TYPES, METHOD, FORM, PARAMETERS, EVENT and included data) typed by the element.
		// Resources: table types with the element as elementary line type, tables and structures
		// with a field of that type, and function modules with a parameter referring to it, all in
		// scope projects.
		AnalysisResult result = new AnalysisResult();
				
		if (dataEl == null || dataEl.isEmpty()) {
			return result;
		}
		Session session = sessionFactory.getCurrentSession();

		List <Integer> stmtTypes = null;		
		Collection<Integer> detailIdTypes = null;
		
		stmtTypes = new ArrayList<Integer>();
		stmtTypes.add(ModelConstants.DATA);
		stmtTypes.add(ModelConstants.CONSTANTS);
		stmtTypes.add(ModelConstants.FIELD_SYMBOLS);
		stmtTypes.add(ModelConstants.INCLUDE_DATA);
		stmtTypes.add(ModelConstants.LOCAL);
		stmtTypes.add(ModelConstants.STATICS);
		stmtTypes.add(ModelConstants.TYPES);
		stmtTypes.add(ModelConstants.METHOD);
		stmtTypes.add(ModelConstants.FORM);
		stmtTypes.add(ModelConstants.PARAMETERS);
		stmtTypes.add(ModelConstants.EVENT);		
		
		// Only type-name details count: the element must be what the statement is typed with.
		detailIdTypes = new ArrayList<Integer>();
		detailIdTypes.add(ModelConstants.TYPE_NAME);
		
		for (Iterator iter = dataEl.iterator(); iter.hasNext();) {
			String dataElName = (String) iter.next();						
			String dataElNameToUpper = dataElName.toUpperCase();
			
			Set<Project> scopePrj = new HashSet<Project>();
			Set<Integer> scopeFiles = new HashSet<Integer>();
			
			for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
				Object el = iterator.next();
				if (el instanceof Project) {
					scopePrj.add((Project)el);
				} else if (el instanceof Resource) {
					scopeFiles.add(((Resource)el).getId());
				} else {
					L.warn("strange object as scope for WUDataElement: {}", el.getClass());
				}
			}
			
			Criteria crit = session.createCriteria(Statement.class)
					.createAlias("details","det")
					.createAlias("details.detailType","detType")
					.createAlias("osi.resource","res")
					.add(Property.forName("det.name").eq(dataElNameToUpper))					
					.add(Property.forName("detType.id").in(detailIdTypes))
					.add(Property.forName("type.id").in(stmtTypes))
					.setFetchMode("osi",	FetchMode.JOIN)
					.setFetchMode("osi.resource", FetchMode.JOIN)
					.setFetchMode("osi.resource.project",	FetchMode.JOIN)
					.setFetchMode("psi", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);
						
			
			if (!scopePrj.isEmpty()) {
				crit.add(Property.forName("res.project").in(scopePrj));
			}
			if (!scopeFiles.isEmpty()) {
				crit.add(Property.forName("res.id").in(scopeFiles));
			}
			
			List resultLst = crit.list();
			Set res = new HashSet(resultLst);
			result.addStatementsOfInput(dataElName, res);
			L.debug("statements for DataEl [{}]: {}", dataElName, res );
			
			if (scopePrj != null) {

				// table types with an elementary line type of the data element
 				LogicalExpression searchInTableTypes = Restrictions.and(
						Property.forName("type.id").eq(ModelConstants.RESOURCE_DICTIONARY_TABLETYPE),
						Restrictions.and(Property.forName("det.type.id").eq(ModelConstants.DICTIONARY_TABLETYPE_ELEMENTARY),						
								Property.forName("det.name").eq(dataElName.toLowerCase()).ignoreCase()));
				// tables and structures with fields typed by the data element
 				LogicalExpression searchInDBTable = Restrictions.and(
						Restrictions.or(Property.forName("type.id").eq(ModelConstants.RESOURCE_DICTIONARY_TABLE),
								Property.forName("type.id").eq(ModelConstants.RESOURCE_DICTIONARY_STUCTURE)) ,
						Restrictions.and(Property.forName("det.type.id").eq(ModelConstants.DICTIONARY_TABLE_FIELD),						
								Property.forName("det.fieldTypeName").eq(dataElName.toLowerCase()).ignoreCase() 
								));
 				
 				// Resource type and detail condition are paired per branch: a table type needs an
 				// elementary line-type detail with that name, a table or structure needs a field
 				// detail whose field type name matches. ignoreCase makes the letter case of the
 				// input irrelevant.
 				LogicalExpression conditions = Restrictions.and(
 						Property.forName("project").in(scopePrj), 
 						Restrictions.or(searchInTableTypes, searchInDBTable));
 				
 				
				// Aliases d and det inner-join resource data and their details; the details' type
				// is join-fetched too.
				crit = session.createCriteria(Resource.class)					
						.createAlias("data","d")
						.createAlias("data.details", "det")
						.setFetchMode("data", FetchMode.JOIN)
						.setFetchMode("data.details", FetchMode.JOIN)
						.setFetchMode("data.details.type", FetchMode.JOIN)					
						.setFetchMode("project", FetchMode.JOIN)					
						.add(conditions);						
						
				resultLst = crit.list();
				res = new HashSet(resultLst);
				// addResourcesOfInput is called a second time for this name below; how the two
				// sets combine is up to AnalysisResult.
				result.addResourcesOfInput(dataElName, res);
				
				L.debug("----------> result.size {}", res.size());
				
				// search in DICTIONARY_FUNCTION, processing of function module parameters
				LogicalExpression searchInFuncModParams = Restrictions.and(
						Property.forName("type.id").eq(ModelConstants.RESOURCE_FUNCT_MODULE),
						Property.forName("param.refType").eq(dataElName.toLowerCase()).ignoreCase());
				
				// Function module resources of scope projects with a parameter whose reference
				// type is the element, ignoring case.
				crit = session.createCriteria( Resource.class)
					.createAlias("funcModule.params", "param")
					.setFetchMode("funcModule", FetchMode.JOIN)
					.setFetchMode("funcModule.params", FetchMode.JOIN)
					.setFetchMode("funcModule.params.type", FetchMode.JOIN)
					.setFetchMode("project", FetchMode.JOIN)
					.add(Restrictions.and(Property.forName("project").in(scopePrj), searchInFuncModParams));
				
				resultLst = crit.list();
				res = new HashSet(resultLst);
				L.debug("----------? result.size {}", res.size());			
				result.addResourcesOfInput(dataElName, res);
				
				
			}
		}	
		sessionFactory.close();
		return result;
	}
		
	/*
	 * This method returns the data elements that are based on the input domains
	 * Input Parameters: Set of domains as Strings, scope list of projects and resources 
	 * Output Parameters: analysis result object 
	 */
	@Override	
	public AnalysisResult whereUsedDataDomain(Set domain, Set scope) throws HibernateException {
	
		// Returns only resources: dictionary data elements in scope projects whose domain detail
		// names the domain, ignoring case. Only the project part of the scope restricts the query,
		// and no statements are added to the result.
		AnalysisResult result = new AnalysisResult();
				
		if (domain == null || domain.isEmpty()) {
			return result;
		}
		Session session = sessionFactory.getCurrentSession();
		
		for (Iterator iter = domain.iterator(); iter.hasNext();) {
			
			String domainName = (String) iter.next();						
			
			Set<Project> scopePrj = new HashSet<Project>();
			Set scopeFiles = new HashSet();
			
			for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
				Object el = iterator.next();
				if (el instanceof Project) {
					scopePrj.add((Project)el);
				} else if (el instanceof Resource) {
					scopeFiles.add((Resource)el);
				} else {
					L.warn("strange object as scope for WUDataElement: {}", el.getClass());
				}
			}			
			
			
			if (scopePrj != null) {

 				// data elements based on the domain
 				LogicalExpression searchInDataElem = Restrictions.and(
 						Property.forName("type.id").eq(ModelConstants.RESOURCE_DICTIONARY_DATAELEMENT),
						Restrictions.and(Property.forName("det.type.id").eq(ModelConstants.DICTIONARY_DATAELEMENT_DOMAIN),						
								Property.forName("det.name").eq(domainName.toLowerCase()).ignoreCase()));

 				Criteria crit = session.createCriteria(Resource.class)					
						.createAlias("data","d")
						.createAlias("data.details", "det")
						.setFetchMode("data", FetchMode.JOIN)
						.setFetchMode("data.details", FetchMode.JOIN)
						.setFetchMode("data.details.type", FetchMode.JOIN)					
						.setFetchMode("project", FetchMode.JOIN)
						.setFetchMode("psi", FetchMode.JOIN)
						.add(Restrictions.and(Property.forName("project").in(scopePrj), searchInDataElem));
 				
				List resultLst = crit.list();
				Set res = new HashSet(resultLst);
				result.addResourcesOfInput(domainName, res);
				
				L.debug("----------> result.size {}", res.size());
				
			}
		}	
		sessionFactory.close();
		return result;
	}

	
	
	
	/**
	 * For each module name, finds function definition and CALL FUNCTION statements whose
	 * function-name detail equals the upper-cased name, limited by scope project and by resource
	 * of the original source info; the result is keyed by the name as given.
	 */
	@Override
	public AnalysisResult whereUsedFunctionModule(Set fMods, Set scope) throws HibernateException {
		AnalysisResult result = new AnalysisResult();
		
		if (fMods == null || fMods.isEmpty()) {
			return result;
		}
		Session session = sessionFactory.getCurrentSession();

		List <Integer> stmtTypes = null;		
		
		stmtTypes = new ArrayList<Integer>();
		stmtTypes.add(ModelConstants.FUNCTION);	
		stmtTypes.add(ModelConstants.CALL_FUNCTION);
						
		for (Iterator iter = fMods.iterator(); iter.hasNext();) {
			String fModule = (String) iter.next();						
			
			String dataElNameToUpper = fModule.toUpperCase();
			
			Set<Project> scopePrj = new HashSet<Project>();
			Set<Integer> scopeFiles = new HashSet<Integer>();
			
			for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
				Object el = iterator.next();
				if (el instanceof Project) {
					scopePrj.add((Project)el);
				} else if (el instanceof Resource) {
					scopeFiles.add(((Resource)el).getId());					
				} else {
					L.warn("strange object as scope for WUDataElement: {}", el.getClass());
				}
			}
			
			Criteria crit = session.createCriteria(Statement.class)
					.createAlias("details","det")
					.createAlias("details.detailType","detType")
					.createAlias("osi.resource","res")
					.add(Property.forName("det.name").eq(dataElNameToUpper))					
					.add(Property.forName("detType.id").eq(ModelConstants.FUNCTION_NAME))
					.add(Property.forName("type.id").in(stmtTypes))
					.setFetchMode("osi",	FetchMode.JOIN)
					.setFetchMode("osi.resource", FetchMode.JOIN)
					.setFetchMode("osi.resource.project",	FetchMode.JOIN)
					.setFetchMode("psi", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);
						
			
			if (!scopePrj.isEmpty()) {
				crit.add(Property.forName("res.project").in(scopePrj));
			}
			if (!scopeFiles.isEmpty()) {
				crit.add(Property.forName("res.id").in(scopeFiles));
			}			
			
			List resultLst = crit.list();
			Set res = new HashSet(resultLst);
			result.addStatementsOfInput(fModule, res);
			L.debug("statements for FuncModule [{}]: {}", fModule, res );
		}
		
		sessionFactory.close();
		return result;
	}
	/**
	 * For each type group, finds TYPE-POOLS statements naming it, then, in the resources holding
	 * those statements after preprocessing, statements using the group's types or constants
	 * through findType and findConstants. All three sets are recorded under the same name; how
	 * repeated calls combine is up to AnalysisResult.
	 */
	@Override
	public AnalysisResult whereUsedTypeGroup(Set typeGroups, Set scope)
			throws HibernateException {
		AnalysisResult result = new AnalysisResult();		
		if (typeGroups == null || typeGroups.isEmpty()) {
			return result;
		}
		
		Session session = sessionFactory.getCurrentSession();
		
		for (Iterator iter = typeGroups.iterator(); iter.hasNext();) {
			String tgName = (String) iter.next();			
			
			Set<Project> scopePrj = new HashSet<Project>();		
			Set scopeFiles = new HashSet();
			for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
				Object el = iterator.next();
				if (el instanceof Project) {
					scopePrj.add((Project)el);
				} else if (el instanceof Resource) {		
					scopeFiles.add(((Resource)el).getId());	
				} else {
					L.warn("strange object as scope: {}", el.getClass());
				}
			}
			// get list of accepted detail types			
			List acceptedDetTypes = new ArrayList();
			// The type-group name must appear as a type-group-name detail of a TYPE_POOLS
			// statement.
			acceptedDetTypes.add(ModelConstants.TYPE_GROUP_NAME);			
	
			Criteria crit = session.createCriteria(Statement.class)
					.createAlias("details","det")
					.createAlias("details.detailType","detType")
					.createAlias("osi.resource","res")					
					.add(Property.forName("det.name").eq(tgName.toUpperCase()))						
					.add( Restrictions.and (
										// get all statements: TYPE_POOLS			
										Property.forName("type.id").eq(ModelConstants.TYPE_POOLS),
										Property.forName("detType.id").in(acceptedDetTypes)						
									)						
							)
					.setFetchMode("osi",	FetchMode.JOIN)					
					.setFetchMode("psi",	FetchMode.JOIN)
					.setFetchMode("res", FetchMode.JOIN)
					.setFetchMode("res.project", FetchMode.JOIN)
					.setFetchMode("res.type", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);
						
			if (!scopePrj.isEmpty()) {
				crit.add(Property.forName("res.project").in(scopePrj));
			}
			if (!scopeFiles.isEmpty()) {
				crit.add(Property.forName("res.id").in(scopeFiles));
			}
			
			List resultLst = crit.list();
			Set res = new HashSet(resultLst);
			result.addStatementsOfInput(tgName, res);
			
			// search in all programs where type group is used - for TYPES statements
			if (scopePrj != null && !resultLst.isEmpty()) {				
				
				// Runs only when TYPE-POOLS statements were found; collects the resources of their
				// preprocessed source infos, and the follow-up searches look only there.
				Set resrs = new HashSet();
				for (Iterator iterator = res.iterator(); iterator.hasNext();) {
					Statement st = (Statement) iterator.next();
					Resource preprocesed = st.getPsi().getResource();
					resrs.add(preprocesed);
				}
				L.debug("search in: {}",resrs);
				
				// findType runs before findConstants; both add statements under tgName.
				findType(result, session, tgName, resrs, scopePrj);
				
				// search for constants
				findConstants(result, session, tgName, resrs, scopePrj);				
				
			}
		}
		sessionFactory.close();
		return result;
	}
	/**
	 * Adds the statements in resrs (by preprocessed source info) and scope projects that have any
	 * detail named as a constant of the type group. The inner query collects data-name details of
	 * top-level CONSTANTS statements (id_parent null) in the type-group resource named tgName,
	 * using original source infos. Matching ids are then loaded with their source infos and
	 * details.
	 */
	private void findConstants(AnalysisResult result, Session session,
			String tgName,
			Set resrs,
			Set scopePrj) {
		String queryString = "SELECT DISTINCT stmt.id " +
				"FROM statements stmt " +
				"INNER JOIN details det ON det.id_stmt = stmt.id " +
				"INNER JOIN source_infos src ON src.id = stmt.id_pre_si " +
				"INNER JOIN resources res ON res.id = src.id_resource " +
				"WHERE (res.id_project IN ( :scopeList )) AND " +
				"(res.id IN ( :scopeResources )) AND " +
				"(det.name IN " +
				"(SELECT DISTINCT det.name FROM details det " +
				"INNER JOIN statements stmt ON det.id_stmt = stmt.id " +
				"INNER JOIN source_infos src ON src.id = stmt.id_orig_si " +
				"INNER JOIN resources res ON res.id = src.id_resource " +
				"WHERE (res.id_project IN ( :scopeList )) AND " +
				"(res.name IN ( :resName )) AND " +
				"(res.id_type = :resType ) AND " +
				"(stmt.id_type = :stmtType ) AND " +
				"(det.id_detail_type = :detType ) AND " +
				"(stmt.id_parent IS NULL)))";
		
		Query qry = session.createSQLQuery( queryString );
		
		// The same :scopeList placeholder appears in outer and inner query and is bound once by
		// name.
		List resultLst = qry				
				.setParameter("resName", tgName)
				.setParameter("resType", ModelConstants.RESOURCE_TYPEGROUP)
				.setParameter("stmtType", ModelConstants.CONSTANTS)
				.setParameter("detType", ModelConstants.DATA_NAME)
				.setParameterList("scopeList", scopePrj)
				.setParameterList("scopeResources", resrs)
				.list();
		
		L.debug("stmt ids: {}", resultLst);
		// No second query when no ids were found, so nothing is added for an empty match.
		if (!resultLst.isEmpty()) {
			Criteria crit = session.createCriteria(Statement.class)
					.add(Property.forName("id").in(resultLst))
					.setFetchMode("osi",	FetchMode.JOIN)					
					.setFetchMode("psi",	FetchMode.JOIN)
					.setFetchMode("osi.res", FetchMode.JOIN)
					.setFetchMode("psi.resource", FetchMode.JOIN)
					.setFetchMode("osi.res.project", FetchMode.JOIN)
					.setFetchMode("osi.res.type", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);
			resultLst = crit.list();
			Set res = new HashSet(resultLst);
			result.addStatementsOfInput(tgName, res);			
		}
		
	}
	
	/**
	 * Same shape as findConstants, but the outer query requires a type-name detail and the inner
	 * one collects data-name details of top-level TYPES statements of the type group, so it finds
	 * statements typed with a type the group declares.
	 */
	private void findType(AnalysisResult result, Session session,
			String tgName,
			Set resrs,
			Set scopePrj) {
		
		String queryString = "SELECT DISTINCT stmt.id " +
				"FROM statements stmt " +
				"INNER JOIN details det ON det.id_stmt = stmt.id " +
				"INNER JOIN source_infos src ON src.id = stmt.id_pre_si " +
				"INNER JOIN resources res ON res.id = src.id_resource " +
				"WHERE (res.id_project IN ( :scopeList )) AND " +
				"(res.id IN ( :scopeResources )) AND " +
				"(det.id_detail_type = :detType ) AND " +
				"(det.name IN (SELECT DISTINCT det.name FROM details det " +
				"INNER JOIN statements stmt ON det.id_stmt = stmt.id " +
				"INNER JOIN source_infos src ON src.id = stmt.id_orig_si " +
				"INNER JOIN resources res ON res.id = src.id_resource " +
				"WHERE (res.id_project IN ( :scopeList )) AND " +
				"(res.name IN ( :resName )) AND " +
				"(res.id_type = :resType ) AND " +
				"(stmt.id_type = :stmtType ) AND " +
				"(det.id_detail_type = :det2Type ) AND " +
				"(stmt.id_parent IS NULL)))";
		
		Query qry = session.createSQLQuery( queryString );
		
		List resultLst = qry				
				.setParameter("resName", tgName)
				.setParameter("resType", ModelConstants.RESOURCE_TYPEGROUP)
				.setParameter("stmtType", ModelConstants.TYPES)
				.setParameter("detType", ModelConstants.TYPE_NAME)
				.setParameter("det2Type", ModelConstants.DATA_NAME)
				.setParameterList("scopeList", scopePrj)
				.setParameterList("scopeResources", resrs)
				.list();
		
		L.debug("stmt ids: {}", resultLst);
		if (!resultLst.isEmpty()) {
			Criteria crit = session.createCriteria(Statement.class)
					.add(Property.forName("id").in(resultLst))
					.setFetchMode("osi",	FetchMode.JOIN)					
					.setFetchMode("psi",	FetchMode.JOIN)
					.setFetchMode("osi.res", FetchMode.JOIN)
					.setFetchMode("psi.resource", FetchMode.JOIN)
					.setFetchMode("osi.res.project", FetchMode.JOIN)
					.setFetchMode("osi.res.type", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN)
					.setFetchMode("details.detailType", FetchMode.JOIN);
			resultLst = crit.list();
			Set res = new HashSet(resultLst);
			result.addStatementsOfInput(tgName, res);			
		}
	}
	
	/**
	 * Two source infos count as equal when type, resource and all four coordinates are equal by
	 * equals; a null first argument with a non-null second gives false.
	 */
	private boolean equalsSourceInfo(SourceInfo si1, SourceInfo si2) {
		if (si1 == null && si2 != null)
			return false;
		if (si1.getType().equals(si2.getType()) &&
			si1.getResource().equals(si2.getResource()) &&
			si1.getSline().equals(si2.getSline()) &&
			si1.getScolumn().equals(si2.getScolumn()) &&
			si1.getEcolumn().equals(si2.getEcolumn()) &&
			si1.getEline().equals(si2.getEline())) 
			return true;
		else 
			return false;		
	}
	
	/**
	 * For each table field id, finds statements in scope projects that have a detail naming the
	 * table and one naming the field, either bare or as TABLE-FIELD, plus dictionary views whose
	 * view or join fields come from that table field. The result key is the field name, or FIELD
	 * (TABLE) when concatFieldWithTblInName is set; without the flag, same-named fields of two
	 * tables share one key. Empty scope or an empty result gives null.
	 */
	@Override
	public AnalysisResult whereUsedTableFields(Set fields, Set scope, boolean concatFieldWithTblInName)
			throws HibernateException {
		
		AnalysisResult result = new AnalysisResult();

		if (scope == null || scope.isEmpty()) {
			return result.isEmpty() ? null : result;
		}

		Session session = sessionFactory.getCurrentSession();		
		Set<Integer> prjIdList = new HashSet<Integer>();
		List<Integer> resIdList = new ArrayList<Integer>();
		
		for (Iterator iter = scope.iterator(); iter.hasNext();) {
			Object el = iter.next();
			if (el instanceof Project) {
				prjIdList.add(((Project)el).getId());
			} else if (el instanceof Resource){
				resIdList.add(((Resource)el).getId());
			} else {
				L.warn("wrong type of scope: {}", el.getClass());
			}
		}
		
		for (Iterator iter1 = fields.iterator(); iter1.hasNext();) {
			
			// Each element must be an EZEntityID carrying a table field segment; the field and its
			// parent table name are upper-cased.
			EZEntityID id = (EZEntityID)iter1.next();
			
			EZTableFieldIDSg fieldSg = id.getSegment(EZTableFieldIDSg.class);
			// get field name and table name from the table field segment of the id
			String field = fieldSg.getFieldName().toUpperCase();
			String tblName = fieldSg.getParentName().toUpperCase();
			// Qualified form, e.g. table TAB and field KEY give TAB-KEY, also accepted as a field
			// detail name.
			String fieldAndTable = tblName.concat("-").concat(field);
			
			Set tblResult = new HashSet();
			Set res = null;
			if (scope == null || scope.isEmpty()) {
				L.warn( "there is no definition for tables <{}> in scope <{}>", fields, scope);
			} else {			
				List <Integer> fieldDetTypes = new ArrayList<Integer>();
				
				fieldDetTypes.add(ModelConstants.VARIABLE);
				fieldDetTypes.add(ModelConstants.INDEX);
				fieldDetTypes.add(ModelConstants.KEY);
				fieldDetTypes.add(ModelConstants.VALUE);
				fieldDetTypes.add(ModelConstants.COLUMN);
				fieldDetTypes.add(ModelConstants.AREA);
				fieldDetTypes.add(ModelConstants.WORKAREA);
				fieldDetTypes.add(ModelConstants.FIELD_VAR);
				fieldDetTypes.add(ModelConstants.PARAMETER_VAL);
				fieldDetTypes.add(ModelConstants.TYPE_NAME);
				
				// Detail types that may name the table in the same statement.
				Object[] tableDetTypes = {ModelConstants.TABLE, 
						ModelConstants.TYPE_NAME, 
						ModelConstants.PARAMETER_VAL, 
						ModelConstants.COLUMN};
						
				// grab statements with given criteria
				String sqlStr = "SELECT statements.id FROM statements " +
				"INNER JOIN  details tableDetails ON statements.id = tableDetails.id_stmt " +
				"INNER JOIN  details fieldDetails ON statements.id = fieldDetails.id_stmt " +
				" WHERE (id_pre_si in ( select src.id from source_infos src join " +
						"resources res on src.id_resource=res.id " +
						"join projects prj on res.id_project=prj.id where prj.id in " +
						"(:scopeList) ) )" +
						" AND (fieldDetails.name = :fieldName OR fieldDetails.name = :fieldTable) " +
						"AND (fieldDetails.id_detail_type IN (:fieldTypes)) " +
						"AND (tableDetails.name = :tableName) " +
						"AND (tableDetails.id_detail_type IN (:tableTypes))";
				
				// details is joined twice under two aliases, so the table and field conditions may
				// be met by different details of one statement; a statement matched by several
				// detail pairs yields its id more than once, which the IN list and the HashSet
				// below absorb.
				Query sqlQry = session.createSQLQuery(sqlStr)
						.setParameterList("scopeList", prjIdList)
						.setString("fieldName", field)
						.setString("fieldTable", fieldAndTable)
						.setString("tableName", tblName)
						.setParameterList("fieldTypes", fieldDetTypes)
						.setParameterList("tableTypes", tableDetTypes);
				
				List ids = sqlQry.list();
				L.debug("=====> stmtID: {}", ids);				
								
				if (ids != null && !ids.isEmpty()) {
					
					List resultLst = new ArrayList();
					
					resultLst = session.createCriteria(Statement.class)
							.setFetchMode("osi",FetchMode.JOIN)
							.setFetchMode("osi.resource",	FetchMode.JOIN)
							.setFetchMode("osi.resource.project",FetchMode.JOIN)
							.setFetchMode("psi",	FetchMode.JOIN)
							.setFetchMode("details", FetchMode.JOIN)
							.setFetchMode("details.detailType",FetchMode.JOIN)
							.add(Property
							.forName("id").in(ids))
							.list();					
					
					tblResult = new HashSet(resultLst);
				}

				// add here VIEW FIELDS - which table fields are used for views 
				Set resTypes = new HashSet();
				// View resources whose view-field or join-field details take their value from this
				// table and field, compared ignoring case.
				resTypes.add(ModelConstants.RESOURCE_DICTIONARY_VIEW);	
				List type_values = new ArrayList();
				type_values.add(ModelConstants.DICTIONARY_VIEW_FIELD);
				type_values.add(ModelConstants.DICTIONARY_JOIN_FIELD);
				
				Criteria crit = session.createCriteria(Resource.class)					
						.createAlias("data","data")
						.createAlias("data.details", "details")
						.setFetchMode("data", FetchMode.JOIN)
						.setFetchMode("data.details", FetchMode.JOIN)					
						.setFetchMode("project", FetchMode.JOIN)					
						.add(Property.forName("type.id").in(resTypes))
						.add(Property.forName("project").in(scope))
						.add(Property.forName("details.tableName").eq(tblName).ignoreCase())
						.add(Property.forName("details.tableFieldName").eq(field).ignoreCase())
						.add(Property.forName("details.type.id").in(type_values));
						
						
				List resultLst = crit.list();
				res = new HashSet(resultLst);
				
			}
			
			// Example: field KEY of table TAB is keyed as KEY, or as KEY (TAB) with the flag set.
			String name = field;
			if (concatFieldWithTblInName) {
				name = name.concat(" (").concat(tblName).concat(")");
			}
			
			if (!tblResult.isEmpty()) {
				result.addStatementsOfInput(name, tblResult);
				L.debug( "WU result size: {}", tblResult.size());
			}
			else {
				result.addStatementsOfInput(name,new HashSet());
			}
			// res is filled whenever the scope branch ran; it may be an empty set.
			if (res != null) {
				result.addResourcesOfInput(name, res);
			}
		}

		if (result.isEmpty()) {
			result = null;
		}
		
		return result;
	}

	/**
	 * Same search as whereUsedTables for view names, including the filterVars exclusions, the
	 * include-data branch and the chunked loading, but without the dictionary resource lookups, so
	 * only statements are recorded.
	 */
	@Override
	public AnalysisResult whereUsedViews(Set views, Set scope)
			throws HibernateException {

		AnalysisResult result = new AnalysisResult();

		if (scope == null || scope.isEmpty()) {
			return result.isEmpty() ? null : result;
		}

		Session session = sessionFactory.getCurrentSession();		
		Set<Integer> prjIdList = new HashSet<Integer>();
		List<Integer> resIdList = new ArrayList<Integer>();
				
		for (Iterator iter = scope.iterator(); iter.hasNext();) {
			Object el = iter.next();
			if (el instanceof Project) {
				prjIdList.add(((Project)el).getId());
			} else if (el instanceof Resource){
				resIdList.add(((Resource)el).getId());
			} else {
				L.warn("wrong type of scope: {}", el.getClass());
			}
		}

		
		for (Iterator iter1 = views.iterator(); iter1.hasNext();) {
			String element = (String) iter1.next();
			String upperView = element.toUpperCase();
			
			Set tblResult = new HashSet();
			if (scope == null || scope.isEmpty()) {
				L.warn( "there is no definition for views <{}> in scope <{}>", views, scope);
			} else {			
				List <Integer> details = new ArrayList<Integer>();
				details.add(ModelConstants.TABLE);
				details.add(ModelConstants.VARIABLE);
				details.add(ModelConstants.ITAB);
				details.add(ModelConstants.FROM_TABLE);
				details.add(ModelConstants.INTO_TABLE);
				details.add(ModelConstants.INDEX);
				details.add(ModelConstants.KEY);
				details.add(ModelConstants.VALUE);
				details.add(ModelConstants.COLUMN);
				details.add(ModelConstants.AREA);
				details.add(ModelConstants.WORKAREA);
				details.add(ModelConstants.TYPE_NAME);
				details.add(ModelConstants.FIELD_VAR);
				
				String details_sql = "from details " + 
						"where id_detail_type IN (:details) " +
						"AND name = :tableNames";

				// filters out all statements which match also viewName-* as variable names
				Map<String, Set<Integer>> toExclude = filterVars( session, upperView, details, prjIdList, null);
				for (Iterator iterator = toExclude.keySet().iterator(); iterator.hasNext();) {
					String viewName = (String) iterator.next();
					L.debug( "=======> excluded stmtId: {} for table: {}", toExclude.get(viewName), viewName);
				}
				// grab statements with given criteria
				String sqlStr = "select id from statements where " +
						"(id_pre_si in ( " +
						"select src.id from source_infos src join " +
						"resources res on src.id_resource=res.id " +
						"join projects prj on res.id_project=prj.id where prj.id in " +
						"(:scopeList) ) )";
				
				// The ":excluded" placeholder exists only when toExclude holds a set for this view;
				// it is bound below with the set stored for this view.
				if (toExclude.get(upperView) != null) {
					sqlStr = sqlStr.concat(" AND id NOT IN (:excluded)");
				}
				sqlStr = 
					sqlStr.concat( new StringBuilder(" AND ( ( id IN ( select id_stmt ")
							.append(details_sql).append(") )").toString());
				// add here statements of type include data which match
				String includeData_sql = "( id IN (" +
				" select det.id_stmt from statements stmt join details det ON" + 
				" stmt.id = det.id_stmt where det.id_detail_type IN (:inclDataDetails) AND det.name = :tableNames" +
				" AND stmt.id_type IN (:inclDataStmtType) )" +
				")";
				sqlStr = sqlStr.concat(" OR ").concat(includeData_sql).concat(")");
						
				Collection stmtType = new ArrayList();
				stmtType.add(ModelConstants.INCLUDE_DATA);
				
				Collection inclDataDet = new ArrayList();
				inclDataDet.add(ModelConstants.DATA_NAME);				
				Query sqlQry = session.createSQLQuery(sqlStr)
						.setParameterList("scopeList", prjIdList)
						.setString("tableNames", upperView)
						.setParameterList("details", details)
						.setParameterList("inclDataStmtType", stmtType)
						.setParameterList("inclDataDetails",inclDataDet);
				
				if (!toExclude.isEmpty() && toExclude.get(upperView) != null) {
					Set excl = toExclude.get(upperView);
					sqlQry.setParameterList("excluded", excl);
				}
				
				List ids = sqlQry.list();
				L.debug("=====> stmtID: {}", ids);
				
				if (ids != null && !ids.isEmpty()) {
					
					List resultLst = new ArrayList();
					int maxSize = 1000;
					if (ids.size() > maxSize) {
						L.debug("more than {} parameters: {}", maxSize, ids.size());
						int count = ids.size()/maxSize;
						for (int i = 0; i <= count;i++) {
							List idsMaxSize = new ArrayList();
							L.debug("sublist param {}, {}", (i*maxSize), Math.min((i+1)*maxSize, ids.size()));
							idsMaxSize.addAll(ids.subList(i*maxSize, Math.min((i+1)*maxSize, ids.size())));
							
							resultLst = session.createCriteria(Statement.class)
									.setFetchMode("osi",FetchMode.JOIN)
									.setFetchMode("osi.resource",	FetchMode.JOIN)
									.setFetchMode("osi.resource.project",FetchMode.JOIN)
									.setFetchMode("psi",	FetchMode.JOIN)
									.setFetchMode("details", FetchMode.JOIN)
									.setFetchMode("details.detailType",FetchMode.JOIN)
									.add(Property.forName("id").in(idsMaxSize))
							.list();
							L.debug("resultLst size {}",resultLst.size());
							tblResult.addAll(resultLst);
							L.debug("tblResult size {}",tblResult.size());
						}
					} else {
					
						resultLst = session.createCriteria(Statement.class)
								.setFetchMode("osi",FetchMode.JOIN)
								.setFetchMode("osi.resource",	FetchMode.JOIN)
								.setFetchMode("osi.resource.project",FetchMode.JOIN)
								.setFetchMode("psi",	FetchMode.JOIN)
								.setFetchMode("details", FetchMode.JOIN)
								.setFetchMode("details.detailType",FetchMode.JOIN)
								.add(Property
								.forName("id").in(ids))
								.list();					
						
						tblResult = new HashSet(resultLst);
					}											
				}				
			}

			if (!tblResult.isEmpty()) {
				result.addStatementsOfInput(element, tblResult);
				L.debug( "WU result size: {}", tblResult.size());
			}
			else {
				result.addStatementsOfInput(element,new HashSet());
			}
			
		}

		if (result.isEmpty()) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Searches statement texts of one project for any of the keys as substrings and returns raw
	 * rows of resource name, path in project, start line and column, end line and column and
	 * statement text, taken from the original source info. Keys are escaped for LIKE and sent in
	 * batches of STEP ORed conditions, one query per batch, and the rows of all batches are
	 * concatenated. Returns null for a null or empty key set.
	 */
	@Override
	public ArrayList<Object[]> abapBatchFind(Project dbProj, Set<String> keys, String dbServer) throws HibernateException{
		
		List<Object[]> resultList = null;
		
		if (keys == null || keys.isEmpty()) {
			return (ArrayList<Object[]>)resultList;
		}
		Session session = sessionFactory.getCurrentSession();
		
		// add ordering
		String sqlStr = "SELECT res.name, res.path_in_project, " +
				"src.sline, src.scolumn, src.eline, src.ecolumn, stmt.text " +
				"FROM statements stmt " +
				"INNER JOIN source_infos src ON src.id = stmt.id_orig_si " +				
				"INNER JOIN  resources res ON res.id = src.id_resource " +
				"WHERE (res.id_project = :prjId) ";				
		
		String orderSqlStr =  "ORDER BY res.name, res.path_in_project, src.sline";
		
		Map parametersMap = new HashMap();		
	
		// Except for sqlServer, the statement text is upper-cased with UCASE before the LIKE, so
		// only keys in upper case can match there; for dbServer sqlServer the text is compared as
		// stored.
		String stmtTextCondition = "UCASE(stmt.text) LIKE :";
		if (dbServer!=null) {
			if (dbServer.equalsIgnoreCase("sqlServer"))
				stmtTextCondition = "stmt.text LIKE :";
		}
			
		// keys are queried in batches of STEP parameters
		String wherePart = " AND (";
		
		// i counts keys over the whole run; it names parameters parName0, parName1 and so on
		// uniquely and decides where batches end.
		int i=0;
	
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			// At the start of each batch the condition string and the parameter map are reset, so
			// a query carries only its own parameters.
			if (i % STEP == 0) {
				wherePart = " AND (";
				parametersMap.clear();
			}
			String key = (String) iterator.next();	
			
			// A non-null answer means the key was escaped and needs an ESCAPE clause with the
			// returned character.
			String[] key2 = replaceWildcard( key );
			String escapeChar = null;
			if (key2 != null) {
				key = key2[0];
				escapeChar = key2[1];
			}			
			
			String paramName = new StringBuilder("parName").append(i).toString();			
			// Wrapping in % makes the key match anywhere in the text.
			String paramValue = "%".concat(key).concat("%");

			parametersMap.put(paramName, paramValue);
			wherePart =	wherePart.concat(stmtTextCondition).concat(paramName);
			if (escapeChar != null) {
				wherePart = wherePart.concat(" ESCAPE '").concat(escapeChar).concat("'");
			}
			wherePart =	wherePart.concat(" OR ");
			
			i++;
			
			// Keeps filling the batch until it holds STEP keys or the last key is reached. With
			// 450 keys, queries run after keys 200, 400 and 450, carrying 200, 200 and 50
			// conditions.
			if (i % STEP != 0 && i != keys.size())
				continue;

			// Strips the trailing OR with its spaces (four characters) before closing the group.
			wherePart = wherePart.substring(0, wherePart.length()-4);
			wherePart = wherePart.concat(") ");
					
			String localsqlStr = sqlStr.concat(wherePart).concat(orderSqlStr);
						
			// Only the project id is bound by name here; the key parameters come from
			// parametersMap.
			Query sqlQry = session.createSQLQuery(localsqlStr).setInteger("prjId", dbProj.getId().intValue());
			
			// setProperties binds each map entry to the placeholder of the same name.
			sqlQry.setProperties(parametersMap);
			
			List<Object[]> tempResultList = sqlQry.list();			
			
			int size = tempResultList.size();
			L.debug( "result size: {}", size );	
			
			if (resultList == null) {
				resultList = new ArrayList<Object[]>();
			}
			
			// Rows are ordered by resource name, path and start line inside each batch only; a
			// statement matching keys of two batches appears once per batch.
			resultList.addAll(tempResultList);
		}
		
		sessionFactory.close();
		
		return (ArrayList<Object[]>)resultList;
	}
	

	/**
	 * Escapes LIKE metacharacters with a slash: existing slashes are doubled first, then %, _, [
	 * and ^ get a slash in front. Doubling first keeps the slashes added for the other characters
	 * from being doubled again. Example: A_B% becomes A/_B/%. Returns the escaped key and the
	 * slash when anything changed, else null, so keys without such characters get no ESCAPE
	 * clause.
	 */
	private String[] replaceWildcard(String key) {
		String[] ret = null;
		if (key == null) {
			return null;
		}
		
		String newKey = key.replaceAll("/", "/".concat("/"));
		newKey = newKey.replaceAll("\\%", "/".concat("%"));
		newKey = newKey.replaceAll("\\_", "/".concat("_"));
		newKey = newKey.replaceAll("\\[", "/".concat("["));
		newKey = newKey.replaceAll("\\^", "/".concat("^"));
		
		// Escaping only inserts characters, so any change makes the strings differ even ignoring
		// case.
		if (!newKey.equalsIgnoreCase(key)) {
			ret = new String[]{newKey, "/"};
		}
		return ret;
	}


	/**
	 * Finds, within one project, statements whose preprocessed source range encloses an ABAP
	 * literal of the same resource, with dynamicPart supplying an extra SQL condition and
	 * dynParamWithBracket its parameter values. For each literal occurrence one enclosing
	 * statement is kept, then statements are loaded and grouped by literal text. Returns null when
	 * no rows or no statements are found.
	 */
	@Override
	public Map<String, List<Statement>> literalFind(Project dbProj, String dynamicPart, Map<String, String> dynParamWithBracket) {
		
		Session session = sessionFactory.getCurrentSession();
		Map<String, List<Statement>> results = null;
		
		Map parametersMap = new HashMap();
		
		// dynamicPart is placed verbatim in parentheses at the start of the WHERE clause; any
		// named parameters it uses must be provided in dynParamWithBracket.
		String patternPart = new StringBuilder("(").append(dynamicPart).append(") ").toString();

		// Rows pair each preprocessed statement with every literal of its resource lying inside
		// its range: it starts on an earlier line, or the same line at or before the literal's
		// column, and ends on a later line, or the same line at or after the literal's end column.
		// The ORDER BY puts, for each literal occurrence, the statement starting last first, ties
		// going to the one ending first.
		String sqlStr = "SELECT statements.id , source_infos.sline as srcSline, abap_literals.sline as litSline, "+
			"source_infos.eline as srcEline, abap_literals.eline as litEline, abap_literals.text, "+
			"source_infos.scolumn as srcScol, abap_literals.scolumn as litScol, "+
			"source_infos.ecolumn as srcEcol, abap_literals.ecolumn as litEcol, abap_literals.id_resource " +
			"FROM source_infos INNER JOIN "+
			      "resources ON resources.id = source_infos.id_resource INNER JOIN "+
			      "statements ON source_infos.id = statements.id_pre_si INNER JOIN "+
			      "abap_literals ON resources.id = abap_literals.id_resource "+
			"WHERE ".concat(patternPart).concat("AND (resources.id_project=:prjId) AND (source_infos.type = :srcType) "+
			(new StringBuilder())
			.append("AND ( source_infos.sline < abap_literals.sline ")
					.append("        OR (source_infos.sline =abap_literals.sline AND source_infos.scolumn <= abap_literals.scolumn)")
					.append("    ) ")
			.append("AND ( source_infos.eline > abap_literals.eline")
					.append("        OR (source_infos.eline = abap_literals.eline AND source_infos.ecolumn >= abap_literals.ecolumn)")
					.append("     )")					
					.append("ORDER BY abap_literals.text, abap_literals.id_resource, abap_literals.sline, abap_literals.scolumn, source_infos.sline desc, source_infos.eline asc")			
			.toString());
		
		parametersMap.put("prjId", dbProj.getId());
		// Only preprocessed source infos are paired with literals.
		parametersMap.put("srcType", ModelConstants.PRE_SRC_INFO);
		
		if (dynParamWithBracket != null && !dynParamWithBracket.isEmpty()) {
			parametersMap.putAll(dynParamWithBracket);
		}
		
		
		Query sqlQry =session.createSQLQuery(sqlStr).setProperties(parametersMap);
		
		
		List<Object[]> details = sqlQry.list();
		L.debug("details size: {}", details.size() );		
		
		// first collect all stmt.id for matched string
		if ( details != null && details.size() > 0 ) {
			Set<Integer> stmtIds = null;
			Map<String, Set<Integer>> tempRes = new HashMap<String, Set<Integer>>();
			
			String pattern = "";
			// Position and resource of the literal occurrence last taken; a row repeating them is
			// another enclosing statement of the same occurrence and is skipped.
			int patternSLine=0,
				patternELine=0,
				patternSCol=0,
				patternECol=0,
				idResource=0;
			
			for (int i=0;i < details.size(); i++) {
				Object[] row = details.get(i);
				// Row columns: 0 statement id, 2 and 7 literal start line and column, 4 and 9
				// literal end line and column, 5 literal text, 10 resource id. Rows of one text
				// are adjacent because of the ORDER BY, and a new text starts its id set with its
				// first row's statement.
				if (!row[5].equals(pattern)) { // this is pattern
					pattern = (String) row[5];
					Set ids = new HashSet();
					ids.add(row[0]);
					tempRes.put(pattern, ids); // this is statement id
					patternSLine = ((Integer)row[2]).intValue();
					patternSCol = ((Integer)row[7]).intValue();
					patternELine = ((Integer)row[4]).intValue();
					patternECol = ((Integer)row[9]).intValue();
					idResource = ((Integer)row[10]).intValue();
				} else {
					Set ids = tempRes.get(pattern);
					if (patternSLine != ((Integer)row[2]).intValue() || 
					patternSCol != ((Integer)row[7]).intValue() ||
					patternELine != ((Integer)row[4]).intValue() ||
					patternECol != ((Integer)row[9]).intValue() ||
					idResource != ((Integer)row[10]).intValue()) {
						patternSLine = ((Integer)row[2]).intValue();
						patternSCol = ((Integer)row[7]).intValue();
						patternELine = ((Integer)row[4]).intValue();
						patternECol = ((Integer)row[9]).intValue();
						idResource = ((Integer)row[10]).intValue();
						ids.add(row[0]);
					}					
				}					
			}
			
			// Union of all kept statement ids across texts, used to load the statements in one
			// pass.
			if (!tempRes.values().isEmpty()) {
				stmtIds = new HashSet();
				for (Iterator iterator = tempRes.keySet().iterator(); iterator.hasNext();) {
					String patt = (String) iterator.next();
					stmtIds.addAll(tempRes.get(patt));
				}
			}
			
			L.debug("stmtIds size: {}", stmtIds.size());
			
			List<Statement> stmts = new ArrayList<Statement>();
			if (stmtIds.size() > 0) {
				List params = new ArrayList();
				params.addAll(stmtIds);				
				
				List temp = null;
				
				// 2000 is max limit for elements of list
				for (int i=0; i < stmtIds.size();i=i+2000) {
					// subList(fromIdx, toIdx) toIdx is not included!
					temp = params.subList(i, Math.min(params.size(), i+2000));
					 // Loads each chunk with its original source info, resource and project
					 // join-fetched.
					 temp = session.createCriteria(Statement.class)	
						.setFetchMode("osi", FetchMode.JOIN)
						.setFetchMode("osi.resource", FetchMode.JOIN)
						.setFetchMode("osi.resource.project", FetchMode.JOIN)						
						.add(Property.forName("id")							
								.in(temp)) 							
							.list(); 
					 if (temp != null)
						 stmts.addAll(temp);
				}	
				
			} 
			
			L.debug("stmts size: {}", stmts.size());
			
			if (stmts != null && stmts.size() > 0) {
				 results = new HashMap<String, List<Statement>>();
				for (Iterator iterator = stmts.iterator(); iterator.hasNext();) {
					Statement statement = (Statement) iterator.next();
					// A statement enclosing literals with different texts is listed under each of
					// those texts.
					for (Iterator it = tempRes.keySet().iterator(); it.hasNext();) {
						String patt = (String ) it.next();
						if (tempRes.get(patt).contains(statement.getId())) {
							List<Statement> st = results.get(patt);
							if (st == null) {
								st = new ArrayList<Statement>();
								results.put(patt, st);
							}
							st.add(statement);										
						}
					}
				}											
			} 
		}		
			
		sessionFactory.close();
		
		return results;
	}
	//////////////////////// WHERE USED ON INCLUDE //////////////////////
	
	@Override
	public AnalysisResult whereUsedInclude(Set includeNames, Set scope)
			throws HibernateException {

		// For each include name, finds INCLUDE statements with any detail whose name equals the
		// upper-cased name, limited by scope projects and by resources of the original source
		// info; the detail type is not checked. The scope is split once before the loop, and an
		// empty name set returns the empty result.
		AnalysisResult result = new AnalysisResult();
				
		if (includeNames == null || includeNames.isEmpty()) {
			return result;
		}
		Session session = sessionFactory.getCurrentSession();

		Set<Project> scopePrj = new HashSet<Project>();
		Set<Integer> scopeFiles = new HashSet<Integer>();
		
		for (Iterator iterator = scope.iterator(); iterator.hasNext();) {
			Object el = iterator.next();
			if (el instanceof Project) {
				scopePrj.add((Project)el);
			} else if (el instanceof Resource) {
				scopeFiles.add(((Resource)el).getId());
			} else {
				L.warn("strange object as scope: {}", el.getClass());
			}
		}		

		for (Iterator iter = includeNames.iterator(); iter.hasNext();) {
			
			String transCode = (String) iter.next();				
			
			String inclNameToUpper = transCode.toUpperCase();
			
			Criteria crit = session.createCriteria(Statement.class)
					.createAlias("details","det")					
					.createAlias("osi.resource","res")
					.add(Property.forName("det.name").eq(inclNameToUpper))					
					.add(Property.forName("type.id").eq(ModelConstants.INCLUDE))
					.setFetchMode("osi",	FetchMode.JOIN)
					.setFetchMode("osi.resource", FetchMode.JOIN)
					.setFetchMode("osi.resource.project",	FetchMode.JOIN)
					.setFetchMode("psi", FetchMode.JOIN)
					.setFetchMode("details", FetchMode.JOIN);
						
			
			if (!scopePrj.isEmpty()) {
				crit.add(Property.forName("res.project").in(scopePrj));
			}
			if (!scopeFiles.isEmpty()) {
				crit.add(Property.forName("res.id").in(scopeFiles));
			}
			
			List resultLst = crit.list();
			Set res = new HashSet(resultLst);
			result.addStatementsOfInput(transCode, res);
			
			
		}

		sessionFactory.close();
		return result;
	}

}
