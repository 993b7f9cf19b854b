package com.ez.compiler;

import com.ez.compiler.manager.Unit;

/**
 * An error found in a compile unit, with its severity, id, message parameters and position.
 */
public interface CompileError {

	public int getSeverity();

	public int getErrorID();

	public String[] getErrorParameters();

	public Unit getErroneousUnit();

	public int getErrorLine();

	public int getErrorColumn();
}
