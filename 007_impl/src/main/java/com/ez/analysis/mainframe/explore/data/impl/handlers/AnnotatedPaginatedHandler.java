package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler;
import com.ez.mainframe.model.ProjectInfo;
import com.ibm.ad.ann.core.AnnotationsDBUtils;

/**
 * A paginated handler of resources that can have annotations. The annotations repository lists
 * the annotated resources of each project: AnnotatedResources (project, resId, dbid: the id of the
 * resource in the project repository) and ResourceDetails (resId, resType, resName, progType).
 */
public abstract class AnnotatedPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of Example Vendor\\n5737-B16\\n\\ufffd\\ufffd Copyright Example Vendor 2003, 2018.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with Example Vendor.\\n\\n"; //$NON-NLS-1$

	/** Stands for the selected columns in {@link #annBaseQ}. */
	private static final String ANN_SELECT_MARKER = "ann_select_marker"; //$NON-NLS-1$

	/** Row index of the resource id. */
	protected int resIdColumn;

	/** Row index of the column telling whether the resource has annotations. */
	protected int annotationcolum;

	/** Row index of the path of the resource's source. */
	protected int pathColumn;

	/** The resource type of the listed resources in the annotations repository. */
	protected int resType;

	/**
	 * The query of the project's annotated resources of the type, ending in its where clause; its
	 * selected columns are given by {@link #prepareAnnBaseQuery(boolean, String)}.
	 */
	protected String annBaseQ;

	public AnnotatedPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	/**
	 * Builds the annotations query; the subclass sets its columns and type first.
	 */
	protected void init() {
		annBaseQ = "select " + ANN_SELECT_MARKER + " from AnnotatedResources res\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ " inner join ResourceDetails det on det.resId = res.resId\n" //$NON-NLS-1$
				+ " where res.project = '" + project.replace("'", "''") + "' and det.resType = " + resType + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * @return whether an annotations repository is set up
	 */
	protected boolean isAnnDbAvailable() {
		return AnnotationsDBUtils.getAnnDbInfo() != null;
	}

	/**
	 * @param annReplacement the selected columns, e.g. "count (res.dbid)"
	 * @return the annotations query selecting them, or null without an annotations repository
	 */
	protected String prepareAnnBaseQuery(boolean annDBAvailable, String annReplacement) {
		return annDBAvailable ? annBaseQ.replace(ANN_SELECT_MARKER, annReplacement) : null;
	}

	/**
	 * @return whether the rows are counted in the project repository; they are counted in the
	 *         annotations repository when only annotated resources are listed
	 */
	protected boolean countInPrjRepo(ISQLFilter filter, boolean annDBAvailable) {
		return !(annDBAvailable && filter != null && filter.considerAnnotations());
	}
}
