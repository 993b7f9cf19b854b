package com.ez.analysis.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.analysis.db.cs.CSMethodCall;
import com.ez.analysis.db.cs.hib.classes.CsModel;
import com.ez.analysis.db.cs.hib.classes.CsProject;
import com.ez.analysis.db.cs.hib.classes.CsResource;
import com.ez.analysis.db.cs.hib.classes.CsResourceType;
import com.ez.analysis.db.cs.hib.classes.CsStatement;
import com.ez.analysis.db.model.ComponentEntity;
import com.ez.analysis.db.model.ComponentEntityType;
import com.ez.analysis.db.model.Detail;
import com.ez.analysis.db.model.DetailType;
import com.ez.analysis.db.model.Literal;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.model.SourceInfo;
import com.ez.analysis.db.model.Statement;
import com.ez.analysis.db.model.StmtType;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.model.sapUpdate.Update;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.analysis.db.utils.SearchedExpression.SearchedItem;
import com.ez.internal.utils.FilterConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project database API: each group of ProjectManager jobs as a round trip to HSQL.
 */
public class ProjectManagerTest {

	private static ProjectManager pm;

	private static Project prj;

	private static Resource prog;

	@BeforeClass
	public static void setUp() throws Exception {
		// Project-database manager for the project named "pm", from TestManagers.
		pm = TestManagers.project("pm");
		prj = project("PM1");
		// ZPROG is read again after the insert so that prog carries its database id, which
		// projectsAndResources checks.
		prog = new Resource("ZPROG", prj, "src/ZPROG.abap", new ResourceType(ModelConstants.RESOURCE_PROGRAM));
		SourceInfo osi = sourceInfo(ModelConstants.ORIGINAL_SRC_INFO, 1, 5);
		SourceInfo psi = sourceInfo(ModelConstants.PRE_SRC_INFO, 1, 5);
		prog.addSrcInfo(osi);
		prog.addSrcInfo(psi);
		// Each statement is added to both source infos, so one Statement object belongs to both.
		statement(osi, psi, ModelConstants.SELECT, "SELECT * FROM MARA", ModelConstants.TABLE, "MARA");
		statement(osi, psi, ModelConstants.CALL_FUNCTION, "CALL FUNCTION 'WS_DOWNLOAD'", ModelConstants.FUNCTION_NAME,
				"WS_DOWNLOAD");
		prog.addLiteral(new Literal("'hello'", 3, 1, 3, 7));
		pm.insertResource(prog);
		prog = pm.getResource("ZPROG", prj, "src/ZPROG.abap", false);
	}

	/**
	 * Inserts the project and reads it back by name, SID, IP and type, so the returned instance
	 * has its id.
	 */
	static Project project(String name) {
		Project p = new Project(name, "/ws/" + name, ProjectManager.ABAP_PROJECT, "SID_" + name);
		p.setHostIP("127.0.0.1");
		pm.insertProject(p);
		return pm.getProject(name, p.getSid(), "127.0.0.1", ProjectManager.ABAP_PROJECT, false);
	}

	/**
	 * Columns are fixed at 0 to 80, and only the line range varies.
	 */
	private static SourceInfo sourceInfo(Integer type, int sline, int eline) {
		SourceInfo si = new SourceInfo();
		si.setType(type);
		si.setSline(sline);
		si.setScolumn(0);
		si.setEline(eline);
		si.setEcolumn(80);
		return si;
	}

	/**
	 * Gives each statement one detail naming its table or function, which the where-used and
	 * coding-rule queries look up.
	 */
	private static void statement(SourceInfo osi, SourceInfo psi, Integer type, String text, Integer detType, String name) {
		Statement st = new Statement();
		st.setType(new StmtType(type));
		st.setText(text);
		osi.addStatement(st);
		psi.addStatement(st);
		Detail det = new Detail();
		det.setDetailType(new DetailType(detType));
		det.setName(name);
		st.addDetail(det);
	}

