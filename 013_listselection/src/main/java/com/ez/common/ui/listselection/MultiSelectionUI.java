/*
 * Selection UI that assigns useFilters and sets isMultiSelection to true before calling
 * init(parent), so both values are in place when init runs.
 */
package com.ez.common.ui.listselection;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("unchecked")
public class MultiSelectionUI<T extends Listable> extends SingleSelectionUI<Listable> 
{

	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";			
	
	public MultiSelectionUI(Composite parent, boolean useFilters) {
		this.useFilters = useFilters;
		this.isMultiSelection=true;
		this.init(parent);
	}
}
