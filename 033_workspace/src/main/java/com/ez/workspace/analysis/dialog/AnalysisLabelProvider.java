/*
 * Gives icons and names to the entries of an analysis-type list. EZAnalysisType items get the
 * image from their icon descriptor and their own name, while NoAnalysisInfo items get only their
 * message text and no image. Listeners are not kept, so no label change is ever reported.
 */
package com.ez.workspace.analysis.dialog;

import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.WorkspaceLogUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * The label provider of analysis types.
 * 
 */
public class AnalysisLabelProvider implements ILabelProvider
{
	/**
	 * Copyright
	 */
	public static final String	COPYRIGHT	= "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";	//$NON-NLS-1$

	public Image getImage(Object element)
	{
		Image image = null;
		if (element instanceof EZAnalysisType)
		{
			ImageDescriptor icon = ((EZAnalysisType) element).getIconDescriptor();
			// A type with no icon descriptor logs a warning and keeps a null image, so its entry
			// shows text only.
			if (icon == null)
			{
				WorkspaceLogUtil.warn(Messages.getString(AnalysisLabelProvider.class,
						"noIcon.logView.warning.message", new Object[] { element }), //$NON-NLS-1$
						null);
			}
			else
			{
				// createImage builds a new Image each time an element is asked for.
				image = icon.createImage();
			}
		}
		else
		{
			boolean isNoAnalysis = (element instanceof NoAnalysisInfo);
		}
		return image;
	}

	public String getText(Object element)
	{
		// Any element that is neither type gets null text.
		String text = null;
		if (element instanceof EZAnalysisType)
		{
			text = ((EZAnalysisType) element).getName();
		}
		else if (element instanceof NoAnalysisInfo)
		{
			text = ((NoAnalysisInfo) element).getText();
		}
		return text;
	}

	public void addListener(ILabelProviderListener listener)
	{
	}

	public void dispose()
	{
	}

	public boolean isLabelProperty(Object element, String property)
	{
		// False tells viewers that no property change needs a relabel.
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{
	}

}
