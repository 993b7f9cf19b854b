/*
 * Stores, deletes and reconciles component-registry rows of a project through the current session
 * of the shared sessionFactory. saveComponents first loads the already-found definitions in chunks
 * of 1500 names, keeping rows whose call context is null or equals their definition context. It
 * then classifies each incoming component as definition or call, marks calls found when a matching
 * definition exists, and saves them with periodic flushes. deleteComponents passes chunks of 50
 * components to partDelete, which builds one native DELETE and one native UPDATE whose parameter
 * names getColumnAlias keeps unique. updateComponents sets found = 1 on unfound rows that now have
 * a matching definition.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.ComponentEntityDAO;
import com.ez.analysis.db.model.ComponentEntity;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.utils.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hibernate implementation for <code>ComponentEntityDAO</code> interface.
 * 
 */
public class ComponentEntityDAOJdbc extends BaseDAOJdbc implements ComponentEntityDAO {

    /**
     * The number of components that will be handled in a single DB call.
     */
    private static final int STEP = 50;

    /**
     * Logging.
     */
    private static final Logger L = LoggerFactory.getLogger(ComponentEntityDAOJdbc.class);

    /**
     * {@inheritDoc}
     */
    /*
    (non-Javadoc)
    @see com.ez.analysis.db.dao.ComponentEntityDAO#saveComponents(java.util.Set)
     */

