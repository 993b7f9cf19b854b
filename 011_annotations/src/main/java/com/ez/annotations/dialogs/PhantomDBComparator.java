/*
 * Orders Phantom objects by project name ignoring case, then by target type name with case taken
 * into account, then by target ignoring case; each later key is checked only when the earlier ones
 * tie.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Phantom;

import java.util.Comparator;

public class PhantomDBComparator implements Comparator {
	
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n"; 
 
    public int compare(Object obj, Object obj1) {
        int result = 0;
        // When either argument is null, result stays 0, so the pair counts as equal.
        if(obj != null && obj1 != null) {
            Phantom ph = (Phantom)obj;
            Phantom ph1 = (Phantom)obj1;
	          String strPrj    = ph.getProject().getName();
	          String strPrj1   = ph1.getProject().getName();

	  				result = strPrj.compareToIgnoreCase(strPrj1);
            if(result == 0){
	            String strType  = ph.getTargetType().getName();
	            String strType1 = ph1.getTargetType().getName();
	            
		          // Unlike the other keys, type names compare case-sensitively: "Program" sorts
		          // before "paragraph" because 'P' is 80 and 'p' is 112.
		          result = strType.compareTo(strType1);
		          if(result == 0){
		              String strName = ph.getTarget();
		              String strName1 = ph1.getTarget();
		              result = strName.compareToIgnoreCase(strName1);
		          }
            }
        }
        return result;
    }

}
