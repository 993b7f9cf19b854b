/*
 * Describes one search rule: a method name, the position of the argument to inspect, what that
 * argument maps to (a CICS transaction, program, MQ queue or IMS transaction), and an optional
 * mapping file. The Target enum pairs each kind with a localized display name from Messages. It
 * converts back from either an ordinal or that display name, so a UI list built from getNames can
 * be turned back into a Target. Equality and hashing use only method, argPos and mapsTo. Two
 * criteria that differ only in mapping file therefore count as duplicates in sets and maps.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.java.project.internal.Messages;

import java.util.ArrayList;
import java.util.List;

public class JavaSearchCriteria {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	public enum Target {

		CICSTransaction(Messages.getString(JavaSearchCriteria.class, "jsc.CICSTransaction")), //$NON-NLS-1$
		Program(Messages.getString(JavaSearchCriteria.class, "jsc.Program")), //$NON-NLS-1$
		MQQueue(Messages.getString(JavaSearchCriteria.class, "jsc.mqQueue")), //$NON-NLS-1$
		IMSTransaction(Messages.getString(JavaSearchCriteria.class, "jsc.imsTransaction")); //$NON-NLS-1$
		
		/**
		 * Holds the localized display string. toString returns it, so the UI shows this text
		 * rather than the constant name.
		 */
		private String name = null; 
		
		private Target(String name) {
			this.name = name;
		}
		
		public String toString() {
			return name;
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * The names come back in declaration order, so array index i matches ordinal i. For
		 * example, selecting index 2 and passing it to getEnumValue(int) gives MQQueue.
		 */
		public static String [] getNames() {
			List<String> list = new ArrayList<String>();
			for (Target val : values()) {
				list.add(val.getName());
			}
			return list.toArray(new String[0]);
		}
		
		/**
		 * Ordinals run from 0 to 3. Any other value, such as -1 for no selection, throws
		 * IllegalArgumentException.
		 */
		public static Target getEnumValue(int ordinal) {
			for (Target val : values()) {
				if (val.ordinal() == ordinal) {
					return val;
				}
			}
			throw new IllegalArgumentException("No enum with ordinal =" + ordinal); //$NON-NLS-1$
		}
		
		/**
		 * Matches the localized display name, not the constant name, so the lookup depends on the
		 * current message bundle. A null or unknown name throws IllegalArgumentException.
		 */
		public static Target getEnumValue(String name) {
			for (Target val : values()) {
				if (val.getName().equals(name)) {
					return val;
				}
			}
			throw new IllegalArgumentException("No enum with name =" + name); //$NON-NLS-1$
		}
	};
	
	private String method;
	private Integer argPos;
	private Target mapsTo;
	private String mappingFile = null;

	/**
	 * mapsToIndex is a Target ordinal. An out-of-range index fails here, during construction.
	 */
	public JavaSearchCriteria(String method, int argPos, int mapsToIndex, String mFile) {
		this.method = method;
		// Both constructors take argPos as an int, which is autoboxed here. argPos is therefore
		// never null, and the null branches in equals and hashCode only guard against that case.
		this.argPos = argPos;
		this.mapsTo = Target.getEnumValue(mapsToIndex);
		this.mappingFile = mFile;
	}
	
	public JavaSearchCriteria(String method, int argPos, Target mapsTo, String mFile) {
		this.method = method;
		this.argPos = argPos;
		this.mapsTo = mapsTo;
		this.mappingFile = mFile;
	}

	public String getMethod() {
		return method;
	}

	public Integer getArgPos() {
		return argPos;
	}

	public Target getMapsTo() {
		return mapsTo;
	}	
	
	public String toString() {
		return method + " " +  argPos +  " " + mapsTo; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * mappingFile is left out to stay consistent with equals, which also ignores it.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((argPos == null) ? 0 : argPos.hashCode());
		result = prime * result + ((mapsTo == null) ? 0 : mapsTo.hashCode());
		result = prime * result + ((method == null) ? 0 : method.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		JavaSearchCriteria other = (JavaSearchCriteria) obj;
		if (argPos == null) {
			if (other.argPos != null) return false;
		} else if (!argPos.equals(other.argPos)) return false;
		// Enum constants are singletons, so comparing references is enough here.
		if (mapsTo != other.mapsTo) return false;
		if (method == null) {
			if (other.method != null) return false;
		} else if (!method.equals(other.method)) return false;
		return true;
	}

	public String getMappingFile() {
		return mappingFile;
	}
	
}
