/*
 * Serves a paged table of JCL jobs joined to their positions, optionally together with an
 * annotations database. The paged query selects job ID, name, file path, member name, an empty
 * hasAnn column and build status. When annotations are available, a second query selects the
 * annotated resource IDs. When the filter also asks to consider annotations, the job-name
 * condition is replaced by a restriction to job IDs held in a temporary numeric table. The count
 * is taken from the project repository or from the annotation base, as countInPrjRepo decides.
 * Selection handlers read row indexes 2 to 5 and treat the last entry as build status.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.AnnPagedRunnable;
import com.ez.analysis.mainframe.explore.data.impl.AnnotatedCounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.ezsource.connection.ServerType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceAAUTOJobIDSg;
import com.ez.workspace.model.segments.EZSourceJobIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JCLPaginatedHandler extends AnnotatedPaginatedHandler {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +  //$NON-NLS-1$
	"5737-B16\n" + //$NON-NLS-1$
	"\ufffd\ufffd Copyright Examplesoft 2003, 2018.\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
	"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$
	
	private static final Logger LOGGER = LoggerFactory.getLogger(JCLPaginatedHandler.class);
	
	/**
	 * Shared by the paged and the repository count query, so both join the same tables.
	 */
	private String fromPart = "FROM JCLJob INNER JOIN\n      JCLPosition ON JCLJob.PositionID = JCLPosition.PositionID "; //$NON-NLS-1$ 
	private String whereCondition = " @1@ "; //$NON-NLS-1$ 
	
	/**
	 * Leads the name filter; UPPER is applied to the column side of the comparison.
	 */
	private static final String JCL_JOB_JOB_NAME_RESTRICT = " where UPPER(JCLJob.JobName) "; //$NON-NLS-1$ 
	
	/**
	 * Constructs a JCLPaginatedHandler for the given Mainframe Project.
	 * 
	 * @param pi the related Mainframe Project
	 */
	public JCLPaginatedHandler(final ProjectInfo pi) {
		// Tell the superclass which row positions hold the resource ID, annotation and path, and
		// which resource type (22) to use; init() runs only after these are set, so it sees them.
		super(pi);
		this.resIdColumn = 2;
		this.annotationcolum = 6;
		this.resType = 22;
		this.pathColumn = 4;
		init();
	}
	
	@Override
	/**
	 * @inheritDoc
	 */
	public int getColumnCount() {
		return 1;
	}

	@Override
	/**
	 * @inheritDoc
	 */
	protected IPagedRunnable newPagedRunnable(final ISQLFilter filter, final int start, final int end) {
		
		boolean annDBAvailable = isAnnDbAvailable();
		
		// Unlike the include handler, pagination is applied before @1@ is filled; the placeholder
		// is filled only at the prepare call below, once paramObject is settled.
		String query = getBaseQuery() + whereCondition;
		query = paginate(query, "JCLJob.JobName", start, end, filter); 
		LOGGER.trace("q={}", query);
		
		String qAnn = null;
		if (annDBAvailable) {
			// The annotation query filters on the annotated resource name, so it needs a prefix
			// that opens with "and" rather than "where".
			qAnn = prepareAnnBaseQuery(annDBAvailable, "distinct res.dbid") + whereCondition;
			qAnn = prepare(qAnn, getParamObjects(filter, " and UPPER(det.resName) "));
		}
				
		
		Object[][] paramObject = getParamObjects(filter, JCL_JOB_JOB_NAME_RESTRICT);
		// For example, a null filter gives onlyAnn false and keeps the plain job-name restriction.
		// With annotations available and considerAnnotations() true, the restriction is swapped
		// for the temp-table subquery.
		boolean onlyAnn = annDBAvailable && filter != null && filter.considerAnnotations();
		if (onlyAnn) {
			// The database engine code stored in the project info selects the engine-specific
			// temporary table name.
			Integer dbEngineInt = (Integer)pi.getInfo().get("dbEngine");
			ServerType dbEngine = ServerType.findByValue(dbEngineInt);
			paramObject = new Object[][] {{0,
				new StringBuilder(" where JCLJob.JobID in (select * from ").
					append(Utils.getTempTableName(dbEngine, "numeric_param_temp")).
					append(")").toString()}};
		}
		
		query = prepare(query, paramObject);
		
		return new AnnPagedRunnable(query, qAnn, onlyAnn, 6);
	}

	
	private String getBaseQuery() {
		// BuildStatus must stay the last column, because the selection handlers read it as
		// row[row.length-1].
		return new StringBuilder("SELECT JCLJob.JobID, JCLJob.JobName, JCLPosition.ResourceFilePath, JCLJob.MemberName,  '' as hasAnn, JCLJob.BuildStatus \n").append(fromPart).toString();
	}

	@Override
	/**
	 * @inheritDoc
	 */
	protected ICounterRunnable newCounterRunnable(final ISQLFilter filter) {
		
		boolean annDBAvailable = isAnnDbAvailable();
		
		boolean countInPrjRepo = countInPrjRepo(filter, annDBAvailable);
		
		String query = getCountQuery(countInPrjRepo, annDBAvailable);
		// The prefix has to match the query chosen above: the job-name restriction for the
		// repository count, the resName condition for the annotation count.
		String prefix = countInPrjRepo ? JCL_JOB_JOB_NAME_RESTRICT : " and UPPER(det.resName) ";
		
		query = prepare(query, getParamObjects(filter, prefix));
		
		LOGGER.trace("countQ={}", query);
		
		String[] params = new String[]{"1", Messages.getString(JCLPaginatedHandler.class, "noData.message")};
		// The repository count and the annotation count use different runnables but the same
		// no-data parameters.
		return countInPrjRepo ? new CounterRunnable(query, params) : new AnnotatedCounterRunnable(query,params);
	}
	

	private String getCountQuery(boolean countInPrjRepo, boolean annDBAvailable) {
		String q = "";
		if (countInPrjRepo) {
			q = "SELECT count(JCLJob.JobID) " + fromPart;
		} else {
			q = prepareAnnBaseQuery(annDBAvailable, "count (res.dbid)");
		}
		
		q = q + whereCondition;
		return q;
	}

	@Override
	/**
	 * @inheritDoc
	 */
	public void handleDoubleClick(final NatTable natTable, final NatEventData eventData,
			final int row, final String[] rowObject) {
		String path = null;
		// Only rows with at least five entries carry a path at index 4; otherwise the no-source
		// message names the job from index 1.
		if (rowObject.length >= 5) {
			path = rowObject[4];
		}
		if (path != null) {
			openEditor(22, path, null, pi.getName());
		} else {
			reportNoSource(Messages.getString(JCLPaginatedHandler.class, "noSource.typeName"), rowObject[1]);
		}
	}

	@Override
	/**
	 * @inheritDoc
	 */
	protected Map<String, Object> prepareContextData(final IStructuredSelection selection) {

		Map<String,Object> data = new HashMap<String,Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();

		String jobId = null;
		String jobName = null;
		String memberName = null;
		
		boolean deleted = false;
		
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) continue;

			jobId = row[2];
			jobName = row[3];
			memberName = row[5];
			// deleted is true unless the last entry, the build status, is exactly "1"; for example
			// "0" or null both give true.
			deleted = !"1".equals(row[row.length-1]);
			// create input
			EZObjectType inputType = EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(Integer.valueOf(22));
			inputs.add(inputType);

			EZSourceJobIDSg jobSg = new EZSourceJobIDSg(jobName, jobId, 22, memberName, deleted);
			//create entityID
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(jobSg);
			entityId.addSegment(new EZSourceAAUTOJobIDSg(jobName, null));

			inputType.setEntID(entityId);
			inputType.setName(jobName);
		}
		
		data.put("ANALYSIS_TYPE_INPUTS", inputs);

		return data;
	}
	
	@Override
	/**
	 * @inheritDoc
	 */
	protected StructuredSelection prepareSelection4Properties(final IStructuredSelection selection) {

		String path = null;
		String jobName = null;
		String memberName = null;
		String buildStatus = null;
		for (Iterator< ? > it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) continue;
			jobName = row[3];
			path = row[4];
			memberName = row[5];
			// Only the first non-null row is read, and its last entry is taken as build status.
			buildStatus = row[row.length-1];
			break;
		}
		
		// no path is shown for build status 0
		if (buildStatus != null && Integer.valueOf(buildStatus).intValue() == 0) {
			path = null;
		}

		// jobName stays null when every selected row is null, and the superclass then builds the
		// selection.
		if (jobName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {Messages.getString(JCLPaginatedHandler.class, "properties.name.label"), jobName});
			node.addRow(new String[] {Messages.getString(JCLPaginatedHandler.class, "properties.path.label"), path != null ? path : ""});
			node.addRow(new String[] {Messages.getString(JCLPaginatedHandler.class, "properties.member.label"), memberName != null ? memberName : ""});

			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);

			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);

			return new StructuredSelection(entID);
		}

		return super.prepareSelection4Properties(selection);
	}

}
