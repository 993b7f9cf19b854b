package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * An object within the in-memory model that represents a function within a
 * compilation unit of source code. A function encapsulates a set of
 * statements and contains a description(s) of the data that must be passed
 * to it when it is invoked (called) and describes the type of data that is
 * returned when it completes.
 * 
 * <p>
 * Functions are referable as they may be invoked by other functions.
 * 
 * <p>
 * Functions are members and generic as they may appear directly inside a
 * {@link EZJStructure} and may declare formal type parameters.
 * 
 * <p>
 * Names of functions may be something like &quot;doItDude&quot;.
 * 
 * <p>
 * Functions can have thrown exception types associated with them. Only
 * checked exceptions (i.e. subclasses of {@link Exception} thrown by the
 * body of the function statements) must be declared by the function.
 * However, any sort of exception type may be declared as being thrown by
 * the function.
 */
public class EZJFunction
		extends EZJReferable
		implements EZJMember, EZJGeneric, EZJScope {
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example\n5737-B16\n" +
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users " +
		"Restricted Rights - Use, duplication or disclosure\nrestricted " +
		"by GSA ADP Schedule Contract with Example Corp.\n\n";

	  /** The kind of function that this object represents. */
	  private EZJFunctionKind functionKind;
	  
	  /** The structure that declares this function. */
	  private EZJStructure declaringStructure = null;
	  
	  /** The modifiers that were placed upon the function. */
	  private EZJModifiers modifiers = null;
	  
	  /**
	   * The reference to the return type for the function. If the function
	   * has no return type, then this value is <code>null</code>.
	   * 
	   * <p>
	   * This is not always valid for constructors.
	   */
	  private EZJReference returnType = null;
	  
	  /** The simple identifier name of this function. */
	  private String name = "";

	  /**
	   * The fully qualified name for this function. This is valid only if the
	   * <code>nameIsDirty</code> flag is false.
	   */
	  private String qualifiedName = "";
	  
	  /**
	   * The flag that tracks when the qualified name for this function must
	   * be rebuilt.
	   */
	  private boolean nameIsDirty = true;
	  
	  /**
	   * The list of type parameter variables that are declared on the
	   * function. Declaration of type parameters on functions is in addition
	   * to any type parameters on the declaring structure.
	   */
	  private EZJTypeVariableList typeParameters = new EZJTypeVariableList();
	  
	  /**
	   * The value that is provided as a part of the return parameter for an
	   * annotation function.
	   */
	  private EZJExpression defaultValue = null;
	  
	  /**
	   * The set of parameters that have been declared to be passed into the
	   * function when it is invoked. These are considered local variables
	   */
	  private EZJVariableList formalParameters = new EZJVariableList();
	  
	  /**
	   * The number of array dimensions that are on the return type of the
	   * function. This value supplements the dimensions of the return type
	   * reference.
	   */
	  private int returnedArrayDimensions = 0;
	  
	  /** The references to the exception types that are thrown by the function. */
	  private EZJReferenceList exceptions = new EZJReferenceList();

	  /** The statements that provide the execution body for the function. */
	  private EZJBlock body = null;
	  
	  /** The comments that are associated with the function. */
	  private EZJCommentList comments = new EZJCommentList();
	  
	/**
	 * Private method that returns the fully qualified name of the structure
	 * that contains this function, followed by a dot.
	 * 
	 * @return The qualified name prefix for the function, or an empty string
	 *         if there is no declaring structure.
	 */
	private String getNameFromParents() {
		// Prefix is the structure's qualified name plus a dot, so structure "a.B" and name "doIt"
		// give "a.B.doIt". With no declaring structure the prefix is empty and the qualified name
		// is the bare simple name.
		String name = (declaringStructure != null)
			?new StringBuilder(String.valueOf(declaringStructure.getQualifiedName())).append(".").toString()
			:"";

		return name;
	}
	
	/**
	 * Creates a new function as a part of a declaring structure. If the
	 * function could contain a default value of some sort, then the value
	 * for the default MUST be set by invoking
	 * {@link #setDefault(EZJExpression)}. The function registers itself with
	 * the declaring structure when one is given.
	 * 
	 * @param repository The repository that holds the contextual information.
	 * @param declaringStructure The structure that contains this function as
	 *                           a formal member.
	 * @param functionKind The kind of function that this object represents.
	 * @param metaData The metadata associated with this function.
	 * @param exceptionCandidate The host file for this function.
	 */
	public EZJFunction(
		EZJRepository repository,
		EZJStructure declaringStructure,
		EZJFunctionKind functionKind,
		EZJMetaData metaData,
		EZJFile exceptionCandidate /* Need to track host which could be null */
		) {
		// The host file may be null, as the parameter note says; it is passed on unchanged.
		super(repository,exceptionCandidate);
		// The metadata field belongs to the superclass and is assigned only after the super
		// constructor has run.
		this.metadata = metaData;
		this.declaringStructure = declaringStructure;
		this.functionKind = functionKind;
		// Self-registration happens only here, not in setDeclaringStructure. Constructing a
		// function always adds it to the structure's list, with no duplicate check.
		if (this.declaringStructure != null) {
			this.declaringStructure.getFunctions().add(this);
		}
	}
	
	/**
	 * Retrieves the value of the function kind property of this function.
	 * 
	 * @return The kind of function that this object represents.
	 */
	public EZJFunctionKind getFunctionKind() {
		return functionKind;
	}
	
	/**
	 * Changes the function kind of the function to the specified kind.
	 * 
	 * @param functionKind The new kind to change the function to.
	 */
	public void setFunctionKind( EZJFunctionKind functionKind ) {
		// The kind decides how toString prints a missing return type: only CONSTRUCTOR prints
		// "is-ctor".
		this.functionKind = functionKind;
	}
	
	/**
	 * Retrieves the structure that contains this function.
	 * 
	 * @return The structure that contains this function. It could be null.
	 */
	public EZJStructure getDeclaringStructure() {
		return declaringStructure;
	}
	
	/**
	 * Sets the structure that contains this function. If <code>null</code>
	 * is passed, then this function does not have a structure parent.
	 * 
	 * @param declaringStructure The structure to set for this function.
	 */
	public void setDeclaringStructure( EZJStructure declaringStructure ) {
		this.declaringStructure = declaringStructure;
		nameIsDirty = true;
	}
	
	/**
	 * Retrieves the modifiers that were associated with this function
	 * when it was declared.
	 * 
	 * @return The modifiers that were provided when the function was
	 *         declared.
	 */
	public EZJModifiers getModifiers() {
		return modifiers;
	}
	
	/**
	 * Sets the modifiers to apply to this function.
	 * 
	 * @param modifiers The modifiers to set.
	 */
	public void setModifiers( EZJModifiers modifiers ) {
		this.modifiers = modifiers;
	}
	
	/**
	 * Retrieves the reference to the object that encapsulates the
	 * return type for this function. If the function has no return type,
	 * then this value is <code>null</code>.
	 * 
	 * <p>
	 * This will not be a valid entity for (possibly) constructors.
	 * 
	 * @return The reference that defines the return type of the function.
	 */
	public EZJReference getReturnType() {
		return returnType;
	}
	
	/**
	 * Sets the reference that identifies the return type of this function.
	 * 
	 * @param returnType The reference to the return type to set.
	 */
	public void setReturnType( EZJReference returnType ) {
		this.returnType = returnType;
	}
	
	/**
	 * Retrieves the full name for the function. This name is identical to
	 * the {@link #getQualifiedName() qualified name} for this function.
	 * 
	 * @return The fully qualified name of the function.
	 */
	public String getFullName() {
		// Pure alias, so it shares the cached value and dirty-flag handling of getQualifiedName.
		return getQualifiedName();
	}

	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJReferable#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJReferable#setName()
	 */
	@Override
	public void setName(String name) {
		this.name = name;
		// Marks the cached qualified name stale so the next getQualifiedName call rebuilds it with
		// the new simple name.
		nameIsDirty = true;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJReferable#getQualifiedName()
	 */
	@Override
	public String getQualifiedName() {
		// The qualified name is built lazily and cached until setName or setDeclaringStructure clears the cache. The dirty
		// flag starts true, so the first call always builds it.
		if (nameIsDirty) {
			// For example, structure "p.Outer" and name "run" cache "p.Outer.run"; with no
			// structure the cache is just "run".
			qualifiedName = new StringBuilder(getNameFromParents()).append(name).toString();
			nameIsDirty = false;
		}
		return qualifiedName;
	}
	
	/**
	 * Retrieves the set of type parameters that have been declared by the
	 * function. These are in addition to any type parameters that have been
	 * declared by the declaring structure.
	 * 
	 * @return The list of type parameters declared by the function.
	 */
	@Override
	public EZJTypeVariableList getTypeParameters() {
		return typeParameters;
	}
	
	/**
	 * Sets the type parameter list to be used on this function.
	 * 
	 * @param typeParameters The list of type parameters to set on this
	 *                       function.
	 */
	@Override
	public void setTypeParameters( EZJTypeVariableList typeParameters ) {
		this.typeParameters = typeParameters;
	}
	
	/**
	 * Retrieves the value that is associated with the default clause that
	 * is used on return types of annotation formal types, or
	 * <code>null</code> if there is no default clause statement for this
	 * function.
	 * 
	 * @return The value to place in the default returned parameter list for
	 *         this function.
	 */
	public EZJExpression getDefault() {
		return defaultValue;
	}
	
	/**
	 * Sets the default expression to be used as the value for associated
	 * default clause.
	 * 
	 * @param defaultValue The default expression to set on the function.
	 */
	public void setDefault( EZJExpression defaultValue ) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Retrieves the set of parameters that must be provided when this
	 * function is invoked.
	 * 
	 * @return The formal parameters of the function.
	 */
	public EZJVariableList getFormalParameters() {
		return formalParameters;
	}

	/**
	 * Sets the collection of formal parameters that are to be supplied to the
	 * function.
	 * 
	 * @param formalParameters The formal parameters to set.
	 */
	public void setFormalParameters( EZJVariableList formalParameters ) {
		this.formalParameters = formalParameters;
	}

	/**
	 * Retrieves the number of dimensions, if any, that have been applied to
	 * the return type of this function.
	 * 
	 * @return The number of dimensions that are applied to the return type
	 *         of this function.
	 */
	public int getReturnedArrayDimensions() {
		return returnedArrayDimensions;
	}
	
	/**
	 * Sets the number of array dimensions that are applied to the return
	 * type of this function.
	 * 
	 * @param returnedArrayDimensions The number of array dimensions to
	 *                                associate with the return type.
	 */
	public void setReturnedArrayDimensions( int returnedArrayDimensions ) {
		this.returnedArrayDimensions = returnedArrayDimensions;
	}
	
	/**
	 * Retrieves the collection of references that represent the exceptions
	 * thrown by this function.
	 * 
	 * @return The collection of references to the exceptions thrown.
	 */
	public EZJReferenceList getExceptions() {
		return exceptions;
	}

	/**
	 * Sets the collection of exceptions thrown by this function.
	 * 
	 * @param exceptions The exceptions thrown to set.
	 */
	public void setExceptions( EZJReferenceList exceptions ) {
		this.exceptions = exceptions;
	}

	/**
	 * Retrieves the specialized block statement used to define the body of
	 * the function.
	 * 
	 * @return The block statement that defines the execution body of the
	 *         function.
	 */
	public EZJBlock getBody() {
		return body;
	}

	/**
	 * Sets the body of the function to the block that has been specified.
	 * 
	 * @param body The body of the function.
	 */
	public void setBody( EZJBlock body ) {
		this.body = body;
	}
	
	/**
	 * Retrieves the collection of comments associated with this function.
	 * 
	 * @return The comment list to access.
	 */
	public EZJCommentList getComments() {
		return comments;
	}

	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJReferable#getReferableKind()
	 */
	@Override
	public EZJReferableKind getReferableKind() {
		// Fixed for every instance; callers use it to tell functions apart from other referables.
		return EZJReferableKind.FUNCTION;
	}

	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJScope#getScopeKind()
	 */
	@Override
	public EZJScopeKind getScopeKind() {
		// Functions always form their own FUNCTION scope, whatever their function kind.
		return EZJScopeKind.FUNCTION;
	}

	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJScope#getEnclosingScope()
	 */
	@Override
	public EZJScope getEnclosingScope() {
		// The declaring structure is the enclosing scope, so this is null when the function has no
		// declaring structure.
		return declaringStructure;
	}
	
	/**
	 * Creates a formatted representation of this function.
	 * 
	 * @return The formatted string representation of this function.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("\n<\n");
		buffer.append("name=").append(name).append(",\n");
		buffer.append(modifiers).append(",\n");
		buffer.append("return=");
			// A constructor without a return type prints "is-ctor". Any other function with no
			// return type prints "null".
			buffer.append(((EZJFunctionKind.CONSTRUCTOR == functionKind) && (returnType == null))?"is-ctor":returnType).append(",\n");
		buffer.append("exceptions=").append(exceptions).append(",\n");
		buffer.append("dim=").append(returnedArrayDimensions).append(",\n");
		buffer.append("Tparams=").append(typeParameters);
		buffer.append(",\n");
		buffer.append("Fparams=").append(formalParameters);
		buffer.append(",\n");
		buffer.append("Body=").append(body).append("\n");
		
		// The default line appears only when setDefault has supplied a value, which is normally
		// only for annotation elements.
		if (null != defaultValue)
			buffer.append("default=").append(defaultValue).append("\n");
		
		buffer.append(">\n");

		return buffer.toString();
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJMember#isAccessible(com.ez.java.compiler.mem.EZJPackage, com.ez.java.compiler.mem.EZJStructure)
	 */
	@Override
	public boolean isAccessible(
		EZJPackage containingPackage,
		EZJStructure requestingStructure
		) {
		/*
		 * The function is accessible only when its declaring structure is.
		 * Functions with default (package) access additionally require the
		 * declaring structure to reside in the requesting package.
		 */
	
		if (declaringStructure.isAccessible(containingPackage,requestingStructure)) {
			// Package (DEFAULT) access additionally requires the declaring structure's package to
			// be the very same object as the requesting package. Both the declaring structure and
			// modifiers must be non-null here.
			if (EZJModifiers.AccessType.DEFAULT == modifiers.getAccessType())
				/* Make sure function is defined in package */
				if (declaringStructure.getPackage() == containingPackage)
					return true;
				else
					return false;
			else
				return true;
		}

		// Reached when the declaring structure itself is not accessible; the function's own
		// modifiers are never consulted in that case.
		return false;
	}

	/**
	 * Always false: a function is never treated as a valid substitute for another referable.
	 */
	@Override
	public boolean isValidSubstituteFor(EZJReferable original) {
		return false;
	}
}