    @Override
    @SuppressWarnings("unchecked")
    public void saveComponents(Set components) throws DbException {
        Session session = sessionFactory.getCurrentSession();
        L.debug("start saving components; size: {}", components.size());
        long before = System.currentTimeMillis();
        //prepare names and get project 
        Set compNames = new HashSet();
        // The project is taken from the first component the iterator returns, so all components
        // are treated as belonging to it; duplicate names collapse in the set, so each name is
        // queried once.
        Project project = null;
        Iterator cIt = components.iterator();
        while (cIt.hasNext()) {
            ComponentEntity comp = (ComponentEntity) cIt.next();
            compNames.add(comp.getName());
            if (project == null) {
                project = comp.getProject(); // from the first one... 
            }
        }
        //prepare definitions list
        List definitions = new ArrayList();

        //prepare names array
        Object[] arr = compNames.toArray();
        // Names are sent 1500 at a time; e.g. 3200 names are read as chunks starting at 0, 1500
        // and 3000, the last holding 200.
        int step = 1500;
        String[] p = new String[step];
        int i = 0;
        int compLength = arr.length;
        L.debug("{} components to be readed", compLength);
        Criteria defCriteria = null;
        // the criteria keeps a reference to the array p, which is refilled for every chunk of names
        defCriteria = session
            .createCriteria(ComponentEntity.class)
            .add(Property.forName("project").eq(project))
            .add(Property.forName("name").in(p))
            .add(Property.forName("found").eq(Boolean.TRUE));
        // Definition test: only rows whose call context is null or equals their definition context
        // are fetched.
        Disjunction disj = Restrictions.disjunction();
        Criterion notNullCrit = Restrictions.isNull("callContext");
        disj.add(notNullCrit);
        Criterion eqContextCrit = Restrictions.eqProperty("callContext", "defContext");
        disj.add(eqContextCrit);
        defCriteria.add(disj);
        // The loop runs while i <= compLength, so when the count is an exact multiple of 1500 one
        // more pass runs with dim 0 and every slot of p set to an empty string.
        while (i <= compLength) {
            int dim = step;
            if (i + step > compLength) {
                dim = compLength - i;
                // On the last, shorter chunk the slots past dim are blanked so names from the
                // previous chunk are not queried again.
                for (int j = dim; j < p.length; j++) {
                    p[j] = "";
                }
            }
            // Copying into p changes the IN list that defCriteria already references, so the same
            // criteria is executed again for each chunk.
            System.arraycopy(arr, i, p, 0, dim);
            List result = defCriteria.list();
            definitions.addAll(result);
            L.debug("------------read components from i = {} to {}", i, i + dim);
            i += step;
        }

        // save validated components - C/D are found in the definitions list
        i = 0;
        // i is reused from here on to count saved components for the flush interval.
        Iterator iter = components.iterator();
        while (iter.hasNext()) {
            ComponentEntity ent = (ComponentEntity) iter.next();
            if (ent != null) {
                boolean isDefinition = false;
                boolean isCall = false;

                //              - 1. check if it's title is ok
                if (ent.isFound()) {
                    // A found component with a call context is a definition only when both the
                    // context text (ignoring case) and the context type id match; otherwise it is
                    // a call.
                    if (ent.getCallContext() != null) {
                        if (ent.getDefContext().equalsIgnoreCase(ent.getCallContext()) &&
                                ent.getDefCtxType().getId().equals(ent.getCallCtxType().getId())) {
                            isDefinition = true;
                        }
                        else {
                            isCall = true;
                        }
                    }
                    else {
                        // Without a call context, a found component is a definition only if its
                        // name equals its definition context ignoring case; otherwise it is logged
                        // and counted as neither definition nor call.
                        if (ent.getName().equalsIgnoreCase(ent.getDefContext())) {
                            isDefinition = true;
                        }
                        else {
                            L.warn("something wrong with this entity! {}", ent);
                        }
                    }
                }
                else {
                    // call only
                    isCall = true;
                }

                //-- 2. check if any definition was found for the component
                ComponentEntity stmtDefComp = null;
                ComponentEntity resDefComp = null;
                // Linear scan of all loaded definitions for each component, matching name, type,
                // definition context and its type, and requiring a call context that is null or
                // equal to this component's definition context.
                Iterator dIt = definitions.iterator();
                while (dIt.hasNext()) {
                    ComponentEntity comp = (ComponentEntity) dIt.next();

                    if (comp.getName().equals(ent.getName()) && comp.getType().equals(ent.getType()) &&
                            comp.getDefContext().equals(ent.getDefContext()) &&

                            comp.getDefCtxType().equals(ent.getDefCtxType()) &&

                            (comp.getCallContext() == null ||
                            comp.getCallContext().equals(ent.getDefContext()))) {

                        // A null call context marks a definition from a resource, a non-null one a
                        // declaration in source; the scan stops once one of each is found,
                        // otherwise the last match of each kind is kept.
                        if (comp.getCallContext() == null) {
                            resDefComp = comp; // definition from the resource
                        }
                        else {
                            stmtDefComp = comp; // definition from a declaration in the source
                        }
                        if (resDefComp != null && stmtDefComp != null) {
                            break;
                        }
                    }
                }
                // Calls and unclassified components become found when any matching definition
                // exists; a pure definition keeps its found flag unchanged.
                if (isCall || !isDefinition) {
                    if (!isDefinition && !isCall) {
                        L.debug("not definition && not call: {}", ent);
                    }
                    if (stmtDefComp != null || resDefComp != null) {
                        ent.setFound(true);
                    }
                }

                // 3. save the component
                if (ent.getType().getId().equals(ModelConstants.MISSING_INCLUDE)
                        && isDefinition) {
                    // A missing-include definition is saved only when no resource definition
                    // matches it; otherwise it is skipped and not counted.
                    if (resDefComp == null) {
                        session.save(ent);
                        // The counter starts at 0, so the first save flushes and clears, then
                        // every 71st (i = 71, 142, ...), which keeps the session cache small.
                        if (i % 71 == 0) {
                            session.flush();
                            session.clear();
                        }
                        i++;
                    }
                }
                else {
                    session.save(ent);
                    // Same interval as above, driven by the one counter i shared by both save
                    // branches.
                    if (i % 71 == 0) {
                        session.flush();
                        session.clear();
                    }
                    i++;
                }
            }
        }

        long after = System.currentTimeMillis();
        L.debug("___ size: {} __defSize: {} time: {}", new Object[] { components.size(),
                definitions.size(), (after - before) });

        sessionFactory.close();
    }

    /**
     * {@inheritDoc}
     */
    /*
    (non-Javadoc)
    @see com.ez.analysis.db.dao.ComponentEntityDAO#deleteAllComponents(com.ez.analysis.db.model.Project)
     */

