/*
 * Feeds a paged NatTable with Natural map rows for one project. The base query joins each map to
 * its parent map, listed as MapSet, and to its source path through Occurrences and Paths. The
 * count query keeps the same MapID<>1 condition and @1@ marker, and prepare fills that marker in
 * both queries with the name filter from getParamObject. The paged query is then wrapped by
 * paginate, sorted on map name. Selected rows arrive as string arrays and are turned into
 * analysis-wizard inputs, a properties table or an editor open request, each reading fixed cell
 * positions.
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
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceScreenIDSg;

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
 * Data handler used to show Natural Maps entries per project
 * 
 * 
 */
public class NaturalMapPaginatedHandler extends MFPaginatedHandler
{
    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
                    + "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
    
    private String baseQuery = 
    		"SELECT NaturalMaps.MapName AS screenName, NaturalMaps.OccurID, NaturalMaps_1.MapName AS MapSet, Paths.PathStr, NaturalMaps.MapID\n"
    		+ "\tFROM NaturalMaps LEFT OUTER JOIN\n"
    		+ "         NaturalMaps AS NaturalMaps_1 ON NaturalMaps.AncestorID = NaturalMaps_1.MapID\n"
    		+ "         left join Occurrences on Occurrences.OccurID = NaturalMaps.OccurID\n"
    		+ "         LEFT JOIN Paths ON Occurrences.PathID = Paths.PathID     \n"
    		+ "         where NaturalMaps.MapID<>1 @1@";
    
    private String countQuery = 
    		"SELECT count(NaturalMaps.MapName)\n"
			+	"\tFROM NaturalMaps LEFT OUTER JOIN\n"
			+   "         NaturalMaps AS NaturalMaps_1 ON NaturalMaps.AncestorID = NaturalMaps_1.MapID\n"
			+   "         where NaturalMaps.MapID<>1  @1@";

    /**
     * @param pi
     *            project info
     */
    public NaturalMapPaginatedHandler(ProjectInfo pi)
    {
        // The superclass holds the project info; the methods below read it through the inherited
        // pi field to build entity IDs and to name the project when opening editors.
        super(pi);
    }

    @Override
    public int getColumnCount()
    {
        return 1;
    }

