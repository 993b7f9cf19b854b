/*
 * Exercises the persistence and where-used query services of a ProjectManager through a set of
 * static routines, picked by the class token passed to test. test gets one manager from
 * AccessPoint and hands it to the chosen routine: Project runs the function-module query,
 * AnalysisDAO runs the program query, and DictData builds a project and a dictionary entry. The
 * remaining routines insert, update and delete projects, resources, annotations, users, keywords
 * and components. The builder methods assemble in-memory graphs of Project, Resource, SourceInfo,
 * Statement and Detail objects that the insert calls then persist.
 */
package com.ez.analysis.db.test;

import com.ez.analysis.db.dao.AnalysisDAO;
import com.ez.analysis.db.model.ComponentEntity;
import com.ez.analysis.db.model.ComponentEntityType;
import com.ez.analysis.db.model.Detail;
import com.ez.analysis.db.model.DetailType;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.model.SourceInfo;
import com.ez.analysis.db.model.Statement;
import com.ez.analysis.db.model.StmtGroup;
import com.ez.analysis.db.model.StmtType;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.model.dataDictionary.DictData;
import com.ez.analysis.db.model.dataDictionary.DictDetail;
import com.ez.analysis.db.model.dataDictionary.DictType;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.DatabaseManager;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Test {

	/**
	 * Shared by every routine; most results are only logged, not returned.
	 */
	protected static final Logger L = LoggerFactory.getLogger(Test.class);

	/**
	 * Compares the token with equals against fixed class literals, so at most one routine runs per
	 * call, and a class with no match runs nothing but still logs the final message.
	 */
	public static void test(Class clazz) {
		// The same manager instance is passed to whichever routine is chosen, so all of them work
		// against one connection setup.
		ProjectManager pm = AccessPoint.getProjectManager("cprj", null, -1);

		try {
			if (clazz.equals(Project.class))
				wuFMod(pm);
			if (clazz.equals(Resource.class))
				;
			if (clazz.equals(AnalysisDAO.class))
				testAnalysis(pm);
			if (clazz.equals(DictData.class))
				testData(pm);
		} catch (Exception e) {
			// Catching here keeps a failing routine from reaching the caller; the class and stack
			// trace are logged and execution continues to the final debug message.
			L.error("in test " + clazz, e);
		}
		L.debug("done!!");
	}

	/**
	 * Takes a DatabaseManager rather than a ProjectManager; getGroups(null) yields a raw set whose
	 * elements are cast to StmtGroup.
	 */
	private static void testStmtWeight(DatabaseManager pm) {
		Set ret = pm.getGroups(null);
		Iterator iter = ret.iterator();
		while (iter.hasNext()) {
			StmtGroup element = (StmtGroup) iter.next();
			L.debug(element + " nr types: " + element.getTypes().size());
			Iterator iterator = element.getTypes().iterator();
			// only the first type found is logged
			if (iterator.hasNext()) {
				StmtType type = (StmtType) iterator.next();
				L.debug("{}", type.getObj());
				// Returning here ends the whole method, so groups after the first one that has any
				// types are never logged, not even their type count.
				return;
			}
		}

	}

	/**
	 * Index into the array of built entities; it persists across calls and advances by one after
	 * each save.
	 */
	private static int count = 0;
	/**
	 * Built lazily on the first call of test1Components; null means the entities and the component
	 * wipe have not happened yet.
	 */
	private static Set entities;

	/**
	 * The first call builds five entities and deletes all components of the project, then every
	 * call saves exactly one entity, ents[count]. Because the set is a HashSet, toArray order
	 * follows hashing, not insertion, so the entity saved on call n is not the n-th one added.
	 * Once count reaches the array length the indexing throws ArrayIndexOutOfBoundsException, so
	 * call it at most as many times as there are entities.
	 */
	private static void test1Components(ProjectManager pm) {
		if (entities == null) {
			entities = new HashSet();

			// add components
			Project prj = new Project("test_a", ProjectManager.ABAP_PROJECT, null);
			prj.setPath("\\workspace\\" + prj.getName());
			prj.setHostIP("192.168.77.69");
			// The locally built project only supplies name and host for the lookup; prj is then
			// replaced by the stored project, which the entities reference.
			prj = pm.getProject(prj.getName(), null, prj.getHostIP(), ProjectManager.ABAP_PROJECT, false);

			ComponentEntity ent = new ComponentEntity("p1", prj);
			ent.setType(new ComponentEntityType(ModelConstants.MISSING_PROGRAM));
			ent.setDefContext(ent.getName());
			ent.setDefCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
			ent.setFound(true);
			entities.add(ent);
			ent = new ComponentEntity("F1", prj);
			ent.setType(new ComponentEntityType(ModelConstants.MISSING_FORM));
			ent.setDefContext("p1");
			ent.setDefCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
			ent.setCallContext("p1");
			ent.setCallCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
			ent.setFound(true);
			entities.add(ent);
			// Unlike the other entries, this F2 is not marked found; it is defined in p3 but
			// called from p1.
			ent = new ComponentEntity("F2", prj);
			ent.setType(new ComponentEntityType(ModelConstants.MISSING_FORM));
			ent.setDefContext("p3");
			ent.setDefCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
			ent.setCallContext("p1");
			ent.setCallCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
			entities.add(ent);

			ent = new ComponentEntity("p3", prj);
			ent.setType(new ComponentEntityType(ModelConstants.MISSING_PROGRAM));
			ent.setDefContext("p3");
			ent.setDefCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
			ent.setFound(true);
			entities.add(ent);
			// Same name F2 again, now called from p3 and marked found; whether the set keeps both
			// depends on ComponentEntity equality.
			ent = new ComponentEntity("F2", prj);
			ent.setType(new ComponentEntityType(ModelConstants.MISSING_FORM));
			ent.setDefContext("p3");
			ent.setDefCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
			ent.setCallContext("p3");
			ent.setCallCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
			ent.setFound(true);
			entities.add(ent);

			// Runs once, before the first save, so later calls add components on top of an empty
			// component list for the project.
			pm.deleteAllComponents(prj);
		}
		Object[] ents = entities.toArray();
		Set toSave = new HashSet();
		toSave.add(ents[count]);
		pm.saveComponents(toSave);
		count++;
	}

	/**
	 * Deletes the p3 program entity, rebuilt with the same name, type and definition context that
	 * test1Components uses for it.
	 */
	private static void test2Components(ProjectManager pm) {
		Set entities = new HashSet();

		// delete components
		Project prj = new Project("test_a", ProjectManager.ABAP_PROJECT, null);
		prj.setPath("\\workspace\\" + prj.getName());
		prj.setHostIP("192.168.77.69");
		prj = pm.getProject(prj.getName(), null, prj.getHostIP(), ProjectManager.ABAP_PROJECT, false);

		ComponentEntity ent = new ComponentEntity("p3", prj);

		ent.setType(new ComponentEntityType(ModelConstants.MISSING_PROGRAM));
		ent.setDefContext("p3");
		ent.setDefCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
		ent.setFound(true);
		entities.add(ent);

		pm.deleteComponents(prj, entities);
	}

	private static void testAnn4Resource(ProjectManager pm) {
		try {
			Project project = new Project("analysis", ProjectManager.ABAP_PROJECT, null);
			Resource res = new Resource("sapmv50a.abap", project);
			// Counts annotations for a resource identified only by name and an unsaved project
			// object; a DbException is printed rather than logged.
			int ret = pm.getAnnotationsNumber(res);
			L.info(ret + " annots founded for resource " + res);
			L.info(ret + " annots found for resource " + res);
		} catch (DbException ex) {
			ex.printStackTrace();
		}
	}

	private static void testAnnotation(ProjectManager pm) {
		// Fetches the annotation with id 1 and deletes it; the warning is logged without checking
		// what was found.
		Annotation ann = pm.getAnnByID(new Integer(1));
		pm.deleteAnnotation(ann);
		L.warn("annotation deleted!! ");
	}

	private static void testPhantom(ProjectManager pm) {
		Project prj = new Project(ProjectManager.ABAP_PROJECT);
		// The project is identified only by its id; no name or path is set before
		// recoverAnnotations.
		prj.setId(new Integer(36));
		pm.recoverAnnotations(prj);
	}

	private static void testKeys(ProjectManager pm) {
		try {
			List lst = pm.getAllKeywords();
			// The list is copied into a HashSet because deleteKeywords takes a set; every keyword
			// returned is passed for deletion.
			pm.deleteKeywords(new HashSet(lst));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves a user, lists all users, then tries to delete them all in one call.
	 */
	private static void testUsers(ProjectManager pm) {
		User usr = new User("test");
		try {
			pm.saveUser(usr);
			L.info("user <" + usr + "> saved!");
			List lst = pm.getAllUsers();
			L.info("all users: " + lst);
			pm.deleteUsers(new HashSet(lst));
		} catch (DbException e) {
			// USER_HAS_ANNOTATIONS is reported at info level with the details of the users that
			// were kept; any other DbException type is logged as an error.
			if (e.getType() == DbException.USER_HAS_ANNOTATIONS)
				L.info("not deleted users: " + e.getDetails());
			else
				L.error("users not deleted!", e);

		}
	}

	/**
	 * Rebuilds project b from scratch, stores three resources, then saves an annotation, a reply,
	 * an update and a second reply, in that order, so each save sees the earlier ones.
	 */
	private static void createAnn(ProjectManager pm) {
		Annotation ann = new Annotation();
		ann.setText("first ann");
		ann.setDate(Calendar.getInstance().getTime());
		Project prj = new Project("b", ProjectManager.ABAP_PROJECT, null);
		prj.setPath("\\workspace\\" + prj.getName());
		// Deleting before inserting lets the routine be rerun without the previous project row
		// getting in the way.
		pm.deleteProject(prj);
		L.warn("project deleted!! " + prj.getName());
		pm.insertProject(prj);
		L.warn("project saved!! " + prj.getName());

		Resource res = createResource(prj, "b.abap");
		L.warn("resource saved!! " + res.getName());
		Resource res2 = createResource(prj, "aaa.abap");
		// res2 is inserted on its own here and also goes into the batch insert below together with
		// res and res3.
		pm.insertResource(res2);
		Resource res3 = createResource(prj, "bbb.abap");

		Set toSave = new HashSet();
		toSave.add(res);
		toSave.add(res2);
		toSave.add(res3);
		pm.insertResourcesList(toSave);

		// Searches the resource's source infos for the first one of original type and takes the
		// first statement attached to it; with none found, st stays null and the annotation gets
		// no statement.
		Set src = res.getSrcInfos();
		Iterator iter = src.iterator();
		Statement st = null;
		while (iter.hasNext()) {
			SourceInfo element = (SourceInfo) iter.next();
			if (element.getType() == ModelConstants.ORIGINAL_SRC_INFO) {
				st = (Statement) element.getStatements().iterator().next();
				break;
			}
		}
		if (st != null)
			ann.addStatement(st);
		ann.addResource(res3);
		// This resource carries its own Project instance, built with the four-argument constructor
		// that takes the path directly, and a resource type of 1.
		ann.addResource(new Resource("aaa", new Project("b", "\\workspace\\b", ProjectManager.ABAP_PROJECT, null),
				null, new ResourceType(new Integer("1"))));
		ann.addKeyword(new Keyword("gigi"));
		ann.addKeyword(new Keyword("gigi2"));
		pm.saveAnnotation(ann);
		L.warn("annotation saved!! " + ann.getText());

		Annotation reply = new Annotation();
		reply.setText("reply of first ann");
		reply.setDate(Calendar.getInstance().getTime());
		// The reply is linked to the already saved annotation before it is saved itself.
		ann.addReply(reply);
		reply.addKeyword(new Keyword("gigi"));
		pm.saveAnnotation(reply);
		L.warn("reply annotation saved!! " + reply.getText());

		ann.setText("ann updated");
		// Removing the statement and saving again updates the stored annotation instead of
		// creating a new one.
		ann.getStatements().remove(st);
		pm.saveAnnotation(ann);
		L.warn("ann saved!! " + ann.getText());

		// These lookups expect annotations with ids 3 and 4 to exist; a null result would throw on
		// the next line.
		ann = pm.getAnnByID(new Integer(3));
		ann.setText("ann updated 2");
		pm.saveAnnotation(ann);
		ann = pm.getAnnByID(new Integer(4));
		reply = new Annotation();
		reply.setText("reply of ann updated 2");
		reply.setDate(Calendar.getInstance().getTime());
		ann.addReply(reply);
		reply.addKeyword(new Keyword("gigi duru"));
		pm.saveAnnotation(reply);
	}

	/**
	 * Delegates to the program where-used query; the table and transaction queries are separate
	 * routines.
	 */
	private static void testAnalysis(ProjectManager pm) {
		analyzePrograms(pm);
	}

	/**
	 * The scope holds one project identified only by id 1; the boolean passed to whereUsedTables
	 * is given as false, and the returned map of statements is logged together with the searched
	 * names.
	 */
	private static void analyzeTables(ProjectManager pm) {
		Set scope = new HashSet();
		Project prj = new Project("", ProjectManager.ABAP_PROJECT, null);
		prj.setId(new Integer(1));
		scope.add(prj);
		Resource res = new Resource("", prj);
		res.setId(new Integer(37));

		Set tables = new HashSet();
		tables.add("PA0001");
		Map ret = pm.whereUsedTables(tables, scope, false).getStatements();
		L.warn("returned " + ret + " for " + tables);
	}

	/**
	 * Here the scope projects are identified by name and path rather than id; the statements map
	 * from the query is discarded.
	 */
	private static void analyzeTransact(ProjectManager pm) {
		Project prj = new Project("", ProjectManager.ABAP_PROJECT, null);
		prj.setName("_sapmv50a");
		prj.setPath("D:\\workspace\\_sapmv50a");
		Set scope = new HashSet();
		scope.add(prj);

		prj = new Project("", ProjectManager.ABAP_PROJECT, null);
		prj.setName("analysis");
		prj.setPath("D:\\workspace\\analysis");
		scope.add(prj);

		Set trans = new HashSet();
		trans.add("VL02");
		pm.whereUsedTransactions(trans, scope).getStatements();
	}

	/**
	 * Same scope shape as the transaction query, with a single project identified by name and
	 * path.
	 */
	private static void analyzePrograms(ProjectManager pm) {
		Project prj = new Project("", ProjectManager.ABAP_PROJECT, null);
		prj.setName("analysis");
		prj.setPath("D:\\workspace\\analysis");
		Set scope = new HashSet();
		scope.add(prj);

		Set prgs = new HashSet();
		prgs.add("QMSP");
		pm.whereUsedPrograms(prgs, scope).getStatements();
	}

	/**
	 * Deletes and reinserts the project graph from createProject, then removes all of its
	 * resources, so the project row remains with no resources.
	 */
	private static void testProject(ProjectManager pm) {
		Project prj = createProject("b");
		pm.deleteProject(prj);
		L.warn("project deleted!! " + prj.getName());
		pm.insertProject(prj);
		L.warn("project saved!! " + prj.getName());
		pm.deleteAllResources(prj, null);
		L.warn("all resources of project deleted!! " + prj.getName());

	}

	/**
	 * Builds project a with two resources that share a single SELECT statement: it is attached to
	 * the original source info of 1.abap and the preprocessed one of 2.abap. 1.abap is inserted
	 * before its source info is added, while 2.abap is inserted only after its graph is complete.
	 * The project is returned.
	 */
	private static Project test4Miki(ProjectManager pm) {
		Project prj = new Project("a", ProjectManager.ABAP_PROJECT, null);
		prj.setPath("\\workspace\\a");
		pm.deleteProject(prj);
		L.warn("project deleted!! " + prj.getName());
		pm.insertProject(prj);
		L.warn("project saved!! " + prj.getName());

		Resource res1 = new Resource("1.abap", prj, "1.abap");
		pm.insertResource(res1);
		SourceInfo srcOrig = new SourceInfo();
		srcOrig.setType(ModelConstants.ORIGINAL_SRC_INFO);
		srcOrig.setSline(new Integer(2));
		srcOrig.setEline(new Integer(10));
		srcOrig.setScolumn(new Integer(1));
		srcOrig.setEcolumn(new Integer(30));
		res1.addSrcInfo(srcOrig);

		Resource res2 = new Resource("2.abap", prj, "2.abap");
		SourceInfo srcPre = new SourceInfo();
		srcPre.setType(ModelConstants.PRE_SRC_INFO);
		srcPre.setSline(new Integer(2));
		srcPre.setEline(new Integer(10));
		srcPre.setScolumn(new Integer(1));
		srcPre.setEcolumn(new Integer(30));
		res2.addSrcInfo(srcPre);

		Statement stmt = new Statement();
		stmt.setComplex(false);
		stmt.setHasChildren(true);
		stmt.setType(new StmtType(ModelConstants.SELECT, "SELECT"));
		srcOrig.addStatement(stmt);
		srcPre.addStatement(stmt);

		Detail det = new Detail();
		det.setDetailType(new DetailType(ModelConstants.TABLE));
		det.setName("person");
		stmt.addDetail(det);

		pm.insertResource(res2);
		return prj;

	}

	/**
	 * Inserts the TABLES resource only when the project lookup finds an existing project; a null
	 * result skips the insert.
	 */
	private static void testResource(ProjectManager pm) {
		Project prj = pm.getProject("a", null, "192.168.77.69", ProjectManager.ABAP_PROJECT, false);
		if (prj != null) {
			List res4insert = new ArrayList();
			Resource res = createTablesRes(prj);
			pm.insertResource(res);
		}
	}

	/**
	 * Returns null for a null name; otherwise a project under the workspace path with two
	 * resources, 1.abap and 2.abap, built by createResource.
	 */
	private static Project createProject(String prjName) {
		if (prjName != null) {
			Project prj = new Project(prjName, ProjectManager.ABAP_PROJECT, null);
			prj.setPath("\\workspace\\" + prjName);
			prj.setHostIP("192.168.77.69");
			Resource res = createResource(prj, "1.abap");
			prj.addResource(res);
			res = createResource(prj, "2.abap");
			prj.addResource(res);
			return prj;
		} else
			return null;
	}

	private static Resource createResource(Project prj, String resName) {
		Resource res = new Resource(resName, prj);
		res.setPathInProject("path_" + resName);
		res.setType(new ResourceType(new Integer("1")));
		SourceInfo srcOrig = new SourceInfo();
		srcOrig.setResource(res);
		srcOrig.setType(ModelConstants.ORIGINAL_SRC_INFO);
		srcOrig.setSline(new Integer(2));
		srcOrig.setEline(new Integer(10));
		srcOrig.setScolumn(new Integer(1));
		srcOrig.setEcolumn(new Integer(30));
		SourceInfo srcPre = new SourceInfo();
		srcPre.setResource(res);
		srcPre.setType(ModelConstants.PRE_SRC_INFO);
		srcPre.setSline(new Integer(2));
		srcPre.setEline(new Integer(10));
		srcPre.setScolumn(new Integer(1));
		srcPre.setEcolumn(new Integer(30));
		res.addSrcInfo(srcOrig);
		res.addSrcInfo(srcPre);

		Statement stmt = new Statement();
		stmt.setComplex(false);
		stmt.setHasChildren(true);
		stmt.setType(new StmtType(ModelConstants.SELECT, "SELECT"));
		srcOrig.addStatement(stmt);
		srcPre.addStatement(stmt);

		Detail det = new Detail();
		det.setDetailType(new DetailType(ModelConstants.TABLE));
		det.setName("person");
		stmt.addDetail(det);

		// create another statement as child of the first one
		Statement stmtChild = new Statement();
		stmtChild.setComplex(false);
		stmtChild.setHasChildren(false);
		stmtChild.setType(new StmtType(ModelConstants.LEAVE_TRANSACTION, "LEAVE_TRANSACTION"));
		SourceInfo srcOrigC = new SourceInfo();
		srcOrigC.setResource(res);
		srcOrigC.setType(ModelConstants.ORIGINAL_SRC_INFO);
		srcOrigC.setSline(new Integer(3));
		srcOrigC.setEline(new Integer(3));
		srcOrigC.setScolumn(new Integer(5));
		srcOrigC.setEcolumn(new Integer(20));
		srcOrigC.addStatement(stmtChild);
		SourceInfo srcPreC = new SourceInfo();
		srcPreC.setResource(res);
		srcPreC.setType(ModelConstants.PRE_SRC_INFO);
		srcPreC.setSline(new Integer(3));
		srcPreC.setEline(new Integer(3));
		srcPreC.setScolumn(new Integer(5));
		srcPreC.setEcolumn(new Integer(20));
		srcPreC.addStatement(stmtChild);
		res.addSrcInfo(srcOrigC);
		res.addSrcInfo(srcPreC);

		det = new Detail();
		det.setDetailType(new DetailType(ModelConstants.TRANSACTION));
		det.setName("tr");
		stmtChild.addDetail(det);

		// Links the child to the SELECT, matching setHasChildren(true) on the parent and false on
		// the child.
		stmt.addChildren(stmtChild);

		stmt = new Statement();
		stmt.setComplex(false);
		stmt.setHasChildren(false);
		stmt.setType(new StmtType(ModelConstants.INSERT, "INSERT"));
		// These two source infos get no setResource call, unlike the earlier ones; they reach the
		// resource only through addSrcInfo.
		srcOrig = new SourceInfo();
		srcOrig.setType(ModelConstants.ORIGINAL_SRC_INFO);
		srcOrig.setSline(new Integer(12));
		srcOrig.setEline(new Integer(12));
		srcOrig.setScolumn(new Integer(1));
		srcOrig.setEcolumn(new Integer(40));
		srcPre = new SourceInfo();
		srcPre.setType(ModelConstants.PRE_SRC_INFO);
		srcPre.setSline(new Integer(12));
		srcPre.setEline(new Integer(12));
		srcPre.setScolumn(new Integer(1));
		srcPre.setEcolumn(new Integer(40));
		res.addSrcInfo(srcOrig);
		res.addSrcInfo(srcPre);
		srcOrig.addStatement(stmt);
		srcPre.addStatement(stmt);

		det = new Detail();
		det.setDetailType(new DetailType(ModelConstants.TABLE));
		det.setName("person");
		stmt.addDetail(det);
		return res;
	}

	private static Resource createTablesRes(Project prj) {
		Resource res = new Resource("tables", prj);
		res.setPathInProject("tables_path");
		SourceInfo srcOrig = new SourceInfo();
		srcOrig.setResource(res);
		srcOrig.setType(ModelConstants.ORIGINAL_SRC_INFO);
		srcOrig.setSline(new Integer(2));
		srcOrig.setEline(new Integer(2));
		srcOrig.setScolumn(new Integer(1));
		srcOrig.setEcolumn(new Integer(30));
		SourceInfo srcPre = new SourceInfo();
		srcPre.setResource(res);
		srcPre.setType(ModelConstants.PRE_SRC_INFO);
		srcPre.setSline(new Integer(2));
		srcPre.setEline(new Integer(3));
		srcPre.setScolumn(new Integer(1));
		srcPre.setEcolumn(new Integer(30));
		res.addSrcInfo(srcOrig);
		res.addSrcInfo(srcPre);

		Statement stmt = new Statement();
		stmt.setComplex(false);
		stmt.setHasChildren(true);
		stmt.setType(new StmtType(ModelConstants.TABLES, "TABLES"));
		srcOrig.addStatement(stmt);
		srcPre.addStatement(stmt);

		Detail det = new Detail();
		det.setDetailType(new DetailType(ModelConstants.TABLE));
		det.setName("person");
		stmt.addDetail(det);

		// second TABLES statement on the same original line
		srcOrig = new SourceInfo();
		srcOrig.setResource(res);
		srcOrig.setType(ModelConstants.ORIGINAL_SRC_INFO);
		srcOrig.setSline(new Integer(2));
		srcOrig.setEline(new Integer(2));
		srcOrig.setScolumn(new Integer(33));
		srcOrig.setEcolumn(new Integer(40));
		srcPre = new SourceInfo();
		srcPre.setResource(res);
		srcPre.setType(ModelConstants.PRE_SRC_INFO);
		srcPre.setSline(new Integer(2));
		srcPre.setEline(new Integer(3));
		srcPre.setScolumn(new Integer(1));
		srcPre.setEcolumn(new Integer(30));
		res.addSrcInfo(srcOrig);
		res.addSrcInfo(srcPre);

		stmt = new Statement();
		stmt.setComplex(false);
		stmt.setHasChildren(true);
		stmt.setType(new StmtType(ModelConstants.TABLES, "TABLES"));
		srcOrig.addStatement(stmt);
		srcPre.addStatement(stmt);

		det = new Detail();
		det.setDetailType(new DetailType(ModelConstants.TABLE));
		det.setName("person1");
		stmt.addDetail(det);
		return res;
	}

	/**
	 * Inserts project a from createProject, then builds dictionary entry t1 with two table-field
	 * details, f1 and f2.
	 */
	private static void testData(ProjectManager pm) {
		// create a project which will get the data
		Project prj = createProject("a");
		pm.insertProject(prj);
		L.warn("project inserted!! " + prj.getName());

		// createProject returns a project for any non-null name, so with "a" this branch always
		// runs.
		if (prj != null) {
			DictData data = new DictData();
			data.setName("t1");
			DictDetail det = new DictDetail();
			det.setName("f1");
			det.setType(new DictType(ModelConstants.DICTIONARY_TABLE_FIELD));
			data.addDetail(det);
			det = new DictDetail();
			det.setName("f2");
			det.setType(new DictType(ModelConstants.DICTIONARY_TABLE_FIELD));
			data.addDetail(det);

			L.info("data inserted!");
			List lst = new ArrayList();
			lst.add(data);
			L.info("data deleted!");
		}
		L.info("project deleted");

	}

	/**
	 * Looks up project _a with no host given and, if found, builds a resource whose path in the
	 * project sits under the Includes folder.
	 */
	private static void testGetPrograms(ProjectManager pm) {
		Project prj = pm.getProject("_a", null, null, ProjectManager.ABAP_PROJECT, false);
		if (prj != null) {
			Resource res = new Resource("i3.abap", prj);
			res.setPathInProject("Includes\\i3.abap");
		}
	}

	/**
	 * The scope is one project identified only by id 5; the query's resources map is logged with
	 * the searched names.
	 */
	private static void wuDataElements(ProjectManager pm) {
		Set scope = new HashSet();
		Project prj = new Project("", ProjectManager.ABAP_PROJECT, null);
		prj.setId(new Integer(5));
		scope.add(prj);

		Set tables = new HashSet();
		tables.add("ZEZL_XML_STREAM");
		Map ret = pm.whereUsedDataElements(tables, scope).getResources();
		L.warn("returned " + ret + " for " + tables);
	}

	/**
	 * The routine run by test for Project.class: the scope is one project identified only by id
	 * 66, and the function-module where-used query returns a resources map that is logged together
	 * with the searched names.
	 */
	private static void wuFMod(ProjectManager pm) {
		Set scope = new HashSet();
		Project prj = new Project("", ProjectManager.ABAP_PROJECT, null);
		prj.setId(new Integer(66));
		scope.add(prj);

		Set tables = new HashSet();
		tables.add("ZEZL_DOWNLOAD");
		Map ret = pm.whereUsedFunctionModule(tables, scope).getResources();
		L.warn("returned " + ret + " for " + tables);
	}

	private static void changeLogLevel() {
	}
}
