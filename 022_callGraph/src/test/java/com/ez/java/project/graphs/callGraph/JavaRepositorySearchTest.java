/*
 * Runs the Java side of the cross-applications call graph against a real repository.
 * startRepository starts the test database and an in-memory HSQLDB server on a free loopback port,
 * and points JavaRepository at that server through a system property. It then installs the schema,
 * inserts the rows of project 7 and compiles the orders sample as project 8. Every test reads this
 * shared database, and rows a test adds stay for the tests after it, so those tests use ids and
 * project numbers of their own. Analysis objects are filled through reflection, and Eclipse
 * resources are dynamic proxies that answer their persistent properties from PROJECT_DB.
 */
package com.ez.java.project.graphs.callGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.TestDatabase;
import com.ez.analysis.display.view.AnalysisResultsView;
import com.ez.analysis.display.view.GraphsView;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.service.TestManagers;
import com.ez.analysisbrowser.views.TestBrowser;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.TestServices;
import com.ez.internal.utils.Utils;
import com.ez.java.compiler.builder.JavaRepository;
import com.ez.java.compiler.compiler.CompileSessionTest;
import com.ez.java.compiler.compiler.manager.RepositorySettings;
import com.ez.java.project.graphs.callGraph.JMSelectionWizardPage.MethodTableElement;
import com.ez.java.project.graphs.callGraph.java.CallGraph;
import com.ez.java.project.graphs.callGraph.java.CallGraphBuilder;
import com.ez.java.project.graphs.callGraph.java.items.FileItem;
import com.ez.java.project.graphs.callGraph.java.nodes.CallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.ClassNode;
import com.ez.java.project.graphs.callGraph.java.nodes.MethodCallNode;
import com.ez.java.project.model.JavaProject;
import com.ez.workspace.analysis.dialog.filtereddialog.ProgramInput;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.utils.FileDataStore;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.hsqldb.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Java side of the cross-applications call graph on a Java repository (the compiler's schema on
 * HSQLDB, 127.0.0.1) holding class shop.OrderService, whose method submit calls
 * execute("TRN1") and execute(TRANS) with the String constant TRANS = "TRN2", and class
 * shop.Unrelated; the graph is drawn of the classes of orders/src/orders, which the compiler puts
 * there as project ORDERS.
 */
public class JavaRepositorySearchTest {

	/**
	 * Started once for the class in startRepository and stopped in stopRepository.
	 */
	private static Server server;

	/** The Database properties of the Java project: its repository. */
	private static final Map<QualifiedName, String> PROJECT_DB = new HashMap<QualifiedName, String>();

