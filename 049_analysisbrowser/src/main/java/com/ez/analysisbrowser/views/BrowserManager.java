package com.ez.analysisbrowser.views;

import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The analysis browser as its result viewers see it: the images they share, the view they are
 * shown in, and the current context, whose "selection" the view offers to the Properties view.
 */
public class BrowserManager implements IActionManager {

	private final AbstractScrollableItemsView view;

	private final ImageRegistry imageRegistry = new ImageRegistry();

	private IActionContext currentContext;

	BrowserManager(AbstractScrollableItemsView view) {
		this.view = view;
	}

	@Override
	public void setCurrentContext(IActionContext context) {
		currentContext = context;
		Object sel = context == null || context.getData() == null ? null : context.getData().get("selection"); //$NON-NLS-1$
		view.setSelection(sel instanceof ISelection ? (ISelection) sel : StructuredSelection.EMPTY);
	}

	IActionContext getCurrentContext() {
		return currentContext;
	}

	/**
	 * The images shared by the viewers of the view; they are disposed with the view.
	 */
	public ImageRegistry getImageRegistry() {
		return imageRegistry;
	}

	/**
	 * @return the secondary id of the view, or null for its primary instance
	 */
	public String getViewSecondaryId() {
		return view.getViewSite().getSecondaryId();
	}

	void dispose() {
		imageRegistry.dispose();
	}
}
