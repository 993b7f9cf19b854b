/*
 * Persists, looks up and deletes Resource entities through Hibernate sessions taken from
 * sessionFactory, and handles by hand the objects that hang off each resource: SourceInfo,
 * Statement, Detail, CustomCode, CustomDomain and complexity values. Most public methods take the
 * current session, run criteria, native SQL or save/delete calls, and call sessionFactory.close()
 * before they return; the two insert methods also call clearHibernateCache(). Lookups by name,
 * project and path share getRes, which matches the name exactly but ignoring case and the path by
 * an extension-free prefix, then narrows several hits in memory. Deletion goes through
 * deleteResrs, which moves the resource's annotations onto a Phantom, removes each statement
 * through deleteStatement and only then deletes the resource.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.ResourceDAO;
import com.ez.analysis.db.model.CustomCode;
import com.ez.analysis.db.model.CustomDomain;
import com.ez.analysis.db.model.Detail;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.ResComplexity;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.SourceInfo;
import com.ez.analysis.db.model.Statement;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Phantom;
import com.ez.analysis.db.utils.DbException;
import com.ez.internal.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IResource;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class has a specific memory cleaning contract /the access and
 * modification methods expose only objects fully initialized (avoiding
 * entirely lazy associations or fully disconnected from HB session)/
 */
public class ResourceDAOJdbc extends BaseDAOJdbc implements ResourceDAO {

    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

    private static final Logger L = LoggerFactory.getLogger(ResourceDAOJdbc.class);
    
    /**
     * Only include-type resources are checked for an earlier copy, through getRes without details;
     * every other type goes straight to saveResr. If an include is found and the incoming object
     * carries source infos, the incoming object takes the stored id so that saveOrUpdate in
     * saveResr rewrites that row. If it is found with no source infos, nothing is written and only
     * a debug line is logged.
     */
    @Override
    public void insertResource(Resource res) throws HibernateException {

        Session session = sessionFactory.getCurrentSession();
        Resource savedRes = null;
        if (res.getType().getId().equals(ModelConstants.RESOURCE_INCLUDE)) {
            savedRes = getRes(res.getName(), res.getProject(),
                    res.getPathInProject(), session, false);

            // Example: an include stored with id 7 and sent again with two source infos gets id 7
            // and is saved as an update; sent again with an empty or null set it is left as
            // stored.
            if (savedRes != null && res.getSrcInfos() != null && !res.getSrcInfos().isEmpty()) {
                res.setId(savedRes.getId());
                // this will enforce the next condition
                savedRes = null;

                L.info("xml was previously saved for resource: {}", res.getName());
            }
        }
        if (savedRes == null) {
            saveResr(res, session);
        } else {
            L.debug("{} already saved!!", res.getName());
        }

        // Close and cache clearing run whether or not anything was written.
        sessionFactory.close();
        clearHibernateCache();
    }

    /**
     * method to save/can update an existing resource with correspondent info
     * associated
     * 
     * @param res
     *            resource to save
     * @param session
     *            to use
     */
    private void saveResr(Resource res, Session session) {
        // Walks the object graph under the resource: each source info, its pre and original
        // statements with their details, then the custom code with its domains and finally the
        // complexity values. Each owner is handed to the session before the objects that hang off
        // it. Null collections are skipped at every level.
        session.saveOrUpdate(res);
        Statement stmt;

        if (res.getSrcInfos() != null) {
            Iterator iter = res.getSrcInfos().iterator();
            while (iter.hasNext()) {
                SourceInfo srcInfo = (SourceInfo) iter.next();
                session.saveOrUpdate(srcInfo);

                if (srcInfo.getPreStmts() != null) {
                    Iterator iterator = srcInfo.getPreStmts().iterator();
                    while (iterator.hasNext()) {
                        stmt = (Statement) iterator.next();
                        // For a pre statement, the source info from getOsi() is saved first only
                        // when it has no id yet, so a source info already stored is not inserted
                        // again; then the statement and its details follow.
                        if (stmt.getOsi() != null
                                && stmt.getOsi().getId() == null) {
                            session.save(stmt.getOsi());
                        }
                        session.save(stmt);
                        saveDetails(session, stmt);
                    }
                }
                if (srcInfo.getOrigStmts() != null) {
                    Iterator iterator = srcInfo.getOrigStmts().iterator();
                    while (iterator.hasNext()) {
                        stmt = (Statement) iterator.next();
                        // Original statements follow the same steps as the pre loop but check the
                        // source info from getPsi() instead.
                        if (stmt.getPsi() != null
                                && stmt.getPsi().getId() == null) {
                            session.save(stmt.getPsi());
                        }
                        session.save(stmt);
                        saveDetails(session, stmt);
                    }
                }
            }
        }

        // The custom code goes through saveOrUpdate, while each of its domains goes through save,
        // which always inserts it as a new row.
        if (res.getCustomCode() != null) {
            CustomCode customCode = res.getCustomCode();
            session.saveOrUpdate(customCode);
        
            if (customCode.getCustomDomains() != null) {
                Iterator iterator = customCode.getCustomDomains().iterator();

                while (iterator.hasNext()) {
                    CustomDomain domain = (CustomDomain) iterator.next();
                    session.save(domain);
                }
            }
        }
        // Complexity values also go through saveOrUpdate, so an existing row is updated rather
        // than duplicated.
        if (res.getComplexValues() != null) {
            session.saveOrUpdate(res.getComplexValues());
        }

    }

