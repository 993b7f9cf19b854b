package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.DataDictionaryDAO;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.dataDictionary.DictData;
import com.ez.analysis.db.model.dataDictionary.DictType;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 'Data Dictionary' Hibernate implementation.
 * 
 */

public class DataDictionaryDAOJdbc extends BaseDAOJdbc implements DataDictionaryDAO {

    /**
     * Logging.
     */
    private static final Logger L = LoggerFactory.getLogger(DataDictionaryDAOJdbc.class);

    /**
     * {@inheritDoc}
     */
    /*
     * (non-Javadoc)
     * @see
     * com.ez.analysis.db.dao.DataDictionaryDAO#getData(java.lang.String,
     * java.lang.Integer, com.ez.analysis.db.model.Project, boolean)
     */
    public DictData getData(String name, Integer type, Project prj, boolean withDetails)
            throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        DictData data = loadData(name, type, prj, withDetails, session);
        sessionFactory.close();
        return data;
    }

    /**
     * Searches for 'Data Dictionary' data record in the DB.
     * 
     * @param name Data name.
     * @param type Data type.
     * @param prj Project.
     * @param withDetails true if all details are needed, false otherwise.
     * @param session Hibernate session.
     * @return <code>DictData</code>
     */
    private DictData loadData(String name, Integer type, Project prj, boolean withDetails,
            Session session) {
        DictData data = null;
        // An empty or null name, or a null type, returns null after a warning.
        if (name != null && !name.equals("") && type != null) {
            Criteria crit = session
                .createCriteria(DictData.class)
                .setFetchMode("project", FetchMode.JOIN)
                .add(Property.forName("name").like(name, MatchMode.EXACT))
                .add(Property.forName("project").eq(prj))
                .add(Property.forName("type").eq(new DictType(type)));
            if (withDetails) {
                // With details, the details are fetched in the same query.
                crit.setFetchMode("details", FetchMode.JOIN);
            }
            // uniqueResult throws NonUniqueResultException when more than one row matches. There
            // is no fallback here.
            data = (DictData) crit.uniqueResult(); // returns null if no data
                                                   // was found
        }
        else {
            L.warn(
                "you didn't specify all informations necesary for searching dictionary data <{}>",
                name);
        }
        return data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertData(DictData data, Project prj) throws HibernateException {
        Session session = sessionFactory.getCurrentSession();
        session.saveOrUpdate(data);
        sessionFactory.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteDataList(Project prj, List data) throws HibernateException {
        L.debug("^^^^^^^^^^^^^^^^^^^^^^ deleteDataList {}", data);
        Session session = sessionFactory.getCurrentSession();
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            final DictData res = (DictData) iter.next();
            deleteData(prj, session, res);
        }
        sessionFactory.close();
    }

    /**
     * Does the deletion of data.
     * 
     * @param prj Project
     * @param session Hibernate session
     * @param data Data to be deleted
     */
    private void deleteData(Project prj, Session session, DictData data) {
        DictData toDel = null;
        // Data without an id is looked up by name and by the type id of its resource, so
        // getResource() must be non-null then. It is skipped when not found.
        if (data.getId() == null) {
            toDel = loadData(data.getName(), data.getResource().getType().getId(), prj, false,
                session);
        }
        else {
            toDel = data;
        }
        if (toDel != null) {
            session.delete(toDel);
            L.debug("^^^^^^^^^^^^^^^^^^^^^^ deletedData {}", toDel);
        }
    }

}
