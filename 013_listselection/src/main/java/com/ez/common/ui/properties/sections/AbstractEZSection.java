package com.ez.common.ui.properties.sections;

import com.ez.common.ui.guielements.TabType;

import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Base of the property sections: it holds the section's composite, the page and the selected
 * resource, and passes a new selection on to the section unless another tab shows it.
 */
public abstract class AbstractEZSection extends AbstractPropertySection {

	protected Composite composite;

	protected IResource resource;

	protected TabbedPropertySheetPage page;

	private boolean showingOtherTab;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		createControls(parent, aTabbedPropertySheetPage, false);
	}

	/**
	 * @param formLayout true for a composite with a form layout, false for a plain one whose layout
	 *            the section sets
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage, boolean formLayout) {
		super.createControls(parent, aTabbedPropertySheetPage);
		page = aTabbedPropertySheetPage;
		composite = formLayout ? getWidgetFactory().createFlatFormComposite(parent)
				: getWidgetFactory().createComposite(parent);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		showingOtherTab = isShowingOtherTab(selection);
		if (!showingOtherTab) {
			setSectionInput(part, selection);
		}
	}

	/**
	 * @return whether the section may refresh: its controls exist and it shows the selection
	 */
	protected boolean allowRefresh() {
		return composite != null && !composite.isDisposed() && !showingOtherTab;
	}

	/** The tabs that the section belongs to. */
	protected abstract Set<TabType> getParentTabs();

	/** Whether the selection is shown by another tab than this section's. */
	protected abstract boolean isShowingOtherTab(ISelection selection);

	/** Takes the input of the section from the selection. */
	protected abstract void setSectionInput(IWorkbenchPart part, ISelection selection);
}
