package com.ez.analysis.db.model;

/**
 * A parameter of a program (function modules only) or of a field/variable,
 * with its type (direction in-out).
 */
public class Parameter extends Base {
	/**
	 * Inlined compile-time constant, as in ModelConstants; classes reading it need recompiling to
	 * see a change.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n";

	private String name;

	// Owning function module. Only for function modules
	private FunctionModule function;
	
	/**
	 * Direction of the parameter, per the class note; paramType holds the declared type text and
	 * is kept separately.
	 */
	private ParameterType type;
	
	private String paramType;
	
	private String refType;
	
	private boolean optional;
	
	private boolean passing;
	
	private String defaultValue;

	/**
	 * Both public constructors chain here, so Base's no-arg constructor runs before any field is
	 * set. Being private, it keeps outside code from creating a Parameter without passing a name
	 * and type.
	 */
	private Parameter() {
		super();
	}

	/**
	 * @param name the parameter name
	 * @param type the parameter type
	 */
	public Parameter(String name, ParameterType type) {
		this();
		this.name = name;
		this.type = type;
	}
	
	/**
	 * @param name the parameter name
	 * @param type the parameter type
	 * @param parameterType the parameter type as declared in the program
	 * @param associatedType the associated reference type
	 */
	public Parameter(String name, ParameterType type, String parameterType, String associatedType) {
		// Only name, type, paramType and refType are set here. optional and passing start false,
		// and function and defaultValue start null, until their setters run.
		this();
		this.name = name;
		this.type = type;
		this.paramType = parameterType;
		this.refType = associatedType;
	}	

	/**
	 * @return Returns the defaultValue.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return Returns the function.
	 */
	public FunctionModule getFunction() {
		return function;
	}

	/**
	 * @param function the function to set
	 */
	public void setFunction(FunctionModule function) {
		this.function = function;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the optional.
	 */
	public boolean isOptional() {
		return optional;
	}

	/**
	 * @param optional the optional to set
	 */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public boolean isPassing() {
		return passing;
	}

	public void setPassing(boolean passing) {
		this.passing = passing;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	/**
	 * @return Returns the type.
	 */
	public ParameterType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(ParameterType type) {
		this.type = type;
	}
}
