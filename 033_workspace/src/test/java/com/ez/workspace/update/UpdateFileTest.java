package com.ez.workspace.update;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The update checker's notification file: its entries are read, and once the analysis of one
 * project type has finished only that type's entries leave the file.
 */
public class UpdateFileTest {

	@Test
	public void finishedEntriesLeaveTheFileAndTheOthersStay() throws Exception {
		File f = File.createTempFile("update", ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
		f.deleteOnExit();
		Files.write(f.toPath(), ("count=2\n" //$NON-NLS-1$
				+ "project.name.0=P1\nproject.type.0=JAVA\nstatus.0=scheduled\nserver.configuration.id.0=\ndate.time.0=d1\n" //$NON-NLS-1$
				+ "project.name.1=P2\nproject.type.1=ABAP\nstatus.1=scheduled\nserver.configuration.id.1=DEV\ndate.time.1=d2\n") //$NON-NLS-1$
						.getBytes(StandardCharsets.ISO_8859_1));
		UpdatePropertiesFile file = new UpdatePropertiesFile(f.getPath());
		List<UpdateConfiguration> all = file.getPropertiesData();
		assertEquals(2, all.size());
		UpdateConfiguration java = all.get(all.get(0).getProjectType() == ProjectType.JAVA ? 0 : 1);
		assertEquals("P1", java.getProjectName()); //$NON-NLS-1$

		java.setStatus(UpdateStatus.RUNNING);
		file.store(all);
		file.remove(Collections.singletonList(java));

		List<UpdateConfiguration> left = new UpdatePropertiesFile(f.getPath()).getPropertiesData();
		assertEquals(1, left.size());
		assertEquals("P2", left.get(0).getProjectName()); //$NON-NLS-1$
		assertEquals("DEV", left.get(0).getServerConfiguration()); //$NON-NLS-1$
		assertEquals(UpdateStatus.SCHEDULED, left.get(0).getStatus());
	}
}
