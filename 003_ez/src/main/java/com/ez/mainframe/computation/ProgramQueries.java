package com.ez.mainframe.computation;

import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.model.ProgramInputNoGUI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Runs the metric queries of the computations for a set of programs: the program ids are loaded in
 * the numeric parameters table, the texts in the string parameters table.
 */
final class ProgramQueries {

	private ProgramQueries() {
	}

	/**
	 * Runs the query, in which {ids} stands for the table of the program ids and {texts} for the
	 * table of the texts.
	 */
	static String[][] run(EZSourceConnection conn, String query, Collection<ProgramInputNoGUI> programs,
			Collection<String> texts) {
		List<EZSourceDataType> types = new ArrayList<EZSourceDataType>();
		List<Object> values = new ArrayList<Object>();
		for (ProgramInputNoGUI p : programs) {
			types.add(EZSourceDataType.Integer);
			values.add(p.getProgramID());
		}
		types.addAll(Collections.nCopies(texts.size(), EZSourceDataType.String));
		values.addAll(texts);
		String sql = query.replace("{ids}", "(SELECT id FROM " + Utils.getTempTableName(conn, "numeric_param_temp") + ")")
				.replace("{texts}", "(SELECT Param FROM " + Utils.getTempTableName(conn, "string_param_temp") + ")");
		return conn.executeSQL(sql, types, values);
	}
}
