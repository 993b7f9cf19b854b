/*
 * Orders Resource objects for sorting by their type name, then by resource name ignoring case,
 * then by project name ignoring case, each later key deciding only when the earlier ones tie.
 */
package com.ez.analysis.db.utils;

import com.ez.analysis.db.model.Resource;

import java.util.Comparator;

/**
 * Comparator used for ordering the DB resources after : type, name and project name.
 */
public class ResourceDBComparator implements Comparator {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n"; //$NON-NLS-1$

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object first, Object second) {
        int result = 0;

        // If either argument is null the result stays 0, so a null compares equal to anything.
        if (first != null && second != null) {
            Resource res0 = (Resource)first;
            Resource res1 = (Resource)second;
            String strType0 = res0.getType().getName();
            String strType1 = res1.getType().getName();
            // Type names compare case-sensitively, unlike the name and project keys below.
            result = strType0.compareTo(strType1);
            if (result == 0) {
                String strName0 = res0.getName();
                String strName1 = res1.getName();
                result = strName0.compareToIgnoreCase(strName1);

                // For example, same-type resources named "Prog" and "PROG" tie here, so their
                // project names decide.
                if (result == 0) {
                    String strPrj0 = res0.getProject().getName();
                    String strPrj1 = res1.getProject().getName();
                    result = strPrj0.compareToIgnoreCase(strPrj1);
                }

            }
        }

        return result;
    }

}
