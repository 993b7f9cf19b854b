package com.ez.workspace.analysis.resources;

import static org.junit.Assert.assertEquals;

import com.ez.workspace.Fakes;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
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
}
