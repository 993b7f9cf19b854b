/*
 * Orders SPInfo entries by their id, ascending by default or descending when built with false;
 * equal ids compare as 0.
 */
package com.ez.ezsource.versioning;

import java.util.Comparator;

public class SPInfoComparator implements Comparator<SPInfo> {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\uFFFD\uFFFD Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private boolean direct = true;

	public SPInfoComparator() {
		this(true);
	}

	public SPInfoComparator(boolean order) {
		direct = order;
	}
	
	/**
	 * Uses < and > instead of subtracting ids, so extreme int ids cannot overflow into a wrong
	 * sign.
	 */
	public int compare (SPInfo obj1, SPInfo obj2){
		int rez = 0;
		if (obj1.getId()<obj2.getId()){
			rez = direct ? -1 : 1;
		}
		if (obj1.getId()>obj2.getId()){
			rez = direct ? 1 : -1;
		}
		return rez;
	}

}
