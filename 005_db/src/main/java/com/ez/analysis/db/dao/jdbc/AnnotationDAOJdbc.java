/*
 * Stores, versions, deletes, searches and recovers annotations through Hibernate sessions taken
 * from sessionFactory. Saving an existing annotation never rewrites its row: it inserts a copy
 * with the same cod and the next version. Physical and logical deletes walk the same graph, first
 * every other version with the same cod, then replies, recursively. findAnnotations builds one
 * native SQL query out of the helpers addConstraints, analyseResources, analyseKeywords and
 * generateJoins, which share the instance fields strConjunction, aliasesMap and nr. Phantom
 * recovery finds stored phantoms, looks up their resources again and reattaches them to the
 * phantoms' annotations through recover.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.AnnotationDAO;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.AnnotationCodComparator;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.model.annotation.Phantom;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DBErrorMessages;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.Messages;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.analysis.db.utils.SearchedExpression.SearchedItem;
import com.ez.internal.utils.FilterConstants;
import com.ez.internal.utils.Utils;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most data methods take sessionFactory.getCurrentSession(), do their work and then call
 * sessionFactory.close(); sessionFactory is inherited, since this class does not declare it.
 */
public class AnnotationDAOJdbc extends BaseDAOJdbc implements AnnotationDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5737-B16"
			+ "\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
			+"US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final Logger L = LoggerFactory.getLogger( AnnotationDAOJdbc.class );

	/**
	 * The integer value for non-logical deleted annotations.
	 */
	private Integer notDeletedValue = new Integer(0);

	/**
	 * The integer value for all logical deleted annotations.
	 */
	private Integer deletedValue = new Integer(1);
	
	/**
	 * Batch size for recoverPhantomAnnotations(Set): resources are queried for phantoms in groups
	 * of at most 50, so each criteria disjunction holds at most 50 file conjunctions besides the
	 * project ones.
	 */
	private static final int STEP = 50;

	public AnnotationDAOJdbc() {
	}

	/**
	 * Deletes the annotation with all its versions and replies.
	 */
	@Override
	public void deleteAnnotation(Annotation ann) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();

		// Passing true makes delAnn also delete every other row that shares the annotation's cod,
		// which is every other version of it.
		delAnn(ann, session, true);

		// Closing happens only after the whole recursive cascade, so every delete in it runs on
		// the one current session.
		sessionFactory.close();
	}
	
	/**
	 * Delete the annotation and all his replies.
	 * @param ann the annotation to delete
	 * @param session the session
	 * @param delUpdates if true then delete updates of annotation else the annotation is an update of an existing one
	 */
	private void delAnn(Annotation ann, Session session, boolean delUpdates) {
		L.debug("begin delete of ann {}", ann);
		// Set when related versions or replies were handled, so the annotation is merged back into
		// the session before it is deleted.
		boolean toMerge = false;
		if (delUpdates) {
			// Other versions are the rows with the same cod but a different id.
			Criteria crit = session.createCriteria(Annotation.class).
												add(Property.forName("cod").eq(ann.getCod())).
												add(Property.forName("id").ne(ann.getId()));

			List lst = crit.list();
			if (lst != null && !lst.isEmpty()) {
				// Copying into a HashSet means each version is visited only once, even if the
				// query result repeats an entity.
				Set st = new HashSet(lst);
				Iterator iter = st.iterator();
				while (iter.hasNext()) {
					Annotation ann1 = (Annotation) iter.next();
					// The recursive call passes false so the version does not query the cod group
					// again; with true, two versions would keep finding each other and the
					// recursion would not end.
					delAnn(ann1, session, false);
				}

				toMerge= true;
			}
		}

		// Replies are the rows whose parent is this annotation. They are deleted depth-first,
		// before the parent itself.
		Criteria crit = session.createCriteria(Annotation.class).add(Property.forName("parent").eq(ann));

		List lst = crit.list();

		if (lst != null) {
			Iterator iter = lst.iterator();
			while (iter.hasNext()) {
				Annotation ann1 = (Annotation) iter.next();
				delAnn(ann1, session, false);
			}

			toMerge= true;
		}

		// The replies were just deleted one by one, so only the in-memory collection is cleared
		// here.
		ann.removeAllReplies();
		if (toMerge) {
			// Resources and keywords are set to null before the merge, so the merged instance
			// carries no associations. merge returns the persistent instance, which is reassigned
			// to ann so that the later delete acts on it.
			ann.setResources(null);
			ann.setKeywords(null);
			ann = (Annotation) session.merge(ann);
			L.debug( "--- annotation with id: {} was merged!", ann.getId() );
		}

		session.delete(ann);
		
		L.debug("----------------------------> end delete of ann {}", ann);
	}
	
	/**
	 * Resolves keywords, the user and resources to persistent instances, then inserts a new
	 * annotation or a new version of an existing one. Keywords are resolved before anything else,
	 * so a new keyword is saved even when the annotation itself is later rejected. Returns the
	 * persisted instance, which for an update is a different object from the argument.
	 */
	@Override
	public Annotation saveAnnotation(Annotation ann) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();

		verifyKeywords(ann, session);

		boolean canSave = true;
		User user = ann.getUser();
		if (user != null) {
			// -- verify user
			if (user.getId() == null) {
				// A user without an id is matched case-insensitively by exact name, so "Alice"
				// reuses a stored "alice". uniqueResult throws if more than one user matches.
				Criteria crit = session.createCriteria(User.class).add(
						Property.forName("name").like(user.getName(),
								MatchMode.EXACT).ignoreCase());
				User existingUser = (User) crit.uniqueResult();
				if (existingUser != null) {
					L.debug("existing user: {}", existingUser.getId());
					// set existing user the the annotation
					ann.setUser(existingUser);
				} else {
					// no such user yet -> save it
					session.save(user);
					L.debug("user added! {}", user);
				}
			}

			// -- verify resources
			canSave= verifyResources(ann, session, canSave);
		} else {
			// Without a user, canSave is false and the method ends with a DbException of type
			// OBJECT_NOT_SAVED.
			L.warn( "user null for annotation (annotation cannot be saved!): {}", ann );
			canSave= false;
		}

		Annotation saved= null;
		if (canSave) {
			// -- save annotation
			if (ann.getId() == null) { // save the annotation
				// A new annotation without a cod gets the temporary cod 1 before save. After save
				// assigns the id, the cod is set to that id and flushed. For example, if save
				// yields id 42, the version chain is identified by cod 42 from then on.
				boolean assignCod= false;
				if (ann.getId() == null && ann.getCod() == null) {
					ann.setCod( new Integer(1) ); // temporary code until the id is known
					assignCod= true;
				}
				
				session.save(ann);
				
				if (assignCod) {
					ann.setCod( ann.getId() );
					session.flush();
				}
				saved= ann;
			} else { // update
				// The existing row is left as it is. A new Annotation with the same cod and
				// version + 1 is built, so version 3 yields a new row at version 4. Replies and
				// phantoms are not copied. getVersion must be non-null, or the increment throws.
				Annotation newAnn = new Annotation();
				newAnn.setCod( ann.getCod() );
				newAnn.setVersion( new Integer(ann.getVersion().intValue()+1) );
				newAnn.setDate( ann.getDate() );
				newAnn.setHyperlink( ann.getHyperlink() );
				newAnn.setParent( ann.getParent() );
				newAnn.addAllResources( ann.getResources() );
				newAnn.addAllKeywords( ann.getKeywords() );
				newAnn.setText( ann.getText() );
				newAnn.setUser( ann.getUser() );
				newAnn.setDeleted(ann.getDeleted());
				
				// newAnn has no id, so saveOrUpdate inserts it as a new row.
				session.saveOrUpdate(newAnn); // update

				saved= newAnn;
			}

			// Closing happens only on the success path; the failure branch throws before any
			// close.
			sessionFactory.close();
		} else {
			// The error message shows the text, or the hyperlink when the text is null or empty.
			String annTxt= ann.getText() != null && ann.getText().length() > 0 ? ann.getText() : ann.getHyperlink();
			String[] param= { annTxt };
			String msg = Messages.getString(AnnotationDAOJdbc.class, "annotation.dbErr", param);
			throw new DbException( msg, null, DbException.OBJECT_NOT_SAVED );
		}
		
		return saved;
	}

	/**
	 * Replaces the annotation's keyword set with persistent keywords. Keywords that have an id are
	 * kept. Keywords without an id are matched case-insensitively by exact name to a stored
	 * keyword, or saved as new. Null entries are dropped. An empty or null set is left untouched.
	 */
	private void verifyKeywords(Annotation ann, Session session) {
		// -- verify keywords
		if (ann.getKeywords() != null && !ann.getKeywords().isEmpty()) {
			Set newKeys = new HashSet();
			Iterator iter = ann.getKeywords().iterator();
			while (iter.hasNext()) {
				Keyword key = (Keyword) iter.next();
				if (key != null) {
					if (key.getId() == null) {
						Criteria crit = session.createCriteria(Keyword.class).add(
								Property.forName("name").like(key.getName(),
										MatchMode.EXACT).ignoreCase());
						Keyword existingKey = (Keyword) crit.uniqueResult();
						if (existingKey != null) {
							newKeys.add(existingKey);
							L.debug("existing keyword: {}", existingKey.getId());
						} else {
							session.save(key);
							L.debug("keyword added! {}", key);
							newKeys.add(key);
						}
					} else {
						newKeys.add(key);
					}
				}
			}
			ann.setKeywords(newKeys);
		}
	}

	/**
	 * Replaces the annotation's resources with persistent ones. Resources that have an id are kept
	 * as they are. Those without an id are looked up together in one criteria query made of one
	 * conjunction per resource. The incoming canSave is returned unchanged unless no resource at
	 * all is resolved, in which case false is returned.
	 */
	private boolean verifyResources(Annotation ann, Session session, boolean canSave) {
		if (ann.getResources() != null && !ann.getResources().isEmpty()) {
			// The "prj" alias joins each resource's project, so the conjunctions can restrict
			// prj.name and prj.hostIP.
			Criteria crit = session.createCriteria(Resource.class).createAlias("project", "prj");
			Disjunction disj = Restrictions.disjunction();

			HashSet newResrs = new HashSet();
			List lst = null;
			boolean mustExecute = false;
			Set projects = new HashSet();
			Iterator iter = ann.getResources().iterator();
			while (iter.hasNext()) {
				Resource res = (Resource) iter.next();
				if (res.getId() == null) {
					// verify only resources without id
					Project project = res.getProject();
					projects.add(project);
					String resName = res.getName();
					Conjunction conj = Restrictions.conjunction();
					conj.add(
							Restrictions.eq("name", resName)
							.ignoreCase())
							.add(
									Restrictions.eq("prj.name",
											project.getName())
											.ignoreCase());
					
					String pathInProject = res.getPathInProject();
					if (pathInProject != null) {
						// The stored path is matched as a case-insensitive prefix of the result of
						// Utils.removeExtension plus ".". If that result is "src/Foo", the prefix
						// "src/Foo." matches both "src/Foo.cbl" and "src/Foo.CPY".
						String path = Utils.removeExtension(res.getPathInProject()).concat(".");
						conj.add(Property.forName("pathInProject").like(path,
								MatchMode.START).ignoreCase());
					}
					if (res.getType() != null) {
						conj.add(Restrictions.eq("type", res.getType()));
					}
					// The hostIP restriction is added only for a non-empty hostIP. Otherwise only
					// a warning is logged and the match relies on name, path and type.
					if (project.getHostIP()!= null && !project.getHostIP().equals("")) {
						conj.add(Property.forName("prj.hostIP").like(project.getHostIP(), MatchMode.EXACT).ignoreCase());
					} else {
						L.warn("project without hostIP in <getAnnotsNumber> {}", project.getName());
					}
					disj.add(conj);
					mustExecute = true;
				} else {
					// add directly only resources with id
					newResrs.add(res);
				}
			}

			// The query runs only when at least one resource lacks an id; otherwise lst stays null
			// and only the resources that have ids are used.
			if (mustExecute) {
				lst = crit.add(disj).list();
			}

			if (lst != null && !lst.isEmpty()) {
				// Because the path is a prefix match, one requested resource can yield several
				// rows. That is why the size check below only logs and does not reject.
				newResrs.addAll(lst);
			}

			// With nothing resolved the annotation cannot be saved. The rest of this branch only
			// logs diagnostics: every requested resource, then whether each involved project
			// exists in the database.
			if (newResrs == null || newResrs.isEmpty()) {
				canSave = false;
				L.warn("related resources of annotation not founded. annotation cannot be saved!");
				
				Iterator iter1 = ann.getResources().iterator();
				while (iter1.hasNext()) {
					Resource element = (Resource) iter1.next();
					L.debug("name: {}; path: {}; projectname: {}; prjid: {}", 
							new Object[] { element.getName(), element.getPathInProject(), element.getProject().getName(), element.getProject().getId() } );
				}
				
				Iterator iter2 = projects.iterator();
				while (iter2.hasNext()) {
					Project prj = (Project) iter2.next();
					String prjName = prj.getName();
					if (prj.getId() != null) {
						// A project is found by id with session.get, or else by case-insensitive
						// name plus hostIP. The result feeds only the warning below.
						prj = (Project) session.get(Project.class, prj.getId());
					} else {
						if (prj.getHostIP() == null || prj.getHostIP().equals("")) {
							L.warn("project without hostIP in <getAnnotsNumber> {}", prj.getName());
						}
						crit = session.createCriteria(Project.class).add(
								Restrictions.eq("name", prj.getName()).ignoreCase())
								.add(
										Restrictions.eq("hostIP", prj.getHostIP())
												.ignoreCase());
						prj = (Project) crit.uniqueResult();
					}
					if (prj == null) {
						L.warn("project [{}] isn't build", prjName);
					}
				}
			} else {
				if (newResrs.size() != ann.getResources().size()) {
					L.warn("something wrong in process of detecting related resources of annotation");
					L.warn("founded resources: {}", newResrs);
					L.warn("old resources:     {}", ann.getResources());
				} 
			}
			// The resource set is replaced even when it is empty. In that case the caller sees
			// canSave false and does not save.
			ann.setResources(newResrs);
		}
		return canSave;
	}

	/**
	 * Loads one annotation by id, fetching in the same query the replies of its parent, its own
	 * replies and its keywords. Returns null when no row has that id. allDetails does not change
	 * the query.
	 */
	@Override
	public Object getById(Integer id, boolean allDetails) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();

		Annotation ret = (Annotation) session.createCriteria(Annotation.class).add(Property.forName("id").eq(id))
			.setFetchMode("parent.replies", FetchMode.JOIN)
			.setFetchMode("replies", FetchMode.JOIN)
			.setFetchMode("keywords", FetchMode.JOIN)
			.uniqueResult();

		sessionFactory.close();
		
		return ret;
	}

	/**
	 * Reloads the annotation by id with the user, the parent and its user, replies, phantoms,
	 * keywords, resources and their projects all fetched eagerly. Only a found result is marked as
	 * loaded; a missing one is logged and null is returned.
	 */
	@Override
	public Annotation getDetails4Ann(Annotation ann) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		
		Criteria criteria = session.createCriteria(Annotation.class).add(Property.forName("id").eq(ann.getId()))
			.setFetchMode("user", FetchMode.JOIN)
			.setFetchMode("parent", FetchMode.JOIN)
			.setFetchMode("parent.user", FetchMode.JOIN)
			.setFetchMode("replies", FetchMode.JOIN)
			.setFetchMode("phantoms", FetchMode.JOIN)
			.setFetchMode("keywords", FetchMode.JOIN)
			.setFetchMode("resources", FetchMode.JOIN)
			.setFetchMode("resources.project", FetchMode.JOIN);
		
		Annotation ret = (Annotation) criteria.uniqueResult();

		if (ret != null) {
			ret.setLoaded(true);
		} else {
			L.warn("object not found! {}", ann.getId());
		}
		
		sessionFactory.close();

		L.debug("end getDetails4Ann with id: {}", ann.getId());
		
		return ret;
	}

	/**
	 * Loads the direct replies of ann with their associations fetched eagerly. It then rebuilds
	 * ann's in-memory reply set from them, so the argument is modified as well as returned.
	 */
	@Override
	public Set getReplies4Ann(Annotation ann) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		
		Criteria crit = session.createCriteria(Annotation.class)
			.add(Property.forName("parent").eq(ann))
			.setFetchMode("parent", FetchMode.JOIN)
			.setFetchMode("user", FetchMode.JOIN)
			.setFetchMode("keywords", FetchMode.JOIN)
			.setFetchMode("resources", FetchMode.JOIN)
			.setFetchMode("resources.project", FetchMode.JOIN);
		List list = crit.list();
		
		// Collection fetch joins repeat a root entity once per joined row; the HashSet collapses
		// those repeats.
		Set ret = new HashSet(list);

		sessionFactory.close();
		
		ann.removeAllReplies();
		Iterator it= ret.iterator();
		while (it.hasNext()) {
			Annotation reply= (Annotation) it.next();
			ann.addReply( reply );
		}
	
		L.debug("end getReplies4Ann for id: {}", ann.getId());
		
		return ret;
	}

	/**
	 * Returns every row sharing ann's cod, each marked as loaded. The ascending version order of
	 * the query is lost in the HashSet, so callers get the versions unordered.
	 */
	@Override
	public Set getAllVersions(Annotation ann) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();

		Criteria crit = session.createCriteria(Annotation.class)
			.add(Property.forName("cod").eq(ann.getCod()))
			.addOrder(Order.asc("version"))
			.setFetchMode("user", FetchMode.JOIN)
			.setFetchMode("replies", FetchMode.JOIN)
			.setFetchMode("keywords", FetchMode.JOIN)
			.setFetchMode("resources", FetchMode.JOIN)
			.setFetchMode("phantoms", FetchMode.JOIN)
			.setFetchMode("resources.project", FetchMode.JOIN);
		List list = crit.list();
		
		Set ret = new HashSet(list);

		Iterator iter = ret.iterator();
		while ( iter.hasNext() ) {
			 Annotation annot= (Annotation)iter.next();
			 annot.setLoaded( true );
		}

		sessionFactory.close();

		L.debug("end getAllVersions for id: {}", ann.getId());
		
		return ret;
	}

	/**
	 * Counts the direct replies with a rowCount projection. That projection yields a single row
	 * holding a Number, which is read from the first element.
	 */
	@Override
	public int getRepliesSize(Annotation ann) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		
		List results = session.createCriteria(Annotation.class)
			.setProjection(Projections.rowCount())
			.add(Property.forName("parent").eq(ann)).list();

		sessionFactory.close();

		return ( results == null ? 0 : ( (Number) results.get(0) ).intValue() );
	}

	/**
	 * Make logical delete of the annotation and all his replies.
	 */
	@Override
	public void logicalDelete(Annotation ann) throws HibernateException {
		// Logically deletes the annotation, every other version with its cod and, recursively,
		// their replies, by setting the deleted flag. No row is removed.
		Session session = sessionFactory.getCurrentSession();
		logicDelAnn(ann, session, true, true);
		sessionFactory.close();
	}

	/**
	 * Shared by logicalDelete and recoverLogicalDeleted: deleted true writes deletedValue (1),
	 * false writes notDeletedValue (0). The versions are visited first, then this annotation's
	 * replies. Each recursive call passes delUpdates false, so the cod group is queried only once,
	 * at the top.
	 */
	private void logicDelAnn(Annotation ann, Session session, boolean delUpdates, boolean deleted) {
		L.debug("begin logical delete of ann {}", ann);

		if ( delUpdates ) {
			Criteria crit = session.createCriteria(Annotation.class)
				.add(Property.forName("cod").eq(ann.getCod()))
				.add(Property.forName("id").ne(ann.getId()));
			List lst = crit.list();
			if (lst != null && !lst.isEmpty()) {
				Set st= new HashSet(lst);
				Iterator iter = st.iterator();
				while (iter.hasNext()) {
					Annotation ann1 = (Annotation) iter.next();
					logicDelAnn(ann1, session, false, deleted);
				}
			}
		}
		
		if (deleted) {
			ann.setDeleted(deletedValue);
		} else {
			ann.setDeleted(notDeletedValue);
		}
		session.saveOrUpdate(ann);
		
		// Replies come from Annotation.getRepliesList with the ProjectManager given to
		// setProjectManager, so that manager should be set before logical delete or recovery.
		Set replies= ann.getRepliesList(pm);
		if (replies != null) {
			Iterator iter = replies.iterator();
			while (iter.hasNext()) {
				Annotation ann1 = (Annotation) iter.next();
				logicDelAnn(ann1, session, false, deleted);
			}
		}
		L.debug("----------------------------> end of logical delete of ann {}", ann);
	}

	/**
	 * Undoes logicalDelete over the same set of versions and replies by writing notDeletedValue.
	 */
	@Override
	public void recoverLogicalDeleted(Annotation ann) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		logicDelAnn(ann, session, true, false);
		sessionFactory.close();
	}

	/**
	 * Returns the logically deleted root annotations (parent null) whose version equals their
	 * "last" property, with associations fetched eagerly and each one marked as loaded.
	 */
	@Override
	public Set getAllDeleted()
	throws HibernateException {
		Session session = sessionFactory.getCurrentSession();
		Criteria crit = session.createCriteria(Annotation.class)
			.add(Property.forName("deleted").eq(deletedValue))
			.add(Property.forName("parent").isNull())//only root annotations
			.add(Property.forName("version").eqProperty("last"))//and get only last versions
			.setFetchMode("user", FetchMode.JOIN)
			.setFetchMode("replies", FetchMode.JOIN)
			.setFetchMode("keywords", FetchMode.JOIN)
			.setFetchMode("resources", FetchMode.JOIN)
			.setFetchMode("phantoms", FetchMode.JOIN)
			.setFetchMode("resources.project", FetchMode.JOIN);
		List list = crit.list();
		Set ret = new HashSet(list);

		Iterator iter = ret.iterator();
		while ( iter.hasNext() ) {
			 Annotation annot= (Annotation)iter.next();
			 annot.setLoaded( true );
		}
		
		sessionFactory.close();

		return ret;
	}
	
	/**
	 * Holds the conjunction of the group being built. findAnnotations resets it at the start of
	 * each group, and addConstraints and createDateFilter append to it.
	 */
	String strConjunction= ""; //$NON-NLS-1$
	/**
	 * Maps an entity class to the SQL alias of its table for the main query. getAlias fills it
	 * while conditions are built, and generateJoins reads it afterwards to add the matching joins.
	 * findAnnotations recreates it on every call.
	 */
	Map aliasesMap= null;
	
	 /**
	    * Find all annotation using filter clauses. 
	    * @param se A SearchedExpression instance
	    * @param exactSearch if true will look only for an resource using the full name of the resource
	 	* @return A set of Annotation or an empty set
	 	* @throws DbException if no filter group yields a valid query
	    */
	@Override
	public Set findAnnotations(SearchedExpression se, boolean exactSearch)
   	throws HibernateException, DbException {
    	List annotations= null;
    	// The items form a list of groups. Groups are ORed together, and the SearchedItems inside
    	// one group are ANDed.
    	List list= se.getItems();
   		// distinct criterias
    	// the annotations must be unique and the same as sort by cod, version
    	TreeSet distinctAnn= new TreeSet(new AnnotationCodComparator()); 

    	// With no groups, the empty set is returned without running a query or throwing.
    	if (list != null && list.size() != 0) {
	    	String selectClause= "select this_.id "; //$NON-NLS-1$
	    	String fromClause= "from annotation this_ "; //$NON-NLS-1$
	    	// Logically deleted annotations are always excluded, whatever the filters are.
	    	String whereClause= " where this_.deleted = 0 AND "; //$NON-NLS-1$
	    	
	    	// this map will contains alias name for the compatible tables from db
	    	aliasesMap= new HashMap();
	    	// this map will contains parameters name for sql query
	    	Map parametersMap= new HashMap();
	    	
	    	int idx= 0;
	    	String strDisjunction = ""; //$NON-NLS-1$
	    	boolean shouldExecuteQuery= false;
    		Iterator lIt= list.iterator(); // the main list
	    	while (lIt.hasNext()) {	// list loop
	    		List sublist= (List)lIt.next();
	    		boolean hasVersionFilter= false;
		    	boolean shouldExecuteConj= true;
		    	
		    	// resource and keyword filters are grouped into subqueries
		    	Set resources= new HashSet();
		    	Set keywords= new HashSet();
		    	
	    		strDisjunction = strDisjunction.concat("("); //$NON-NLS-1$
	    		strConjunction= ""; //$NON-NLS-1$
	    		// this code will be repeated for each conjunction
	    		Iterator aIt = sublist.iterator();
	    		while (aIt.hasNext()) { // conjunction loop
	    			SearchedItem si= (SearchedItem) aIt.next();
	    			// individual filter

		    		String filterType= si.getOperand();

		    		boolean ret= true;
		    		// Resource-kind operands are collected into one per-group subquery and KEYWORD
		    		// operands into another. Every other operand is written directly into
		    		// strConjunction by addConstraints.
		    		if ( filterType.equals(FilterConstants.PROGRAM) || 
		    		 	 filterType.equals(FilterConstants.SCREEN) ||
		    		     filterType.equals(FilterConstants.TABLE) ||
		    		     filterType.equals(FilterConstants.VIEW) ||
		    		     filterType.equals(FilterConstants.FUNCTION_GROUP) ||
		    		     filterType.equals(FilterConstants.TRANSACTION) ||
		    		     filterType.equals(FilterConstants.CLASS) ||
		    		     filterType.equals(FilterConstants.STRUCTURE) ||
		    		     filterType.equals(FilterConstants.JAVA_FILE) ||
		    		     filterType.equals(FilterConstants.CR) ||
		    		     filterType.equals(FilterConstants.INTERFACE) ||
		    		     filterType.equals(FilterConstants.C_FILE) ) {
		    			resources.add(si);
		    		} else {
		    			if (filterType.equals(FilterConstants.KEYWORD)) {
		    				keywords.add(si);
		    			} else {
		    				ret= addConstraints(si, resources, parametersMap);
		    			}
		    		}
		    		
		    		// Any item that addConstraints reports as invalid drops its whole group from
		    		// the query. The other groups still run.
		    		if (!ret) {
		    			shouldExecuteConj= false;
		    		}
		    		// A VERSION filter turns off the default restriction to the latest version
		    		// below.
		    		if (filterType.equals(FilterConstants.VERSION)) {
		    			hasVersionFilter = true;
		    		}
	    		} // end conjunction loop
	    		
	    		if (shouldExecuteConj) {
	    			
	    			if (!resources.isEmpty()) {
	    				// A subquery returns the ids of annotations that match the resource
	    				// filters, and the group keeps only those ids.
	    				String resQry= analyseResources(resources, parametersMap, exactSearch);
	    				strConjunction= strConjunction.concat(" this_.id IN ("); //$NON-NLS-1$
	    				strConjunction= strConjunction.concat(resQry).concat(") AND "); //$NON-NLS-1$
	    			}
	    			
	    			if (!keywords.isEmpty()) {
	    				String keyQry= analyseKeywords(keywords, parametersMap);
	    				strConjunction= strConjunction.concat(" this_.id IN ("); //$NON-NLS-1$
	    				strConjunction= strConjunction.concat(keyQry).concat(") AND "); //$NON-NLS-1$
	    			}
	    			
	    			// The correlated subquery keeps only the highest version of each cod. If cod 7
	    			// has versions 1, 2 and 3, only the version 3 row passes.
	    			if (!hasVersionFilter) {
	    				String lastVers= "(SELECT MAX(ann.version) FROM annotation as ann where ann.cod=this_.cod)";   //$NON-NLS-1$
	    				strConjunction= strConjunction.concat(
	    					new StringBuilder(" this_.version = ").append(lastVers).toString()).concat(" AND ");  //$NON-NLS-1$//$NON-NLS-2$
	    			}
	    			
	    			// cut the last "AND"
	    			idx= strConjunction.lastIndexOf("AND "); //$NON-NLS-1$
	    			// Every piece ends with " AND ", so the last one found is the trailing
	    			// separator. For "(a) AND  this_.version = (...) AND " the cut leaves "(a) AND
	    			// this_.version = (...) ".
	    			if (idx > 0) {
	    				strConjunction= strConjunction.substring(0, idx);
	    			}
	    			L.debug("strConjunction -- {}", strConjunction); //$NON-NLS-1$
	    			// The finished group is closed with ")" and followed by " OR " for the next
	    			// group.
	    			strDisjunction= strDisjunction.concat(strConjunction).concat(")").concat(" OR "); //$NON-NLS-1$ //$NON-NLS-2$
	    			shouldExecuteQuery= true;
	    		}
	    	} // end list loop

	    	// If every group was dropped, nothing is queried and a DbException with ERR_SEARCH_ANN
	    	// is thrown.
	    	if (shouldExecuteQuery) {
	    		// cut the last OR
				idx= strDisjunction.lastIndexOf("OR "); //$NON-NLS-1$
				// As with AND, the last "OR " is the trailing separator appended after the final
				// group.
				if (idx > 0) {
					strDisjunction = strDisjunction.substring(0, idx);
				}
				L.debug("strDisjunction -- {}", strDisjunction); //$NON-NLS-1$
				whereClause= whereClause.concat("(").concat(strDisjunction).concat(")"); //$NON-NLS-1$ //$NON-NLS-2$
				
				// Joins are added only now, because the aliases they use exist only after all
				// conditions have been built.
				fromClause= generateJoins(fromClause);
	    		
				String sqlString= selectClause.concat(fromClause).concat(whereClause);
		    	
			    Session session= sessionFactory.getCurrentSession();
    
			    // A native SQL query is used. setProperties binds each map entry to the named
			    // parameter of the same name, such as :text3.
			    Query qry= session.createSQLQuery(sqlString);
			    qry.setProperties(parametersMap);
		    	
			    List ids= qry.list();
			    // The SQL returns ids only. A criteria query then loads the full annotations with
			    // parent and user fetched eagerly. When no ids come back, the empty set is
			    // returned.
			    if (ids != null && !ids.isEmpty()) {
					// detailed search 
					Criteria crit= session.createCriteria(Annotation.class).
						setFetchMode("parent", FetchMode.JOIN).
						setFetchMode("user", FetchMode.JOIN).
						add(Property.forName("id").in(ids)); //$NON-NLS-1$
					
					annotations= crit.list();
	
					// The TreeSet orders the results with AnnotationCodComparator and keeps a
					// single element for entries that the comparator treats as equal.
					distinctAnn.addAll(annotations);
			    } 
			    
			    L.info( "---------------- {} in findAnnotations", distinctAnn.size() );
			    sessionFactory.close();
	    	} else {
	    		throw new DbException(DBErrorMessages.ERR_SEARCH_ANN);
	    	}
    	}

		return distinctAnn;
	}

	/**
	 * Builds a subquery that selects the ids of annotations whose joined keyword rows match any of
	 * the filters, at least N times, where N is the number of keyword filters. With filters "abc"
	 * and "xyz" the count parameter is 2, so an annotation tagged "abc1" and "xyz" passes and one
	 * tagged only "abc1" does not. The count is over matching joined rows.
	 */
	private String analyseKeywords(Set keywords, Map parameters) {
		// getColumnAlias appends the growing counter, for example "count5", so that several
		// subqueries in one SQL string never reuse a parameter name.
		String paramName= getColumnAlias("count");  //$NON-NLS-1$
		parameters.put(paramName, new Integer(keywords.size()));
		
		Map subQryAliases= new HashMap();
		String annotAlias= "annot";  //$NON-NLS-1$
		subQryAliases.put(Annotation.class, annotAlias);
		String keyAlias= "keys";  //$NON-NLS-1$
		subQryAliases.put(Keyword.class, keyAlias);
		
		String subQueryStr= new StringBuilder( "select " )
			.append( annotAlias ).append( ".id from annotation " )
			.append( annotAlias ).append( " left outer join ann_keyword ann_key on " )
			.append( annotAlias ).append( ".id=ann_key.id_annotation " )
			.append( " left outer join keyword " ).append( keyAlias ).append( " on ann_key.id_keyword=" ).append( keyAlias ).append( ".id " )
			.toString();

		String whrClause= " where "; //$NON-NLS-1$
		String groupClause= new StringBuilder( "group by " )
			.append( annotAlias ).append( ".id " )
			.append( "having count(" ).append( annotAlias ).append( ".id) >= :" ).append( paramName )
			.toString();
		
		String resDisjunction = ""; //$NON-NLS-1$
		String resConjunction= null;
		SearchedItem si= null;
		String filterCriteria= ""; //$NON-NLS-1$
		Object paramValue= null;
		Iterator iter= keywords.iterator();
		while (iter.hasNext()) {
			si= (SearchedItem) iter.next();
			filterCriteria= (String)si.getCriteria();

			paramName= getColumnAlias("keyName");  //$NON-NLS-1$

			resConjunction= new StringBuilder( "lower(" )
				.append( keyAlias ).append( ".name) like :" ).append( paramName )
				.toString();
			// Keywords match as case-insensitive substrings: the criteria "Foo" becomes "%foo%".
			paramValue= "%".concat(filterCriteria.toLowerCase()).concat("%"); //$NON-NLS-1$ //$NON-NLS-2$
			parameters.put(paramName, paramValue);
			
			L.debug(" conjunction for key: {}", si); //$NON-NLS-1$
			L.debug("{}", resConjunction); //$NON-NLS-1$

			resDisjunction = resDisjunction.concat( resConjunction );
			resDisjunction = resDisjunction.concat( " OR " ); //$NON-NLS-1$
		}

		// cut the last OR
		int idx= resDisjunction.lastIndexOf("OR "); //$NON-NLS-1$
		if (idx > 0) {
			resDisjunction = resDisjunction.substring(0, idx);
		}
		L.debug("key disjunction: {}", resDisjunction); //$NON-NLS-1$

		whrClause= whrClause.concat( resDisjunction );
		String subQry= subQueryStr.concat( whrClause ).concat( groupClause );
		L.debug("--> {}", subQry); //$NON-NLS-1$
		
		return subQry;
	}

	/**
	 * Builds the resource subquery. The group is ORed, one parenthesised conjunction per resource
	 * filter, and the having clause requires at least as many matching joined rows as there are
	 * filters. It uses its own alias map, seeded with "annot" and "resource". Joins to projects
	 * and resource_types are added only if addResConstraints created aliases for them.
	 */
	private String analyseResources(Set resources, Map parameters,
			boolean exactSearchOfResource) {
		String paramName= getColumnAlias( "count" );  //$NON-NLS-1$
		parameters.put(paramName, new Integer(resources.size()));
		
		Map subQryAliases= new HashMap();
		String annotAlias= "annot";  //$NON-NLS-1$
		subQryAliases.put(Annotation.class, annotAlias);
		String resAlias= "resource";  //$NON-NLS-1$
		subQryAliases.put(Resource.class, resAlias);
		
		String subQueryStr= new StringBuilder( "select " ).append( annotAlias )
		.append( ".id from annotation " ).append( annotAlias )
		.append( " left outer join ann_resource ann_resrs on " ).append( annotAlias ).append( ".id=ann_resrs.id_annotation "  ) //$NON-NLS-1$
		.append( " left outer join resources " ).append( resAlias ).append( " on ann_resrs.id_resource=" ).append( resAlias ).append( ".id " ) //$NON-NLS-1$ //$NON-NLS-2$
		.toString();
		String whrClause= " where "; //$NON-NLS-1$
		String groupClause= new StringBuilder( "group by " ).append( annotAlias ).append( ".id " ) //$NON-NLS-1$
		.append( "having count(" ).append( annotAlias ).append( ".id) >= :" ).append( paramName ) //$NON-NLS-1$ //$NON-NLS-2$
		.toString();
		
		String resDisjunction = ""; //$NON-NLS-1$
		String resConjunction= null;
		SearchedItem item= null;
		Iterator iter= resources.iterator();
		while (iter.hasNext()) {
			item= (SearchedItem) iter.next();
			
			resDisjunction = resDisjunction.concat( "(" ); //$NON-NLS-1$
			resConjunction=""; //$NON-NLS-1$
			// Each call starts from an empty conjunction and returns the completed text for one
			// resource filter.
			String retConj= addResConstraints( resConjunction, item, subQryAliases, parameters, exactSearchOfResource );
			
			L.debug(" conjunction for resource: {}", item); //$NON-NLS-1$
			L.debug("{}", retConj); //$NON-NLS-1$
			
			resDisjunction = resDisjunction.concat( retConj );
			resDisjunction = resDisjunction.concat( ") OR " ); //$NON-NLS-1$
		}

		// cut the last OR
		int idx= resDisjunction.lastIndexOf("OR "); //$NON-NLS-1$
		if (idx > 0) {
			resDisjunction = resDisjunction.substring(0, idx);
		}
		L.debug("res disjunction: {}", resDisjunction); //$NON-NLS-1$

		whrClause= whrClause.concat( resDisjunction );
		
		// finally add joins
		String alias= (String) subQryAliases.get( Project.class );
		// The joins are appended to the select part, and the where clause is attached after them,
		// so they still come before the conditions.
		if (alias != null) {
			subQueryStr= subQueryStr.concat( new StringBuilder( " left outer join projects " ).append( alias )
				.append( " on " ).append( resAlias ).append( ".id_project=" ).append( alias ).append( ".id" ) 
				.toString() ); 
		}

		alias= (String) subQryAliases.get( ResourceType.class );
		if (alias != null) {
			subQueryStr= subQueryStr.concat( new StringBuilder( " left outer join resource_types " ).append( alias )
				.append( " on " ).append( resAlias ).append( ".id_type=" ).append( alias ).append( ".id" ) 
				.toString() ); 
		}

		String subQry= subQueryStr.concat( whrClause ).concat( groupClause );
		L.debug("--> {}", subQry); //$NON-NLS-1$

		return subQry;
	}

	/**
	 * Writes the conditions for one resource filter: a lowercase name LIKE, an optional resource
	 * type id and, through the context chain, an optional project name and SID. Parameter values
	 * go into parametersMap under fresh names, and table aliases into the given alias map.
	 */
	private String addResConstraints(String resConjunction, SearchedItem item, Map aliases, Map parametersMap, boolean exactSearch) {
		String filterType= item.getOperand();
		
		SearchedItem context= item.getContext();
		String paramName= null;
		Object paramValue= null;
		String alias= null;
		if (context != null) {
			String contextType= context.getOperand();
			String contextCriteria= (String) context.getCriteria();
			
			String resName= null;
			Integer resType= null;
			// A SCREEN under a PROGRAM or FUNCTION_GROUP context is matched as
			// "<program>%-%<screen>", and the context moves one level up. For program "PAY01" and
			// screen "100" the name pattern becomes "pay01%-%100", and "%pay01%-%100%" when the
			// search is not exact.
			if (filterType.equals(FilterConstants.SCREEN)) {
				resType= ModelConstants.RESOURCE_SCREEN;
				if (contextType.equals(FilterConstants.PROGRAM) || contextType.equals(FilterConstants.FUNCTION_GROUP)) {
					resName= contextCriteria + "%-%" + item.getCriteria();  //$NON-NLS-1$ // for screen
					context= context.getContext();
					if (context != null) {
						contextType= context.getOperand();
						contextCriteria= (String) context.getCriteria();
					}
				} else {
					resName= (String) item.getCriteria();
				}
			} else {
				resName= (String) item.getCriteria();
				resType= com.ez.analysis.db.utils.Utils.getResourceType(filterType);
			}

			paramName= getColumnAlias( "resName" );  //$NON-NLS-1$
			alias= getAlias(Resource.class, aliases);
			resConjunction= resConjunction.concat( new StringBuilder( "lower(" ).append( alias ).append( ".name) like :" ).append( paramName ) //$NON-NLS-1$ //$NON-NLS-2$
					.toString() );
			
			// In exact mode the LIKE value has no added wildcards, so the name comparison is
			// case-insensitive equality unless the value itself contains % or _.
			if (exactSearch) {
				paramValue=  resName.toLowerCase();
			} else {
				paramValue= "%".concat(resName.toLowerCase()).concat("%"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			parametersMap.put(paramName, paramValue);

			if (resType != null) {
				// resource type (filtered)
				paramName= getColumnAlias( "resType" ); //$NON-NLS-1$
				alias= getAlias(ResourceType.class, aliases);

				resConjunction= resConjunction.concat( " AND " ); //$NON-NLS-1$
				resConjunction= resConjunction.concat( new StringBuilder( alias ).append( ".id = :" ) //$NON-NLS-1$
						.append( paramName ).toString() );
				paramValue= resType;
				parametersMap.put(paramName, paramValue);
			}
			
			// contextType refers to the context after any SCREEN shift. If that shift found no
			// higher context, contextType is still the program's operand and no project condition
			// is added.
			if (contextType.equals(FilterConstants.PROJECT)) {
				paramName= getColumnAlias( "prjName" );  //$NON-NLS-1$
				alias= getAlias(Project.class, aliases);
				
				resConjunction= resConjunction.concat( " AND " );  //$NON-NLS-1$
				resConjunction= resConjunction.concat( new StringBuilder( "lower(" ).append( alias ).append( ".name) like :" ).append( paramName ) //$NON-NLS-1$ //$NON-NLS-2$
						.toString() );
				
				if (exactSearch) {
					paramValue= contextCriteria.toLowerCase();
				} else {
					paramValue= "%".concat(contextCriteria.toLowerCase()).concat("%"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				parametersMap.put(paramName, paramValue);

				// An SID, when given, is the context of the project item, one level above it, and
				// it always matches without wildcards.
				SearchedItem sidItm= context.getContext();
				if (sidItm != null) {
					if (sidItm.getOperand().equals( FilterConstants.SID )) {
						// exact sid search support
						paramName= getColumnAlias( "prjSid" );  //$NON-NLS-1$
						resConjunction = resConjunction.concat(" AND "); //$NON-NLS-1$
						resConjunction = resConjunction.concat(new StringBuilder( "lower(" ).append( alias ).append( ".sid) like :" ).append( paramName ) //$NON-NLS-1$ //$NON-NLS-2$
								.toString());
						String sid= (String) sidItm.getCriteria();
						paramValue= sid.toLowerCase();
						parametersMap.put(paramName, paramValue );
					} else {
						L.warn( "wrong SearchedItem of PROJECT type" ); //$NON-NLS-1$
					}
				}
			}
		} else {
			// no context: search the resource name by wildcard
			paramName= getColumnAlias( "resName" );  //$NON-NLS-1$
			// Without a context, the name always matches as a substring; exactSearch has no effect
			// in this branch.
			alias= getAlias(Resource.class, aliases);
			resConjunction= resConjunction.concat( new StringBuilder( "lower(" ).append( alias ).append( ".name) like :" ).append( paramName ) //$NON-NLS-1$ //$NON-NLS-2$
					.toString() );

			paramValue= "%".concat((String)item.getCriteria()).toLowerCase().concat("%"); //$NON-NLS-1$ //$NON-NLS-2$
			parametersMap.put(paramName, paramValue);
			
			Integer resType= com.ez.analysis.db.utils.Utils.getResourceType(filterType);

			if (resType != null) {
				// resource type (filtered)
				paramName= getColumnAlias( "resType" ); //$NON-NLS-1$
				alias= getAlias(ResourceType.class, aliases);

				resConjunction= resConjunction.concat( " AND " ); //$NON-NLS-1$
				resConjunction= resConjunction.concat( new StringBuilder( alias ).append( ".id = :" ) //$NON-NLS-1$
						.append( paramName ).toString() );
				paramValue= resType;
				parametersMap.put(paramName, paramValue);
			}
		}
		return resConjunction;
	}

	/**
	 * Generate all joins that are needed to create the sql query string.
	 * @param fromClause the sql from clause
	 * @return the complete from clause with all the joins incorporated as sql query
	 */
	private String generateJoins(String fromClause) {
		// Joins are added only for the aliases the conditions registered. The Project and
		// ResourceType joins hang off the Resource alias, which getAlias always creates alongside
		// them. The USER operand adds the users join.
		String alias= (String) aliasesMap.get(Resource.class);
		if (alias != null) {
			fromClause = fromClause.concat( " left outer join ann_resource ann_res on this_.id=ann_res.id_annotation " ); //$NON-NLS-1$
    		fromClause = fromClause.concat( new StringBuilder( " left outer join resources " )
    			.append( alias ).append( " on ann_res.id_resource=" ).append( alias ).append( ".id" ) 
    			.toString() ); 
    		// -- Project alias
    		String alias2= (String) aliasesMap.get(Project.class);
    		if (alias2 != null) {
    			fromClause = fromClause.concat( new StringBuilder( " left outer join projects " )
        			.append( alias2 ).append( " on " ).append( alias ).append( ".id_project=" ).append( alias2 ).append( ".id" ) 
        			.toString() ); 
    		}
    		// -- ResourceType alias
    		alias2= (String) aliasesMap.get(ResourceType.class);
    		if (alias2 != null) {
    			fromClause = fromClause.concat( new StringBuilder( " left outer join resource_types " )
        			.append( alias2 ).append( " on " ).append( alias ).append( ".id_type=" ).append( alias2 ).append( ".id" ) 
        			.toString() ); 
    		}
		}
		
		alias= (String) aliasesMap.get(User.class);
		if (alias != null) {
			fromClause = fromClause.concat( 
					new StringBuilder( " left outer join users " )
					.append( alias ).append( " on " ).append( alias ).append( ".id=this_.id_user " )
					.toString());
		}
		
		return fromClause;
	}

	/**
	 * Appends "(condition) AND " to strConjunction for one non-resource filter and stores its
	 * parameter. Returns false for a date that is not a Date, an unparsable VERSION or CODE, and
	 * always for VIRTUAL, and false drops the whole group in findAnnotations.
	 */
	private boolean addConstraints(SearchedItem si, Set resources, Map parametersMap) {
		strConjunction = strConjunction.concat("("); //$NON-NLS-1$
		
		boolean hasValidCriteria = true;
		
		String filterType= si.getOperand();
		Object filterCriteria= si.getCriteria();
		SearchedItem context= si.getContext();
		
		String paramName= ""; //$NON-NLS-1$
		Object paramValue= null;
		String alias= null;
		if ( filterType.equals(FilterConstants.DATE) || filterType
				.equals(FilterConstants.BEFORE_DATE)
				|| filterType.equals(FilterConstants.AFTER_DATE) ) {
			Date date= null;
			if ( filterCriteria instanceof Date ) {
				date= (Date) filterCriteria;
			} else {
				L.error( "not a valid date {}", filterCriteria ); //$NON-NLS-1$
				hasValidCriteria = false;
			} 
			
			if (date != null) {
				paramName= getColumnAlias("date"); //$NON-NLS-1$
				// createDateFilter writes the comparison on this_.create_date, and the Date value
				// is bound at the end of the method.
				createDateFilter( filterType, paramName );

				paramValue= date;
			}
		} else if (filterType.equals(FilterConstants.HYPERLINK)) {
			paramName= getColumnAlias("hyper"); //$NON-NLS-1$
			strConjunction= strConjunction.concat(new StringBuilder( "lower(this_.hyperlink) like :" ).append( paramName ) //$NON-NLS-1$
					.toString());
			paramValue= "%".concat(((String)filterCriteria).toLowerCase()).concat("%"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (filterType.equals(FilterConstants.TEXT)) {
			paramName= getColumnAlias("text"); //$NON-NLS-1$
			strConjunction= strConjunction.concat(new StringBuilder( "lower(this_.text) like :" ).append( paramName ) //$NON-NLS-1$
					.toString());  
			paramValue= "%".concat(((String)filterCriteria).toLowerCase()).concat("%"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (filterType.equals(FilterConstants.VERSION)) {
			Integer version= null;
			try {
				version= Integer.valueOf((String)filterCriteria);
			} catch (Exception e) {
				L.error( "error on parsing version {}", filterCriteria, e ); //$NON-NLS-1$
				hasValidCriteria = false;
			}
			if (version != null) {
				paramName= getColumnAlias("version"); //$NON-NLS-1$
				strConjunction= strConjunction.concat(new StringBuilder( "this_.version = :" ) //$NON-NLS-1$
						.append( paramName 
								).toString());  
				paramValue= version;
			}
		} else if (filterType.equals(FilterConstants.VIRTUAL)) {
				hasValidCriteria = false;
		} else if (filterType.equals(FilterConstants.PROJECT)) {
			paramName= getColumnAlias( "prjName" );  //$NON-NLS-1$
			alias= getAlias(Project.class, aliasesMap);
			strConjunction= strConjunction.concat( new StringBuilder( "lower(" ).append( alias ).append( ".name) like :" ).append( paramName ) //$NON-NLS-1$ //$NON-NLS-2$
			.toString() );

			paramValue= "%".concat(((String)filterCriteria).toLowerCase()).concat("%"); //$NON-NLS-1$ //$NON-NLS-2$

			if (context != null) {
				// add project paramValue
				parametersMap.put(paramName, paramValue);
				// The project parameter is stored here because paramName and paramValue are then
				// reused for the SID. The final put stores the SID, or repeats the project
				// parameter when the context is not an SID.
				if (context.getOperand().equals( FilterConstants.SID )) {
					paramName= getColumnAlias( "prjSid" );  //$NON-NLS-1$
					strConjunction = strConjunction.concat(" AND "); //$NON-NLS-1$
					strConjunction = strConjunction.concat(new StringBuilder( "lower(" ).append( alias ).append( ".sid) like :" ).append( paramName ) //$NON-NLS-1$ //$NON-NLS-2$
							.toString());
					String sid= (String) context.getCriteria();
					paramValue= sid.toLowerCase();
				} else {
					L.warn( "wrong SearchedItem of PROJECT type" ); //$NON-NLS-1$
				}	
			}
		} else if (filterType.equals(FilterConstants.USER)) {
			paramName= getColumnAlias( "userName" );  //$NON-NLS-1$
			alias= getAlias( User.class, aliasesMap );
			strConjunction= strConjunction.concat( new StringBuilder( "lower(" ).append( alias ).append( ".name) like :" ).append( paramName ) //$NON-NLS-1$ //$NON-NLS-2$
			.toString() );

			paramValue= "%".concat(((String)filterCriteria).toLowerCase()).concat("%"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (filterType.equals(FilterConstants.CODE)) {
			Integer code= null;
			try {
				code= Integer.valueOf((String)filterCriteria);
			} catch (Exception e) {
				L.error( "error on parsing code {}", filterCriteria, e ); //$NON-NLS-1$
				hasValidCriteria = false;
			}
			if (code != null) {
				paramName= getColumnAlias("code"); //$NON-NLS-1$
				strConjunction= strConjunction.concat(new StringBuilder( "this_.cod = :" ) //$NON-NLS-1$
						.append( paramName 
								).toString());  
				paramValue= code;
			}
		}
		// One put stores the last parameter set by whichever branch ran.
		parametersMap.put(paramName, paramValue);
		
		strConjunction= strConjunction.concat(")"); //$NON-NLS-1$
		strConjunction= strConjunction.concat(" AND "); //$NON-NLS-1$
		return hasValidCriteria;
	}

	/**
	 * Appends the sql filter clause for dates based on filterType
	 * @param filterType the searched criteria
	 * @param paramName the alias name for the column
	 */
	private void createDateFilter(String filterType, String paramName) {
		// BEFORE_DATE compares with <=, AFTER_DATE with >=, and any other date operand (DATE) with
		// equality.
		if (filterType.equals(FilterConstants.BEFORE_DATE)) {
			strConjunction = strConjunction
			.concat(new StringBuilder( "this_.create_date <= :" ).append( paramName ) //$NON-NLS-1$
					.toString());
		} else if (filterType.equals(FilterConstants.AFTER_DATE)) {
			strConjunction = strConjunction
			.concat(new StringBuilder( "this_.create_date >= :" ).append( paramName ) //$NON-NLS-1$
					.toString());
		} else {
			strConjunction = strConjunction
			.concat(new StringBuilder( "this_.create_date = :" ).append( paramName ) //$NON-NLS-1$
					.toString());
		}
	}

	/**
	 * Get the alias of a table in order the table to be uniquely identified in sql clauses.
	 * If the alias doesn't exists in aliasesMap, it will be generated an put in the map, 
	 * otherwise the alias will be returned from the aliasesMap.
	 * @param clazz the type of the hibernate object that is mapped to the db table
	 * @param aliasesMap a map that contains all aliases
	 * @return the alias of the table
	 */
	private String getAlias(Class clazz, Map aliasesMap) {
		String alias= (String) aliasesMap.get(clazz);
		if (alias == null) {
			alias= generateAlias(aliasesMap);
			aliasesMap.put(clazz, alias);
			// Example with an empty map: getAlias(Project.class) returns "alias0", and Resource
			// then gets "alias1".
			if (clazz.equals(Project.class) || clazz.equals(ResourceType.class)) {
				// this case is special because in addResConstraints we can have the resType and prjName that must be joined
				String resAlias= (String) aliasesMap.get(Resource.class);
				if (resAlias == null) {
					resAlias= generateAlias(aliasesMap);
					aliasesMap.put(Resource.class, resAlias);
				}
			}
		}
		return alias;
	}

	/**
	 * Generates a table alias by concatenating the "alias" string
	 * with the current number of aliases in the map
	 * @param aliasesMap a map that contains all aliases
	 * @return the new alias
	 */
	private String generateAlias(Map aliasesMap) {
		// Aliases stay distinct because entries are only ever added to the map during one build,
		// so its size only grows.
		return new StringBuilder( "alias" ).append( aliasesMap.size() ).toString(); //$NON-NLS-1$
	}
	
	/**
	 * Counter for parameter names, used by getColumnAlias. It is never reset, so names keep
	 * growing across searches on this instance; only uniqueness within one query matters.
	 */
	int nr= 0;
	/**
	 * Given by setProjectManager and passed to getRepliesList during logical delete and recovery.
	 */
	private ProjectManager pm;

	/**
	 * With nr at 3, "date" yields "date3" and nr becomes 4.
	 */
	private String getColumnAlias(String name) {
		String alias= name.concat(String.valueOf(nr));
		nr++;
		return alias;
	}

	/**
	 * Finds the phantoms of one project, by the project entity when it has an id or else by exact
	 * name and hostIP, then hands them to recover. Returns the resources that were recovered.
	 */
	@Override
	public Set recoverPhantomAnnotations(Project prj)
	throws HibernateException {
		Set ret= null;
		
		Session session = sessionFactory.getCurrentSession();

    	Criteria criteria= session.createCriteria(Phantom.class).
    		createAlias( "project", "project" ).
    		setFetchMode("project", FetchMode.JOIN).
    		setFetchMode("annotations", FetchMode.JOIN);

		if ( prj.getId() != null ) {
			criteria.add( Property.forName( "project" ).eq( prj ) );
		} else {
			criteria.add(Property.forName( "project.name" ).like( prj.getName(), MatchMode.EXACT ) ).
    			add(Property.forName( "project.hostIP" ).like( prj.getHostIP(), MatchMode.EXACT ) );
		}

    	Set phantoms= new HashSet( criteria.list() );

		ret= recover( session, phantoms );

		sessionFactory.close();
		
		return ret;
	}

	/**
	 * For each phantom, looks up a stored resource with the phantom's target name, path, project
	 * and type. If one is found, the resource is added to each of the phantom's annotations and
	 * the annotations are saved. Phantoms with a found resource are deleted; the others stay. The
	 * return value is the recovered resources, minus those whose annotations are all logically
	 * deleted.
	 */
	private Set recover(Session session, Set phantoms) {
		int ret= 0;
		
		Map resources= new HashMap();
		Set delRes= new HashSet();

		if (phantoms != null && !phantoms.isEmpty()) {
			Map annots= new HashMap();

			Set phNotDel= new HashSet();

			Iterator iter= phantoms.iterator();
			while ( iter.hasNext() ) {
				Phantom ph= (Phantom)iter.next();
				Resource res= (Resource) resources.get( ph );
				if (res == null) {
					// uniqueResult throws if more than one resource matches all four properties.
					res= (Resource)session
						.createCriteria( Resource.class )
						.setFetchMode("project", FetchMode.JOIN)
						.add( Property.forName( "name" ).eq( ph.getTarget() ) )
						.add( Property.forName( "pathInProject" ).eq( ph.getTargetPath() ) )
						.add( Property.forName( "project" ).eq( ph.getProject() ) )
						.add( Property.forName( "type" ).eq( ph.getTargetType() ) )
						// note: uniqueResult throws exception
						.uniqueResult();
				}
				
				if (res != null) {
					resources.put( ph, res );

					// make all entries in "annots" phantom-free
					boolean hasUndeleted= false;
					Iterator iterator = ph.getAnnotations().iterator();
					while ( iterator.hasNext() ) {
						Annotation ann= (Annotation) iterator.next();
						// One instance per annotation id collects the resources of every phantom
						// that refers to it. If annotation 5 appears under phantoms A and B, both
						// resources end up on the same object before it is saved.
						Annotation existingAnn= (Annotation) annots.get( ann.getId() );
						if ( existingAnn != null ) {
							existingAnn.addResource( res );
						} else {
							ann.addResource( res );
							annots.put( ann.getId(), ann );
						}
						
						// A resource counts as recovered only if at least one of its annotations
						// is not logically deleted; otherwise it is set aside in delRes.
						if ( ! ann.isLogicalDeleted() ) {
							hasUndeleted= true;
						}						
					}
					
					if (!hasUndeleted) {
						delRes.add(res);
					}
					
					L.debug( "{} annots for resource: {}", ph.getAnnotations().size(), res );  
				} else {
					L.info( "Resource not found for phantom: {}", ph.getTarget() );  
					phNotDel.add(ph);
				}
			}
			
			Collection annotToSave = annots.values();
			Iterator iter1 = annotToSave.iterator();
			while ( iter1.hasNext() ) {
				Annotation ann= (Annotation)iter1.next();
				session.saveOrUpdate( ann );
			}

			// This count is only logged; the method returns resources, not annotations.
			ret= annotToSave.size();

			L.info( "{} annotations updated with new resources", ret );  
			
			L.debug( "phantoms: {}", phantoms.size() );  
			// Phantoms whose resource was not found are removed from the set so they are not
			// deleted and can be recovered later.
			phantoms.removeAll(phNotDel);
			L.debug( "phantoms to del: {}", phantoms.size() );  

			Iterator iter2 = phantoms.iterator();
			while ( iter2.hasNext() ) {
				Phantom ph= (Phantom)iter2.next();
				session.delete( ph );
			}
		}
		Set retResrs= new HashSet( resources.values() );
		L.info( "resources recovered from phantoms: {}", retResrs );
		retResrs.removeAll( delRes );
		L.info( "resources recovered from phantoms with logical deleted annotations: {}", delRes );
		return retResrs;
	}

	/**
	 * Counts the non-deleted last-version annotations attached to the resource.
	 */
	@Override
	public int getAnnotationsNumber(Resource res)
	throws HibernateException {
		int ret= 0;
		
		Session session = sessionFactory.getCurrentSession();

		Criteria crit= session.createCriteria(Annotation.class).
			createAlias("resources", "res", CriteriaSpecification.LEFT_JOIN).
			createAlias("resources.project", "prj", CriteriaSpecification.LEFT_JOIN).
			createAlias("resources.type", "res_type", CriteriaSpecification.LEFT_JOIN).
			add(Property.forName( "deleted" ).eq(notDeletedValue)).
			add(Property.forName( "version" ).eqProperty("last")).
			setProjection( Projections.rowCount() );

		// A resource with an id is matched by id. Otherwise it is matched by exact
		// case-insensitive name, by a prefix of its extension-stripped path plus ".", by type id,
		// and by project id or project name plus hostIP.
		if ( res.getId() != null ) {
			crit.add(Property.forName( "res.id" ).eq( res.getId() ) );
		} else {
			crit.add( Property.forName("res.name").like( res.getName(), MatchMode.EXACT ).ignoreCase() );
			String pathInProject = res.getPathInProject();
			if (pathInProject != null && !pathInProject.equals("")) {
				String path = Utils.removeExtension(pathInProject).concat(".");
				crit.add( Property.forName( "res.pathInProject" ).like( path, MatchMode.START ).ignoreCase() );
			}
			if (res.getType() != null) {
				crit.add( Property.forName( "res_type.id" ).eq(res.getType().getId()) );
			}
			
			Project prj= res.getProject();
			if ( prj.getId() != null ) {
				crit.add( Property.forName( "prj.id" ).eq( prj.getId() )  ); 
			} else {
				crit.add( Property.forName( "prj.name" ).like( prj.getName(), MatchMode.EXACT ).ignoreCase() );
				if (prj.getHostIP()!= null && !prj.getHostIP().equals("")) {
					crit.add( Property.forName( "prj.hostIP" ).
							like( prj.getHostIP(), MatchMode.EXACT ).ignoreCase() );
				} else {
					L.warn("project without hostIP in <getAnnotsNumber> {}", prj.getName());
				}
			}
		}

		List lst= crit.list();

		// The rowCount projection returns one row with the count as a Number.
		ret= lst == null ? 0 : ( (Number) lst.get(0) ).intValue();
		
		sessionFactory.close();
		
		L.info( "{} annots found for resource {}", ret, res );

		return ret;
	}

	/**
	 * Splits the argument into Projects and Resources and ignores other elements. It queries
	 * phantoms in batches of STEP resources, each batch also carrying all project conditions.
	 * Phantoms are collected into one set, so a phantom found by several batches is recovered
	 * once, and a single recover pass runs over all of them.
	 */
	@Override
	public Set recoverPhantomAnnotations(Set resources)
	throws HibernateException {
		Set ret = null;
		
		// Projects must be recovered in order to allos recovery for not built resources
		Set projects= new HashSet();
		// Files inside projects must be recovered after build
		Set files= new HashSet();

		Set phantoms= new HashSet();

		Iterator iter= resources.iterator();
		while ( iter.hasNext() ) {
			Object element = iter.next();
			if (element instanceof Project) {
				projects.add( element );
			} else if (element instanceof Resource) {
				files.add( element );
			}
		}

		Session session= sessionFactory.getCurrentSession();
		
		Object[] arr=files.toArray();
		// The array is reused across batches. After a short batch, the slots past dim still hold
		// resources from the previous batch and are queried again; the phantoms set absorbs the
		// repeats.
		Resource[] p= new Resource[STEP];

		int resLenght= files.size();
		// With 120 resources, the passes start at 0, 50 and 100, with dim 50, 50 and 20. When the
		// size is an exact multiple of STEP, including 0, the last pass has dim 0 and queries with
		// the array as the previous pass left it.
		for (int i=0;i<=resLenght;i+=STEP) {
			int dim= STEP;
			if ((i+STEP)>resLenght) {
				dim=resLenght-i;
			}
			System.arraycopy(arr, i, p, 0, dim);

			List listPhantoms= recoverPhantomAnnotations(projects, p, session);
			if (listPhantoms != null) {
				phantoms.addAll(listPhantoms);
			}
		}

		L.debug( "{} phantoms", phantoms.size() );  
		ret= recover( session, phantoms );

		sessionFactory.close();

		return ret;
	}

	/**
	 * Builds one disjunction holding a conjunction per project and one per non-null file, and
	 * returns the matching phantoms with their project and annotations fetched eagerly.
	 */
	private List recoverPhantomAnnotations(Set projects, Resource[] files, Session session) {
		Criteria criteria= session.createCriteria(Phantom.class)
			.createAlias( "project", "project" )
			.setFetchMode("project", FetchMode.JOIN)
			.setFetchMode("annotations", FetchMode.JOIN);

		// one conjunction per project and per file, all joined in a disjunction
		Junction conjRestriction= null;
    	Disjunction disjunction= Restrictions.disjunction();
		Iterator iter= projects.iterator();
		while (iter.hasNext()) {
			Project prj = (Project) iter.next();
			conjRestriction = Restrictions.conjunction();
			// A project with an id is matched as an entity. Otherwise it is matched by exact
			// case-insensitive name, and by hostIP only when that is non-empty.
			if (prj.getId() != null) {
				Criterion criterion= Restrictions.eq("project", prj);
				conjRestriction.add(criterion);				
			} else {
				Criterion criterion= Restrictions.like("project.name", prj.getName(), MatchMode.EXACT).ignoreCase();
				conjRestriction.add(criterion);
				
				if (prj.getHostIP() != null && !prj.getHostIP().equals("")) {
					criterion= Restrictions.like("project.hostIP", prj.getHostIP(), MatchMode.EXACT).ignoreCase();
				} else {
					L.warn("project without hostIP in <recoverPhantomAnn> {}", prj.getName());
				}
				conjRestriction.add(criterion);
			}
			disjunction.add( conjRestriction );
		}
		
		for (int i = 0; i < files.length; i++) {
			Resource file = files[i];
			if (file != null) {
				conjRestriction= Restrictions.conjunction();
				// A file matches phantoms by case-insensitive target name and by a target path
				// that starts with its extension-stripped path plus "". It needs a non-null
				// pathInProject and project.
				Criterion criterion = Restrictions.like("target", file.getName(), MatchMode.EXACT).ignoreCase();
				conjRestriction.add(criterion);
				
				String path = Utils.removeExtension(file.getPathInProject()).concat(".");
				criterion = Restrictions.like("targetPath", path, MatchMode.START).ignoreCase();
				conjRestriction.add(criterion);
				
				if (file.getType() != null) {
					criterion = Restrictions.eq("targetType", file.getType());
					conjRestriction.add(criterion);
				}
				
				Project resPrj= file.getProject();
				if ( resPrj.getId() != null ) {
					criterion = Restrictions.eq( "project", resPrj );
					conjRestriction.add(criterion);
				} else {
					criterion = Restrictions.like( "project.name", resPrj.getName(), MatchMode.EXACT ).ignoreCase();
					conjRestriction.add(criterion);
					if (resPrj.getHostIP() != null && !resPrj.getHostIP().equals("")) {
						criterion = Restrictions.like( "project.hostIP", resPrj.getHostIP(), MatchMode.EXACT).ignoreCase();
					} else {
						L.warn("project without hostIP in <recoverPh> {}", resPrj.getName());
					}
					conjRestriction.add(criterion);
				}

				disjunction.add( conjRestriction );
			}
		}

		criteria.add( disjunction );
		return criteria.list();
	}

	@Override
	public void setProjectManager(ProjectManager pm) {
		// logicalDelete and recoverLogicalDeleted pass this manager to getRepliesList.
		this.pm= pm;
	}

	@Override
	public Annotation getLastVersion(Annotation ann) throws HibernateException {
		Session session = sessionFactory.getCurrentSession();

		Criteria crit= session.createCriteria(Annotation.class)
			.add(Property.forName( "cod" ) .eq( ann.getCod() ))
			.addOrder(Order.desc("version"))
			.setFetchMode("user", FetchMode.JOIN)
			.setFetchMode("keywords", FetchMode.JOIN)
			.setFetchMode("resources", FetchMode.JOIN)
			.setFetchMode("resources.project", FetchMode.JOIN);
		List list= crit.list();
		
		Annotation ret= (Annotation) list.get(0);
		ret.setLoaded( true );

		sessionFactory.close();

		L.debug("end get last version for cod: {}", ann.getCod());
		
		return ret;
	}
}
