package com.ez.workspace.preferences.pages.foldersdialog;

import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checkbox tree dialog for choosing folders of one kind in the current project. Folders of another
 * kind are shown gray, and folders of this kind are shown black with the kind's image. When
 * setExisting was called, the result holds a TreeSelection of this kind for each checked
 * non-project element.
 */
public class FolderSelectionDialog extends SelectionStatusDialog implements
		ISelectionChangedListener {

 private static final Logger L = LoggerFactory.getLogger(FolderSelectionDialog.class);
 private CheckboxTreeViewer fViewer;
 private ILabelProvider fLabelProvider;
 private ITreeContentProvider fContentProvider;
 private List fFilters;
 private Object fInput; // may be a container or a list of folders
 private Set fExisting;
 private Object fFocusElement; // container to set focus to
 /**
  * The erase listener in initAll finds gray items by comparing their foreground RGB with this
  * color, so gray marking must use this instance's RGB.
  */
 private final Color grayColor = new Color(null, 140, 140, 140);
 private final Color blackColor = new Color(null, 0, 0, 0);

 /**
  * Chooses the image markChildren sets. The values are only compared in its switch.
  */
 private final static int SAME_KIND = 0; // colored black of the same kind as
										// the current one
 private final static int DIFFERENT_KIND = 1; // colored grey of different
											// kind
 private final static int NO_KIND = 3; // colored black with type specific to
										// the project

 private EZProject currProject;
 private EZProjectInfo clonedInfo;
 private int kind;
 private Set newSelected = new HashSet();

 private Status status;

 private Image imageForKind;
 private Image imageFolder;

 /**
	 * Gets unselected colored in grey folders and files of different kinds
	 * than the kind of the folder opened for selection and colors them in black
	 * 
	 * @param parent
	 *              parent
	 * @param labelProvider
	 *              labelProvider
	 * @param contentProvider
	 *              contentProvider
	 * @param kind
	 *              kind
	 * @param ezPrj
	 *              ezPrj
	 * @param clone
	 *              clone
	 * 
	 */
 public FolderSelectionDialog(Shell parent, ILabelProvider labelProvider,
			ITreeContentProvider contentProvider, int kind, EZProject ezPrj,
			EZProjectInfo clone) {
		super(parent);
		fLabelProvider = labelProvider;
		fContentProvider = contentProvider;
		setSelectionResult(null);
		setStatusLineAboveButtons(true);
		int shellStyle = getShellStyle();
		setShellStyle(shellStyle | SWT.MAX | SWT.RESIZE);
		fExisting = null;
		fFocusElement = null;
		fFilters = null;
		this.kind = kind;
		currProject = ezPrj;
		clonedInfo = clone;
		// Image for folders of the dialog's kind; imageFolder is the image for the project's
		// default kind.
		imageForKind = ezPrj.getImage4Type(kind);
		imageFolder = ezPrj.getImage4Type(currProject.getDefaultKind());
	}

	/**
	 * Sets the elements that already exist
	 * 
	 * @param existing
	 *              existing
	 */
	public void setExisting(Object[] existing) {
		fExisting = new HashSet();
		for (int i = 0; i < existing.length; i++) {
			fExisting.add(existing[i]);
		}
	}

	/**
	 * 
	 * @param input
	 *              input
	 */
	public void setInput(Object input) {
		fInput = input;
	}

	/**
	 * Adds a ViewerFilter to the viewer.
	 * 
	 * @param filter
	 *              filter
	 */
	public void addFilter(ViewerFilter filter) {
		if (fFilters == null) {
			fFilters = new ArrayList(4);
		}
		fFilters.add(filter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#cancelPressed()
	 */
 @Override
 protected void cancelPressed() {
		setSelectionResult(null);
		super.cancelPressed();
	}

 /**
  * setGrayed runs first so that every folder of this kind with no checked ancestor is checked
  * before the checked elements are read. A null result means nothing usable was checked.
  */
 protected void computeResult() {
		// method for recursive graying IFolder's under those existing IFolders
		// to which parent is selected an folder
		setGrayed(fInput, false);
	
		Object[] checked = fViewer.getCheckedElements();
		if (fExisting != null) {
			ArrayList res = new ArrayList();
			for (int i = 0; i < checked.length; i++) {
				Object elem = checked[i];
				// Project roots and folders under a checked folder are left out; every other
				// checked element is cast to IContainer.
				if (!(elem instanceof EZProject) && !anyParentIsChecked((IContainer) elem)) {
					res.add(new TreeSelection((IContainer) elem, kind));
				}
			}
			// if elements are existing and nothing is checked, the result
			// is empty
			if (!res.isEmpty()) {
				checked = res.toArray();
			} else {
				checked = null;
			}
		} else if (checked.length == 0) {
			checked = null;
		}
		setSelectionResult(checked);
	}

	/**
	 * @param root
	 *              root
	 * @param parentWasChecked
	 *              parentWasChecked
	 * 
	 *              Makes an iteration to the tree viewer of this dialog in order
	 *              to check the containers of the current kind whose parent is
	 *              not checked
	 */
 private void setGrayed(Object root, boolean parentWasChecked) {
		if (root != null) {
			Object[] childrens = fContentProvider.getChildren(root);
			if (childrens != null) {
				for (int i = 0; i < childrens.length; i++) {
					if ((childrens[i] instanceof IContainer)
                            && (((IContainer) childrens[i]).getProject()
                                    .getName().equals(
                                            currProject.getProject().getName()))) {
						IContainer child = (IContainer) childrens[i];
						if (child != null) {
							int resKind = currProject
                                    .getResourceType(
									child, clonedInfo, true);
							if ((resKind == kind) && (!parentWasChecked)) {
								fViewer.setChecked(child, true);
								setGrayed(child, true);
							} else {
								setGrayed(child, parentWasChecked);
							}
						}
					} else {
						setGrayed(childrens[i], parentWasChecked);
					}
				}
			}
		}

	}

	/*
	 * Set initial gray elements
	 */
 private void initAll() {
		// With check false, checkGrayAll first unchecks each folder, and the kind tests then
		// decide the final state. A List input must hold only IFolder elements.
		boolean check = false;
		final Tree tree = fViewer.getTree();
		if (fInput instanceof List<?>) {
			List<Object> list = (List<Object>) fInput;
			Iterator<Object> it = list.iterator();
			while (it.hasNext()) {
				IFolder fol = (IFolder) it.next();
				checkGrayAll(fol, check);
			}
		}
		// gray items are drawn without the selection highlight
		tree.addListener(SWT.EraseItem, new Listener() {
			public void handleEvent(Event event) {
				if ((event.detail & SWT.SELECTED) != 0) {
					TreeItem item = (TreeItem) event.item;
					if (item.getForeground().getRGB().equals(
                            grayColor.getRGB())) {
						event.detail &= ~SWT.SELECTED;
						Rectangle r = item.getBounds(event.index);
						event.gc.setBackground(item.getBackground(event.index));
						event.gc.setForeground(item.getForeground(event.index));
						event.gc.drawText(" ", r.x, r.y, false);
					}
				}
			}
		});
	}

	/*
	 * Get tree Item for IContainer elem
	 */
 private TreeItem getTreeItem(IFolder root) {
		// Returns null when the viewer holds no TreeItem for the folder; markChildren then does
		// nothing.
		Widget widget = fViewer.testFindItem(root);
		TreeItem selected = null;
		if (widget instanceof TreeItem) {
			selected = (TreeItem) widget;
		}
		return selected;
	}

	/*
	 * Gets the image matching the resource type of the tree item
	 */
 private Image getImageForTreeItem(TreeItem item) {
		Object elem = item.getData();
		Image result = null;
		if (elem instanceof IFolder) {
			IFolder fold = (IFolder) elem;
			int type = currProject.getResourceType(
					fold, clonedInfo, true);
			result = currProject.getImage4Type(type);
		}
		return result;
	}

	/*
	 * Paints gray or black TreeItem's children recursively
	 */
 private void markChildren(TreeItem item, Color color, int whichKind) {
		if (item != null) {
			Image image = null;
			switch (whichKind) {
			case SAME_KIND:
				image = imageForKind;
				break;
			case DIFFERENT_KIND:
				image = getImageForTreeItem(item);
				break;
			case NO_KIND:
				image = imageFolder;
				break;
			default:
				break;
			}
			// set the foreground color if given
			if (color != null) {
				item.setForeground(color);
			}
			item.setImage(image);
			item.setGrayed(true);
			TreeItem[] allChildren = item.getItems();
			for (TreeItem each : allChildren) {
				// checked children are not marked
				if ((each != null) && !fViewer.getChecked(each.getData())) {
					markChildren(each, color, whichKind);
				}
			}
		}
	}

	/*
	 * Initializes gray and selection elements for tree elements Recursive
	 */
 private void checkGrayAll(IFolder root, boolean check) {
		if (root != null) {
			try {
				IResource[] childrens = root.members();
				fViewer.setChecked(root, check);
				int resKind = currProject.getResourceType(
						root, clonedInfo, true);
				if (resKind >= 0) { // valid kind
					if (resKind != kind) {
						// different kind
						TreeItem selected = getTreeItem(root);
						markChildren(selected, grayColor, DIFFERENT_KIND);
					} else { // same kind
						Set selectedInfo = clonedInfo.getList(resKind);
						IPath path = root.getProjectRelativePath();
						String ipath = path.toString();
						if (selectedInfo.contains(ipath)) {
							fViewer.setChecked(root, true);
							TreeItem selected = getTreeItem(root);
							markChildren(selected, blackColor, SAME_KIND);
						}
					}
				}
				// gets the children to apply check or gray
				if (childrens != null) {
					for (int i = 0; i < childrens.length; i++) {
						// if children are folders they need to be marked with
						// the right color
						// according to the currProject type
						if ((childrens[i] instanceof IContainer)
                                && (((IContainer) childrens[i]).getProject()
                                        .getName().equals(
                                                currProject.getProject()
                                                        .getName()))) {
							IContainer child = (IContainer) childrens[i];
							if (child != null) {
								// A member container of a folder is always a folder, so the cast
								// holds.
								checkGrayAll((IFolder) child, check);
							}
						}
					}
				}
			} catch (Exception e) {
             L.error("error on checking elements", e); //$NON-NLS-1$
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.dialogs.SelectionStatusDialog#create()
	 */
 @Override
 public void create() {
		// super.create builds the viewer and sets the existing folders as initial selections, so
		// they can be checked next. The tree is expanded before initAll because marking needs
		// TreeItems; a folder with no item is left unmarked.
		BusyIndicator.showWhile(null, new Runnable() {
			@Override
			public void run() {
				FolderSelectionDialog.super.create();
				fViewer.setCheckedElements(getInitialElementSelections()
						.toArray());
				fViewer.expandToLevel(6);
				if (fExisting != null) { // expand selection
					Iterator iter = fExisting.iterator();
					while (iter.hasNext()) {
						fViewer.reveal(iter.next());
					}
				}
				// Computes the initial result before the user checks anything.
				updateOKStatus(null);
				initAll();
			}
		});
	}

	/**
	 * @param parent
	 *              parent
	 * 
	 *              Creates the tree viewer used for folder selection
	 */
 protected CheckboxTreeViewer createTreeViewer(Composite parent) {
		fViewer = new CheckboxTreeViewer(parent, SWT.BORDER);
		fViewer.setContentProvider(fContentProvider);
		fViewer.setLabelProvider(fLabelProvider);
		fViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				updateOKStatus(event);
			}
		});
		if (fFilters != null) {
			for (int i = 0; i != fFilters.size(); i++) {
				// Filters are added before setInput so the first fill of the tree is already
				// filtered.
				fViewer.addFilter((ViewerFilter) (fFilters.get(i)));
			}
		}
		fViewer.setInput(fInput);
		return fViewer;
	}

	/**
	 * @param event
	 *              event
	 * 
	 *              Updates ok status
	 */
 protected void updateOKStatus(CheckStateChangedEvent event) {
		computeResult();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
 @Override
 protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				grayColor.dispose();
				blackColor.dispose();
			}
		});
		createMessageArea(composite);

		CheckboxTreeViewer treeViewer = createTreeViewer(composite);

		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = convertWidthInCharsToPixels(60);
		data.heightHint = convertHeightInCharsToPixels(18);

		Tree treeWidget = treeViewer.getTree();
		treeWidget.setLayoutData(data);
		treeWidget.setFont(composite.getFont());
		treeViewer.addSelectionChangedListener(this);

		if (fExisting != null) {
			Object[] existing = fExisting.toArray();
			// Existing folders start grayed; create() checks them from the initial selections.
			treeViewer.setGrayedElements(existing);
			setInitialSelections(existing);
		}
		if (fFocusElement != null) {
			treeViewer.setSelection(new StructuredSelection(fFocusElement),
					true);
		}

		// Added after the listener from createTreeViewer, so for each check event the result is
		// computed before this listener changes any check state.
		treeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				forceExistingChecked(event);
			}
		});
		applyDialogFont(composite);
		return composite;
	}

	/**
	 * @param event
	 *              event
	 * @param color
	 *              color
	 * @param whichKind
	 *              whichKind
	 * 
	 *              Gets the element from the event in order to mark it
	 */
 private void checkAndMark(CheckStateChangedEvent event, Color color,
			int whichKind) {
		Object obj = event.getSource();
		Object elem = event.getElement();
		if (obj instanceof CheckboxTreeViewer) {
			CheckboxTreeViewer tree = (CheckboxTreeViewer) obj;
			Widget ww = tree.testFindItem(elem);
			if (ww instanceof TreeItem) {
				TreeItem item = (TreeItem) ww;
				markChildren(item, color, whichKind);
			}
		}
	}

	/**
	 * @param folder
	 *              folder
	 * 
	 *              Recursive methods to check if a selected folder has children
	 *              of different kind
	 */
 private boolean validToCheckNoDifferentChildren(IFolder folder) {
		boolean result = true;
		int resKind = currProject.getResourceType(folder, clonedInfo, true);
		if ((resKind == kind) || (resKind == currProject.getDefaultKind())) {
			try {
				IResource[] children = folder.members();
				for (final IResource each : children) {
					if ((each != null) && (each instanceof IFolder)) {
						IFolder child = (IFolder) each;
						result = validToCheckNoDifferentChildren(child);
						if (!result) {
							break;
						}
					}
				}
			} catch (Exception e) {
             L.error("Cannot retrieve children of folder {}", folder.getName(), e); //$NON-NLS-1$
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * @param event
	 *              event
	 * 
	 *              Utility methods used to validate the selection on folders
	 */
 protected void forceExistingChecked(CheckStateChangedEvent event) {
		Object elem = event.getElement();
		boolean checked = event.getChecked();
		if (elem instanceof EZProject) {
			status = new Status(IStatus.WARNING, "com.ez.workspace", 0, Messages
                    .getString(FolderSelectionDialog.class, "canSelectRoot.msg"), //$NON-NLS-1$
					null);
			updateStatus(status);
			fViewer.setChecked(elem, false);
		} else {
			// Every element that is not an EZProject is cast to IFolder.
			IFolder fold = (IFolder) elem;
            if (anyParentIsChecked(fold)) { // folder does not add anything
				status = new Status(IStatus.WARNING, "com.ez.workspace", 0, Messages
                        .getString(FolderSelectionDialog.class, "parentChecked.msg"), //$NON-NLS-1$
						null);
				updateStatus(status);
				fViewer.setChecked(elem, false);
            } else {
                int resKind = currProject.getResourceType(fold, clonedInfo, true); // check folder type
                if (resKind == currProject.getDefaultKind()) { // checked folder is of the default kind of the current project
                    if (checked) {
                        fViewer.setChecked(elem, true);
                        updateStatus(new Status(IStatus.OK, "com.ez.workspace", 0, "", //$NON-NLS-1$,$NON-NLS-2$
                                null));
                        // change back the color and type in the right color
                        checkAndMark(event, null, SAME_KIND);
                    } else {
                        fViewer.setChecked(elem, false);
                        checkAndMark(event, null, DIFFERENT_KIND);
                    }

                    // folders with children of a different kind cannot be checked
                    if (!validToCheckNoDifferentChildren(fold)) {
                        fViewer.setChecked(elem, false);
                        status = new Status(IStatus.WARNING, "com.ez.workspace", 0, Messages
                                .getString(FolderSelectionDialog.class, "hasChildrenWithDifKind.msg"), null); //$NON-NLS-1$
                        updateStatus(status);
                        checkAndMark(event, null, DIFFERENT_KIND);
                    }
                } else if (resKind != kind) { // folder already marked with a different kind
                    status = new Status(IStatus.WARNING, "com.ez.workspace", 0, Messages
                            .getString(FolderSelectionDialog.class, "alreadyMarked.msg"), //$NON-NLS-1$
                            null);
                    updateStatus(status);
                    fViewer.setChecked(elem, false);
                } else if (checked) {
                    fViewer.setChecked(elem, true);
                    checkAndMark(event, blackColor, SAME_KIND);
                    updateStatus(new Status(IStatus.OK, "com.ez.workspace", 0, "", //$NON-NLS-1$,$NON-NLS-2$
                            null));
                } else {
                    fViewer.setChecked(elem, false);
                    checkAndMark(event, blackColor, NO_KIND);
                }
            }
		}
	}

	/**
	 * @param elem
	 *              elem
	 * @return True if any parent of elem is checked
	 */
 private boolean anyParentIsChecked(IContainer elem) {
		IContainer parent = elem.getParent();
		while (parent != null) {
			if (fViewer.getChecked(parent)) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
 @Override
 public void selectionChanged(SelectionChangedEvent event) {
		// empty statement
    }

	/**
	 * set focus to element opened in folder tree
	 * 
	 * @param focusElement
	 *              focusElement
	 */
	public void setInitialFocus(Object focusElement) {
		fFocusElement = focusElement;
	}

	/**
	 * @return all iFolders selected for insertion
	 */
	public Set getNewSelections() {
		return newSelected;
	}
}
