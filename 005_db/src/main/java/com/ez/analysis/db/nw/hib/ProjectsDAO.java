/*
 * Reads and writes Projects rows through Spring's HibernateTemplate, which HibernateDaoSupport
 * supplies once a session factory or template is configured. The basic save, delete, find, merge
 * and attach methods wrap one template call each, log it, and rethrow any runtime exception.
 * getProject and getWebDynpro look up one project by name and, if an IP is given, by IP as well,
 * choosing the query with getHQueryString and binding it with addParameters. Inside the session
 * callback they touch the lazy collections so they are loaded before the session closes. The
 * callback returns null, so each result leaves through an instance field that the method then
 * returns, or null after any runtime failure.
 */
package com.ez.analysis.db.nw.hib;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 
 * Data access object (DAO) for domain model class Projects.
 * 
 */

public class ProjectsDAO extends HibernateDaoSupport {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n"
					+ "5737-B16\n"
					+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final Logger log = LoggerFactory.getLogger(ProjectsDAO.class);

	// property constants
	public static final String NAME = "name";
	public static final String IP = "ip";
	public static final String TYPE = "type";
	private final static transient String GET_PROJECT_IF_NAME = new String("from Projects where name = :name ");
	private final static transient String GET_PROJECT_IF_NAME_AND_IP = new String("from Projects where name = :name  and ip = :ip ");
	/**
	 * Set by getProject's callback and returned by getProject; shared by every call on this
	 * instance.
	 */
	private transient Projects project;
	/**
	 * Set by getWebDynpro's callback and returned by getWebDynpro; shared by every call on this
	 * instance.
	 */
	private transient NwWebdynpro webDynpro;

	/**
	 * Empty override of HibernateDaoSupport's initialisation hook, so the bean needs no set-up
	 * beyond the template.
	 */
	protected void initDao() {
		// do nothing
	}