	@BeforeClass
	public static void startRepository() throws Exception {
		// TestDatabase also holds the projects table that the graph test inserts its project into.
		TestDatabase.start();
		int port;
		// Port 0 picks a free loopback port, and closing the socket frees it for the server
		// started below.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		server = new Server();
		server.setLogWriter(null);
		server.setErrWriter(null);
		server.setSilent(true);
		server.setAddress("127.0.0.1");
		server.setPort(port);
		server.setDatabaseName(0, "javarep");
		// The "mem:" path keeps the database in memory, so each run starts from an empty schema.
		server.setDatabasePath(0, "mem:javarep");
		server.start();
		File settings = File.createTempFile("repository", ".properties");
		settings.deleteOnExit();
		try (FileWriter out = new FileWriter(settings)) {
			out.write("url=jdbc:hsqldb:hsql://127.0.0.1:" + port + "\ndbname=javarep\n");
		}
		// JavaRepository.getSettings reads the file named by this property, so the property must
		// be set before getSettings and install; stopRepository clears it.
		System.setProperty(JavaRepository.SETTINGS_PROPERTY, settings.getPath());
		// Both project names get the same host, port, database and user entries, so the proxies of
		// JPRJ and ORDERS reach the same repository.
		for (String name : new String[] { "JPRJ", "ORDERS" }) {
			PROJECT_DB.put(Utils.buildProjectSQLHost(name), "127.0.0.1");
			PROJECT_DB.put(Utils.buildProjectSQLPort(name), String.valueOf(port));
			PROJECT_DB.put(Utils.buildProjectDB(name), "javarep");
			PROJECT_DB.put(Utils.buildProjectSQLUser(name), "sa");
		}
		RepositorySettings rs = JavaRepository.getSettings();
		// install creates the repository tables that the inserts below fill.
		JavaRepository.install(rs);
		try (Connection c = DriverManager.getConnection(rs.getJDBCConnectionString() + "/" + rs.getDBName(), rs.getUser(), rs.getPass());
				Statement st = c.createStatement()) {
			for (String sql : new String[] {
					"insert into files (fileid, fname, path, projectid) values (1, 'OrderService', '/src/shop/OrderService.java', 7)",
					"insert into metadata (metadataid, fileid) values (1, 1), (2, 1)",
					"insert into referables (referableid, fileid) values (50, 1), (60, 1), (61, 1), (70, 1), (71, 1), (80, 1)",
					"insert into packages (referableid, pname, qname) values (50, 'shop', 'shop')",
					"insert into structures (referableid, metadataid, packageid, sname) values (60, 1, 50, 'OrderService'), (61, 2, 50, 'Unrelated')",
					"insert into functions (referableid, structureid, fname) values (70, 60, 'submit'), (71, 61, 'idle')",
					"insert into expressions (expressionid, expressionkind, fileid) values (90, 9, 1), (100, 3, 1), (101, 8, 1), (102, 3, 1), (103, 9, 1), (104, 8, 1)",
					// execute("TRN1"), then execute(TRANS), which the repository resolved to submit
					"insert into referrences (referenceid, context, structureid, line, fileid, referableid) values (100, 0, 60, 10, 1, null), (102, 0, 60, 11, 1, 70)",
					"insert into referrences (referenceid, context, referableid, fileid) values (103, 2, 80, 1)",
					"insert into refnames (referenceid, sequence, sname) values (100, 1, 'execute'), (102, 1, 'execute'), (103, 1, 'TRANS'), (90, 1, 'String')",
					"insert into refarguments (referenceid, argumentid, sequence) values (100, 101, 1), (102, 103, 1)",
					"insert into variables (referableid, typeid, initializerid, vname) values (80, 90, 104, 'TRANS')",
					"insert into literalexpressions (expressionid, literal) values (101, '\"TRN1\"'), (104, '\"TRN2\"')" }) {
				st.execute(sql);
			}
		}
		// Compiles the orders test resources into the same repository under project id 8, the id
		// the graph test gives its project.
		CompileSessionTest.compile(rs, new File(JavaRepositorySearchTest.class.getResource("/orders").toURI()), "orders", 8);
	}

	@AfterClass
	public static void stopRepository() {
		System.clearProperty(JavaRepository.SETTINGS_PROPERTY);
		server.shutdown();
	}

	/**
	 * getDeclaredField finds only fields declared by the runtime class itself, so target must be a
	 * direct instance of the declaring class. For that reason the anonymous analysis subclass
	 * below has its own variant.
	 */
	private static void set(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	/**
	 * The analysis as the wizard leaves it: the Java project, its repository row and a search for
	 * the first argument of execute, naming a CICS transaction.
	 */
	@Test
	public void searchBorderFindsLiteralAndStringConstantArguments() throws Exception {
		CrossAppsCallGraphAnalysis analysis = new CrossAppsCallGraphAnalysis();
		// Any method but getName looks its first argument up in PROJECT_DB, which is how the
		// JavaProject reads its repository properties.
		IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> m.getName().equals("getName") ? "JPRJ" : PROJECT_DB.get(a[0]));
		set(analysis, "jPrj", new JavaProject(project));
		Project dbPrj = new Project(0);
		// Id 7 is the projectid of the inserted file row, so the search runs over OrderService.
		dbPrj.setId(7);
		set(analysis, "dbPrj", dbPrj);
		set(analysis, "isUsingSearch", true);
		set(analysis, "javaSearchCriterias", new JavaSearchCriteria[] {
				new JavaSearchCriteria("execute", 1, JavaSearchCriteria.Target.CICSTransaction, null) });
		// The job finds its analysis through the analysis segment of this id.
		EZEntityID id = new EZEntityID();
		id.addSegment(new AnalysisIDSegment(analysis));

		CrossAppsCallGraphAnalysisJob job = new CrossAppsCallGraphAnalysisJob(id);
		job.computeResults(null, new NullProgressMonitor());

		// TRN1 comes straight from the literal argument of call 100. TRN2 comes from the
		// initializer of TRANS, the argument of call 102. Sorted sets make the check independent
		// of order and repeats.
		assertEquals(new TreeSet<>(Arrays.asList("TRN1", "TRN2")), new TreeSet<>(job.literals));
		// literalsCobolPrg stays empty for this search.
		assertTrue(job.literalsCobolPrg.isEmpty());
	}

