package com.ez.workspace.update;

/**
 * The data update analysis types
 */
public enum ProjectType {
	
	/**
	 * for entity name abap.
	 */
	ABAP, 
	/**
	 * for entity name csharp.
	 */
	CSHARP, 
	/**
	 * for entity name java.
	 */
	JAVA
	
	
}
