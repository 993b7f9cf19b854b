/*
 * Orders annotations by ascending cod with Integer.compareTo, which throws NullPointerException if
 * either cod is null.
 */
package com.ez.analysis.db.model.annotation;

import java.util.Comparator;

public class AnnotationCodComparator implements Comparator<Annotation> {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	@Override
	public int compare(Annotation o1, Annotation o2) {
		return o1.getCod().compareTo(o2.getCod());
	}

}
