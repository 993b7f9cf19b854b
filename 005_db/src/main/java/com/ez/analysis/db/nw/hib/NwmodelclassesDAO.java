/*
 * Hibernate DAO for Nwmodelclasses: it saves, deletes, merges and reattaches instances, loads one
 * by id, and lists rows by example, by one property or all of them. Every call goes through the
 * inherited HibernateTemplate, so a SessionFactory must be set on the bean first. Each method logs
 * its step and, on a RuntimeException, logs an error and rethrows the same exception. The findBy*
 * helpers all delegate to findByProperty.
 */
package com.ez.analysis.db.nw.hib;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
	 * A data access object (DAO) providing persistence and search support for Nwmodelclasses
	 * entities.
	 */

public class NwmodelclassesDAO extends HibernateDaoSupport  {
	public static final String COPYRIGHT = "\n"
		+ "\n"
		+ "Licensed Materials - Property of Acme Ltd.\n"
		+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
		+ "\n";	
     private static final Logger log = LoggerFactory.getLogger(NwmodelclassesDAO.class);
		//property constants
	public static final String NAME = "name";
	/**
	 * These constants, like NAME, are property names that findByProperty puts into the HQL text,
	 * so each must match a mapped property of Nwmodelclasses.
	 */
	public static final String PATH = "path";
	public static final String PACKAGE_ = "package_";
	public static final String RESPATH = "respath";
	public static final String FUNCTIONMODULE = "functionmodule";




    protected void initDao() {
        //do nothing
    }
    
    /**
     * Hibernate sets the identifier it assigns on the instance itself; the id that save returns is
     * discarded.
     */
    public void save(Nwmodelclasses transientInstance) {
        log.debug("saving Nwmodelclasses instance");
        try {
            getHibernateTemplate().save(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
	public void delete(Nwmodelclasses persistentInstance) {
        log.debug("deleting Nwmodelclasses instance");
        try {
        	 getHibernateTemplate().delete(persistentInstance);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * Hibernate's get returns null, not an exception, when no row has this id.
     */
    public Nwmodelclasses findById( java.lang.Integer id) {
        log.debug("getting Nwmodelclasses instance with id: " + id);
        try {
            return (Nwmodelclasses) getHibernateTemplate()
                    .get("com.ez.analysis.db.nw.hib.Nwmodelclasses", id);
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    
    
    /**
     * The Example ignores null properties and the id, so an instance with only name set matches
     * every row with that name.
     */
    public List findByExample(Nwmodelclasses instance) {
        log.debug("finding Nwmodelclasses instance by example");
        try {
            List results = getHibernateTemplate().findByExample(instance);
            log.debug("find by example successful, result size: " + results.size());
            return results;
        } catch (RuntimeException re) {
            log.error("find by example failed", re);
            throw re;
        }
    }    
    
    /**
     * propertyName goes into the query text and value is bound as the one positional parameter:
     * findByName("X") runs "from Nwmodelclasses as model where model.name= ?" with X bound. A null
     * value compares with SQL NULL and matches no rows.
     */
    public List findByProperty(String propertyName, Object value) {
      log.debug("finding Nwmodelclasses instance with property: " + propertyName
            + ", value: " + value);
      try {
         String queryString = "from Nwmodelclasses as model where model." 
         						+ propertyName + "= ?";
         return getHibernateTemplate().find(queryString, value);
      } catch (RuntimeException re) {
         log.error("find by property name failed", re);
         throw re;
      }
	}

	
	public List findByName(Object name
	) {
		return findByProperty(NAME, name
		);
	}
	
	public List findByPath(Object path
	) {
		return findByProperty(PATH, path
		);
	}
	
	public List findByPackage_(Object package_
	) {
		return findByProperty(PACKAGE_, package_
		);
	}
	
	public List findByRespath(Object respath
	) {
		return findByProperty(RESPATH, respath
		);
	}
	
	public List findByFunctionmodule(Object functionmodule
	) {
		return findByProperty(FUNCTIONMODULE, functionmodule
		);
	}
	

	/**
	 * Loads every row in one unpaged list.
	 */
	public List findAll() {
		log.debug("finding all Nwmodelclasses instances");
		try {
			String queryString = "from Nwmodelclasses";
	         return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
    
	/**
	 * Returns the session's persistent copy; the argument stays detached, so later edits belong on
	 * the returned object.
	 */
	public Nwmodelclasses merge(Nwmodelclasses detachedInstance) {
        log.debug("merging Nwmodelclasses instance");
        try {
        	 Nwmodelclasses result = getHibernateTemplate()
                    .merge(detachedInstance);
            log.debug("merge successful");
            return result;
        } catch (RuntimeException re) {
            log.error("merge failed", re);
            throw re;
        }
    }
    
    /**
     * Inserts the instance if Hibernate sees it as unsaved; otherwise it reattaches it and
     * schedules an update.
     */
    public void attachDirty( Nwmodelclasses instance) {
        log.debug("attaching dirty Nwmodelclasses instance");
        try {
            getHibernateTemplate().saveOrUpdate(instance);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }
    
    /**
     * LockMode.NONE reattaches with no version check, and the current state is taken as the
     * database state, so edits made before this call are not written.
     */
    public void attachClean( Nwmodelclasses instance) {
        log.debug("attaching clean Nwmodelclasses instance");
        try {
            getHibernateTemplate().lock(instance, LockMode.NONE);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }

	/**
	 * Throws if no bean has this id, and throws ClassCastException if that bean is of another
	 * type.
	 */
	public static NwmodelclassesDAO getFromApplicationContext(ApplicationContext ctx) {
    	return (NwmodelclassesDAO) ctx.getBean("NwmodelclassesDAO");
	}
}
