/*
 * Shows an annotation's versions and replies as a tree on the left and the selected node's
 * properties on the right. setAnnotation starts an AnnotationHistoryAnalysis that reports back
 * through analysisFinished, which hands the resulting Set to the tree on the UI thread.
 * AnnMainContentProvider supplies tree children, and HistorySelectionListener sends each selected
 * node to AnnotationPropertiesUI. A node whose details are not loaded yet first goes through
 * updateAnnotation, which fetches them and swaps the loaded object into the tree. historyTree is
 * created in createDialogArea and dereferenced in analysisFinished, so the dialog area must exist
 * before the analysis finishes.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.analysis.AnnotationHistoryAnalysis;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.IFinishListener;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It displays the annotation's replies tree, and on right side information
 * about current selected annotation;
 * 
 */
public class AnnotationHistory extends TrayDialog implements IFinishListener {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(AnnotationHistory.class);
	public static final int DELETE_ID = 1000;

	// UI
	private static final int DIALOG_MIN_WIDTH = 400;
	private static final int DIALOG_MIN_HEIGHT = 500;
	private boolean showDeleted = false;

	private TreeViewer historyTree = null;

	private Annotation annotation = null;
	private AnnMainContentProvider historyContentProvider = null;
	private HistoryLabelProvider historyLabelProvider = null;
	private HistorySelectionListener historySelectionListener = null;
	private AnnotationPropertiesUI propertiesGroup = null;
	private ProjectManager pm = null;

	public final static String TREE_TXT = Messages.getString(AnnotationHistory.class, "lblAnnVersions"); //$NON-NLS-1$
	public static final String DIALOG_TITLE = Messages.getString(AnnotationHistory.class, "title"); //$NON-NLS-1$

