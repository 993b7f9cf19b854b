/*
 * Tests the update notification file and the update analysis. The first test writes a two-entry
 * properties file and reads it through UpdatePropertiesFile. It then stores one entry as running,
 * removes that entry, and rereads the file from disk to find the other entry unchanged. The second
 * test makes getJob throw and checks that continueAnalysisForLocal still calls the finish
 * listener.
 */
package com.ez.workspace.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.internal.analysis.config.inputs.EZProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.Fakes;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.segments.EZProjectIDSg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The update checker's notification file: its entries are read, and once the analysis of one
 * project type has finished only that type's entries leave the file; an update analysis always
 * tells its end, which the controller waits for.
 */
public class UpdateFileTest {

	@Test
	public void finishedEntriesLeaveTheFileAndTheOthersStay() throws Exception {
		File f = File.createTempFile("update", ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
		f.deleteOnExit();
		// Entries are keyed by an index suffix, with count giving how many there are; entry 0 has
		// an empty server configuration. ISO-8859-1 is the encoding that java.util.Properties
		// streams use.
		Files.write(f.toPath(), ("count=2\n" //$NON-NLS-1$
				+ "project.name.0=P1\nproject.type.0=JAVA\nstatus.0=scheduled\nserver.configuration.id.0=\ndate.time.0=d1\n" //$NON-NLS-1$
				+ "project.name.1=P2\nproject.type.1=ABAP\nstatus.1=scheduled\nserver.configuration.id.1=DEV\ndate.time.1=d2\n") //$NON-NLS-1$
						.getBytes(StandardCharsets.ISO_8859_1));
		UpdatePropertiesFile file = new UpdatePropertiesFile(f.getPath());
		List<UpdateConfiguration> all = file.getPropertiesData();
		assertEquals(2, all.size());
		// Read order is not relied on: the JAVA entry is picked at whichever index it has.
		UpdateConfiguration java = all.get(all.get(0).getProjectType() == ProjectType.JAVA ? 0 : 1);
		assertEquals("P1", java.getProjectName()); //$NON-NLS-1$

		java.setStatus(UpdateStatus.RUNNING);
		// store writes the whole list, including the RUNNING status, before remove drops that
		// entry; the other entry must come back still SCHEDULED.
		file.store(all);
		file.remove(Collections.singletonList(java));

		// A fresh reader checks what reached the disk rather than the in-memory list.
		List<UpdateConfiguration> left = new UpdatePropertiesFile(f.getPath()).getPropertiesData();
		assertEquals(1, left.size());
		assertEquals("P2", left.get(0).getProjectName()); //$NON-NLS-1$
		assertEquals("DEV", left.get(0).getServerConfiguration()); //$NON-NLS-1$
		assertEquals(UpdateStatus.SCHEDULED, left.get(0).getStatus());
	}

	@Test
	public void anUpdateWhoseJobCannotBeMadeStillEnds() {
		GenericUpdateAnalysis<UpdateJob> analysis = new GenericUpdateAnalysis<UpdateJob>() {
			@Override
			protected AbstractAnalysisJob getJob(EZEntityID id) {
				throw new IllegalStateException("no job"); //$NON-NLS-1$
			}
		};
		boolean[] finished = new boolean[1];
		// The flag is a one-element array because a lambda can only capture effectively final
		// locals.
		analysis.registerFinishListener(a -> finished[0] = true);
		EZEntityID id = new EZEntityID();
		// The id carries one project segment, for fake project P1, which is the entity the
		// analysis would build a job for.
		id.addSegment(new EZProjectIDSg(new EZProject(Fakes.project("P1", new HashMap<String, Object>())))); //$NON-NLS-1$
		EZProjectInputType input = new EZProjectInputType();
		input.setEntID(id);

		// getJob throws here; the test passes only if the listener has already run when this call
		// returns.
		analysis.continueAnalysisForLocal(input);
		assertTrue(finished[0]);
	}
}