	/** A field annotated with serviceName = "OrderSvc" ties its class to that web service. */
	@Test
	public void serviceNamesOfAnnotatedFieldsAreRead() throws Exception {
		RepositorySettings rs = JavaRepository.getSettings();
		try (Connection c = DriverManager.getConnection(rs.getJDBCConnectionString() + "/" + rs.getDBName(), rs.getUser(), rs.getPass());
				Statement st = c.createStatement()) {
			// File 9001 of project 99 holds class OrderPort in package 50 with the field service.
			// Its modifiers carry annotation 9001, whose type reference is WebServiceRef and whose
			// serviceName element has the literal "OrderSvc". Ids in the 9000 range stay clear of
			// the rows from startRepository.
			for (String sql : new String[] {
					"insert into files (fileid, fname, projectid) values (9001, 'OrderPort', 99)",
					"insert into referables (referableid, fileid) values (9001, 9001), (9002, 9001)",
					"insert into modifiers (modifiersid, fileid) values (9001, 9001)",
					"insert into expressions (expressionid, fileid) values (9001, 9001), (9002, 9001), (9003, 9001), (9004, 9001)",
					"insert into structures (referableid, packageid, sname) values (9001, 50, 'OrderPort')",
					"insert into variables (referableid, modifiersid, vname) values (9002, 9001, 'service')",
					"insert into fields (structureid, variableid) values (9001, 9002)",
					"insert into modjavaannotations (modifiersid, annotationid) values (9001, 9001)",
					"insert into javaannotations (expressionid, typeid) values (9001, 9002)",
					"insert into referrences (referenceid, refqname, fileid) values (9002, 'WebServiceRef', 9001), (9003, 'serviceName', 9001)",
					"insert into elementvalues (annotationid, elementid, valueid) values (9001, 9003, 9004)",
					"insert into literalexpressions (expressionid, literal) values (9004, '\"OrderSvc\"')" }) {
				st.execute(sql);
			}
		}
		CrossAppsCallGraphAnalysis analysis = new CrossAppsCallGraphAnalysis();
		set(analysis, "jPrj", new JavaProject((IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> m.getName().equals("getName") ? "JPRJ" : PROJECT_DB.get(a[0]))));
		set(analysis, "dbPrj", new Project(0));
		EZEntityID id = new EZEntityID();
		id.addSegment(new AnalysisIDSegment(analysis));
		// collectClassToService is private, so it is looked up and invoked through reflection.
		Method collect = CrossAppsCallGraphAnalysisJob.class.getDeclaredMethod("collectClassToService", IProgressMonitor.class);
		collect.setAccessible(true);
		// The class is keyed by its qualified name, package shop plus OrderPort, and mapped to the
		// element's literal without its quotes.
		assertEquals(Collections.singletonMap("shop.OrderPort", "OrderSvc"),
				collect.invoke(new CrossAppsCallGraphAnalysisJob(id), new NullProgressMonitor()));
	}

