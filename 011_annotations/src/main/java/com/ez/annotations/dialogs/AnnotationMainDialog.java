/*
 * Shows annotations in a JFace tree whose root elements are a shared annotation set, with replies
 * as children, above a read-only header holding the resource or search-criteria text. Selecting a
 * node loads its details from the project manager when needed, puts the loaded object in place of
 * the old one in the set or in its parent's reply list, and updates the side panel and the enabled
 * buttons. Add, edit, reply and delete each start an analysis, lock the buttons while it runs, and
 * apply its result later on the UI thread from a finish listener. The tree input is the same
 * mutable set passed to setAnnotations, so every add, replace or remove also changes the caller's
 * set. Deletions also notify the state manager, for each affected resource entity, whether that
 * resource still has annotations.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.annotations.Utils;
import com.ez.annotations.analysis.AddAnnotationAnalysis;
import com.ez.annotations.analysis.DeleteAnnotationAnalysis;
import com.ez.annotations.analysis.ManageAnnotationBaseAnalysis;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.annotations.report.AnnotationAnalysis4Report;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.IFinishListener;
import com.ez.workspace.state.AnnotationEvent;
import com.ez.workspace.state.EventType;
import com.ez.workspace.state.StateManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The dialog used to manipulate Annotation. It contains a tree with the
 * available annotations organized on reply level. The first level has the non
 * replies annotations. If an annotation was selected it's details can be seen
 * in a side group. The root annotations can be deleted, edited and their
 * history can be shown. Any selected annotation can be replied to.
 */
@SuppressWarnings({"restriction", "rawtypes", "unchecked"})
public class AnnotationMainDialog extends TrayDialog {

	/**
	 * The copyright message
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Company\n5737-B16\n\ufffd\ufffd Copyright Example Company 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AnnotationMainDialog.class);

	private static final String DEFAULT_TITLE = Messages.getString(AnnotationMainDialog.class, "title"); //$NON-NLS-1$
	private static final String SRC_CRIT_TITLE = Messages.getString(AnnotationMainDialog.class, "srcCritTitle"); //$NON-NLS-1$
	// Minimum shell size in pixels, applied in configureShell, so the two-column layout cannot be
	// shrunk below 400 by 500.
	private static final int DIALOG_MIN_WIDTH = 400;
	private static final int DIALOG_MIN_HEIGHT = 500;

	// The only two values the constructor accepts. Resource mode enables Add and shows the
	// resources header. Search-criteria mode keeps Add disabled and adds the report button.
	public static final int WITH_RESOURCES = 0;
	public static final int WITH_SRCH_CRITERIA = 1;

	// Fixed at construction. It picks the header label and text, the shell title, the Add button
	// state and whether the report button exists.
	private int mode;

	// Must be set before the dialog area is built, because createDialogArea dereferences it in
	// both modes.
	private SearchedExpression searchCriteria = null;
	// Passed as the inputs of every add, edit and reply analysis and read nowhere else in this
	// class.
	private List resourcesInput = null; // in this case the input is a list of resources
	private AnnMainContentProvider historyContentProvider;
	private HistoryLabelProvider historyLabelProvider;
	private AnnSelectionListener historySelectionListener;

	/** The tree that shows annotations */
	private TreeViewer historyTree = null;

	/** The panel that shows annotation details */
	private AnnotationPropertiesUI propertiesGroup;

	/** The buttons */
	private Button addButton, deleteButton, editButton, replyButton, historyButton, closeButton, annReportButton;

	private static final String ADD_LABEL = Messages.getString(AnnotationMainDialog.class, "lblAdd"); //$NON-NLS-1$
	// The custom IDs run from 1000 (reply) to 1004 (history). None of them equals Dialog's OK or
	// Cancel ID, so Dialog's default buttonPressed does nothing for them and all of their behavior
	// comes from the listeners attached in createButtonsForButtonBar.
	private static final int ADD_ID = 1001;

	private static final String DEL_LABEL = Messages.getString(AnnotationMainDialog.class, "lblDel"); //$NON-NLS-1$
	private static final int DEL_ID = ADD_ID + 1;

	private static final String EDIT_LABEL = Messages.getString(AnnotationMainDialog.class, "lblEdit"); //$NON-NLS-1$
	private static final int EDIT_ID = DEL_ID + 1;

