/*
 * Stores Update records with their UpdateComponent children and queries them by id, project, day,
 * date range or a chosen list of updates. Inserting saves the update first and then each
 * component. The queries eagerly join components, project, status and server configuration, and
 * the repeated rows produced by those joins are folded into sets before being returned as lists.
 * Most methods call sessionFactory.close() after their session work.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.UpdateDAO;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.sapUpdate.Update;
import com.ez.analysis.db.model.sapUpdate.UpdateComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateDAOJdbc extends BaseDAOJdbc implements UpdateDAO {
	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n" +
    "5737-B16\n"+
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(UpdateDAOJdbc.class);
	
	public void deleteAllUpdates(Project prj) throws HibernateException {
		
	}

	/**
	 * The update is saved before its components so the components point to a persisted update, and
	 * a null component collection is only logged.
	 */
	public void insertUpdateObj(Update upd) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();

		session.saveOrUpdate(upd);
		if (upd.getComponents() != null) {
			Iterator iter = upd.getComponents().iterator();
			while (iter.hasNext()) {
				UpdateComponent comp = (UpdateComponent)iter.next();
				session.saveOrUpdate(comp);
			}
		}
		else {
			L.info("update without components saved!");
		}
		sessionFactory.close();
	}
	
	public Object getById(Integer id, boolean allDetails) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		
		// get returns null when no Update has this id.
		Update res = (Update)session.get(Update.class, id);
		if (res != null) {
			// The project is always loaded and the components only when allDetails is true, so
			// they can still be read once the session is closed.
			Hibernate.initialize(res.getProject());
			if (res != null && allDetails) {
				Hibernate.initialize(res.getComponents());
			}
		}
		sessionFactory.close();
		return res;
	}


	/**
	 * Returns all updates, or only those of the project when one is given, with status and project
	 * joined; duplicates are not removed here.
	 */
	public List<Update> getUpdateDates(Project prj) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		Criteria crit = session.createCriteria(Update.class);
		crit = crit.setFetchMode("status", FetchMode.JOIN)
				   .setFetchMode("project", FetchMode.JOIN);
		if (prj != null) {
			crit = crit.add(Property.forName("project").eq(prj));
		}
		List ret = crit.list();
		sessionFactory.close();
		
		return ret;		
	}

	public List<Update> getAllUpdateByDate(Date date, Project prj) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		// The calendar uses the default time zone, so an input at 14:30 gives d1 at 00:00:00.000
		// and d2 at 23:59:59.999 of the same day.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date d1 = c.getTime();
		
		L.debug("d1={};;; long: {}", d1, d1.getTime());
		
		// The calendar is reset to the input date before the end of the day is set, because c
		// still holds the start of the day.
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		Date d2 = c.getTime();
		
		L.debug("d2={};;; long: {}", d2, d2.getTime());
		
		// A TreeSet needs Update to be Comparable; it orders the result by compareTo and drops
		// entries that compare equal.
		TreeSet distinctRes = new TreeSet();
		
		Criteria crit = session.createCriteria(Update.class);

		crit = crit.setFetchMode("components", FetchMode.JOIN)
		.setFetchMode("project", FetchMode.JOIN)
        .setFetchMode("serverConfiguration", FetchMode.JOIN)
		   .add(Property.forName("date").between(d1.getTime(), d2.getTime()))
		   .addOrder(Order.asc("date"))
		   .addOrder(Order.asc("project"));
		
		if (prj != null) {
			crit = crit.add(Property.forName("project").eq(prj));
		}
		
		List ret = crit.list();
		distinctRes.addAll(ret);

		sessionFactory.close();
		
		return new ArrayList(distinctRes);
	}
	
	
	/**
	 * Loads the updates in a date range, optionally for one project, with components, their types,
	 * status and server configuration eagerly fetched.
	 */
	public List<Update> getAllUpdateBetweenDates(Date d1, Date d2,
			Project prj) throws HibernateException {

		Session session = sessionFactory.getCurrentSession();

		Set<Update> distinctRes = new HashSet<Update>();

		Criteria crit = session.createCriteria(Update.class);
		// The left join on the component type keeps updates that have no components, and type.id
		// becomes usable for ordering.
		crit = crit.createAlias("components.type", "type", Criteria.LEFT_JOIN)
				.setFetchMode("components", FetchMode.JOIN)
				.setFetchMode("project", FetchMode.JOIN)
				.setFetchMode("status", FetchMode.JOIN)
				.setFetchMode("type", FetchMode.JOIN)
                .setFetchMode("serverConfiguration", FetchMode.JOIN)
                .addOrder(Order.asc("project"))
				.addOrder(Order.asc("date"))
				.addOrder(Order.asc("type.id"));
		
		// With both dates the range is inclusive, with only d2 it is strictly before d2, and with
		// only d1 it is strictly after d1.
		if ((d1 != null) && (d2 != null)) {
			crit.add(Property.forName("date").between(d1.getTime(), d2.getTime()));
		}
		else if (d2 != null) {
			crit.add(Property.forName("date").lt(d2.getTime()));
		}
		else if (d1 != null) {
			crit.add(Property.forName("date").gt(d1.getTime()));
		}
		else {
			// With no dates there is no date filter, so every update, or every update of the given
			// project, is returned.
			L.warn("both start and end dates are null!");
		}

		if (prj != null) {
			crit = crit.add(Property.forName("project").eq(prj));
		}

		List ret = crit.list();
		distinctRes.addAll(ret);
		sessionFactory.close();

		// Copying through a HashSet removes repeats but loses the order set by addOrder, so the
		// list order is not defined.
		return new ArrayList(distinctRes);
	}

	/**
	 * Loads the components of the given updates, ordered by update and then by type id, with
	 * update, project, status and type joined.
	 */
	public List<UpdateComponent> getAllDetailsOfUpdates(List<Update> selectedUpds) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		
		Criteria crit = session.createCriteria(UpdateComponent.class);

		crit = crit.setFetchMode("update", FetchMode.JOIN)
				.setFetchMode("update.project", FetchMode.JOIN)
				.setFetchMode("update.status", FetchMode.JOIN)
				.setFetchMode("type", FetchMode.JOIN)
				.setFetchMode("status", FetchMode.JOIN)
				.add(Property.forName("update").in(selectedUpds))
				.addOrder(Order.asc("update"))
				.addOrder(Order.asc("type.id"));

		List ret = crit.list();
		sessionFactory.close();
		
		return ret;
	}

	public List<Update> getDetails4Updates(List<Update> selectedUpds) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		
		Update upd;
		// Only the ids are used, and the set drops an update that appears twice in the list.
		Set<Integer> ids = new HashSet<Integer>();
		Iterator iterator = selectedUpds.iterator();
		while (iterator.hasNext()) {
			upd = (Update)iterator.next();
			ids.add(upd.getId());
		}

		Set<Update> distinctRes = new HashSet<Update>();

		Criteria crit = session.createCriteria(Update.class);
		// The updates are reloaded by id with the same joins as the date range query, so every
		// returned object has its components and related entities fetched.
		crit = crit.createAlias("components.type", "type", Criteria.LEFT_JOIN)
				.setFetchMode("components", FetchMode.JOIN)
				.setFetchMode("project", FetchMode.JOIN)
				.setFetchMode("status", FetchMode.JOIN)
				.setFetchMode("type", FetchMode.JOIN)
                .setFetchMode("serverConfiguration", FetchMode.JOIN)
                .add(Property.forName("id").in(ids))
                .addOrder(Order.asc("id"))
				.addOrder(Order.asc("project"))
				.addOrder(Order.asc("date"))
				.addOrder(Order.asc("type.id"));

		List ret = crit.list();
		distinctRes.addAll(ret);

		sessionFactory.close();

		return new ArrayList(distinctRes);
	}
}