    @Override
    public void deleteAllComponents(Project prj) throws DbException {
        Session session = sessionFactory.getCurrentSession();
        // Native SQL removes every registry row of the project in one statement without loading
        // entities; the id is bound as an int.
        String qryStr = "delete from component_registry where (id_project = :id)";
        Query query = session.createSQLQuery(qryStr).setInteger("id", prj.getId().intValue());
        int deletedEntities = query.executeUpdate();
        L.debug("deleted components {} of project {}", deletedEntities, prj);
        sessionFactory.close();
    }

    /**
     * {@inheritDoc}
     */
    /*
    (non-Javadoc)
    @see com.ez.analysis.db.dao.ComponentEntityDAO#deleteComponents(com.ez.analysis.db.model.Project, java.util.Set)
     */

    @Override
    public void deleteComponents(Project project, Set components) throws DbException {
        Session session = sessionFactory.getCurrentSession();
        // Components are deleted 50 at a time (STEP) so each generated statement carries a bounded
        // number of conditions.
        Object[] arr = components.toArray();
        ComponentEntity[] p = new ComponentEntity[STEP];
        int i = 0;
        int compLength = arr.length;
        L.debug("{} components to delete", compLength);
        while (i <= compLength) {
            int dim = STEP;
            // The final partial chunk gets an array of exactly dim slots so partDelete sees no
            // entries left from the previous chunk; e.g. 120 components give chunks of 50, 50 and
            // 20.
            if (i + STEP > compLength) {
                dim = compLength - i;
                p = new ComponentEntity[dim];
            }
            // dim is 0 only when the count is an exact multiple of 50 (e.g. i = 100 of 100); that
            // pass only logs and moves i past the end.
            if (dim > 0) {
                System.arraycopy(arr, i, p, 0, dim);

                partDelete(project, p, session);

                L.debug("------------deleted components from i = {} to {}", i, i + dim);
                i += STEP;
            }
            else {
                L.debug("dim=0; stop");
                i += STEP;
            }

        }
        sessionFactory.close();
    }

