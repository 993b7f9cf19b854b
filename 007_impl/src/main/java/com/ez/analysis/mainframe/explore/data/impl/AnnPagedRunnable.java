package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.data.utils.Utils;
import com.ibm.ad.ann.core.AnnotationsDBUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a page of resources and marks those that have annotations. The annotations query runs on
 * the annotations repository and gives the ids of the annotated resources; a row is marked ("1"
 * in its annotations column) when its resource id, in column 2 (the first column of the query),
 * is one of them. In the only-annotated mode the page query reads its ids from the temporary
 * table numeric_param_temp, filled here with those ids first.
 */
public class AnnPagedRunnable extends PagedRunnable {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of Example Vendor\\n5737-B16\\n\\ufffd\\ufffd Copyright Example Vendor 2003, 2018.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with Example Vendor.\\n\\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AnnPagedRunnable.class);

	private static final int RES_ID_COLUMN = 2;

	private final String annQuery;

	private final boolean onlyAnn;

	private final int annColumnIndex;

	/**
	 * @param annQuery the query of the annotated resource ids, or null when there is no
	 *            annotations repository
	 * @param onlyAnn whether the page query lists only the annotated resources
	 * @param annColumnIndex the column of a row that tells whether the resource has annotations
	 */
	public AnnPagedRunnable(String query, String annQuery, boolean onlyAnn, int annColumnIndex) {
		super(query);
		this.annQuery = annQuery;
		this.onlyAnn = onlyAnn;
		this.annColumnIndex = annColumnIndex;
	}

	@Override
	public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
		Set<String> annotated = annQuery != null ? readAnnotatedIds() : new HashSet<String>();
		if (onlyAnn) {
			String table = Utils.getTempTableName(conn, "numeric_param_temp"); //$NON-NLS-1$
			try {
				conn.executeUpdate("delete from " + table); //$NON-NLS-1$
			} catch (RuntimeException e) {
				// the session has no such table yet
				conn.executeUpdate("create table " + table + " (id int)"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (String id : annotated) {
				conn.executeInsert("insert into " + table + " values (" + Integer.parseInt(id.trim()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		super.run(conn, pmonitor);
		for (String[] row : results.values()) {
			if (row.length > annColumnIndex && row.length > RES_ID_COLUMN) {
				row[annColumnIndex] = annotated.contains(row[RES_ID_COLUMN]) ? "1" : ""; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private Set<String> readAnnotatedIds() {
		Set<String> ids = new HashSet<String>();
		DatabaseInfo info = AnnotationsDBUtils.getAnnDbInfo();
		if (info == null) {
			L.warn(Messages.getString(AnnPagedRunnable.class, "noAnnDbInfo.warning")); //$NON-NLS-1$
			return ids;
		}
		EZSourceConnection annConn = AnnotationsDBUtils.getInstance().getConnection(info);
		try {
			String[][] rez = annConn.executeSQL(annQuery);
			if (rez != null) {
				for (String[] r : rez) {
					ids.add(r[0]);
				}
			}
		} finally {
			AnnotationsDBUtils.getInstance().releaseEZSConnection(annConn);
		}
		return ids;
	}
}
