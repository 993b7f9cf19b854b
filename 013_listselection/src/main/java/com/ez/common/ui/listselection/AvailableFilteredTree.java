/*
 * Wraps the JFace FilteredTree so that a selection UI of this package gets a filter text above its
 * tree, matched by the given PatternFilter.
 */
package com.ez.common.ui.listselection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * The filtered tree of the available elements: a filter text above the tree.
 */
class AvailableFilteredTree extends FilteredTree
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	AvailableFilteredTree(Composite parent, int treeStyle, PatternFilter filter)
	{
		// The two true flags ask FilteredTree for its newer look and for fast hash lookup of its
		// elements.
		super(parent, treeStyle, filter, true, true);
	}
}
