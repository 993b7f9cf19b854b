/*
 * Per-class persistence operations that the repository looks up by an object's runtime class and
 * calls for each lifecycle step.
 */
package com.ez.java.compiler.core;

public interface EZJRAO {

	public abstract void preSaveObject( EZJObject object );
	
	public abstract void saveObject( EZJObject object );

	public abstract void retrieveObject( EZJObject object );

	public abstract void retrieveObjectAsProxy( EZJObject object );
	
	public abstract void updateObject( EZJObject object );
	
	public abstract void preRemoveObject( EZJObject object );
	
	public abstract void removeObject( EZJObject object );
}