    /**
     * Batch form of insertResource for resources of one project. The result holds, for each
     * non-null input, either the stored resource matching it or the input after it has been saved.
     * Statement collections of the returned source infos are emptied, so callers get resources
     * without their statements. The project used in the lookup is the one of the first non-null
     * resource the iteration meets, so resources of other projects are never recognised as already
     * saved.
     */
    @Override
    public Set insertResourcesList(Set resources) throws DbException {
        Set toRet = new HashSet();
        Session session = sessionFactory.getCurrentSession();
        long before = System.currentTimeMillis();
        L.debug("before inserting size: {}", resources.size());
        Set resNames = new HashSet();
        Set resPaths = new HashSet();
        Project project = null;

        String pathWithoutExt;
        Resource res;
        // creating criteria to know what was already saved from sent resources
        Criteria crit;

        // First pass gathers every name for a single IN query rather than one lookup per resource;
        // null entries are skipped here and again in the second pass.
        for (Iterator rIt = resources.iterator(); rIt.hasNext();) {
            res = (Resource) rIt.next();
            if (res == null) {
                continue;
            }
            resNames.add(res.getName());
            pathWithoutExt = Utils.removeExtension(res.getPathInProject());
            resPaths.add(pathWithoutExt);
            if(project == null){
                project = res.getProject();
            }
        }
        // The query filters only on project and exact name; case and path are checked in memory
        // below, so stored resources with the same name in other folders are fetched too.
        crit = session.createCriteria(Resource.class).setFetchMode("project",
                FetchMode.JOIN).add(Property.forName("project").eq(project))
        .add(Property.forName("name").in(resNames));

        List savedResources = crit.list();

        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
            res = (Resource) iter.next();

            boolean alreadySaved = false;
            Resource savedResource = null;
            if (res != null) {
                // Linear scan of the fetched rows: a match needs the same name ignoring case and
                // pathInProjectEquals to accept the input path. Example: inputs a.cbl in folder x
                // and a.cbl in folder y both fetch the two stored a.cbl rows, and each pairs with
                // the row of its own folder.
                for (Iterator sIt = savedResources.iterator(); sIt.hasNext();) {
                    savedResource = (Resource) sIt.next();
                    if (savedResource.getName().equalsIgnoreCase(res.getName())
                            && savedResource.pathInProjectEquals(res
                            .getPathInProject())) {
                        alreadySaved = true;
                        break;
                    }
                }
                if (alreadySaved) {
                    // srcinfos of the found resource are initialised so that
                    // their statements can be cleared
                    Hibernate.initialize(savedResource.getSrcInfos());
                    Set srcInfos = savedResource.getSrcInfos();
                    for (Iterator iterator = srcInfos.iterator(); iterator
                    .hasNext();) {
                        SourceInfo src = (SourceInfo) iterator.next();
                        // Only already loaded statement collections are cleared, so emptying them
                        // never forces a load from the database.
                        boolean initialized =
                                Hibernate.isInitialized(src.getOrigStmts());
                        if (initialized) {
                            L.debug("initialized statements were cleared") ;
                            src.getOrigStmts().clear();
                            src.getPreStmts().clear();
                        }
                    }
                    // The stored instance, not the input, is returned for a match, so the caller
                    // gets the persistent identity.
                    toRet.add(savedResource);
                } else {
                    // A new resource is saved with its whole graph before its in-memory statements
                    // are emptied; this needs getOrigStmts and getPreStmts to be non-null for each
                    // of its source infos.
                    saveResr(res, session);
                    if (res.getSrcInfos() != null) {
                        Iterator iterator = res.getSrcInfos().iterator();

                        while (iterator.hasNext()) {
                            SourceInfo src = (SourceInfo) iterator.next();
                            src.getOrigStmts().clear();
                            src.getPreStmts().clear();
                            L.debug("statements of a saved resource were cleared") ;
                        }
                    }
                    toRet.add(res);
                }
            }
        }
        // Elapsed milliseconds of the whole batch are logged at debug level.
        long after = System.currentTimeMillis();
        L.debug("after saving resources: {} time: {}", resources.size(),(after - before));

