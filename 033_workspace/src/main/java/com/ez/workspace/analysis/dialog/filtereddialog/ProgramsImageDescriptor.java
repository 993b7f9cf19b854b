package com.ez.workspace.analysis.dialog.filtereddialog;

import com.ez.common.ui.ImageDescriptorProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Images of the program types in the program selection lists: the file image for each type.
 */
public class ProgramsImageDescriptor implements ImageDescriptorProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software\n\n"; //$NON-NLS-1$

	@Override
	public ImageDescriptor getImageDescriptor(String image) {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE);
	}
}
