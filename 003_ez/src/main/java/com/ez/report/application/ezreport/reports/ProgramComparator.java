package com.ez.report.application.ezreport.reports;

import java.util.Comparator;
import java.util.Map;

/**
 * <br/>
 * contains a Map that has elements with comparable values;
 * the compare method will take two elements and sort them by the inverse 
 * of the value in the map 
 *
 */
public class ProgramComparator implements Comparator {
    
	public static final String COPYRIGHT = 
            "\n\nLicensed Materials - Property of Acme Vendor" +
            "\n5737-B16" +
            "\n\ufffd\ufffd Copyright Acme Vendor Inc. 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
            "\nrestricted by GSA ADP Schedule Contract with Acme Vendor Inc.\n\n";

    private Map mapWithCounts;
    
    /**
     * equal objects compare as 0; otherwise the result is the opposite
     * of the comparison of the values associated with the objects in the map
     */     
    @Override
    public int compare(Object o1, Object o2) {
        
        // check simple case
        if (!o1.equals(o2)) {
            Integer i1 = (Integer) mapWithCounts.get(o1);
            Integer i2 = (Integer) mapWithCounts.get(o2);
            // Both objects must be map keys with Integer values. The negation puts higher counts
            // first: counts 5 and 2 order 5 before 2.
            return -i1.compareTo(i2);
        } else {
            return 0;
        }
    }

    /**
     * initializer for the map with comparable values  
     * @param map
     */
    public void setMapWithCounts(Map map) {
        // Must be called before compare. The map is kept by reference, so later changes to it
        // affect the ordering.
        mapWithCounts = map;
    }

}
