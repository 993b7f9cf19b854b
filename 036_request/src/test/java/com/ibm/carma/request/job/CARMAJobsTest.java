/*
 * Runs the CARMA request jobs against the CarmaHost rule's file store. The tests download PROG1 to
 * its local IFile, check custom action parameters, list the version history, get a read-only copy
 * for remote edit, and run the open job with no workbench page. Jobs are either run directly on
 * the test thread or scheduled and joined, so each result is checked only after its job has
 * finished.
 */
package com.ibm.carma.request.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.carma.DisabledCARMAOperationException;
import com.ibm.carma.IllegalCustomParameterException;
import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.RepositoryManager;
import com.ibm.carma.request.CarmaHost;
import com.ibm.carma.request.model.CARMARepositoryResource;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.junit.Rule;
import org.junit.Test;

public class CARMAJobsTest {

	@Rule
	public CarmaHost host = new CarmaHost();

	@Test
	public void downloadJobConvertsTheMemberToTheLocalCodepage() throws Exception {
		CARMAMember member = (CARMAMember) host.prog1().getResource();
		// The IFile comes from the rule's adapter factory, so the download lands in the rule's
		// local folder, where localText reads it.
		CARMADownloadRemoteJob job = new CARMADownloadRemoteJob("download", Adapters.adapt(member, IFile.class), member, true);
		assertTrue(job.run(new NullProgressMonitor()).isOK());
		assertEquals(CarmaHost.SOURCE, host.localText("PROG1"));
	}

	@Test
	public void customActionParametersAreChecked() throws Exception {
		CARMAMember member = (CARMAMember) host.prog1().getResource();
		CARMADownloadRemoteJob job = new CARMADownloadRemoteJob("download", null, member, true);
		String get = CARMAMember.GET_CONTENTS_ACTION;
		// Processing the member's own custom parameters gives "N" for 084 and "ABC" for 085.
		Map<String, ?> processed = job.processCustomActionArray(member, new NullProgressMonitor(), get, job.getCustomParameters(member));
		assertEquals("N", processed.get("084"));
		assertEquals("ABC", processed.get("085"));
		// Every wrong array must throw IllegalArgumentException; the two-element ones (a null, a
		// changed constant, a different value) must throw IllegalCustomParameterException, and the
		// one-element array must throw something else.
		for (Object[] wrong : new Object[][] { { "N" }, { null, "ABC" }, { "N", "XYZ" }, { "NO", "ABC" } }) {
			try {
				job.processCustomActionArray(member, new NullProgressMonitor(), get, wrong);
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals(wrong.length == 2, e instanceof IllegalCustomParameterException);
			}
		}
		try {
			// The lock action is disabled in ram.properties, so processing it throws
			// DisabledCARMAOperationException with the action's label, Lock, in its message.
			job.processCustomActionArray(member, new NullProgressMonitor(), "carma.member.lock", new Object[0]);
			fail();
		} catch (DisabledCARMAOperationException e) {
			assertTrue(e.getMessage().contains("Lock"));
		}
	}

	@Test
	public void versionHistoryJobListsTheVersions() throws Exception {
		CARMAMember member = (CARMAMember) host.prog1().getResource();
		CARMAGetVersionHistoryJob job = new CARMAGetVersionHistoryJob("versions", new CARMAMember[] { member });
		// Scheduled and joined, so getResult holds the status set by the job manager.
		job.schedule();
		job.join();
		assertTrue(job.getResult().isOK());
		// The two host versions are listed, with PROG1.01.00 first.
		assertEquals(2, member.getVersionHistory().size());
		assertEquals("PROG1.01.00", member.getVersionHistory().get(0).getName());
	}

	@Test
	public void remoteEditEnablerGivesAReadOnlyCopy() throws Exception {
		CARMARequestRemoteEditEnabler enabler = new CARMARequestRemoteEditEnabler((CARMAMember) host.prog1().getResource());
		// forceReadOnly is set before getIFile, and the proxy reports read-only only after
		// setResourceAttributes, so the enabler must have marked the copy itself.
		enabler.forceReadOnly(true);
		IFile file = enabler.getIFile(new NullProgressMonitor(), true);
		assertTrue(file.getResourceAttributes().isReadOnly());
		assertEquals(CarmaHost.SOURCE, host.localText("PROG1"));
	}

	@Test
	public void openJobDownloadsAndDropsTheFilterView() throws Exception {
		CARMARepositoryResource resource = host.prog1();
		String filter = resource.getFilterString();
		RepositoryManager manager = ((CARMAMember) resource.getResource()).getRepositoryManager();
		assertTrue(manager.isFilterReady(filter));
		// Records whether a Display already existed, so that one created during the open job is
		// disposed afterwards and later tests start without it.
		boolean ownDisplay = Display.getCurrent() == null;
		try {
			// with no page the editor can't open, and the job says so
			IStatus status = new CARMAOpenMemberJob("open", resource, null, false).run(new NullProgressMonitor());
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals("No workbench page to open PROG1 in", status.getMessage());
		} finally {
			if (ownDisplay && Display.getCurrent() != null) {
				Display.getCurrent().dispose();
			}
		}
		// Even though opening fails, the download has happened and the filter string is cleared,
		// so the manager no longer reports the filter as ready.
		assertEquals(CarmaHost.SOURCE, host.localText("PROG1"));
		assertNull(resource.getFilterString());
		assertFalse(manager.isFilterReady(filter));
	}
}
