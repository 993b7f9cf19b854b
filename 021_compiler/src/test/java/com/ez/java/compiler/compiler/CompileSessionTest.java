package com.ez.java.compiler.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.compiler.CompileError;
import com.ez.compiler.EventReport;
import com.ez.java.compiler.api.files.FileType;
import com.ez.java.compiler.bld.ModelBuilder;
import com.ez.java.compiler.builder.JavaRepository;
import com.ez.java.compiler.compiler.manager.CompileSessionSettings;
import com.ez.java.compiler.compiler.manager.JavaCompilerManager;
import com.ez.java.compiler.compiler.manager.JavaUnit;
import com.ez.java.compiler.compiler.manager.RepositorySettings;
import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRAOFactory;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJFunction;
import com.ez.java.compiler.mem.EZJIfStatement;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.mem.EZJMetaData;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJStatement;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJUnaryExpression;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mssql.EZJMSSqlDatabase;
import com.ez.java.compiler.parsers.javafive.JavaParser;
import com.ez.java.compiler.rep.EZJCompilerStmtPool;
import com.ez.java.compiler.rep.EZJDeleteProject;
import com.ez.java.compiler.rep.EZJFileRAO;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;
import com.ez.java.compiler.rep.factory.EZJRAOFactoryImpl;
import com.ez.java.compiler.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hsqldb.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample project compiled into an HSQLDB repository started on 127.0.0.1. The tasks run as the
 * compile session runs them, from just behind the workspace: the project, and each file's resource
 * row, come from the workspace's project manager, so the test gives the project and leaves the
 * resource out.
 */
public class CompileSessionTest {

	private static Server server;
	private static RepositorySettings settings;
	private static File sample;
	private static List<CompileError> errors = new ArrayList<CompileError>();

