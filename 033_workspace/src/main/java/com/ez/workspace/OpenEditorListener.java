/*
 * Reacts to workbench selection changes by opening an editor for the selected model entity. When
 * the selection is an EZSelection, it follows the selected entity to its proxy segment, then the
 * proxy, then its resource. It opens that resource only if it is an existing file, and it logs a
 * failure to open instead of rethrowing it.
 */
package com.ez.workspace;

import com.ez.internal.graphmodel.EZSelection;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the editor of the file of a model entity selected in a view (a graph node, a report line).
 */
public class OpenEditorListener implements ISelectionListener {

	private static final Logger L = LoggerFactory.getLogger(OpenEditorListener.class);

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Other selection types and empty selections are ignored, so only a selected entity is
		// followed.
		if (!(selection instanceof EZSelection) || selection.isEmpty()) {
			return;
		}
		EZProxyIDSg proxySg = ((EZSelection) selection).getSelectedEntity().getSegment(EZProxyIDSg.class);
		// Each link of the chain may be missing: a null segment or proxy yields a null resource,
		// which then fails the IFile test below.
		EZProxy proxy = proxySg == null ? null : proxySg.getProxy();
		IResource res = proxy == null ? null : proxy.getResource();
		if (res instanceof IFile && res.exists()) {
			IWorkbenchPage page = part.getSite().getPage();
			try {
				// Passing false asks IDE.openEditor not to activate the editor, so focus stays in
				// the part that raised the selection.
				IDE.openEditor(page, (IFile) res, false);
			} catch (PartInitException e) {
				L.error("cannot open the editor of {}", res, e); //$NON-NLS-1$
			}
		}
	}
}
