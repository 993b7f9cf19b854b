package com.ez.workspace.preferences;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPropertyPage;

/**
 * A field editor preference page that is also a property page: opened on a resource, its field
 * editors read and write the resource's {@link PropertyStore} instead of the preferences.
 */
public abstract class FieldEditorOverlayPage extends FieldEditorPreferencePage implements IWorkbenchPropertyPage {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; //$NON-NLS-1$

	private IAdaptable element;

	private IPreferenceStore overlayStore;

	public FieldEditorOverlayPage(int style) {
		super(style);
	}

	@Override
	public void setElement(IAdaptable element) {
		this.element = element;
	}

	@Override
	public IAdaptable getElement() {
		return element;
	}

	/** Whether the page shows the properties of a resource. */
	public boolean isPropertyPage() {
		return element != null;
	}

	/** The id the page is registered under. */
	protected abstract String getPageId();

	/**
	 * @return the store of the resource's properties
	 */
	protected PropertyStore instantiatePropertyStore(IResource res, IPreferenceStore workbenchStore) {
		return new PropertyStore(res, workbenchStore, getPageId());
	}

	@Override
	public void createControl(Composite parent) {
		if (isPropertyPage() && overlayStore == null) {
			IResource res = element.getAdapter(IResource.class);
			overlayStore = instantiatePropertyStore(res, super.getPreferenceStore());
		}
		super.createControl(parent);
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return overlayStore != null ? overlayStore : super.getPreferenceStore();
	}
}
