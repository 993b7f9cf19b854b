/*
 * Shows a two-column name/value table in the properties view for an Application Master node.
 * setSectionInput takes the first selected element and, when it is an entity ID with a mainframe
 * node segment, stores that segment's AMBaseNode in nodeModel. getOwnedRows then builds String[]
 * pairs from that node, and getKeyForRow and getValuesForRow read those pairs back by index. The
 * nested Filter decides which selections reach the section at all.
 */
package com.ez.graphs.callgraph.am;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractTableSection;
import com.ez.ddcl.callgraph.AMEdgeProperties;
import com.ez.ddcl.callgraph.nodes.AMBaseNode;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class AMSection extends AbstractTableSection
{

	public static final String EMPTY_STRING = "";
	public static final String NAME = "Name";
	public static final String TYPE = "Type";
	public static final String SOURCE = "Source";
	public static final String CREATE_DATE = "Create date";
	public static final String UPDATE_DATE = "Update date";
	/**
	 * Both columns get this same pair of empty labels in getColumnLabelsAndIndexes.
	 */
	public static final  String[] cols = { EMPTY_STRING, EMPTY_STRING };

	/**
	 * Set by setSectionInput and read by getOwnedRows; while it is null, the table has no rows.
	 */
	protected AMBaseNode nodeModel;

	protected boolean isShowingOtherTab(final ISelection selection)
	{
		return false;
	}

	protected Object getKeyForRow(final Object object)
	{
		if ((object != null) && (object instanceof String[]))
			return ((String[]) object)[0]; // attribute name
		return object;
	}

	protected Set<TabType> getParentTabs()
	{
		return null;
	}
	
	/**
	 * A one-element array yields a single value, and anything other than a String[] yields an
	 * empty list.
	 */
	protected List getValuesForRow(final Object object)
	{
		List result = new ArrayList();
		if ((object != null) && (object instanceof String[]))
		{
			String[] row = (String[]) object;
			result.add(row[0]);
			if (row.length > 1)
				result.add(row[1]);
		}
		return result;
	}

	protected Map getColumnLabelsAndIndexes()
	{
		final Map<Integer, String[]> map = new HashMap<Integer, String[]>();
		map.put(0, cols);
		map.put(1, cols);
		return map;
	}

	protected Set getOwnedRows()
	{
		Set result = new HashSet();
		if (nodeModel != null)
		{
			result.add(new String[] { NAME, nodeModel.getName() });
			// Every occurrence of "AM" is removed from the class's simple name, so a class named
			// AMJob would show as Job.
			result.add(new String[] { TYPE, nodeModel.getClass().getSimpleName().replace("AM", "") });
			// The dates are optional properties that are cast to String, so each date row appears
			// only when the node has that property.
			if (nodeModel.getProperty("create date") != null)
				result.add(new String[] { CREATE_DATE, (String) nodeModel.getProperty("create date") });
			if (nodeModel.getProperty("update date") != null)
				result.add(new String[] { UPDATE_DATE, (String) nodeModel.getProperty("update date") });
		}
		return result;
	}

	protected void addElementsBeforeTable()
	{

	}

	protected void addElementsAfterTable()
	{

	}

	protected int getHeightHint()
	{
		return 200;
	}

	protected int getWidthHint()
	{
		return 200;
	}
	
	protected void setSectionInput(IWorkbenchPart part, ISelection selection)
	{
		// The cast relies on the selection being a StructuredSelection, such as the one the mouse
		// hook builds.
		Object first = ((StructuredSelection) selection).getFirstElement();
		if (first != null)
		{
			if (first instanceof EZEntityID)
			{
				EZSourceMainframeNodeIdSg seg = ((EZEntityID) first)
						.getSegment(EZSourceMainframeNodeIdSg.class);
				if (seg != null)
					nodeModel = (AMBaseNode) seg.getResNode();
			}
			else if (first instanceof AMEdgeProperties)
				//TODO: set edge - table
				nodeModel = null;	
		}
	}
	
	/**
	 * Lets the section show the selections it is for alone: an AM node, in the entity ID that the
	 * mouse hook hands on, and an AM edge.
	 */
	public static class Filter implements IFilter
	{
		public boolean select(final Object toTest)
		{
			if (toTest instanceof EZEntityID)
			{
				EZSourceMainframeNodeIdSg seg = ((EZEntityID) toTest)
						.getSegment(EZSourceMainframeNodeIdSg.class);
				return (seg != null) && (seg.getResNode() instanceof AMBaseNode);
			}
			return toTest instanceof AMEdgeProperties;
		}
	}
	
}
