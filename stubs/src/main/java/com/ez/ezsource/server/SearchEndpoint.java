/*
 * Stand-in for the search service of the product's analysis/bridge server (its SearchInFiles REST
 * endpoint), started by BridgeServer -searchPort PORT at http://HOST:PORT/search. A request
 * GET /search?pn=PROJECT&fq=FILES&cq=TEXT&ic=&is=&ir=&ip=&pp=PATH... searches, line by line, the
 * files under the project's location (<data>/projects/PROJECT) whose names match fq (a glob, or a
 * regular expression when ir is true) for cq (plain text, or a regular expression when ir is
 * true; case sensitive when is is true; comment lines only when ic is true), in the files of
 * the previous search (pp) when ip is true. The answer:
 *   {"qid": N, "page": 1, "next": 0, "summary": {"files": F, "occ": O},
 *    "items": [{"path": "/dir/file", "occ": K, "occitems": [{"line": L, "text": "..."}]},
 *              {"type": "errFind", "text": "..."} for a file that cannot be read]}
 * A request it cannot run gets 400 (404 for an unknown project) with
 *   {"qid": 0, "page": 0, "next": 0, "summary": null,
 *    "items": [{"path": PROJECT, "error": "...", "errtype": "errParam"}]}.
 */
package com.ez.ezsource.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchEndpoint implements HttpHandler {

	private final File projects;

	private final AtomicInteger qid = new AtomicInteger();

	SearchEndpoint(File projects) {
		this.projects = projects;
	}

	/**
	 * Serves the search of the projects under the folder at http://host:port/search.
	 */
	public static HttpServer start(File projects, String host, int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/search", new SearchEndpoint(projects));
		http.start();
		return http;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, List<String>> q = query(exchange);
		String pn = first(q, "pn");
		int status = 200;
		JSONObject reply;
		if (pn == null || !new File(projects, pn).isDirectory()) {
			status = 404;
			reply = error(pn, "unknown project " + pn);
		} else {
			try {
				reply = search(new File(projects, pn).toPath(), q);
			} catch (IllegalArgumentException e) {
				status = 400;
				reply = error(pn, e.getMessage());
			}
		}
		send(exchange, status, "application/json", reply.toString());
	}

	/** @return the parameters of the request's query, each name with its values, decoded */
	static Map<String, List<String>> query(HttpExchange exchange) {
		Map<String, List<String>> q = new LinkedHashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String param : raw == null ? new String[0] : raw.split("&")) {
			int eq = param.indexOf('=');
			q.computeIfAbsent(URLDecoder.decode(eq < 0 ? param : param.substring(0, eq), StandardCharsets.UTF_8),
					k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static void send(HttpExchange exchange, int status, String contentType, String reply) throws IOException {
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject search(Path root, Map<String, List<String>> q) throws IOException {
		String cq = first(q, "cq");
		if (cq == null || cq.isEmpty()) {
			throw new IllegalArgumentException("the search text is empty");
		}
		boolean regex = "true".equals(first(q, "ir"));
		boolean comments = "true".equals(first(q, "ic"));
		String fq = first(q, "fq");
		Pattern text;
		PathMatcher names;
		try {
			text = Pattern.compile(regex ? cq : Pattern.quote(cq),
					"true".equals(first(q, "is")) ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			names = FileSystems.getDefault().getPathMatcher(
					fq == null || fq.isEmpty() ? "glob:*" : (regex ? "regex:" : "glob:") + fq);
		} catch (PatternSyntaxException e) {
			throw new IllegalArgumentException(e.getDescription() + ": " + e.getPattern());
		}
		List<Path> files = new ArrayList<>();
		if ("true".equals(first(q, "ip"))) {
			for (String pp : q.getOrDefault("pp", new ArrayList<>())) {
				files.add(root.resolve(pp.replaceFirst("^/+", "")));
			}
			if (files.isEmpty()) {
				throw new IllegalArgumentException("no entities in search path");
			}
		} else {
			try (Stream<Path> walk = Files.walk(root)) {
				walk.filter(Files::isRegularFile).sorted().forEach(files::add);
			}
		}
		JSONArray items = new JSONArray();
		int found = 0;
		int occ = 0;
		for (Path file : files) {
			if (!names.matches(file.getFileName())) {
				continue;
			}
			String path = "/" + root.relativize(file).toString().replace(File.separatorChar, '/');
			List<String> lines;
			try {
				lines = Files.readAllLines(file, StandardCharsets.ISO_8859_1);
			} catch (IOException e) {
				items.put(new JSONObject().put("type", "errFind").put("text", path + " cannot be read"));
				continue;
			}
			JSONArray occItems = new JSONArray();
			for (int i = 0; i < lines.size(); i++) {
				if ((comments || !isComment(lines.get(i))) && text.matcher(lines.get(i)).find()) {
					occItems.put(new JSONObject().put("line", i + 1).put("text", lines.get(i)));
				}
			}
			if (occItems.length() > 0) {
				found++;
				occ += occItems.length();
				items.put(new JSONObject().put("path", path).put("occ", occItems.length()).put("occitems", occItems));
			}
		}
		return new JSONObject().put("qid", qid.incrementAndGet()).put("page", 1).put("next", 0)
				.put("summary", new JSONObject().put("files", found).put("occ", occ)).put("items", items);
	}

	/** A COBOL comment line (indicator * or / in column 7) or a JCL one (//*). */
	private static boolean isComment(String line) {
		return line.length() > 6 && (line.charAt(6) == '*' || line.charAt(6) == '/') || line.startsWith("//*");
	}

	static String first(Map<String, List<String>> q, String name) {
		List<String> values = q.get(name);
		return values == null ? null : values.get(0);
	}

	private JSONObject error(String project, String message) {
		return new JSONObject().put("qid", 0).put("page", 0).put("next", 0).put("summary", JSONObject.NULL)
				.put("items", new JSONArray().put(new JSONObject().put("path", String.valueOf(project))
						.put("error", message).put("errtype", "errParam")));
	}
}
