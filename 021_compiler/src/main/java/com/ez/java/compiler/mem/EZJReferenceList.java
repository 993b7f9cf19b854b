/*
 * Holds an ordered, mutable list of references, such as a structure's extends and implements
 * clauses. add and clear change the stored list in place, while get and set copy, so callers never
 * share the internal list through them.
 */
package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of EZJReference objects.
 */
public class EZJReferenceList {

   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   private List<EZJReference> references = new ArrayList<EZJReference>();

   public boolean isEmpty() {
      return references.isEmpty();
   }

   public int size() {
      return references.size();
   }

   /**
    * Returns a fresh copy, so changes to the result never reach this object.
    */
   public List<EZJReference> get() {
      return new ArrayList<EZJReference>(references);
   }

   /**
    * Copies the given list; later edits to the caller's list are not seen here.
    */
   public void set(List<EZJReference> references) {
      this.references = new ArrayList<EZJReference>(references);
   }

   public void add(EZJReference reference) {
      references.add(reference);
   }

   public void clear() {
      references.clear();
   }

   public String toString() {
      return references.toString();
   }
}
