package com.ez.annotations.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.service.TestManagers;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.analysis.db.utils.SearchedExpression.SearchedItem;
import com.ez.analysisbrowser.views.TestBrowser;
import com.ez.annotations.SharedJavaProject;
import com.ez.annotations.builder.PhantomCompileManager;
import com.ez.annotations.dialogs.AnnMainContentProvider;
import com.ez.annotations.dialogs.CreateAnnotationDialog;
import com.ez.annotations.dialogs.KeywordsManagementDialog;
import com.ez.annotations.dialogs.UserManagementDialog;
import com.ez.annotations.menu.ManageUsersActionDelegate;
import com.ez.annotations.report.AnnotationAnalysis4Report;
import com.ez.annotations.report.AnnotationReportTest;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.internal.utils.FilterConstants;
import com.ez.workspace.analysis.EZAbstractAnalysis;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The annotation jobs that run without a window, against the project database on HSQL as the
 * program reaches it (AccessPoint's project manager of a local project).
 */
public class AnnotationJobsTest {

	static final String PRJ = "ANNPRJ";

	static ProjectManager pm;

	static Project prj;

	static Resource prog;

	static Resource other;

	static Annotation mara;

	static Annotation rename;

	static Annotation bobs;

	static Annotation elsewhere;

	@BeforeClass
	public static void setUp() throws Exception {
		pm = TestManagers.project(PRJ);
		pm.insertProject(new Project(PRJ, "/ws/" + PRJ, ProjectManager.ABAP_PROJECT, "SID_" + PRJ));
		prj = pm.getProject(PRJ, "SID_" + PRJ, "0.0.0.0", ProjectManager.ABAP_PROJECT, false);
		prog = resource("ZPROG");
		other = resource("ZOTHER");
		mara = annotate("Check the VBAK reads", "ann", prog);
		rename = annotate("Rename the report", "ann", prog);
		bobs = annotate("Looks fine", "bob", prog);
		elsewhere = annotate("Looks fine too", "bob", other);
	}

	static Resource resource(String name) {
		return resource(name, ModelConstants.RESOURCE_PROGRAM);
	}

	static Resource resource(String name, Integer type) {
		pm.insertResource(new Resource(name, prj, "src/" + name + ".abap", new ResourceType(type)));
		return pm.getResource(name, prj, "src/" + name + ".abap", false);
	}

	static Annotation annotate(String text, String user, Resource res) {
		Annotation ann = new Annotation();
		ann.setText(text);
		ann.setDate(new Date());
		ann.setUser(new User(user));
		ann.addResource(res);
		return pm.saveAnnotation(ann);
	}

	static SearchedItem item(String operand, Object criteria, SearchedItem context) {
		SearchedItem si = new SearchedItem();
		si.setOperand(operand);
		si.setCriteria(criteria);
		si.setContext(context);
		return si;
	}

	static Set<Integer> cods(Set anns) {
		Set<Integer> cods = new HashSet<Integer>();
		for (Object ann : anns) {
			cods.add(((Annotation) ann).getCod());
		}
		return cods;
	}

	/**
	 * The expression the find dialog builds: rows joined by AND, a new group at OR, IN rows as the
	 * context of the row above, date rows left empty, the chosen project's database last.
	 */
	@Test
	public void findAnnotationsByAndOrInCriteria() throws Exception {
		SearchedExpression se = new SearchedExpression();
		se.addListItem(new ArrayList(Arrays.asList(item(FilterConstants.USER, "ann", null), item(FilterConstants.DATE, null, null),
				item(FilterConstants.AFTER_DATE, null, null), item(FilterConstants.TEXT, "vbak", null))));
		SearchedItem inProject = item(FilterConstants.PROJECT, PRJ, item(FilterConstants.SID, "SID_" + PRJ, null));
		se.addListItem(new ArrayList(Arrays.asList(item(FilterConstants.PROGRAM, "ZPROG", inProject), item(FilterConstants.USER, "bob", null),
				item(FilterConstants.DATABASE, pm, null))));

		FindAnnotationAnalysis an = new FindAnnotationAnalysis();
		an.setSearchCriteria(se);
		List<Object> finished = new ArrayList<Object>();
		an.registerFinishListener(finished::add);
		((FindAnnotationJob) an.getJob(null)).run(new NullProgressMonitor());

		assertEquals(Collections.singletonList(an), finished);
		assertEquals(new HashSet<Integer>(Arrays.asList(mara.getCod(), bobs.getCod())), cods(an.getAnnotations()));
		assertEquals("the criteria given stay whole", 4, ((List) se.getItems().get(0)).size());
	}

	/**
	 * A find on a shared project whose server does not answer ends without a job: its finish
	 * listener reads no annotations.
	 */
	@Test
	public void findWithoutServerEndsWithoutAnnotations() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FindAnnotationAnalysis an = new FindAnnotationAnalysis();
		an.setSearchCriteria(new SearchedExpression());
		an.setServerHost("127.0.0.1");
		an.setServerPort(port);
		List<Object> found = new ArrayList<Object>();
		an.registerFinishListener(a -> found.add(((FindAnnotationAnalysis) a).getAnnotations()));
		an.execute();

		assertEquals(Collections.singletonList(null), found);
	}

	/**
	 * View Annotations on files of a shared Java project built by its Java builder, from just
	 * behind the licence check: each selected file becomes a "type name IN project IN SID"
	 * criterion, searched exactly, which finds the annotations of Shop.java, and none of
	 * Catalog.java.
	 */
	@Test
	public void viewAnnotationsOfSelectedFile() throws Exception {
		SharedJavaProject shop = new SharedJavaProject("JVIEW", "src/shop/Shop.java", "package shop;\npublic class Shop {}\n",
				"src/shop/Catalog.java", "package shop;\npublic class Catalog {}\n");
		shop.annotate("src/shop/Shop.java", "Check the prices", "Rename the shop");

		assertEquals(new HashSet<String>(Arrays.asList("Check the prices", "Rename the shop")), viewed(shop.input("src/shop/Shop.java")));
		assertEquals(Collections.emptySet(), viewed(shop.input("src/shop/Catalog.java")));
	}

	/** The texts of the annotations that View Annotations finds for the input, past its licence check. */
	static Set<String> viewed(EZObjectType input) {
		ViewAnnotationAnalysis view = new ViewAnnotationAnalysis();
		view.setInputs(Arrays.asList(input, "not an input"));
		assertEquals(1, view.getInputs().size());
		// the find that View Annotations hands its inputs and criteria on to
		FindAnnotationAnalysis find = new FindAnnotationAnalysis();
		find.setInputs(view.getInputs());
		find.setSearchCriteria(view.se);
		find.setExactSearchOfResource(true);
		FindAnnotationJob job = (FindAnnotationJob) find.getJob(null);
		assertTrue(job.run(new NullProgressMonitor()).isOK());
		Set<String> texts = new HashSet<String>();
		for (Object ann : find.getAnnotations()) {
			texts.add(((Annotation) ann).getText());
		}
		return texts;
	}

	/**
	 * Add annotation on a selected file: the job opens the dialog, the text is typed, the author
	 * made and chosen in the users dialog, a keyword made and chosen in the keywords dialog, then
	 * saved (on a display: Xvfb in CI).
	 */
	@Test
	public void addAnnotationWithNewAuthorAndKeyword() throws Exception {
		Display display = Display.getDefault();
		int before = pm.getAnnotationsNumber(prog);
		AddAnnotationAnalysis an = new AddAnnotationAnalysis(pm);
		an.setInputs(Collections.singletonList(fileInput()));
		Thread job = new Thread(() -> ((AddAnnotationJob) an.getJob(null)).run(new NullProgressMonitor()));
		// the dialogs block in their own event loops: each step runs in the loop of its dialog
		when(display, CreateAnnotationDialog.class, create -> {
			TestBrowser.widgets(create, Text.class).get(0).setText("Loop reads VBAK twice");
			when(display, UserManagementDialog.class, users -> {
				TestBrowser.widgets(users, Text.class).get(0).setText("carol");
				click(users, "&Add");
				click(users, "&Select");
			});
			click(create, "&Users...");
			when(display, KeywordsManagementDialog.class, keys -> {
				TestBrowser.widgets(keys, Text.class).get(0).setText("perf");
				click(keys, "&Add");
				click(keys, ">>");
				click(keys, "&Select");
			});
			click(create, "&Keywords...");
			click(create, "&Save");
		});
		job.start();
		for (long end = System.currentTimeMillis() + 20000; job.isAlive() && System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}

		Annotation saved = pm.getDetails4Ann(an.getAnnotation());
		assertEquals("Loop reads VBAK twice", saved.getText());
		assertEquals("carol", saved.getUser().getName());
		assertEquals("[perf]", saved.getKeywords().toString());
		assertEquals(before + 1, pm.getAnnotationsNumber(prog));
	}

	/**
	 * Add Annotation on a Java file of a shared Java project built by its Java builder, from just
	 * behind the licence check: the dialog saves on the file as the build stores it, and View
	 * Annotations and the Annotations Report of the file list it beside those it had.
	 */
	@Test
	public void addAnnotationOnJavaFile() throws Exception {
		SharedJavaProject shop = new SharedJavaProject("JADD", "src/shop/Shop.java", "package shop;\npublic class Shop {}\n");
		shop.annotate("src/shop/Shop.java", "Check the prices", "Rename the shop");
		Display display = Display.getDefault();
		AddAnnotationAnalysis an = new AddAnnotationAnalysis();
		an.setInputs(Collections.singletonList(shop.input("src/shop/Shop.java")));
		Thread job = new Thread(() -> ((AddAnnotationJob) an.getJob(null)).run(new NullProgressMonitor()));
		when(display, CreateAnnotationDialog.class, create -> {
			TestBrowser.widgets(create, Text.class).get(0).setText("Prices come from the catalog");
			when(display, UserManagementDialog.class, users -> {
				TestBrowser.widgets(users, Text.class).get(0).setText("dora");
				click(users, "&Add");
				click(users, "&Select");
			});
			click(create, "&Users...");
			answerMessageBox(display, create);
			click(create, "&Save");
		});
		job.start();
		for (long end = System.currentTimeMillis() + 20000; job.isAlive() && System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}

		assertNotNull("the dialog saved", an.getAnnotation());
		assertEquals(new HashSet<String>(Arrays.asList("Check the prices", "Rename the shop", "Prices come from the catalog")),
				viewed(shop.input("src/shop/Shop.java")));
		AnnotationAnalysis4Report report = new AnnotationAnalysis4Report();
		report.setInputs(Collections.singletonList(shop.input("src/shop/Shop.java")));
		assertTrue(AnnotationReportTest.report(report).containsAll(Arrays.asList("Check the prices", "Rename the shop", "Prices come from the catalog")));
	}

	/** Annotations > Manage Users: the users of the selected project's database. */
	@Test
	public void manageUsersOfSelectedProject() throws Exception {
		ManageUsersActionDelegate menu = new ManageUsersActionDelegate();
		menu.selectionChanged(null, new StructuredSelection(project()));
		when(Display.getDefault(), UserManagementDialog.class, users -> {
			TestBrowser.widgets(users, Text.class).get(0).setText("dave");
			click(users, "&Add");
			click(users, "&Select");
		});
		menu.run(null);

		assertTrue(pm.getAllUsers().toString(), pm.getAllUsers().stream().anyMatch(u -> "dave".equals(((User) u).getName())));
	}

	/** The author deleted in the users dialog is not handed back when the window is then closed. */
	@Test
	public void deletedAuthorIsNotReturnedByUsersDialog() throws Exception {
		pm.saveUser(new User("erin"));
		UserManagementDialog dialog = new UserManagementDialog(null, pm);
		dialog.setAnnUser((User) pm.getAllUsers().stream().filter(u -> "erin".equals(((User) u).getName())).findFirst().get());
		when(Display.getDefault(), UserManagementDialog.class, users -> {
			click(users, "&Delete");
			org.eclipse.swt.widgets.List list = TestBrowser.widgets(users, org.eclipse.swt.widgets.List.class).get(0);
			list.select(list.indexOf("bob"));
			list.notifyListeners(SWT.Selection, new Event());
			users.close();
		});
		dialog.open();

		assertNull(dialog.getAnnUser());
	}

	/** Delete, from the main dialog: confirmed, the annotation goes. */
	@Test
	public void deleteAfterConfirmation() throws Exception {
		Display display = Display.getDefault();
		Resource res = resource("ZGONE");
		DeleteAnnotationAnalysis an = new DeleteAnnotationAnalysis(pm);
		an.setAnnotation(pm.getLastVersion(annotate("Obsolete", "ann", res)));
		Thread job = new Thread(() -> ((DeleteAnnotationJob) an.getJob(null)).run(new NullProgressMonitor()));
		when(display, MessageDialog.class, confirm -> click(confirm, IDialogConstants.OK_LABEL));
		job.start();
		for (long end = System.currentTimeMillis() + 20000; job.isAlive() && System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}

		assertTrue(an.isAnnDeleted());
		assertEquals(0, pm.getAnnotationsNumber(res));
	}

	/** The tree of the main dialog: each annotation with its replies below it. */
	@Test
	public void mainDialogTreeShowsRepliesUnderTheirAnnotation() throws Exception {
		Annotation root = pm.getLastVersion(annotate("Thread start", "ann", resource("ZMAIN")));
		Annotation reply = new Annotation();
		reply.setText("An answer");
		reply.setDate(new Date());
		reply.setUser(new User("bob"));
		reply.setParent(root);
		reply = pm.saveAnnotation(reply);
		root = pm.getLastVersion(root);

		AnnMainContentProvider tree = new AnnMainContentProvider(pm);
		assertEquals(1, tree.getElements(Collections.singleton(root)).length);
		assertTrue(tree.hasChildren(root));
		Object[] replies = tree.getChildren(root);
		assertEquals(1, replies.length);
		assertEquals(reply.getCod(), ((Annotation) replies[0]).getCod());
		assertFalse(tree.hasChildren(replies[0]));
		assertEquals(root.getCod(), ((Annotation) tree.getParent(replies[0])).getCod());
	}

	static EZObjectType fileInput() {
		IProject project = project();
		IFile file = (IFile) Proxy.newProxyInstance(AnnotationJobsTest.class.getClassLoader(), new Class<?>[] { IFile.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getName":
						return "ZPROG.abap";
					case "getFileExtension":
						return "abap";
					case "getType":
						return IResource.FILE;
					case "getProjectRelativePath":
						return new Path("src/ZPROG.abap");
					case "getProject":
						return project;
					case "hashCode":
						return System.identityHashCode(p);
					case "equals":
						return p == a[0];
					default:
						return null;
					}
				});
		EZProject model = new EZProject(project) {
			@Override
			public String getFilterStringForProxy(Integer type) {
				return FilterConstants.PROGRAM;
			}

			@Override
			public int getResourceType(IResource res, EZProjectInfo info, boolean inherited) {
				return ModelConstants.RESOURCE_PROGRAM;
			}
		};
		// as the navigator's actions make it: the proxy of the file's model id gives the input
		EZEntityID id = model.getLightModelID(file);
		EZObjectType input = id.getSegment(EZProxyIDSg.class).getProxy().getInputType4Annotations();
		input.setEntID(id);
		return input;
	}

	/** Runs the step in the event loop once the dialog's window is open. */
	static void when(Display display, Class<?> dialog, Consumer<Shell> step) {
		display.timerExec(50, () -> {
			for (Shell shell : display.getShells()) {
				if (dialog.isInstance(shell.getData()) && shell.isVisible()) {
					step.accept(shell);
					return;
				}
			}
			when(display, dialog, step);
		});
	}

	/**
	 * Answers, with Enter over the dialog, the message box of a save that failed (it holds the event
	 * loop), so that the test goes on to fail.
	 */
	static void answerMessageBox(Display display, Shell dialog) {
		display.timerExec(5000, () -> {
			if (!dialog.isDisposed()) {
				Rectangle b = dialog.getBounds();
				Event e = new Event();
				e.type = SWT.MouseMove;
				e.x = b.x + b.width / 2;
				e.y = b.y + b.height / 2;
				display.post(e);
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					e = new Event();
					e.type = type;
					e.keyCode = SWT.CR;
					display.post(e);
				}
			}
		});
	}

	static Button button(Shell shell, String label) {
		for (Button b : TestBrowser.widgets(shell, Button.class)) {
			if (label.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + label);
	}

	static void click(Shell shell, String label) {
		Button b = button(shell, label);
		assertTrue(label, b.isEnabled());
		b.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void historyListsEveryVersion() throws Exception {
		Annotation ann = annotate("First words", "ann", other);
		ann.setText("Second words");
		ann = pm.saveAnnotation(ann);

		AnnotationHistoryAnalysis an = new AnnotationHistoryAnalysis(pm);
		an.setAnnotation(ann);
		((AnnotationHistoryJob) an.getJob(null)).run(new NullProgressMonitor());

		assertEquals(Collections.singleton(PRJ), projectNames(an));
		assertEquals(2, an.getAnnVersions().size());
	}

	@Test
	public void recoverDeletedAnnotation() throws Exception {
		Resource res = resource("ZDEL");
		Annotation ann = annotate("Deleted by mistake", "ann", res);
		pm.deleteAnnotation(pm.getLastVersion(ann));
		Annotation deleted = null;
		for (Object d : pm.getAllDeletedAnnotations()) {
			deleted = ann.getCod().equals(((Annotation) d).getCod()) ? (Annotation) d : deleted;
		}

		RecoverAnnotationJob job = new RecoverAnnotationJob("recover");
		job.setAnalysis(new RecoverAnnAnalysis(pm));
		job.annotation = deleted;
		job.pm = pm;
		job.run(new NullProgressMonitor());

		assertTrue(job.isRecovered());
		assertEquals(1, pm.getAnnotationsNumber(res));
		assertFalse(cods(pm.getAllDeletedAnnotations()).contains(ann.getCod()));
	}

	/**
	 * A resource deleted by a build leaves its annotations orphan; once the resource is back, the
	 * recovery of a (plain) project attaches them again.
	 */
	@Test
	public void recoverOrphanAnnotationsOfPlainProject() throws Exception {
		Resource res = resource("ZORPHAN", ModelConstants.RESOURCE_INCLUDE);
		annotate("Survives a rebuild", "ann", res);
		pm.deleteAllResources(prj, Collections.singleton(ModelConstants.RESOURCE_INCLUDE));
		res = resource("ZORPHAN", ModelConstants.RESOURCE_INCLUDE);
		assertEquals(0, pm.getAnnotationsNumber(res));

		OrphanAnnotationAnalysis an = new OrphanAnnotationAnalysis();
		an.setInputs(Collections.singletonList(project()));
		assertEquals(Collections.singleton(PRJ), projectNames(an));
		try {
			((OrphanAnnotationAnalysisJob) an.getJob(null)).run(new NullProgressMonitor());
		} catch (IllegalStateException closedWorkspace) {
			// last step: the decorator update looks the files up in the workspace, which a unit
			// test does not have
		}

		assertEquals(1, pm.getAnnotationsNumber(res));
		assertEquals("The orphan annotations of 1 resource were recovered in project " + PRJ + ".", an.getRecoveredAnnMessage());
	}

	/** The orphan annotations builder, behind its analysis: a build of the project re-attaches orphans. */
	@Test
	public void phantomBuildRecoversOrphans() throws Exception {
		Resource res = resource("Z100", ModelConstants.RESOURCE_SCREEN);
		annotate("Screen moved", "ann", res);
		pm.deleteAllResources(prj, Collections.singleton(ModelConstants.RESOURCE_SCREEN));
		res = resource("Z100", ModelConstants.RESOURCE_SCREEN);

		PhantomCompileManager builder = new PhantomCompileManager();
		builder.setBuildProject(project());
		try {
			builder.makeRemoveCompile(new NullProgressMonitor(), Collections.singletonList(project()));
		} catch (IllegalStateException closedWorkspace) {
			// last step: the decorator update, as above
		}

		assertEquals(1, pm.getAnnotationsNumber(res));
	}

	/** The names of the projects the analysis asks the server for. */
	static Set projectNames(EZAbstractAnalysis an) throws Exception {
		Field names = EZAbstractAnalysis.class.getDeclaredField("inpProjNameSet");
		names.setAccessible(true);
		return (Set) names.get(an);
	}

	/** The project of the workspace, open, local (no server), with its SID. */
	static IProject project() {
		return (IProject) Proxy.newProxyInstance(AnnotationJobsTest.class.getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getName":
						return PRJ;
					case "getLocation":
						return new Path("/ws/" + PRJ);
					case "getType":
						return IResource.PROJECT;
					case "isOpen":
					case "isAccessible":
						return true;
					case "getProject":
						return p;
					case "getPersistentProperty":
						return ((QualifiedName) a[0]).getLocalName().endsWith("_sid") ? "SID_" + PRJ : null;
					case "hashCode":
						return System.identityHashCode(p);
					case "equals":
						return p == a[0];
					default:
						return null;
					}
				});
	}
}
