/*
 * The stored procedures of the project repositories of the bridge server stand-in (BridgeServer),
 * declared in repository.sql: those of the reports and of the usage analyses. HSQLDB runs them as
 * Java routines in the caller's session; they compute their results from the repository's tables,
 * reading the ids that the caller put into the session table numeric_param_temp.
 */
package com.ez.ezsource.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class RepositoryRoutines {

	private static final String SELECTED = " in (select id from session.numeric_param_temp)";

	private RepositoryRoutines() {
	}

	private static ResultSet query(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps.executeQuery();
	}

	// ---- the reports

	/** EZViewer_Heuristic: the number of statements of each type of the selected programs. */
	public static void heuristic(Connection c, ResultSet[] out) throws SQLException {
		out[0] = query(c, "select ProgID, StatementType, count(OccurID) from OccurrencesStmt where ProgID" + SELECTED
				+ " group by ProgID, StatementType");
	}

	/** The programs of the sources that no program calls: name, parent, type, id. */
	private static final String UNUSED_PROGRAMS = "select ProgramName, nullif(Ancestor, ''), ProgramTypeID, ProgramID "
			+ "from Programs where OccurID <> 0 and ProgramID not in (select CalleeID from ProgramCalls)";

	/** EZReports_UnusedProgramsReport */
	public static void unusedPrograms(Connection c, ResultSet[] out) throws SQLException {
		out[0] = query(c, UNUSED_PROGRAMS + " order by ProgramName");
	}

	/** EZReports_UnusedProgramsReport_Selective: of the selected programs. */
	public static void unusedProgramsSelective(Connection c, ResultSet[] out) throws SQLException {
		out[0] = query(c, UNUSED_PROGRAMS + " and ProgramID" + SELECTED + " order by ProgramName");
	}

	/**
	 * The CICS (14) and IMS (20) transactions that no statement refers to, with their programs:
	 * program name, parent, type, id, transaction, kind of transaction, region.
	 */
	private static String unusedTransactions(String selected) {
		StringBuilder sql = new StringBuilder();
		for (String[] t : new String[][] { { "Transactions", "14" }, { "IMSTransactions", "20" } }) {
			sql.append(sql.length() == 0 ? "" : " union all ")
					.append("select p.ProgramName, nullif(p.Ancestor, ''), p.ProgramTypeID, p.ProgramID, t.TransactionName, ")
					.append(t[1]).append(", t.Region from ").append(t[0])
					.append(" t join Programs p on p.ProgramID = t.ProgramID where not exists (select 1 from StatementReference sr ")
					.append("where sr.ResourceType = ").append(t[1]).append(" and sr.ResourceID = t.TransactionID)")
					.append(selected);
		}
		return sql.append(" order by 1, 5").toString();
	}

	/** EZReports_UnusedPrograms_MappedTran */
	public static void unusedTransactions(Connection c, ResultSet[] out) throws SQLException {
		out[0] = query(c, unusedTransactions(""));
	}

	/** EZReports_UnusedPrograms_MappedTran_Selective: of the selected programs. */
	public static void unusedTransactionsSelective(Connection c, ResultSet[] out) throws SQLException {
		out[0] = query(c, unusedTransactions(" and p.ProgramID" + SELECTED));
	}

	/**
	 * The procedures (paragraphs) that no statement refers to (resource type 11), of the COBOL
	 * programs or of the others: program, procedure, path, include holding it, line, number of
	 * statements, program id; filter "0" leaves the exit procedures out.
	 */
	private static String unusedProcedures(boolean cobol, String filter, String selected) {
		return "select p.ProgramName, r.ProcName, rp.PathStr, case when ro.PathID <> po.PathID then "
				+ "(select min(i.Name) from Resources i join Occurrences io on io.OccurID = i.OccurID "
				+ "where i.ResourceType = 13 and io.PathID = ro.PathID) end, ro.StartRow, r.StmtsNo, p.ProgramID "
				+ "from Procedures r join Programs p on p.ProgramID = r.ProgramID "
				+ "left join Occurrences ro on ro.OccurID = r.OccurID left join Paths rp on rp.PathID = ro.PathID "
				+ "left join Occurrences po on po.OccurID = p.OccurID "
				+ "where not exists (select 1 from StatementReference sr where sr.ResourceType = 11 and sr.ResourceID = r.ProcedureID) "
				+ "and p.ProgramTypeID " + (cobol ? "= 1" : "<> 1") + ("0".equals(filter) ? " and coalesce(r.IsExit, 0) = 0" : "")
				+ selected + " order by p.ProgramName, r.ProcName";
	}

	/** EZReports_UnusedProceduresReport_Cobol, EZReports_UnusedProceduresReport_VME_Cobol */
	public static void unusedCobolProcedures(Connection c, String filter, ResultSet[] out) throws SQLException {
		out[0] = query(c, unusedProcedures(true, filter, ""));
	}

	/** The _Selective forms of the above: of the selected programs. */
	public static void unusedCobolProceduresSelective(Connection c, String filter, ResultSet[] out) throws SQLException {
		out[0] = query(c, unusedProcedures(true, filter, " and p.ProgramID" + SELECTED));
	}

	/** EZReports_UnusedProceduresReport: of the programs other than COBOL. */
	public static void unusedProcedures(Connection c, ResultSet[] out) throws SQLException {
		out[0] = query(c, unusedProcedures(false, "1", ""));
	}

	/** EZReports_UnusedProceduresReport_Selective */
	public static void unusedProceduresSelective(Connection c, ResultSet[] out) throws SQLException {
		out[0] = query(c, unusedProcedures(false, "1", " and p.ProgramID" + SELECTED));
	}

	// ---- the usage analyses

	/**
	 * The columns of a program and of its statement, the head of the rows of every usage analysis,
	 * from Programs p, its occurrence po and path pp, the statement os, its type s and path sp, and
	 * the reference sr.
	 */
	private static final String PROGRAM_STATEMENT = "select p.ProgramID, p.ProgramName, p.ProgramTypeID, "
			+ "po.StartRow as PrgStartRow, po.StartCol as PrgStartCol, po.EndRow as PrgEndRow, po.EndCol as PrgEndCol, "
			+ "pp.PathStr as PrgPath, p.Ancestor, os.StatementType as StatementTypeId, s.Description as StatementType, "
			+ "sr.bRead, os.StartRow as StmtStartRow, sp.PathStr as StmtPathStr, ";

	private static final String PROGRAM_STATEMENT_FROM = " from Programs p left join Occurrences po on po.OccurID = p.OccurID "
			+ "left join Paths pp on pp.PathID = po.PathID join OccurrencesStmt os on os.ProgID = p.ProgramID "
			+ "left join Statements s on s.StatementType = os.StatementType left join Paths sp on sp.PathID = os.PathID "
			+ "join StatementReference sr on sr.OccurID = os.OccurID ";

	private static final String VARIABLES = "v.VarID, v.VarName, v.iLevel, st.Description as VarSectionType, v.NameVisibility, "
			+ "v.IsGlobal as isGlobal" + PROGRAM_STATEMENT_FROM + "join Variables v on sr.ResourceType = 4 and sr.ResourceID = v.VarID "
			+ "left join SectionTypes st on st.SecID = v.SectionType";

	/**
	 * EZViewer_Usage_NaturalProgram_SelectProgramIDs: the Natural subroutines (resource type 59)
	 * that the statements of the programs refer to.
	 */
	public static void naturalProgramUsage(Connection c, Integer prgType, Integer prgLimit, String prgName, Integer elemLimit,
			String elemName, ResultSet[] out) throws SQLException {
		out[0] = usage(c, "EZViewer_Usage_NaturalProgram", "r.Name as ElementName" + PROGRAM_STATEMENT_FROM
				+ "join Resources r on sr.ResourceType = 59 and sr.ResourceID = r.ResourceID", prgType,
				new Object[] { prgLimit, prgName, "ProgramName", elemLimit, elemName, "ElementName" });
	}

	/** EZViewer_Usage_NaturalVar_SelectProgramIDs: the variables that the statements refer to. */
	public static void naturalVarUsage(Connection c, Integer prgType, Integer prgLimit, String prgName, Integer varLimit,
			String varName, ResultSet[] out) throws SQLException {
		out[0] = usage(c, "EZViewer_Usage_NaturalVar", VARIABLES, prgType,
				new Object[] { prgLimit, prgName, "ProgramName", varLimit, varName, "VarName" });
	}

	/** EZViewer_Usage_PL1Var_SelectProgramIDs: the variables that the statements refer to. */
	public static void pl1VarUsage(Connection c, Integer prgType, Integer prgLimit, String prgName, Integer varLimit,
			String varName, ResultSet[] out) throws SQLException {
		out[0] = usage(c, "EZViewer_Usage_PL1Var", VARIABLES, prgType,
				new Object[] { prgLimit, prgName, "ProgramName", varLimit, varName, "VarName" });
	}

	/**
	 * EZViewer_Usage_IMSDB_Logical_Usage_SelectProgramIDs: the segments (resource type 209) of the
	 * logical IMS databases (access type 11) that the statements refer to, with the place where
	 * each database is defined (its occurrence as resource type 18).
	 */
	public static void imsdbLogicalUsage(Connection c, Integer prgType, Integer prgLimit, String prgName, Integer dbLimit,
			String dbName, Integer segmentLimit, String segmentName, ResultSet[] out) throws SQLException {
		out[0] = usage(c, "EZViewer_Usage_IMSDB_Logical_Usage", "d.DBId as LogicalSegmentDBID, "
				+ "d.DBName as LogicalSegmentDBName, dp.PathStr as LogicalDBPath, g.SegmentId as LogicalSegmentID, "
				+ "g.SegmentName as LogicalSegmentName" + PROGRAM_STATEMENT_FROM
				+ "join IMSDBSegments g on sr.ResourceType = 209 and sr.ResourceID = g.SegmentId "
				+ "join IMSDBInfo d on d.DBId = g.DBId and d.AccessTypeID = 11 "
				+ "left join Occurrences dd on dd.ResourceType = 18 and dd.ResourceID = d.DBId "
				+ "left join Paths dp on dp.PathID = dd.PathID", prgType,
				new Object[] { prgLimit, prgName, "ProgramName", dbLimit, dbName, "LogicalSegmentDBName", segmentLimit,
						segmentName, "LogicalSegmentName" });
	}

	/**
	 * Puts the rows of the usage (the program and statement columns, then the element columns)
	 * into the session table #PREFIXDetails, and the ids of their programs into
	 * #PREFIX_ProgramIDs, which it returns. The programs are those of the type (any for 0 or less);
	 * each level (limit, names, column) keeps the rows whose column matches one of the names (a
	 * comma-separated list of patterns with * or % for any text; % alone or none: any), and, with a
	 * limit above 0, the first names of that many.
	 */
	private static ResultSet usage(Connection c, String prefix, String elements, Integer prgType, Object[] levels)
			throws SQLException {
		String rows = PROGRAM_STATEMENT + elements + " where (coalesce(?, 0) <= 0 or p.ProgramTypeID = ?)";
		String details = "session." + prefix + "Details";
		String ids = "session." + prefix + "_ProgramIDs";
		try (Statement st = c.createStatement()) {
			for (String table : new String[] { details + " as (" + rows.replace("?", "0") + ") with no data",
					ids + " (ProgramID int)" }) {
				try {
					st.execute("declare local temporary table " + table + " on commit preserve rows");
				} catch (SQLException e) {
					// declared by an earlier call in the session
				}
			}
			st.execute("delete from " + details);
			st.execute("delete from " + ids);
		}
		StringBuilder order = new StringBuilder();
		for (int i = 2; i < levels.length; i += 3) {
			order.append(levels[i]).append(", ");
		}
		List<Set<String>> kept = new ArrayList<>();
		for (int i = 0; i < levels.length; i += 3) {
			kept.add(new HashSet<>());
		}
		Set<Object> programs = new HashSet<>();
		try (ResultSet rs = query(c, rows + " order by " + order + "StmtStartRow", prgType, prgType)) {
			int n = rs.getMetaData().getColumnCount();
			StringBuilder marks = new StringBuilder("?");
			for (int i = 1; i < n; i++) {
				marks.append(", ?");
			}
			try (PreparedStatement detail = c.prepareStatement("insert into " + details + " values (" + marks + ")");
					PreparedStatement id = c.prepareStatement("insert into " + ids + " values (?)")) {
				next: while (rs.next()) {
					for (int i = 0; i < levels.length; i += 3) {
						String name = rs.getString((String) levels[i + 2]);
						Set<String> names = kept.get(i / 3);
						int limit = levels[i] == null ? 0 : (Integer) levels[i];
						if (!matches(name, (String) levels[i + 1])
								|| limit > 0 && !names.contains(name) && names.size() >= limit) {
							continue next;
						}
					}
					for (int i = 0; i < levels.length; i += 3) {
						kept.get(i / 3).add(rs.getString((String) levels[i + 2]));
					}
					for (int i = 1; i <= n; i++) {
						detail.setObject(i, rs.getObject(i));
					}
					detail.executeUpdate();
					if (programs.add(rs.getObject(1))) {
						id.setObject(1, rs.getObject(1));
						id.executeUpdate();
					}
				}
			}
		}
		return query(c, "select ProgramID from " + ids);
	}

	private static boolean matches(String name, String patterns) {
		if (patterns == null || patterns.trim().isEmpty() || patterns.trim().equals("%")) {
			return true;
		}
		for (String p : patterns.split(",")) {
			String regex = Pattern.quote(p.trim().toUpperCase()).replace("*", "\\E.*\\Q").replace("%", "\\E.*\\Q");
			if (name != null && name.toUpperCase().matches(regex)) {
				return true;
			}
		}
		return false;
	}
}
