/*
 * Runs one search from end to end. It writes three COBOL files for project DEMO into a temporary
 * folder, starts a SearchEndpoint over that folder on a free local port, and points the search
 * service at it through a system property. The analysis and its descriptor are then built as the
 * browser builds them, and the action is executed. Finally the viewer is created in a shell and
 * Search is pressed twice, first with "total" and then with empty text.
 */
package com.ez.analysis.mainframe.search.project;

import static com.ez.analysisbrowser.views.TestBrowser.widgets;
import static org.junit.Assert.assertEquals;

import com.ez.analysis.mainframe.search.srv.ISearchService;
import com.ez.analysis.mainframe.search.srv.SearchService;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.analysisbrowser.views.TestBrowser;
import com.ez.eclient.service.rsrv.search.SearchInFilesService;
import com.ez.eclient.service.rsrv.search.SearchInFilesServiceImpl;
import com.ez.ezsource.server.SearchEndpoint;
import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ibm.ad.oauth2.service.SSOService;
import com.ibm.ad.oauth2.service.SSOServiceStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The search in the files of the project DEMO, from just behind the licence check: the step that
 * the analysis browser runs for the search analysis, its viewer, and the search service as the
 * program registers it, asking the bridge stand-in's search endpoint.
 */
public class SearchInFilesTest {

	@Test
	public void searchListsTheFilesHoldingTheTextAndAnEmptyTextFindsNothing() throws Exception {
		File projects = Files.createTempDirectory("search").toFile();
		Path src = Files.createDirectories(projects.toPath().resolve("DEMO/src"));
		// PAY01 holds TOTAL on two lines and PAY02 holds "ws-total" once, which makes 2 files and
		// 3 occurrences with case sensitivity off. RPT01 holds TOTAL only on its comment line and
		// is not found, since comments are left out by default.
		Files.write(src.resolve("PAY01.cbl"), Arrays.asList("       01  WS-TOTAL PIC 9(5).", "           DISPLAY WS-TOTAL."));
		Files.write(src.resolve("PAY02.cbl"), Arrays.asList("           ADD WS-BONUS TO ws-total."));
		Files.write(src.resolve("RPT01.cbl"), Arrays.asList("      * NO TOTAL HERE", "           DISPLAY 'REPORT'."));
		// Port 0 lets the system choose a free port, which is read back to build the endpoint URL.
		HttpServer endpoint = SearchEndpoint.start(projects, "127.0.0.1", 0);
		System.setProperty(SearchInFilesServiceImpl.ENDPOINT_PROPERTY,
				"http://127.0.0.1:" + endpoint.getAddress().getPort() + "/search");
		TestServices.register(SearchInFilesService.class, new SearchInFilesServiceImpl());
		TestServices.register(SSOService.class, new SSOServiceStandIn());
		TestServices.register(ISearchService.class, new SearchService());
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			Constructor<EZAnalysisType> c = EZAnalysisType.class.getDeclaredConstructor(String.class, String.class,
					Class.class, List.class);
			c.setAccessible(true);
			EZAnalysisType type = c.newInstance(MainframeSearchDescriptor.MAINFRAME_SEARCH, "Search in Files",
					MainframeSearchAnalysis.class,
					Collections.singletonList(new AnalysisInputType(EZSourceProjectInputType.class)));
			// The analysis type creates a MainframeSearchAnalysis instance, which the descriptor
			// factory then adapts.
			MainframeSearchAnalysis analysis = (MainframeSearchAnalysis) type.getImplementorInstance();
			ProjectInfo pi = new ProjectInfo();
			pi.setName("DEMO");
			EZSourceProjectInputType demo = new EZSourceProjectInputType();
			EZEntityID id = new EZEntityID();
			id.addSegment(new EZSourceProjectIDSg(pi));
			demo.setEntID(id);
			analysis.setInputs(Arrays.asList(demo));

			// the step as the analysis browser runs it once the analysis goes on
			MainframeSearchDescriptor descriptor = (MainframeSearchDescriptor) new MainframeSearchDescriptorFactory()
					.getAdapter(analysis, IActionDescriptor.class);
			Map<String, Object> data = new HashMap<>();
			// The inputs go in under ANALYSIS_TYPE_INPUTS, the key the action reads them from.
			data.put("ANALYSIS_TYPE_INPUTS", analysis.getInputs());
			IAction action = descriptor.getAction();
			action.setInputContext(new AbstractActionContext() {
				@Override
				public Map<String, Object> getData() {
					return data;
				}

				@Override
				public String getId() {
					return type.getId();
				}
			});
			// Executing before the viewer exists fills the descriptor's state with DEMO's project
			// list, which search() reads when Search is pressed.
			action.execute(new NullProgressMonitor());
			Composite viewer = descriptor.getResultViewer().create(shell, action, new TestBrowser().manager);

			// Three things are awaited: two file items, with paths relative to the project and the
			// occurrence counts of 2 and 1, plus the summary line.
			assertEquals(Arrays.asList("/src/PAY01.cbl (2)", "/src/PAY02.cbl (1)", "2 files, 3 occurrences"),
					search(viewer, "total", 3));
			// Empty text gives the single "No results" item and no summary, so the wait ends once
			// that item appears, and the summary stays "".
			assertEquals(Arrays.asList("No results", ""), search(viewer, "", 1));
		} finally {
			// Cleanup runs even on failure: the shell goes first, then the registered services,
			// then the endpoint.
			shell.dispose();
			TestServices.clear();
			endpoint.stop(0);
		}
	}

	/**
	 * Searches for the text with the viewer's Search button.
	 *
	 * @return the top items of the results once there are as many as expected, and the summary
	 */
	private static List<String> search(Composite viewer, String text, int expected) throws InterruptedException {
		// The first Text is the content field, since create adds it before the file pattern field.
		widgets(viewer, Text.class).get(0).setText(text);
		for (Button b : widgets(viewer, Button.class)) {
			if ("Search".equals(b.getText())) {
				// notifyListeners runs search() at once on this thread, which schedules the job
				// and returns.
				b.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			}
		}
		Tree tree = widgets(viewer, Tree.class).get(0);
		// Index 2 skips the content and file labels that come before the summary label.
		Label summary = widgets(viewer, Label.class).get(2);
		// Waits at most 30 seconds, pumping display events so the posted asyncExec updates run,
		// and sleeping briefly whenever none are pending.
		long end = System.currentTimeMillis() + 30000;
		// The summary counts as one item once it has text, so expected is the number of tree items
		// plus one.
		while (tree.getItemCount() + (summary.getText().isEmpty() ? 0 : 1) < expected
				&& System.currentTimeMillis() < end) {
			if (!viewer.getDisplay().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		List<String> found = new ArrayList<>();
		for (TreeItem item : tree.getItems()) {
			found.add(item.getText());
		}
		found.add(summary.getText());
		return found;
	}
}
