/*
 * Runs multi-user commands and analyses against a SharedProjectServer that is started fresh before
 * each test and stopped after it. Recorder clients queue the notifications they receive, and the
 * tests poll those queues with timeouts. The checks cover who may create, import, delete, or
 * change the database of a shared project, and what the other clients are told. They also cover
 * the interrupt handling of the listing analyses, the keep-alive login, and a request that only
 * its own client may finish. The last test covers the saved server list and the licence refusals.
 */
package com.ez.workspace.mu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.common.model.Server;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.Utils;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.mu.server.SharedProjectServer;
import com.ez.mu.utils.ServerUtils;
import com.ez.workspace.Fakes;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.analysis.resources.GetAllDBsAnalysis;
import com.ez.workspace.analysis.resources.GetAllProjectsAnalysis;
import com.ez.workspace.analysis.resources.OpenProjectAnalysis;
import com.ez.workspace.analysis.resources.VerifyClientStateAnalysis;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.ChangeProjectDBCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.mu.client.commands.CreateSharedPrjCommand;
import com.ez.workspace.mu.client.commands.DeleteProjectCommand;
import com.ez.workspace.mu.client.commands.FinishedCommand;
import com.ez.workspace.mu.client.commands.ImportSharedCommand;
import com.ez.workspace.mu.client.commands.VerifyLicenseCommand;
import com.ez.workspace.preferences.NonMainframePrefUtils;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The multi-user client against the server stand-in: projects shared, imported and deleted,
 * notifications, keep-alive and login check, the server list settings, the licence.
 */
public class SharedProjectsTest {

	private SharedProjectServer server;

	private int port;

	private File dir;

	/** A client that records its notifications. */
	static class Recorder extends ClientAdapter {
		private static final long serialVersionUID = 1L;

		final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();

		Recorder(String workspace) {
			super("127.0.0.1", workspace, true);
		}

		@Override
		protected void processSpecificNotification(NotificationType type, Object info) {
			// Each notification is stored as a pair: its type, then its info.
			received.add(new Object[] { type, info });
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Before
	public void startServer() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		dir = Files.createTempDirectory("mu").toFile();
		port = freePort();
		server = new SharedProjectServer(port, freePort(), dir);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Executes the command and returns its result map.
	 */
	private EnumMap<AnalysisRequestReturnKeys, Object> run(Command command) {
		command.execute();
		return command.getResult();
	}

	@Test
	public void sharedProjectIsCreatedImportedAndDeletedByItsOwnerOnly() throws Exception {
		Recorder owner = new Recorder("/ws/owner");
		Recorder other = new Recorder("/ws/other");
		// The owner's create carries database settings, including a password.
		CreateSharedPrjCommand create = new CreateSharedPrjCommand("127.0.0.1", port, owner.getClientStub(), "P1", false);
		Properties db = new Properties();
		db.setProperty("database.name", "p1db");
		db.setProperty("database.pass", "pw1");
		create.setDbProperties(db);
		EnumMap<AnalysisRequestReturnKeys, Object> created = run(create);
		// The caller's Properties still hold the plain password after the create.
		assertEquals("pw1", db.getProperty("database.pass"));
		assertEquals(RequestStatus.STATUS_ACTIVE, created.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS));
		// Creating P1 again, this time by another client, is denied.
		assertEquals(RequestStatus.STATUS_DENIED, run(new CreateSharedPrjCommand("127.0.0.1", port, other.getClientStub(), "P1",
				false)).get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS));

		ImportSharedCommand imp = new ImportSharedCommand("127.0.0.1", port, other.getClientStub(), "P1");
		EnumMap<AnalysisRequestReturnKeys, Object> imported = run(imp);
		// The owner is reported as the owner's host and workspace path joined by an underscore.
		assertEquals("127.0.0.1_/ws/owner", imported.get(AnalysisRequestReturnKeys.RETURN_OWNER));
		assertEquals(Boolean.TRUE, created.get(AnalysisRequestReturnKeys.RETURN_HAS_UPDATE_RIGHT));
		assertEquals(Boolean.FALSE, imported.get(AnalysisRequestReturnKeys.RETURN_HAS_UPDATE_RIGHT));
		Properties importedDb = (Properties) imported.get(AnalysisRequestReturnKeys.PROJECT_DB_SETTINGS);
		assertEquals("p1db", importedDb.getProperty("database.name"));
		// the importer stores the password as sent and its readers decrypt it
		assertEquals("pw1", new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(importedDb.getProperty("database.pass")));
		// The server workspace holds a folder for P1. The delete checks below watch this folder.
		File folder = new File(imp.getServerWorkspace(false, null), "P1");
		assertTrue(folder.isDirectory());