	@BeforeClass
	public static void startRepository() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		server = new Server();
		server.setLogWriter(null);
		server.setErrWriter(null);
		server.setAddress("127.0.0.1");
		server.setPort(port);
		server.setDatabaseName(0, "javarep");
		server.setDatabasePath(0, "mem:javarep");
		server.setSilent(true);
		server.start();
		File override = File.createTempFile("repository", ".properties");
		override.deleteOnExit();
		try (FileWriter out = new FileWriter(override)) {
			out.write("url=jdbc:hsqldb:hsql://127.0.0.1:" + port + "\ndbname=javarep\n");
		}
		System.setProperty(JavaRepository.SETTINGS_PROPERTY, override.getPath());
		settings = JavaRepository.getSettings();
		JavaRepository.install(settings);
		JavaRepository.install(settings);
		sample = new File(CompileSessionTest.class.getResource("/sample").toURI());
	}

	@AfterClass
	public static void stopRepository() {
		System.clearProperty(JavaRepository.SETTINGS_PROPERTY);
		server.shutdown();
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(settings.getJDBCConnectionString() + "/" + settings.getDBName(),
				settings.getUser(), settings.getPass());
	}

	private static int count(String sql) throws SQLException {
		try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Writes the files row as EZJFileRAO does, less the file's registration as a project resource,
	 * which goes through the workspace.
	 */
	private static class FileRAO extends EZJFileRAO {
		private static final SqlStatement INSERT = new SqlStatement(RepConst.INS_FILE.ordinal(),
				"insert into files (fname, path, encoding, grammar, builddate, projectid, generated, kind, fullfname) "
						+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?)", 2);

		FileRAO(EZJRepository repository) {
			super(repository);
		}

		@Override
		public void preSaveObject(EZJObject object) {
			EZJFile file = (EZJFile) object;
			if (start()) {
				repository.getStmtPool().addParameterGenKey(INSERT, new Object[] { file.getName(), file.getPath(),
						file.getEncoding(), file.getGrammar().toString(), new java.sql.Date(file.getBuildDate().getTime()),
						file.getProject().getId(), 0, file.getKind().getId(), file.getFullFileName() }, getDbConnection());
			}
		}
	}

	/** A compiler set up as JavaInitTask sets it up, the project included. */
	private static JavaCompiler2 compiler(CompileSessionSettings session) throws Exception {
		return compiler(session, settings, sample, 1);
	}

	private static JavaCompiler2 compiler(CompileSessionSettings session, RepositorySettings database, File project, int id)
			throws Exception {
		JavaCompiler2 compiler = new JavaCompiler2();
		compiler.settings = session;
		// a manager whose compiler counts as running while the test runs the tasks
		compiler.manager = new JavaCompilerManager() {
			@Override
			public void reportProgress(EventReport report) {
				for (Object error : report.getErrors()) {
					errors.add((CompileError) error);
				}
			}

			@Override
			public boolean compilerIsRunning() {
				return true;
			}
		};
		compiler.tabsize = 4;
		compiler.repository = new EZJRepository(new EZJMSSqlDatabase(""));
		compiler.compilerStmtPool = new EZJCompilerStmtPool();
		compiler.repository.initialize(database);
		final EZJRAOFactoryImpl raos = new EZJRAOFactoryImpl(compiler.repository);
		final EZJFileRAO files = new FileRAO(compiler.repository);
		EZJRAOFactory.implementation = clazz -> clazz == EZJFile.class ? files : raos.getRAO(clazz);
		compiler.repository.setCompilerStmtPool(compiler.compilerStmtPool);
		compiler.memModel = new EZJMemModel(compiler.repository);
		compiler.modelBuilder = new ModelBuilder();
		compiler.memModel.setExternalClasspath("");
		compiler.modelBuilder.initialize(compiler.memModel);
		compiler.currentProject = new Project("shop", ProjectManager.JAVA_PROJECT, "sid");
		compiler.currentProject.setId(id);
		compiler.currentProject.setPath(project.getPath());
		return compiler;

	}

	/** Builds one source file of the compiler's project into its model. */
	private static void build(JavaCompiler2 compiler, String name, String path, String source) throws Exception {
		EZJFile file = new EZJFile(compiler.repository);
		file.setName(name);
		file.setPath(path);
		file.setProject(compiler.currentProject);
		compiler.modelBuilder.setSourceFile(file);
		compiler.modelBuilder.build(JavaParser.buildAST(new StringReader(source)));
	}

	@Test
	public void markerCommentsMapGeneratedCodeOntoTheJsp() throws Exception {
		try (Connection c = connect()) {
			c.createStatement().execute("insert into files (fname, path, projectid, kind, fullfname) "
					+ "values ('index', 'web/', 2, 2, 'index.jsp')");
		}
		JavaCompiler2 compiler = compiler(new CompileSessionSettings());
		build(compiler, "index_jsp", "gen/", "class index_jsp {\n"
				+ "  void service() {\n"
				+ "    /*EZ-META:Begin;InjectedCode;7;web/index.jsp;4,2,4,20*/\n"
				+ "    int visits = 1;\n"
				+ "    /*EZ-META:End;7*/ int after = 2;\n"
				+ "  }\n}\n");
		Map<String, EZJMetaData> metadata = new HashMap<String, EZJMetaData>();
		for (Object referable : compiler.memModel.getReferableList()) {
			if (referable instanceof EZJVariable) {
				metadata.put(((EZJVariable) referable).getName(), ((EZJVariable) referable).getMetadata());
			}
		}
		EZJMetaData visits = metadata.get("visits");
		assertEquals("index", visits.getFile().getName());
		assertEquals(FileType.JSP, visits.getFile().getKind());
		assertEquals(5, visits.getStartLine());
		assertEquals(7, visits.getStartColumn());
		assertEquals("index_jsp", metadata.get("after").getFile().getName());
		assertEquals(5, metadata.get("after").getStartLine());
	}

	/**
	 * Without batching each row is written at once: a function, unary expression or reference whose
	 * row cannot be written, here for want of the stored row that it extends, fails its save.
	 */
	@Test
	public void aRowThatCannotBeWrittenFailsItsDirectSave() throws Exception {
		JavaCompiler2 compiler = compiler(new CompileSessionSettings());
		build(compiler, "Calls", "src/shop/", "package shop;\nclass Calls {\n"
				+ "  int run() {\n    return -run();\n  }\n}\n");
		EZJMemModel model = compiler.memModel;
		List<EZJObject> objects = new ArrayList<EZJObject>(model.getFiles());
		objects.addAll(model.getReferableList());
		objects.addAll(model.getExpressionList());
		objects.addAll(model.getStatementList());
		objects.addAll(model.getMetaDataList());
		objects.addAll(model.getModifiersList());
		// ids of rows that were never stored
		long id = 100000;
		for (EZJObject object : objects) {
			object.setId(id++);
		}
		for (EZJObject object : objects) {
			if (object instanceof EZJFunction || object instanceof EZJUnaryExpression || object instanceof EZJReference) {
				try {
					object.save();
					fail(object.getClass().getSimpleName() + " saved without its row");
				} catch (IllegalStateException e) {
				}
			}
		}
	}

	@Test
	public void settingsPointAtTheRepository() throws Exception {
		assertEquals("HSQL", settings.getDBServerType());
		assertEquals("javarep", settings.getDBName());
		assertEquals("sa", settings.getUser());
		assertEquals(69, count("select count(*) from information_schema.tables where table_schema = 'PUBLIC'"));
		EZJMSSqlDatabase database = new EZJMSSqlDatabase("");
		database.open(settings);
		assertTrue(database.isOpen());
		database.close();
	}

	/** Settings whose file is not there fail to load rather than leave the settings unset. */
	@Test(expected = RuntimeException.class)
	public void settingsOfAMissingFileFailToLoad() {
		new RepositorySettings().load(new File(sample, "repository.properties").getPath());
	}

	/** Job 7 on Shop.java alone, as project 3: what the reload reads back. */
	@Test
	public void theReloadedModelKeepsWhatWasSaved() throws Exception {
		CompileSessionSettings session = new CompileSessionSettings();
		File source = new File(sample, "src/shop/Shop.java");
		JavaUnit unit = new JavaUnit();
		unit.setName("Shop");
		unit.setURL(source.toURI().toURL());
		unit.setPathInProject(Utils.pathInProject(source.toURI().toString(), sample.getPath()));
		session.addCompileUnit(unit);
		JavaCompiler2 compiler = compiler(session, settings, sample, 3);
		new JavaCompileTask(compiler).execute();
		EZJRepositoryModel reloaded = new EZJRepositoryModel(compiler.repository);
		reloaded.retrieve();
		EZJMemModel model = reloaded.getMemModel();
		new JavaFinishTask(compiler).execute();
		try (Connection c = connect()) {
			c.createStatement().execute("delete from files where projectid = 3");
		}
		EZJMSSqlDatabase database = new EZJMSSqlDatabase("");
		database.open(settings);
		new EZJDeleteProject(database.getDBConnection(), null).removeUnboundElements();
		database.close();

		// statements keep their source positions: the two if statements start on lines 27 and 49
		List<Long> ifs = new ArrayList<Long>();
		for (EZJStatement statement : model.getStatementList()) {
			if (statement instanceof EZJIfStatement && statement.getMetadata() != null) {
				ifs.add(statement.getMetadata().getStartLine());
			}
		}
		Collections.sort(ifs);
		assertEquals(Arrays.asList(27L, 49L), ifs);
		// and structures the interfaces they implement: Shop implements Catalog<T>
		EZJStructure shop = null;
		for (Object referable : model.getReferableList()) {
			if (referable instanceof EZJStructure && "Shop".equals(((EZJStructure) referable).getName())) {
				shop = (EZJStructure) referable;
			}
		}
		assertEquals(1, shop.getImplementsList().get().size());
	}

	/** The .java files of the project's folder src/PACKAGE, one unit each. */
	private static CompileSessionSettings units(File project, String pack) throws Exception {
		CompileSessionSettings session = new CompileSessionSettings();
		for (File file : new File(project, "src/" + pack).listFiles()) {
			JavaUnit unit = new JavaUnit();
			unit.setName(file.getName().replace(".java", ""));
			unit.setURL(file.toURI().toURL());
			unit.setPathInProject(Utils.pathInProject(file.toURI().toString(), project.getPath()));
			session.addCompileUnit(unit);
		}
		return session;
	}

	/**
	 * Compiles the .java files of the project's folder src/PACKAGE into the repository, as files
	 * of the project of the id, and resolves them, as a build does: the input of the analyses
	 * that read the repository.
	 */
	public static void compile(RepositorySettings repository, File project, String pack, int id) throws Exception {
		JavaCompiler2 compiler = compiler(units(project, pack), repository, project, id);
		new JavaCompileTask(compiler).execute();
		new JavaResolveTask(compiler).execute();
	}

	@Test
	public void sampleIsCompiledResolvedReloadedAndRemoved() throws Exception {
		JavaCompiler2 compiler = compiler(units(sample, "shop"));

		// one file a batch: references between files are left to the SQL pass of the resolve task
		System.setProperty("INSERTAT", "1");
		JavaCompileTask compile = new JavaCompileTask(compiler);
		System.clearProperty("INSERTAT");
		compile.execute();
		assertEquals(3, compile.getStatus());
		// of the calls only max, statically imported from the JDK, is resolved by the compile
		assertEquals(1, count("select count(*) from referrences where context = 7 and referableid is not null"));
		new JavaResolveTask(compiler).execute();
		// a field of another file, with that file's id; calls on resolved receivers
		assertEquals(count("select fileid from files where fname = 'Catalog'"),
				count("select referablefileid from referrences where refqname = 'Catalog.LIMIT' and referableid is not null"));
		assertTrue(count("select count(*) from referrences where context = 7 and referableid is not null") > 0);

		// the syntax error of Broken.java, where the parser stopped
		assertEquals(1, errors.size());
		assertEquals(JavaCompilerConstants.PARSE_ERROR, errors.get(0).getSeverity());
		assertEquals(5, errors.get(0).getErrorLine());
		assertEquals(17, errors.get(0).getErrorColumn());
		assertEquals("Broken", errors.get(0).getErroneousUnit().getName());
		// rows of the other files
		assertEquals(5, count("select count(*) from files where projectid = 1"));
		assertEquals(9, count("select count(*) from structures where sname in "
				+ "('Shop', 'Catalog', 'Kind', 'Audited', 'Item', 'Counter', 'Runnable', 'BOOK', 'MUSIC')"));
		assertEquals(1, count("select count(*) from packages where qname = 'shop'"));
		assertTrue(count("select count(*) from functions") >= 12);
		assertTrue(count("select count(*) from referrences where referableid is not null") > 20);
		assertEquals(0, count("select count(*) from metadata where fileid is null"));

		// job 7: the repository read back into a model
		EZJRepositoryModel reloaded = new EZJRepositoryModel(compiler.repository);
		reloaded.retrieve();
		EZJMemModel model = reloaded.getMemModel();
		assertEquals(5, model.getFiles().size());
		boolean shop = false;
		for (Object referable : model.getReferableList()) {
			shop |= referable instanceof EZJStructure && "Shop".equals(((EZJStructure) referable).getName());
		}
		assertTrue(shop);
		new JavaFinishTask(compiler).execute();

		// deleting a file's row takes its rows along; unbound packages and binaries go afterwards
		int expressions = count("select count(*) from expressions");
		try (Connection c = connect()) {
			c.createStatement().execute("delete from files where fname = 'Shop'");
		}
		assertTrue(count("select count(*) from expressions") < expressions);
		assertEquals(0, count("select count(*) from structures where sname = 'Counter'"));
		try (Connection c = connect()) {
			c.createStatement().execute("delete from files");
		}
		EZJMSSqlDatabase database = new EZJMSSqlDatabase("");
		database.open(settings);
		assertTrue(count("select count(*) from binaryelements") > 0);
		new EZJDeleteProject(database.getDBConnection(), null).removeUnboundElements();
		database.close();
		assertEquals(0, count("select count(*) from packages where qname = 'shop'"));
		assertEquals(0, count("select count(*) from binaryelements"));
		assertNotNull(errors.get(0).getErrorParameters()[0]);
	}
}
