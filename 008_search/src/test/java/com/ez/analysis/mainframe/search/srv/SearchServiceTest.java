/*
 * Drives SearchService against an HttpServer on a free local port that records each raw query
 * string and answers with the status and body the test sets. Before each test, a
 * SearchInFilesService giving that URL and an SSOService with authentication off are registered;
 * after it, both are cleared and the server stops. The handler turns every callback into one
 * ordered list: items as given, "error: …" strings and "summary f/o" strings.
 */
package com.ez.analysis.mainframe.search.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ez.analysis.mainframe.search.project.SearchItem;
import com.ez.eclient.service.rsrv.search.SearchInFilesService;
import com.ez.internal.utils.TestServices;
import com.ibm.ad.oauth2.service.SSOService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The search service against a search endpoint on this machine.
 */
public class SearchServiceTest {

	private HttpServer server;
	private final List<String> requests = new ArrayList<>();
	private int status;
	private String reply;
	private final List<Object> results = new ArrayList<>();

	/**
	 * Results, errors and summaries go into one list, so a single assertEquals checks both the
	 * order and the content of the callbacks.
	 */
	private final IResultHandler handler = new IResultHandler() {
		@Override
		public void onError(String message) {
			results.add("error: " + message);
		}

		@Override
		public void onResult(Object result) {
			results.add(result);
		}

		@Override
		public void onSummary(int files, int occurrences) {
			results.add("summary " + files + "/" + occurrences);
		}
	};

	/**
	 * Every getter returns something, so each request parameter appears, with two previous paths
	 * and one file type.
	 */
	private final IQueryDescriptor query = new IQueryDescriptor() {
		public String getFileRegex() {
			return "*.cbl";
		}

		public String getContentRegex() {
			return "MOVE A";
		}

		public boolean inComment() {
			return false;
		}

		public boolean isCaseSensitive() {
			return true;
		}

		public boolean isRegularExpression() {
			return false;
		}

		public boolean isPrevious() {
			return true;
		}

		public Set<String> getPreviousPaths() {
			return new LinkedHashSet<>(Arrays.asList("/src/A.cbl", "/src/B.cbl"));
		}

		public Map<Integer, Boolean> getEnabledFileTypes() {
			return Collections.singletonMap(3, true);
		}
	};

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// status and reply are read when the request arrives, so each test sets them before
		// calling doQuery.
		server.createContext("/search", exchange -> {
			requests.add(exchange.getRequestURI().getRawQuery());
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/search";
		// The endpoint service is given as a lambda returning the local URL.
		TestServices.register(SearchInFilesService.class, () -> endpoint);
		TestServices.register(SSOService.class, new SSOService() {
			public boolean isAuthEnabled() {
				return false;
			}

			public boolean isAuthenticated() {
				return true;
			}
		});
	}

	@After
	public void stop() {
		TestServices.clear();
		server.stop(0);
	}

	@Test
	public void searchSendsTheQueryAndGivesItsResults() {
		status = 200;
		// The reply holds a file with two occurrences, a "project" item that has a path but no
		// occitems, and an errFind item. fromJSON turns the project item into null.
		reply = "{\"qid\": 1234, \"next\": 0, \"page\": 1, \"summary\": {\"files\": 2, \"occ\": 3}, \"items\": ["
				+ "{\"path\": \"/src/A.cbl\", \"occ\": 2, \"occitems\": [{\"line\": 12, \"text\": \"MOVE A TO B\"},"
				+ " {\"line\": 45, \"text\": \"MOVE A TO C\"}]},"
				+ "{\"path\": \"/system\", \"type\": \"project\"},"
				+ "{\"type\": \"errFind\", \"text\": \"B.cbl cannot be read\"}]}";
		new SearchService().doQuery("MF 1", query, handler, new NullProgressMonitor());
		// Spaces are sent as "+", slashes as "%2F" and the comma as "%2C". Each previous path is
		// its own pp, and the map entry is sent as key,value.
		assertEquals("pn=MF+1&fq=*.cbl&cq=MOVE+A&ic=false&is=true&ir=false&ip=true&pp=%2Fsrc%2FA.cbl&pp=%2Fsrc%2FB.cbl&ef=3%2Ctrue",
				requests.get(0));
		// Two items plus the summary: the project item produces no callback.
		assertEquals(3, results.size());
		SearchItem file = (SearchItem) results.get(0);
		assertEquals("/src/A.cbl", file.getPath());
		assertEquals(2, file.getOcc());
		assertEquals(Arrays.asList(12, 45), file.getLines());
		assertEquals("MOVE A TO C", file.getTexts().get(1));
		assertEquals("B.cbl cannot be read", ((SearchItem) results.get(1)).getError());
		assertEquals("summary 2/3", results.get(2));
	}

	@Test
	public void failedOrUnreadableSearchesAreReported() {
		status = 500;
		// A 500 answer whose only item carries an error gives just the "No results" message.
		reply = "{\"qid\": 0, \"items\": [{\"path\": \"ez\", \"error\": \"no entities in search path\"}]}";
		new SearchService().doQuery("MF1", query, handler, new NullProgressMonitor());
		status = 200;
		// A body that is not JSON gives the read error.
		reply = "not json";
		new SearchService().doQuery("MF1", query, handler, new NullProgressMonitor());
		SSOService sso = com.ez.internal.utils.ServiceUtils.getService(SSOService.class);
		// Clearing and registering only the SSO service leaves no SearchInFilesService, which
		// gives the "cannot be used" error.
		TestServices.clear();
		TestServices.register(SSOService.class, sso);
		new SearchService().doQuery("MF1", query, handler, new NullProgressMonitor());
		assertEquals(Arrays.asList("No results", "error: The answer of the search service cannot be read.",
				"error: The search service of the server cannot be used."), results);
		// Without a body there is nothing to report; with one, the message is the item's error
		// value as JSON text, quotes included.
		assertNull(SearchService.printErrorDetails("u", 500, null, null));
		assertEquals("\"no entities in search path\"",
				SearchService.printErrorDetails("u", 500, null, "{\"items\": [{\"error\": \"no entities in search path\"}]}").getMessage());
	}
}
