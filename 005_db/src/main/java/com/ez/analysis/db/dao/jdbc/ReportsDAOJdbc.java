/*
 * Report queries built from native SQL. getResults lists a project's component registry entries
 * that were not found (found = 0), leaving out three missing-item types, together with the names
 * of their types and project. getObsoleteCallFunctions writes the function names, and any scoped
 * resource ids, into the string_temp and numeric_temp tables. It does this through JDBC batches on
 * the session's own connection with autocommit off. It then runs a query joining call-function
 * statements against those tables and rolls the connection back, which discards the temporary
 * rows. Batch and statement failures are logged rather than thrown.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.ReportsDAO;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportsDAOJdbc extends BaseDAOJdbc implements ReportsDAO
{
	public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of IBM\n" + "5737-B16\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Logger L = LoggerFactory.getLogger(ReportsDAOJdbc.class);

	@Override
	public List getResults(Project prj)
	{
		List lst = null;
		List exceptedTypes = new ArrayList();
		exceptedTypes.add(ModelConstants.MISSING_FORM);
		exceptedTypes.add(ModelConstants.MISSING_FM_DEFINITION);
		exceptedTypes.add(ModelConstants.MISSING_MODULE);

		Session session = sessionFactory.getCurrentSession();

		// The call-context type uses a left outer join, so entries without one still appear with a
		// null id_call_ctx_type. The other joins are inner, so an entry needs a definition context
		// type and a project. Rows are ordered by registry type id, then by name.
		String queryString = "SELECT component_registry.name AS name, component_registry_types.name AS id_type, projects.name AS id_project, resource_types.name AS id_def_ctx_type, "
				+ "component_registry.def_context AS def_context, component_registry.call_context AS call_context, "
				+ "call_resource_types.name AS id_call_ctx_type "
				+ "FROM component_registry_types as component_registry_types "
				+ "INNER JOIN component_registry as component_registry ON component_registry_types.id = component_registry.id_type "
				+ "LEFT OUTER JOIN resource_types call_resource_types ON component_registry.id_call_ctx_type = call_resource_types.id "
				+ "INNER JOIN resource_types resource_types ON resource_types.id = component_registry.id_def_ctx_type "
				+ "INNER JOIN projects as projects ON component_registry.id_project = projects.id "
				+ "WHERE component_registry.found = 0 " + "AND component_registry.id_project = :projectId "
				+ "AND component_registry_types.id not in (:excTypes) "
				+ "ORDER BY component_registry.id_type ASC, component_registry.name ASC";
		SQLQuery qry = session.createSQLQuery(queryString);
		// prj must not be null, since its id is read here.
		qry.setParameter("projectId", prj.getId());
		qry.setParameterList("excTypes", exceptedTypes);
		lst = qry.list();
		sessionFactory.close();
		return lst;
	}

	@Override
	public Object getById(Integer id, boolean allDetails) throws HibernateException
	{
		return null;
	}

	@Override
	public List getObsoleteCallFunctions(Set scope, Set<String> obsoleteFunctions)
	{

		List lst = null;
		Integer prjId = null;
		List<Integer> scopeFiles = new ArrayList<Integer>();

		// A Project in the scope sets prjId, with the last one winning if there are several. Each
		// Resource adds its id, and anything else is logged and ignored.
		for (Iterator it = scope.iterator(); it.hasNext();)
		{
			Object el = it.next();
			if (el instanceof Project)
			{
				prjId = ((Project) el).getId();
			}
			else if (el instanceof Resource)
			{
				scopeFiles.add(((Resource) el).getId());
			}
			else
			{
				L.warn("strange object as scope: {}", el.getClass());
			}
		}

		Session session = sessionFactory.getCurrentSession();
		Connection conn = session.connection();
		String INS_NAMES_INTO_TEMP_TABLE = "INSERT into string_temp (name) values(?);";
		try
		{
			// With autocommit off, the temp-table inserts stay uncommitted on this connection. The
			// native query below shares that connection, and the final rollback removes the rows.
			conn.setAutoCommit(false);
			PreparedStatement stmt = conn.prepareStatement(INS_NAMES_INTO_TEMP_TABLE);

			if (stmt != null)
			{
				for (Iterator it = obsoleteFunctions.iterator(); it.hasNext();)
				{
					String name = (String) it.next();
					addToBatchInsert(name, stmt);
				}
				String queryString = null;

				// The batch must run before the query, since the query reads string_temp.
				executeInsertBatch(stmt);
				stmt.close();

				if (prjId != null)
				{
					queryString = "select prj.name as project, res.name, res.id_type, osi.sline, stmt.text, det.name as funcName  "
							+ "from statements stmt, "
							+ "     \tdetails det, "
							+ "     \tsource_infos osi, "
							+ "\t\tresources res, "
							+ "\t\tprojects prj "
							+ " where \tstmt.id_type = :st_type "
							+ "\tand det.id_stmt = stmt.id "
							+ "\tand det.id_detail_type = :detail_type "
							+ "\tand det.name in (select * from string_temp) "
							+ "\tand stmt.id_orig_si = osi.id "
							+ "\tand osi.id_resource = res.id "
							+ "\tand res.id_project = prj.id   "
							+ " and prj.id in (:projectId) ";
				}

				// When resources are in scope, this query replaces the project one. It filters by
				// the resource of each statement's pre source info and reports the resource of its
				// original source info as name and type, with the scoped resource as prgName and
				// prgType.
				if (!scopeFiles.isEmpty())
				{
					String INS_NAMES_INTO_TEMP_NUM_TABLE = "INSERT into numeric_temp (number) values(?);";
					stmt = conn.prepareStatement(INS_NAMES_INTO_TEMP_NUM_TABLE);
					for (Iterator it = scopeFiles.iterator(); it.hasNext();)
					{
						Integer num = (Integer) it.next();
						addToBatchInsert(num, stmt);
					}
					executeInsertBatch(stmt);
					stmt.close();

					queryString = "select prj.name as project, incl_res.name as name, incl_res.id_type as type, osi.sline as osiSLine, stmt.text, det.name as funcName, psi.sline as psiSLine, psi.scolumn, psi.eline, psi.ecolumn, res.name as prgName, res.id_type as prgType "
							+ "from "
							+ "\tstatements stmt, "
							+ "     \tdetails det, "
							+ "     \tsource_infos osi, "
							+ "\tsource_infos psi, "
							+ "\tresources res, "
							+ "\tresources incl_res, "
							+ "\tprojects prj "
							+ "where "
							+ "\tstmt.id_type = :st_type "
							+ "\tand det.id_stmt = stmt.id "
							+ "\tand det.id_detail_type = :detail_type "
							+ "\tand det.name in (select * from string_temp) "
							+ "\tand stmt.id_pre_si = psi.id "
							+ "\tand stmt.id_orig_si = osi.id "
							+ "\tand psi.id_resource = res.id "
							+ "\tand osi.id_resource = incl_res.id "
							+ "\tand res.id_project = prj.id   " + " and res.id in (select * from numeric_temp) ";
				}

				SQLQuery qry = session.createSQLQuery(queryString);
				qry.setParameter("st_type", ModelConstants.CALL_FUNCTION);
				qry.setParameter("detail_type", ModelConstants.FUNCTION_NAME);

				// projectId is bound only when the project query was chosen, because the resource
				// query has no such parameter.
				if (prjId != null && scopeFiles.isEmpty())
				{
					qry.setParameter("projectId", prjId);
				}

				lst = qry.list();
			}
		}
		catch (SQLException e)
		{
			L.error("cannot prepare or execute statement for insertion", e);
		}

		try
		{
			// The rollback always runs after the query, whose rows are already in lst. Failures
			// here are only logged.
			conn.rollback();
			sessionFactory.close();
		}
		catch (Exception e)
		{
			L.error(new StringBuilder("error at connection rollback").append(e).toString());
		}
		return lst;
	}

	/**
	 * A failure to set or add one value is logged and that value is left out; the other rows still
	 * go into the batch.
	 */
	private static void addToBatchInsert(String name, PreparedStatement stmt)
	{
		try
		{
			stmt.setString(1, name);
			stmt.addBatch();
		}
		catch (SQLException e)
		{
			L.error("Cannot set parameters for insertion", e);
		}
	}

	private static void addToBatchInsert(Integer num, PreparedStatement stmt)
	{
		try
		{
			stmt.setInt(1, num);
			stmt.addBatch();
		}
		catch (SQLException e)
		{
			L.error("Cannot set numeric parameters for insertion", e);
		}
	}

	/**
	 * A failed batch is logged and the caller carries on, so the query runs against whatever rows
	 * were inserted.
	 */
	private static void executeInsertBatch(PreparedStatement stmt)
	{
		try
		{
			stmt.executeBatch();
		}
		catch (SQLException e)
		{
			L.error("Cannot execute batch insert", e);
		}
	}
}
