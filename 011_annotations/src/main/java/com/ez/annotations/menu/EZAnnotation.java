/*
 * Serializable data holder for one annotation: a numeric id, text, link, a list of keys, the long
 * values cTime and mTime, and a list of resources, all private with no accessors here.
 */
package com.ez.annotations.menu;

import java.io.Serializable;
import java.util.List;

public class EZAnnotation implements Serializable {

   /**
    * COPYRIGHT = {@value}
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   private long id;
   private String text;
   private String link;
   private List keys;
   private long cTime;
   private long mTime;
   private List resources;

}
