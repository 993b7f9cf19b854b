package com.ez.java.compiler.compiler;

import com.ez.compiler.CompileError;
import com.ez.compiler.manager.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Compile error record carrying a severity, an id, ordered message parameters, the affected unit
 * and a position.
 */
public class JavaCompileError implements CompileError {
	
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Examplesoft\n" +
		"5737-B16\n" +
		"\ufffd\ufffd Copyright Examplesoft 2003, 2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	private List<String> parameters = new ArrayList<String>();
	/**
	 * Stays null until setErroneousUnit is called.
	 */
	private Unit unit = null;
	private int severity = 0;
	private int errorId = 0;
	/**
	 * Line and column read 0 when never set.
	 */
	private int line = 0;
	private int column = 0;

	/**
	 * Retrieves the severity of the compile error.
	 * @return severity of the compile error.
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * Sets severity of the compile error.
	 * @param severity - severity of the compile error.
	 */
	public void setSeverity(int severity) {
		this.severity = severity;
	}
	
	/**
	 * Retrieves the error Id.
	 * @return the error Id.
	 */
	public int getErrorID() {
		return errorId;
	}

	/**
	 * Sets the Id for this error.
	 * @param errorId the Id for this error.
	 */
	public void setErrorID(int errorId) {
		this.errorId = errorId;
	}

	/**
	 * Gets the error parameters in the order they were added.
	 * @return the error parameters.
	 */
	public String[] getErrorParameters() {
		// Builds a new array on each call, in insertion order. Changing the returned array does
		// not touch the stored parameters, and with no parameters the result has length zero.
		Object[] params = parameters.toArray(new String[0]);
		return (String[])params;
	}

	/**
	 * Adds an error parameter.
	 * @param parameter - error parameter to be added to error parameters array.
	 */
	public void addErrorParameter(String parameter) {
		// This check runs only when assertions are enabled. Otherwise a null is stored and later
		// appears in getErrorParameters.
		assert parameter != null;
		parameters.add(parameter);
	}

	/**
	 * Sets the reference to the {@link com.ez.compiler.manager.Unit} associated with this error.
	 * @param unit the compiler unit associated with this error.
	 * @see com.ez.compiler.manager.Unit
	 */
	public void setErroneousUnit(Unit unit) {
		this.unit = unit;
	}

	/**
	 * Retrieves the reference to the {@link com.ez.compiler.manager.Unit} associated with this error.
	 * @return the compiler unit associated with this error.
	 * @see com.ez.compiler.manager.Unit
	 */
	public Unit getErroneousUnit() {
		return unit;
	}
	
	/**
	 * Gets line where error occurs.
	 * @return Line where error occurs.
	 */
	public int getErrorLine(){
		return line;
	}
	
	/**
	 * Sets line where error occurs.
	 * @param line Line where error occurs.
	 */
	public void setErrorLine(int line){
		this.line = line;
	}
	
	/**
	 * Gets column where error occurs.
	 * @return Column where error occurs.
	 */
	public int getErrorColumn(){
		return column;
	}
	
	/**
	 * Sets column where error occurs.
	 * @param column Column where error occurs.
	 */
	public void setErrorColumn(int column){
		this.column = column;
	}
}
