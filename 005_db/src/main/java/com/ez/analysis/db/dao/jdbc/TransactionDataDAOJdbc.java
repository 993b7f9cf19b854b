/*
 * Deletes and inserts TransactionData rows together with the resource each one points to, using
 * the current Hibernate session. A transaction that has no id is looked up by its exact name
 * before deletion. Each public change runs in one session and ends with sessionFactory.close().
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.TransactionDataDAO;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.TransactionData;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionDataDAOJdbc extends BaseDAOJdbc implements TransactionDataDAO {
	
	private static final Logger L = LoggerFactory.getLogger(TransactionDataDAOJdbc.class);
	
	/**
	 * Each list element is cast to TransactionData, and all deletions share one session.
	 */
	public void deleteTransactionList(Project prj, List transactions) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		
		TransactionData res;
		
		Iterator iter = transactions.iterator();
		while (iter.hasNext()) {
			res = (TransactionData)iter.next();
			deleteTransaction(prj, session, res);
		}
		sessionFactory.close();
	}
	
	private void deleteTransaction(Project prj, Session session, TransactionData trans) {
		TransactionData toDel = null;
		
		// A transaction without an id is resolved by name, and if no match is found nothing is
		// deleted.
		if (trans.getId() == null) {
			//got no id => try searching
			toDel = loadTransaction(trans.getName(), prj, session);
		}
		else {
			toDel = trans;
		}
		if (toDel != null) {
			// The transaction is deleted first, then the resource it refers to.
			session.delete(toDel);
			session.delete(toDel.getResource());
		}
	}

	public TransactionData getTransaction(String name, Integer type, Project prj, boolean withDetails) throws HibernateException {
		return null;
	}

	public void insertTransaction(TransactionData transaction, Project prj) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();

		// The resource is saved before the transaction, so the transaction refers to a persisted
		// resource.
		session.saveOrUpdate(transaction.getResource());
		session.saveOrUpdate(transaction);
		
		sessionFactory.close();
	}
	
	private TransactionData loadTransaction(String name, Project prj, Session session) {
		TransactionData trans = null;
		// A null or empty name skips the query, logs a warning and yields null.
		if (name != null && !name.equals("")) {
			Criteria crit = session.createCriteria(TransactionData.class)
			.add(Property.forName("name").like(name, MatchMode.EXACT));
			
			// Returns null when no name matches and throws when several transactions share the
			// name.
			trans = (TransactionData) crit.uniqueResult();
		}
		else {
			L.warn("you didn't specify all informations necesary for searching in transactions table");
		}
		
		return trans;
	}
}