	public void save(Projects transientInstance) {
		log.debug("saving Projects instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(Projects persistentInstance) {
		log.debug("deleting Projects instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Hibernate's get returns null when no row has this id, so callers must check for null rather
	 * than catch an exception.
	 */
	public Projects findById(java.lang.Integer id) {
		log.debug("getting Projects instance with id: " + id);
		try {
			return (Projects) getHibernateTemplate().get("com.ez.analysis.db.nw.hib.Projects", id);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * Matches on the example's non-null properties, as Hibernate's Example criterion does by
	 * default.
	 */
	public List findByExample(Projects instance) {
		log.debug("finding Projects instance by example");
		try {
			List results = getHibernateTemplate().findByExample(instance);
			log.debug("find by example successful, result size: " + results.size());
			return results;
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}

	public List findByProperty(String propertyName, Object value) {
		log.debug("finding Projects instance with property: " + propertyName + ", value: " + value);
		try {
			// The property name becomes part of the HQL path, while the value is bound as a
			// positional parameter; for example findByName("x") runs "from Projects as model where
			// model.name= ?" with "x" bound.
			String queryString = "from Projects as model where model." + propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List findByName(Object name) {
		return findByProperty(NAME, name);
	}

	public List findByIp(Object ip) {
		return findByProperty(IP, ip);
	}

	public List findByType(Object type) {
		return findByProperty(TYPE, type);
	}

	public List findAll() {
		log.debug("finding all Projects instances");
		try {
			String queryString = "from Projects";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * Returns the persistent copy; the argument itself stays detached, so callers must use the
	 * result.
	 */
	public Projects merge(Projects detachedInstance) {
		log.debug("merging Projects instance");
		try {
			Projects result = getHibernateTemplate().merge(detachedInstance);
			log.debug("merge successful");
			return result;
		} catch (RuntimeException re) {
			log.error("merge failed", re);
			throw re;
		}
	}

	/**
	 * saveOrUpdate inserts a transient instance or updates a detached one, writing its current
	 * state.
	 */
	public void attachDirty(Projects instance) {
		log.debug("attaching dirty Projects instance");
		try {
			getHibernateTemplate().saveOrUpdate(instance);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * Locking with LockMode.NONE reattaches an unmodified detached instance to the session without
	 * a version check or an update.
	 */
	public void attachClean(Projects instance) {
		log.debug("attaching clean Projects instance");
		try {
			getHibernateTemplate().lock(instance, LockMode.NONE);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * Requires a bean registered under the exact name "ProjectsDAO" in the context.
	 */
	public static ProjectsDAO getFromApplicationContext(ApplicationContext ctx) {
    	return (ProjectsDAO) ctx.getBean("ProjectsDAO");
	}
	
	/**
	 * A null projectIP matches by name only. More than one matching row makes uniqueResult throw;
	 * that runtime exception is caught below and the method returns null.
	 */
	public Projects getProject(final String projectName, final String projectIP) {
		log.debug("saving Nwapplications instance");
		
		try {
            // save class loader
            ClassLoader old = Thread.currentThread().getContextClassLoader();
		    // set classloader
			Thread.currentThread().setContextClassLoader(ProjectsDAO.class.getClassLoader());				
			
			// The context class loader is switched to this class's loader for the whole callback,
			// then restored after execute returns or throws.
			try {
			getHibernateTemplate().execute(new HibernateCallback() {

				// Each Web Dynpro collection is sized while the session is still open, so callers
				// can read them after the template has closed the session.
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    		String select = getHQueryString(projectIP);

		    		Query q = session.createQuery(select);
		    		addParameters(q, projectName, projectIP);
		    		Object project = q.uniqueResult();

		    		Projects pr = (Projects)project;
		    		if (pr != null) {

		    			// initialize the lazy collections while the session is open
		    			Set<NwWebdynpro> webDynpro = (Set<NwWebdynpro>) pr.getNwWebdynpros();
		    			for (Iterator it = webDynpro.iterator(); it.hasNext(); ) {
			    			NwWebdynpro w = (NwWebdynpro)it.next();
							w.getNwapplicationses().size();
							w.getNwassocCompApps().size();
							w.getNwassocCompComps().size();
							w.getNwassocCompContrs().size();
							w.getNwassocContrContrs().size();
							w.getNwassocContrMclasses().size();
							w.getNwcomponentses().size();
							w.getNwcontrollerses().size();
							w.getNwmodelclasseses().size();
		    			}
					
		    		}
					
		    		// A missing project stores null here, which the check after execute reports.
		    		ProjectsDAO.this.project = pr;
					return null;

				}
			});

			} finally {
			// reset class loader
			Thread.currentThread().setContextClassLoader(old);
			}
			
			if (project == null) {
				log.error("Cannot get project for analysis from db ");
			}

			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			// Clears any value the callback stored before a failure, so a failed call returns
			// null.
			project = null;
		}
		return project;
	}

	public NwWebdynpro getWebDynpro(final String projectName, final String projectIP) {
		log.debug("saving Nwapplications instance");
		
		try {
			
			// Unlike getProject, the context class loader is swapped only around building and
			// running the query, not while the collections are loaded.
			getHibernateTemplate().execute(new HibernateCallback() {

				public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    		String select = getHQueryString(projectIP);

		            // save class loader
		            ClassLoader old = Thread.currentThread().getContextClassLoader();
				    // set classloader
					Thread.currentThread().setContextClassLoader(ProjectsDAO.class.getClassLoader());				

					Object project;
					try {
					Query q = session.createQuery(select);
		    		addParameters(q, projectName, projectIP);
		    		project = q.uniqueResult();
		    		
		    		} finally {
		    		// reset class loader
		    		Thread.currentThread().setContextClassLoader(old);
		    		}
		    		// Cleared first so a lookup that finds no project or no Web Dynpro returns
		    		// null, not the result of an earlier call.
		    		ProjectsDAO.this.webDynpro = null;

		    		Projects pr = (Projects)project;
		    		if (pr != null) {
		    			Set<NwWebdynpro> webDynpro = (Set<NwWebdynpro>) pr.getNwWebdynpros();
						if (webDynpro.isEmpty()) {
							ProjectsDAO.this.webDynpro = null;
						}
		    			for (Iterator it = webDynpro.iterator(); it.hasNext(); ) {
			    			NwWebdynpro w = (NwWebdynpro)it.next();
							w.getNwapplicationses().size();
							w.getNwassocCompApps().size();
							w.getNwassocCompComps().size();
							w.getNwassocCompContrs().size();
							w.getNwassocContrContrs().size();
							w.getNwassocContrMclasses().size();
							w.getNwcomponentses().size();
							w.getNwcontrollerses().size();
							w.getNwmodelclasseses().size();
							
							// initialize the nested lazy collections as well
							for (Iterator iter = w.getNwapplicationses().iterator(); iter.hasNext();) {
								Nwapplications a = (Nwapplications)iter.next();
								a.getNwpropertieses().size();
							}
							
							for (Iterator iter = w.getNwcomponentses().iterator(); iter.hasNext();) {
								Nwcomponents c = (Nwcomponents)iter.next();
								c.getNwviewsinterfaceses().size();
							}

							for (Iterator iter = w.getNwcontrollerses().iterator(); iter.hasNext(); ) {
								Nwcontrollers c = (Nwcontrollers)iter.next();
								
								for (Iterator iterator = c.getNweventsmethodses().iterator(); iterator.hasNext();) {
									Nweventsmethods e = (Nweventsmethods)iterator.next();
									e.getNwparameterses().size();
								}
							}

							// Overwritten on every iteration, so with several Web Dynpros the one
							// visited last in the set's iteration order is kept.
							ProjectsDAO.this.webDynpro = w;
							
		    			}
					
						return null;
		    		}
		    		
		    		return null;
				}
			});
			
			if (webDynpro == null) {
				log.error("Cannot get webDynpro for analysis from db ");
			}

			log.debug("save successful");
			
		} catch (RuntimeException re) {
			log.error("save failed", re);
			// Any runtime failure inside execute yields null instead of a partly set field.
			webDynpro = null;
		}
		
		return webDynpro;
	}
	
	/**
	 * Picks the name-and-IP query only when an IP is given, matching addParameters, which binds
	 * "ip" only in that case.
	 */
	private String getHQueryString(String pIP) {
		String result = GET_PROJECT_IF_NAME;
 		if (pIP != null) {
 			result = GET_PROJECT_IF_NAME_AND_IP;
 		}
 		
		return result;
	}
	
	/**
	 * A null query is skipped; pName is bound even when null.
	 */
	private void addParameters(Query q, String pName, String pIP) {
		if (q != null) {
			q.setString("name", pName);
			if (pIP != null) {
				q.setString("ip", pIP);
			}
		}
	}
}
