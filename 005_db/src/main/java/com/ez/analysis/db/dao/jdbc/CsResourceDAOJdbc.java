/*
 * Saves, looks up and deletes CsResource rows of a project through the current session of the
 * shared sessionFactory. insertCsResource stores a resource through saveResr. deleteCsResources
 * deletes each listed resource via deleteResrs, which first resolves a resource with id 0 through
 * getRes by name, project and path. deleteAllCsResources reloads the matching project and then
 * issues one native DELETE, optionally limited to resource types. getById loads a Resource with
 * its project and, on request, its source infos and their statements.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.cs.hib.classes.CsProject;
import com.ez.analysis.db.cs.hib.classes.CsResource;
import com.ez.analysis.db.dao.CsResourceDAO;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.SourceInfo;
import com.ez.internal.utils.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>CsResourceDAO</code> Hibernate implementation.
 * 
 */
public class CsResourceDAOJdbc extends BaseDAOJdbc implements CsResourceDAO {

    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n\ufffd\ufffd Copyright Northwind Software 2003, 2016." +
                    "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
                    "\nrestricted by GSA ADP Schedule Contract with Northwind Software\n\n";

    /**
     * Logging.
     */
    private static final Logger L = LoggerFactory.getLogger(CsResourceDAOJdbc.class);