    @Override
    protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end)
    {
        // The @1@ marker is filled before pagination, so paginate receives a complete query.
        String query = prepare(baseQuery, getParamObject(filter));
        // NaturalMaps.MapName is passed to paginate as the column the rows from start to end are
        // taken in order of.
        query = paginate(query, "NaturalMaps.MapName", start, end, filter); //$NON-NLS-1$
        return (new PagedRunnable(query));
    }

    @Override
    protected ICounterRunnable newCounterRunnable(ISQLFilter filter)
    {
        // The count query gets the same filter as the pages; it is handed to CounterRunnable
        // together with "1" and the localized no-data message.
        return (new CounterRunnable(prepare(countQuery, getParamObject(filter)), new String[] { "1", //$NON-NLS-1$
                        Messages.getString(NaturalMapPaginatedHandler.class, "noData.message") })); //$NON-NLS-1$
    }

    /**
     * @param filter
     * 
     * @return parameter query object
     */
    private Object[][] getParamObject(ISQLFilter filter)
    {
        // The shared getParamObjects builds the parameter array with the prefix " and
        // NaturalMaps.MapName". The resulting clause therefore follows the MapID<>1 condition in
        // either query.
        return getParamObjects(filter, " and NaturalMaps.MapName"); //$NON-NLS-1$
    }

    /**
     * Handler double click on a cell, opens editor
     * 
     * @param natTable
     *            nattable instance
     * @param eventData
     *            event data object
     * @param row
     *            row index
     */
    @Override
    public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject)
    {
        // The path is read from cell 5 only when the row has at least six cells. Otherwise it
        // stays null, and reportNoSource is called with the localized type name and cell 1 in
        // place of an editor.
        String path = null;
        
        if (rowObject.length >= 6)
            path = rowObject[5];
        // A non-null path opens the editor with the fixed type code 10061 under the current
        // project's name.
        if (path != null)
            openEditor(10061, path, null, pi.getName());
        else
            reportNoSource(Messages.getString(NaturalMapPaginatedHandler.class, "noSource.type.name"), rowObject[1]); //$NON-NLS-1$
    }

    /**
     * prepare the data that is used as context for the analysis wizard
     * 
     * @param selection
     *            selecton object
     * @return map object with context data
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> prepareContextData(IStructuredSelection selection)
    {
        // Builds one EZObjectType per non-null selected row and returns the list under
        // ANALYSIS_TYPE_INPUTS; an empty selection still yields the key with an empty list.
        Map<String, Object> data = new HashMap<String, Object>();
        List<EZObjectType> inputs = new ArrayList<EZObjectType>();

        String screenName = null;
        String screenOccur = null;
        String screenMapset = null;
        Integer screenID = null;
        // Selection elements are treated as String[] rows; the unchecked warning for this is
        // suppressed on the method.
        Iterator<String[]> it = selection.iterator();
        
        while (it.hasNext())
        {
            String[] row = it.next();
            if (row == null)
                continue;
            screenName = row[2];
            screenOccur = row[3];
            screenMapset = row[4];
            // Integer.valueOf throws NumberFormatException if cell 6, or cell 3 below, is not
            // numeric, which aborts the whole context build.
            screenID = Integer.valueOf(row[6]);
            EZEntityID entity = new EZEntityID();
            // create the EntityID
            entity.addSegment(new EZSourceProjectIDSg(pi));
            // The screen segment takes the map id, the map name, the constant 120 and the
            // occurrence id from cell 3; the parent map name from cell 4 is then set as its map
            // set.
            EZSourceScreenIDSg scrIdSg = new EZSourceScreenIDSg(screenID, screenName, 120, Integer.valueOf(screenOccur));
            scrIdSg.setMapSet(screenMapset);
            entity.addSegment(scrIdSg);

            // Each input gets a new type instance created with id 61, named after the map and
            // bound to the project-plus-screen entity ID.
            EZObjectType inputType = EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
                            .createInstance(61, "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE"); //$NON-NLS-1$
            inputType.setName(screenName);
            inputType.setEntID(entity);
            inputs.add(inputType);
        }

        // add the general data and specific data into the map
        data.put("ANALYSIS_TYPE_INPUTS", inputs); //$NON-NLS-1$

        return data;
    }

    /**
     * create a structured selection with properties information about the actual Natural Map node
     * reimplemented here because the type from second position in the row is not a real EntityID type(61)
     * 
     * @param selection
     *            current selection, containing only one row of string[]
     * @return properties model
     */
    @Override
    protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection)
    {
        // Only the first non-null row is read; the loop breaks right after taking its name, map
        // set and path.
        String screenName = null;
        String path = null;
        String screenMapset = null;
        Iterator<String[]> it = selection.iterator();
        while (it.hasNext())
        {
            String[] row = it.next();
            if (row == null)
                continue;
            screenName = row[2];
            screenMapset = row[4];
            path = row[5];
            break;
        }
        // A null name, from an empty selection or a null cell 2, falls back to the superclass's
        // properties selection.
        if (screenName != null)
        {
            // Builds a name, path and map-set table, with a null path or map set shown as empty
            // text, and wraps it in a single-segment entity ID for the properties view.
            MainframeGenericNode node = new MainframeGenericNode();
            // add name row
            node.addRow(new String[] { Messages.getString(NaturalMapPaginatedHandler.class, "properties.name.label"), screenName }); //$NON-NLS-1$
            // add path
            node.addRow(new String[] { Messages.getString(NaturalMapPaginatedHandler.class, "properties.path.label"), //$NON-NLS-1$
                            (path != null ? path : "") }); //$NON-NLS-1$
            // add mapset
            node.addRow(new String[] { Messages.getString(NaturalMapPaginatedHandler.class, "properties.mapSet.label"), //$NON-NLS-1$
                            screenMapset != null ? screenMapset : "" }); //$NON-NLS-1$
            EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
            EZEntityID entID = new EZEntityID();
            entID.addSegment(sg);
            return (new StructuredSelection(entID));
        }
        return (super.prepareSelection4Properties(selection));
    }
}
