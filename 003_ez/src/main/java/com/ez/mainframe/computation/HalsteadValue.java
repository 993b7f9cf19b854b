package com.ez.mainframe.computation;

import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.report.application.internal.Messages;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Halstead counts of programs. The operators are the statements (their types the distinct
 * operators), the operands the references of the statements to data and resources (the resources
 * the distinct operands). A statement type set to "false" in the report settings is not counted.
 */
public class HalsteadValue {

	private static final Logger L = LoggerFactory.getLogger(HalsteadValue.class);

	private static final String OPERATORS = "SELECT B.ProgID, B.StatementType, COUNT(B.OccurID) FROM OccurrencesStmt B "
			+ "WHERE B.ProgID IN {ids} GROUP BY B.ProgID, B.StatementType";

	private static final String OPERANDS = "SELECT B.ProgID, COUNT(A.ResourceID), COUNT(DISTINCT A.ResourceID) "
			+ "FROM StatementReference A INNER JOIN OccurrencesStmt B ON A.OccurID = B.OccurID "
			+ "WHERE B.ProgID IN {ids} GROUP BY B.ProgID";

	private final String project;
	private Map properties;
	private final Queue<LogMessage> messages = new LinkedList<LogMessage>();

	/**
	 * @param ui whether the computation runs for the user interface (it reports alike either way)
	 * @param project the project of the programs
	 */
	public HalsteadValue(boolean ui, String project) {
		this.project = project;
	}

	public void setReportProperties(Map properties) {
		this.properties = properties;
	}

	/**
	 * Counts the operators and operands of the programs, and puts each program in the map of inputs
	 * by its program id.
	 * 
	 * @return a row per program: program id, N1 (operators), n1 (distinct operators), N2 (operands), n2
	 *         (distinct operands); null when the counts cannot be read
	 */
	public String[][] computeHalsteadResults(SubMonitor monitor, Set<ProgramInputNoGUI> programs, Map params,
			Map<Integer, ProgramInputNoGUI> inputMap, ProjectInfo pInfo, EZSourceConnection conn) {
		Map<Integer, int[]> counts = new TreeMap<Integer, int[]>();
		for (ProgramInputNoGUI p : programs) {
			inputMap.put(p.getProgramID(), p);
			counts.put(p.getProgramID(), new int[4]);
		}
		try {
			for (String[] row : ProgramQueries.run(conn, OPERATORS, programs, Collections.<String> emptyList())) {
				Object counted = properties == null ? null : properties.get(row[1].trim());
				if (!"false".equals(counted)) {
					int[] c = counts.get(Integer.valueOf(row[0].trim()));
					c[0] += Integer.parseInt(row[2].trim());
					c[1]++;
				}
			}
			for (String[] row : ProgramQueries.run(conn, OPERANDS, programs, Collections.<String> emptyList())) {
				int[] c = counts.get(Integer.valueOf(row[0].trim()));
				c[2] = Integer.parseInt(row[1].trim());
				c[3] = Integer.parseInt(row[2].trim());
			}
		} catch (EZSourceConnectionException e) {
			L.error("Halstead counts of project {} cannot be read", project, e);
			messages.add(new LogMessage(Messages.getString(HalsteadValue.class, "countsNotRead.logMessage",
					new String[] { project }), IStatus.ERROR, "com.ez.mainframe.reports.core", e));
			return null;
		}
		String[][] result = new String[counts.size()][];
		int i = 0;
		for (Map.Entry<Integer, int[]> e : counts.entrySet()) {
			int[] c = e.getValue();
			result[i++] = new String[] { e.getKey().toString(), String.valueOf(c[0]), String.valueOf(c[1]),
					String.valueOf(c[2]), String.valueOf(c[3]) };
		}
		return result;
	}

	public Queue<LogMessage> getMessages() {
		return messages;
	}
}
