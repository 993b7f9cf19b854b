/*
 * Feeds a JFace tree viewer with annotations and their replies. Top-level rows come from the Set
 * given as viewer input, and children are loaded on demand through the ProjectManager. Parents are
 * read from each annotation's own link. hasChildren relies on the stored reply count, so the
 * viewer can show an expand marker before getChildren queries the database. The ProjectManager is
 * the only state, and getChildren uses whichever one is set when it runs.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.internal.AnnotationsLogUtil;

import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is content provider class for tree in history dialog; <br/>
 * It displays the Annotation's replies tree.
 * 
 */
public class AnnMainContentProvider implements ITreeContentProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	private static final Logger logger = LoggerFactory.getLogger(AnnMainContentProvider.class);
	/**
	 * Read by getChildren for every expansion; setPm swaps it, so expansions after the swap load
	 * replies through the new ProjectManager.
	 */
	private ProjectManager pm = null;

	public AnnMainContentProvider(ProjectManager pm) {
		this.pm = pm;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		logger.debug("input changed for old={}, new={}", oldInput, newInput);
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// A viewer with no input yet gets an empty tree instead of a ClassCastException from the
		// cast below.
		if (inputElement == null) {
			return new Object[0];
		}
		logger.debug("getElements for {}", inputElement);
		// Input must be a Set, as AnnotationHistory supplies; the viewer's comparator, not the set
		// order, decides the final row order.
		return ((Set) inputElement).toArray();
	}

	@Override
	public boolean hasChildren(Object element) {
		Annotation current = (Annotation) element;
		// Uses the stored count rather than loading replies, so deciding whether a node can expand
		// costs no database lookup.
		int repliesSize = current.getRepliesSize();
		logger.debug("replies for {} -- {}", current.getId(), repliesSize);
		if (repliesSize > 0) {
			return true;
		}

		return false;
	}

	@Override
	public Object getParent(Object element) {
		Annotation current = (Annotation) element;
		logger.debug("getParent() for {}", element);
		return current.getParent();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		Annotation current = (Annotation) parentElement;
		logger.debug("getchildrens for {}", current.getId());

		// Stays null when the reply set is null or empty, or when the lookup throws.
		Object[] ret = null;
		try {
			Set replies = current.getRepliesList(pm);
			if (replies != null && replies.size() > 0) {
				ret = replies.toArray();
			}
		} catch (DbException dbe) {
			// A database failure is logged and the node shows no children instead of propagating
			// the exception into the viewer.
			AnnotationsLogUtil.err(dbe.getMessage(), dbe);
		}

		return ret;
	}

	/**
	 * @param pm
	 *            the pm to set
	 */
	public void setPm(ProjectManager pm) {
		this.pm = pm;
	}

}