	private static final String REPLY_LABEL = Messages.getString(AnnotationMainDialog.class, "lblReply"); //$NON-NLS-1$
	private static final int REPLY_ID = 1000;

	private static final String HISTORY_LABEL = Messages.getString(AnnotationMainDialog.class, "lblHistory"); //$NON-NLS-1$
	private static final int HISTORY_ID = EDIT_ID + 1;

	private static final String ANNREPORT_LABEL = Messages.getString(AnnotationMainDialog.class, "lblAnnReport"); //$NON-NLS-1$;
	private static final int ANNREPORT_ID = 0;

	// annotations to be displayed (get from the workspace)
	private Set annotationsSet;

	// cursors
	private Cursor cursorArrow = null;
	// Both cursors are created lazily by initCursors and disposed in close, because SWT cursors
	// hold native resources.
	private Cursor cursorWait = null;

	// execute another dialog in UI thread
	ExecDialog exec = new ExecDialog();

	// Supplies annotation details, annotation counts and the server address; the constructor never
	// leaves it null.
	private ProjectManager pm;

	private Annotation currentAnn;

	/**
	 * Construct a new annotations dialog.
	 * 
	 * @param parent , the parent SWT shell.
	 * @param mode , it can be {@link #WITH_RESOURCES} or {@link #WITH_SRCH_CRITERIA}
	 * @param dbManager , the database manager
	 */
	public AnnotationMainDialog(Shell parent, int mode, ProjectManager dbManager) {
		super(parent);
		// make the shell resizable and maximizable
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);

		// Any other value is rejected before any state is set, so later code can branch on just
		// the two modes.
		if (mode != WITH_RESOURCES && mode != WITH_SRCH_CRITERIA) {
			throw new IllegalArgumentException("mode should be one of " + //$NON-NLS-1$
					"AnnotationMainDialog.WITH_RESOURCES or AnnotationMainDialog.WITH_SRCH_CRITERIA"); //$NON-NLS-1$
		}

		this.mode = mode;

		pm = dbManager;
		// A null manager is replaced by one obtained from AccessPoint with null arguments and -1,
		// and a warning is logged.
		if (pm == null) {
			L.warn("no projectmanager set! local DB will be used"); //$NON-NLS-1$
			pm = AccessPoint.getProjectManager(null, null, -1);
		}

