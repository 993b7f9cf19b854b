/*
 * Counts rows by running the count query against the annotations repository rather than the
 * connection handed to run. CounterRunnable.run first asks getAnnConnection for a connection,
 * executes the query on it when it is non-null, and hands it back through releaseAnnConnection in
 * its finally block. When no repository settings exist or no connection can be opened, the problem
 * is logged and null is returned, so run falls back to its own connection.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.Activator;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.ann.db.EZAnnotationDbManager;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.LogUtil;
import com.ibm.ad.ann.core.AnnotationsDBUtils;

import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The same as CounterRunnable but takes from Annotations repo
 */
public class AnnotatedCounterRunnable extends CounterRunnable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2018.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AnnotatedCounterRunnable.class);

	public AnnotatedCounterRunnable(String countQuery, String[] noDataRow) {
		super(countQuery, noDataRow);
	}

	@Override
	protected EZSourceConnection getAnnConnection() {
		EZSourceConnection c = null;
		try {
			DatabaseInfo annotsInfo = AnnotationsDBUtils.getAnnDbInfo();
			if (annotsInfo == null) { 
				L.warn("no settings for annotations repo in CCS;  cannot continue"); //$NON-NLS-1$
				String msg = Messages.getString(AnnPagedRunnable.class, "noAnnDbInfo.warning");//$NON-NLS-1$
				// This exception is caught by the catch below, so a missing configuration ends as
				// a logged error and a null result, not a thrown error.
				throw new RuntimeException(msg);
			} 
			
			c = AnnotationsDBUtils.getInstance().getConnection(annotsInfo);
			if (c == null) {
				L.warn("cannot obtain a connection to annotations repository"); //$NON-NLS-1$
				// Besides the slf4j warning, the failure is also written to the bundle's log; c
				// stays null and run then queries the given connection.
				LogUtil.log(IStatus.WARNING, EZAnnotationDbManager.NO_ANN_DB_CONNECTION_WARNING_MSG,
						null, Activator.getDefault().getBundle());
			}
		} catch (Exception e) {
			L.error( "could not  get annotated resources", e);//$NON-NLS-1$
		}
		return c;
	}
	
	@Override
	protected void releaseAnnConnection(EZSourceConnection annConn) {
		// run calls this only for a non-null connection, from a finally block, so the connection
		// is returned even when the query or the count parsing throws.
		AnnotationsDBUtils.getInstance().releaseEZSConnection(annConn);
	}
}
