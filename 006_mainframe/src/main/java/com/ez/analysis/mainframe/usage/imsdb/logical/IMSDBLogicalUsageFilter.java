package com.ez.analysis.mainframe.usage.imsdb.logical;

import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.imsdb.common.IMSDBBasicUsageFilter;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.Map;

/**
 * Filter with the patterns applied to the results of the IMSDB logical usage analysis.
 * <p> For each result element type it registers the table columns the patterns are matched against,
 * for logical IMS databases and logical segments.
 *
 */
public class IMSDBLogicalUsageFilter extends IMSDBBasicUsageFilter
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

	/**
	 * Constructor.
	 * @param defaultPatterns the default patterns per element type, or null to use default values
	 */
	public IMSDBLogicalUsageFilter( final Map <ResultElementType, StringBuilder> defaultPatterns ) 
	{
		super( defaultPatterns , true );
	}

	
	/**
	 * Add to the entry the columns specific to {@link ResultElementType#IMSDB_LOGICAL}.
	 * <p>Also adds the mandatory columns at the end of the list.
	 * <p> See the documentation for the base class.
	 */
	@Override
	protected void addColumnsForIMSDB( final FilterEntry e )
	{
		//add columns related to IMSDB specific table
		e.put(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_ID.getName(), DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_ID.getName()); 
		// Each column is registered with its own name as both key and value.
		e.put(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_NAME.getName(), DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_DB_NAME.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_DB_START_ROW.getName(), DatabaseMetadata.IMSDB_LOGICAL_DB_START_ROW.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_DB_START_COL.getName(), DatabaseMetadata.IMSDB_LOGICAL_DB_START_COL.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_DB_END_ROW.getName(), DatabaseMetadata.IMSDB_LOGICAL_DB_END_ROW.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_DB_END_COL.getName(), DatabaseMetadata.IMSDB_LOGICAL_DB_END_COL.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_DB_PATH.getName(), DatabaseMetadata.IMSDB_LOGICAL_DB_PATH.getName());
		
		// Mandatory columns go after all the logical database columns.
		super.addMandatoryColumns( e );
	}
	
	/**
	 * Add to the entry the columns specific to {@link ResultElementType#IMSDB_LOGICAL_SEGMENT}.
	 * <p> These include the columns added by the base class for databases and segments.
	 * <p> See the documentation for the base class.
	 */
	@Override
	protected void addColumnsForSegments(final FilterEntry e )
	{
		// These calls use the base versions, not this class's addColumnsForIMSDB. Segment entries
		// therefore get the base database columns, then the base segment columns, then the logical
		// segment columns below, without the logical database columns or the mandatory columns.
		super.addColumnsForIMSDB( e );
		super.addColumnsForSegments( e );
		
		//add columns related to IMSDB specific table
		e.put(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_ID.getName(), DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_ID.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_NAME.getName(), DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_NAME.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_START_ROW.getName(), DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_START_ROW.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_START_COL.getName(), DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_START_COL.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_END_ROW.getName(), DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_END_ROW.getName());
		e.put(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_END_COL.getName(), DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_END_COL.getName());
		// The logical database path is also added to segment entries, so segment rows carry the
		// path of their database.
		e.put(DatabaseMetadata.IMSDB_LOGICAL_DB_PATH.getName(), DatabaseMetadata.IMSDB_LOGICAL_DB_PATH.getName());
	}
	
	
}
