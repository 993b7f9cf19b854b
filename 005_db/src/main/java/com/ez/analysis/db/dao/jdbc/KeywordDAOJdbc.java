/*
 * Keyword persistence over the Hibernate current session taken from the inherited sessionFactory.
 * Saving goes through saveOrUpdate. saveKeywords writes keywords that already carry an id before
 * the new ones. A keyword is deleted only when a query finds no annotation linked to a keyword of
 * the same name; otherwise the deletion is refused with a DbException carrying
 * KEYWORD_HAS_ANNOTATIONS. Every public method that opens the session calls sessionFactory.close()
 * when its work is done.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.KeywordDAO;
import com.ez.analysis.db.model.annotation.Keyword;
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

public class KeywordDAOJdbc  extends BaseDAOJdbc implements KeywordDAO
{

	public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of IBM\n" + "5737-B16\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(KeywordDAOJdbc.class);

	@Override
	public void deleteKeyword(Keyword key) throws DbException, HibernateException
	{
		Session session = sessionFactory.getCurrentSession();
		// The close runs before the check, so a refused deletion still closes the sessionFactory
		// before the exception leaves.
		boolean deleted = delete(key, session);
		sessionFactory.close();
		if (!deleted)
		{
			throw new DbException(DBErrorMessages.ERR_DELETE_KEY, null, DbException.KEYWORD_HAS_ANNOTATIONS);
		}
	}

	private boolean delete(Keyword key, Session session) throws HibernateException
	{
		// createAlias makes an inner join to the annotations collection, so a keyword with no
		// annotations yields no rows. The projection returns one ann.id per linked annotation,
		// e.g. three ids for a keyword used by three annotations. Matching is by name, not by the
		// key's id.
		Criteria crit = session.createCriteria(Keyword.class).createAlias("annotations", "ann").setProjection(Projections.property("ann.id"))
				.add(Property.forName("name").like(key.getName(), MatchMode.EXACT)).
				setFetchMode("ann", FetchMode.JOIN);
		List lst = crit.list();
		// An empty result means nothing refers to the keyword, so it is deleted and true is
		// returned; otherwise it is kept and false tells the caller to report it.
		if (lst == null || lst.isEmpty())
		{
			session.delete(key);
		}
		else
		{
			L.debug("{} existing annotations with keyword <{}>", lst.size(), key);
			return false;
		}
		return true;
	}
	
	@Override
	public void insertKeyword(Keyword key) throws HibernateException
	{
		Session session = sessionFactory.getCurrentSession();
		saveKey(key, session);
		sessionFactory.close();
	}

	private void saveKey(Keyword key, Session session) throws HibernateException
	{
		session.saveOrUpdate(key);
	}
	
	@Override
	public List getAll() throws HibernateException
	{
		List keys = null;
		Session session = sessionFactory.getCurrentSession();
		keys = session.createCriteria(Keyword.class).addOrder(Order.asc("name")).list();
		sessionFactory.close();
		return keys;
	}

	@Override
	public Object getById(Integer id, boolean allDetails) throws HibernateException
	{
		return null;
	}

	@Override
	public void saveKeywords(Set keys) throws HibernateException
	{
		Session session = sessionFactory.getCurrentSession();

		Set changes = new HashSet();
		for (Iterator iter = keys.iterator(); iter.hasNext();)
		{
			Keyword key = (Keyword) iter.next();
			if (key.getId() != null)
			{
				changes.add(key);
			}
		}
		// The caller's set is changed in place and afterwards holds only keywords without an id.
		// For {a (id 5), b (no id)}, changes becomes {a} and keys becomes {b}.
		keys.removeAll(changes);

		for (Iterator iter = changes.iterator(); iter.hasNext();)
		{
			Keyword key = (Keyword) iter.next();
			saveKey(key, session);
		}
		L.debug("keys changed: {}", changes);

		// New keywords are saved only after the existing ones have been updated.
		for (Iterator iter = keys.iterator(); iter.hasNext();)
		{
			Keyword key = (Keyword) iter.next();
			saveKey(key, session);
		}
		L.debug("keys inserted: {}", keys);
		sessionFactory.close();
	}

	@Override
	public void deleteKeys(Set keys) throws DbException, HibernateException
	{
		Session session = sessionFactory.getCurrentSession();
		// Each key is tried on its own; a refused key does not stop the loop, and keys deleted
		// before or after it stay deleted in the session.
		Set notDeleted = new HashSet();
		for (Iterator iter = keys.iterator(); iter.hasNext();)
		{
			Keyword key = (Keyword) iter.next();
			boolean deleted = delete(key, session);
			if (!deleted)
			{
				notDeleted.add(key);
			}
		}
		sessionFactory.close();
		if (!notDeleted.isEmpty())
		{
			DbException ex = new DbException(DBErrorMessages.ERR_DELETE_KEYS, null, DbException.KEYWORD_HAS_ANNOTATIONS);
			// The details carry the keywords that still have annotations, so the caller can tell
			// which ones were kept.
			ex.setDetails(notDeleted);
			throw ex;
		}
	}

	
	
}
