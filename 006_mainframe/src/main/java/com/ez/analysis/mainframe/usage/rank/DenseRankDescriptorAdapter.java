package com.ez.analysis.mainframe.usage.rank;

import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.workspace.analysis.EZAnalysisType;

import java.util.HashMap;
import java.util.Map;

/**
 * A descriptor whose stored procedures limit the number of distinct elements of each kind with
 * DENSE_RANK statements.
 */
public abstract class DenseRankDescriptorAdapter extends DescriptorAdapter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	private Map<String, DenseRankStatement> denseRankStatements;

	public DenseRankDescriptorAdapter(EZAnalysisType analysisType) {
		super(analysisType);
	}

	/**
	 * @return the DENSE_RANK statements by kind of element (its name); none by default
	 */
	public Map<String, DenseRankStatement> getStoredProcedureDenseRankStatements() {
		if (denseRankStatements == null) {
			denseRankStatements = new HashMap<String, DenseRankStatement>();
		}
		return denseRankStatements;
	}

	/**
	 * Ranks the rows by a column and keeps those within a limit parameter.
	 */
	public static final class DenseRankStatement {

		private final String tableColumnName;

		private final String limitParamName;

		private DenseRankStatement(String tableColumnName, String limitParamName) {
			this.tableColumnName = tableColumnName;
			this.limitParamName = limitParamName;
		}

		public String getTableColumnName() {
			return tableColumnName;
		}

		public String getLimitParamName() {
			return limitParamName;
		}

		public static final class Builder {

			private String tableColumnName;

			private String limitParamName;

			public Builder tableColumnName(String name) {
				this.tableColumnName = name;
				return this;
			}

			public Builder limitParamName(String name) {
				this.limitParamName = name;
				return this;
			}

			public DenseRankStatement create() {
				return new DenseRankStatement(tableColumnName, limitParamName);
			}
		}
	}
}
