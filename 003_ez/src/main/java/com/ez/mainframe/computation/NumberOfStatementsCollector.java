package com.ez.mainframe.computation;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.model.ProgramInputNoGUI;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Counts the statements of programs.
 */
public class NumberOfStatementsCollector {

	private static final String QUERY = "SELECT P.ProgramName, COUNT(B.OccurID), P.ProgramID FROM Programs P "
			+ "INNER JOIN OccurrencesStmt B ON B.ProgID = P.ProgramID WHERE P.ProgramID IN {ids} "
			+ "GROUP BY P.ProgramName, P.ProgramID";

	/**
	 * @return a row per program having statements: program name, number of statements, program id
	 */
	public String[][] compute(EZSourceConnection conn, Set<ProgramInputNoGUI> programs, IProgressMonitor monitor) {
		return ProgramQueries.run(conn, QUERY, programs, Collections.<String> emptyList());
	}
}
