package com.ez.ezsource.connection.zkbridge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Projects whose repository is reported as SQL Server may live on HSQLDB, which runs in its SQL
 * Server syntax mode (sql.syntax_mss) but lacks two Transact-SQL forms that the clients send: the
 * session tables named #name and type names in square brackets. This turns
 * "create table #t (...)" into a declared local temporary table that keeps its rows across
 * commits, any other "#t" into "session.t", and "[word]" into "word"; quoted text is left alone.
 */
final class SqlServerOnHsql {

	private static final Pattern QUOTED = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"");
	private static final Pattern CREATE_TEMP = Pattern.compile("(?i)\\bcreate\\s+table\\s+#(\\w+)");
	private static final Pattern TEMP = Pattern.compile("(?<![\\w#])#(\\w+)");
	private static final Pattern BRACKETS = Pattern.compile("\\[(\\w+)\\]");

	private SqlServerOnHsql() {
	}

	static String rewrite(String sql) {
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
}
