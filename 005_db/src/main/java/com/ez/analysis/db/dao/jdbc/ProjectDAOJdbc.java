/*
 * Project lookup, storage and removal over the Hibernate current session and native SQL. getPrj is
 * the shared lookup by sid, host and type; deleteProject and deleteAllResources use it when the
 * project has no id, and getProject always uses it. Deleting a project first works out which
 * annotations to remove: those linked to its resources, minus those also linked to resources
 * outside it, plus those attached to its phantom rows. Shared annotations only lose their links to
 * this project. The selected annotations are removed together with their child annotations before
 * the project itself. Each public method that opens the session closes the sessionFactory
 * afterwards on its normal path.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.ProjectDAO;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.SourceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectDAOJdbc extends BaseDAOJdbc implements ProjectDAO
{
	public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of IBM\n" + "5737-B16\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(ProjectDAOJdbc.class);

	@Override
	public void insertProject(Project prj) throws HibernateException
	{
		sessionFactory.getCurrentSession().saveOrUpdate(prj);
		sessionFactory.close();
	}

	@Override
	public void deleteProject(Project prj) throws HibernateException
	{
		// A null project does nothing and opens no session.
		if (prj != null)
		{
			Project toDel = null;
			Session session = sessionFactory.getCurrentSession();

			if (prj.getId() == null)
			{
				// Without an id, the project is looked up by sid and host with no type filter, and
				// its resources are fetched eagerly. If nothing matches, nothing is deleted.
				toDel = getPrj(prj.getSid(), prj.getHostIP(), null, true, session);
			}
			else
			{
				toDel = prj;
			}

			if (toDel != null)
			{

				// deleting annotations that does not have any resource related in the current
				// searched project
				// they are marked to be deleted

				try
				{
					// annIds starts as every annotation linked to at least one resource of this
					// project.
					String qryAnn = "select distinct id_annotation from ann_resource where id_resource in (select id from resources where (id_project = :id))";
					List annIds = session.createSQLQuery(qryAnn).setInteger("id", toDel.getId()).list();
					if (annIds != null && !annIds.isEmpty())
					{
						// notDelIds holds the annotations linked to some resource outside this
						// project; these must survive the delete.
						qryAnn = "select distinct id_annotation from ann_resource where id_resource not in (select id from resources where (id_project = :id))";
						List notDelIds = session.createSQLQuery(qryAnn).setInteger("id", toDel.getId()).list();

						if (notDelIds != null && !notDelIds.isEmpty())
						{
							// The intersection is the set of shared annotations. Example: annIds
							// {1, 2, 3} and notDelIds {2, 7} give {2}. Only the link rows between
							// annotation 2 and this project's resources are removed, and annIds
							// shrinks to {1, 3}.
							List cpyList = new ArrayList(annIds);
							cpyList.retainAll(notDelIds);

							if (!cpyList.isEmpty())
							{
								String delString = "delete from ann_resource where id_annotation in (:annId) AND id_resource in (select id from resources where (id_project = :id))";
								int deletedRecords = session.createSQLQuery(delString).setParameterList("annId", cpyList)
										.setInteger("id", toDel.getId()).executeUpdate();
								L.info("{} annotations lost relations with resources of project {}", deletedRecords, toDel);
							}
							annIds.removeAll(notDelIds);
						}
					}
					// retrieving phantom resources of this project for lost annotations
					String phantomStr = "select id from phantom where id_project = :idProject";
					List phantomIds = session.createSQLQuery(phantomStr).setInteger("idProject", toDel.getId()).list();
					if (!phantomIds.isEmpty())
					{
						List annPhantoms = session.createSQLQuery("select id_annotation from ann_phantom where id_phantom in (:ids)")
								.setParameterList("ids", phantomIds).list();
						// Phantom annotations join the delete list. An id present in both lists
						// ends up only once in the Set used for the final delete.
						annIds.addAll(annPhantoms);
					}

					// before deleting the project, the associated annotations must be deleted
					deleteAnnotations(session, annIds);

					toDel.setSapConfigurations(null);
					session.delete(toDel);
				}
				catch (Exception e)
				{
					// Any failure in this block is logged and rethrown wrapped in a
					// HibernateException, and then the close below is not reached.
					L.error("error at deleting annotations of project or project itself -- {}", toDel, e);
					throw new HibernateException(e);
				}

			}
			sessionFactory.close();
		}
	}

	/**
	 * Deletes depth first: for each id, annotations whose id_related points to it are removed by a
	 * recursive call before this level's batch delete. Example: given [10], with 11 related to 10
	 * and 12 related to 11, 12 goes first, then 11, then 10. Ids are cast to Integer, so the lists
	 * passed in must hold Integer values.
	 */
	private void deleteAnnotations(Session session, List annIds) throws HibernateException
	{
		if (annIds != null && !annIds.isEmpty())
		{
			Set toDel = new HashSet();
			String qryStr = "select id from annotation where id_related = (:annId)";
			String deleteStr = "delete from annotation where id in (:annId)";
			for (Iterator iterator = annIds.iterator(); iterator.hasNext();)
			{
				Integer id = (Integer) iterator.next();
				List childrenIds = session.createSQLQuery(qryStr).setInteger("annId", id.intValue()).list();
				if (!childrenIds.isEmpty())
				{
					deleteAnnotations(session, childrenIds);
				}
				toDel.add(id);
			}

			int deletedAnn = session.createSQLQuery(deleteStr).setParameterList("annId", toDel).executeUpdate();
			L.debug("{} annotations were deleted", deletedAnn);
		}
	}

	public void deleteAllResources(Project prj, Set resTypes) throws HibernateException
	{

		if (prj != null)
		{
			Session session = sessionFactory.getCurrentSession();
			if (prj.getId() == null)
			{
				// This lookup does not fetch resources. The parameter is replaced by the found
				// project, or by null, in which case nothing is deleted.
				prj = getPrj(prj.getSid(), prj.getHostIP(), null, false, session);
			}
			if (prj != null)
			{
				String qryStr = "delete from resources where (id_project = :id)";
				// With types, e.g. {3, 4}, only resources of those types are deleted; a null or
				// empty set removes every resource of the project. The same test guards both the
				// clause and its binding, so the SQL and its parameters always agree.
				if (resTypes != null && !resTypes.isEmpty())
				{
					qryStr = qryStr.concat(" and (id_type IN (:types))");
				}

				Query query = session.createSQLQuery(qryStr);
				query.setInteger("id", prj.getId());
				if (resTypes != null && !resTypes.isEmpty())
				{
					query.setParameterList("types", resTypes);
				}
				int deletedEntities = query.executeUpdate();
				L.debug("deletedEntities {} with types: {}", deletedEntities, resTypes);
			}
			sessionFactory.close();
		}
	}

	private Project getPrj(String sid, String hostIP, Integer prjType, boolean withResources, Session session) throws HibernateException
	{
		Project prj = null;
		// A null or empty sid returns null without running a query.
		if ((sid != null) && (!sid.equals("")))
		{
			// sid must match exactly but case is ignored. hostIP, when given, must match exactly
			// including case. The type is filtered only when it is non-null.
			Criteria crit = session.createCriteria(Project.class).add(Property.forName("sid").like(sid, MatchMode.EXACT).ignoreCase());
			if (hostIP != null)
			{
				crit.add(Property.forName("hostIP").like(hostIP, MatchMode.EXACT));
			}
			else
			{
				L.debug("you didn't specify hostIP for searching project <{}>", sid);
			}

			if (prjType != null)
			{
				crit.add(Property.forName("type").eq(prjType));
			}
			else
			{
				L.debug("you didn't specify type for searching project <{}>", sid);
			}
			if (withResources)
			{
				// Fetch joins load the resources and their source infos in the same select.
				crit.setFetchMode("resources", FetchMode.JOIN);
				crit.setFetchMode("resources.srcInfos", FetchMode.JOIN);
			}
			// uniqueResult returns null when nothing matches, and Hibernate throws when more than
			// one distinct project matches.
			prj = (Project) crit.uniqueResult();
		}
		return prj;
	}

	public void deleteAllData(Project prj) throws HibernateException
	{
	}

	@Override
	public Object getById(Integer id, boolean allDetails)
	{
		Session session = sessionFactory.getCurrentSession();
		Project prj = (Project) session.get(Project.class, id);
		// session.get returns null for an unknown id. With allDetails, the resources, their source
		// infos and the infos' statements are loaded so they can still be read after the
		// sessionFactory is closed.
		if (prj != null && allDetails)
		{
			Hibernate.initialize(prj.getResources());
			Set res = prj.getResources();
			if (res != null)
			{
				for (Iterator resIter = prj.getResources().iterator(); resIter.hasNext();)
				{
					Resource element = (Resource) resIter.next();
					Hibernate.initialize(element.getSrcInfos());
					Set srcInfos = element.getSrcInfos();
					if (srcInfos != null)
					{
						for (Iterator srcIter = srcInfos.iterator(); srcIter.hasNext();)
						{
							SourceInfo src = (SourceInfo) srcIter.next();
							Hibernate.initialize(src.getStatements());
						}
					}
				}
			}
		}
		sessionFactory.close();
		return prj;
	}

	@Override
	public List getAll() throws HibernateException
	{
		List projects = null;
		Session session = sessionFactory.getCurrentSession();
		// Projects are returned sorted by name.
		projects = session.createCriteria(Project.class).addOrder(Order.asc("name")).list();
		sessionFactory.close();
		return projects;
	}

	@Override
	public Project getProject(String sid, String hostIP, Integer type, boolean withResources) throws HibernateException
	{
		Session session = sessionFactory.getCurrentSession();
		Project prj = getPrj(sid, hostIP, type, withResources, session);
		sessionFactory.close();
		return prj;
	}

	@Override
	public void updateSAPId4Updates(String newName, String oldName) throws HibernateException
	{
		// Runs only when oldName is non-null and differs from newName. For example, old A and new
		// B rewrite every updates row whose sap_server_alias is A to B; a null newName with a
		// non-null oldName sets the alias to null.
		if ((oldName != null) && (!oldName.equals(newName)))
		{
			Session session = sessionFactory.getCurrentSession();
			SQLQuery qry = (SQLQuery) session.createSQLQuery("update updates set sap_server_alias=:newID where sap_server_alias=:oldID")
					.setString("oldID", oldName).setString("newID", newName);
			int updatedRows = qry.executeUpdate();
			L.debug("{} links with update objects were changed in db", updatedRows);
			sessionFactory.close();
		}
	}
}
