package com.ez.workspace.utils;

import static org.junit.Assert.assertEquals;

import com.ez.workspace.Fakes;
import com.ez.workspace.mu.client.Utils;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.junit.Test;

/**
 * The server, port and SID of a project come from its stored properties; without a stored port
 * and server there is no port.
 */
public class ProjectHelpersTest {

	@Test
	public void serverPortAndSidAreTheStoredOnes() throws Exception {
		IProject prj = Fakes.project("P", Collections.<String, Object> emptyMap()); //$NON-NLS-1$
		assertEquals(-1, EclipseProjectsUtils.getProjectServerPort(prj, null));

		prj.setPersistentProperty(Utils.buildServerIDPropertyName("P"), "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
		prj.setPersistentProperty(Utils.buildServerPortPropertyName("P"), "1234"); //$NON-NLS-1$ //$NON-NLS-2$
		prj.setPersistentProperty(Utils.buildProjectSidPropertyName("P"), "sid-1"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("127.0.0.1", EclipseProjectsUtils.getProjectServer(prj)); //$NON-NLS-1$
		assertEquals(1234, EclipseProjectsUtils.getProjectServerPort(prj, "127.0.0.1")); //$NON-NLS-1$
		assertEquals("sid-1", EclipseProjectsUtils.getProjectSid(prj)); //$NON-NLS-1$
	}
}
