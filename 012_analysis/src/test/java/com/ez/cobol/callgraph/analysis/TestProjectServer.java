/*
 * Starts a bridge server in a temporary directory, creates the project and runs the given SQL on
 * it over a fresh connection. It then registers the connection service and a projects-service
 * proxy that reports every project as OK. stop undoes this in reverse order.
 */
package com.ez.cobol.callgraph.analysis;

import com.ez.internal.utils.TestServices;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.server.BridgeServer;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;

import java.nio.file.Files;

/**
 * A mainframe project on the stand-in bridge server (HSQLDB and ZooKeeper on 127.0.0.1), filled by
 * SQL, and the project services that reach it, registered as the program finds them.
 */
public class TestProjectServer {

	private final BridgeServer server;
	private final MFConnectionServiceImpl service;

	public TestProjectServer(String project, String... sql) throws Exception {
		server = new BridgeServer(Files.createTempDirectory("mf").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject(project, "MVS", 2);
		// The connection manager must be initialized from the server's properties before a
		// connection can be created.
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		EZSourceConnection conn = EZSourceConnectionManager.getFactory().createConnection();
		conn.openProject(project);
		// Each statement runs inside the opened project, which is closed again before the services
		// are registered.
		for (String s : sql) {
			conn.executeUpdate(s);
		}
		conn.closeProject();
		service = new MFConnectionServiceImpl();
		TestServices.register(IMFConnectionService.class, service);
		TestServices.register(IMFProjectsService.class, TestServices.proxy(IMFProjectsService.class, (p, m, a) -> ProjectState.OK));
	}

	/**
	 * Registrations are cleared first, then the service, the connection manager and the server are
	 * shut down in turn.
	 */
	public void stop() {
		TestServices.clear();
		service.shutdown();
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}
}
