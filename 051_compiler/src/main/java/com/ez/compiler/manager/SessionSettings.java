package com.ez.compiler.manager;

import java.util.List;

/**
 * What one compile session works on: the units, the operation, named parameters and the
 * repository database.
 */
public interface SessionSettings {

	public List getCompileUnits();

	public int getCompilationOperation();

	public String getSessionParameter(String name);

	public DatabaseSettings getDatabaseSettings();
}
