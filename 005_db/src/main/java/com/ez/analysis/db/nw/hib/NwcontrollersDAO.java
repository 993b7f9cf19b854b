/*
 * Inserts, deletes, looks up by id and merges Nwcontrollers objects using the Spring
 * HibernateTemplate inherited from HibernateDaoSupport, which requires a configured
 * SessionFactory. Each method logs at debug level before its single template call. Any
 * RuntimeException is logged at error level and rethrown unchanged. New objects go through save,
 * and objects edited outside a session come back through merge.
 */
package com.ez.analysis.db.nw.hib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence support for Nwcontrollers entities.
 */
public class NwcontrollersDAO extends HibernateDaoSupport {
	public static final String COPYRIGHT = "\n"
		+ "\n"
		+ "Licensed Materials - Property of Acme Ltd.\n"
		+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
		+ "\n";
    private static final Logger log = LoggerFactory.getLogger(NwcontrollersDAO.class);

    public void save(Nwcontrollers transientInstance) {
        log.debug("saving Nwcontrollers instance");
        try {
            getHibernateTemplate().save(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    public void delete(Nwcontrollers persistentInstance) {
        log.debug("deleting Nwcontrollers instance");
        try {
            // The given instance goes directly to the template without a lookup first.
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
    public Nwcontrollers findById(java.lang.Integer id) {
        log.debug("getting Nwcontrollers instance with id: " + id);
        try {
            // Because the entity is named by its fully qualified class name as a string, this
            // literal must follow any rename or move of the class. The cast is needed since get
            // returns Object.
            return (Nwcontrollers) getHibernateTemplate().get("com.ez.analysis.db.nw.hib.Nwcontrollers", id);
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    /**
     * @return the managed copy of the detached instance
     */
    public Nwcontrollers merge(Nwcontrollers detachedInstance) {
        log.debug("merging Nwcontrollers instance");
        try {
            // The passed object is left detached, so callers should continue with the returned
            // one, which the session tracks.
            Nwcontrollers result = getHibernateTemplate().merge(detachedInstance);
            log.debug("merge successful");
            return result;
        } catch (RuntimeException re) {
            log.error("merge failed", re);
            throw re;
        }
    }
}
