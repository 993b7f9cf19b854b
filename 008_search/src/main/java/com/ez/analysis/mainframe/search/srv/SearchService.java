/*
 * Runs a search in one project against a remote search-in-files service over HTTP and feeds the
 * outcome to an IResultHandler. doQuery looks up the service endpoint, makeRequest builds a GET
 * URL with URL-encoded query parameters, doRequest sends it through the SSO service, and
 * processResults parses the JSON reply into SearchItem results followed by a file and occurrence
 * summary. Failures are reported through rHandler.onError or shown with LogUtil.
 * SearchResponseErrorHandler collects HTTP-level errors, and printErrorDetails turns the server's
 * JSON error body into an Exception.
 */
package com.ez.analysis.mainframe.search.srv;

import com.ez.analysis.mainframe.search.internal.Messages;
import com.ez.analysis.mainframe.search.project.MainframeSearchViewer;
import com.ez.analysis.mainframe.search.project.SearchItem;
import com.ez.eclient.service.rsrv.search.SearchInFilesService;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.oauth2.model.HttpResponseConsumer;
import com.ibm.ad.oauth2.service.HTTPErrorHandler;
import com.ibm.ad.oauth2.service.SSOService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The real impl for SearchInFiles analysis. Sends server side requests.
 */
public class SearchService implements ISearchService {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private final static Logger L = LoggerFactory.getLogger(SearchService.class);

	/**
	 * Each call ends in exactly one of these paths: an error when no endpoint is registered, an
	 * error when the URL cannot be built, a "no results" message when doRequest returns nothing,
	 * or the parsed results.
	 */
	@Override
	public void doQuery(String project, IQueryDescriptor qd, IResultHandler rHandler, IProgressMonitor pmonitor) {
		final SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(
				Messages.getString(MainframeSearchViewer.class, "search.in.project", new String[] { project }));

		L.debug("starting search in project {}", project);

		String endpoint = null;

		SearchInFilesService srv = ServiceUtils.getService(SearchInFilesService.class);
		if (srv != null) {
			endpoint = srv.getEndpoint();
		}

		if (endpoint == null) {
			L.warn("no endpoint found for SearchInFiles service");
			rHandler.onError(Messages.getString(SearchService.class, "serviceNotUsable.error"));
		} else {
			String req = makeRequest(endpoint, project, qd);
			L.debug("request={}", req);
			if (req == null) {
				rHandler.onError(Messages.getString(SearchService.class, "searchRequest.error"));
			} else {
				try {
					// A MalformedURLException, for example from an endpoint with no protocol, is
					// reported the same way as a failed request build.
					URL url = new URL(req);
					String reply = doRequest(url);
					// doRequest returns null both on a non-200 reply and on an exception, and in
					// both cases it has already shown its own error. Here the handler only gets
					// the localized no-results text.
					if (reply != null) {
						processResults(rHandler, reply);
					} else {
						L.info("no results for request={}", req);
						rHandler.onResult(Messages.getString(MainframeSearchViewer.class, "no.results"));
					}
				} catch (MalformedURLException e) {
					rHandler.onError(Messages.getString(SearchService.class, "searchRequest.error"));
				}
			}
		}

		L.debug("done search in project {}", project);
	}