        sessionFactory.close();
        clearHibernateCache();
        return toRet;

    }

    /**
     * Inserts each detail of the statement with save; a statement with a null detail set is
     * skipped.
     */
    private void saveDetails(Session session, Statement stmt) {
        if (stmt.getDetails() != null) {

            Iterator itr = stmt.getDetails().iterator();
            while (itr.hasNext()) {
                Detail det = (Detail) itr.next();
                session.save(det);
            }

        }

    }

    /**
     * Public lookup through getRes without its own checks; it returns null when name, project or
     * path is missing or no row matches.
     */
    @Override
    public Resource getResource(String name, Project prj, String pathInProject,
            boolean withDetails) throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        Resource res = getRes(name, prj, pathInProject, session, withDetails);

        sessionFactory.close();
        return res;
    }

    /**
     * Name must match exactly, ignoring case; the path is matched as a case-insensitive prefix
     * built from Utils.removeExtension output plus a dot. For instance, an output of src/A gives
     * the prefix src/A., which matches src/A.cbl and src/A.cpy but not src/AB.cbl. Annotations are
     * join-fetched only when withDetails is set, complexity values always.
     */
    private Resource getRes(String name, Project prj, String pathInProject,
            Session session, boolean withDetails) throws HibernateException {
        Criteria crit;
        Resource res = null;
        // A null or empty name, or a null project or path, skips the query and returns null after
        // a warning.
        if (name != null && !name.equals("") && prj != null
                && pathInProject != null) {
            String path = Utils.removeExtension(pathInProject).concat(".");
            crit = session.createCriteria(Resource.class).setFetchMode("project",
                    FetchMode.JOIN).add(
                            Property.forName("name").like(name, MatchMode.EXACT)
                            .ignoreCase()).add(
                                    Property.forName("pathInProject").like(path,
                                            MatchMode.START).ignoreCase()).add(
                                                    Property.forName("project").eq(prj));
            if (withDetails) {
                crit = crit.setFetchMode("annotations", FetchMode.JOIN);
            }
            crit.setFetchMode("allComplexValues", FetchMode.JOIN);
            // Because the prefix can catch several files, uniqueResult may throw; the full list is
            // then fetched and the first row whose name equals ignoring case and whose path passes
            // pathInProjectEquals is returned, leaving res null if none passes.
            try {
		res = (Resource) crit
		.uniqueResult();
            } catch (NonUniqueResultException ex) {
                ex.printStackTrace();
                List list = crit.list();
                L.info("~~~~~~~~~~~ {} -- path: {} ---- {}", new Object[]{name, pathInProject, list.size()});
                for (Iterator it = list.iterator(); it.hasNext();) {
                    Resource object = (Resource) it.next();
                    if (object.getName().equalsIgnoreCase(name) && object.pathInProjectEquals(pathInProject)) {
                        res = object;
                        break;
                    }

                }
            }
        } else {
            L.warn("you didn't specify all informations necesary "
                    + "for searching resource <{}>", name);
        }
        return res;
    }

    /**
     * Unions four lookups made in one session: class resources named in customCls, interface
     * resources named in customItf, class, interface, program and function-group resources whose
     * names start with Z or Y, and every resource that has custom code. Null or empty partial
     * results are skipped, and a resource found by several lookups is kept once according to
     * Resource's equals and hashCode.
     */
    @Override
    public Set<Resource> getCustomCodeResources(Project prj,
            Set<String> customCls, Set<String> customItf)
            throws HibernateException {

        Set<Resource> result = new HashSet<Resource>();
        Session session = sessionFactory.getCurrentSession();
        Set<Resource> customClsRes = getCustomResByName(prj, customCls,
                ModelConstants.RESOURCE_CLASS, session);
        Set<Resource> customItfRes = getCustomResByName(prj, customItf,
                ModelConstants.RESOURCE_INTERFACE, session);

        Set<Resource> zyResources = getCustomResByName(prj, session);

        Set<Resource> customCodeRes = getCustomRes(prj, session);
        if (customItfRes != null && !customItfRes.isEmpty()) {
            result.addAll(customItfRes);
        }
        if (customClsRes != null && !customClsRes.isEmpty()) {
            result.addAll(customClsRes);
        }
        if (zyResources != null && !zyResources.isEmpty()) {
            result.addAll(zyResources);
        }
        if (customCodeRes != null && !customCodeRes.isEmpty()) {
            result.addAll(customCodeRes);
        }

        sessionFactory.close();
        return result;

    }

    /**
     * Returns every resource of the project whose customCode is not null, join-fetching the custom
     * code and its domains and then initializing each custom code explicitly. With a null project
     * it logs a warning and returns null.
     */
    private Set<Resource> getCustomRes(Project prj, Session session)
    throws HibernateException {
        Criteria crit;
        Set<Resource> res = null;
        if (prj != null) {
            crit = session.createCriteria(Resource.class).createAlias(
                    "customCode", "code").setFetchMode("project",
                            FetchMode.JOIN).setFetchMode("code", FetchMode.JOIN).setFetchMode(
                                    "code.customDomains", FetchMode.JOIN).add(
                                            Restrictions.isNotNull("customCode")).add(
                                                    Property.forName("project").eq(prj));
            List list = crit.list();
            if (list != null) {
                res = new HashSet<Resource>();
                res.addAll(list);
            }

            for (Iterator it = res.iterator(); it.hasNext();) {
                Resource r = (Resource) it.next();
                Hibernate.initialize(r.getCustomCode());
            }
        } else {
            L.warn("you didn't specify all informations necesary "
                    + "for searching resources from <{}>", prj);
        }
        return res;

    }

    /**
     * Finds the project's resources of one type id whose names are in the given set, join-fetches
     * and initializes their custom code, and returns them as a set; a null project yields null
     * after a warning.
     */
    private Set<Resource> getCustomResByName(Project prj, Set<String> names,
            Integer type, Session session) throws HibernateException {
        Criteria crit;
        Set<Resource> res = null;
        if (prj != null) {

            crit = session.createCriteria(Resource.class).setFetchMode("project",
                    FetchMode.JOIN).setFetchMode("customCode", FetchMode.JOIN)
                    .add(Property.forName("name").in(names)).add(
                            Property.forName("type.id").eq(type)).add(
                                    Property.forName("project").eq(prj));
            List list = crit.list();
            if (list != null) {
                res = new HashSet<Resource>();
                res.addAll(list);
            }

            for (Iterator it = res.iterator(); it.hasNext();) {
                Resource r = (Resource) it.next();
                Hibernate.initialize(r.getCustomCode());
            }
        } else {
            L.warn("you didn't specify all informations necesary "
                    + "for searching resources from <{}>", prj);
        }
        return res;

    }

    /**
     * Overload without a name set: selects resources of four types whose names start with Z or Y,
     * ignoring case. Example: a program named zabc or a class named YREPORT is included, a class
     * named XZ is not.
     */
    private Set<Resource> getCustomResByName(Project prj, Session session)
    throws HibernateException {
        Criteria crit;
        Set<Resource> res = null;
        if (prj != null) {
            List<Integer> types = new ArrayList<Integer>();
            types.add(ModelConstants.RESOURCE_CLASS);
            types.add(ModelConstants.RESOURCE_INTERFACE);
            types.add(ModelConstants.RESOURCE_PROGRAM);
            types.add(ModelConstants.RESOURCE_FUNCTGROUP);

            crit = session.createCriteria(Resource.class).setFetchMode("project",
                    FetchMode.JOIN).setFetchMode("customCode", FetchMode.JOIN).add(
                            Restrictions.or(
                                    Property.forName("name").like("Z", MatchMode.START)
                                    .ignoreCase(),
                                    Property.forName("name").like("Y", MatchMode.START)
                                    .ignoreCase())).add(
                                            Property.forName("type.id").in(types)).add(
                                                    Property.forName("project").eq(prj));
            List list = crit.list();
            if (list != null) {
                res = new HashSet<Resource>();
                res.addAll(list);
            }

            for (Iterator it = res.iterator(); it.hasNext();) {
                Resource r = (Resource) it.next();
                Hibernate.initialize(r.getCustomCode());
            }
        } else {
            L.warn("you didn't specify all informations necesary "
                    + "for searching resources from <{}>", prj);
        }
        return res;

    }

    /**
     * A null resource does nothing; otherwise the resource's own project is used when it has to be
     * looked up by name and path.
     */
    @Override
    public void deleteResource(Resource res) throws HibernateException {
        if (res != null) {
            Session session = sessionFactory.getCurrentSession();
            deleteResrs(res.getProject(), session, res);
            sessionFactory.close();
        }

    }

    /**
     * Deletes each listed resource in one session; prj is used only for resources without an id,
     * which deleteResrs resolves through getRes.
     */
    @Override
    public void deleteResources(Project prj, List resources)
    throws HibernateException {

        Session session = sessionFactory.getCurrentSession();
        Resource res;
        for (Iterator iter = resources.iterator(); iter.hasNext();) {
            res = (Resource) iter.next();
            deleteResrs(prj, session, res);
        }
        sessionFactory.close();

    }

    /**
     * Deletes every resource of the project whose project-relative path starts with the folder
     * path followed by Utils.SYSTEM_FILE_SEPARATOR_PROPERTY, so a path must continue past the
     * folder name with that string to be selected. Unlike getRes, this prefix match does not
     * ignore case.
     */
    @SuppressWarnings("unchecked")
    public void deleteFilesFromFolder(IResource folder, Project prj)
    throws HibernateException {
        String folderPath = folder.getProjectRelativePath().toOSString()
        .concat(Utils.SYSTEM_FILE_SEPARATOR_PROPERTY);
        Session session = sessionFactory.getCurrentSession();
        Criteria crit = session.createCriteria(Resource.class).add(
                Property.forName("pathInProject")
                .like(folderPath, MatchMode.START)).add(
                        Property.forName("project").eq(prj)).setFetchMode("project",
                                FetchMode.JOIN);
        List<Resource> toDel = crit.list();
        for (Iterator<Resource> iter = toDel.iterator(); iter.hasNext();) {
            Resource res = iter.next();
            deleteResrs(prj, session, res);
        }
        sessionFactory.close();
    }

    /**
     * Resolves the resource to a persistent one, via getRes with annotations fetched when it has
     * no id or as given otherwise, then moves its annotations onto a Phantom, deletes its
     * statements and finally the resource. When no stored resource is found nothing is deleted.
     */
    @SuppressWarnings("unchecked")
    private void deleteResrs(Project prj, Session session, Resource res) {
        L.debug("==================> before start delete of resource {}", res);
        Resource toDel = null;
        if (res.getId() == null) {
            toDel = getRes(res.getName(), prj, res.getPathInProject(), session,
                    true);
        } else {
            toDel = res;
        }
        if (toDel != null) {
            L.debug("==================> begin delete of resource ");
            // annotations of the deleted resource are moved to an existing
            // or a new phantom
            Set lst = toDel.getAnnotations();
            if (lst != null && !lst.isEmpty()) {
                L.debug("{} existing annotations for resource <{}>", lst.size(),
                        toDel);
                String path = Utils.removeExtension(toDel.getPathInProject())
                .concat(".");
                // A phantom is reused when its target equals the resource name, its targetPath
                // starts with the extension-free path plus a dot ignoring case, and project and
                // target type both match; the target comparison here is not made case-insensitive.
                Criteria crit = session.createCriteria(Phantom.class).setFetchMode(
                        "project", FetchMode.JOIN).add(
                                Property.forName("target").like(toDel.getName(),
                                        MatchMode.EXACT)).add(
                                                Property.forName("targetPath").like(path,
                                                        MatchMode.START).ignoreCase()).add(
                                                                Property.forName("project").eq(toDel.getProject())).add(
                                                                        Property.forName("targetType").eq(toDel.getType()));

                Phantom phantom = null;
                try {
		    phantom = (Phantom) crit
		    .uniqueResult();
                } catch (NonUniqueResultException ex) {
                    // With several candidate phantoms, the first whose target equals the name
                    // ignoring case and whose path passes pathInProjectEquals wins; if none does,
                    // a new Phantom is built from the resource below.
                    ex.printStackTrace();
                    List list = crit.list();
                    L.info("~~~~~~~~~~~ {} -- path: {} ---- {}", new Object[]{toDel.getName(), path, list.size()});
                    for (Iterator it = list.iterator(); it.hasNext();) {
                        Phantom object = (Phantom) it.next();
                        if (object.getTarget().equalsIgnoreCase(toDel.getName()) && toDel.pathInProjectEquals(object.getTargetPath())) {
                            phantom = object;
                            break;
                        }

                    }
                }
                if (phantom == null) {
                    phantom = new Phantom(toDel);
                } else {
                    L.debug("phantom founded!");
                }

                // Each annotation drops its link to the resource before the whole set is added to
                // the phantom, so the annotations end up attached to the phantom that is saved,
                // not to the deleted resource.
                for (Iterator iter = lst.iterator(); iter.hasNext();) {
                    Annotation ann = (Annotation) iter.next();
                    ann.removeResource(toDel);
                }
                phantom.addAllAnnotations(lst);

                session.save(phantom);

            }

            Statement st;
            // Statements are removed before the resource itself; the source info type is passed on
            // so deleteStatement knows from which side of the statement the deletion comes.
            for (Iterator iterator = toDel.getSrcInfos().iterator(); iterator
            .hasNext();) {
                SourceInfo src = (SourceInfo) iterator.next();
                if (src.getStatements() != null) {
                    for (Iterator itr = src.getStatements().iterator(); itr
                    .hasNext();) {
                        st = (Statement) itr.next();
                        deleteStatement(session, res, st, src.getType());
                    }
                }
            }

            L.debug("==================> before end delete of resource {}",
                    toDel);
            session.delete(toDel);

        }
    }

    /**
     * Deletes one statement with its details and unlinks it from the source infos at its two ends,
     * which must both be non-null. Ends that belong to a resource other than res are collected;
     * after the delete, each collected source info left with no statements is deleted too, while
     * one that still holds statements is kept and its remaining statement ids are logged.
     */
    @SuppressWarnings("unchecked")
    private void deleteStatement(Session session, Resource res, Statement st,
            Integer srcInfoType) {
        if (st.getDetails() != null) {
            for (Iterator it = st.getDetails().iterator(); it.hasNext();) {
                Detail det = (Detail) it.next();
                session.delete(det);
            }
        }

        List<SourceInfo> toRemove = new ArrayList<SourceInfo>();
        if (!st.getOsi().getResource().equals(res)) {
            toRemove.add(st.getOsi());
        }
        if (!st.getPsi().getResource().equals(res)) {
            toRemove.add(st.getPsi());
        }
        // detach the statement from the source infos which are not deleted
        // together with the resource
        if (!st.getPsi().getResource().equals(res)
                && !st.getOsi().getResource().equals(res)) {
            st.getPsi().getStatements().remove(st);
            st.getOsi().getStatements().remove(st);
        } else if ((srcInfoType.equals(ModelConstants.ORIGINAL_SRC_INFO))) {
            st.getPsi().getStatements().remove(st);
        } else if ((srcInfoType.equals(ModelConstants.PRE_SRC_INFO))) {
            st.getOsi().getStatements().remove(st);
        }
        // trying to free the statement of its children before removing it from
        // db
        if (st.getChildrens() != null) {
            Set childrens = new HashSet();
            childrens.addAll(st.getChildrens());
            st.setChildrens(null);
        }

        session.delete(st);
        L.debug("deleted st: {}", st.getId());
        // Example: a statement linking this resource's original source info to a pre source info
        // of resource B puts B's source info in toRemove; if that was its last statement it is
        // deleted, otherwise it stays with its other statements.
        for (Iterator iter = toRemove.iterator(); iter.hasNext();) {
            Object element = iter.next();
            Set ret = ((SourceInfo) element).getStatements();
            if (ret != null && !ret.isEmpty()) {
                L.debug("src not deleted!! {}", ((SourceInfo) element).getId());
                L.debug("############### stmts of src:" );
                for (Iterator iterator = ret.iterator(); iterator.hasNext();) {
                    Statement stmt = (Statement) iterator.next();
                    L.debug("                > {}", stmt.getId());
                }
                L.debug("end stmts of src ############### ");
            } else {
                session.delete(element);
            }
        }

    }

    /**
     * Reloads the project by name, exact but ignoring case, and exact hostIP, moves annotations of
     * its annotated resources onto phantoms, then removes the resources with one native delete on
     * the resources table. When resTypes is non-empty only those type ids are deleted. A null
     * project, or one not found again, deletes nothing. Unlike deleteResrs, no statement, detail
     * or source info is removed through the session here.
     */
    @Override
    public void deleteAllResources(Project prj, Set resTypes)
    throws HibernateException {

        if (prj != null) {
            Criteria crit;
            Session session = sessionFactory.getCurrentSession();
            // uniqueResult throws NonUniqueResultException if two projects share name and host.
            crit = session.createCriteria(Project.class)
                    .add(
                            Property.forName("name").like(prj.getName(),
                                    MatchMode.EXACT).ignoreCase()).add(
                                            Property.forName("hostIP").like(prj.getHostIP(),
                                                    MatchMode.EXACT));

            prj = (Project) crit.uniqueResult();
            if (prj != null) {
                // Only resources with at least one annotation are loaded, since only they need a
                // phantom; the rest are removed by the SQL delete alone.
                crit = session.createCriteria(Resource.class).createAlias(
                        "project", "project").add(
                                Property.forName("annotations").isNotEmpty()).add(
                                        Property.forName("project").eq(prj)).setFetchMode(
                                                "project", FetchMode.JOIN).setFetchMode("annotations",
                                                        FetchMode.JOIN);
                if (resTypes != null && !resTypes.isEmpty()) {
                    crit.add(Property.forName("type.id").in(resTypes));
                }
                List<Resource> toDel = crit.list();
                for (Iterator iter = toDel.iterator(); iter.hasNext();) {
                    Resource res = (Resource) iter.next();
                    Set lst = res.getAnnotations();
                    if (lst != null && !lst.isEmpty()) {
                        L.debug("{} existing annotations for resource <{}>",
                                lst.size(), res);
                        String path = Utils.removeExtension(
                                res.getPathInProject()).concat(".");
                        // Phantom matching repeats the rules of deleteResrs, but here annotations
                        // are added to the phantom without first calling removeResource on them.
                        crit = session.createCriteria(Phantom.class).setFetchMode(
                                "project", FetchMode.JOIN).add(
                                        Property.forName("target").like(res.getName(),
                                                MatchMode.EXACT)).add(
                                                        Property
                                                        .forName("targetPath")
                                                        .like(path, MatchMode.START).ignoreCase()).add(
                                                                Property.forName("project").eq(prj)).add(
                                                                        Property.forName("targetType").eq(res.getType()));

                        Phantom phantom = null;
                        try {
                            phantom = (Phantom) crit.uniqueResult();
                        } catch (NonUniqueResultException ex) {
                            ex.printStackTrace();
                            List list = crit.list();
                            L.info("~~~~~~~~~~~ {} -- path: {} ---- ", new Object[]{res.getName(), path, list.size()});
                            for (Iterator it = list.iterator(); it.hasNext();) {
                                Phantom object = (Phantom) it.next();
                                if (object.getTarget().equalsIgnoreCase(res.getName()) && res.pathInProjectEquals(object.getTargetPath())) {
                                    phantom = object;
                                    break;
                                }

                            }
                        }
                        if (phantom == null) {
                            phantom = new Phantom(res);
                        } else {
                            L.debug("phantom founded!");
                        }
                        phantom.addAllAnnotations(lst);
                        session.save(phantom);
                    }
                }

                // Example: resTypes {3, 5} gives a delete on id_project = :id and id_type IN
                // (:types) with the list bound; a null or empty set deletes every resource of the
                // project.
                String qryStr = "delete from resources where (id_project = :id)";
                if (resTypes != null && !resTypes.isEmpty()) {
                    qryStr = qryStr.concat(" and (id_type IN (:types))");
                }
                Query query = session.createSQLQuery(qryStr).setInteger("id",
                        prj.getId().intValue());
                if (resTypes != null && !resTypes.isEmpty()) {
                    query.setParameterList("types", resTypes);
                }
                // executeUpdate returns the number of deleted rows, which is only logged.
                int deletedEntities = query.executeUpdate();
                L.debug("deletedEntities {} with types: {}", deletedEntities,
                        resTypes);
            }
            sessionFactory.close();
        }

    }

    /**
     * Returns all resources of the project with no associations fetched, or null without opening a
     * session when prj is null.
     */
    @SuppressWarnings("unchecked")
    public List getResources(Project prj) {
        if (prj == null) {
            return null;
        }
        Session session = sessionFactory.getCurrentSession();
        Criteria crit = session.createCriteria(Resource.class);
        crit = crit.add(Property.forName("project").eq(prj));
        List ret = crit.list();
        sessionFactory.close();
        return ret;

    }

    /**
     * Loads by primary key and initializes the project; with allDetails it also initializes the
     * source infos and each one's statements before the session is closed. An unknown id returns
     * null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object getById(Integer id, boolean allDetails)
    throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        Resource res = (Resource) session.get(Resource.class, id);
        if (res != null) {
            Hibernate.initialize(res.getProject());
            if (res != null && allDetails) {
                Hibernate.initialize(res.getSrcInfos());
                Set srcInfos = res.getSrcInfos();
                if (srcInfos != null) {
                    for (Iterator iterator = srcInfos.iterator(); iterator
                    .hasNext();) {
                        SourceInfo src = (SourceInfo) iterator.next();
                        Hibernate.initialize(src.getStatements());
                    }
                }
            }
        }
        sessionFactory.close();
        return res;
    }

    /**
     * Returns resources having a reference whose inclRes is the given include; an include without
     * id is first resolved through getRes. Because the criteria joins the references alias, a
     * resource referencing the include several times may appear several times in the list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List getPrograms(Resource include) throws HibernateException {
        Criteria crit;
        Session session = sessionFactory.getCurrentSession();
        if (include.getId() == null) {
            include = getRes(include.getName(), include.getProject(),
                    include.getPathInProject(), session, false);
        }
        crit = session.createCriteria(Resource.class);
        crit =
                crit.createAlias("references", "ref").add(
                        Property.forName("ref.inclRes").eq(include));
        List ret = crit.list();
        sessionFactory.close();
        return ret;
    }

    /**
     * Collects resources of one type id into a TreeSet, which drops duplicates and orders them by
     * Resource's natural ordering, so Resource must be Comparable. A null project searches all
     * projects; a project without id is only warned about and also leaves the search over all
     * projects.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set getResourcesOfType(Integer type, Project proj)
    throws HibernateException {
        Criteria crit;
        TreeSet distinctRes = new TreeSet();
        Session session = sessionFactory.getCurrentSession();
        crit = session.createCriteria(Resource.class);
        crit = crit.add(Property.forName("type.id").eq(type));
        crit.setFetchMode("project", FetchMode.JOIN);
        if (proj != null) {
            if (proj.getId() != null) {
                crit = crit.add(Property.forName("project").eq(proj));
            } else {
                L.warn("null id for project {}", proj);
            }

        }
        List resList = crit.list();

        distinctRes.addAll(resList);
        sessionFactory.close();

        return distinctRes;
    }

    /**
     * Native query returning distinct rows of statement type name and statement id for statements
     * whose pre source info belongs to the resource, ordered by type name; each list element is an
     * Object[] holding those two columns. An unsaved resource is resolved by getRes first.
     */
    @Override
    public List getAllStatements(Resource res) throws HibernateException {
        List stmts = new ArrayList();
        Session session = sessionFactory.getCurrentSession();
        if (res.getId() == null) {
            res = getRes(res.getName(), res.getProject(),
                    res.getPathInProject(), session, false);
        }

        String stmtsForResId = "";
        stmtsForResId =
                "select distinct st.name, stmts.id"
                + " from statements stmts"
                + " join source_infos src on src.id = stmts.id_pre_si"
                + " join resources res on res.id = src.id_resource"
                + " join stmt_types st on st.id = stmts.id_type"
                + " where res.id = (:resourceID) order by st.name";

        Query stmtsForResIdQry =
                session.createSQLQuery(stmtsForResId).setParameter(
                        "resourceID", res.getId());

        stmts = stmtsForResIdQry.list();
        sessionFactory.close();
        return stmts;
    }

    /**
     * Counts distinct statements of the resource, reached through their pre source info, whose
     * type id is one of the twelve ids placed in decisionStmts; the result is the size of the
     * returned id list, or 0 when the list is null. An unsaved resource is resolved by getRes
     * first.
     */
    @Override
    public int getDecisionStatementCount(Resource res)
    throws HibernateException {
        int ret = 0;
        Set decisionStmts = new HashSet();
        decisionStmts.add(new Integer(31));
        decisionStmts.add(new Integer(37));
        decisionStmts.add(new Integer(38));
        decisionStmts.add(new Integer(42));
        decisionStmts.add(new Integer(54));
        decisionStmts.add(new Integer(65));
        decisionStmts.add(new Integer(66));
        decisionStmts.add(new Integer(71));
        decisionStmts.add(new Integer(72));
        decisionStmts.add(new Integer(73));
        decisionStmts.add(new Integer(84));
        decisionStmts.add(new Integer(131));

        Session session = sessionFactory.getCurrentSession();
        if (res.getId() == null) {
            res = getRes(res.getName(), res.getProject(),
                    res.getPathInProject(), session, false);
        }

        String stmtsForResId = "";
        stmtsForResId =
                "select distinct stmts.id"
                + " from statements stmts"
                + " join source_infos src on src.id = stmts.id_pre_si"
                + " join resources res on res.id = src.id_resource"
                + " join stmt_types st on st.id = stmts.id_type"
                + " where res.id = (:resourceID) and st.id in (:types)";

        Query stmtsForResIdQry =
                session.createSQLQuery(stmtsForResId).setParameter(
                        "resourceID", res.getId());
        stmtsForResIdQry.setParameterList("types", decisionStmts);

        sessionFactory.close();
        List stmts = stmtsForResIdQry.list();
        ret = ((stmts == null) ? 0 : stmts.size());
        return ret;
    }

    /**
     * Variant of getRes with optional filters: the path prefix is added only for a non-empty path
     * and the type filter only for a non-empty set, and complexity values are not join-fetched.
     * Name and project are required; otherwise null is returned after a warning.
     */
    @Override
    public Resource getResource(String name, Project prj, String pathInProject,
            Set types, boolean withDetails) throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        Resource res = null;
        Criteria crit;
        if (name != null && !name.equals("") && prj != null) {
            crit = session.createCriteria(Resource.class).setFetchMode("project",
                    FetchMode.JOIN).add(
                            Property.forName("name").like(name, MatchMode.EXACT)
                            .ignoreCase()).add(Property.forName("project").eq(prj));
            if (pathInProject != null && !"".equalsIgnoreCase(pathInProject)) {
                String path = Utils.removeExtension(pathInProject).concat(".");
                crit = crit.add(Property.forName("pathInProject").like(path,
                        MatchMode.START).ignoreCase());
            }
            if (types != null && !types.isEmpty()) {
                crit = crit.add(Property.forName("type.id").in(types));
            }
            if (withDetails) {
                crit = crit.setFetchMode("annotations", FetchMode.JOIN);
            }
            try {
		res = (Resource) crit
		.uniqueResult();
            } catch (NonUniqueResultException ex) {
                // Several rows lead to the same in-memory narrowing as in getRes, matching name
                // ignoring case and pathInProjectEquals on the given path.
                ex.printStackTrace();
                List list = crit.list();
                L.info("~~~~~~~~~~~ {} -- path: {} ---- {}", new Object[]{name, pathInProject, list.size()});
                for (Iterator it = list.iterator(); it.hasNext();) {
                    Resource object = (Resource) it.next();
                    if (object.getName().equalsIgnoreCase(name) && object.pathInProjectEquals(pathInProject)) {
                        res = object;
                        break;
                    }

                }
            }
        } else {
            L.warn("you didn't specify all informations necesary "
                    + "for searching resource <{}>", name);
        }

        sessionFactory.close();
        return res;
    }

    /**
     * Projects only the project name of function-module resources with the given name, exact but
     * ignoring case, and returns the names as a set so a project holding several matching modules
     * appears once.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set getProjects4FuncModule(String funcModuleName)
    throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        Criteria crit =
                session.createCriteria(Resource.class).createAlias("project",
                        "prj").createAlias("type", "tpy").setFetchMode("project",
                                FetchMode.JOIN).add(
                                        Property.forName("name").like(funcModuleName,
                                                MatchMode.EXACT).ignoreCase()).add(
                                                        Property.forName("tpy.id").eq(
                                                                ModelConstants.RESOURCE_FUNCT_MODULE)).setProjection(
                                                                        Property.forName("prj.name"));

        List<String> prjs = crit.list();
        Set prjNames = new HashSet(prjs);
        sessionFactory.close();
        return prjNames;
    }

    /**
     * Finds the ResComplexity row whose res is the resource, resolving an unsaved resource by
     * getRes first; uniqueResult returns null when no row exists and throws
     * NonUniqueResultException when several do.
     */
    @Override
    public ResComplexity getHalsteadValues(Resource res)
    throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        if (res.getId() == null) {
            res = getRes(res.getName(), res.getProject(),
                    res.getPathInProject(), session, false);
        }
        Criteria crit =
                session.createCriteria(ResComplexity.class).add(
                        Property.forName("res").eq(res));

        ResComplexity vals = (ResComplexity) crit.uniqueResult();
        sessionFactory.close();
        return vals;
    }

    @Override
    public int getLOCValue(Resource dbRes) throws HibernateException {

        Session session = sessionFactory.getCurrentSession();

        if (dbRes.getId() == null) {
            dbRes = getRes(dbRes.getName(), dbRes.getProject(),
                    dbRes.getPathInProject(), session, false);
        }
        // Lines of code are the inclusive span from the smallest sline to the largest eline over
        // the pre source infos of the resource's statements. Example: slines 10 and 15 with elines
        // 40 and 120 give 120 - 10 + 1 = 111.
        String sql = "SELECT (MAX(source_infos.eline) - MIN(source_infos.sline) + 1) AS loc FROM statements INNER JOIN source_infos ON statements.id_pre_si = source_infos.id " +
              "INNER JOIN resources ON source_infos.id_resource = resources.id " +
              "INNER JOIN projects ON resources.id_project = projects.id  " +
              "WHERE (resources.id = :resId) GROUP BY resources.id";

        SQLQuery crit = session.createSQLQuery(sql);
        crit.setInteger("resId", dbRes.getId().intValue());
        Number loc = (Number) crit.uniqueResult();
        // A resource with no such statements yields no row, so uniqueResult returns null and 0 is
        // returned.
        Integer ret = (loc == null) ? 0 : loc.intValue();
        sessionFactory.close();
        return ret;
    }

}
