/*
 * Lets the user pick folders of one kind for a project and collects them as TreeSelection entries.
 * open() turns the existing selections into folders, passes them to a FolderSelectionDialog as
 * both input and existing elements, and on OK adds the dialog's results to insertedElements.
 * getInsertedElements() then hands out a copy of what has been gathered.
 */
package com.ez.workspace.preferences.pages.foldersdialog;

import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for selecting multiple folders
 */
public class MultipleFoldersDialog extends TrayDialog {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\ufffd\ufffd Copyright Sample Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

 private final EZProject fEZProject;
 private final EZProjectInfo clonedInfo;

 private final TreeSelection[] fExistingElements;
 /**
  * Because TreeSelection.equals compares kind plus a case-insensitive OS path, the same folder
  * picked twice for one kind is stored once. The set is never cleared, so results from repeated
  * open() calls accumulate.
  */
 private final HashSet insertedElements;
 private int kind;
 /**
	 * Constructor for MultipleFoldersDialog.
	 * 
	 * @param abapProject
	 *              abapProject
	 * @param info
	 *              info
	 * @param existing
	 *              existing
	 * @param shell
	 *              shell
	 * @param kind
	 *              kind
	 */
 public MultipleFoldersDialog(EZProject abapProject, EZProjectInfo info,
			TreeSelection[] existing, Shell shell, int kind) {
		super(shell);
		fEZProject = abapProject;
		clonedInfo = info;
		insertedElements = new HashSet();
		fExistingElements = existing;
		this.kind = kind;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#open()
	 */
	@Override
	public int open() {
		// Besides filtering, this resolves and stores the IResource on each TreeSelection that
		// lacked one, so the passed array is changed in place.
		List existingContainers = getExistingContainers(fExistingElements);

		ILabelProvider lp = new EZTreeLabelProvider();
		ITreeContentProvider cp = new EZTreeContentProvider();

		String title = Messages.getString(
				MultipleFoldersDialog.class, "dialog.title"); //$NON-NLS-1$
		String stringKind = fEZProject.getStringTypeByKind(kind);
		ArrayList rejectedElements = new ArrayList();
		rejectedElements.add(fEZProject.getHiddenResources());
		Class[] acceptedClasses = { EZProject.class,
                IProject.class, IFolder.class };
		ViewerFilter filter = new TypedViewerFilter(acceptedClasses,
				rejectedElements.toArray());

		String message = "";
		// When the kind has no string name the message stays empty rather than showing an unfilled
		// template.
		if (stringKind != null) {
			message = Messages.getString(
					MultipleFoldersDialog.class, "dialog.msg",
					new String[] { stringKind });
		}

		// The anonymous subclass only delegates to super, so the dialog behaves exactly like
		// FolderSelectionDialog.
		FolderSelectionDialog dialog = new FolderSelectionDialog(getShell(), lp,
			cp, kind, fEZProject, clonedInfo) {
				@Override
             protected Control createDialogArea(Composite parent) {
					return super.createDialogArea(parent);
				}
			};

		dialog.setTitle(title);
		dialog.setMessage(message);
		// With existing elements set, FolderSelectionDialog.computeResult wraps each kept
		// container as a TreeSelection, which is why the cast below holds.
		dialog.setExisting(existingContainers.toArray());
		dialog.addFilter(filter);
		dialog.setInput(existingContainers);
		dialog.setInitialFocus(fEZProject.getProject());
		if (dialog.open() == Window.OK) {
			Object[] elements = dialog.getResult();
			// computeResult yields null when nothing is checked, leaving insertedElements
			// unchanged.
			if (elements != null) {
				for (int i = 0; i < elements.length; i++) {
					TreeSelection elem = (TreeSelection) elements[i];
					insertedElements.add(elem);
				}
			}
		} else {
			// Cancelling keeps earlier insertions untouched.
			return Window.CANCEL;
		}
		return Window.OK;
	}

	/**
	 * @param existingElements
	 *              existingElements
	 * @return Filters out all Paths that are not folders.
	 */
 private List getExistingContainers(TreeSelection[] existingElements) {
		List res = new ArrayList();
		for (int i = 0; i < existingElements.length; i++) {
			TreeSelection exist = existingElements[i];
			IResource resource = exist.getResource();
			// A missing resource is rebuilt from the project-relative path via IProject.getFolder,
			// e.g. path "src/main" becomes that project's folder src/main.
			if (resource == null) {
				IPath path = existingElements[i].getPath();
				resource = fEZProject.getProject()
						.getFolder(path);
				exist.setResource(resource);
			}
			// Only entries whose stored resource is not an IFolder are dropped here.
			if (resource instanceof IFolder) {
				res.add(resource);
			}
		}
		return res;
	}

	/**
	 * @return added IFolders to this Dialog
	 */
	public List getInsertedElements() {
        // Returns a fresh list, so callers cannot alter the internal set; the order is whatever
        // HashSet iteration gives.
        return new ArrayList(insertedElements);
	}

}
