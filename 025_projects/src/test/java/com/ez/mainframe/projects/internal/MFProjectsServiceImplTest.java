/*
 * Checks the projects service against a bridge server holding two catalogue projects: one open to
 * all users, and one limited to another user. Class setup starts the server, creates the projects
 * and initializes the connection manager that the service reads through; teardown undoes these in
 * reverse order. One test checks the filtered and unfiltered project lists, and the other checks
 * the four outcomes of checkProject.
 */
package com.ez.mainframe.projects.internal;

import static org.junit.Assert.assertEquals;

import com.ez.analysis.base.projects.service.ProjectsService;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.server.BridgeServer;
import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.model.ProjectInfo;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mainframe projects service on the catalogue of the stand-in server (ZooKeeper and HSQLDB on
 * 127.0.0.1), reached through the connection manager.
 */
public class MFProjectsServiceImplTest {

	private static BridgeServer server;
	private final MFProjectsServiceImpl service = new MFProjectsServiceImpl();

	@BeforeClass
	public static void start() throws Exception {
		server = new BridgeServer(Files.createTempDirectory("catalogue").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject("DEMO", "MVS", 2);
		// The extra argument limits MINE to another user, so the user running the tests may
		// neither list nor open it.
		server.createProject("MINE", "VSE", 2, "somebody-else");
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
	}

	@AfterClass
	public static void stop() {
		TestServices.clear();
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}

	@Test
	public void projectsServiceListsTheCatalogueProjectsTheUserMayOpen() {
		TestServices.register(IMFProjectsServiceFacade.class, service);
		try {
			// ProjectsService reaches this service through TestServices, and only DEMO passes the
			// user filter.
			List<ProjectInfo> projects = new ProjectsService().getProjects();
			assertEquals(1, projects.size());
			assertEquals("DEMO", projects.get(0).getName());
			assertEquals("MVS", projects.get(0).getInfo().get("environment"));
		} finally {
			TestServices.clear();
		}
		// Unfiltered calls still return both projects, in catalogue order, so MINE's information
		// is the second entry.
		assertEquals(Arrays.asList("DEMO", "MINE"), service.getAllProjects());
		assertEquals("VSE", service.getAllProjectsInfo().get(1).getInfo().get("environment"));
	}

	@Test
	public void checkTellsUnknownForbiddenLockedAndOk() {
		assertEquals(ProjectState.UNKNOWN, service.checkProject("NONE", null));
		assertEquals(ProjectState.NOT_AUTHORIZED, service.checkProject("MINE", null));
		assertEquals(ProjectState.OK, service.checkProject("DEMO", null));
		EZSourceConnection conn = EZSourceConnectionManager.getFactory().createConnection();
		conn.openProject("DEMO");
		// While another connection holds the exclusive lock, the service's own open fails with the
		// project-locked error code, which checkProject maps to LOCKED.
		conn.acquireProjectLock(LockType.Exclusive);
		try {
			assertEquals(ProjectState.LOCKED, service.checkProject("DEMO", null));
		} finally {
			conn.closeProject();
		}
	}
}