	/**
	 * Null or empty values are skipped. The boolean flags below become "true" or "false", so ic,
	 * is, ir and ip are always sent. Example: paramName "fq" with value "a b" appends "&fq=a+b".
	 */
	private StringBuilder appendOptional(StringBuilder sb, String paramName, String paramValue) {
		if (paramValue != null && !paramValue.isEmpty()) {
			String val = null;
			try {
				val = URLEncoder.encode(paramValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				L.error("encoding {}", paramValue, e);
			}
			sb.append("&").append(paramName).append("=").append(val);
		}
		return sb;
	}

	/**
	 * Example: endpoint E, project "P 1", file regex "*.cbl", empty content regex and all flags
	 * false give "E?pn=P+1&fq=*.cbl&ic=false&is=false&ir=false&ip=false".
	 */
	private String makeRequest(String endpoint, String project, IQueryDescriptor qd) {
		StringBuilder sb = new StringBuilder(endpoint);
		String pn = project;
		try {
			if (project != null) {
				pn = URLEncoder.encode(project, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			L.error("encoding {}", project, e);
		}
		sb.append("?").append("pn=").append(pn);
		appendOptional(sb, "fq", qd.getFileRegex());
		appendOptional(sb, "cq", qd.getContentRegex());
		appendOptional(sb, "ic", "" + qd.inComment());
		appendOptional(sb, "is", "" + qd.isCaseSensitive());
		appendOptional(sb, "ir", "" + qd.isRegularExpression());
		appendOptional(sb, "ip", "" + qd.isPrevious());

		// Each previous path is sent as its own repeated "pp" parameter, in the set's iteration
		// order.
		Set<String> pps = qd.getPreviousPaths();
		if (pps != null) {
			for (String pp : pps) {
				appendOptional(sb, "pp", pp);
			}
		}

		Map<Integer, Boolean> eft = qd.getEnabledFileTypes();
		if (eft != null) {
			for (Integer k : eft.keySet()) {
				// Each entry is sent as "type,flag". For example, 3 and true give "&ef=3%2Ctrue",
				// because URLEncoder encodes the comma.
				appendOptional(sb, "ef", k + "," + eft.get(k));
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the response body only when the SSO service is present, the HTTP code is 200 and the
	 * error handler saw no exception. Every other outcome returns null after logging, and in most
	 * cases also shows an error dialog.
	 */
	private String doRequest(URL url) {
		String ret = null;

		SSOService sso = ServiceUtils.getService(SSOService.class);

		if (sso != null) {
			HttpResponseConsumer consumer = new HttpResponseConsumer();

			try {
				SearchResponseErrorHandler errHandler = new SearchResponseErrorHandler(url.toString());
				sso.request(url, "GET", "", consumer, errHandler);
				// Both checks are needed: a 200 code with an exception recorded through
				// treatException still counts as a failure.
				if (consumer.getHttpCode() == 200 && !errHandler.hadException()) {
					ret = consumer.getContent();
				} else {
					// ex is set either by treatException or by execute, from the parsed error
					// body, and may still be null.
					Throwable e = errHandler.ex != null ? errHandler.ex : null;
					String msg = Messages.getString(SearchService.class, "searchRequest.response.error",
							new String[] { String.valueOf(consumer.getHttpCode()) });
					LogUtil.displayErrorMessage(
							new Status(IStatus.ERROR, "com.ez.analysis.mainframe.search", msg, e), false);
				}
			} catch (Exception ex) {
				Throwable th = null;
				// When authentication is enabled, the exception message is parsed as a JSON error
				// body to give a more specific cause. Otherwise the raw exception is attached.
				if (sso.isAuthEnabled()) {
					th = printErrorDetails(url.toString(), consumer.getHttpCode(), null, ex.getMessage());
				}
				LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ez.analysis.mainframe.search",
						Messages.getString(SearchService.class, "searchRequest.exception"), th != null ? th : ex),
						false);
				L.error("error getting results from search service", ex);
			}
		} else {
			L.error("cannot find SSOService!");
		}

		return ret;
	}

	/**
	 * 
	 * { "qid": 1234, "next": 3456, "page": 2, "summary": { "files": 2, "occ": 3},
	 * "items": [ {}, {} ] }
	 * 
	 *                      { "path": "/system", "type": "project|file" } //
	 *                      project or file?
	 * {[( { "path": "/system/file", "occ": 1, "occitems": [ { "line": 12, "text":
	 * "file content line 1" }, { "line": 45, "text": "file content line 2" } ]
	 * }|)]} | {[( { "type": "errFind", "text": "error occured" } |)]} | {["page1",
	 * "page2"]}
	 * 
	 * @param rHandler
	 * @param result
	 */
	private void processResults(IResultHandler rHandler, String result) {
		JsonReader reader = null;
		try {
			reader = Json.createReader(new StringReader(result));
			JsonObject root = reader.readObject();
			// getInt throws if "qid", "page" or "next" is missing or not a number, so the whole
			// reply is reported as unreadable.
			int qid = root.getInt("qid");
			int page = root.getInt("page");
			int next = root.getInt("next");
			JsonArray items = root.getJsonArray("items");
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					// Items that fromJSON cannot turn into a SearchItem come back as null and are
					// skipped.
					SearchItem si = SearchItem.fromJSON(items.getJsonObject(i));
					if (si != null) {
						rHandler.onResult(si);
					}
				}
			}
			// The summary is read after all items are delivered. A missing summary therefore
			// produces onError after the results have already reached the handler.
			JsonObject sm = root.getJsonObject("summary");
			int files = sm.getInt("files");
			int occ = sm.getInt("occ");
			rHandler.onSummary(files, occ);
		} catch (Exception e) {
			L.error("while parsing result", e);
			rHandler.onError(Messages.getString(SearchService.class, "searchResult.notReadable.error"));
		}
	}

	/**
	 * Collects the outcome of one SSO request. execute stores details parsed from an error
	 * response, while treatException stores the exception and sets the flag that hadException
	 * reports. A response error alone does not set that flag.
	 */
	class SearchResponseErrorHandler implements HTTPErrorHandler {
		Exception ex = null;
		String url = null;
		boolean treatExcept = false;

		public SearchResponseErrorHandler(String url) {
			this.url = url;
		}

		public boolean hadException() {
			return treatExcept;
		}

		public void execute(int responseCode, InputStream responseError) {
			L.debug("request error; response={}", responseCode);
			ex = printErrorDetails(url, responseCode, responseError, null);
		}

		@Override
		public void treatException(Exception e) {
			ex = e;
			treatExcept = true;
		}
	}

	/**
	 * utility to print details about a request error.<br>
	 * 
	 * example: -no entities in search path
	 * 
	 * { "qid": 0, "page": 0, "next": 0, "summary": null, "items": [ { "path": "ez",
	 * "error": "no entities in search path", "errtype": "errParam" } ] }
	 * 
	 * 
	 * @param url
	 * @param responseCode
	 * @param content
	 * @param cont
	 * @return an exception created based on error content, or null
	 */
	static Exception printErrorDetails(String url, int responseCode, InputStream content, String cont) {
		// Prefers the stream over the string when both are given. Example: items [{"error":"no
		// entities in search path"}] yield an Exception with that message. Unparsable content
		// yields an Exception wrapping the parse failure, with the raw text logged. With neither
		// input, the result is null.
		Exception ex = null;
		JsonObject root = null;
		Reader in = null;
		byte[] bb = null;

		if (content != null) {
			bb = readStream(content);
			// the stream is consumed above, so parse the bytes already read
			in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bb)));
		} else if (cont != null) {
			in = new BufferedReader(new StringReader(cont));
		}