	/**
	 * Run as its analysis hands it on after the licence check (on a display: Xvfb in CI), on the
	 * project ORDERS holding the compiled src/orders/*.java: the Graphs view draws the classes, their
	 * methods and calls (each call of the source once, no use of a type name), and the transactions
	 * and queues that the calls name, each joined to the call naming it.
	 */
	@Test
	public void graphOfTheFoundTransactionsIsDrawnInTheGraphsView() throws Exception {
		// Three IFile proxies stand for the orders sources; any method not listed answers null.
		List<IFile> files = new ArrayList<>();
		for (String name : new String[] { "Billing", "OrderEntry", "TxGateway" }) {
			files.add(TestServices.proxy(IFile.class, (p, m, a) -> {
				switch (m.getName()) {
				case "getName":
					return name + ".java";
				case "getFileExtension":
					return "java";
				case "getType":
					return IResource.FILE;
				case "getFullPath":
					return new Path("/ORDERS/src/orders/" + name + ".java");
				case "getProjectRelativePath":
					return new Path("src/orders/" + name + ".java");
				default:
					return null;
				}
			}));
		}
		// The project proxy serves its name, its location, a bin folder, a walk over the three
		// files through accept, and its persistent properties.
		IProject project = TestServices.proxy(IProject.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getName":
				return "ORDERS";
			case "getLocation":
				return new Path("/ws/ORDERS");
			case "getFolder":
				// Every call on the folder proxy returns the same bin path.
				return TestServices.proxy(IFolder.class, (p2, m2, a2) -> new Path("/ORDERS/bin"));
			case "accept":
				for (IFile file : files) {
					((IResourceVisitor) a[0]).visit(file);
				}
				return null;
			case "getPersistentProperty":
				// Keys whose local name ends in _sid give SID_ORDERS, the sid of the projects row
				// inserted below; the other keys come from PROJECT_DB.
				return ((QualifiedName) a[0]).getLocalName().endsWith("_sid") ? "SID_ORDERS" : PROJECT_DB.get(a[0]);
			default:
				return null;
			}
		});
		Project dbPrj = new Project(0);
		// Id 8 matches the project id the orders sources were compiled under.
		dbPrj.setId(8);
		TestManagers.project("ORDERS");
		try (Connection c = DriverManager.getConnection(TestDatabase.url(TestDatabase.PDB), "SA", "")) {
			// The projects row pairs id 8 with the name ORDERS and the sid the proxy reports.
			c.createStatement().execute("insert into projects (id, name, type, sid) values (8, 'ORDERS', 1, 'SID_ORDERS')");
		}
		if (RegistryFactory.getRegistry() == null) {
			// the extension registry of the program, without its plug-ins: no COBOL builder goes on from the transactions
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		// AnalysisResultsView.LISTENER hears the job's state changes for this run. It is removed
		// in finally so that later jobs are not reported to it.
		Job.getJobManager().addJobChangeListener(AnalysisResultsView.LISTENER);
		// The instance initializer fills the fields, makes the id and starts the job through
		// continueAnalysisForLocal, so analysis.job exists once the constructor returns.
		CrossAppsCallGraphAnalysis analysis = new CrossAppsCallGraphAnalysis() {
			{
				set(this, "jPrj", new JavaProject(project));
				set(this, "dbPrj", dbPrj);
				set(this, "isUsingSearch", true);
				set(this, "javaSearchCriterias", new JavaSearchCriteria[] {
						new JavaSearchCriteria("callTransaction", 1, JavaSearchCriteria.Target.CICSTransaction, null),
						new JavaSearchCriteria("putMessage", 1, JavaSearchCriteria.Target.MQQueue, null) });
				serverPort = -1;
				id = makeID();
				continueAnalysisForLocal();
			}

			// This copy looks fields up on CrossAppsCallGraphAnalysis itself, since getClass()
			// here is the anonymous subclass, which declares none of them.
			private void set(Object target, String field, Object value) throws Exception {
				Field f = CrossAppsCallGraphAnalysis.class.getDeclaredField(field);
				f.setAccessible(true);
				f.set(target, value);
			}
		};
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// The view's controls are built straight into this shell, so the shell's first child is
		// the view's tab folder.
		GraphsView graphs = new GraphsView();
		graphs.createPartControl(shell);
		shell.setSize(900, 600);
		shell.open();
		try {
			// join blocks until the job ends, and a failed status appears in the assertion
			// message.
			analysis.job.join();
			assertTrue(String.valueOf(analysis.job.getResult()), analysis.job.getResult().isOK());
			// the tab's icon, which no bundle serves outside the platform
			Field icon = GraphInfoAdapter.class.getDeclaredField("image");
			icon.setAccessible(true);
			icon.set(analysis.job.getGraphInfo(), new Image(display, 1, 1));
			// The system property graphs.show, in milliseconds with a default of 1000, sets how
			// long events are pumped; the do-while pumps at least once.
			long end = System.currentTimeMillis() + Long.getLong("graphs.show", 1000);
			do {
				try {
					while (display.readAndDispatch()) {
						// the job's results reach the view
					}
				} catch (SWTException e) {
					// the job brings up the workbench's Graphs view: no workbench here, the view is this one
				}
			} while (System.currentTimeMillis() < end);
			CTabFolder folder = (CTabFolder) shell.getChildren()[0];
			// The first tab holds a composite whose first child's first child is the SWT canvas.
			// The canvas's data is the Swing canvas that owns the graph manager.
			Canvas canvas = (Canvas) ((Composite) ((Composite) folder.getItem(0).getControl()).getChildren()[0]).getChildren()[0];
			TSEGraph graph = ((TSSwingCanvas) canvas.getData()).getGraphManager().getMainDisplayGraph();
			List<String> drawn = drawn(graph);
			// the 11 calls of the source: those of the constructors (this(...) and super(), named after
			// the class) and methods of TxGateway, three of Billing and four of OrderEntry, new included
			assertEquals(Arrays.asList("BIL1", "Billing", "Billing -> Billing.Billing()", "Billing -> Billing.bill()",
					"Billing -> TxGateway() : 14", "Billing -> callTransaction() : 14", "Billing -> place() : 13", "Billing.Billing()",
					"Billing.bill()", "HOST.PING", "ORD1", "ORDERS.OUT", "OrderEntry", "OrderEntry -> OrderEntry.place()",
					"OrderEntry -> TxGateway() : 7", "OrderEntry -> callTransaction() : 10", "OrderEntry -> putMessage() : 11",
					"OrderEntry -> trim() : 10", "OrderEntry.place()", "TxGateway", "TxGateway -> TxGateway() : 13",
					"TxGateway -> TxGateway() : 9", "TxGateway -> TxGateway.TxGateway()", "TxGateway -> TxGateway.TxGateway()",
					"TxGateway -> TxGateway.callTransaction()", "TxGateway -> TxGateway.ping()", "TxGateway -> TxGateway.putMessage()",
					"TxGateway -> println() : 22", "TxGateway -> putMessage() : 26", "TxGateway() : 13", "TxGateway() : 14",
					"TxGateway() : 7", "TxGateway() : 9", "TxGateway.TxGateway()", "TxGateway.TxGateway()", "TxGateway.callTransaction()",
					"TxGateway.ping()", "TxGateway.putMessage()", "callTransaction() : 10", "callTransaction() : 10 -> ORD1",
					"callTransaction() : 14", "callTransaction() : 14 -> BIL1", "place() : 13", "println() : 22", "putMessage() : 11",
					"putMessage() : 11 -> ORDERS.OUT", "putMessage() : 26", "putMessage() : 26 -> HOST.PING", "trim() : 10"), drawn);

			// switched off in the legend, the Java methods (Class.method()) leave the canvas with their
			// edges, and switched on they come back with them
			Button methods = TestBrowser.widgets(folder, Button.class).stream().filter(b -> "Java method".equals(b.getText())).findFirst().get();
			// setSelection alone sends no Selection event in SWT, so the listeners are notified by
			// hand to act like a click.
			methods.setSelection(false);
			methods.notifyListeners(SWT.Selection, new Event());
			List<String> withoutMethods = new ArrayList<>(drawn);
			// The pattern matches a whole name of the form Class.method(), or an edge ending in
			// one. That covers 8 method nodes (two TxGateway.TxGateway() among them) and the 8
			// edges leading to them from their classes, hence 16.
			withoutMethods.removeIf(s -> s.matches("(.* -> )?\\w+\\.\\w+\\(\\)"));
			assertEquals(drawn.size() - 16, withoutMethods.size());
			// drawn is sorted and removeIf keeps its order, so the list can be compared with the
			// sorted names now on the canvas.
			assertEquals(withoutMethods, drawn(graph));
			methods.setSelection(true);
			methods.notifyListeners(SWT.Selection, new Event());
			assertEquals(drawn, drawn(graph));
		} finally {
			// The listener, the view and the shell are released even when an assertion fails.
			Job.getJobManager().removeJobChangeListener(AnalysisResultsView.LISTENER);
			graphs.dispose();
			shell.dispose();
		}
	}

	/** @return the names of the nodes and edges on the canvas, sorted */
	private static List<String> drawn(TSEGraph graph) {
		// Nodes give their names, and edges give their end nodes joined by " -> ". Sorting makes
		// the result independent of drawing order, and equal names stay as separate entries.
		List<String> drawn = new ArrayList<>();
		for (Object node : graph.nodes()) {
			drawn.add(((TSENode) node).getName());
		}
		for (Object edge : graph.edges()) {
			drawn.add(((TSEdge) edge).getSourceNode() + " -> " + ((TSEdge) edge).getTargetNode());
		}
		Collections.sort(drawn);
		return drawn;
	}

	/**
	 * Same rule as set: the field must be declared by the runtime class of target.
	 */
	private static Object get(Object target, String field) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(target);
	}

	/** @return the first page of the wizard, opened as the analysis opens it, on its data store */
	private static JMSelectionWizardPage openWizard(Shell shell) {
		// The wizard gets the method page on the callGraphData.properties store and the project
		// page. create builds the dialog's shell and pages without opening it, so the page's
		// widgets exist and the test can drive them directly.
		CrossAnalysisWizard wizard = new CrossAnalysisWizard();
		JMSelectionWizardPage page = new JMSelectionWizardPage("Java classes and methods selection",
				FileDataStore.getDataStore("callGraphData.properties"), wizard);
		wizard.addPage(page);
		wizard.addPage(new ProjectSelectionPage("Projects available for CallGraph", wizard));
		new WizardDialog(shell, wizard).create();
		return page;
	}

	/**
	 * A row filled in the wizard's method table is there when the wizard opens again, on a new
	 * store of the same name, as in a later run of the program.
	 */
	@Test
	public void wizardOpensWithTheMethodRowsOfItsLastFinish() throws Exception {
		// The store is kept in this file in the application's default folder. It is deleted before
		// and after, so no rows from an earlier run show up.
		File kept = new File(Utils.getApplicationDefaultPath(), "callGraphData.properties");
		kept.delete();
		Shell shell = new Shell(Display.getDefault());
		try {
			JMSelectionWizardPage page = openWizard(shell);
			TableViewer rows = (TableViewer) get(page, "methodTableViewer");
			// A fresh store gives an empty table, and pressing add creates row 0.
			assertEquals(0, rows.getTable().getItemCount());
			((Button) get(page, "addButton")).notifyListeners(SWT.Selection, new Event());
			// The cell modifier sets columns by property name: "1" the method, "2" the argument
			// index, and "4" the target by its ordinal.
			rows.getCellModifier().modify(rows.getTable().getItem(0), "1", "execute");
			rows.getCellModifier().modify(rows.getTable().getItem(0), "2", "2");
			rows.getCellModifier().modify(rows.getTable().getItem(0), "4", JavaSearchCriteria.Target.MQQueue.ordinal());
			// performFinish writes the rows to the store. The dialog is then closed so that the
			// second open starts from the file alone.
			assertTrue(page.getWizard().performFinish());
			((WizardDialog) page.getWizard().getContainer()).close();

			page = openWizard(shell);
			MethodTableElement[] shown = (MethodTableElement[]) ((TableViewer) get(page, "methodTableViewer")).getInput();
			assertEquals(1, shown.length);
			// The row prints its fields joined by ", ": the flag true, the method, the argument,
			// the target ordinal and an empty last field.
			assertEquals("true, execute, 2, " + JavaSearchCriteria.Target.MQQueue.ordinal() + ", ", shown[0].toString());
		} finally {
			shell.dispose();
			kept.delete();
		}
	}

	@Test
	public void collectorsListTheClassesOfTheProjectAndTheirMethods() {
		List<String> classes = new ArrayList<>();
		// ClassesCollector takes the project id as a string and lists classes by qualified name
		// with their type code.
		for (ProgramInput in : new ClassesCollector("7").collect()) {
			classes.add(in.getListableName() + ":" + in.getTypeCode());
		}
		assertEquals(Arrays.asList("shop.OrderService:3", "shop.Unrelated:3"), classes);
		// Structure 60 is OrderService, whose only method is submit; idle belongs to 61.
		List<ProgramInput> methods = new MethodsCollector(60).collect();
		assertEquals(1, methods.size());
		assertEquals("OrderService.submit", methods.get(0).getListableName());
	}

	@Test
	public void callGraphKeepsWhatIsJoinedToTheBorderClasses() {
		final Set<ClassNode> border = new HashSet<>();
		final List<Integer> calls = new ArrayList<>();
		CallGraph cg = new CallGraph();
		// Partitions are marked so that cleanOtherPartitions can later drop what is not joined to
		// the border classes.
		cg.setMarkPartitions(true);
		// Listeners are called as nodes are created. The first keeps the OrderService class node
		// as the border, and the second records each call's expression id.
		cg.registerListener(CallGraph.NODE_KIND.CLASS, (kind, node) -> {
			if (((ClassNode) node).getFullName().equals("shop.OrderService")) {
				border.add((ClassNode) node);
			}
		});
		cg.registerListener(CallGraph.NODE_KIND.METHOD_CALL, (kind, node) -> calls.add(((MethodCallNode) node).getExprId()));
		assertTrue(build(cg, 7, "OrderService", "src/shop/"));
		// The calls are the two references 100 and 102. The 6 nodes are the two classes, the two
		// methods and the two calls.
		assertEquals(Arrays.asList(100, 102), calls);
		assertEquals(6, cg.getNodes().size());

		cg.cleanOtherPartitions(border);
		Set<String> left = new TreeSet<>();
		for (CallNode node : cg.getNodes()) {
			left.add(node.getLabel());
		}
		// Unrelated and its method idle are dropped; the resolved call leads back to submit
		assertEquals(new TreeSet<>(Arrays.asList("OrderService", "OrderService.submit()", "execute() : 10", "execute() : 11")), left);
	}

	/** A class of the default package (no package row) is named by its simple name. */
	@Test
	public void classOfTheDefaultPackageIsNamedWithoutPackage() throws Exception {
		RepositorySettings rs = JavaRepository.getSettings();
		try (Connection c = DriverManager.getConnection(rs.getJDBCConnectionString() + "/" + rs.getDBName(), rs.getUser(), rs.getPass());
				Statement st = c.createStatement()) {
			// Negative ids and project 9 keep these rows apart from the others in the shared
			// repository, and a null packageid makes Main a class of the default package.
			st.execute("insert into files (fileid, fname, path, projectid) values (-7001, 'Main', '/src/Main.java', 9)");
			st.execute("insert into metadata (metadataid, fileid) values (-7001, -7001)");
			st.execute("insert into referables (referableid, fileid) values (-7010, -7001), (-7011, -7001)");
			st.execute("insert into structures (referableid, metadataid, packageid, sname) values (-7010, -7001, null, 'Main')");
			st.execute("insert into functions (referableid, structureid, fname) values (-7011, -7010, 'run')");
		}
		CallGraph cg = new CallGraph();
		assertTrue(build(cg, 9, "Main", "src/"));
		Set<String> names = new TreeSet<>();
		for (CallNode node : cg.getNodes()) {
			// Class nodes are compared by full name, which here is just "Main"; the method keeps
			// its label, "Main.run()".
			names.add(node instanceof ClassNode ? ((ClassNode) node).getFullName() : node.getLabel());
		}
		assertEquals(new TreeSet<>(Arrays.asList("Main", "Main.run()")), names);
	}

	/** Builds the call graph of one file of the project. */
	private static boolean build(CallGraph cg, int prjId, String file, String folder) {
		// The file item names the file, its project and its folder, and carries the project id
		// again. build returns whether the graph was built, which the callers assert.
		CallGraphBuilder builder = new CallGraphBuilder(cg);
		FileItem item = new FileItem();
		Project prj = new Project(0);
		prj.setId(prjId);
		item.setResource(new com.ez.analysis.db.model.Resource(file, prj, folder));
		item.setPrjID(prjId);
		builder.setStartItems(Arrays.asList(item));
		return builder.build(new NullProgressMonitor());
	}

	@Test
	public void criteriaEqualWhateverTheirMappingFile() {
		// Equality ignores the mapping file and treats target code 0 as CICSTransaction, while a
		// different argument index makes two criteria unequal. getEnumValue finds a target back by
		// its name.
		JavaSearchCriteria a = new JavaSearchCriteria("execute", 1, 0, "a.properties");
		assertEquals(a, new JavaSearchCriteria("execute", 1, JavaSearchCriteria.Target.CICSTransaction, null));
		assertNotEquals(a, new JavaSearchCriteria("execute", 2, 0, "a.properties"));
		assertEquals(JavaSearchCriteria.Target.MQQueue,
				JavaSearchCriteria.Target.getEnumValue(JavaSearchCriteria.Target.MQQueue.getName()));
	}
}
