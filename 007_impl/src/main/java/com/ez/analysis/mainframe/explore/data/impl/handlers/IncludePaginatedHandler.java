/*
 * Serves a paged table of include-type resources, taking each resource name, its reference type,
 * its path and its path ID from statement references whose type is in the list a subclass returns.
 * The paged query and the count query fill the same @1@ placeholder with the filter's name
 * condition, so the page count covers the same rows as the pages. Selected rows are read at fixed
 * indexes 2 to 5 as name, type, path and path ID, and become analysis inputs or a properties node.
 * Subclasses supply the type list and map a row's type to a numeric program type.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.PagedRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceInclude;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceIncludeIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProgramTypeIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;

/**
 * A generic, paginated data viewer structure for Include types 
 *
 *
 */
public abstract class IncludePaginatedHandler extends MFPaginatedHandler {	
	/**
	 * getIncludeTypes() is called while this field initializes, before any subclass constructor
	 * body runs, so an implementation must not rely on subclass instance fields. The CASE turns
	 * the path into null when the path string equals the resource name, and that null later marks
	 * the include as not on disk and blocks opening an editor. countQuery wraps this string, so
	 * this field must stay declared before it.
	 */
	private String baseQuery = new StringBuilder ("select x.name, x.Resourcetype, x.Path, x.PathID from \n ")
	.append( "(select distinct Resources.Name, StatementReference.ResourceType,\n")
	.append( "\tcase when Paths_Incl.Pathstr = Resources.Name then null\n")
	.append( "\telse Paths_Incl.PathStr end as Path, Paths_Incl.PathID\n")
	.append( "FROM StatementReference\n")
	.append( "    INNER JOIN Resources ON StatementReference.ResourceID = Resources.ResourceID\n")
	.append( "    INNER JOIN Occurrences AS Occurrences_Incl ON Resources.OccurID = Occurrences_Incl.OccurID\n")
	.append( "    INNER JOIN Paths AS Paths_Incl ON Occurrences_Incl.PathID = Paths_Incl.PathID\n")
	.append( "    WHERE StatementReference.ResourceType in (").append(getIncludeTypes()).append(")\n")
	.append( "    ) as x").append( "    @1@").toString();
	
	/**
	 * Counts the rows of the paged query so the total matches the pages. The filter prefix opens
	 * the outer WHERE on the derived table, as in the paged query.
	 */
	private String countQuery = new StringBuilder("select count(*) from (\n")
	.append(baseQuery).append("\n) as c").toString();

	/**
	 * Default constructor.
	 * @param pi project info
	 */
	public IncludePaginatedHandler(final ProjectInfo pi) {
		//explicit constructor
		super(pi);	
	}
	
	@Override
	/**
	 * The hard-coded number of columns provided by this handler.
	 */
	public int getColumnCount() {
		return 1;
	}
	
	/**
	 * @return a string containing the list of the SourceInclude types on parameter binding format (1,2) etc.
	 */
	protected abstract String getIncludeTypes();
		
	@Override
	protected IPagedRunnable newPagedRunnable(final ISQLFilter filter, 
			final int start, final int end) {
		// prepare puts the filter's condition, led by " where x.Name", into @1@, so it filters the
		// outer derived table on the selected name.
		String query = prepare(baseQuery, getParamObjects(filter, " where x.Name"));
		// The page is ordered and cut on x.Name between start and end, after the filter is already
		// in place.
		query = paginate(query, "x.Name", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(final ISQLFilter filter) {
		// The " where" prefix opens the WHERE on the derived table, as in the paged query.
		return new CounterRunnable (prepare(countQuery, getParamObjects(filter, " where x.Name")), 
				new String[]{"1", Messages.getString(getClass(), "noData.message")});		
	}

	@Override
	/**
	 * @inheritDoc
	 */
	public void handleDoubleClick(final NatTable natTable,
			final NatEventData eventData, final int row, final String[] rowObject) {
		
		String path = null;
		String inclType = null;
		// A row needs at least five entries to carry a type at index 3 and a path at index 4; a
		// shorter row leaves path null and falls to the no-source report.
		if (rowObject.length >= 5) {
			inclType = rowObject[3];
			path = rowObject[4];		
		}
		
		// path is also null when the query's CASE found the path equal to the name, so such
		// includes report no source instead of opening.
		if (path != null) {
			String programType = getProgramType(inclType);
			openEditor(programType, path, null, pi.getName());
		} else {
			reportNoSource(Messages.getString(getClass(), "noSource.typeName"), rowObject[1]);
		}
	}
	
	protected abstract String getProgramType(String inclType);

	@Override
	/**
	 * @inheritDoc
	 */
	protected Map<String, Object> prepareContextData(
			final IStructuredSelection selection) {
		
		Map<String,Object> data = new HashMap<String,Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();

		String inclType = null;
		String includeName = null;
		String path = null;
		String pathID = null;
		
		// Each non-null selected row yields its own input; the locals above are simply overwritten
		// per row.
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) continue;
			
			// get selected rows path
			//must stay at 3 + paginated column
			includeName = row[2];
			inclType = row[3];
			path = row[4];
			pathID = row[5];			
						
			// create input
			EZObjectType inputType = new EZSourceInclude();
			inputs.add(inputType);
			
			// Integer.valueOf throws NumberFormatException if the path ID entry is null or not
			// numeric.
			EZSourceIncludeIDSg includeSg = new EZSourceIncludeIDSg(includeName, Integer.valueOf(pathID));			
			inputType.addProperty("mainframe resource id sg", includeSg);

		    //create entityID
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(includeSg);
			// Marks the input as not on disk exactly when the query returned a null path.
			inputType.addProperty("include is not on disk", path == null ? Boolean.TRUE : Boolean.FALSE);
			String programType = getProgramType(inclType);
			
			// The subclass result must be a numeric string, such as "3" or "0", or this throws.
			Integer programTypeId = Integer.valueOf(programType);
			EZSourceProgramTypeIDSg prgSg = new EZSourceProgramTypeIDSg(programTypeId);
			entityId.addSegment(prgSg);
			inputType.setEntID(entityId);
			inputType.setName(includeName);
		}
		
		// The list is stored even when empty, for example when every selected row was null.
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		
		return data;
	}
	
	@Override
	/**
	 * @inheritDoc
	 */
	protected StructuredSelection prepareSelection4Properties(final IStructuredSelection selection) {
		
		String includeName = null;
		String prgType = null;
		String path = null;
		
		// Only the first non-null row is used; the break skips the rest of a multiple selection.
		for (Iterator< ? > it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			// must stay at 3 + paginated column
			includeName = row[2];
			String inclType = row[3];
			prgType = getProgramType(inclType);
			// must stay at 4 + paginated column
			path = row[4];
			break;
		}
		
		MainframeGenericNode node = new MainframeGenericNode();
		node.addRow(new String[] {Messages.getString(IncludePaginatedHandler.class, "properties.name.label"),includeName});
		// A null path, meaning not on disk, is shown as an empty string.
		node.addRow(new String[] {Messages.getString(IncludePaginatedHandler.class, "properties.path.label"), path != null ? path : ""});
		// The numeric program type is turned into a display name by Utils.getExternalizedType.
		node.addRow(new String[] {Messages.getString(IncludePaginatedHandler.class, "properties.language.label"), Utils.getExternalizedType(Integer.valueOf(prgType))});
		

		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);

		EZEntityID entID = new EZEntityID();
		entID.addSegment(sg);

		return new StructuredSelection(entID);

	}

}
