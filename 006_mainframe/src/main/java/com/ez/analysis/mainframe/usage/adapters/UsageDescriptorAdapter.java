package com.ez.analysis.mainframe.usage.adapters;

import com.ez.analysis.mainframe.db.ColumnInfo;
import com.ez.analysis.mainframe.db.RowHeaderInfo;
import com.ez.analysis.mainframe.usage.queries.AbstractQueryBuilder;
import com.ez.analysis.mainframe.usage.rank.DenseRankDescriptorAdapter;
import com.ez.analysis.mainframe.usage.ui.ResultsTreeProvider;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.util.ActionUtils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.workspace.analysis.EZAnalysisType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The descriptor of a usage analysis: its state and filter, the pieces of its stored procedures
 * (where clauses, parameters and detail selects by kind of element, named by the procedure
 * prefix), the columns naming each kind of element, the CSV columns and the tree of its results.
 * Its action puts into the state the context it is given and the filter made from the inputs of
 * the context.
 */
public abstract class UsageDescriptorAdapter extends DenseRankDescriptorAdapter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	/** Key of the filter in the state. */
	public static final String FILTER_DATA = "FilterData"; //$NON-NLS-1$

	protected Map<String, String> storedProcedureWhereClause;

	protected Map<String, String> storedProcedureParameters;

	protected Map<String, String> spDetails;

	protected Map<ResultElementType, String> elemTypeToElemNameColumns;

	protected ResultsTreeProvider resultsTreeProvider;

	private UsageStateAdapter state;

	public UsageDescriptorAdapter(EZAnalysisType analysisType) {
		super(analysisType);
		action = new UsageAction();
	}

	public UsageStateAdapter getState() {
		if (state == null) {
			state = createNewState();
		}
		return state;
	}

	protected abstract UsageStateAdapter createNewState();

	/**
	 * @return the filter whose entries start with the names of the inputs
	 */
	protected abstract FilterData getFilter(List<EZObjectType> objTypes);

	/** @return the name of the file that keeps the filters of the analysis */
	public abstract String getFileName();

	/** @return the view of the project repository the analysis reads, or null */
	public abstract String getDatabaseViewName();

	/** Makes the provider of the results tree. */
	protected abstract void initTreeProvider();

	public abstract RowHeaderInfo getRowHeaderInfo();

	protected abstract AbstractQueryBuilder getQueryBuilder();

	/** @return whether the user may reorder the levels of the results */
	public abstract boolean hasReorderResultsAction();

	public ResultsTreeProvider getResultsTreeProvider() {
		if (resultsTreeProvider == null) {
			initTreeProvider();
		}
		return resultsTreeProvider;
	}

	/** @return the first part of the names of the stored procedures of the analysis */
	public String getProcedurePrefix() {
		return "EZViewer_Usage_"; //$NON-NLS-1$
	}

	/**
	 * @return the where clause of each kind of element (by name): the programs by default
	 */
	public Map<String, String> getStoredProcedureWhereClause() {
		if (storedProcedureWhereClause == null) {
			storedProcedureWhereClause = new HashMap<String, String>();
			storedProcedureWhereClause.put(ResultElementType.PROGRAM.name(),
					" (@PrgName = ''%'' or UPPER(" + DatabaseMetadata.PRG_NAME.getName() + ") " //$NON-NLS-1$ //$NON-NLS-2$
							+ FilterData.getResElemTypeMarker(ResultElementType.PROGRAM) + ")"); //$NON-NLS-1$
		}
		return storedProcedureWhereClause;
	}

	/**
	 * @return the parameters declared for each kind of element (by name): the programs by default
	 */
	public Map<String, String> getStoredProcedureParam() {
		if (storedProcedureParameters == null) {
			storedProcedureParameters = new HashMap<String, String>();
			storedProcedureParameters.put(ResultElementType.PROGRAM.name(), " @PrgLimit INT, @PrgName VARCHAR(64)"); //$NON-NLS-1$
		}
		return storedProcedureParameters;
	}

	/**
	 * @return the select of the details of each kind of element (by name): the programs by
	 *         default, from the details table of the procedure
	 */
	public Map<String, String> getStoredProcedureDetailsSelect() {
		if (spDetails == null) {
			spDetails = new HashMap<String, String>();
			spDetails.put(ResultElementType.PROGRAM.name(), "SELECT * FROM #" + getProcedurePrefix() + "Details"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return spDetails;
	}

	/**
	 * @return the column naming the elements of each kind; PROJECT_INFO stands for the name of the
	 *         project
	 */
	public Map<ResultElementType, String> getElemTypeToElemNameColumnsMap() {
		if (elemTypeToElemNameColumns == null) {
			elemTypeToElemNameColumns = new EnumMap<ResultElementType, String>(ResultElementType.class);
			initElemTypeToElemNameColumnsMap();
		}
		return elemTypeToElemNameColumns;
	}

	protected void initElemTypeToElemNameColumnsMap() {
		elemTypeToElemNameColumns.put(ResultElementType.PROJECT_INFO, ResultElementType.PROJECT_INFO.name());
		elemTypeToElemNameColumns.put(ResultElementType.PROGRAM, DatabaseMetadata.PRG_NAME.getName());
		elemTypeToElemNameColumns.put(ResultElementType.VARIABLE, DatabaseMetadata.VAR_NAME.getName());
		elemTypeToElemNameColumns.put(ResultElementType.STMT_TYPE, DatabaseMetadata.STMT_TYPE.getName());
		elemTypeToElemNameColumns.put(ResultElementType.STMT_SOURCE_INFO, DatabaseMetadata.PRG_NAME.getName());
	}

	/**
	 * @return the columns written to CSV for each kind of element (by name)
	 */
	public Map<String, List<ColumnInfo>> getCSVColumnInfo() {
		Map<String, List<ColumnInfo>> csv = new HashMap<String, List<ColumnInfo>>();
		csv.put(ResultElementType.PROGRAM.name(),
				new ArrayList<ColumnInfo>(Arrays.asList(DatabaseMetadata.PRG_NAME, DatabaseMetadata.PRG_PATH)));
		csv.put(ResultElementType.STMT_TYPE.name(), new ArrayList<ColumnInfo>(
				Arrays.asList(DatabaseMetadata.STMT_TYPE, DatabaseMetadata.STMT_START_ROW, DatabaseMetadata.STMT_PATH_STR)));
		return csv;
	}

	/**
	 * The step of the analysis browser: keeps the context, then fills the state.
	 */
	private class UsageAction implements IAction {

		private IActionContext context;

		@Override
		public boolean canHandle(IActionContext ctx) {
			return ActionUtils.canHandle(getAnalysisType(), getAnalysisType().getInputFilterInstance(), ctx);
		}

		@Override
		public void setInputContext(IActionContext ctx) {
			this.context = ctx;
		}

		@Override
		public IActionContext getOutputContext() {
			return getState();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void execute(IProgressMonitor monitor) {
			if (context != null) {
				getState().getData().putAll(context.getData());
				List<EZObjectType> inputs = (List<EZObjectType>) context.getData().get("ANALYSIS_TYPE_INPUTS"); //$NON-NLS-1$
				getState().getData().put(FILTER_DATA,
						getFilter(inputs != null ? inputs : new ArrayList<EZObjectType>()));
			}
		}
	}
}