    /**
     * Responsible to delete a group of components
     * 
     * @param project The project of the components
     * @param components Array with the entities to be deleted
     * @param session The current Hibernate session
     */
    private void partDelete(Project project, ComponentEntity[] components, Session session) {
        // Builds with native SQL:
        //   - a delete of the components matching name, type and definition context,
        //     and of the components called from them (call context = component name)
        //   - an update setting found=0 for the components with the same definition context
        String strDelete = "delete from component_registry where ";
        String strUpdate = "update component_registry set found=0 where ";
        Map deleteParamsMap = new HashMap();
        Map updateParamsMap = new HashMap();
        String strDisjDelete = "";
        String strConjDelete = null;
        String strDisjUpdate = "";
        String strConjUpdate = null;
        String paramName = "";
        Object paramValue = null;

        // Each non-null component adds one parenthesised group, joined by OR, to the DELETE and
        // one to the UPDATE; null entries are skipped.
        for (int i = 0; i < components.length; i++) {
            ComponentEntity comp = components[i];
            if (comp != null) {
                // The warning is only logged; the component still contributes its conditions.
                if (comp.getCallContext() != null) {
                    //REM: we cannot delete a definition!
                    L.warn("strange component for delete!! {}", comp);
                }
                strConjDelete = "(";
                strConjUpdate = "(";
                // project filter                       
                paramName = getColumnAlias("proj");
                strConjDelete = strConjDelete.concat("id_project = :" + paramName);
                paramValue = project.getId();
                deleteParamsMap.put(paramName, paramValue);

                strConjUpdate = strConjUpdate.concat("id_project = :" + paramName);
                updateParamsMap.put(paramName, paramValue);
                // conditions specific for deleting components
                String strConj1 = "(";
                // First delete branch matches the definition row itself: name, type, lower-cased
                // definition context and its type, with no call context and no call context type.
                paramName = getColumnAlias("name");
                strConj1 = strConj1.concat("name like :" + paramName);
                paramValue = comp.getName().toLowerCase(); //TODO check this toLowerCase!
                deleteParamsMap.put(paramName, paramValue); //TODO check this toLowerCase!         
                strConj1 = strConj1.concat(" AND ");

                paramName = getColumnAlias("type");
                strConj1 = strConj1.concat("id_type = :" + paramName);
                paramValue = comp.getType().getId();
                deleteParamsMap.put(paramName, paramValue);
                strConj1 = strConj1.concat(" AND ");

                paramName = getColumnAlias("defCtx");
                strConj1 = strConj1.concat("lower(def_context) like :" + paramName);
                paramValue = comp.getDefContext().toLowerCase(); //TODO check this toLowerCase!
                deleteParamsMap.put(paramName, paramValue); //TODO check this toLowerCase!
                strConjUpdate = strConjUpdate.concat(" AND ");
                // The UPDATE reuses the definition-context alias and value but compares
                // def_context without lower(), so its match depends on the stored case.
                strConjUpdate = strConjUpdate.concat("def_context like :" + paramName);
                updateParamsMap.put(paramName, paramValue);

                strConj1 = strConj1.concat(" AND ");
                paramName = getColumnAlias("defCtxType");
                strConj1 = strConj1.concat("id_def_ctx_type = :" + paramName);
                paramValue = comp.getDefCtxType().getId();
                deleteParamsMap.put(paramName, paramValue);
                strConj1 = strConj1.concat(" AND call_context IS NULL AND id_call_ctx_type IS NULL");
                strConj1 = strConj1.concat(")");

                strConjUpdate = strConjUpdate.concat(" AND ");
                strConjUpdate = strConjUpdate.concat("id_def_ctx_type = :" + paramName);
                updateParamsMap.put(paramName, paramValue);

                // Second delete branch matches rows whose call context is the lower-cased
                // component name, which are the calls made from inside it.
                String strConj2 = "(";
                paramName = getColumnAlias("callCtx");
                strConj2 = strConj2.concat("call_context like :" + paramName);
                paramValue = comp.getName().toLowerCase(); //TODO check this toLowerCase!
                deleteParamsMap.put(paramName, paramValue); //TODO check this toLowerCase!

                strConj2 = strConj2.concat(" AND ");
                paramName = getColumnAlias("callCtxType");
                strConj2 = strConj2.concat("id_call_ctx_type = :" + paramName);
                paramValue = comp.getDefCtxType().getId();
                deleteParamsMap.put(paramName, paramValue);
                strConj2 = strConj2.concat(")");

                // make the conditions
                strConjDelete = strConjDelete.concat(" AND (");
                strConjDelete = strConjDelete.concat(strConj1);
                strConjDelete = strConjDelete.concat(" OR ");
                strConjDelete = strConjDelete.concat(strConj2);
                strConjDelete = strConjDelete.concat(" ) ");
                strConjDelete = strConjDelete.concat(" ) ");
                //update
                strConjUpdate = strConjUpdate.concat(" ) ");
                // make disjunction
                strDisjDelete = strDisjDelete.concat(strConjDelete).concat(" OR ");
                strDisjUpdate = strDisjUpdate.concat(strConjUpdate).concat(" OR ");
            }
        }
        // Cuts the trailing OR appended after the last group; lastIndexOf finds that separator
        // because every inner OR comes earlier. With no groups the string stays empty and idx is
        // -1.
        int idx = strDisjDelete.lastIndexOf("OR ");
        if (idx > 0) {
            strDisjDelete = strDisjDelete.substring(0, idx);
        }
        L.debug("strDeleteDisjunction ---->> {}", strDisjDelete);

        idx = strDisjUpdate.lastIndexOf("OR ");
        if (idx > 0) {
            strDisjUpdate = strDisjUpdate.substring(0, idx);
        }
        L.debug("strUpdateDisjunction ---->> {}", strDisjUpdate);

        //do delete / update actions
        org.hibernate.Query query = null;
        // An empty disjunction means no non-null component, so the statement is not run at all.
        if (!"".equals(strDisjDelete)) {
            strDelete = strDelete.concat(strDisjDelete);
            query = session.createSQLQuery(strDelete);
            // setProperties binds each map entry by name, which is why every alias must be unique
            // within a statement.
            query.setProperties(deleteParamsMap);
            int deletedEntities = query.executeUpdate();
            L.debug("deleted components {} of project {}", deletedEntities, project);
        }
        else {
            L.warn("strDisjDelete is empty!");
        }
        // The UPDATE sets found=0 on rows sharing a deleted component's definition context and
        // type; it runs after the DELETE, so it only reaches rows that survived it.
        if (!"".equals(strDisjUpdate)) {
            strUpdate = strUpdate.concat(strDisjUpdate);
            query = session.createSQLQuery(strUpdate);
            query.setProperties(updateParamsMap);
            int updatedEntities = query.executeUpdate();
            L.debug("updated components {} of project {}", updatedEntities, project);
        }
        else {
            L.warn("strDisjUpdate is empty");
        }
    }

