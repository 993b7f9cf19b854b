/*
 * Stand-in for the query-result endpoint of the product's server, which runs one of the server's
 * stored procedures named in the request and answers with its rows as a JSON array, as the
 * cross-applications helper (com.ibm.ad.srvcross.core.utils.CrossUtils) and its collectors ask it.
 * Served beside the search (BridgeServer -searchPort PORT) at http://HOST:PORT/queryResult, it
 * answers from the bridge's own catalogue and project repositories:
 *   GET /queryResult?spName=spRep_GetCrossProjects
 *     every project of the server: [{"ProjectName": NAME, "ProjectGUID": G, "ProjectID": ID}]
 *   GET /queryResult?spName=spRep_GetResourceDetails&params=5,0&varParams1=ID
 *     the programs (resource type 5) of the project with that id: [{"PathStr": PATH or null,
 *     "ResourceName": NAME, "ResourceSubTypeID": PROGRAM TYPE, "ResourceID": PROGRAM ID,
 *     "ResourceAncestorName": ANCESTOR or null}]
 * Values are strings; a project's GUID is the name-based UUID of its name. A request it cannot
 * run gets 400 with the reason.
 */
package com.ez.ezsource.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryResultEndpoint implements HttpHandler {

	/** The columns of a program's row, as PROGRAMS reads them. */
	private static final String[] RESOURCE = { "PathStr", "ResourceName", "ResourceSubTypeID", "ResourceID", "ResourceAncestorName" };

	private static final String PROGRAMS = "select pt.PathStr, pa.AliasName, p.ProgramTypeID, p.ProgramID, nullif(p.Ancestor, '') "
			+ "from Programs p join ProgramAliases pa on pa.ProgramId = p.ProgramID and pa.AliasType = 0 "
			+ "left join Occurrences o on o.OccurID = p.OccurID left join Paths pt on pt.PathID = o.PathID order by pa.AliasName";

	private final String jdbcUrl;

	QueryResultEndpoint(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, List<String>> q = SearchEndpoint.query(exchange);
		int status = 200;
		String reply;
		try (Connection db = DriverManager.getConnection(jdbcUrl, "SA", "")) {
			reply = answer(db, q).toString();
		} catch (IllegalArgumentException | SQLException e) {
			status = 400;
			reply = String.valueOf(e.getMessage());
		}
		SearchEndpoint.send(exchange, status, status == 200 ? "application/json" : "text/plain", reply);
	}

	private static JSONArray answer(Connection db, Map<String, List<String>> q) throws SQLException {
		String sp = SearchEndpoint.first(q, "spName");
		JSONArray rows = new JSONArray();
		if ("spRep_GetCrossProjects".equals(sp)) {
			try (ResultSet rs = db.prepareStatement("select Name, ID from PUBLIC.EZSourceProjects order by Name").executeQuery()) {
				while (rs.next()) {
					rows.put(new JSONObject().put("ProjectName", rs.getString(1))
							.put("ProjectGUID", UUID.nameUUIDFromBytes(rs.getString(1).getBytes(StandardCharsets.UTF_8)).toString())
							.put("ProjectID", rs.getString(2)));
				}
			}
			return rows;
		}
		if (!"spRep_GetResourceDetails".equals(sp) || !String.valueOf(SearchEndpoint.first(q, "params")).startsWith("5,")) {
			throw new IllegalArgumentException("not served: spName=" + sp + ", params=" + SearchEndpoint.first(q, "params"));
		}
		PreparedStatement project = db.prepareStatement("select Name from PUBLIC.EZSourceProjects where ID = ?");
		project.setInt(1, Integer.parseInt(String.valueOf(SearchEndpoint.first(q, "varParams1"))));
		try (ResultSet rs = project.executeQuery()) {
			if (!rs.next()) {
				return rows;
			}
			db.setSchema(BridgeServer.schema(rs.getString(1)));
		}
		try (ResultSet rs = db.prepareStatement(PROGRAMS).executeQuery()) {
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < RESOURCE.length; i++) {
					String value = rs.getString(i + 1);
					row.put(RESOURCE[i], value == null ? JSONObject.NULL : value);
				}
				rows.put(row);
			}
		}
		return rows;
	}
}
