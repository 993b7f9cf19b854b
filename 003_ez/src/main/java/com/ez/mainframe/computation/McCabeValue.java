package com.ez.mainframe.computation;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.model.ProgramInputNoGUI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.SubMonitor;

/**
 * The cyclomatic (McCabe) complexity of programs: one more than the number of their decision
 * statements.
 */
public class McCabeValue {

	/** the statements that make a decision */
	static final List<String> DECISIONS = Arrays.asList("IF", "WHEN", "PERFORM UNTIL", "PERFORM VARYING",
			"SEARCH", "GO TO DEPENDING ON");

	private static final String QUERY = "SELECT B.ProgID, COUNT(B.OccurID) FROM OccurrencesStmt B "
			+ "INNER JOIN Statements E ON B.StatementType = E.StatementType "
			+ "WHERE B.ProgID IN {ids} AND E.Description IN {texts} GROUP BY B.ProgID";

	/**
	 * @return the complexity of each program, by its listable name
	 */
	public Map<String, Integer> computeCyclomatic(SubMonitor monitor, Set<ProgramInputNoGUI> programs,
			EZSourceConnection conn) {
		Map<Integer, Integer> decisions = new HashMap<Integer, Integer>();
		for (String[] row : ProgramQueries.run(conn, QUERY, programs, DECISIONS)) {
			decisions.put(Integer.valueOf(row[0].trim()), Integer.valueOf(row[1].trim()));
		}
		Map<String, Integer> result = new HashMap<String, Integer>();
		for (ProgramInputNoGUI p : programs) {
			Integer count = decisions.get(p.getProgramID());
			result.put(p.getListableName(), 1 + (count == null ? 0 : count.intValue()));
		}
		if (monitor != null) {
			monitor.setWorkRemaining(0);
		}
		return result;
	}
}
