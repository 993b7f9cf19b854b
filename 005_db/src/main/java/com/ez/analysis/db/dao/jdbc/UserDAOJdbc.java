/*
 * Manages User entities: deletes them, lists them ordered by name, and saves them one at a time or
 * in bulk. A user who still has annotations is not deleted; the refusal is reported as a
 * DbException thrown only after sessionFactory.close(). Bulk deletion deletes every user it can
 * and reports the refused ones together in one exception.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.UserDAO;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.utils.DBErrorMessages;
import com.ez.analysis.db.utils.DbException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDAOJdbc extends BaseDAOJdbc implements UserDAO {
	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n" +
    "5737-B16\n"+
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(UserDAOJdbc.class);
	
	/**
	 * The exception is raised after the session is closed, so a refused user leaves no pending
	 * work in the session.
	 */
	public void deleteUser(User user) throws HibernateException {
		boolean deleted;
		Session session = sessionFactory.getCurrentSession();
		deleted = delete(user, session);
		sessionFactory.close();
		
		if (! deleted) {
			throw new DbException(DBErrorMessages.ERR_DELETE_USER, null, DbException.USER_HAS_ANNOTATIONS);
		}
		
	}
	
	/**
	 * The inner join on annotations yields one annotation id per row for the user with that exact
	 * name, so a user with no annotations yields no rows and is deleted.
	 */
	private boolean delete(User user, Session session) {
		Criteria crit = session.createCriteria(User.class)
		   .createAlias("annotations", "ann")
		   .setProjection(Projections.property("ann.id"))
		   .add(Property.forName("name").like(user.getName(), MatchMode.EXACT))
		   .setFetchMode("ann", FetchMode.JOIN);
		
		List lst = crit.list();
		// A null or empty list counts as no annotations, while any row makes the method return
		// false without deleting.
		if (! (lst==null || lst.isEmpty())) {
			L.debug("{} existing annotations for user <{}>", lst.size(), user);
			return false;
		}
		
		session.delete(user);
		return true;
	}

	/**
	 * Users with annotations are collected in notDeleted while the others are deleted, and the
	 * exception carries that set as its details.
	 */
	@SuppressWarnings("unchecked")
	public void deleteUsers(Set users) throws HibernateException {
		User usr;
		boolean deleted;
		Session session = sessionFactory.getCurrentSession();
		Set notDeleted = new HashSet();
		Iterator iter = users.iterator();
		while (iter.hasNext()) {
			usr = (User)iter.next();
			deleted = delete(usr, session);
			if (! deleted) {
				notDeleted.add(usr);
			}
		}
		
		sessionFactory.close();
		
		if (! notDeleted.isEmpty()) {
			DbException ex = new DbException(DBErrorMessages.ERR_DELETE_USERS, null, DbException.USER_HAS_ANNOTATIONS);
			ex.setDetails(notDeleted);
			throw ex;
		}
	}

	/**
	 * Returns every user ordered by name ascending, or an empty list when there are none.
	 */
	@SuppressWarnings("unchecked")
	public List getAll() throws HibernateException {
		List users = null;
		
		Session session = sessionFactory.getCurrentSession();
		
		users = session.createCriteria(User.class)
						.addOrder(Order.asc("name")).list();
		sessionFactory.close();
		
		return users;
	}

	public void insertUser(User user) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();

		saveUser(user, session);
		
		sessionFactory.close();
	}
	
	/**
	 * saveOrUpdate inserts a new user or updates one that already has an identifier.
	 */
	private void saveUser(User user, Session session) {
		session.saveOrUpdate(user);
	}

	/**
	 * Every user in the set is saved in the same session before the single close.
	 */
	public void saveUsers(Set users) throws HibernateException {
		User usr;
		Session session = sessionFactory.getCurrentSession();
		Iterator iter = users.iterator();
		while (iter.hasNext()) {
			usr = (User) iter.next();
			
			saveUser(usr, session);
		}
		sessionFactory.close();
	}

	public Object getById(Integer id, boolean allDetails) throws HibernateException {
		return null;
	}

}
