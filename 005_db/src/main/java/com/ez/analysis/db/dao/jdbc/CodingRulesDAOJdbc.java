/*
 * Loads, for a set of resources, the analysed statements of the one statement type each method
 * targets, using Hibernate Criteria queries on the current session. Every method takes the same
 * path: collect the ids of the passed resources, then build a Criteria on Statement. That Criteria
 * joins the psi resource and eagerly fetches type, osi and psi with their resources and projects,
 * plus the details with their detail types. It then filters by statement type and resource id.
 * Results come back as a HashSet, or null when the resource set is null or empty, and each method
 * reports 6000 units of progress and logs its elapsed time at debug level.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.CodingRulesDAO;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.Statement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method obtains its session from the inherited sessionFactory through getCurrentSession, so
 * a Hibernate session must already be bound to the current context when these methods are called.
 */
public class CodingRulesDAOJdbc extends BaseDAOJdbc implements CodingRulesDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger logger = LoggerFactory.getLogger(CodingRulesDAOJdbc.class);

	/**
	 * Returns the PROGRAM statements found in the given resources. Unlike the other methods, it
	 * splits the ids into queries of at most 2000 ids each and merges the results.
	 */
	@Override
	public Set<Statement> reportMessage(IProgressMonitor monitor, final Set resources) throws HibernateException {
		long tic = System.currentTimeMillis();
		long tac = tic;
		Set ret = null;
		monitor.beginTask("Report Message", 6000);
		if (resources != null && !resources.isEmpty()) {
			monitor.subTask("Report Message: preparing query");
			// Every element of resources must be a Resource, or the cast below throws
			// ClassCastException. Resources that share an id collapse into one entry here.
			Set ids = new HashSet();
			Iterator iterator = resources.iterator();
			while (iterator.hasNext()) {
				Resource obj = (Resource) iterator.next();
				ids.add(obj.getId());
			}

			List stmtTypes = new ArrayList();
			stmtTypes.add(ModelConstants.PROGRAM);

			List resultLst = new ArrayList();
			Session session = sessionFactory.getCurrentSession();

			List params = new ArrayList();
			// The ids are copied into a list so they can be sliced by index, since a HashSet
			// offers no subList.
			params.addAll(ids);
			List temp = null;
			// query the resource ids in chunks of 2000
			for (int i = 0; i < ids.size(); i = i + 2000) {
				// Worked example: 4500 ids give the slices [0,2000), [2000,4000) and [4000,4500).
				// Math.min stops the last slice at the list end.
				temp = params.subList(i, Math.min(params.size(), i + 2000));
				// temp is reused: it holds the id slice first, and then the rows returned for that
				// slice.
				temp = session.createCriteria(Statement.class).createAlias("psi", "psi").createAlias("psi.resource", "resource").setFetchMode("type", FetchMode.JOIN).setFetchMode("osi", FetchMode.JOIN).setFetchMode("osi.resource", FetchMode.JOIN).setFetchMode("osi.resource.project", FetchMode.JOIN).setFetchMode("psi", FetchMode.JOIN)
						.setFetchMode("psi.resource", FetchMode.JOIN).setFetchMode("psi.resource.project", FetchMode.JOIN).setFetchMode("details", FetchMode.JOIN).setFetchMode("details.detailType", FetchMode.JOIN).add(Property.forName("type.id").in(stmtTypes))
						.add(Property.forName("psi.resource.id").in(temp)).list();
				if (temp != null) {
					// Rows from all slices accumulate here. The final HashSet keeps one copy of a
					// Statement that the fetch joins on details return more than once.
					resultLst.addAll(temp);
				}
			}

			// Both progress steps are reported only after every chunk query has finished.
			monitor.worked(1000);
			tic = System.currentTimeMillis();
			monitor.subTask("Report Message: execute query");
			monitor.worked(5000);
			ret = new HashSet(resultLst);
		}
		// On a normal return, done is reached whether or not a query ran, so callers get a
		// finished monitor even for null or empty input.
		monitor.done();
		tac = System.currentTimeMillis();
		// The logged duration runs from the latest assignment of tic; with no resources, that is
		// the start of the method.
		logger.debug("report message: {} \n time cu  1 query {}", resources, (+tac - tic));
		return ret;
	}

	/**
	 * Returns the SELECT statements of the given resources in a single query, with all ids placed
	 * in one IN list.
	 */
	@Override
	public Set selectAll(IProgressMonitor monitor, final Set resources) throws HibernateException {
		long timePre;
		long tic = System.currentTimeMillis();
		long tac = tic;
		Set ret = null;
		monitor.beginTask("Select all fields", 6000);
		if (resources != null && !resources.isEmpty()) {
			monitor.subTask("Select all fields: preparing query");
			Set ids = new HashSet();
			Iterator iterator = resources.iterator();
			while (iterator.hasNext()) {
				Resource obj = (Resource) iterator.next();
				ids.add(obj.getId());
			}

			List stmtTypes = new ArrayList();
			stmtTypes.add(ModelConstants.SELECT);

			List resultLst = new ArrayList();
			Session session = sessionFactory.getCurrentSession();

			// Preparation progress is reported before the Criteria is built, so the split between
			// the 1000 and 5000 units reflects steps, not time.
			monitor.worked(1000);

			monitor.subTask("Select all fields: execute query");
			logger.debug("Select all fields: execute query");
			timePre = System.currentTimeMillis();
			Criteria crit = session.createCriteria(Statement.class).createAlias("psi", "psi").createAlias("psi.resource", "resource").setFetchMode("type", FetchMode.JOIN).setFetchMode("osi", FetchMode.JOIN).setFetchMode("osi.resource", FetchMode.JOIN).setFetchMode("osi.resource.project", FetchMode.JOIN)
					.setFetchMode("psi", FetchMode.JOIN).setFetchMode("psi.resource", FetchMode.JOIN).setFetchMode("psi.resource.project", FetchMode.JOIN).setFetchMode("details", FetchMode.JOIN).setFetchMode("details.detailType", FetchMode.JOIN)
					.add(Property.forName("type.id").in(stmtTypes)).add(Property.forName("psi.resource.id").in(ids));
			tic = System.currentTimeMillis();
			// Building the Criteria sends nothing to the database; list() runs the query and
			// materialises the matching statements.
			resultLst = crit.list();
			monitor.worked(5000);
			ret = new HashSet(resultLst);
		}
		tac = System.currentTimeMillis();
		logger.debug("sel all: {} \n time cu  1 query {}", resources, (+tac - tic));
		monitor.done();
		return ret;
	}

	/**
	 * Uses the same query shape as selectAll, but for SORT statements and with all ids in a single
	 * IN list.
	 */
	@Override
	public Set sortStmt(IProgressMonitor monitor, final Set resources) throws HibernateException {
		long tic = System.currentTimeMillis();
		long tac = tic;
		Set ret = null;
		monitor.beginTask("Sort with fields", 6000);
		if (resources != null && !resources.isEmpty()) {
			monitor.subTask("Sort with fields: preparing query ");
			Set ids = new HashSet();
			Iterator iterator = resources.iterator();
			while (iterator.hasNext()) {
				Resource obj = (Resource) iterator.next();
				ids.add(obj.getId());
			}

			List stmtTypes = new ArrayList();
			stmtTypes.add(ModelConstants.SORT);

			List resultLst = new ArrayList();
			Session session = sessionFactory.getCurrentSession();
			// Only the query is built here; it runs later at crit.list(), after tic is reset, so
			// the logged time covers execution.
			Criteria crit = session.createCriteria(Statement.class).createAlias("psi", "psi").createAlias("psi.resource", "resource").setFetchMode("type", FetchMode.JOIN).setFetchMode("osi", FetchMode.JOIN).setFetchMode("osi.resource", FetchMode.JOIN).setFetchMode("osi.resource.project", FetchMode.JOIN)
					.setFetchMode("psi", FetchMode.JOIN).setFetchMode("psi.resource", FetchMode.JOIN).setFetchMode("psi.resource.project", FetchMode.JOIN).setFetchMode("details", FetchMode.JOIN).setFetchMode("details.detailType", FetchMode.JOIN)
					.add(Property.forName("type.id").in(stmtTypes)).add(Property.forName("psi.resource.id").in(ids));

			tic = System.currentTimeMillis();
			monitor.worked(1000);
			monitor.subTask("Sort with fields: execute query");
			resultLst = crit.list();
			monitor.worked(5000);
			ret = new HashSet(resultLst);
		}
		monitor.done();
		tac = System.currentTimeMillis();
		logger.debug("sort: {} \n time cu  1 query {}", resources, (+tac - tic));
		return ret;
	}

	/**
	 * Returns the READ_TABLE statements of the given resources that have at least one detail of
	 * type READ_TABLE_KEY_FIELD or READ_TABLE_KEY_VALUE.
	 */
	@Override
	public Set readTableBinary(IProgressMonitor monitor, final Set resources) throws HibernateException {
		long tic = System.currentTimeMillis();
		long tac = tic;
		Set ret = null;

		monitor.beginTask("Read table", 6000);
		if (resources != null && !resources.isEmpty()) {
			monitor.subTask("Read table: preparing query ");
			Set ids = new HashSet();
			Iterator iterator = resources.iterator();
			while (iterator.hasNext()) {
				Resource obj = (Resource) iterator.next();
				ids.add(obj.getId());
			}
			List stmtTypes = new ArrayList();
			stmtTypes.add(ModelConstants.READ_TABLE);

			List detTypes = new ArrayList();
			detTypes.add(ModelConstants.READ_TABLE_KEY_FIELD);
			detTypes.add(ModelConstants.READ_TABLE_KEY_VALUE);

			List resultLst = new ArrayList();
			Session session = sessionFactory.getCurrentSession();
			// The extra aliases on details and details.detailType let the Criteria filter on the
			// detail type id. A createAlias join is inner by default, so statements without a
			// matching detail are left out.
			Criteria crit = session.createCriteria(Statement.class).createAlias("psi", "psi").createAlias("psi.resource", "resource").createAlias("details", "details").createAlias("details.detailType", "detailType").setFetchMode("type", FetchMode.JOIN).setFetchMode("osi", FetchMode.JOIN).setFetchMode("osi.resource", FetchMode.JOIN)
					.setFetchMode("osi.resource.project", FetchMode.JOIN).setFetchMode("psi", FetchMode.JOIN).setFetchMode("psi.resource", FetchMode.JOIN).setFetchMode("psi.resource.project", FetchMode.JOIN).setFetchMode("details", FetchMode.JOIN).setFetchMode("details.detailType", FetchMode.JOIN)
					.add(Property.forName("type.id").in(stmtTypes)).add(Property.forName("psi.resource.id").in(ids)).add(Property.forName("details.detailType.id").in(detTypes));

			tic = System.currentTimeMillis();
			monitor.worked(1000);
			monitor.subTask("Read table: execute query");
			resultLst = crit.list();
			monitor.worked(5000);
			// A statement that matches through several details comes back once per row, and the
			// HashSet keeps one of each.
			ret = new HashSet(resultLst);
		}
		monitor.done();
		tac = System.currentTimeMillis();
		logger.debug("read table: {} \n time cu  1 query {}", resources, (+tac - tic));
		return ret;
	}

	/**
	 * Returns the DATA statements of the given resources that have no parent, whose hasChildren is
	 * not TRUE, and that carry a DATA_TYPE_TABLE_TYPE or DATA_TYPE_OCCURS detail.
	 */
	@Override
	public Set createInternalTable(IProgressMonitor monitor, final Set resources) throws HibernateException {
		long tic = System.currentTimeMillis();
		long tac = tic;
		Set ret = null;
		monitor.beginTask("createInternalTable", 6000);

		if (resources != null && !resources.isEmpty()) {
			Set ids = new HashSet();
			monitor.subTask("Create internal table: preparing query ");
			Iterator iterator = resources.iterator();
			while (iterator.hasNext()) {
				Resource obj = (Resource) iterator.next();
				ids.add(obj.getId());
			}
			List stmtTypes = new ArrayList();
			stmtTypes.add(ModelConstants.DATA);

			List detTypes = new ArrayList();
			detTypes.add(ModelConstants.DATA_TYPE_TABLE_TYPE);
			detTypes.add(ModelConstants.DATA_TYPE_OCCURS);

			List resultLst = new ArrayList();
			Session session = sessionFactory.getCurrentSession();
			// Restrictions.not wraps the equality, so the filter reads as hasChildren not equal to
			// TRUE. The parent isNull condition keeps only statements that have no parent
			// statement.
			Criteria crit = session.createCriteria(Statement.class).createAlias("psi", "psi").createAlias("psi.resource", "resource").createAlias("details", "details").createAlias("details.detailType", "detailType").setFetchMode("type", FetchMode.JOIN).setFetchMode("osi", FetchMode.JOIN).setFetchMode("osi.resource", FetchMode.JOIN)
					.setFetchMode("osi.resource.project", FetchMode.JOIN).setFetchMode("psi", FetchMode.JOIN).setFetchMode("psi.resource", FetchMode.JOIN).setFetchMode("psi.resource.project", FetchMode.JOIN).setFetchMode("details", FetchMode.JOIN).setFetchMode("details.detailType", FetchMode.JOIN)
					.add(Property.forName("type.id").in(stmtTypes)).add(Property.forName("psi.resource.id").in(ids)).add(Restrictions.not(Property.forName("hasChildren").eq(Boolean.TRUE))).add(Property.forName("parent").isNull()).add(Property.forName("details.detailType.id").in(detTypes));

			tic = System.currentTimeMillis();
			monitor.worked(1000);
			monitor.subTask("Create internal table: execute query");
			resultLst = crit.list();
			monitor.worked(5000);
			// As in readTableBinary, the inner join on details can repeat a statement, and the set
			// collapses those repeats.
			ret = new HashSet(resultLst);
		}
		monitor.done();
		tac = System.currentTimeMillis();
		logger.debug("create internal table: {} \n time cu  1 query {}", resources, (+tac - tic));
		return ret;
	}

}
