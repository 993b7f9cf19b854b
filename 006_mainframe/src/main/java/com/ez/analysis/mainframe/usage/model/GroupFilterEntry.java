/*
 * Keeps a set of FilterEntry objects and keeps each entry's private groupFilterEntry field
 * pointing at its group, writing that field by reflection. addFilterEntry first takes the entry
 * out of its previous group, so entries moved through these methods belong to at most one group.
 * The HashSet uses FilterEntry's inherited identity equality, so two entries with equal data are
 * still distinct members.
 */
package com.ez.analysis.mainframe.usage.model;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that groups a set of similar FilterEntry objects to be applied on search.
 *
 */
public class GroupFilterEntry {
  
  /** Copyright */
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n" + //$NON-NLS-1$
      "\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
      "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$
  
  private static final Logger L = LoggerFactory.getLogger(GroupFilterEntry.class);
  
  /** name of the FilterEntry field that holds its group */
  private static String FILTER_ENTRY_INJECT_METHOD = "groupFilterEntry";
  
  /**
   * Set that represents the list of FilterEntry on which the filtering applies
   */
  Set<FilterEntry> filterEntrySet;
  
  public GroupFilterEntry() {
    this.filterEntrySet = new HashSet<>();
  }
  
  /**
   * Returns a copy of the set of filter entries.
   * 
   * @return
   */
  public Set<FilterEntry> getFilterEntries() {
    // Changing the returned copy does not change membership or any entry's group reference.
    return new HashSet<>(filterEntrySet);
  }
  
  public boolean addFilterEntry(FilterEntry filterEntry) {
    boolean added;
    
    GroupFilterEntry oldGroupFilterEntry = filterEntry.getGroupFilterEntry();
    // An entry already in this group is removed here and added again below, so the call still
    // returns true.
    if (oldGroupFilterEntry != null) {
      oldGroupFilterEntry.removeFilterEntry(filterEntry);
    }
    
    added = filterEntrySet.add(filterEntry);
    if (added) {
      Field injectField = getFilterEntryInjectField(filterEntry);
      injectFilterEntryGroup(filterEntry, injectField, this);
    }
    
    return added;
  }
  
  public boolean removeFilterEntry(FilterEntry filterEntry) {
    boolean removed;
    
    // Only an entry that was really a member has its group reference cleared.
    removed = filterEntrySet.remove(filterEntry);
    if (removed) {
      Field injectField = getFilterEntryInjectField(filterEntry);
      injectFilterEntryGroup(filterEntry, injectField, null);
    }
    
    return removed;
  }
  
  private void injectFilterEntryGroup(FilterEntry filterEntry, Field injectField, GroupFilterEntry groupFilterEntry) {
    try {
      // Failures are only logged, so the set change made by the caller stays in place.
      injectField.set(filterEntry, groupFilterEntry);
    }
    catch (IllegalArgumentException iae) {
      L.error("IllegalArgumentException: ", iae);
    }
    catch (IllegalAccessException iae) {
      L.error("IllegalAccessException: ", iae);
    }
  }
  
  private Field getFilterEntryInjectField(FilterEntry filterEntry) {
    try {
      Field declaredField = filterEntry.getClass().getDeclaredField(FILTER_ENTRY_INJECT_METHOD);
      // Needed because the target field is private.
      declaredField.setAccessible(true);
      return declaredField;
    }
    catch (SecurityException se) {
      L.error("SecurityException: ", se);
    }
    catch (NoSuchFieldException nfe) {
      L.error("NoSuchFieldException: injectGroupFilterEntry method has been removed", nfe);
    }
    
    return null;
  }
  
}