		if (in != null) {
			try {
				JsonReader reader = Json.createReader(in);
				root = reader.readObject();
				Object err = null;
				JsonArray items = root.getJsonArray("items");
				if (items != null) {
					err = ((JsonObject) items.get(0)).get("error");
				}
				L.error("request ({}) error={}", url, err);
				ex = new Exception(err.toString());
			} catch (Throwable th) {
				L.info("error printing details", th);
				// The raw bytes are decoded with the platform default charset, the same charset
				// the reader above uses.
				String s = bb != null ? (new String(bb)) : cont;
				L.error("{} is the error content of" + " request: {}", s, url);
				String msg = Messages.getString(SearchService.class, "searchRequest.errorParsing.exception",
						new String[] { url });
				ex = new Exception(msg, th);
			}
		} else {
			L.error("printing response details; error" + " content is empty for request ({})", url);
		}
		return ex;
	}

	/**
	 * gets the byte content of the stream
	 * 
	 * @param input
	 * @return the content of the stream
	 */
	static byte[] readStream(InputStream input) {
		// Reads in 32 KiB chunks until read returns -1. An IOException ends the loop and returns
		// whatever was read so far. The stream is not closed here.
		byte[] bucket = new byte[32 * 1024];
		ByteArrayOutputStream result = new ByteArrayOutputStream(bucket.length);
		try {
			int bytesRead = 0;
			while (bytesRead != -1) {
				bytesRead = input.read(bucket);
				if (bytesRead > 0) {
					result.write(bucket, 0, bytesRead);
				}
			}
		} catch (IOException ex) {
			L.warn("error reading stream", ex);
		}
		return result.toByteArray();
	}

	class IndexData {
		String path;
		String error;
	}
}
