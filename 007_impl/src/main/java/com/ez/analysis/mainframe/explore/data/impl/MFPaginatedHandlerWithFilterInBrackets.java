package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.mainframe.model.ProjectInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles filters written as name(member) and sorts on several columns.
 */
public abstract class MFPaginatedHandlerWithFilterInBrackets extends
		MFPaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	public MFPaginatedHandlerWithFilterInBrackets(ProjectInfo pi) {
		super(pi);
	}

	@Override
	protected String paginate(String query, String partitionColumns, int start,
			int end, ISQLFilter iSQLFilter) {
		String order = iSQLFilter == null ? "asc" : iSQLFilter.isAscending() ? "asc" : "desc"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		StringBuilder sb = new StringBuilder();
		query = query.trim();
		if (query.toLowerCase().startsWith("select")) { //$NON-NLS-1$
			query = query.substring("select".length()); //$NON-NLS-1$
		}

		sb.append("select t.* from \n"); //$NON-NLS-1$
		sb.append("\t (select ROW_NUMBER() OVER( ORDER BY "); //$NON-NLS-1$
		// Each comma-separated column gets the sort order, and the order after the last one is
		// appended below: "A,B" with desc gives "A desc ,B desc". Unlike the base class, no
		// LISTABLE_NAME column is added.
		sb.append(partitionColumns.replaceAll(",", " " + order + " ,")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sb.append(" ").append(order).append(") as RNUMBER, \n"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(query).append("\n"); //$NON-NLS-1$
		sb.append("\n ) as t \t") //$NON-NLS-1$
				.append("where t.RNUMBER >= ").append(start).append( //$NON-NLS-1$
						" and t.RNUMBER <= ").append(end); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * splits the filter text written as name(member) into two filters
	 * 
	 * @param simpleFilter
	 *            gives the filter text and whether it is ascending or not
	 * @param nameIdentifier1
	 *            - the query identifier to put the dataset name filter
	 * @param nameIdentifier2
	 *            - the query identifier to put the member name filter
	 * @return the SQL values to be injected into the query
	 */
	protected Object[][] getParamObjects(ISQLFilter simpleFilter,
			String nameIdentifier1, String nameIdentifier2) {
		
		String val = simpleFilter == null ? "" //$NON-NLS-1$
				: simpleFilter.getUIText().trim();
		
		// The greedy first group makes the last unescaped "(" split the text: "A.B(MEM)" gives
		// "A.B" and "MEM". "A\(B)" does not match and stays whole as the dataset name.
		String patternString = "(.*)(?<!\\\\)\\((.*)\\)"; // name(member), with an opening bracket that is not escaped //$NON-NLS-1$
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(val);
		String datasetName;
		String datasetMemberName;

		if (matcher.matches()) {
			datasetName = val.replaceAll(patternString, "$1").trim(); //$NON-NLS-1$
			datasetMemberName = val.replaceAll(patternString, "$2").trim(); //$NON-NLS-1$
		} else {
			datasetName = val;
			datasetMemberName = ""; //$NON-NLS-1$
		}

		// A null filter sorts ascending.
		boolean asc = simpleFilter == null ? Boolean.TRUE : simpleFilter.isAscending();
		// Unlike the member filter, empty text becomes "%", so a dataset clause is always
		// produced, and it is not wrapped in UPPER.
		ISQLFilter datasetNameSqlFilter = new SQLFilter(asc) {

			@Override
			public String getLikeExpression() {
				String like = ""; //$NON-NLS-1$
				String dbExp = getDBExpression();
				String dbExpTrimmed = dbExp.trim();
				
				if (dbExpTrimmed.isEmpty()) {
					dbExpTrimmed = "%"; //$NON-NLS-1$
				}
				
				like = " like ('" + dbExpTrimmed.replace("'", "''") + "') "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				return like;
			}
		};
		datasetNameSqlFilter.setUIText(datasetName);

		ISQLFilter datasetMemberNameSqlFilter = new SQLFilter(asc);
		datasetMemberNameSqlFilter.setUIText(datasetMemberName);

		// The first param fills @1@ and the second fills @2@. No ESCAPE clause is added here.
		return new Object[][] {
				getParamObject(datasetNameSqlFilter.getLikeExpression(),
						nameIdentifier1),
				getParamObject(datasetMemberNameSqlFilter.getLikeExpression(),
						nameIdentifier2) };
	}
	
	@Override
	public abstract String getFilterTooltipText();
}
