/*
 * Checks the Properties view parts for mainframe projects and the data behind them. The adapter
 * factory and the General and Languages sections are drawn in a real SWT shell. ProjectsService is
 * run both with a proxy service and with the real one on a BridgeServer, and State keeps the
 * proxy's projects. Services registered through TestServices are cleared in finally blocks, so a
 * failed assertion leaves none behind for later tests.
 */
package com.ez.analysis.base.project.property.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.base.explore.projects.State;
import com.ez.analysis.base.project.property.TabbedPropMainframeProjAdapterFactory;
import com.ez.analysis.base.projects.service.ProjectsService;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.server.BridgeServer;
import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.internal.MFProjectsServiceImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.junit.Test;

/**
 * The Properties view of a mainframe project, the projects service and the explore state.
 */
public class ProjectSectionsTest {

	/**
	 * Builds a ProjectInfo by hand with the info keys whose values the sections are expected to
	 * show; no type is set on it.
	 */
	private static ProjectInfo project(String name) {
		Map<String, Object> info = new HashMap<>();
		info.put("projectName", name);
		info.put("environment", "MVS");
		info.put("projectLocation", "/prj/" + name);
		info.put("languages", Arrays.asList("COBOL", "PL1"));
		ProjectInfo pi = new ProjectInfo();
		pi.setName(name);
		pi.setInfo(info);
		return pi;
	}

	@Test
	public void sectionsShowTheProjectOfTheSelection() {
		ITabbedPropertySheetPageContributor contributor = (ITabbedPropertySheetPageContributor) new TabbedPropMainframeProjAdapterFactory()
				.getAdapter(project("P"), ITabbedPropertySheetPageContributor.class);
		assertEquals("ezresource.contributor", contributor.getContributorId());
		// Only a ProjectInfo adapts to a contributor; a plain String gives null.
		assertNull(new TabbedPropMainframeProjAdapterFactory().getAdapter("P", ITabbedPropertySheetPageContributor.class));

		Shell shell = new Shell(Display.getDefault());
		try {
			// the widget factory of the Properties view's page
			TabbedPropertySheetWidgetFactory factory = new TabbedPropertySheetWidgetFactory();
			// The override hands the section this factory to build its controls with.
			ProjectSection general = new ProjectSection() {
				@Override
				public TabbedPropertySheetWidgetFactory getWidgetFactory() {
					return factory;
				}
			};
			general.createControls(shell, null);
			general.setInput(null, new StructuredSelection(project("MF1")));
			general.refresh();
			List<String> texts = new ArrayList<>();
			// The General section's controls sit in the shell's first child composite, and only
			// its Text children are read, in order.
			for (Control c : ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren()) {
				if (c instanceof Text) {
					texts.add(((Text) c).getText());
				}
			}
			// The first text is the kind of project, followed by environment and location from the
			// info map.
			assertEquals(Arrays.asList("Mainframe project", "MVS", "/prj/MF1"), texts);
			// After an empty selection, the children at indexes 3 and 5 must both be empty Text
			// fields.
			general.setInput(null, new StructuredSelection());
			general.refresh();
			Control[] fields = ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren();
			assertEquals("", ((Text) fields[3]).getText() + ((Text) fields[5]).getText());

			LanguagesSection languages = new LanguagesSection() {
				@Override
				public TabbedPropertySheetWidgetFactory getWidgetFactory() {
					return factory;
				}
			};
			languages.createControls(shell, null);
			languages.setInput(null, new StructuredSelection(project("MF1")));
			languages.refresh();
			Table table = null;
			// The Languages section's composite is the shell's second child, and the last Table
			// among its children is kept.
			for (Control c : ((org.eclipse.swt.widgets.Composite) shell.getChildren()[1]).getChildren()) {
				if (c instanceof Table) {
					table = (Table) c;
				}
			}
			assertEquals("Languages", table.getColumn(0).getText());
			assertEquals(2, table.getItemCount());
			assertEquals("COBOL", table.getItem(0).getText(0));
			// A selection that is not a ProjectInfo empties the table instead of failing.
			languages.setInput(null, new StructuredSelection("not a project"));
			languages.refresh();
			assertEquals(0, table.getItemCount());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void projectsComeFromTheMainframeProjectsService() {
		Map<String, Object> info = new HashMap<>();
		info.put("environment", "VME");
		// The proxy answers availableProjects with B then A, and any other call, here
		// getProjectInfo, with the same VME info map.
		TestServices.register(IMFProjectsServiceFacade.class, (IMFProjectsServiceFacade) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IMFProjectsServiceFacade.class },
				(p, m, a) -> m.getName().equals("availableProjects") ? Arrays.asList("B", "A") : info));
		try {
			List<ProjectInfo> projects = new ProjectsService().getProjects();
			// getProjects keeps the service's order, so B comes first, and its VME environment
			// sets its type.
			assertEquals("B", projects.get(0).getName());
			assertTrue(projects.get(0).isVME());
			State state = new State();
			state.setProjects(projects);
			// The projects State holds come back sorted by name, so A is first, and the flag for
			// showing only analysis projects is TRUE.
			assertEquals("A", ((List<ProjectInfo>) state.getData().get("projects")).get(0).getName());
			assertEquals(Boolean.TRUE, state.getData().get(State.ONLY_ANALYSIS_PROJECTS));
		} finally {
			TestServices.clear();
		}
	}

