/*
 * Stand-in for IBM CARMA's model utility CAFUtils (CARMA can't be had here).
 */
package com.ibm.carma.model.util;

import com.ibm.carma.model.CARMAMember;

public class CAFUtils {

	/**
	 * The keys of the info fields the host lists for the member.
	 */
	public static String[] getFieldKeys(CARMAMember member) {
		return member.getMemberInfo().keySet().toArray(new String[0]);
	}
}
