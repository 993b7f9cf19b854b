package com.ez.ezsource.connection.zkbridge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Projects whose repository is reported as SQL Server may live on HSQLDB, which runs in its SQL
 * Server syntax mode (sql.syntax_mss) but lacks two Transact-SQL forms that the clients send: the
 * session tables named #name and type names in square brackets. This turns
 * "create table #t (...)" into a declared local temporary table that keeps its rows across
 * commits, any other "#t" into "session.t", and "[word]" into "word"; quoted text is left alone.
 * HSQLDB has no window ordering either: a derived table
 * "(select ROW_NUMBER() OVER(ORDER BY c) as r, ... from ...)" becomes
 * "(select ROWNUM() as r, rn_.* from (select ... from ... order by c) rn_)".
 */
final class SqlServerOnHsql {

	private static final Pattern QUOTED = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"");
	private static final Pattern CREATE_TEMP = Pattern.compile("(?i)\\bcreate\\s+table\\s+#(\\w+)");
	private static final Pattern TEMP = Pattern.compile("(?<![\\w#])#(\\w+)");
	private static final Pattern BRACKETS = Pattern.compile("\\[(\\w+)\\]");
	private static final Pattern ROW_NUMBER = Pattern
			.compile("(?i)\\(\\s*select\\s+ROW_NUMBER\\(\\)\\s*OVER\\(\\s*ORDER\\s+BY\\s");
	private static final Pattern ROW_NUMBER_ALIAS = Pattern.compile("(?i)^\\s*as\\s+(\\w+)\\s*,");

	private SqlServerOnHsql() {
	}

	static String rewrite(String sql) {
		sql = orderRowNumbers(sql);
		StringBuilder out = new StringBuilder(sql.length() + 32);
		boolean createsTemp = false;
		Matcher q = QUOTED.matcher(sql);
		int from = 0;
		while (true) {
			boolean found = q.find();
			String code = sql.substring(from, found ? q.start() : sql.length());
			Matcher c = CREATE_TEMP.matcher(code);
			if (c.find()) {
				createsTemp = true;
				code = c.replaceAll("declare local temporary table $1");
			}
			code = TEMP.matcher(code).replaceAll("session.$1");
			out.append(BRACKETS.matcher(code).replaceAll("$1"));
			if (!found) {
				break;
			}
			out.append(q.group());
			from = q.end();
		}
		if (createsTemp) {
			// HSQLDB empties declared tables at each commit unless told otherwise
			int end = out.length();
			while (end > 0 && (Character.isWhitespace(out.charAt(end - 1)) || out.charAt(end - 1) == ';')) {
				end--;
			}
			out.setLength(end);
			out.append(" on commit preserve rows");
		}
		return out.toString();
	}

	/** Moves the ordering of ROW_NUMBER() windows into the derived tables they number. */
	private static String orderRowNumbers(String sql) {
		Matcher m = ROW_NUMBER.matcher(sql);
		if (!m.find()) {
			return sql;
		}
		int orderEnd = closing(sql, m.end());
		Matcher alias = ROW_NUMBER_ALIAS.matcher(sql.substring(orderEnd + 1));
		int tableEnd = closing(sql, m.start() + 1);
		if (orderEnd < 0 || tableEnd < 0 || !alias.find()) {
			return sql;
		}
		String rest = sql.substring(orderEnd + 1 + alias.end(), tableEnd);
		return sql.substring(0, m.start()) + "(select ROWNUM() as " + alias.group(1) + ", rn_.* from (select " + rest
				+ "\n order by " + sql.substring(m.end(), orderEnd) + ") rn_" + orderRowNumbers(sql.substring(tableEnd));
	}

	/** @return the index of the parenthesis closing the one open before from, quoted text skipped; -1 for none */
	private static int closing(String sql, int from) {
		int depth = 1;
		for (int i = from; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				i = sql.indexOf('\'', i + 1);
				if (i < 0) {
					return -1;
				}
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return i;
			}
		}
		return -1;
	}
}