	@Test
	public void typesAreThoseThatTheBridgeProjectsRowsHold() throws Exception {
		// A real server with two projects: ROWS receives rows from a SQL file, and EMPTY receives
		// none.
		BridgeServer server = new BridgeServer(Files.createTempDirectory("sections").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject("ROWS", "MVS", 2);
		server.createProject("EMPTY", "MVS", 2);
		File rows = File.createTempFile("rows", ".sql");
		// These Programs, SqlTables, IdmsSubschemaSets and NaturalMaps rows are the only content
		// of ROWS, so they alone give its language, database and map types.
		Files.write(rows.toPath(), Arrays.asList(
				"insert into Programs (ProgramID, ProgramName, ProgramTypeID) values (1, 'P1', 3), (2, 'P2', 1), (3, 'P3', 1);",
				"insert into SqlTables values (1, 'EMP');", "insert into IdmsSubschemaSets values (1, 'S1');",
				"insert into NaturalMaps values (1, 'M1', 0, 0);"));
		server.load("ROWS", rows);
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		// The connection manager is initialized before the real service implementation is
		// registered, since getProjects asks that service for each project's info.
		TestServices.register(IMFProjectsServiceFacade.class, new MFProjectsServiceImpl());
		try {
			Map<String, ProjectInfo> projects = new ProjectsService().getProjects().stream()
					.collect(Collectors.toMap(ProjectInfo::getName, p -> p));
			Map<String, Object> info = projects.get("ROWS").getInfo();
			// ROWS yields COBOL then NATURAL, RELATIONAL then IDMS, and NATURAL maps, each in that
			// order.
			assertEquals(Arrays.asList("COBOL", "NATURAL"), new LanguagesSection().getInputs(info));
			assertEquals(Arrays.asList("RELATIONAL", "IDMS"), new DBTypesSection().getInputs(info));
			assertEquals(Arrays.asList("NATURAL"), new MapTypesSection().getInputs(info));
			info = projects.get("EMPTY").getInfo();
			// A project without rows gives empty lists for all three sections.
			assertTrue(new LanguagesSection().getInputs(info).isEmpty());
			assertTrue(new DBTypesSection().getInputs(info).isEmpty());
			assertTrue(new MapTypesSection().getInputs(info).isEmpty());
		} finally {
			// Cleanup undoes the setup in reverse order, even when an assertion fails.
			TestServices.clear();
			EZSourceConnectionManager.uninitialize();
			server.stop();
		}
	}
}
