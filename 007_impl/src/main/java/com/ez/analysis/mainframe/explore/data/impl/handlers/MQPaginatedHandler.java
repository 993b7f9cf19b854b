/*
 * Serves a paged table of message queue names from MQQueues. One name condition from
 * getParamObject fills @1@ in both the page query and the count query, so both cover the same
 * rows. Selected rows, read from index 2, become queue analysis inputs or a properties node
 * showing the name and a fixed type label.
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
import com.ez.internal.analysis.config.inputs.EZSourceQueue;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceQueueIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class MQPaginatedHandler extends MFPaginatedHandler {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"+ //$NON-NLS-1$
	"5737-B16\n"+ //$NON-NLS-1$
	"\ufffd\ufffd Copyright Examplesoft 2003, 2016.\n"+ //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
	"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$
	
	private String baseQuery = "SELECT QueueName FROM MQQueues @1@";
	/**
	 * Uses the same placeholder and filter as baseQuery, so the total matches the pages.
	 */
	private String countQuery = "SELECT count(QueueName) from MQQueues  @1@";
	
	/**
	 * Default constructor.
	 * @param pi project info
	 */
	public MQPaginatedHandler(final ProjectInfo pi) {
		super(pi);		
	}

	@Override
	/**
	 * The hard-coded number of columns provided by this handler.
	 */
	public int getColumnCount() {
		return 1;
	}

	@Override
	protected IPagedRunnable newPagedRunnable(final ISQLFilter filter, final int start,
			final int end) {
		// The filter is put in first; the result is then paged in QueueName order between start
		// and end.
		String query = prepare(baseQuery, getParamObject(filter));		
		query = paginate(query, "MQQueues.QueueName", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(final ISQLFilter filter) {
		return  new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[]{"1", Messages.getString(MQPaginatedHandler.class, "noData.message")});
	}
	
	/**
	 * The single prefix used by both queries, which keeps their filtering identical.
	 */
	private Object[][] getParamObject(final ISQLFilter filter) {
		return getParamObjects(filter, " where MQQueues.QueueName");
	}

	@Override
	/**
	 * @inheritDoc
	 */
	protected Map<String, Object> prepareContextData(
			final IStructuredSelection selection) {

		Map<String,Object> data = new HashMap<String,Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		//get data from selection object
		String queueName = null;
		
		// Each non-null selected row becomes its own queue input, named and identified by the
		// queue name at index 2.
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) continue;
			
			// get selected rows path
			//must stay at 3 + paginated column
			queueName = row[2];
						
			// create input
			EZObjectType inputType = new EZSourceQueue();
			inputs.add(inputType);

		    //create entityID
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			EZSourceQueueIDSg qIdSg = new EZSourceQueueIDSg(queueName);
			entityId.addSegment(qIdSg);
						
			inputType.setName(queueName);
			inputType.setEntID(entityId);
		}
		
		// Stored even when the list is empty.
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		
		return data;
	}
	
	@Override
	/**
	 * @inheritDoc
	 */
	protected StructuredSelection prepareSelection4Properties(final IStructuredSelection selection) {
		
		String queueName = null;
		// Only the first non-null row is used.
		for (Iterator< ? > it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			// must stay at 3 + paginated column
			queueName = row[2];
			break;
		}

		// With no usable row, the superclass builds the selection instead.
		if (queueName != null) {
			MainframeGenericNode node = new MainframeGenericNode();

			node.addRow(new String[] { Messages.getString(MQPaginatedHandler.class, "properties.name.label"), queueName });
			// The type row always shows the same message text; it does not depend on the row.
			node.addRow(new String[] { Messages.getString(MQPaginatedHandler.class, "properties.type.label"), Messages.getString(MQPaginatedHandler.class, "properties.type.value") });
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);

			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);

			return new StructuredSelection(entID);
		}

		return super.prepareSelection4Properties(selection);
	}

}
