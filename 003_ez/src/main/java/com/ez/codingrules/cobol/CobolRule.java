package com.ez.codingrules.cobol;

import com.ez.codingrules.Rule;
import com.ez.codingrules.RuleInput;
import com.ez.codingrules.RuleParameter;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.data.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * A coding rule of COBOL programs. Its query runs on the project repository; the values chosen for
 * its inputs are loaded in temporary tables first. A source based rule lists where it is broken, one
 * row a line: ProgramID, program name, path, path type, line, include name (empty when the line is in
 * the program itself). Only the rows of the programs asked for are kept. Any other rule gives rows
 * that are exported as CSV.
 */
public class CobolRule extends Rule {

	private final String description;
	private final boolean sourceBased;
	private final boolean custom;
	private final Integer weight;
	private final Map<String, RuleParameter> parameters = new LinkedHashMap<String, RuleParameter>();

	public CobolRule(String name, String description, String query, boolean sourceBased, boolean custom,
			Integer weight) {
		super(name, query);
		this.description = description;
		this.sourceBased = sourceBased;
		this.custom = custom;
		this.weight = weight;
	}

	public String getName() {
		return name;
	}

	public String getListableName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public boolean isCustom() {
		return custom;
	}

	public boolean isSourceBased() {
		return sourceBased;
	}

	public Integer getWeight() {
		return weight;
	}

	public boolean hasInputs() {
		return !inputs.isEmpty();
	}

	public boolean hasParameters() {
		return !parameters.isEmpty();
	}

	public Map<String, RuleParameter> getParameters() {
		return parameters;
	}

	/**
	 * @return "key=value, key=value" for the parameters
	 */
	public String getParametersDescription() {
		StringBuilder text = new StringBuilder();
		for (RuleParameter p : parameters.values()) {
			text.append(text.length() == 0 ? "" : ", ").append(p.getKey()).append('=').append(p.getValue());
		}
		return text.toString();
	}

	/** @return the category of the rule; the rules made here have none */
	public String getGroupName() {
		return null;
	}

	/** @return the number the customer gave the rule; the rules made here have none */
	public String getCustomerId() {
		return null;
	}

	/** @return the title of the list of places breaking the rule; null for the default one */
	public String getLocationTitle() {
		return null;
	}

	/**
	 * Runs the rule.
	 * 
	 * @param params "bridge": the connection to the project repository; "programs": the ids of the
	 *        programs to keep, all when absent or null
	 */
	public CobolRuleResult execute(IProgressMonitor monitor, Map<String, Object> params) {
		return run(monitor, params, new CobolRuleResult());
	}

	/**
	 * Runs the rule (see {@link #execute}) for callers that walk the result as it comes.
	 */
	public CobolRuleResultWithIterators begin(IProgressMonitor monitor, Map<String, Object> params) {
		return run(monitor, params, new CobolRuleResultWithIterators());
	}

	@SuppressWarnings("unchecked")
	private <R extends CobolRuleResult> R run(IProgressMonitor pmonitor, Map<String, Object> params, R result) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 2);
		EZSourceConnection conn = (EZSourceConnection) params.get("bridge");
		Collection<Integer> programs = (Collection<Integer>) params.get("programs");
		List<EZSourceDataType> types = new ArrayList<EZSourceDataType>();
		List<Object> values = new ArrayList<Object>();
		for (RuleInput input : inputs.values()) {
			RuleInput.InputWrap wrap = input.getWrap();
			if (wrap == null) {
				continue;
			}
			EZSourceDataType type = wrap.isNumeric ? EZSourceDataType.Integer : EZSourceDataType.String;
			if (wrap.tblName.startsWith("tempTbl")) {
				// one of several inputs: copied from the parameters table to a table of its own
				String paramTable = Utils.getTempTableName(conn, wrap.isNumeric ? "numeric_param_temp" : "string_param_temp");
				String table = Utils.getTempTableName(conn, wrap.tblName);
				conn.executeSQL("select count(*) from " + paramTable, Collections.nCopies(wrap.values.size(), type),
						new ArrayList<Object>(wrap.values));
				conn.executeUpdate("create table " + table + (wrap.isNumeric ? " (id int)" : " (Param varchar(250))"));
				conn.executeUpdate("insert into " + table + " select * from " + paramTable);
			} else {
				types.addAll(Collections.nCopies(wrap.values.size(), type));
				values.addAll(wrap.values);
			}
		}
		String[][] rows = types.isEmpty() ? conn.executeSQL(query) : conn.executeSQL(query, types, values);
		monitor.worked(1);
		for (String[] row : rows) {
			result.getExportCSV().append(String.join(";", row)).append('\n');
			if (sourceBased && (programs == null || programs.contains(Integer.valueOf(row[0].trim())))) {
				addOccurrence(result, row);
			}
		}
		monitor.worked(1);
		return result;
	}

	private static void addOccurrence(CobolRuleResult result, String[] row) {
		boolean inInclude = Utils.filterNullValue(row[5]) != null && !row[5].isEmpty();
		Map<String, CobolRuleResult.Result> map = inInclude ? result.getIncludes() : result.getPrograms();
		String key = inInclude ? row[2] : row[1];
		CobolRuleResult.Result r = map.get(key);
		if (r == null) {
			r = new CobolRuleResult.Result();
			r.name = inInclude ? row[5] : row[1];
			r.path = row[2];
			r.pType = row[3];
			r.isInclude = inInclude;
			map.put(key, r);
		}
		r.occurrences++;
		r.lines.add(Integer.valueOf(row[4].trim()));
		r.programs.add(row[1]);
	}
}
