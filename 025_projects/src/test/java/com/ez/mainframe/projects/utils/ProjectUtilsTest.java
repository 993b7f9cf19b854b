/*
 * Checks ProjectUtils against two services registered in TestServices. The sign-in double answers
 * from the authenticated field, and a dynamic proxy stands in for the projects service: it records
 * each call's Versions argument in asked and returns the state field. The first test calls
 * checkProject with no services, then registered but signed out, then signed in, and across
 * several project states. The second maps environment strings to ProjectType and filters project
 * lists. The @After method clears the registrations after each test.
 */
package com.ez.mainframe.projects.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.Versions;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.versioning.ApplicationType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.ProjectType;
import com.ez.internal.utils.TestServices;
import com.ibm.ad.oauth2.service.SSOService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ProjectUtilsTest {

	/**
	 * Read by the sign-in double on every call, so changing it between calls changes the answer
	 * without registering again.
	 */
	private boolean authenticated;
	/**
	 * What the projects proxy returns for any call, so it must be set before checkProject reaches
	 * the service.
	 */
	private ProjectState state;
	/**
	 * Versions passed to the projects proxy, in call order; if it stays empty, checkProject never
	 * reached the service.
	 */
	private final List<Versions> asked = new ArrayList<>();

	@After
	public void clear() {
		// Without this, services registered in one test would stay for the next, which expects no
		// projects service at first.
		TestServices.clear();
	}

	private void registerServices() {
		TestServices.register(SSOService.class, new SSOService() {
			@Override
			public boolean isAuthEnabled() {
				return true;
			}

			@Override
			public boolean isAuthenticated() {
				return authenticated;
			}
		});
		// The handler does not look at which method was called: every call has its second argument
		// recorded as Versions and gets the current state.
		TestServices.register(IMFProjectsService.class, (IMFProjectsService) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IMFProjectsService.class }, (p, m, a) -> {
					asked.add((Versions) a[1]);
					return state;
				}));
	}

	@Test
	public void checkProjectAsksSignInThenProjectsService() {
		// With no services registered, a viewer client gets false and an EZIntegration client gets
		// true, but an empty project name gives false even for that client.
		assertFalse("no projects service", ProjectUtils.checkProject("P", ApplicationType.EZViewer));
		assertTrue("batch clients are not checked", ProjectUtils.checkProject("P", ApplicationType.EZIntegration));
		assertFalse(ProjectUtils.checkProject("", ApplicationType.EZIntegration));

		registerServices();
		state = ProjectState.OK;
		// Authentication is enabled but the user is not signed in, so the check fails before the
		// projects service is asked.
		assertFalse("signed out", ProjectUtils.checkProject("P", ApplicationType.EZViewer));
		assertTrue(asked.isEmpty());

		authenticated = true;
		assertTrue(ProjectUtils.checkProject("P", ApplicationType.EZViewer));
		// The recorded request holds a database and a client version but no batch version for a
		// viewer client.
		assertEquals("8.7.120.7", asked.get(0).getDbVersion());
		assertEquals("6.1.0.1", asked.get(0).getClientVersion());
		assertNull(asked.get(0).getBatchVersion());
		// Of the states tried, only OK passes the check; each of these gives false.
		for (ProjectState s : Arrays.asList(ProjectState.LOCKED, ProjectState.OBSOLETE_SCHEMA, ProjectState.UNKNOWN)) {
			state = s;
			assertFalse(s.toString(), ProjectUtils.checkProject("P", ApplicationType.EZViewer));
		}
	}

	@Test
	public void projectTypeAndMainframeProjects() {
		// Each pair holds an environment value and the name of the ProjectType constant expected
		// for it; a comma-separated list of environments maps to mainframe.
		String[][] cases = { { "VME", "vme" }, { "MVS", "zos" }, { "VSE", "vse" }, { "SMART1", "smart" },
				{ "MVS,VSE,VME", "mainframe" } };
		for (String[] c : cases) {
			assertEquals(c[0], ProjectType.valueOf(c[1]),
					ProjectUtils.getProjectType(Collections.<String, Object>singletonMap("environment", c[0])));
		}
		// A null map gives null rather than an exception.
		assertNull(ProjectUtils.getProjectType(null));

		ProjectInfo mf = new ProjectInfo();
		mf.setName("MF");
		ProjectInfo eclipse = new ProjectInfo();
		eclipse.setEclipse(true);
		// The Eclipse project and the null entry are both dropped, leaving only the project named
		// MF; a null list gives an empty list rather than null.
		assertEquals(Collections.singletonList(mf),
				ProjectUtils.filterMainframeProjectsOnly(Arrays.asList(eclipse, null, mf)));
		assertTrue(ProjectUtils.filterMainframeProjectsOnly(null).isEmpty());
	}
}
