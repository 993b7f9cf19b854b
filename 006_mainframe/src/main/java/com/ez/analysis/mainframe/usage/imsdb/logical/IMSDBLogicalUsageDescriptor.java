package com.ez.analysis.mainframe.usage.imsdb.logical;

import com.ez.analysis.mainframe.db.ColumnInfo;
import com.ez.analysis.mainframe.db.RowHeaderInfo;
import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;
import com.ez.analysis.mainframe.usage.imsdb.common.IMSDBBasicUsageDescriptor;
import com.ez.analysis.mainframe.usage.rank.DenseRankDescriptorAdapter;
import com.ez.analysis.mainframe.usage.ui.Utils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Descriptor for the IMSDB logical usage analysis.
 * 
 * It registers the filters, stored procedure clauses and parameters, dense rank statements
 * and CSV columns specific to logical IMS databases and logical segments.
 * 
 */
public class IMSDBLogicalUsageDescriptor extends IMSDBBasicUsageDescriptor
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

   public static final String IMSDB_LOGICAL_USAGE = "com.ez.analysis.mainframe.usage.imsdb.logical";

	private static final String IMSDB_USAGE_FILTERS_FILE_NAME = "IMSDBLogicalUsageFilters.properties";
	
    /**
     * Placeholder from FilterData for each element type. It ends the UPPER(column) test in the
     * stored procedure where clauses built below.
     */
    private static String IMSDB_DATABASE_LIKE_OR_IN_MARKER 
    = FilterData.getResElemTypeMarker( ResultElementType.IMSDB_LOGICAL );
    
    private static String IMSDB_SEGMENT_LIKE_OR_IN_MARKE 
    = FilterData.getResElemTypeMarker( ResultElementType.IMSDB_LOGICAL_SEGMENT );

	
	
	/**
	 * Constructor
	 * @param analysis the analysis to which this descriptor is linked 
	 */
	public IMSDBLogicalUsageDescriptor(AbstractAnalysis analysis) 
	{
		super(analysis);
	}
	
	@Override
	public String getId() 
	{
		return IMSDB_LOGICAL_USAGE;
	}

	/**
	 * See the documentation from the base class.
	 */
	@Override
	protected FilterData getFilter(final List<EZObjectType> objTypes)
	{
		// If no input yields a pattern, null is passed instead of the empty map so that the filter
		// falls back to its default values.
		final Map <ResultElementType, StringBuilder> defaultPatterns 
			= Utils.processInputs( objTypes );
		//if no patterns were found just use default values for everything
		return new IMSDBLogicalUsageFilter( defaultPatterns.isEmpty() ? null : defaultPatterns );
	}
	
	/**
	 * See the documentation from the base class.
	*/
	@Override
	protected UsageStateAdapter createNewState()
	{
		return new State();
	}

	/**
	 * 
	 * See the documentation from the base class.
	 */
	@Override
	public String getFileName() 
	{
		return IMSDB_USAGE_FILTERS_FILE_NAME;
	}

	
	/**
	 * See the documentation from the base class.
	 */
	@Override
	public String getDatabaseViewName()
	{
		return "EZViewer_Usage_IMSDB_Logical";
	}
	
	/**
	 * 
	 * See the documentation from the base class.
	 * 
	 */
	@Override
	protected void initTreeProvider()
	{
		this.resultsTreeProvider = new IMSDBLogicalUsageTreeProvider(this);
	}
	
	

	/**
	 * See the documentation from the base class.
	 * 
	 */
	@Override
	public RowHeaderInfo getRowHeaderInfo() 
	{
		return DatabaseMetadata.IMSDB_LOGICAL_HEADER_INFO;
	}
	

	/**
	 * See the documentation from the base class.
	 */
	@Override
	public Map<String, String> getStoredProcedureWhereClause()
	{
		// The null test must run before the super call, because the field is assigned from it and
		// is never null afterwards. Only the first call adds the logical clauses; later calls
		// return the same map unchanged.
		final boolean mustAddWhereClause = storedProcedureWhereClause == null; //check otherwise we duplicate
		storedProcedureWhereClause =  super.getStoredProcedureWhereClause();
		
		if( mustAddWhereClause )
		{
			//IMSDBS
			final String imsdbClause = new StringBuilder(" (@Imsdb= ''%'' or UPPER(")
			.append( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_NAME.getName() )
			.append(") ").append( IMSDB_DATABASE_LIKE_OR_IN_MARKER )
			.append(")").toString();
			
			// The key is the element type name, the same key used for the parameters and dense
			// rank statements. The @Imsdb and @ImsdbSegment names must match the ones declared in
			// getStoredProcedureParam.
			storedProcedureWhereClause.put( ResultElementType.IMSDB_LOGICAL.name() , imsdbClause );
			
			//register a special clause here - that corresponds to the separate SP parameter used for IMSDB
			storedProcedureWhereClause.put( ResultElementType.IMSDB_LOGICAL_SEGMENT.name() , 
					 new StringBuilder(" (@ImsdbSegment = ''%'' or UPPER(")
					.append( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_NAME.getName() )
					.append(") ").append( IMSDB_SEGMENT_LIKE_OR_IN_MARKE )
					.append(")").toString());
		}
			
		return storedProcedureWhereClause;
	}

	/**
	 * See the documentation from the base class.
	 */
	@Override
	public Map<String, String> getStoredProcedureParam() 
	{
		// As with the where clauses, the parameters are added only when the field was still null
		// before the super call, so repeated calls add no duplicate declarations.
		final boolean mustAddParams = storedProcedureParameters == null; //check otherwise we duplicate
		storedProcedureParameters =  super.getStoredProcedureParam();
		if( mustAddParams )
		{
			// Each element type gets a limit parameter and a pattern parameter. Patterns longer
			// than 64 characters do not fit the VARCHAR(64) declaration.
			storedProcedureParameters.put( ResultElementType.IMSDB_LOGICAL.name() , 
									" @ImsdbLimit INT, @Imsdb VARCHAR(64)" );
			storedProcedureParameters.put( ResultElementType.IMSDB_LOGICAL_SEGMENT.name() , 
					" @SegmentLimit INT, @ImsdbSegment VARCHAR(64)" );
		}
		
		return storedProcedureParameters;
	}

	/**
	 * See the documentation from the base class.
	 */
	@Override
	protected void initElemTypeToElemNameColumnsMap() 
	{
		super.initElemTypeToElemNameColumnsMap();
		
		// Logical databases are named by the database name column of the logical segment table.
		elemTypeToElemNameColumns.put( ResultElementType.IMSDB_LOGICAL , 
				DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_NAME.getName() );
		
		elemTypeToElemNameColumns.put( ResultElementType.IMSDB_LOGICAL_SEGMENT , 
				DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_NAME.getName() );
	}

	/**
	 * See the documentation from the base class.
	 */
	@Override
	public Map<String, DenseRankDescriptorAdapter.DenseRankStatement> getStoredProcedureDenseRankStatements() 
	{
		//call parent
		final Map<String, DenseRankDescriptorAdapter.DenseRankStatement> spDenseRankStmts 
					= super.getStoredProcedureDenseRankStatements();
		
		//register a new statement for IMSDB
		spDenseRankStmts.put( ResultElementType.IMSDB_LOGICAL.name() , 
				new DenseRankDescriptorAdapter.DenseRankStatement.Builder()
			.tableColumnName( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_NAME.getName() )  
			.limitParamName( " @ImsdbLimit " )
			.create() );
		
		//register a similar statement for IMSDB LOGICAL SEGMENT
		spDenseRankStmts.put( ResultElementType.IMSDB_LOGICAL_SEGMENT.name() , 
				new DenseRankDescriptorAdapter.DenseRankStatement.Builder()
			.tableColumnName( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_NAME.getName() )  
			.limitParamName( " @SegmentLimit " )
			.create() );
		
		return spDenseRankStmts;
	}

	/**
	 * See the documentation from the base class.
	 */
	@Override
	public Map<String, List<ColumnInfo>> getCSVColumnInfo()
	{
		final Map<String, List<ColumnInfo>> csvMapInfo 
								= super.getCSVColumnInfo();
		
		List<ColumnInfo> list;
		
		list = new ArrayList<ColumnInfo>(); 
		// The map holds this list itself, so the columns added after put still end up in the
		// entry.
		csvMapInfo.put( ResultElementType.IMSDB_LOGICAL.name() , list ); 
		list.add( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_ID );
		list.add( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_NAME );
		list.add( DatabaseMetadata.IMSDB_LOGICAL_DB_PATH );
		
		list = new ArrayList<ColumnInfo>(); 
		csvMapInfo.put( ResultElementType.IMSDB_LOGICAL_SEGMENT.name() , list ); 
		list.add( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_NAME );
		list.add( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_START_ROW );
		list.add( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_START_COL );
		list.add( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_END_ROW );
		list.add( DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_END_COL );
		
		return csvMapInfo;
	}
	
	@Override
	public String getProcedurePrefix() 
	{
		// The suffix is appended to the base prefix. For example, a base prefix "P_" gives
		// "P_IMSDB_Logical_Usage".
		return new StringBuilder( String.valueOf( super.getProcedurePrefix() ) )
						.append( "IMSDB_Logical_Usage" ).toString();
	}
}
