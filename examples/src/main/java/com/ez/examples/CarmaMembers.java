/*
 * An application that takes eight arguments: a host folder, a connection and the six coordinates
 * of an element. It looks up the connection and the member, extracts the member into the workspace
 * and prints the contents event, then fetches and prints the version history and saves the
 * workspace. It exits with 2 on a wrong argument count, 1 when the connection or the element is
 * missing, and EXIT_OK otherwise.
 */
package com.ez.examples;

import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.CARMAMemberVersion;
import com.ibm.carma.request.CARMARequestUtil;
import com.ibm.carma.request.job.CARMAGetVersionHistoryJob;
import com.ibm.carma.request.model.CARMARepositoryConnection;
import com.ibm.carma.request.model.CARMARepositoryResource;
import com.ibm.carma.request.model.CARMAResourceActivityAdapter;
import com.ibm.carma.request.model.CARMAResourceEvent;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * 036, as a CARMA client plug-in uses it, in the workbench's runtime (the extract writes into the
 * workspace): on the CARMA stand-in's host folder given, finds the element named by the arguments
 * (connection, Endevor environment, system, subsystem, stage id, type, element), extracts it into the
 * workspace and lists its versions; says so when the connection or the element is not there.
 */
public class CarmaMembers implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		if (args.length != 8) {
			System.out.println("Arguments: HOST_FOLDER CONNECTION ENVIRONMENT SYSTEM SUBSYSTEM STAGE_ID TYPE ELEMENT");
			return Integer.valueOf(2);
		}
		// Set as an absolute path before any connection is looked up.
		System.setProperty("carma.host.root", new File(args[0]).getAbsolutePath());
		CARMARepositoryConnection connection = CARMARequestUtil.getCARMAConnection(args[1]);
		if (connection == null) {
			System.out.println("No connection " + args[1] + " in " + args[0]);
			return Integer.valueOf(1);
		}
		System.out.println("Connection " + connection.getIdentifier() + ", Endevor RAM: " + CARMARequestUtil.hasEndevorSCMRam(connection));
		CARMARepositoryResource resource = CARMARequestUtil.createCARMAMemberInstance(connection, args[2], args[3], args[4], args[5], args[6], args[7]);
		if (resource == null) {
			System.out.println("No element " + args[7] + " of type " + args[6] + " in environment " + args[2] + ", system " + args[3]
					+ ", subsystem " + args[4] + ", stage " + args[5] + " of connection " + args[1]);
			return Integer.valueOf(1);
		}
		System.out.println("Found " + resource.getName() + ", member id '" + resource.getMemberId() + "'");

		// The listener counts the latch down; it is registered before extractContents so the
		// contents event can't come first.
		CountDownLatch extracted = new CountDownLatch(1);
		resource.addCARMAResourceActivityListener(new CARMAResourceActivityAdapter() {
			public void resourceContentsUpdated(CARMAResourceEvent event) {
				IFile file = event.getContents();
				// The contents are decoded with the file's own charset. countDown sits after the
				// try, so a read failure still ends the wait.
				try (InputStream in = file.getContents()) {
					System.out.println("Extracted to " + file.getFullPath() + " (" + file.getCharset() + "):\n" + new String(in.readAllBytes(), file.getCharset()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				extracted.countDown();
			}
		});
		resource.extractContents();
		// The await result is ignored, so after 60 seconds without an event the run goes on to the
		// versions anyway.
		extracted.await(60, TimeUnit.SECONDS);

		CARMAMember member = (CARMAMember) resource.getResource();
		CARMAGetVersionHistoryJob versions = new CARMAGetVersionHistoryJob("versions", new CARMAMember[] { member });
		versions.schedule();
		// join blocks until the job ends, so the loop reads the history after the job has run.
		versions.join();
		for (CARMAMemberVersion version : member.getVersionHistory()) {
			System.out.println("Version " + version.getName());
		}
		// A full save, so the extracted file and workspace state outlive this run.
		ResourcesPlugin.getWorkspace().save(true, null);
		return EXIT_OK;
	}

	public void stop() {
	}
}