    /**
     * {@inheritDoc}
     */
    /*
     * (non-Javadoc)
     * @see com.ez.analysis.db.dao.CsResourceDAO#insertCsResource(com.ez.analysis.db.cs.hib.classes.CsResource)
     */
    @Override
    public void insertCsResource(CsResource res) throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        saveResr(res, session);
    }

    /**
     * Internal method that does the save/merge of a resource in the DB.
     * 
     * @param res Resource to be saved.
     * @param session Hibernate session.
     */
    private void saveResr(CsResource res, Session session) {
        // saveOrUpdate inserts a transient resource and updates a persistent or detached one, so
        // the same call serves new and existing resources.
        session.saveOrUpdate(res);
    }

    /**
     * Method that gets a <code>CsResource</code> from the DB.
     * 
     * @param name Resource name.
     * @param prj Project.
     * @param pathInProject Resource path in project.
     * @param session Hibernate session.
     * @param withDetails True if we want to load the complete resource details.
     * @return <code>CsResource</code>
     * @throws HibernateException In case of errors.
     */
    private CsResource getRes(String name, CsProject prj, String pathInProject, Session session,
            boolean withDetails) throws HibernateException {
        CsResource res = null;
        // Without a non-empty name, a project and a path the lookup is skipped, a warning is
        // logged and null is returned.
        if (name != null && !name.equals("") && prj != null && pathInProject != null) {
            // The path criterion is a case-insensitive prefix match on
            // Utils.removeExtension(pathInProject) plus a trailing dot; the name must match
            // exactly, ignoring case.
            String path = Utils.removeExtension(pathInProject).concat(".");
            Criteria crit = session
                .createCriteria(CsResource.class)
                .setFetchMode("project", FetchMode.JOIN)
                .add(Property.forName("name").like(name, MatchMode.EXACT).ignoreCase())
                .add(Property.forName("pathInProject").like(path, MatchMode.START).ignoreCase())
                .add(Property.forName("project").eq(prj));
            // withDetails joins the annotations into the same query so they are loaded eagerly.
            if (withDetails) {
                crit.setFetchMode("annotations", FetchMode.JOIN);
            }
            try {
                // uniqueResult throws NonUniqueResultException when more than one row matches.
                res = (CsResource) crit.uniqueResult(); // returns null if no resource was found
            }
            catch (NonUniqueResultException ex) {
                // there can be more than one resource that has the same name, but with different IDs;
                // look for the one whose path matches
                ex.printStackTrace();

                // On several matches the same criteria is listed again and the first row whose
                // name equals ignoring case and whose path passes resourcesPathEquals is taken; if
                // none passes, null is returned.
                List list = crit.list();
                L.info("~~~~~~~~~~~ {} -- path: {} ---- {}", new Object[] { name, pathInProject,
                        list.size() });
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    CsResource object = (CsResource) iterator.next();
                    if (object.getName().equalsIgnoreCase(name) &&
                            com.ez.analysis.db.utils.Utils.resourcesPathEquals(object,
                                pathInProject)) {
                        res = object;
                        break;
                    }
                }
            }
        }
        else {
            L.warn("you didn't specify all informations necesary for searching resource <{}>",
                name);
        }
        return res;
    }

    /**
     * {@inheritDoc}
     */
    /*
     * (non-Javadoc)
     * @see com.ez.analysis.db.dao.CsResourceDAO#deleteCsResources(com.ez.analysis.db.cs.hib.classes.CsProject,
     * java.util.List)
     */
    @Override
    public void deleteCsResources(CsProject prj, List resources) throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
            final CsResource res = (CsResource) iter.next();
            deleteResrs(prj, session, res);
        }
        sessionFactory.close();
    }

    /**
     * Method that deletes a resource from the DB.
     * 
     * @param prj Project.
     * @param session Hibernate session.
     * @param res Resource to be deleted for DB.
     */
    private void deleteResrs(CsProject prj, Session session, CsResource res) {
        L.debug("==================> before start delete of resource {}", res);

        CsResource toDel = null;
        // An id of 0 stands for a resource not loaded from the DB, so the stored row is looked up
        // by name, project and path with annotations joined; otherwise the given object is deleted
        // directly.
        if (res.getId() == 0) {
            toDel = getRes(res.getName(), prj, res.getPathInProject(), session, true);
        }
        else {
            toDel = res;
        }
        // If the lookup finds nothing, the resource is skipped without a message.
        if (toDel != null) {
            L.debug("==================> before end delete of resource {}", toDel);
            session.delete(toDel);
        }
    }

    /**
     * {@inheritDoc}
     */
    /*
     * (non-Javadoc)
     * @see com.ez.analysis.db.dao.CsResourceDAO#deleteAllCsResources(com.ez.analysis.db.cs.hib.classes.CsProject,
     * java.util.Set)
     */
    @Override
    public void deleteAllCsResources(CsProject prj, Set resTypes) throws HibernateException {
        if (prj != null) {
            Session session = sessionFactory.getCurrentSession();
            // The given project acts only as a template: each of sid, path, ip and a non-zero id
            // that is set adds an exact filter, and uniqueResult reloads the stored project; no
            // match means nothing is deleted.
            Criteria crit = session.createCriteria(CsProject.class);
            if (prj.getSid() != null) {
                crit.add(Property.forName("sid").like(prj.getSid(), MatchMode.EXACT).ignoreCase());
            }
            if (prj.getPath() != null) {
                crit.add(Property.forName("path").like(prj.getPath(), MatchMode.EXACT)
                    .ignoreCase());
            }
            if (prj.getIp() != null) {
                crit.add(Property.forName("ip").like(prj.getIp(), MatchMode.EXACT));
            }
            if (prj.getId() != 0) {
                crit.add(Property.forName("id").eq(prj.getId()));
            }
            prj = (CsProject) crit.uniqueResult();
            if (prj != null) {
                String qryStr = "delete from resources where (id_project = :id)";
                // With a null or empty type set every resource of the project is deleted;
                // otherwise only rows whose id_type is in the set.
                if (resTypes != null && !resTypes.isEmpty()) {
                    qryStr = qryStr.concat(" and (id_type IN (:types))");
                }
                Query query = session.createSQLQuery(qryStr).setInteger("id", prj.getId());
                if (resTypes != null && !resTypes.isEmpty()) {
                    query.setParameterList("types", resTypes);
                }
                int deletedEntities = query.executeUpdate();
                L.debug("deletedEntities {} with types: {}", deletedEntities, resTypes);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getById(Integer id, boolean allDetails) throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        // Loads a Resource, not a CsResource, by id and initializes its project so it can still be
        // read after the factory is closed below.
        Resource res = (Resource) session.get(Resource.class, id);
        if (res != null) {
            Hibernate.initialize(res.getProject());
            if (res != null && allDetails) {
                // With allDetails the source infos and each one's statements are initialized as
                // well.
                Hibernate.initialize(res.getSrcInfos());
                Set srcInfos = res.getSrcInfos();
                if (srcInfos != null) {
                    for (Iterator iterator = srcInfos.iterator(); iterator.hasNext();) {
                        SourceInfo src = (SourceInfo) iterator.next();
                        Hibernate.initialize(src.getStatements());
                    }
                }
            }
        }
        sessionFactory.close();
        return res;
    }

}
