package com.ez.analysis.mainframe.usage.imsdb.logical;

import com.ez.analysis.mainframe.usage.programs.ProgramTreeProvider;

/**
 * The results tree of the IMS/DB logical usage analysis, built like the trees of the program
 * usage analyses.
 */
public class IMSDBLogicalUsageTreeProvider extends ProgramTreeProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

	public IMSDBLogicalUsageTreeProvider(IMSDBLogicalUsageDescriptor descriptor) {
		super(descriptor);
	}
}
