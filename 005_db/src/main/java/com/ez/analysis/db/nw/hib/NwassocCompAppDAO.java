/*
 * Inserts new NwassocCompApp objects through the Spring HibernateTemplate from
 * HibernateDaoSupport, and a SessionFactory has to be set on the DAO first. Any RuntimeException
 * is logged at error level and rethrown unchanged.
 */
package com.ez.analysis.db.nw.hib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence support for NwassocCompApp entities.
 */
public class NwassocCompAppDAO extends HibernateDaoSupport {
	public static final String COPYRIGHT = "\n"
		+ "\n"
		+ "Licensed Materials - Property of Acme Ltd.\n"
		+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
		+ "\n";
    private static final Logger log = LoggerFactory.getLogger(NwassocCompAppDAO.class);

    public void save(NwassocCompApp transientInstance) {
        log.debug("saving NwassocCompApp instance");
        try {
            // The identifier that save returns is discarded here, and the object becomes
            // persistent in the template's session.
            getHibernateTemplate().save(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
}