	@Test
	public void projectsAndResources() {
		assertNotNull(prj.getId());
		assertNotNull(prog.getId());
		assertEquals(Collections.singleton(prog), pm.getResourcesOfType(ModelConstants.RESOURCE_PROGRAM, prj));
		assertEquals(2, pm.getAllStatements(prog).size());
		assertEquals(5, pm.getLOCValue(prog));
		assertTrue(pm.getAllProjects().contains(prj));

		Project other = project("PM2");
		Resource res = new Resource("ZTMP", other, "src/ZTMP.abap", new ResourceType(ModelConstants.RESOURCE_CLASS));
		res.addSrcInfo(sourceInfo(ModelConstants.ORIGINAL_SRC_INFO, 1, 2));
		pm.insertResource(res);
		assertNotNull(pm.getResource("ZTMP", other, "src/ZTMP.abap", false));
		pm.deleteResource(res);
		assertNull(pm.getResource("ZTMP", other, "src/ZTMP.abap", false));
		Resource inc = new Resource("ZINC", other, "src/ZINC.abap", new ResourceType(ModelConstants.RESOURCE_INCLUDE));
		inc.addSrcInfo(sourceInfo(ModelConstants.ORIGINAL_SRC_INFO, 1, 2));
		pm.insertResource(inc);
		assertEquals(0, pm.getLOCValue(pm.getResource("ZINC", other, "src/ZINC.abap", false)));
		// Deleting PM2 removes its remaining include, and the project no longer appears among all
		// projects.
		pm.deleteProject(other);
		assertFalse(pm.getAllProjects().contains(other));
	}

	@Test
	public void whereUsedAndSearch() {
		// The lower-case "mara" finds the statement written with "MARA", and results are keyed by
		// the name as searched.
		AnalysisResult used = pm.whereUsedTables(Collections.singleton("mara"), Collections.singleton(prj), false);
		assertEquals(1, ((Set) used.getStatements().get("mara")).size());
		used = pm.whereUsedFunctionModule(Collections.singleton("ws_download"), Collections.singleton(prj));
		assertEquals(1, ((Set) used.getStatements().get("ws_download")).size());
		// "WS_DOWN" is part of the function name and still finds one match. The dialect name is
		// passed explicitly.
		assertEquals(1, pm.abapBatchFind(prj, Collections.singleton("WS_DOWN"), "HSQL").size());
		Map<String, String> params = new HashMap<String, String>();
		params.put("lit", "%hello%");
		// The condition is a query fragment with the named parameter :lit bound from params.
		// Results are keyed by literal text.
		Map<String, List<Statement>> found = pm.literalFind(prj, "abap_literals.text LIKE :lit", params);
		assertEquals(1, found.get("'hello'").size());
	}

	@Test
	public void annotationsKeywordsUsers() {
		Annotation ann = new Annotation();
		ann.setText("Check the MARA access");
		ann.setDate(new Date());
		ann.setUser(new User("ann"));
		ann.addKeyword(new Keyword("perf"));
		ann.addResource(prog);
		Annotation saved = pm.saveAnnotation(ann);
		// For a newly saved annotation, cod equals id.
		assertEquals(saved.getId(), saved.getCod());
		assertEquals(1, pm.getAnnotationsNumber(prog));

		SearchedItem text = new SearchedItem();
		text.setOperand(FilterConstants.TEXT);
		text.setCriteria("mara");
		SearchedExpression se = new SearchedExpression();
		se.addListItem(Arrays.asList(text));
		assertEquals(1, pm.getAnnotations(se, false).size());

		// Saving again adds version 2, so getAllVersions returns two entries and getLastVersion
		// returns version 2.
		saved.setText("Check the MARA access again");
		pm.saveAnnotation(saved);
		assertEquals(2, pm.getAllVersions(saved).size());
		assertEquals(Integer.valueOf(2), pm.getLastVersion(saved).getVersion());

		Annotation reply = new Annotation();
		reply.setText("Done");
		reply.setDate(new Date());
		reply.setUser(saved.getUser());
		// The reply's parent is the latest version, so reading the reply back shows the edited
		// text.
		reply.setParent(pm.getLastVersion(saved));
		reply = pm.saveAnnotation(reply);
		Annotation read = (Annotation) pm.getAllVersions(reply).iterator().next();
		assertEquals("Check the MARA access again", read.getParent().getText());
		assertEquals(1, pm.getLastVersion(saved).getRepliesList(pm).size());

		Keyword used = null;
		// Finds the keyword "perf" by name among all keywords.
		for (Object key : pm.getAllKeywords()) {
			used = "perf".equals(((Keyword) key).getName()) ? (Keyword) key : used;
		}
		try {
			// Refused with KEYWORD_HAS_ANNOTATIONS while the annotation still uses the keyword.
			pm.deleteKeyword(used);
			fail("a keyword of annotations is deleted");
		} catch (DbException e) {
			assertEquals(DbException.KEYWORD_HAS_ANNOTATIONS, e.getType());
		}
		// Deleting the latest version brings the annotation count of prog to 0 and leaves one
		// entry among deleted annotations.
		pm.deleteAnnotation(pm.getLastVersion(saved));
		assertEquals(0, pm.getAnnotationsNumber(prog));
		assertEquals(1, pm.getAllDeletedAnnotations().size());
	}

