/*
 * Exercises ProjectHandler against a bridge server with one project, MF1, whose repository gets a
 * version row at class setup. Each test builds its own handler with the errors list as the error
 * sink and shuts it down in a finally block. The tests cover reading the version through the
 * registered connection service, exclusive locking and a refused lock, and the way server messages
 * become listener events and on-screen notifications.
 */
package com.ez.mainframe.projects.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceLockException;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.server.BridgeServer;
import com.ez.ezsource.versioning.ApplicationType;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.listener.MFProjectAdapter;
import com.ez.mainframe.projects.utils.ProjectUtils;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Project handlers on a project of the stand-in server (ZooKeeper and HSQLDB on 127.0.0.1),
 * reached through the connection manager.
 */
public class ProjectHandlerTest {

	private static BridgeServer server;
	private final List<Throwable> errors = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void start() throws Exception {
		server = new BridgeServer(Files.createTempDirectory("projects").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject("MF1", "MVS", 2);
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		EZSourceConnection conn = EZSourceConnectionManager.getFactory().createConnection();
		conn.openProject("MF1");
		// the version control data of the repository
		conn.executeInsert("insert into VC_Version values ('3', 'uid-1')");
		// The row is written on a connection of its own, and the project is closed again, so no
		// open project or lock carries over into the tests.
		conn.closeProject();
	}

	@AfterClass
	public static void stop() {
		TestServices.clear();
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}

	private ProjectHandler handler() {
		// errors::add serves as the error generator, so every failure the handler reports lands in
		// errors for the asserts.
		return new ProjectHandler("MF1", 2, 4, 60, true, errors::add, ApplicationType.EZIntegration);
	}

	@Test
	public void versionIsReadUnderSharedLockThroughTheConnectionService() {
		MFConnectionServiceImpl service = new MFConnectionServiceImpl();
		TestServices.register(IMFConnectionService.class, service);
		// Every method of this proxy returns ProjectState.OK, so a project check made on it
		// reports the project as fine.
		TestServices.register(IMFProjectsService.class, (IMFProjectsService) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IMFProjectsService.class }, (p, m, a) -> ProjectState.OK));
		try {
			// The expected pair is the row inserted at class setup.
			assertArrayEquals(new String[] { "3", "uid-1" }, ProjectUtils.getPrjVersion("MF1"));
			// Two lookups return the same handler, which shows that a running handler is cached
			// rather than rebuilt.
			assertTrue(service.getProjectHandler("MF1") == service.getProjectHandler("MF1"));
		} finally {
			TestServices.clear();
			service.shutdown();
		}
	}

	@Test
	public void exclusiveWorkKeepsOthersOutAndRefusedLockIsReported() throws Exception {
		ProjectHandler ph = handler();
		EZSourceConnection other = EZSourceConnectionManager.getFactory().createConnection();
		try {
			other.openProject("MF1");
			ph.executeWithLock(ph, (conn, monitor) -> {
				assertEquals(LockType.Exclusive, conn.getProjectLockType());
				// While the work holds the exclusive lock, another connection cannot get even a
				// shared lock within 200.
				assertFalse(other.acquireProjectLock(LockType.Shared, 200));
			}, LockType.Exclusive, new NullProgressMonitor());
			// other still holds no lock, because its attempt inside the work was refused.
			assertEquals(LockType.None, other.getProjectLockType());

			// other now holds a shared lock, so the exclusive request below cannot be granted
			// within its timeout of 300.
			assertTrue(other.acquireProjectLock(LockType.Shared));
			NullProgressMonitor monitor = new NullProgressMonitor();
			try {
				// The work must never run. The refusal surfaces as an ExecutionException wrapping
				// the lock exception, the monitor ends canceled, and the same exception reaches
				// the error sink.
				ph.executeWithLock(ph, (conn, m) -> fail("ran without the lock"), LockType.Exclusive, 300, monitor);
				fail();
			} catch (ExecutionException e) {
				assertTrue(e.getCause() instanceof EZSourceLockException);
			}
			assertTrue(monitor.isCanceled());
			assertTrue(errors.get(0) instanceof EZSourceLockException);
		} finally {
			other.closeProject();
			ph.shutdownNow();
		}
	}

	@Test
	public void serverMessagesBecomeProjectEventsAndNotificationsOnce() throws Exception {
		// the user interface thread, where the notifications show
		Display display = Display.getDefault();
		ProjectHandler ph = handler();
		List<String> events = new CopyOnWriteArrayList<>();
		ph.addMFProjectListener(new MFProjectAdapter() {
			@Override
			public void buildStarted(ProjectHandler.MFProjectEventImpl event) {
				events.add("buildStarted " + event.getProjectName());
			}

			@Override
			public void buildEnded(ProjectHandler.MFProjectEventImpl event) {
				events.add("buildEnded " + event.getProjectName());
			}
		});
		try {
			// both threads connected
			CountDownLatch both = new CountDownLatch(2);
			Future<?> f1 = ph.submitWithLock(ph, (c, m) -> await(both), LockType.Shared, new NullProgressMonitor());
			Future<?> f2 = ph.submitWithLock(ph, (c, m) -> await(both), LockType.Shared, new NullProgressMonitor());
			f1.get(10, TimeUnit.SECONDS);
			f2.get(10, TimeUnit.SECONDS);

			// One message for a build start and one for a build end; each should become exactly
			// one listener event and one notification.
			server.sendMessage("MF1", "user X initiated a build process on the project MF1");
			server.sendMessage("MF1", "The build process is completed.");
			// First wait up to ten seconds for the two events, which arrive on worker threads.
			long end = System.currentTimeMillis() + 10000;
			while (events.size() < 2 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// Then pump the display for about 300 ms, so the notifications posted to the user
			// interface thread actually get created before the shells are inspected.
			end = System.currentTimeMillis() + 300;
			while (System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			// Exact equality also checks that each message produced only one event, and in arrival
			// order.
			assertEquals(List.of("buildStarted MF1", "buildEnded MF1"), events);
			List<String> shown = new ArrayList<>();
			for (Shell shell : display.getShells()) {
				// Only notification shells count; the text of their non-empty labels is collected.
				if ("Server notification".equals(shell.getText())) {
					texts(shell, shown);
				}
			}
			// Each message must be shown only once, even though two threads of the handler are
			// connected.
			assertEquals(List.of("user X initiated a build process on the project MF1", "The build process is completed."), shown);
		} finally {
			ph.shutdownNow();
			// The shells are disposed so that no notification is left open after the test.
			for (Shell shell : display.getShells()) {
				shell.dispose();
			}
		}
	}

	/**
	 * Walks the control tree depth-first and collects the text of every non-empty Label, in child
	 * order.
	 */
	private static void texts(Control control, List<String> texts) {
		if (control instanceof Label && !((Label) control).getText().isEmpty()) {
			texts.add(((Label) control).getText());
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			texts(child, texts);
		}
	}

	/**
	 * If the other task does not arrive within ten seconds, the assertion fails this task, so a
	 * handler running on one thread shows up as a failure instead of a hang.
	 */
	private static void await(CountDownLatch latch) {
		latch.countDown();
		try {
			assertTrue(latch.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
