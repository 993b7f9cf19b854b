/*
 * Exercises the analysis filter, the finish listeners and the pending requests of a shared
 * analysis through CountingAnalysis, whose single job counts down a latch when beginJob lets it go
 * on. The pending test drives the job only through notifications sent to a ClientAdapter, and
 * waits on the latch with timeouts.
 */
package com.ez.workspace.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.ClientAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

/**
 * Rules of the analysis framework: which chosen analyses are valid for the selection, the job of a
 * pending request that waits until the server lets it go on, and the end of a cancelled analysis.
 */
public class AnalysisFrameworkTest {

	/** An analysis whose job counts down a latch. */
	public static class CountingAnalysis extends AbstractSharedAnalysis {
		/**
		 * Counted down only when beginJob returns true, so a test can tell whether the job got
		 * past its start check.
		 */
		final CountDownLatch ran = new CountDownLatch(1);

		private AbstractAnalysisJob job;

		@Override
		protected AbstractAnalysisJob getJob(EZEntityID id) {
			// The job is built on the first call and then reused, so every call returns the same
			// job, whatever the id.
			if (job == null) {
				job = new AbstractAnalysisJob("count") { //$NON-NLS-1$
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						if (beginJob(monitor)) {
							ran.countDown();
						}
						return Status.OK_STATUS;
					}

					@Override
					public GraphInfo getGraphInfo() {
						return null;
					}

					@Override
					public void buildComponents(Composite parent) {
					}

					@Override
					public void init() {
					}

					@Override
					public void markAsDirty() {
					}

					@Override
					public boolean isDirty() {
						return false;
					}
				};
			}
			return job;
		}

		@Override
		protected EZEntityID makeID() {
			return null;
		}

		@Override
		protected AnalysisType getAnalysisType() {
			return AnalysisType.BUILD_PHANTOM;
		}

		@Override
		public boolean scopeIsShared() {
			return true;
		}
	}

	@Test
	public void chosenAnalysesAreValidOnlyForInputsTheyAccept() {
		EZAnalysisType strings = new EZAnalysisType("s", "Strings", CountingAnalysis.class, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList(new AnalysisInputType(String.class)));
		EZAnalysisType numbers = new EZAnalysisType("n", "Integers", CountingAnalysis.class, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList(new AnalysisInputType(Integer.class)));
		EZAnalysisFilter filter = new EZAnalysisFilter();
		// The selection holds a String and a Double: "prog" matches the String input of strings,
		// while the Double is no Integer, so numbers matches nothing and is reported not valid.
		filter.filterAnalysis(new Object[] { "prog", Double.valueOf(1) }, new Object[] { strings, numbers }); //$NON-NLS-1$

		assertEquals(Collections.singletonList(numbers), filter.getNotValidAnalysisTypes());
		assertEquals(1, filter.getValidAnalysis().size());
		EZAnalysis valid = filter.getValidAnalysis().iterator().next();
		assertSame(strings, valid.getType());
		assertEquals(Collections.singletonList("prog"), valid.getInputs()); //$NON-NLS-1$
		// The string inputs of the valid analysis are the selected strings it accepts, here only
		// "prog".
		assertEquals(Collections.singleton("prog"), filter.getStringInputs4Analysis(valid)); //$NON-NLS-1$
	}

	@Test
	public void cancelledAnalysisEndsOnceWhenItsJobThenFinishes() {
		CountingAnalysis analysis = new CountingAnalysis();
		AtomicInteger ends = new AtomicInteger();
		analysis.registerFinishListener(a -> ends.incrementAndGet());
		// Cancelling and then finishing the job must tell the finish listeners once in total, not
		// once for each step.
		analysis.cancellRequest(null);
		analysis.jobFinished(null);
		assertEquals(1, ends.get());
		assertTrue(analysis.isJobFinished());
	}

	@Test
	public void pendingRequestRunsWhenTheServerLetsItGoOn() throws Exception {
		CountingAnalysis analysis = new CountingAnalysis();
		ClientAdapter client = new ClientAdapter("127.0.0.1", "/ws/pending", false); //$NON-NLS-1$ //$NON-NLS-2$
		analysis.client = client;
		// Request 7 is pending, so the job must not start within half a second.
		analysis.requestPending(new EnumMap<AnalysisRequestReturnKeys, Object>(AnalysisRequestReturnKeys.class), 7);
		assertFalse(analysis.ran.await(500, TimeUnit.MILLISECONDS));
		// A finished build for request 8 must not release request 7.
		client.notifyClient(Client.NotificationType.PROJECT_BUILD_FINISHED, Integer.valueOf(8));
		assertFalse(analysis.ran.await(300, TimeUnit.MILLISECONDS));
		// The matching id 7 lets the job run; up to ten seconds are allowed for its thread to
		// start.
		client.notifyClient(Client.NotificationType.PROJECT_BUILD_FINISHED, Integer.valueOf(7));
		assertTrue(analysis.ran.await(10, TimeUnit.SECONDS));
	}
}
