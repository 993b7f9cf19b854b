/*
 * Stand-in for SlickControlDescriptor of IBM's SlickUI widgets (com.ibm.etools.slickui), which can't
 * be had here: one entry of a SlickControlList, with its title, image and the provider of its
 * controls, which the list places in the descriptor's composite.
 */
package com.ibm.etools.slickui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public abstract class SlickControlDescriptor {

	private Composite composite;

	public void dispose() {
		if (composite != null && !composite.isDisposed()) {
			composite.dispose();
		}
		composite = null;
	}

	/**
	 * The image of an entry in that validation state: the dialog message image of its severity,
	 * none for OK.
	 */
	public Image getImage(IStatus status) {
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			return JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR);
		case IStatus.WARNING:
			return JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_WARNING);
		case IStatus.INFO:
			return JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_INFO);
		default:
			return null;
		}
	}

	/**
	 * The composite holding the descriptor's controls, null until the list first shows them.
	 */
	public Composite getComposite() {
		return composite;
	}

	void setComposite(Composite composite) {
		this.composite = composite;
	}

	public abstract SlickControlProvider getControlProvider();

	public abstract String getId();

	public abstract String getTitle();

	public abstract String getDescription();

	public abstract boolean isDisposed();

	public abstract boolean isEnabled(Object model);
}
