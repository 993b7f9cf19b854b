/*
 * Event that carries its source together with an integer count.
 */
package com.ez.common.ui.listselection;

import java.util.EventObject;

public class ListChangeEvent extends EventObject {
	
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public final int count;
	
	public ListChangeEvent(Object source, int count) {
		super(source);
		this.count = count;
	}
}
