package com.ez.analysis.db.dao.jdbc;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Base of the Hibernate DAOs. Spring gives each DAO the session factory of its database; the DAO
 * methods run in the transactions that the Spring context opens around them, so the current
 * session is the session of the running transaction.
 */
public abstract class BaseDAOJdbc
{
	/** Access to the sessions of the database. */
	protected Sessions sessionFactory;

	public void setSessionFactory(SessionFactory factory)
	{
		sessionFactory = new Sessions(factory);
	}

	/**
	 * Detaches every object loaded or saved in the current session, so that large object graphs
	 * are not kept until the end of the transaction; what was saved is written first.
	 */
	protected void clearHibernateCache()
	{
		Session session = sessionFactory.getCurrentSession();
		session.flush();
		session.clear();
	}

	/**
	 * The session factory as the DAOs use it.
	 */
	protected static class Sessions
	{
		private final SessionFactory factory;

		Sessions(SessionFactory factory)
		{
			this.factory = factory;
		}

		/**
		 * @return the session of the running transaction
		 */
		public Session getCurrentSession()
		{
			return factory.getCurrentSession();
		}

		/**
		 * @return a new session that the caller manages (and closes) itself
		 */
		public Session openSession()
		{
			return factory.openSession();
		}

		/**
		 * Ends the DAO's use of the current session. The session stays open to the end of the
		 * transaction, whose manager commits and closes it when the DAO method returns; the
		 * factory itself stays open.
		 */
		public void close()
		{
		}
	}
}
