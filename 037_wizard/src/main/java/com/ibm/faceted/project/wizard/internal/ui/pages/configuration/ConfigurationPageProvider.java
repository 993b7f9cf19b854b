/*
 * Builds the configuration page's element list anew on each getElements call by filtering the
 * wizard's current descriptor list, keeping the wizard's order. It keeps no state of its own
 * besides the wizard.
 */
package com.ibm.faceted.project.wizard.internal.ui.pages.configuration;

import com.ibm.faceted.project.wizard.contributions.configurations.ui.slickui.WizardPageSlickControlDescriptor;
import com.ibm.faceted.project.wizard.ui.FacetedProjectWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Gives the configuration page the wizard's descriptors whose delegates should show for the facet
 * working copy (the input).
 */
class ConfigurationPageProvider implements IStructuredContentProvider {

	private final FacetedProjectWizard wizard;

	ConfigurationPageProvider(FacetedProjectWizard wizard) {
		this.wizard = wizard;
	}

	public Object[] getElements(Object projectFacetWorkingCopy) {
		List<WizardPageSlickControlDescriptor> shown = new ArrayList<WizardPageSlickControlDescriptor>();
		// The input is not read here; it is only handed to each provider's shouldShow, so each
		// delegate decides alone whether it shows.
		for (WizardPageSlickControlDescriptor descriptor : wizard.getSlickControlDescriptors()) {
			// Disposed descriptors and those without a control provider are dropped before
			// shouldShow is called. A descriptor whose delegate class could not be made has no
			// provider, so this avoids calling shouldShow on null.
			if (!descriptor.isDisposed() && descriptor.getControlProvider() != null
					&& descriptor.getControlProvider().shouldShow(projectFacetWorkingCopy)) {
				shown.add(descriptor);
			}
		}
		return shown.toArray();
	}
}
