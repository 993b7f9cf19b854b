/*
 * Stand-in for the cross-applications helpers of the product's server plug-in
 * (com.ibm.ad.srvcross.core.utils.CrossUtils), which ask the server's query-result REST endpoint
 * for the cross projects and their resources. Here the endpoint is the system property
 * srvcross.queryResultEndpoint (an http URL, e.g. http://127.0.0.1:PORT/queryResult); a request
 * names a stored procedure (spName) and its parameters, and the answer is a JSON array of rows.
 * The cross projects are the rows of spRep_GetCrossProjects (ProjectName, ProjectGUID, ProjectID).
 */
package com.ibm.ad.srvcross.core.utils;

import com.ez.internal.utils.Pair;
import com.ez.internal.utils.Triplet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class CrossUtils {

	private CrossUtils() {
	}

	/**
	 * @return the URL of the query-result endpoint, or null when none is configured
	 */
	public static String getQueryResultEndpoint() {
		return System.getProperty("srvcross.queryResultEndpoint"); //$NON-NLS-1$
	}

	/**
	 * @return the endpoint with the parameters as its query, each name and value URL-encoded
	 */
	@SuppressWarnings("rawtypes")
	public static String prepareURL(String endpoint, Pair[] params) {
		StringBuilder url = new StringBuilder(endpoint);
		char sep = endpoint.contains("?") ? '&' : '?'; //$NON-NLS-1$
		for (Pair param : params) {
			url.append(sep).append(encode(param.getFirst())).append('=').append(encode(param.getSecond()));
			sep = '&';
		}
		return url.toString();
	}

	private static String encode(Object value) {
		return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
	}

	/**
	 * @return the rows the endpoint answers with
	 */
	public static JsonArray runRequest(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("request " + url + " answered " + conn.getResponseCode()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try (InputStream in = conn.getInputStream(); JsonReader reader = Json.createReader(in)) {
				return reader.readArray();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return name, guid and id of each cross project of the server whose name is one of the given
	 *         projects; null when no endpoint is configured
	 */
	public static List<Triplet<String, String, String>> getCrossPrjs(Set<String> projects) {
		String endpoint = getQueryResultEndpoint();
		if (endpoint == null) {
			return null;
		}
		JsonArray rows = runRequest(prepareURL(endpoint, new Pair[] { new Pair<String, String>("spName", "spRep_GetCrossProjects") })); //$NON-NLS-1$ //$NON-NLS-2$
		List<Triplet<String, String, String>> result = new ArrayList<Triplet<String, String, String>>();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject row = rows.getJsonObject(i);
			String name = row.getString("ProjectName"); //$NON-NLS-1$
			if (projects.contains(name)) {
				result.add(new Triplet<String, String, String>(name, row.getString("ProjectGUID"), row.getString("ProjectID"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return result;
	}
}