	/**
	 * @param shell
	 */
	public AnnotationHistory(Shell shell, ProjectManager pm) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		this.pm = pm;
		// With no ProjectManager the dialog falls back to AccessPoint.getProjectManager(null,
		// null, -1), which the warning reports as the local database.
		if (this.pm == null) {
			L.warn("no projectmanager set! local DB will be used");
			this.pm = AccessPoint.getProjectManager(null, null, -1);
		}
		// Built with the resolved ProjectManager, so tree expansion and updateAnnotation read from
		// the same source.
		historyContentProvider = new AnnMainContentProvider(this.pm);
		historyLabelProvider = new HistoryLabelProvider();
		historySelectionListener = new HistorySelectionListener();
	}

	// #############################################
	// public methods
	// #############################################
	/**
	 * set the option that decides showing the deleted annotations
	 * 
	 * @param showDeleted
	 */
	public void setShowDeleted(boolean showDeleted) {
		// HistoryLabelProvider keeps its own copy of the flag, so both copies are set together
		// here.
		this.showDeleted = showDeleted;
		historyLabelProvider.showDeleted = showDeleted;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The shell can't shrink below 400 x 500 pixels.
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);

		newShell.setText(DIALOG_TITLE);
	}

	/**
	 * @param annotation
	 *            the annotation to set
	 */
	public void setAnnotation(Annotation annotation) {
		this.annotation = annotation;
		// A null annotation fails here with a NullPointerException before any analysis starts.
		L.debug("view all versions for: {} with all its details; {}", annotation, annotation.wasLoaded());
		historyInputList();
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
	 * .swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The only button is Close, bound to CANCEL_ID, so closing the dialog returns the Cancel
		// code.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		area.setLayoutData(data);

		GridLayout areaLayout = (GridLayout) area.getLayout();
		// Two unequal columns: the tree group on the left, the properties panel on the right.
		areaLayout.numColumns = 2;
		areaLayout.makeColumnsEqualWidth = false;

		//
		// annotations group
		//
		Group annsGroup = new Group(area, SWT.NONE);

		data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		// The tree group asks for 200 x 400 and grows only vertically, so extra width goes to the
		// properties panel.
		data.heightHint = 400;
		data.widthHint = 200;
		annsGroup.setLayoutData(data);
		annsGroup.setText(TREE_TXT);
		FillLayout fl = new FillLayout();
		annsGroup.setLayout(fl);

		// create the tree table
		historyTree = new TreeViewer(annsGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		historyTree.setContentProvider(historyContentProvider);
		historyTree.setLabelProvider(historyLabelProvider);
		historyTree.setComparator(new HistoryComparator());
		historyTree.addSelectionChangedListener(historySelectionListener);

		//
		// history properties
		//
		propertiesGroup = new AnnotationPropertiesUI(area, SWT.NONE);
		data = new GridData();
		data.verticalAlignment = SWT.FILL;
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessVerticalSpace = true;
		data.heightHint = 400;
		propertiesGroup.getPanel().setLayoutData(data);
		
		return area;
	}

	/**
	 * fills in the Annotation's replies tree
	 * 
	 */
	private void historyInputList() {
		// A new analysis is created for each call; registering this dialog as finish listener is
		// how its result reaches the tree.
		AnnotationHistoryAnalysis historyAnn = new AnnotationHistoryAnalysis(pm);
		historyAnn.setAnnotation(annotation);
		historyAnn.registerFinishListener(this);
		historyAnn.execute();
	}

	@Override
	public void analysisFinished(EZAnalysis analysis) {
		AnnotationHistoryAnalysis an = (AnnotationHistoryAnalysis) analysis;
		final Set annVersions = an.getAnnVersions();

		// Widgets may only be touched on the display thread, so setInput is queued with asyncExec
		// whatever thread reports the result.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// A null result keeps the previous input, and the disposed check covers a dialog
				// closed before the queued runnable runs.
				if (annVersions != null && !historyTree.getControl().isDisposed()) {
					historyTree.setInput(annVersions);
				}
			}
		});
	}

	/**
	 * Listens for selecting other annotation from the replies tree
	 *
	 */
	class HistorySelectionListener implements ISelectionChangedListener {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// An empty selection leaves the properties panel showing the last annotation.
			if (event.getSelection().isEmpty()) {
				return;
			}
			if (event.getSelection() instanceof IStructuredSelection) {
				ITreeSelection selection = (ITreeSelection) event.getSelection();

				// multiselection
				Iterator iterator = selection.iterator();
				while (iterator.hasNext()) {
					// The tree is created without SWT.MULTI, so the loop normally sees one
					// element, and each pass overwrites the panel.
					Annotation selected = (Annotation) iterator.next();
					TreePath[] paths = selection.getPathsFor(selected);
					Annotation ann = selected;
					// An annotation not yet fully loaded is replaced by its loaded copy, and the
					// tree selection is moved to that copy.
					if (selected.wasLoaded() == false) {
						ann = updateAnnotation(selected);
						if (ann != null) {
							Annotation[] segments = null;
							// Only the first path is rebuilt, with its last segment replaced by
							// the loaded object. Example: path [root, reply] has count 2, so
							// segments becomes [root, loaded reply].
							if (paths != null && paths[0] != null) {
								int count = paths[0].getSegmentCount();
								segments = new Annotation[count];
								for (int sgIdx = 0; sgIdx < count - 1; sgIdx++) {
									segments[sgIdx] = (Annotation) paths[0].getSegment(sgIdx);
								}
								segments[count - 1] = ann;// from updateAnnotation(selected)
								TreePath newPath = new TreePath(segments);
								TreeSelection newSelection = new TreeSelection(newPath);
								historyTree.setSelection(newSelection);
							}
						}
					}
					// If loading failed, updateAnnotation returned null and the panel keeps its
					// previous content.
					if (ann != null) {
						propertiesGroup.setAnnotation(ann);
					}
				}
			}
		}
	}

	/**
	 * @param selected
	 *            - annotation whose details are loaded
	 * @return the fully loaded annotation updated in tree, or null if loading
	 *         the details failed
	 */
	public Annotation updateAnnotation(Annotation selected) {
		Annotation ann = selected;
		try {
			// The returned object may be a different instance from selected, which is why the tree
			// is patched below.
			ann = pm.getDetails4Ann(selected);

			// tree updated only if needed
			Annotation parent = selected.getParent();
			Set inputs = (Set) historyTree.getInput();
			// A node that isn't a top-level input is a reply, so the loaded copy replaces it in
			// its parent's reply list and becomes that list's child.
			if (!inputs.contains(selected)) {
				parent.removeReply(selected);
				parent.addReply(ann);
				ann.setParent(parent);
			}

			if (!inputs.contains(selected)) {
				// Refreshing the parent and expanding one level makes the viewer ask the content
				// provider again and show the swapped reply.
				historyTree.refresh(parent);
				historyTree.expandToLevel(parent, 1);
			}

			// set the new child
			if (inputs.contains(selected)) {
				// find the old annotation in the input set
				Annotation oldAnn = null;
				Iterator iIt = inputs.iterator();
				while (iIt.hasNext()) {
					oldAnn = (Annotation) iIt.next();
					// Matches on code and version rather than identity, so the entry is found even
					// if the set holds an equal but separate instance.
					if (oldAnn.getCod().equals(ann.getCod()) && oldAnn.getVersion().equals(ann.getVersion())) {
						break;
					}
					oldAnn = null;
				}

				if (oldAnn != null) {
					// remove the old child
					inputs.remove(oldAnn);
					// add the new child
					inputs.add(ann);
					// refresh the tree input
					historyTree.setInput(inputs);
				}

				return ann;
			}
		} catch (DbException dbe) {
			// On a database error this returns null, and the selection listener then skips the
			// properties update.
			AnnotationsLogUtil.err(dbe.getMessage(), dbe);
			ann = null;
		}

		return ann;// or null
	}

}
