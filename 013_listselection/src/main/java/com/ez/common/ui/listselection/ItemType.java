/*
 * Holds a set of integer type codes that is compared by content, so two instances with the same
 * codes are equal. getItemType expands codes 8, 15 and 16 into the full trio unless
 * considerAssChildren is true.
 */
package com.ez.common.ui.listselection;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Contains all CQItem types which can be passed along this item in the UI
 * 
 */
public class ItemType {
	
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * getTypes returns this live set, so changes made by callers alter equals and hashCode.
	 */
	Set<Integer> avTypes = new HashSet<Integer>();
	
	@SuppressWarnings("unused")
	private ItemType() {		
	}
	
	public ItemType(Integer dbType) {
		this();
		avTypes.add(dbType);
	}
	
	public void addType(Integer dbType) {
		avTypes.add(dbType);
	}
	
	public Set<Integer> getTypes(){
		return avTypes;
	}
	
	public static ItemType getItemType(Integer dbType) {
		return getItemType(dbType, false);
	}
	
	/**
	 * Examples: getItemType(15) yields {8, 15, 16}, getItemType(15, true) yields {15}, and
	 * getItemType(3) yields {3}.
	 */
	public static ItemType getItemType(Integer dbType, boolean considerAssChildren) {
		ItemType type = new ItemType(dbType);
		// types 8, 15 and 16 are grouped together unless children are considered
		if (!considerAssChildren)
			if (dbType.intValue() == 15 
					|| dbType.intValue() == 16 
					|| dbType.intValue() == 8) {
				type.addType(8);
				type.addType(15);
				type.addType(16);
			}
		return type;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((avTypes == null) ? 0 : avTypes.hashCode());
		return result;
	}

	/**
	 * Equality is decided only by the set contents, so getItemType(8) equals getItemType(16).
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ItemType other = (ItemType) obj;
		if (avTypes == null) {
			if (other.avTypes != null)
				return false;
		} else if (!avTypes.equals(other.avTypes))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ItemType [avTypes=" + avTypes.toString() + "]";
	}
}
