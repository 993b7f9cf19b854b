package com.ez.compiler;

/**
 * One step of a compile session, reported to the manager by id, name and status.
 */
public interface Task {

	public String getID();

	public void setParentID(String parentID);

	public String getParentID();

	public String getName();

	public void setName(String name);

	public int getStatus();
}