	@Test
	public void componentsAndCodingRules() {
		// A missing program whose defining context is ZPROG.
		ComponentEntity missing = new ComponentEntity("ZMISSING", new ComponentEntityType(ModelConstants.MISSING_PROGRAM), prj);
		missing.setDefContext("ZPROG");
		missing.setDefCtxType(new ResourceType(ModelConstants.RESOURCE_PROGRAM));
		pm.saveComponents(Collections.singleton(missing));
		assertEquals(1, pm.getMissingComponents(prj).size());

		// Only the SELECT * statement of prog is returned.
		Set<Statement> selects = pm.codingSelectAll(new NullProgressMonitor(), Collections.singleton(prog));
		assertEquals("SELECT * FROM MARA", selects.iterator().next().getText());
		// Scoping by the project, or by a set mixing the project and prog, gives the same single
		// call.
		assertEquals(1, pm.getObsoleteCallFunctions(Collections.singleton(prj), Collections.singleton("WS_DOWNLOAD"))
				.size());
		Set<Object> prjAndProg = new HashSet<Object>(Arrays.asList(prj, prog));
		assertEquals(1, pm.getObsoleteCallFunctions(prjAndProg, Collections.singleton("WS_DOWNLOAD")).size());
		// A new, unsaved Project with the same name, path, type, SID and IP also gives one result,
		// so the match does not need the stored id.
		Project byName = new Project("PM1", "/ws/PM1", ProjectManager.ABAP_PROJECT, "SID_PM1");
		byName.setHostIP("127.0.0.1");
		assertEquals(1, pm.getObsoleteCallFunctions(Collections.singleton(byName), Collections.singleton("WS_DOWNLOAD")).size());
	}

	@Test
	public void cSharpStore() {
		CsProject cs = new CsProject();
		cs.setName("CS1");
		cs.setSid("SLN1");
		cs.setIp("127.0.0.1");
		cs.setType(ProjectManager.CSHARP_PROJECT);
		pm.insertCsProject(cs);
		assertEquals(cs.getId(), pm.getCsProject("CS1", "SLN1", "127.0.0.1", ProjectManager.CSHARP_PROJECT, false).getId());
		CsResourceType type = new CsResourceType();
		type.setId(ModelConstants.RESOURCE_C);
		CsResource file = new CsResource(0, type, cs, "Main", "src/Main.cs");
		CsModel model = new CsModel(0, file);
		file.getCsModels().add(model);
		CsStatement cls = new CsStatement();
		cls.setCsModel(model);
		cls.setType(2);
		cls.setStartLine(1);
		cls.setEndLine(40);
		model.getCsStatements().add(cls);
		pm.insertCsResource(file);
		assertEquals(Integer.valueOf(40), pm.getCSharpLOC(cs, ModelConstants.RESOURCE_C));
		assertEquals(1, pm.getCsStatementByType(Collections.singleton(model.getId()), 2).size());
		// Queries with no matching rows return empty collections.
		assertTrue(pm.getResourcePathForStatement(cls.getId()).isEmpty());
		List<CSMethodCall> calls = pm.getMethodCalls(cs.getId(), "Open", 1);
		assertTrue(calls.isEmpty());
		assertTrue(pm.findWebServiceReferences(cs.getId(), "WebService", "Name").isEmpty());
		assertTrue(pm.findSubclassDeclarations(cs.getId(), cls.getId(), 0).isEmpty());
		// Closes the C# sessions opened by the calls above.
		pm.closeCSharpSessions();
	}

	@Test
	public void sapUpdates() {
		Update upd = new Update();
		upd.setProject(prj);
		upd.setDate(System.currentTimeMillis());
		// The update is recorded under configuration "OLD" and is renamed to "NEW" by
		// updateSAPId4Updates below.
		upd.setServerConfiguration("OLD");
		pm.saveUpdateObj(upd);
		assertEquals(1, pm.getUpdateDates(prj).size());
		// A query with the current date finds the update saved moments earlier.
		assertEquals(1, pm.getAllUpdateByDate(new Date(), prj).size());
		pm.updateSAPId4Updates("NEW", "OLD");
		assertEquals("NEW", pm.getUpdateDates(prj).get(0).getServerConfiguration());
	}
}
