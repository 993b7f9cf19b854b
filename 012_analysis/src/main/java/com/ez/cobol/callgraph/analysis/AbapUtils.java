/*
 * Builds, for each COBOL program id, the set of SAP service or interface names its code refers to,
 * by running SQL against the mainframe project's code database. getData4Abap loads service
 * properties, gets the query list from getQueries, then, under a shared project lock, feeds each
 * query to executeServiceQuery, which fills the caller's map. getQueries reads queries from an
 * optional text file; when it returns null, the four built-in queries run instead. Every query
 * must return four columns: program id, alias name, a string literal, and a 'true'/'false' flag
 * telling whether that literal is a key to look up or the final value.
 */
package com.ez.cobol.callgraph.analysis;

import com.ez.common.model.Server;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.mu.utils.ServerUtils;
import com.ez.workspace.model.ModelUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbapUtils {


	public static final String COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of Contoso Labs\n"
		+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright Contoso Labs 2003, 2017.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Contoso Labs.\n\n";
	private static final Logger LOG = LoggerFactory.getLogger(AbapUtils.class);

	/**
	 * Prepended to a literal from a query whose flag column is 'true' to form the property key, so
	 * a literal ABC is looked up as srv@ABC in the loaded service properties.
	 */
	private static final String SERVICE_PREFIX = "srv@";

	/**
	 * Joins each variable named SHDR-INTERFACE-NAME or W00-INTERFACE-NAME to the string literals
	 * referenced in the same statement occurrence; its constant 'false' flag makes
	 * executeServiceQuery store the literal itself rather than look it up.
	 */
	private static final String interfacesNameQuery =
	"SELECT DISTINCT TOP 100 PERCENT pa.programid, pa.AliasName AS ProgramName, StringLiterals.StringContent, 'false' \n"
			+ "FROM Variables INNER JOIN  StatementReference StatementReference_1 ON Variables.VarID = StatementReference_1.ResourceID INNER JOIN \n"
			+ " StatementReference StatementReference_2 on StatementReference_1.OccurID = StatementReference_2.OccurID \n"
			+ " INNER JOIN StringLiterals ON StringLiterals.ID = StatementReference_2.ResourceID \n"
			+ " INNER JOIN ProgramAliases pa ON Variables.ProgIDReference = pa.ProgramID and pa.AliasType = 0 \n"
			+ "WHERE  (StatementReference_1.ResourceType = 4) AND (StatementReference_2.ResourceType = 82) \n"
			+ "      AND ((Variables.VarName = 'SHDR-INTERFACE-NAME') OR       (Variables.VarName = 'W00-INTERFACE-NAME')) \n"
			+ "ORDER BY pa.AliasName, StringLiterals.StringContent";
	// entry pk = SHDR-INTERFACE-NAME, W00-INTERFACE-NAME

	private static final String servicesNameQuery =

	// get the servicesName per program

	"SELECT DISTINCT TOP 100 PERCENT ProgramAliases.programid, ProgramAliases.AliasName AS ProgramName," + " StringLiterals.StringContent, 'true'"
			+ " FROM  Variables INNER JOIN"
			+ "       StatementReference StatementReference_1 ON Variables.VarID = StatementReference_1.ResourceID INNER JOIN"
			+ "       StringLiterals INNER JOIN"
			+ "       StatementReference StatementReference_2 ON StringLiterals.ID = StatementReference_2.ResourceID ON"
			+ "       StatementReference_1.OccurID = StatementReference_2.OccurID INNER JOIN"
			+ "       ProgramAliases ON Variables.ProgIDReference = ProgramAliases.ProgramID and ProgramAliases.AliasType = 0"
			+ " WHERE (StatementReference_1.ResourceType = 4) AND (StatementReference_2.ResourceType = 82)"
			+ "            AND   ((Variables.VarName = 'SAPASOCA-SERVICE-NAME') OR"
			+ "              (Variables.VarName = 'SAPSYOCA-SERVICE-NAME'))"
			+ " ORDER BY ProgramAliases.AliasName, StringLiterals.StringContent";

	/**
	 * Same join as the other built-in queries but for the variable BEDIMCPY-SERVICE-C, ordered
	 * only by literal content; its 'true' flag means each literal is resolved through the service
	 * properties.
	 */
	private static final String bedimcrlQuery =

	"SELECT DISTINCT TOP 100 PERCENT ProgramAliases.programid, ProgramAliases.AliasName AS ProgramName,"
			+ " StringLiterals.StringContent, 'true' FROM        "
			+ " Variables INNER JOIN   "
			+ " StatementReference StatementReference_1 ON Variables.VarID = StatementReference_1.ResourceID INNER JOIN   "
			+ " StringLiterals INNER JOIN   "
			+ " StatementReference StatementReference_2 ON StringLiterals.ID = StatementReference_2.ResourceID ON   "
			+ " StatementReference_1.OccurID = StatementReference_2.OccurID INNER JOIN   "
			+ " ProgramAliases ON Variables.ProgIDReference = ProgramAliases.ProgramID and ProgramAliases.AliasType = 0"
			+ " WHERE (StatementReference_1.ResourceType = 4)"
			+ " AND (Variables.VarName = 'BEDIMCPY-SERVICE-C')   "
			+ " AND (StatementReference_2.ResourceType = 82)"
			+ " ORDER BY StringLiterals.StringContent";

	/**
	 * Resolves literals bound to W00-SERVICE; like the services query, its rows are flagged
	 * 'true', so only literals with a matching srv@ property produce an entry.
	 */
	private static final String dynamicUseQuery = "SELECT DISTINCT TOP 100 PERCENT ProgramAliases.programid, ProgramAliases.AliasName AS ProgramName,"
			+ " StringLiterals.StringContent, 'true' FROM  "

			+ "Variables INNER JOIN"
			+ "     StatementReference StatementReference_1 ON Variables.VarID = StatementReference_1.ResourceID INNER JOIN"
			+ "     StringLiterals INNER JOIN"
			+ "     StatementReference StatementReference_2 ON StringLiterals.ID = StatementReference_2.ResourceID ON"
			+ "     StatementReference_1.OccurID = StatementReference_2.OccurID INNER JOIN"
			+ "     ProgramAliases ON Variables.ProgIDReference = ProgramAliases.ProgramID and ProgramAliases.AliasType = 0"
			+ " WHERE  (StatementReference_1.ResourceType = 4) AND (Variables.VarName = 'W00-SERVICE')"
			+ "     AND (StatementReference_2.ResourceType = 82)"
			+ " ORDER BY ProgramAliases.AliasName, StringLiterals.StringContent";

	/**
	 * run SQL queries to search for data required to create relation between cobol and services
	 * 
	 * @param sapConfig
	 * @param abapPrjServer
	 * @param mainframePrjName
	 * @param cobolVsSAPCodes
	 */
	static protected void getData4Abap(String sapConfig, Server abapPrjServer,
			String mainframePrjName,
			final Map<String, Set<String>> cobolVsSAPCodes) {

		// Any failure, including loading the properties or obtaining the project handler, is
		// logged and swallowed, so the caller sees whatever the map holds at that point, possibly
		// partial or empty.
		try {
			// load service properties
			final Properties sapServ = ModelUtils.loadElementsFromDB(sapConfig, abapPrjServer);
			// Null means no query file was found or it could not be read; a non-null list, even an
			// empty one, replaces the built-in queries.
			final List<String> queries = getQueries(abapPrjServer);

			IMFConnectionService service = ServiceUtils.getService(IMFConnectionService.class);
			IMFProjectHandler ph = service.getProjectHandler(mainframePrjName);

			try {
				// The queries run inside a shared lock on the mainframe project and use the
				// connection it provides; the map passed in is filled in place, and results from
				// all queries accumulate in it.
				ph.executeWithLock(ph, new IMFRunnable() {

					@Override
					public void run(EZSourceConnection conn, IProgressMonitor monitor) {
						// An empty list from a file holding only blank or dash lines runs nothing
						// and still returns here, so the built-in queries are skipped.
						if (queries != null) {
							for (String query : queries) {
								executeServiceQuery(query, sapServ, conn, cobolVsSAPCodes);
							}
							return;
						}
						// Built-in fallback: the four queries run in this order, each adding to
						// the same map, and duplicate names collapse in the per-program set.
						executeServiceQuery(servicesNameQuery, sapServ, conn, cobolVsSAPCodes);
						executeServiceQuery(interfacesNameQuery, sapServ, conn, cobolVsSAPCodes);
						executeServiceQuery(bedimcrlQuery, sapServ, conn, cobolVsSAPCodes);
						executeServiceQuery(dynamicUseQuery, sapServ, conn, cobolVsSAPCodes);
					}

				}, LockType.Shared, new NullProgressMonitor());
			} catch (InterruptedException e) {
				LOG.error("", e);
			} catch (Exception e) {
				LOG.error("error at executing of report", e);
			}

			LOG.debug("cobolVsAbapInterfaces: {}", cobolVsSAPCodes);
		}
		catch (Exception e) {
			LOG.error("error at executing queries for abap", e);
		}
	}

	/**
	 * returns a list with all queries to be executed against the code server if file "path__server_workspace/.ezsap/crossCobolToServicesQMapping.txt" exists
	 * 
	 * @param abapPrjServer
	 * @return
	 */
	private static List<String> getQueries(Server abapPrjServer) {

		// Lookup order is the .ezsap/crossCobolToServicesQMapping.txt file under the server
		// workspace path reported for the ABAP server's host and port, then the same relative file
		// under the local workspace root.
		List<String> queries = null;
		String path = null;

		File file = null;
		if (abapPrjServer != null) {
			Map<String, Object> serverWorkspaceInfoMap = ServerUtils.getServerWorkspace(abapPrjServer.getHost(), abapPrjServer.getPort(), null);

			if (serverWorkspaceInfoMap != null) {
				path = (String) serverWorkspaceInfoMap.get("server workspace key");
			}

			if (path != null) {
				IPath basePath = new Path(path);
				IPath fPath = basePath.append(".ezsap").append("crossCobolToServicesQMapping.txt");
				file = fPath.toFile();
				if (!file.exists()) {
					// Clearing path makes the step below fall back to the workspace root when the
					// server-side file is missing.
					path = null;
				}
			}
		}

		// Also reached when the server is null or no server workspace path is known for it.
		if (path == null) {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();

			IPath basePath = root.getLocation();
			IPath fPath = basePath.append(".ezsap").append("crossCobolToServicesQMapping.txt");
			file = fPath.toFile();
		}

		if (file != null && file.exists()) {
			queries = new LinkedList<String>();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				String line;
				StringBuffer sb = new StringBuffer();

				// Lines are trimmed and blank ones dropped; the remaining lines are joined with a
				// newline into one query until a line starting with --- closes it. Example: the
				// lines SELECT a, FROM b, ---, SELECT c give two queries, SELECT a plus newline
				// plus FROM b, and SELECT c.
				while ((line = br.readLine()) != null) {
					line = line.trim();
					if (line.isEmpty())
						continue; // skip empty lines
					if (line.trim().startsWith("---")) { // dash lines are separators
						// A leading separator or several in a row add nothing, because an empty
						// buffer is never stored.
						if (sb.length() != 0) {
							queries.add(sb.toString());
							sb.delete(0, sb.length());
						}
						continue;
					}
					if (sb.length() != 0)
						sb.append("\n");
					sb.append(line);
				}
				// The last query needs no trailing separator; whatever is left in the buffer
				// becomes the final entry.
				if (sb.length() != 0)
					queries.add(sb.toString());
			} catch (Exception e) {
				LOG.warn("cannot read crossCobolToServicesQMapping.txt from {}", file.getAbsolutePath());
				// Any read error discards the partly read queries, so the caller falls back to the
				// built-in ones.
				queries = null;
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						LOG.error("Can't close.", e);
					}
				}
			}
		}
		// Null when neither file exists or reading failed.
		return queries;
	}

	/**
	 * execute a SQL query that generates the cross data between cobol and services. extract relevant data from query result and store it in a Map<String, Set<String>>
	 * 
	 * @param query
	 * @param sapServ
	 * @param conn
	 * @param cobolVsSAPCodes
	 */
	private static void executeServiceQuery(String query, Properties sapServ, EZSourceConnection conn, Map<String, Set<String>> cobolVsSAPCodes) {

		// Null or empty queries are logged and skipped without touching the map.
		if (query == null || query.isEmpty()) {
			LOG.error("wrong query data in executeServiceQuery()");
			return;
		}

		String[][] result = null;
		try {
			// With no connection or a failed query, result stays null and nothing is added.
			if (conn != null)
				result = conn.executeSQL(query);
		} catch (EZSourceConnectionException e) {
			LOG.error("could not execute query:\n {}", query, e);
		}

		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				// Columns are read by position: 0 is the program id and map key, 1 the alias name
				// used only in logging, 2 the literal, 3 the flag; Boolean.valueOf yields true
				// only for the text true, ignoring case.
				String prgId = result[i][0];
				String prgName = result[i][1].trim(); // program alias name
				String service = result[i][2].trim();
				boolean returnsServiceName = Boolean.valueOf(result[i][3].trim());

				// Rows whose literal is empty or that Utils.filterNullValue maps to null are
				// logged and skipped.
				if (Utils.filterNullValue(service) == null || "".equals(service)) {
					LOG.warn("unusable query details: {} :: {}, {}, {}", query, prgId, prgName, service);
					continue;
				}

				// Data is stored for each program id
				// strip surrounding quotes, then store the value
				service = (service.charAt(0) == '\'' && service.charAt(service.length() - 1) == '\'') ? service.substring(1, service.length() - 1) : service;
				// The literal arrives with its SQL quotes, for example 'ABC'; the step above
				// strips them to ABC, and a 'true' flag then replaces it with the value of
				// property srv@ABC.
				if (returnsServiceName)
					service = sapServ.getProperty(SERVICE_PREFIX.concat(service));
				// A lookup with no matching property yields null, so that row is dropped;
				// otherwise the name joins the program's set, created on first use for that id.
				if (service != null) {
					Set<String> interfaces = cobolVsSAPCodes.get(prgId);
					if (interfaces == null) {
						interfaces = new HashSet<String>();
						cobolVsSAPCodes.put(prgId, interfaces);
					}
					interfaces.add(service);
				}
			}
		}
	}
}