		// The providers and the listener are built here so that they exist before createDialogArea
		// attaches them to the tree.
		historyContentProvider = new AnnMainContentProvider(pm);
		historyLabelProvider = new HistoryLabelProvider();
		historyLabelProvider.showVersion = false;
		historySelectionListener = new AnnSelectionListener();
	}

	/**
	 * Sets the search criteria associated with this dialog.
	 * 
	 * @param se
	 *            the current search criteria
	 */
	public void setSearchCriteria(SearchedExpression se) {
		// If the tree already exists, its input is reset to the current annotation set. The header
		// text is not refreshed, because it is only filled in createDialogArea.
		this.searchCriteria = se;
		if (historyTree != null) {
			historyTree.setInput(annotationsSet);
		}
	}

	/**
	 * Sets the resources input for current dialog.
	 * 
	 * @param resourcesInput
	 *            , the list of current {@link Resource}
	 */
	public void setResourcesInput(List resourcesInput) {
		// Keeps the caller's list reference as is.
		this.resourcesInput = resourcesInput;
	}

	/**
	 * Create content of the dialog.
	 * 
	 * @return control
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Wraps the whole standard dialog content, area and button bar, in a scrolled composite. A
		// shell smaller than the content's preferred size then gets scroll bars instead of
		// clipping the content.
		parent.setLayout(new FillLayout());
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		Control composite = super.createContents(sc);
		sc.setContent(composite);
		// The minimum scroll size is the preferred size, measured once here. With both expand
		// flags set, the content grows with the shell but never shrinks below that size.
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		return sc;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		area.setLayoutData(data);
		// Dialog's area uses a GridLayout, so this cast holds. Two columns are set: the header
		// spans both, and the tree and the properties panel sit side by side below it.
		GridLayout areaLayout = (GridLayout) area.getLayout();
		areaLayout.numColumns = 2;
		areaLayout.makeColumnsEqualWidth = false;

		Group resOrCriteriaGroup = new Group(area, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		// The fixed 50-pixel height keeps the criteria header short, while the tree and the panel
		// below grab the extra vertical space.
		data.heightHint = 50;
		data.widthHint = 300;
		data.horizontalSpan = 2;
		data.verticalSpan = 1;
		resOrCriteriaGroup.setLayoutData(data);

		if (mode == WITH_RESOURCES) {
			resOrCriteriaGroup.setText(Messages.getString(AnnotationMainDialog.class, "lblResrs")); //$NON-NLS-1$
		} else {
			resOrCriteriaGroup.setText(Messages.getString(AnnotationMainDialog.class, "lblSearchCrit")); //$NON-NLS-1$
		}
		FillLayout fl = new FillLayout();
		resOrCriteriaGroup.setLayout(fl);
		Text headerTxt = new Text(resOrCriteriaGroup, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		headerTxt.setEditable(false);

		// Resource mode shows the criteria's resources text and search mode its full criteria;
		// both branches need searchCriteria to be non-null.
		if (mode == WITH_RESOURCES) {
			headerTxt.setText(searchCriteria.getResourcesCriteria());
		} else {
			headerTxt.setText(searchCriteria.getCriteria());
		}

		Group annsGroup = new Group(area, SWT.NONE);
		data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		data.heightHint = 400;
		data.widthHint = 200;
		annsGroup.setLayoutData(data);
		annsGroup.setText(Messages.getString(AnnotationMainDialog.class, "lblAnnsGroup")); //$NON-NLS-1$
		fl = new FillLayout();
		annsGroup.setLayout(fl);

		historyTree = new TreeViewer(annsGroup, SWT.V_SCROLL | SWT.H_SCROLL);
		historyTree.setContentProvider(historyContentProvider);
		historyTree.setLabelProvider(historyLabelProvider);
		historyTree.setComparator(new HistoryComparator());
		historyTree.addSelectionChangedListener(historySelectionListener);
		// The viewer uses the comparer to match elements for selection, expansion and refresh,
		// which matters here because loaded annotation objects replace unloaded ones.
		historyTree.setComparer(new AnnotationComparer());

		propertiesGroup = new AnnotationPropertiesUI(area, SWT.NONE);
		data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		data.heightHint = 400;
		propertiesGroup.getPanel().setLayoutData(data);

		// Each time the shell gains focus, the tree input is reset from annotationsSet. The first
		// fill happens right here, before Dialog creates the button bar, which is why populateTree
		// checks the buttons for null.
		getShell().addFocusListener(new ShellFocusListener());
		populateTree();

		return area;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// The report button exists only in search-criteria mode; otherwise annReportButton stays
		// null and is checked before use.
		if (mode == WITH_SRCH_CRITERIA) {
			annReportButton = createButton(parent, ANNREPORT_ID, ANNREPORT_LABEL, false);
			annReportButton.addSelectionListener(new AnnReportAction());
		}

		// Only Add can start enabled, and only in resource mode; the other buttons wait for a tree
		// selection.
		addButton = createButton(parent, ADD_ID, ADD_LABEL, false);
		enableAddBtn();
		addButton.addSelectionListener(new AddAction());

		deleteButton = createButton(parent, DEL_ID, DEL_LABEL, false);
		deleteButton.setEnabled(false);
		deleteButton.addSelectionListener(new DeleteAction());

		editButton = createButton(parent, EDIT_ID, EDIT_LABEL, false);
		editButton.setEnabled(false);
		editButton.addSelectionListener(new EditAction());

		replyButton = createButton(parent, REPLY_ID, REPLY_LABEL, false);
		replyButton.setEnabled(false);
		replyButton.addSelectionListener(new ReplyAction());

		historyButton = createButton(parent, HISTORY_ID, HISTORY_LABEL, false);
		historyButton.setEnabled(false);
		historyButton.addSelectionListener(new HistoryAction());

		// Close uses the standard Cancel ID, so Dialog's default handling closes the dialog; it is
		// also the default button.
		closeButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	/**
	 * Configure the dialog's shell's style and behavior.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// The shell title follows the mode.
		if (mode == WITH_RESOURCES)
			newShell.setText(DEFAULT_TITLE);
		else
			newShell.setText(SRC_CRIT_TITLE);

		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
	}

	/**
	 * Control the annotations selection in tree
	 * 
	 * 
	 */
	class AnnSelectionListener implements ISelectionChangedListener {
		/**
		 * check on changed selection if the selected annotations are root or
		 * not. Also enable the "Reply" and "Edit" buttons and populate the
		 * panel group with selected annotation
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			// Reply and Edit are turned on for any non-empty selection. Edit, Delete and History
			// are then narrowed for each element in the loop below.
			if (!event.getSelection().isEmpty() && event.getSelection() instanceof IStructuredSelection) {
				replyButton.setEnabled(true);
				editButton.setEnabled(true);
				enableAddBtn();

				// The cast relies on the tree viewer always reporting a tree selection.
				ITreeSelection selection = (ITreeSelection) event.getSelection();

				Iterator iterator = selection.iterator();
				while (iterator.hasNext()) {
					// The tree was created without SWT.MULTI, so there is at most one element
					// here, and it decides the buttons and the panel.
					Annotation selected = (Annotation) iterator.next();
					// The paths are read before updateAnnotation runs, so the ancestor chain of
					// the unloaded object is still known.
					TreePath[] paths = selection.getPathsFor(selected);

					Annotation ann = selected;

					// if the details of the selected annotation were not loaded yet
					if (!selected.wasLoaded()) {
						// Returns null on a database error. The buttons are then narrowed as for a
						// non-root, and the panel is left unchanged.
						ann = updateAnnotation(selected);

						if (ann != null) {
							// build the same path/selection as the initial one
							Annotation[] segments = null;
							// The new path keeps every ancestor segment of the first path and puts
							// the loaded object last. For example, root → A → B, with B unloaded,
							// becomes root → A → loaded B. Setting this selection fires this
							// listener again for the loaded object.
							if (paths != null && paths[0] != null) {
								int count = paths[0].getSegmentCount();
								segments = new Annotation[count];
								for (int sgIdx = 0; sgIdx < count - 1; sgIdx++) {
									segments[sgIdx] = (Annotation) paths[0].getSegment(sgIdx);
								}
								segments[count - 1] = ann;
								TreePath newPath = new TreePath(segments);
								TreeSelection newSelection = new TreeSelection(newPath);

								historyTree.setSelection(newSelection);
							}
						}
					}

					// check if the annotation is the last version and is root
					editButton.setEnabled(false);
					// Delete and History are offered only for roots, and Edit only for a root that
					// is also the last version. A reply keeps only Reply enabled.
					if (ann != null && ann.getParent() == null) {
						deleteButton.setEnabled(true);
						historyButton.setEnabled(true);
						if (ann.isLastVersion())
							editButton.setEnabled(true);
					} else {
						deleteButton.setEnabled(false);
						historyButton.setEnabled(false);
					}

					if (ann != null) {
						propertiesGroup.setAnnotation(ann);
					}
				}
			}
		}
	}

	// Fetches an annotation's full details and puts the returned object in place of the original
	// in the tree model. Whether the annotation is a root is decided by its membership in the
	// input set, not by its parent field.
	public Annotation updateAnnotation(Annotation selected) {
		// get details for selected annotation
		L.debug("get details of annotation {}", selected);

		Annotation ann = selected;

		try {
			// A DbException is caught below, logged, and makes the result null.
			ann = pm.getDetails4Ann(selected);

			Annotation parent = selected.getParent();
			// This is the shared annotation set, so replacing elements here also changes
			// annotationsSet.
			Set inputs = (Set) historyTree.getInput();

			// if the selected annotation is not root, replace it in the inputs
			if (!inputs.contains(selected)) {
				// A reply is swapped in its parent's reply list, and the loaded object gets its
				// parent back-reference.
				parent.removeReply(selected);
				parent.addReply(ann);
				ann.setParent(parent);
			}

			// expand and refresh parent
			if (!inputs.contains(selected)) {
				// Refreshing the parent lets the viewer pick up the swapped child. Reply and Edit
				// stay off until the follow-up selection event turns them on again.
				historyTree.setExpandedState(parent, true);
				historyTree.refresh(parent);
				replyButton.setEnabled(false);
				editButton.setEnabled(false);
			}

			// if root: replace in inputs
			if (inputs.contains(selected)) {
				// Roots are matched by code and version, not by identity. If nothing matches, the
				// set is left unchanged, but the loaded object is still returned.
				Annotation oldAnn = null;
				Iterator iIt = inputs.iterator();
				while (iIt.hasNext()) {
					oldAnn = (Annotation) iIt.next();
					if (oldAnn.getCod().equals(ann.getCod()) && oldAnn.getVersion().equals(ann.getVersion()))
						break;
					else
						oldAnn = null;
				}

				if (oldAnn != null) {
					inputs.remove(oldAnn);
					inputs.add(ann);
					historyTree.setInput(inputs);
				}
				return ann;
			} // end if (contains selected)

		} catch (DbException dbe) {
			AnnotationsLogUtil.err(dbe.getMessage(), dbe);
			ann = null;
		}

		return ann;
	}

	/**
	 * Add action class attached to button with label "Add"
	 * 
	 * 
	 */
	private class AddAction extends SelectionAdapter implements IFinishListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
            
			// Starts the add analysis for the current resources and locks every button until
			// analysisFinished restores them.
			ManageAnnotationBaseAnalysis an = new AddAnnotationAnalysis(pm);

			an.setInputs(resourcesInput);
			an.registerFinishListener(this);
			an.execute();

			disableAllButtons();

		}

		/**
		 * Widget work is posted with asyncExec, so it runs on the UI thread whichever thread
		 * reports the finish.
		 */
		public void analysisFinished(final EZAnalysis analysis) {
			AddAnnotationAnalysis an = (AddAnnotationAnalysis) analysis;
			final Annotation ann = an.getAnnotation();
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// A null result leaves the tree untouched and only turns Add back on.
					if (ann != null) {
						// add the new Annotation to the inputs
						ann.setLoaded(true);
						// The new annotation was marked loaded above, so selecting it triggers no
						// detail fetch; here it is added as a new root.
						Set inputs = (Set) historyTree.getInput();
						inputs.add(ann);
						historyTree.setInput(inputs);

						propertiesGroup.resetPanel();
						disableButtons();
						// Selecting with reveal scrolls to the new node and fires the selection
						// listener, which turns on the buttons that fit it.
						historyTree.setSelection(new StructuredSelection(ann), true);
					}
					enableAddBtn();
				}
			});
		}
	}

	/**
	 * This class controls the replacement of an annotation after editing it
	 * 
	 * 
	 */
	private class EditAction extends SelectionAdapter implements IFinishListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (historyTree == null)
				return;

			ITreeSelection sel = (ITreeSelection) historyTree.getSelection();
			if (sel == null || sel.size() == 0)
				return;

			// Only the first selected element is edited; the listener enables Edit only for a root
			// at its last version.
			final Annotation ann = (Annotation) sel.getFirstElement();

			AddAnnotationAnalysis an = new AddAnnotationAnalysis(pm);

			an.setInputs(resourcesInput);
			an.setAnnotation(ann, true);
			an.registerFinishListener(this);
			an.execute();

			disableAllButtons();
		}

		public void analysisFinished(final EZAnalysis analysis) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					AddAnnotationAnalysis an = (AddAnnotationAnalysis) analysis;
					Annotation ann = an.getAnnotation();

					// The edited annotation is taken from the tree selection at the time the
					// analysis finishes.
					ITreeSelection sel = (ITreeSelection) historyTree.getSelection();
					Annotation annotation = (Annotation) sel.getFirstElement();

					Annotation newAnn = ann;
					if (newAnn != null) {
						newAnn.setLoaded(true);
						// remove the edited annotation and add new one
						Integer prevVersion = annotation.getVersion(); // the edited ann is last version
						Integer code = annotation.getCod(); // the edited ann is root
						Annotation annToRem = null;

						Set inputs = (Set) historyTree.getInput();
						Iterator iIt = inputs.iterator();
						// The old root is found by its code plus its previous version, then the
						// new object takes its place in the shared set.
						while (iIt.hasNext()) {
							annToRem = (Annotation) iIt.next();
							if (annToRem.getCod().equals(code) && annToRem.getVersion().equals(prevVersion))
								break;
						}
						inputs.remove(annToRem);
						inputs.add(newAnn);
						historyTree.setInput(inputs);

						propertiesGroup.resetPanel();
						disableButtons();
						enableAddBtn();
						historyTree.setSelection(new StructuredSelection(newAnn), true);
					} else {
						// A null result is treated as a deletion made elsewhere: the annotation is
						// removed locally and the state manager is notified.
						L.debug("annotation was deleted by another client");
						afterDeleteAnn(annotation);
					}
				}
			});
		}
	}

	/**
	 * This class controls the addition of a reply
	 * 
	 * 
	 */
	private class ReplyAction extends SelectionAdapter implements IFinishListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (historyTree == null)
				return;

			ITreeSelection sel = (ITreeSelection) historyTree.getSelection();
			if (sel == null || sel.size() == 0)
				return;

			final Annotation ann = (Annotation) sel.getFirstElement();

			AddAnnotationAnalysis an = new AddAnnotationAnalysis(pm);

			an.setInputs(resourcesInput);
			// The selected annotation, root or reply, becomes the parent of the new annotation.
			an.setParentAnnotation(ann);
			an.registerFinishListener(this);
			an.execute();

			disableAllButtons();
		}

		public void analysisFinished(final EZAnalysis analysis) {

			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					AddAnnotationAnalysis an = (AddAnnotationAnalysis) analysis;
					Annotation reply = an.getAnnotation();
					// The cancel flag is read so that a null reply caused by a cancel is not
					// mistaken for a deletion.
					boolean wasCanceled = an.wasCancelled();

					ITreeSelection sel = (ITreeSelection) historyTree.getSelection();
					Annotation annotation = (Annotation) sel.getFirstElement();

					if (reply != null) {
						reply.setLoaded(true);
						// The reply is attached in memory to the selected node, which is then
						// expanded and refreshed to show it, with no reload from the database.
						annotation.addReply(reply);
						historyTree.setExpandedState(annotation, true);
						historyTree.refresh(annotation);
						historyTree.setSelection(new StructuredSelection(reply), true);
					} else if (!wasCanceled) {
						L.debug("root annotation was deleted by another client");
						afterDeleteAnn(annotation);
					}
					// Add is restored on every path; the other buttons wait for the next selection
					// event.
					enableAddBtn();
				}
			});
		}
	}

	/**
	 * This class controls the history dialog when the button is pressed
	 * 
	 * 
	 */
	private class HistoryAction extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (historyTree == null)
				return;

			ITreeSelection sel = (ITreeSelection) historyTree.getSelection();
			if (sel == null || sel.size() == 0)
				return;

			// Only roots reach this point, since the listener enables History just for them.
			Annotation ann = (Annotation) sel.getFirstElement();
			AnnotationHistory historyDialog = new AnnotationHistory(getShell(), pm);
			historyDialog.setAnnotation(ann);

			// widgetSelected already runs on the UI thread, so syncExec runs the stored dialog at
			// once.
			exec.dialog = historyDialog;
			Display.getDefault().syncExec(exec);

			disableAllButtons();
			enableAddBtn();
		}

	}

	/**
	 * Remove from the tree the root annotation with the given code and all
	 * annotations under it
	 * 
	 * @param delCode
	 */
	private void removeFromTree(Integer delCode) {
		// A null code does nothing.
		if (delCode != null) {
			// The tree input must be a HashSet, or this cast fails.
			Set inputs = (HashSet) historyTree.getInput();
			Iterator it = inputs.iterator();

			// Matches are collected first and removed after the loop, because removing from the
			// set while iterating over it would break the iterator.
			List delList = new ArrayList();
			while (it.hasNext()) {
				Annotation annCurrent = (Annotation) it.next();
				if (annCurrent.getCod().equals(delCode))
					delList.add(annCurrent);
				else {
					// Walks up to the topmost parent and removes the element when that ancestor
					// has the deleted code. For example, deleting code 7 removes root 7 and every
					// element whose parent chain ends at root 7, while root 8 and its replies
					// stay.
					Annotation parent = annCurrent.getParent();
					if (parent != null) {
						while (parent.getParent() != null)
							parent = parent.getParent();
						if (parent.getCod().equals(delCode))
							delList.add(annCurrent);
					}
				}
			}

			inputs.removeAll(delList);
			historyTree.setInput(inputs);
			// Nothing is selected after the removal, so the panel is cleared and only Add may stay
			// on.
			propertiesGroup.resetPanel();
			disableButtons();
			enableAddBtn();
		}
	}

	/**
	 * Disable all buttons except "Add"
	 */
	private void disableButtons() {
		deleteButton.setEnabled(false);
		editButton.setEnabled(false);
		replyButton.setEnabled(false);
		historyButton.setEnabled(false);
	}
	
	// Locks every action button, Add included, while an analysis runs; Close and Report are left
	// alone.
	private void disableAllButtons() {
		addButton.setEnabled(false);
		deleteButton.setEnabled(false);
		editButton.setEnabled(false);
		replyButton.setEnabled(false);
		historyButton.setEnabled(false);
	}

	/**
	 * This class controls the deletion of annotations
	 */
	private class DeleteAction extends SelectionAdapter implements IFinishListener {

		/**
		 * The annotation being deleted, kept in a field so that the finish callback acts on it
		 * rather than on whatever is selected when the analysis ends.
		 */
		Annotation ann = null;

		@Override
		public void widgetSelected(SelectionEvent e) {

			if (historyTree == null)
				return;

			ITreeSelection sel = (ITreeSelection) historyTree.getSelection();
			if (sel == null || sel.size() == 0)
				return;

			ann = (Annotation) sel.getFirstElement();

            // An annotation already flagged as logically deleted skips the analysis: the user is
            // warned, and the annotation is removed from the tree and reported to the state
            // manager directly.
            if(ann.isLogicalDeleted()){
                MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                        Messages.getString(AnnotationMainDialog.class, "delete.dialog.title"),
                        Messages.getString(AnnotationMainDialog.class, "delete.dialog.message"));
                afterDeleteAnn(ann);
            }
            else{
                DeleteAnnotationAnalysis deleteAnalysis = new DeleteAnnotationAnalysis(pm);
                deleteAnalysis.setAnnotation(ann);
                
                deleteAnalysis.registerFinishListener(this);
                deleteAnalysis.execute();

                disableAllButtons();
            }
		}

		public void analysisFinished(final EZAnalysis analysis) {
			Display.getDefault().asyncExec(new Runnable() {
				// The cast happens when the runnable is created, still inside analysisFinished.
				DeleteAnnotationAnalysis deleteAnalysis = (DeleteAnnotationAnalysis) analysis;

				public void run() {
					// The tree changes only when the analysis was not cancelled and reports an
					// actual deletion; otherwise only Add is restored.
					if (!deleteAnalysis.wasCancelled() && deleteAnalysis.isAnnDeleted())
						afterDeleteAnn(ann);
					else
						enableAddBtn();
				}
			});
		}
	}

	/**
	 * Controll report action button (of Annotation Search Criteria Dialog). The
	 * annotation report is created from annotations which have resources that
	 * respect the given seachcriteria.
	 * 
	 */
	private class AnnReportAction extends SelectionAdapter {

		/**
		 * Builds a report over the current search criteria and the project manager's server
		 * address, with a one-element input set holding a fixed marker string.
		 */
		public void widgetSelected(SelectionEvent e) {
			AnnotationAnalysis4Report analysis = new AnnotationAnalysis4Report();
			analysis.setSe(searchCriteria);
			Set inpSet = new HashSet();
			inpSet.add("SearchCriteria");
			analysis.setInputSet(inpSet);
			analysis.setServerHost(pm.getServerIP());

			if (analysis != null)
				analysis.execute();
		}
	}

	// A Runnable that opens the dialog last stored in its field and does nothing when that field
	// is null. One instance is shared, so the field is overwritten on each use.
	class ExecDialog implements Runnable {

		TrayDialog dialog;

		public void run() {
			if (dialog != null)
				dialog.open();
		}
	}

	// Applies annotationsSet again as the tree input whenever the dialog shell gains focus.
	class ShellFocusListener extends FocusAdapter {

		public void focusGained(FocusEvent e) {
			super.focusGained(e);
			populateTree();
		}

	}

	/**
	 * Initialize wait and arrow cursors
	 * 
	 */
	private void initCursors() {
		// The cursors are created at most once, and only when populateTree has to wait for
		// annotations.
		final Display display = Display.getDefault();

		if (cursorWait == null)
			cursorWait = new Cursor(display, SWT.CURSOR_WAIT);

		if (cursorArrow == null)
			cursorArrow = new Cursor(display, SWT.CURSOR_ARROW);
	}

	/**
	 * Disposes created cursors
	 */
	@Override
	public boolean close() {
		// Either cursor may be null if populateTree never took its wait branch.
		if (cursorWait != null)
			cursorWait.dispose();
		if (cursorArrow != null)
			cursorArrow.dispose();

		return super.close();
	}

	// The set becomes the tree input on the next populateTree call, and the dialog's actions then
	// change it in place; removeFromTree expects a HashSet.
	public void setAnnotations(Set annotationsSet) {
		this.annotationsSet = annotationsSet;
	}

	// Removes the deleted root's subtree from the tree. It then tells the state manager, for each
	// resource entity of the annotation, whether that resource still has annotations.
	private void afterDeleteAnn(Annotation ann) {
		removeFromTree(ann.getCod());

		AnnotationEvent event = new AnnotationEvent();
		event.setEvType(EventType.ANNOTATION_EVENT_TYPE);

		ArrayList sourcesForAnnEvent = null;
		Set resSet = ann.getResources();
		if (resSet != null && resSet.size() > 0) {
			sourcesForAnnEvent = new ArrayList();
			Iterator it = resSet.iterator();
			while (it.hasNext()) {
				Resource resDB = (Resource) it.next();
				EZEntityID entID = Utils.getEntityID(resDB);
				if (entID != null) {
					sourcesForAnnEvent.add(entID);
					// Counts are read from the project manager after the deletion. For example, a
					// resource with 2 remaining annotations maps to TRUE, and one with 0 maps to
					// FALSE.
					int annsNo = pm.getAnnotationsNumber(resDB);
					if (annsNo > 0)
						event.addInStateMap(entID, Boolean.TRUE);
					else
						event.addInStateMap(entID, Boolean.FALSE);
				}
			}
		}

		// No event is sent when none of the resources yields an entity ID.
		if (sourcesForAnnEvent != null && sourcesForAnnEvent.size() > 0)
			StateManager.getInstance().notify(event);
	}

	// Add is never enabled in search-criteria mode.
	private void enableAddBtn() {
		if (mode == WITH_SRCH_CRITERIA) {
			addButton.setEnabled(false);
		}else
			addButton.setEnabled(true);
	}
	
	// Sets the tree input from annotationsSet. When the set is still null, a worker thread posts
	// the update back to the UI thread instead of applying it at once.
	private void populateTree() {
		final Shell shell = getShell();

		Runnable run = new Runnable() {
			public void run() {
				// asyncExec runs this on the UI thread after the current event handling, by which
				// time the button bar exists, so closeButton is not null here.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						L.trace("set inputs on onFocusGained");
						// Applies whatever annotationsSet holds when the runnable runs, which may
						// still be null.
						historyTree.setInput(annotationsSet);
						shell.setCursor(cursorArrow);
						enableAddBtn();
						closeButton.setEnabled(true);
						if (annReportButton != null)
							annReportButton.setEnabled(true);
					}
				});
			}

		};

		// With no annotations yet, the dialog shows a wait cursor and blocks Add, Close and Report,
		// once they exist, until the posted update restores them. Otherwise the input is set at once with no cursor
		// change.
		if (annotationsSet == null) {
			initCursors();

			// On the first call, from createDialogArea, the buttons do not exist yet.
			if (addButton != null)
				addButton.setEnabled(false);
			if (closeButton != null)
				closeButton.setEnabled(false);
			if (annReportButton != null)
				annReportButton.setEnabled(false);
			shell.setCursor(cursorWait);

			Thread th = new Thread(run);
			th.start();
		} else {
			// With a set present, the input is applied at once and the cursor is left unchanged.
			historyTree.setInput(annotationsSet);
		}
	}

	// Returning false keeps TrayDialog from adding its help control to the button bar.
	public boolean isHelpAvailable() {
		return false;
	}
}
