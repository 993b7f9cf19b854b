package com.ez.graphs.viewer.callgraph.programcallgraph;

import com.ez.cobol.callgraph.utils.Utils;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.workspace.analysis.AbstractSharedAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the forward call graph of a mainframe project from its repository, starting at programs
 * (resource type 5), CICS transactions (14), IMS transactions (20) and MQ queues (81) given by name.
 * A vertex is "#type:id". The repository gives the names (ProgramAliases with AliasType 0 and
 * Programs for programs, Transactions and IMSTransactions, MQQueues) and the edges: a transaction
 * runs its program (the ProgramID of its row), a queue leads to the programs that refer to it, and
 * a program leads to the programs and transactions its statements refer to (StatementReference of
 * the statement occurrences of the program in OccurrencesStmt). The result goes into the analysis
 * context under the keys of {@link CgBuilder}, where {@link CallGraphModel#loadGraph} reads it.
 */
public class MainframeGraphBuilder {

	private static final Logger L = LoggerFactory.getLogger(MainframeGraphBuilder.class);

	static final String VERTICES = "vertices"; //$NON-NLS-1$
	static final String EDGES = "edges"; //$NON-NLS-1$
	static final String INPUTS = "input orids as string"; //$NON-NLS-1$

	private static final String PROGRAMS_Q = "SELECT pa.ProgramID, pa.AliasName, p.ProgramTypeID FROM ProgramAliases pa " //$NON-NLS-1$
			+ "INNER JOIN Programs p ON p.ProgramID = pa.ProgramID WHERE pa.AliasType = 0"; //$NON-NLS-1$
	private static final String TRANSACTIONS_Q = "SELECT TransactionID, TransactionName, ProgramID FROM Transactions"; //$NON-NLS-1$
	private static final String IMS_TRANSACTIONS_Q = "SELECT TransactionID, TransactionName, ProgramID FROM IMSTransactions"; //$NON-NLS-1$
	private static final String QUEUES_Q = "SELECT QueueID, QueueName FROM MQQueues"; //$NON-NLS-1$
	private static final String REFERENCES_Q = "SELECT DISTINCT os.ProgID, sr.ResourceType, sr.ResourceID FROM StatementReference sr " //$NON-NLS-1$
			+ "INNER JOIN OccurrencesStmt os ON sr.OccurID = os.OccurID WHERE sr.ResourceType IN (5, 14, 20, 81)"; //$NON-NLS-1$

	private final AbstractSharedAnalysis analysis;
	private String prj;
	/** vertex -> {type, name, program type id} */
	private final Map<String, Object[]> vertices = new HashMap<String, Object[]>();
	/** vertex -> the vertices it leads to */
	private final Map<String, Set<String>> next = new HashMap<String, Set<String>>();
	private final Set<String> starts = new LinkedHashSet<String>();

	public MainframeGraphBuilder(AbstractSharedAnalysis analysis) {
		this.analysis = analysis;
	}

	/**
	 * Reads the project's repository and finds the vertices of the named inputs. Programs found are
	 * taken out of <code>programs</code>, so that it keeps only the names the project lacks.
	 *
	 * @param inputs resource type -> names
	 * @return resource type -> (name -> vertex) of the inputs found
	 */
	@SuppressWarnings("rawtypes")
	public Map<Integer, Map> getData(String prj, Map programs, Map<Integer, Set<String>> inputs) {
		this.prj = prj;
		Map<Integer, Map> result = new HashMap<Integer, Map>();
		IStatus status = Utils.collectDataFromBridge(new NullProgressMonitor(), prj, new IMFRunnable() {
			@Override
			public void run(EZSourceConnection conn, IProgressMonitor monitor) {
				load(conn);
			}
		});
		if (!status.isOK()) {
			L.warn("no call graph data for project {}", prj); //$NON-NLS-1$
			return result;
		}
		Map<String, String> byName = new HashMap<String, String>();
		for (Map.Entry<String, Object[]> v : vertices.entrySet()) {
			byName.put(v.getValue()[0] + ":" + ((String) v.getValue()[1]).toUpperCase(), v.getKey()); //$NON-NLS-1$
		}
		for (Map.Entry<Integer, Set<String>> input : inputs.entrySet()) {
			Map<String, String> found = new HashMap<String, String>();
			for (String name : new ArrayList<String>(input.getValue())) {
				String vertex = byName.get(input.getKey() + ":" + name.trim().toUpperCase()); //$NON-NLS-1$
				if (vertex != null) {
					found.put(name, vertex);
					starts.add(vertex);
					if (input.getKey() == 5) {
						programs.remove(name);
					}
				}
			}
			if (!found.isEmpty()) {
				result.put(input.getKey(), found);
			}
		}
		return result;
	}

	private void load(EZSourceConnection conn) {
		for (String[] row : rows(conn, PROGRAMS_Q)) {
			vertices.put("#5:" + row[0], new Object[] { 5, row[1].trim(), row[2] }); //$NON-NLS-1$
		}
		for (String[] row : rows(conn, TRANSACTIONS_Q)) {
			vertices.put("#14:" + row[0], new Object[] { 14, row[1].trim(), null }); //$NON-NLS-1$
			link("#14:" + row[0], "#5:" + row[2]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (String[] row : rows(conn, IMS_TRANSACTIONS_Q)) {
			vertices.put("#20:" + row[0], new Object[] { 20, row[1].trim(), null }); //$NON-NLS-1$
			link("#20:" + row[0], "#5:" + row[2]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (String[] row : rows(conn, QUEUES_Q)) {
			vertices.put("#81:" + row[0], new Object[] { 81, row[1].trim(), null }); //$NON-NLS-1$
		}
		for (String[] row : rows(conn, REFERENCES_Q)) {
			String program = "#5:" + row[0]; //$NON-NLS-1$
			String resource = "#" + row[1].trim() + ":" + row[2]; //$NON-NLS-1$ //$NON-NLS-2$
			if ("81".equals(row[1].trim())) { //$NON-NLS-1$
				link(resource, program);
			} else {
				link(program, resource);
			}
		}
	}

	/** A table the repository lacks gives no rows. */
	private static String[][] rows(EZSourceConnection conn, String query) {
		try {
			String[][] rows = conn.executeSQL(query);
			return rows == null ? new String[0][] : rows;
		} catch (RuntimeException e) {
			L.debug("no rows for {}", query, e); //$NON-NLS-1$
			return new String[0][];
		}
	}

	private void link(String from, String to) {
		Set<String> targets = next.get(from);
		if (targets == null) {
			targets = new LinkedHashSet<String>();
			next.put(from, targets);
		}
		targets.add(to);
	}

	/**
	 * Walks forward from the inputs found by getData and leaves the vertices, edges and inputs in the
	 * analysis context.
	 */
	public void buildGraph(IProgressMonitor monitor) {
		Map<String, Object[]> reached = new LinkedHashMap<String, Object[]>();
		List<String[]> edges = new ArrayList<String[]>();
		List<String> queue = new ArrayList<String>(starts);
		Set<String> seen = new HashSet<String>(starts);
		for (int i = 0; i < queue.size(); i++) {
			if (monitor != null && monitor.isCanceled()) {
				for (int j = edges.size() - 1; j >= 0; j--) {
					if (!reached.containsKey(edges.get(j)[1])) {
						edges.remove(j);
					}
				}
				break;
			}
			String vertex = queue.get(i);
			reached.put(vertex, vertices.get(vertex));
			Set<String> targets = next.get(vertex);
			if (targets == null) {
				continue;
			}
			for (String target : targets) {
				if (!vertices.containsKey(target)) {
					continue;
				}
				edges.add(new String[] { vertex, target });
				if (seen.add(target)) {
					queue.add(target);
				}
			}
		}
		analysis.addContextValue(CgBuilder.getKey(prj, VERTICES), reached);
		analysis.addContextValue(CgBuilder.getKey(prj, EDGES), edges);
		analysis.addContextValue(CgBuilder.getKey(prj, INPUTS), new LinkedHashSet<String>(starts));
	}
}