		GetAllProjectsAnalysis all = new GetAllProjectsAnalysis();
		all.setServerHost("127.0.0.1");
		all.setServerPort(port);
		all.execute();
		assertTrue(all.getNames().containsKey("P1"));

		// The importer's delete is refused with "notOwner", and the folder stays.
		DeleteProjectCommand byOther = new DeleteProjectCommand("127.0.0.1", port, other.getClientStub(), "P1");
		EnumMap<AnalysisRequestReturnKeys, Object> refused = run(byOther);
		assertEquals(RequestStatus.STATUS_DENIED, refused.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS));
		assertEquals("notOwner", refused.get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON));
		assertTrue(folder.isDirectory());

		assertEquals(RequestStatus.STATUS_ACTIVE, run(new DeleteProjectCommand("127.0.0.1", port, owner.getClientStub(), "P1"))
				.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS));
		assertFalse(folder.exists());
		// Only the other client is told of the deletion. The owner receives nothing within 200 ms.
		Object[] notification = other.received.poll(10, TimeUnit.SECONDS);
		assertEquals(Client.NotificationType.PROJECT_WAS_DELETED, notification[0]);
		assertEquals("P1", notification[1]);
		assertNull(owner.received.poll(200, TimeUnit.MILLISECONDS));
	}

	/**
	 * The timeout stops the test if a listing ignores the interrupt and keeps waiting.
	 */
	@Test(timeout = 20000)
	public void anInterruptEndsTheWaitForTheServerListings() {
		// With the flag already set, each listing returns null. isInterrupted shows the flag
		// survives the first call. Thread.interrupted() then checks and clears it, so the flag
		// does not reach later tests on this thread.
		Thread.currentThread().interrupt();
		assertNull(new GetAllProjectsAnalysis().getNames());
		assertTrue(Thread.currentThread().isInterrupted());
		assertNull(new GetAllDBsAnalysis().getDBSettings());
		assertTrue(Thread.interrupted());
	}

	@Test
	public void anErrorReplyWithoutErrorCodeEndsTheOpening() {
		// The reply carries STATUS_ERROR and no error code, yet the opening must still be marked
		// finished.
		OpenProjectAnalysis open = new OpenProjectAnalysis(Fakes.project("P4", Collections.<String, Object> emptyMap()));
		open.isOnStartup = true;
		EnumMap<AnalysisRequestReturnKeys, Object> reply = new EnumMap<AnalysisRequestReturnKeys, Object>(AnalysisRequestReturnKeys.class);
		reply.put(AnalysisRequestReturnKeys.RETURN_KEY_STATUS, RequestStatus.STATUS_ERROR);
		open.analysisError(reply);
		assertTrue(open.isJobFinished());
	}

	@Test
	public void changedDatabaseSettingsReachTheOtherClients() throws Exception {
		Recorder owner = new Recorder("/ws/owner");
		Recorder other = new Recorder("/ws/other");
		run(new CreateSharedPrjCommand("127.0.0.1", port, owner.getClientStub(), "P2", false));
		run(new ImportSharedCommand("127.0.0.1", port, other.getClientStub(), "P2"));
		Properties db = new Properties();
		db.setProperty("database.name", "newdb");
		// The importer may not change the settings. The owner's change reaches the importer as a
		// map from project name to Properties.
		assertEquals(RequestStatus.STATUS_DENIED, run(new ChangeProjectDBCommand("127.0.0.1", port, other.getClientStub(), "P2",
				db)).get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS));
		run(new ChangeProjectDBCommand("127.0.0.1", port, owner.getClientStub(), "P2", db));
		Object[] notification = other.received.poll(10, TimeUnit.SECONDS);
		assertEquals(Client.NotificationType.CHANGE_DB_SETTINGS, notification[0]);
		assertEquals("newdb", ((Map<String, Properties>) notification[1]).get("P2").getProperty("database.name"));
	}

	@Test
	public void keepAliveLogsTheClientInAndRequestsEndOnlyForTheirClient() throws Exception {
		Recorder other = new Recorder("/ws/other");
		ClientAdapter client = new ClientAdapter("127.0.0.1", "/ws/alive", false);
		// Before any keep-alive, the client is not logged in at this server.
		VerifyClientStateAnalysis before = new VerifyClientStateAnalysis("127.0.0.1", port);
		before.execute();
		assertFalse(before.isStatusActive());

		// The maps are filled directly and doCheck runs once, on this thread, instead of starting
		// the thread.
		ClientAliveThread alive = new ClientAliveThread(client);
		alive.serversPort.put("127.0.0.1", port);
		alive.serversToNotif.put("127.0.0.1", new HashSet<Object>(Collections.singleton("sap1")));
		alive.doCheck();
		VerifyClientStateAnalysis after = new VerifyClientStateAnalysis("127.0.0.1", port);
		after.execute();
		assertTrue(after.isStatusActive());

		// The request id from the client's own request is used twice below. Finishing it as the
		// other client is denied, and finishing it as the requesting client is accepted.
		Integer request = (Integer) run(new AbstractAnalysisCommand("127.0.0.1", port, client.getClientStub(),
				AnalysisType.GET_ALL_PROJECTS)).get(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
		assertEquals(RequestStatus.STATUS_DENIED, run(new FinishedCommand("127.0.0.1", port, other.getClientStub(), request,
				AnalysisType.GET_ALL_PROJECTS)).get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS));
		assertEquals(RequestStatus.STATUS_ACTIVE, run(new FinishedCommand("127.0.0.1", port, client.getClientStub(), request,
				AnalysisType.GET_ALL_PROJECTS)).get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS));
	}

	@Test
	public void savedServerListIsUsedAndLocalAndSharedAnalysesAreRefusedByTheLicence() throws Exception {
		// This Utils is com.ez.internal.utils.Utils. The mu.client Utils is written out in full
		// below because both classes share the name.
		File folder = new File(Utils.getApplicationDefaultPath());
		// made records whether this test created the folder, so that only then is it removed in
		// the finally block.
		boolean made = folder.mkdirs();
		File servers = new File(folder, "servers.json");
		try {
			NonMainframePrefUtils.saveServers(java.util.Arrays.asList(new Server("127.0.0.2", 1, false),
					new Server("127.0.0.1", port, true)), Boolean.TRUE);
			assertEquals("127.0.0.1", com.ez.workspace.mu.client.Utils.getDefaultServerHost());
			assertEquals(port, com.ez.workspace.mu.client.Utils.getDefaultServerPort());
			assertEquals(Integer.valueOf(1), com.ez.workspace.mu.client.Utils.getServerPort("127.0.0.2"));
			assertEquals(2, NonMainframePrefUtils.getServerListFromPreferences("local").size());

			ClientAdapter client = new ClientAdapter("127.0.0.1", "/ws/local", false);
			EnumMap<AnalysisRequestKeys, Object> analysis = new EnumMap<AnalysisRequestKeys, Object>(AnalysisRequestKeys.class);
			analysis.put(AnalysisRequestKeys.ANALYSIS_KEY_CLIENT_ID, client);
			// The connection check answers 0, yet the licence check for OPEN_PROJECT is refused
			// with NOT_LICENSED.
			assertEquals(Integer.valueOf(0), ServerUtils.verifyServerConnection("127.0.0.1", port, client, analysis));
			assertEquals(ServerUtils.NOT_LICENSED, run(new VerifyLicenseCommand("127.0.0.1", port, client.getClientStub(),
					AnalysisType.OPEN_PROJECT)).get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON));
			run(new CreateSharedPrjCommand("127.0.0.1", port, client.getClientStub(), "P3", false));
			// An analysis on the shared project P3 is also refused with NOT_LICENSED.
			Command shared = new AbstractAnalysisCommand("127.0.0.1", port, client.getClientStub(), AnalysisType.CROSS_APPS_CALL_GRAPH);
			shared.addInput(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, "P3");
			assertEquals(ServerUtils.NOT_LICENSED, run(shared).get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON));

			final boolean[] jobAsked = new boolean[1];
			// A local-scope OPEN_PROJECT analysis that records whether a job was asked for.
			AbstractAnalysis local = new AbstractAnalysis() {
				@Override
				protected AbstractAnalysisJob getJob(EZEntityID id) {
					jobAsked[0] = true;
					return null;
				}

				@Override
				protected EZEntityID makeID() {
					return null;
				}

				@Override
				protected AnalysisType getAnalysisType() {
					return AnalysisType.OPEN_PROJECT;
				}

				@Override
				public boolean scopeIsShared() {
					return false;
				}
			};
			final EZAnalysis[] finished = new EZAnalysis[1];
			local.registerFinishListener(a -> finished[0] = a);
			// execute must notify the finish listener with this analysis without ever asking for a
			// job.
			local.execute();
			assertSame(local, finished[0]);
			assertFalse(jobAsked[0]);
		} finally {
			// The saved list is deleted even when an assertion fails.
			servers.delete();
			if (made) {
				folder.delete();
			}
		}
	}
}
