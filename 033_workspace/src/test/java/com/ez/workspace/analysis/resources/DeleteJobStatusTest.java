package com.ez.workspace.analysis.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.workspace.Fakes;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

/**
 * A project that cannot be deleted gives an error status, not success.
 */
public class DeleteJobStatusTest {

	@Test
	public void failedForceDeleteIsReportedAsError() {
		CoreException failure = new CoreException(new Status(IStatus.ERROR, "test", "locked")); //$NON-NLS-1$ //$NON-NLS-2$
		IProject prj = Fakes.project("P", Collections.<String, Object> singletonMap("delete", failure)); //$NON-NLS-1$ //$NON-NLS-2$
		ForceDeleteProjectJob job = new ForceDeleteProjectJob("delete", null); //$NON-NLS-1$
		job.setProject(prj);
		assertEquals(IStatus.ERROR, job.run(new NullProgressMonitor()).getSeverity());
	}

	@Test
	public void failedResourceDeleteIsReportedAsErrorAndNotDeletedLocally() {
		CoreException failure = new CoreException(new Status(IStatus.ERROR, "test", "locked")); //$NON-NLS-1$ //$NON-NLS-2$
		IResource member = Fakes.project("A", Collections.<String, Object> singletonMap("delete", failure)); //$NON-NLS-1$ //$NON-NLS-2$
		IProject prj = Fakes.project("P", Collections.<String, Object> singletonMap("findMember", member)); //$NON-NLS-1$ //$NON-NLS-2$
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
		job.paths = Collections.singletonList("A"); //$NON-NLS-1$
		job.mustDelete = true;
		job.isLocalDelete = true;
		assertEquals(IStatus.ERROR, job.run(new NullProgressMonitor()).getSeverity());
		assertTrue(reported[0]);
		assertFalse(reported[1]);
	}
}
