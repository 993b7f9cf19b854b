/*
 * Keeps an ordered list of structures, used for member types and enum constants, copying on get
 * and set so callers never hold the internal list; only add grows it in place. add does no check,
 * so duplicates are kept in the order added.
 */
package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of EZJStructure
 */
public class EZJStructureList {

   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   private List<EZJStructure> structures = new ArrayList<EZJStructure>();

   /**
    * The copy means edits to the result leave this list unchanged.
    */
   public List<EZJStructure> get() {
      return new ArrayList<EZJStructure>(structures);
   }

   public void set(List<EZJStructure> structures) {
      this.structures = new ArrayList<EZJStructure>(structures);
   }

   public void add(EZJStructure structure) {
      structures.add(structure);
   }
   
   public boolean isEmpty() {
      return structures.isEmpty();
   }

   public String toString() {
      return structures.toString();
   }
}
