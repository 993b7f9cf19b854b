/*
 * Eclipse adapter factory that turns an IMSDBLogicalUsageAnalysis into its descriptor when asked
 * for an IActionDescriptor; getAdapterList advertises that single adapter type.
 */
package com.ez.analysis.mainframe.usage.imsdb.logical;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapter factory creating the descriptor for the IMSDB logical usage analysis.
 * 
 *
 */
public class IMSDBLogicalUsageDescriptorFactory implements IAdapterFactory
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	@Override
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) 
	{
		// Any other adapter type yields null, the IAdapterFactory way of saying the object cannot
		// be adapted.
		if (adapterType == IActionDescriptor.class) 
		{
			// Builds a new descriptor on each call; the cast throws ClassCastException if the
			// adaptable object is not an IMSDBLogicalUsageAnalysis.
			return new IMSDBLogicalUsageDescriptor( (IMSDBLogicalUsageAnalysis) adaptableObject);
		}
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	@Override
	public Class[] getAdapterList() 
	{
		return new Class[] {IActionDescriptor.class};
	}
}
