/*
 * Stores, loads, merges and removes Nwapplications objects through the Spring HibernateTemplate
 * inherited from HibernateDaoSupport, and removes all applications tied to one project inside a
 * single callback. Each method logs at debug level before its template call, and on a
 * RuntimeException it logs at error level and rethrows the same exception. A SessionFactory must
 * be configured on the DAO before any method runs, since getHibernateTemplate depends on it.
 */
package com.ez.analysis.db.nw.hib;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence support for Nwapplications entities.
 */
public class NwapplicationsDAO extends HibernateDaoSupport {
	public static final String COPYRIGHT = "\n"
		+ "\n"
		+ "Licensed Materials - Property of Acme Ltd.\n"
		+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
		+ "\n";
    private static final Logger log = LoggerFactory.getLogger(NwapplicationsDAO.class);

    public void save(Nwapplications transientInstance) {
        log.debug("saving Nwapplications instance");
        try {
            getHibernateTemplate().save(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    public void delete(Nwapplications persistentInstance) {
        log.debug("deleting Nwapplications instance");
        try {
            getHibernateTemplate().delete(persistentInstance);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    /**
     * @return the instance with this id, or null
     */
    public Nwapplications findById(java.lang.Integer id) {
        log.debug("getting Nwapplications instance with id: " + id);
        try {
            // The entity is named by the string form of its class name, so moving or renaming the
            // class means changing this string too. The cast is needed because get returns Object.
            return (Nwapplications) getHibernateTemplate().get("com.ez.analysis.db.nw.hib.Nwapplications", id);
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    /**
     * @return the managed copy of the detached instance
     */
    public Nwapplications merge(Nwapplications detachedInstance) {
        log.debug("merging Nwapplications instance");
        try {
            // The argument stays detached. Callers must keep using the returned instance, which is
            // the one the session tracks.
            Nwapplications result = getHibernateTemplate().merge(detachedInstance);
            log.debug("merge successful");
            return result;
        } catch (RuntimeException re) {
            log.error("merge failed", re);
            throw re;
        }
    }

    /**
     * Deletes the applications (with their properties and links to components) of the Web Dynpro
     * models of the project.
     */
    public void deleteAllApplication(final Integer projectID) {
        log.debug("deleting all Nwapplications instances of project {}", projectID);
        try {
            // execute hands the template's session to the callback, so the query and all of the
            // deletes share one session.
            getHibernateTemplate().execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    // The query follows nwWebdynpro and then projects to match on the project id.
                    // Each matching row is loaded and passed to session.delete one at a time, so
                    // cascade rules in the mapping apply to each object, unlike a bulk HQL delete.
                    // A null projectID fails at intValue with a NullPointerException, which is
                    // logged and rethrown. No matches means no deletes and a normal return.
                    for (Object app : session.createQuery("from Nwapplications a where a.nwWebdynpro.projects.id = :id")
                            .setInteger("id", projectID.intValue()).list()) {
                        session.delete(app);
                    }
                    // The callback's result is not used by this method.
                    return null;
                }
            });
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }
}
