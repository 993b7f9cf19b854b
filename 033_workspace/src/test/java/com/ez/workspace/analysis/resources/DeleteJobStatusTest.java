/*
 * Covers three ways a delete can fail. A ForceDeleteProjectJob on a project whose delete answers a
 * CoreException returns ERROR. A DeleteProjectJob whose member delete fails returns ERROR, reports
 * the error to its analysis and skips the local delete. A DeleteProjectAnalysis on a file of a
 * shared project, run by a client that is not the owner, is denied with "notOwner" and leaves the
 * file listed in the project info.
 */
package com.ez.workspace.analysis.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.mu.server.SharedProjectServer;
import com.ez.workspace.Fakes;
import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.CreateSharedPrjCommand;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

/**
 * A project that cannot be deleted gives an error status, not success; files of a shared project
 * stay in its model while their delete is refused.
 */
public class DeleteJobStatusTest {

	@Test
	public void failedForceDeleteIsReportedAsError() {
		CoreException failure = new CoreException(new Status(IStatus.ERROR, "test", "locked")); //$NON-NLS-1$ //$NON-NLS-2$
		// The fake project answers "delete" with the CoreException built above.
		IProject prj = Fakes.project("P", Collections.<String, Object> singletonMap("delete", failure)); //$NON-NLS-1$ //$NON-NLS-2$
		ForceDeleteProjectJob job = new ForceDeleteProjectJob("delete", null); //$NON-NLS-1$
		job.setProject(prj);
		assertEquals(IStatus.ERROR, job.run(new NullProgressMonitor()).getSeverity());
	}

	@Test
	public void failedResourceDeleteIsReportedAsErrorAndNotDeletedLocally() {
		CoreException failure = new CoreException(new Status(IStatus.ERROR, "test", "locked")); //$NON-NLS-1$ //$NON-NLS-2$
		IResource member = Fakes.project("A", Collections.<String, Object> singletonMap("delete", failure)); //$NON-NLS-1$ //$NON-NLS-2$
		// findMember answers the failing member, so the job's lookup of path "A" reaches it.
		IProject prj = Fakes.project("P", Collections.<String, Object> singletonMap("findMember", member)); //$NON-NLS-1$ //$NON-NLS-2$
		// Slot 0 holds the hasError flag passed to jobFinished. Slot 1 records whether deleteLocal
		// was called.
		final boolean[] reported = new boolean[2];
		DeleteProjectJob job = new DeleteProjectJob("delete", null); //$NON-NLS-1$
		job.setAnalysis(new DeleteProjectAnalysis() {
			@Override
			public void jobFinished(Integer requestID, boolean hasError) {
				reported[0] = hasError;
			}

			@Override
			public void deleteLocal(IResource toDelete) {
				reported[1] = true;
			}
		});
		job.setProject(prj);
		// The job's fields are set directly. With mustDelete and isLocalDelete both true, the test
		// expects the local delete to be skipped once the member's delete has failed.
		job.paths = Collections.singletonList("A"); //$NON-NLS-1$
		job.mustDelete = true;
		job.isLocalDelete = true;
		assertEquals(IStatus.ERROR, job.run(new NullProgressMonitor()).getSeverity());
		assertTrue(reported[0]);
		assertFalse(reported[1]);
	}

	/**
	 * Binding port 0 lets the OS pick a free port. The socket closes on return, leaving the port
	 * unbound for the server.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void filesWhoseDeleteTheServerDeniesStayInTheModel() throws Exception {
		// This RMI property makes exported stubs advertise the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
		File dir = Files.createTempDirectory("mu").toFile(); //$NON-NLS-1$
		int port = freePort();
		// The server takes two separately chosen free ports. Commands reach it through the first
		// one.
		SharedProjectServer server = new SharedProjectServer(port, freePort(), dir);
		try {
			ClientAdapter owner = new ClientAdapter("127.0.0.1", "/ws/owner", false); //$NON-NLS-1$ //$NON-NLS-2$
			CreateSharedPrjCommand create = new CreateSharedPrjCommand("127.0.0.1", port, owner.getClientStub(), "P", false); //$NON-NLS-1$ //$NON-NLS-2$
			create.execute();
			assertEquals(RequestStatus.STATUS_ACTIVE, create.getResult().get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS));
			// the client of this workspace is another one than the owner
			new ClientAdapter("127.0.0.1", "/ws/other", false); //$NON-NLS-1$ //$NON-NLS-2$

			// findMember is added only after the file resource exists, because the file is made
			// from the project.
			Map<String, Object> answers = new HashMap<String, Object>();
			answers.put("getDescription", Proxy.newProxyInstance(getClass().getClassLoader(), //$NON-NLS-1$
					new Class<?>[] { IProjectDescription.class }, (p, m, a) -> new String[] { "com.ez.workspace.nature" })); //$NON-NLS-1$
			IProject prj = Fakes.project("P", answers); //$NON-NLS-1$
			IResource file = Fakes.resource(prj, "src/a.cbl"); //$NON-NLS-1$
			answers.put("findMember", file); //$NON-NLS-1$
			// The project's persistent properties name the shared server's host and port.
			prj.setPersistentProperty(Utils.buildServerIDPropertyName("P"), "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
			prj.setPersistentProperty(Utils.buildServerPortPropertyName("P"), Integer.toString(port)); //$NON-NLS-1$
			EZProjectInfo info = new EZProjectInfo();
			// The file is listed under kind 4, and the last assertion checks that it is still
			// there.
			info.addFolder("src/a.cbl", 4); //$NON-NLS-1$
			EZWorkspace.getInstance().getPrjModel(prj).setInfo(info);

			// Holds the denial reason passed to analysisDenied.
			final Object[] denied = new Object[1];
			DeleteProjectAnalysis delete = new DeleteProjectAnalysis() {
				@Override
				public void analysisDenied(EnumMap<AnalysisRequestReturnKeys, Object> commResult, IResource toDel) {
					denied[0] = commResult.get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON);
				}
			};
			delete.setInputs(Collections.singletonList(file));
			delete.execute();
			assertEquals("notOwner", denied[0]); //$NON-NLS-1$
			// The denied delete leaves the file in the kind 4 list.
			assertTrue(info.getList(4).contains("src/a.cbl")); //$NON-NLS-1$
		} finally {
			server.stop();
		}
	}
}
