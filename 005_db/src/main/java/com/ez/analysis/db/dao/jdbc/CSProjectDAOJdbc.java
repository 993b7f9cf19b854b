/*
 * Reads and writes project, resource, model, statement and detail records through Hibernate, using
 * Criteria queries and native SQL. The methods use two kinds of session. The simple lookups use
 * the session factory's current session. Deletes, inserts and the statement, reference and
 * method-call queries use a private session kept in a field, which checkSession reopens whenever
 * it is missing or closed. That private session is shared by every caller of this instance. It is
 * closed either through markStarted, which counts active users, or directly through closeSessions.
 * Each save or delete on it runs and commits in its own transaction.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.cs.CSMethodCall;
import com.ez.analysis.db.cs.ClassItfDeclarationDetails;
import com.ez.analysis.db.cs.WebServiceReference;
import com.ez.analysis.db.cs.hib.classes.CsDetail;
import com.ez.analysis.db.cs.hib.classes.CsModel;
import com.ez.analysis.db.cs.hib.classes.CsNamespace;
import com.ez.analysis.db.cs.hib.classes.CsProject;
import com.ez.analysis.db.cs.hib.classes.CsResource;
import com.ez.analysis.db.cs.hib.classes.CsStatement;
import com.ez.analysis.db.dao.CSProjectDAO;
import com.ez.analysis.db.utils.DbException;
import com.ez.internal.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSProjectDAOJdbc extends BaseDAOJdbc implements CSProjectDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	private static final Logger L = LoggerFactory.getLogger(CSProjectDAOJdbc.class);
	
	/**
	 * Number of markStarted(true) calls minus markStarted(false) calls. The shared session is
	 * closed only when this is zero or below, and it changes only inside the synchronized
	 * markStarted.
	 */
	private volatile int started = 0;
	/**
	 * Private session reused across calls by every method that calls checkSession first. It is
	 * separate from the factory's current session used by the lookup methods, and it is null
	 * before the first checkSession and after closeSessions.
	 */
	private Session session;

	@Override
	public CsProject getCsProject(String name, String sid, String hostIP, Integer prjType, boolean withResources) throws HibernateException {
		CsProject prj = null;
		if (name!=null && !name.equals("")) {
			Session session = sessionFactory.getCurrentSession();
			Criteria crit = session.createCriteria(CsProject.class).
					add(Property.forName("sid").like(sid, MatchMode.EXACT).ignoreCase());
			if (hostIP != null) {
				crit.add(Property.forName("ip").like(hostIP, MatchMode.EXACT));
			} else {
				L.warn("you didn't specify hostIP for searching project <{}>",name);
			}
			if (prjType != null) {
				crit.add(Property.forName("type").eq(prjType));
			} else {
				L.warn("you didn't specify type for searching project <{}>",name);
			}
			if (withResources) {
				crit.setFetchMode("resources", FetchMode.JOIN);
				crit.setFetchMode("resources.csModels", FetchMode.JOIN);
			}
			// Returns null when nothing matches and throws NonUniqueResultException when several
			// rows match, for example when hostIP is null and the same sid exists on two hosts.
			prj = (CsProject) crit.uniqueResult();
		}
		return prj;
	}

	@Override
	public Set getNamespaces(Set modelIDs) throws HibernateException {
		Set namespaces = null;
		Session session = sessionFactory.getCurrentSession();
		
		Criteria crit = session.createCriteria(CsNamespace.class)
				.setFetchMode("csModel", FetchMode.JOIN)
				.add(Property.forName("csModel.id").in(modelIDs));
		List resultLst = crit.list();
		namespaces = new HashSet(resultLst);		
		
		return namespaces;
	}

	@Override
	public CsStatement getStatement(int stmtId) {
		// Session.get returns null when no statement has this id.
		return (CsStatement) sessionFactory.getCurrentSession().get(CsStatement.class, stmtId);
	}

	@Override
	public Set getCsDetailsByType(Set modelIDs, int detType) throws DbException {
        Set details= null;
        Session session = sessionFactory.getCurrentSession();
        
        Criteria crit = session.createCriteria(CsDetail.class)
        		.setFetchMode("csModel", FetchMode.JOIN)
			.add(Property.forName("description").eq(detType))
			.add(Property.forName("csModel.id").in(modelIDs));

        List resultLst = crit.list();
        details = new LinkedHashSet(resultLst);
        
        return details;
	}

	@Override
	public Set getModelWithResource(Set modelIDs) throws HibernateException {
		Set res = null;
		Session session = sessionFactory.getCurrentSession();
		
		Criteria crit = session.createCriteria(CsModel.class)
								.setFetchMode("resources", FetchMode.JOIN)
								.add(Property.forName("id").in(modelIDs));
		
		List<CsModel> resultLst = crit.list();
		res = new HashSet<CsModel>(resultLst);
		return res;
	}
	
	@Override
	public Set getCsStatementByType(Set modelIDs, int stmtType) throws DbException {
		Set stmts = null;
        Session session = sessionFactory.getCurrentSession();
        
        Criteria crit = session.createCriteria(CsStatement.class)
        					.setFetchMode("csModel", FetchMode.JOIN)
        					.add(Property.forName("type").eq(stmtType))
        					.add(Property.forName("csModel.id").in(modelIDs));
        List resultLst = crit.list();
        stmts = new LinkedHashSet(resultLst);
       
        return stmts;
	}

	@Override
	public Set getCsResources(CsProject csPrj) throws DbException {
		Set ret = null;
		if (csPrj == null) return null;
 		Session session = sessionFactory.getCurrentSession();
 		Criteria crit = session.createCriteria(CsResource.class);
			
		crit = crit.add(Property.forName("project").eq(csPrj));
		
		List resultLst = crit.list();
		sessionFactory.close();
		ret = new HashSet(resultLst);
		return ret;
	}

	@Override
	public Integer getLOC(CsProject csPrj, Integer resType) throws DbException {
		if (csPrj == null) return null;
		Session session = sessionFactory.getCurrentSession();
		
		String sqlStr =
			"select sum(lines) from (" +
			"   select max(cs_statement.end_line) as lines" +
			"   from cs_statement, cs_model, resources" +
			"   where resources.id_project= :id" +
			"   and resources.id_type= :type" +
			"   and cs_model.resource_id = resources.id" +
			"  and cs_statement.model_id=cs_model.id" +
			"  group by path_in_project" +
			"    ) as LOC";
		
		Query qry = session.createSQLQuery(sqlStr)
			.setInteger("id", csPrj.getId())
			.setInteger("type", resType);
		List resultLst = qry.list();
		// The outer sum always yields exactly one row. Its value is null when no statement
		// matched, so the method then returns null instead of 0.
		Number loc = (Number)resultLst.get(0);
		sessionFactory.close();
		return (loc != null) ? loc.intValue() : null;
	}

    /**
     * Every method that uses the session field must call this first. A closed or cleared session
     * is replaced by a newly opened one, not reused.
     */
    private void checkSession() {
        if (session == null || !session.isOpen()) {
            this.session = sessionFactory.openSession();
        }    	
    }

    @Override
	public void deleteAllCsResources(CsProject prj, Set resTypes) throws DbException {
		if (prj != null) {
 			checkSession();
 			
			Criteria crit = session.createCriteria(CsProject.class);
			if (prj.getSid() != null) {
				crit.add(Property.forName("sid").like(prj.getSid(), MatchMode.EXACT).ignoreCase());
			}
			if (prj.getPath() != null) {
				crit.add(Property.forName("path").like(prj.getPath(), MatchMode.EXACT).ignoreCase());
			}
			if (prj.getIp() != null) {
				crit.add(Property.forName("ip").like(prj.getIp(), MatchMode.EXACT));
			}
			if (prj.getId() != 0) {
				crit.add(Property.forName("id").eq(prj.getId()));
			}
			prj = (CsProject) crit.uniqueResult();
			if (prj != null) {
				String qryStr = 
					"delete from resources where (id_project = :id)";
				// When resTypes is null or empty, every resource of the project is deleted,
				// whatever its type.
				if (resTypes != null && !resTypes.isEmpty()) {
					qryStr = qryStr.concat(" and (id_type IN (:types))");
				}
				// A runtime failure rolls back the delete and rethrows, so no partial delete is
				// committed.
				Transaction acid = session.beginTransaction();
				int deletedEntities;
				try {
					acid.begin();
					Query query = session.createSQLQuery(qryStr)
						.setInteger("id", prj.getId());
					if (resTypes != null && !resTypes.isEmpty()) {
						query = query.setParameterList("types", resTypes);
					}
					deletedEntities = query.executeUpdate();
					acid.commit();
				} catch (RuntimeException e) {
					acid.rollback();
					throw e;
				}
				// deletedEntities is the row count reported by executeUpdate for the native
				// delete.
				L.debug("deletedEntities {} with types: {}",deletedEntities,resTypes);
			}
		}
	}
	
	@Override
	public void deleteCsResources(CsProject prj, List resources) throws DbException {
		 checkSession();
		 for (Iterator iter = resources.iterator(); iter.hasNext();) {
			 CsResource res = (CsResource) iter.next();
			 deleteResrs(prj, session, res);
		 }
	}

	/**
	 * An id of 0 marks a resource that is not persistent, so the stored match is first looked up
	 * by name and path. If that lookup returns null, nothing is deleted and no transaction is
	 * started.
	 */
	private void deleteResrs(CsProject prj, Session session, CsResource res) {
		 L.debug("==================> before start delete of resource {}",res);
		 CsResource toDel = null;
		 if (res.getId() == 0) {
			 toDel = getRes(res.getName(), prj, res.getPathInProject(), session, true);
		 } else {
			 toDel = res;
		 }
		 if (toDel != null) {
			 L.debug("==================> before end delete of resource {}",toDel);
			 Transaction acid = session.beginTransaction();
			 try {
				 acid.begin();
				 session.delete(toDel);
				 acid.commit();
			 } catch (RuntimeException e) {
				 acid.rollback();
				 throw e;
			 }
		 }
	}

 	/**
 	 * Returns null and logs a warning unless name, prj and pathInProject are all present. The
 	 * stored path is compared as a case-insensitive prefix. That prefix is pathInProject after
 	 * Utils.removeExtension, with a dot appended, so more than one resource can match; the catch
 	 * block handles that case.
 	 */
 	private CsResource getRes(String name,
                              CsProject prj,
                              String pathInProject,
                              Session session, boolean withDetails) throws RuntimeException {
        CsResource res = null;
 		
		if (name!=null && !name.equals("") && prj != null && pathInProject != null) {
			String path = Utils.removeExtension(pathInProject).concat(".");
			

			Criteria crit = session.createCriteria(CsResource.class)
					.setFetchMode("project", FetchMode.JOIN)
					.add(Property.forName("name").like(name, MatchMode.EXACT).ignoreCase())
					.add(Property.forName("pathInProject").like(path, MatchMode.START).ignoreCase())
					.add(Property.forName("project").eq(prj));
			if (withDetails) {
				crit.setFetchMode("annotations", FetchMode.JOIN);
			}
			try {
				res = (CsResource) crit.uniqueResult();
			}catch(NonUniqueResultException ex) {
				L.error("", ex);
				// several candidates: pick the first whose name and path match exactly
				List list = crit.list();
				L.info("~~~~~~~~~~~ {} -- path: {} ---- {}",new Object[] {name,pathInProject,list.size()});
				for(Object object : list) {
					CsResource rsrc = (CsResource) object;
					if (rsrc.getName().equalsIgnoreCase(name) && com.ez.analysis.db.utils.Utils.resourcesPathEquals(rsrc, pathInProject)) {
						res = rsrc;
						break;
					}
				}
			}
        } else {
            L.warn("you didn't specify all informations necesary for searching resource <{}>",name);
        }
		return res;
	}

	@Override
	public List<CsStatement> filterProject4Analysis(CsProject prj, Collection<Integer> stmtTypes) throws DbException {
		List<CsStatement> result = null;
 		checkSession();
		Criteria crit = session.createCriteria(CsProject.class);
		if (prj.getSid() != null) {
			crit.add(Property.forName("sid").like(prj.getSid(), MatchMode.EXACT).ignoreCase());
		}
		if (prj.getIp() != null) {
			crit.add(Property.forName("ip").like(prj.getIp(), MatchMode.EXACT));
		}
		if (prj.getId() != 0) {
			crit.add(Property.forName("id").eq(prj.getId()));
		}
		prj = (CsProject) crit.uniqueResult();
		if (prj != null) {
			crit = session.createCriteria(CsStatement.class);
			crit.add(Property.forName("type").in(stmtTypes));
			
			// Each createCriteria call returns a sub-criteria rooted at the joined association. So
			// the id restriction after this chain applies to the project, while the result list
			// still holds statements.
			crit = crit.createCriteria("csModel", Criteria.INNER_JOIN);
			crit = crit.createCriteria("resources", Criteria.INNER_JOIN);
			crit = crit.createCriteria("project", Criteria.INNER_JOIN);
			crit.add(Property.forName("id").eq(prj.getId()));			
	
			List result1 = crit.list();
			if (!result1.isEmpty()) {
			    result = new ArrayList<CsStatement>();
			    result.addAll(result1);
			}
			L.debug("filterProject4Analysis(): {}",result);
		}
		return result;
	}
	
	@Override
	public List<CsStatement> getChildren4Stmt(CsStatement statement, Collection<Integer> stmtTypes) throws DbException {
		List<CsStatement> result = null;
 		checkSession();
		if (statement != null && stmtTypes != null && !stmtTypes.isEmpty()) {
			int modelID = statement.getCsModel().getId();
			Criteria crit = session.createCriteria(CsStatement.class);
			crit.add(Property.forName("type").in(stmtTypes));
			crit.add(Property.forName("id").ne(statement.getId()));
			crit.add(Property.forName("startLine").ge(statement.getStartLine()));
			crit.add(Property.forName("endLine").le(statement.getEndLine()));
			
			crit = crit.createCriteria("csModel", Criteria.INNER_JOIN);
			crit.add(Property.forName("id").eq(modelID));			
	
			List result1 = crit.list();
			if (!result1.isEmpty()) {
			    result = new ArrayList<CsStatement>();
			    result.addAll(result1);
			}
			L.debug("getChildren4Stmt(): {}",result);
		}
		return result;
	}
	
	@Override
	public List<CsStatement> getStatement4Model(int modelID, Collection<Integer> stmtTypes) throws DbException {
		List<CsStatement> result = null;
 		checkSession();
		if (stmtTypes != null && !stmtTypes.isEmpty()) {
			Criteria crit = session.createCriteria(CsStatement.class);
			crit.add(Property.forName("type").in(stmtTypes));
			
			crit = crit.createCriteria("csModel", Criteria.INNER_JOIN);
			crit.add(Property.forName("id").eq(modelID));			
	
			List result1 = crit.list();
			if (!result1.isEmpty()) {
			    result = new ArrayList<CsStatement>();
			    result.addAll(result1);
			}
			L.debug("getStatement4Model(): {}",result);
		}
		return result;
	}

	@Override
	public List<ClassItfDeclarationDetails> getResourcePathForStatement(int stmtID) throws DbException {
		checkSession();
		
		String sql = "SELECT dbo.cs_detail.text AS name, dbo.resources.path_in_project, dbo.cs_statement.type, dbo.cs_detail.description AS detailType\r\n" + 
				"FROM         dbo.cs_detail INNER JOIN\r\n" + 
				"                      dbo.cs_statement ON dbo.cs_detail.stmt_id = dbo.cs_statement.id INNER JOIN\r\n" + 
				"                      dbo.cs_model ON dbo.cs_statement.model_id = dbo.cs_model.id INNER JOIN\r\n" + 
				"                      dbo.resources ON dbo.cs_model.resource_id = dbo.resources.id\r\n" + 
				"WHERE     (dbo.cs_statement.type IN (2, 4)) AND (dbo.cs_statement.id = :stmtID)";

		SQLQuery query = session.createSQLQuery(sql);
		query.setParameter("stmtID", stmtID);
		
		List result = query.list();
		List<ClassItfDeclarationDetails> details = new ArrayList<>();
		if (result != null) {
			for(Object r : result) {
				// The select order is name, path, statement type, detail type. The constructor
				// takes statement type first, so the indices are reordered here.
				Object[] row = (Object[]) r;
				ClassItfDeclarationDetails det = new ClassItfDeclarationDetails(
						(Integer)row[2],	// stmt type, col 2
						(String)row[0],		// name, col 0
						(String)row[1],		// resource path, col 1
						(Integer)row[3]);	// detail type, col 3
				details.add(det);
			}
			return details;
		}
		return details;
	}

	@Override
	public List<WebServiceReference> findWebServiceReferences(int projectId, String attributeName, String attributeParamName) {
		checkSession();
		List<WebServiceReference> typedResult = new LinkedList<>();
		
		// The path is: declaration detail, declaration statement, its type-17 expression whose
		// detail text equals attributeName, then a child argument expression. The argument's
		// description-22 detail must equal attributeParamName, and its description-23 detail
		// supplies the returned text.
		String sql = "select argvalue_d.text as bindingename, cdecls.id as clsdid, nmsps.id as nmspdid "
				+ "from cs_detail cn "
				+ "left join cs_statement cdecls on cdecls.id = cn.stmt_id "
				+ "left join cs_expr_stmt es on es.stmt_id = cdecls.id "
				+ "left join cs_expression e on e.id = es.expr_id "
				+ "left join cs_detail adnname on e.id = adnname.expr_id "
				+ "left join cs_expression arg_e on arg_e.parent = e.id "
				+ "left join cs_detail argname_d on argname_d.expr_id = arg_e.id and argname_d.description = 22 "
				+ "left join cs_detail argvalue_d on argvalue_d.expr_id = arg_e.id and argvalue_d.description = 23 "
				+ "left join cs_model m on cdecls.model_id = m.id "
				+ "left join resources r on m.resource_id = r.id "
				+ "left join projects p on r.id_project = p.id "
				+ "left join cs_statement nmsps on nmsps.model_id = cdecls.model_id "
				+ "left join cs_detail nmspname on nmsps.id = nmspname.stmt_id "
				+ "where cn.description in (3, 12) and cdecls.type in (2, 4) and e.type = 17 and nmsps.type = 1 "
				+ "and nmspname.description = 2 and adnname.text = :attributeName and argname_d.text = :attributeParamName "
				+ "and p.id = :projectId";

		SQLQuery query = session.createSQLQuery(sql);
		query.setParameter("projectId", projectId);
		query.setParameter("attributeName", attributeName);
		query.setParameter("attributeParamName", attributeParamName);
		
		List result = query.list();
		if (result != null) {
			for(Object r : result) {
				Object[] row = (Object[]) r;
				WebServiceReference ref = new WebServiceReference(
						(String)row[0],		// bindingename col 0 select = row 0
						(Integer)row[1],	// clsdid col 1 select = row 1
						(Integer)row[2]);	// nmspdid col 2 select = row 2
				typedResult.add(ref);
			}
			return typedResult;
		}
		return typedResult;
	}
	
	@Override
	public List<Integer> findSubclassDeclarations(int projectId, int classDeclarationId, int namespaceDeclarationId) {
		checkSession();
		
		String sql = "select s.id "
				+ "from cs_expression e "
				+ "left join cs_expr_stmt es on es.expr_id = e.id "
				+ "left join cs_statement s on es.stmt_id = s.id "
				+ "left join cs_model m on s.model_id = m.id "
				+ "left join resources r on m.resource_id = r.id "
				+ "left join projects p on r.id_project = p.id "
				+ "left join cs_detail cn on cn.stmt_id = s.id "
				+ "left join cs_detail\tbin on bin.expr_id = e.id "
				+ "left join cs_statement binnmsps on binnmsps.id = :namespaceDeclarationId "
				+ "left join cs_detail binnmspname on binnmsps.id = binnmspname.stmt_id "
				+ "left join cs_statement bincls on bincls.id = :classDeclarationId "
				+ "left join cs_detail binclsname on binclsname.stmt_id = bincls.id "
				+ "where e.type = 11 and s.type = 2 and cn.description = 3 and bin.description = 15 and binnmsps.type = 1 and binnmspname.description = 2 "
				+ "and binclsname.description in (3, 12) "
				+ "and (binnmspname.text + '.' + binclsname.text = bin.text or binclsname.text = bin.text) "
				+ "and p.id = :projectId";
		
		SQLQuery query = session.createSQLQuery(sql);
		query.setParameter("projectId", projectId);
		query.setParameter("classDeclarationId", classDeclarationId);
		query.setParameter("namespaceDeclarationId", namespaceDeclarationId);
		
		return query.list();
	}
	
	@Override
	public List<CSMethodCall> getMethodCalls(int projectId, String methodName, int paramPosition) throws DbException {
		checkSession();
		List<CSMethodCall> typedResult = new ArrayList<>();
		
		String sql = "select clsstmt.id, argv.text "
				+ "from cs_expression es "
				+ "left join cs_detail mn on mn.expr_id = es.id "
				+ "left join cs_expr_stmt exprstmt on exprstmt.expr_id = es.id "
				+ "left join cs_statement s on s.id = exprstmt.stmt_id "
				+ "LEFT join cs_model m on m.id = s.model_id "
				+ "LEFT join resources r on r.id = m.resource_id "
				+ "left join cs_statement clsstmt on clsstmt.model_id = m.id and clsstmt.start_line <= s.start_line and clsstmt.end_line >= s.end_line "
				+ "left join cs_expression arge on arge.parent = es.id "
				+ "left join cs_detail argv on argv.expr_id = arge.id "
				+ "where es.type = 19 and arge.type = 20 and mn.description = 24 and (mn.text = :methodName or mn.text like '%.' + :methodName) "
				+ "and argv.groups = :paramPosition and argv.description = 25 and clsstmt.id is not null and clsstmt.type = 2 and r.id_project = :projectId";
		SQLQuery query = session.createSQLQuery(sql);
		query.setParameter("projectId", projectId);
		query.setParameter("methodName", methodName);
		query.setParameter("paramPosition", paramPosition);
		
		List result = query.list();
		if (result != null) {
			for(Object r : result) {
				Object[] row = (Object[]) r;
				CSMethodCall call = new CSMethodCall(
						(Integer)row[0],		// clsstmt.id col 0 select = row 0
						(String)row[1]);		// argv.text col 1 select = row 1
				typedResult.add(call);
			}
			return typedResult;
		}
		
		return typedResult;
	}
	
	@Override
	public void insertCsProject(CsProject prj) throws DbException {
		checkSession();
		Transaction acid = session.beginTransaction();
     	acid.begin();
     	session.save(prj);
     	acid.commit();
	}

	@Override
	public void insertCsResource(CsResource res) throws DbException {
		 checkSession();
		 saveResr(res, session);
	}

	/**
	 * saveOrUpdate lets Hibernate pick between insert and update from the entity's identifier, and
	 * the change is committed immediately.
	 */
	private void saveResr(CsResource res, Session session) {
		 Transaction acid = session.beginTransaction();
		 acid.begin();
		 session.saveOrUpdate(res);
		 acid.commit();
	}

	@Override
	public synchronized void markStarted(boolean start) {
		if (start) {
			started++;
		} else {
			started--;
			if (started <= 0) {
				closeSessions();
			}
		}
	}

    @Override
    public void closeSessions() {
        if (session != null) {
            if (session.isOpen() && started <= 0) {
                session.close();
            }
        }
        session = null;
    }
    
	
}
