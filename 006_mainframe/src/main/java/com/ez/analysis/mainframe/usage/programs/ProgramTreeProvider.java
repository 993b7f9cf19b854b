package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.db.ColumnInfo;
import com.ez.analysis.mainframe.db.Row;
import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.model.ResultElement;
import com.ez.mainframe.data.results.ResultElementType;

/**
 * The results tree of the program usage analyses: the statement types are grouped into read and
 * write categories; each element keeps the columns of its row as properties.
 */
public class ProgramTreeProvider extends BasicProgramTreeProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	public ProgramTreeProvider(BasicProgramDescriptor descriptor) {
		super(descriptor);
	}

	@Override
	protected boolean hasLevelCategory(ResultElementType elementType) {
		return ResultElementType.STMT_TYPE.equals(elementType);
	}

	@Override
	protected void addElementInfo(ResultElement element, Row row) {
		addSpecificElementInfo(element, row);
		element.addProperty(ResultElement.PROGRAM_TYPE_ID_KEY, row.getColumnValue(DatabaseMetadata.PRG_TYPE_ID.getName()));
		element.addProperty(ResultElement.ANCESTOR_NAME_KEY, row.getColumnValue(DatabaseMetadata.PRG_ANCESTOR.getName()));
		element.addProperty(ResultElement.STMT_START_ROW_KEY, row.getColumnValue(DatabaseMetadata.STMT_START_ROW.getName()));
	}

	/**
	 * Keeps every column of the row under its name.
	 */
	@Override
	protected void addSpecificElementInfo(ResultElement element, Row row) {
		for (ColumnInfo column : descriptor.getRowHeaderInfo().getColumnInfo()) {
			element.addProperty(column.getName(), row.getColumnValue(column.getName()));
		}
	}
}