    /**
     * Counter behind getColumnAlias; it lives on the instance and is never reset, so aliases keep
     * growing across calls and never repeat within one statement.
     */
    int nr = 0;

    private String getColumnAlias(String name) {
        // Appends the current counter value and then increments it, e.g. 'type' with nr 2 gives
        // 'type2'.
        String alias = name.concat(String.valueOf(nr));
        nr++;
        return alias;
    }

    /**
     * {@inheritDoc}
     */
    /*
    (non-Javadoc)
    @see com.ez.analysis.db.dao.ComponentEntityDAO#getById(java.lang.Integer, boolean)
     */

    @Override
    public Object getById(Integer id, boolean allDetails) throws HibernateException {
        return null;
    }

    /**
     * {@inheritDoc}<br>
     * 
     *       DEMO project
     *     select comp.id from component_registry comp ,
     *     (
     *         select * from component_registry 
     *         where id_project = 1 
     *           and found = 1 
     *           and (call_context is null or call_context = def_context )
     *     ) defs 
     *    where comp.id_project = 1
     *      and comp.found = 0 
     *      and comp.name = defs.name 
     *      and comp.def_context = defs.def_context 
     *      and comp.id_def_ctx_type = defs.id_def_ctx_type ;
     */
    @Override
    public void updateComponents(Project project) throws DbException {
        Session session = sessionFactory.getCurrentSession();
        // fetch the not found components of the project that have a definition (found = 1 and call ctx is null or call_context = def_context)
        String strSelect = "select comp.id from component_registry comp ," +
                "                                 (" +
                "                                  select * from component_registry " +
                "                                  where id_project = " + project.getId() +
                "                              	and found = 1" +
                "                              	and (call_context is null or call_context = def_context )" +
                "                                 ) defs" +
                "                                where comp.id_project = " + project.getId() +
                "                              	and comp.found = 0" +
                "                              	and comp.name = defs.name" +
                "                              	and comp.def_context = defs.def_context" +
                "                              	and comp.id_def_ctx_type = defs.id_def_ctx_type";
        // The project id is placed directly in the SQL text; the join returns ids of unfound rows
        // sharing name, definition context and its type with a found definition, and an id appears
        // again for each extra matching definition.
        List compToUpdate = session.createSQLQuery(strSelect).list();
        // With no candidates nothing is updated.
        if (!compToUpdate.isEmpty()) {
            String strUpdate = "update component_registry" +
                    "                                  set found = 1" +
                    "                                	where id in (:ids)";
            // One query object is reused; setParameterList rebinds :ids before each execution.
            Query query = session.createSQLQuery(strUpdate);
            int updatedEntities = 0;
            Object[] arr = compToUpdate.toArray();
            Integer[] p = new Integer[STEP];
            int i = 0;
            int compLength = arr.length;
            L.debug("{} components to be updated", compLength);
            // Here the loop stops at i < compLength, so no empty final chunk runs; 120 ids go as
            // 50, 50 and 20, the last in an exact-size array.
            while (i < compLength) {
                int dim = STEP;
                if (i + STEP > compLength) {
                    dim = compLength - i;
                    p = new Integer[dim];
                }
                System.arraycopy(arr, i, p, 0, dim);
                query.setParameterList("ids", p);
                // Sums the row counts each chunk reports as updated.
                updatedEntities += query.executeUpdate();
                L.debug("------------deleted components from i = {} to {}", i, i + dim);
                i += STEP;
            }
            L.debug("updated components {} of project {}", updatedEntities, project.getName());
        }
        sessionFactory.close();
    }
}
