/*
 * Stores and reads statement weights through the Hibernate session that the inherited
 * sessionFactory binds to the current context. Criteria queries load the types of one group, the
 * single weight row for a type, and groups with their types and weights eagerly joined. Results
 * are copied into HashSets so that repeated entities from the joins collapse to one. A native SQL
 * query builds a map from statement name to weight. Most methods end by calling
 * sessionFactory.close() once the session work is done.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.StmtWeightDAO;
import com.ez.analysis.db.model.StmtGroup;
import com.ez.analysis.db.model.StmtType;
import com.ez.analysis.db.model.StmtWeight;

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
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Property;

public class StmtWeightDAOJdbc extends BaseDAOJdbc implements StmtWeightDAO {
	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n" +
    "5737-B16\n"+
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Selects every StmtType whose group equals the given group, with the group joined in the same
	 * query.
	 */
	public Set<StmtType> getStatementTypes(StmtGroup group) {
		Session session = sessionFactory.getCurrentSession();

		Criteria crit = session.createCriteria(StmtType.class)
		.setFetchMode("group", FetchMode.JOIN)
		.add(Property.forName("group").eq(group));
		
		List<StmtType> resList = crit.list();
		
		// The HashSet keeps one entry per StmtType as judged by its equals and hashCode, so the
		// set may hold fewer items than the list.
		Set<StmtType> distinctRes = new HashSet<StmtType>(resList);
		
		sessionFactory.close();
		
		return distinctRes;
	}

	public StmtWeight getStmtTypeWeight(StmtType type) {
		StmtWeight res = null;
		Session session = sessionFactory.getCurrentSession();
		
		Criteria crit = session.createCriteria(StmtWeight.class)
							.setFetchMode("stmtType", FetchMode.JOIN)
							.setFetchMode("stmtType.group", FetchMode.JOIN)
							.add(Property.forName("stmtType").eq(type));
		
		// uniqueResult gives null when the type has no weight row and throws when more than one
		// row matches.
		res = (StmtWeight) crit.uniqueResult();
		
		return res;
	}

	/**
	 * saveOrUpdate inserts a new weight or updates one that already has an identifier.
	 */
	public void save(StmtWeight toSave) {
		Session session = sessionFactory.getCurrentSession();
		saveObj(toSave, session);
		
		sessionFactory.close();
	}
	
	private void saveObj(StmtWeight toSave, Session session) {
		session.saveOrUpdate(toSave);
	}
	
	
	/**
	 * All weights go through the one current session before the single close at the end, and an
	 * empty set only opens and closes it.
	 */
	public void saveAll(Set<StmtWeight> toSave) {
		StmtWeight obj;
		Session session = sessionFactory.getCurrentSession();
		Iterator<StmtWeight> iter = toSave.iterator();
		while (iter.hasNext()) {
			obj = iter.next();
			saveObj(obj, session);
		} 
		
		sessionFactory.close();
	}

	/**
	 * A null group loads all groups, a group with an id matches by id only, and a group without an
	 * id matches by name ignoring case, so "Sql" finds "SQL".
	 */
	public Set<StmtGroup> getGroups(StmtGroup group) {
		Session session = sessionFactory.getCurrentSession();
		
		// Joining the types collection repeats each group row once per type, and the HashSet below
		// folds those repeats back into one group.
		Criteria crit = session.createCriteria(StmtGroup.class)
		.setFetchMode("types", FetchMode.JOIN)
		.setFetchMode("types.weight", FetchMode.JOIN);
		if (group != null) {
			if (group.getId() != null) {
				crit.add(Property.forName("id").eq(group.getId()));
			}
			else {
				crit.add(Property.forName("name").like(group.getName(), MatchMode.EXACT).ignoreCase());
			}
		}
		
		List<StmtGroup> resList = crit.list();
		
		Set<StmtGroup> distinctRes = new HashSet<StmtGroup>(resList);
		
		sessionFactory.close();
		
		return distinctRes;
	}

	public Object getById(Integer id, boolean allDetails) throws HibernateException {
		return null;
	}

	public Map<String, Integer> getAllStmtWeights() {
		Map<String, Integer> ret = new HashMap<String, Integer>();
		Session session = sessionFactory.getCurrentSession();
		
		// The query returns pairs of statement name and weight value, one row per distinct pair,
		// ordered by name.
		String stmtsForResId = "select distinct st.name, st_weight.weight_value from stmt_types st join stmt_weight_report st_weight on st_weight.id_stmt_type = st.id order by st.name";
		Query stmtsForResIdQry = session.createSQLQuery(stmtsForResId);
		
		List<Object[]> sqlRet = stmtsForResIdQry.list();
		
		sessionFactory.close();
		
		Object[] objects;
		Iterator iterator = sqlRet.iterator();
		while (iterator.hasNext()) {
			objects = (Object[])iterator.next();
			String stmtName = (String)objects[0];
			// The cast expects the driver to map the weight column to Integer.
			Integer weight = (Integer)objects[1];
			
			// If one name comes with two different weights, the later row replaces the earlier one
			// in the map.
			ret.put(stmtName, weight);
		}
		return ret;
	}
}
