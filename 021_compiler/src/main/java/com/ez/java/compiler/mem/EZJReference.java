package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a reference of any type in the compiled source file.
 */
public class EZJReference extends EZJExpression {
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String NAME_SEPERATOR = "."; //$NON-NLS-1$

    private EZJExpression receiver = null;

    private int line;

    private EZJScope scope;

    private EZJStructure structure = null;

    private EZJPackage packge = null;

    private boolean isClass = false;

    private boolean isQualifiedThis = false;

    /**
     * Holds the dotted name split into parts, for example ["java", "util", "List"].
     */
    private List<String> name = new ArrayList<String>();

    private EZJExpressionKind expressionKind;

    private EZJReferenceContext context;

    private EZJReferable referable = null;

    private EZJReferenceList typeArguments = new EZJReferenceList();

    private EZJExpressionList arguments = new EZJExpressionList();

    /**
     * The number of array dimensions. Zero means the reference is not an array.
     */
    private int dimension = 0;
    
    private boolean modified = false;

    
    public EZJReference(EZJRepository repository, EZJScope scope, EZJFile file) {
        super(repository, file);
        this.scope = scope;
    }


    /**
     * Returns the receiver expression on which this reference is invoked.
     *
     * @return an expression that evaluates to the object on which the
     *         invocation should be made
     */
    public EZJExpression getReceiver() {
        return this.receiver;
    }


    /**
     * Sets the receiver expression on which this reference is invoked.
     *
     * @param receiver
     *            an expression that evaluates to the object on which the
     *            invocation should be made
     */
    public void setReceiver(EZJExpression receiver) {
        this.receiver = receiver;
    }


    /**
     * Sets the scope in which this reference is located.
     *
     * @param scope
     * 			an <code>EZJScope</code> object, the scope in which 
     * 			the reference is located.
     */
    public void setScope(EZJScope scope) {
        this.scope = scope;
    }


    /**
     * Gets the line number for this reference.
     *
     * @return The <code> int </code> which is the line number for this reference.
     */
    public int getLine() {
        return this.line;
    }


    /**
     * Sets the line number for this reference.
     *
     * @param line
     *            The line number for this reference.
     */
    public void setLine(int line) {
        this.line = line;
    }


    /**
     * Retrieves the name for this reference.
     *
     * @return The name of this reference.
     */
    public String getName() {
    	// A class literal is always named "class". A resolved this or super takes the name of what
    	// it resolved to. Anything else uses the name as written.
    	if (isClass()) {
    		return "class";
    	} else if ((referable != null) &&
    			((EZJReferenceContext.THIS == context) ||
    			(EZJReferenceContext.SUPER == context))) {
    		return referable.getName();
    	} else {
    		return getStatedName();
    	}
    }
    
    
    /**
     * Retrieves all the names used to qualify this reference.
     *
     * @return
     * 		All the name qualifiers for this reference.
     */
    public List<String> getNames() {
    	// Returns the live list, so changes made by the caller alter this reference's name.
    	return this.name;
    }
    
    
    public void setNames(List<String> name) {
    	// Copies the parts into this reference's own list, so later changes to the argument do not
    	// affect it.
    	this.name.clear();
    	this.name.addAll(name);
    }
    

    /**
     * Retrieves the full name used to create this reference
     *
     * @return
     * 		The string representation of this reference.
     */
    public String getStatedName() {
        StringBuffer buffer = new StringBuffer();

        Iterator<String> part = name.iterator();
        // At least one name part is required, or the iterator throws NoSuchElementException. For
        // example, ["java", "util", "List"] gives "java.util.List".
        buffer.append(part.next());

        while(part.hasNext()) {
            buffer.append(NAME_SEPERATOR);
            buffer.append(part.next());
        }
		
        return buffer.toString();
    }


    /**
     * Determines if this reference is of class type.
     *
     * @return True if this reference is of class type; otherwise false
     */
    public boolean isClass() {
        return isClass;
    }


    /**
     * Configures the reference as being of class type.
     *
     * @param isClass
     *            Setting the reference status to be of class type.
     */
    public void setClass(boolean isClass) {
        this.isClass = isClass;
    }


    /**
     * Determines if this reference is a "this" reference.
     *
     * @return True if this reference is a "this" ref; otherwise false
     */
    public boolean isQualifiedThis() {
        return isQualifiedThis;
    }


    /**
     * Defines this reference as a "this" reference.
     *
     * @param isQualifiedThis
     *            Setting the reference status to be of "this" reference.
     */
    public void setQualifiedThis(boolean isQualifiedThis) {
        this.isQualifiedThis = isQualifiedThis;
    }


    /**
	 * Retrieves the scope which contains this reference.
     *
	 * @return <code>EZJscope</code> the scope this reference resides within.
     */
    public EZJScope getScope() {
        return scope;
    }


	/**
	 * Retrieves the structure this reference is linked to, if any.
	 *
	 * @return <code>EZJStructure</code> the linked structure, or null.
	 */
	public EZJStructure getStructure() {
		return this.structure;
	}


	/**
	 * Defines this reference as being to a <code>EZJStructure</code> object.
	 *
	 * @param structure
	 */
	public void setStructure(EZJStructure structure) {
		this.structure = structure;
	}


	/**
	 * Retrieves the package this reference is linked to, if any.
	 *
	 * @return <code>EZJPackage</code> link to package.
	 */
	public EZJPackage getPackage() {
		return this.packge;
	}
	
	
	/**
	 * Defines this reference as being to a specific package.
	 *
	 * @param packge
	 * 			<code>EZJPackage</code> package object.
	 */
	public void setPackage(EZJPackage packge) {
		this.packge = packge;
	}

	
	/**
	 * Retrieves the <code>EZJReferable</code> which is the definition this 
	 * 	reference is for.
	 *
	 * @return The <code> EZJReferable </code> which is the definition this 
	 * 	reference is for.
	 */
	public EZJReferable getReferable() {
		return this.referable;
	}


	/**
	 * Retrieves the context in which this reference is used. The reference
	 * 	can reflect multiple types of Java syntax.
	 *
	 * @return <code>EZJReferenceContext</code> context.
	 */
	public EZJReferenceContext getContext() {
		return context;
	}

	
	/**
	 * Configures this reference to represent a specific type of <code>EZJ</code>
	 * 	concept.
	 *
	 * @param context
	 */
	public void setContext(EZJReferenceContext context) {
		this.context = context;
	}
	
	
	/**
	 * Specifies the <code>EZJReferable</code> which this reference is of.
	 *
	 * @param referable
	 */
	public void setReferable(EZJReferable referable) {
		this.referable = referable;
	}

	
	/**
     * Retrieves all type arguments associated with this reference.
     * Type arguments are used to substitute for type parameters
     * when making an invocation of a generic type.
     *
     * @return <code>EZJReferenceList</code> the arguments to be 
	 *	substituted for type parameters when making
	 * 	an invocation of a generic reference.
     */
    public EZJReferenceList getTypeArguments() {
        return typeArguments;
    }
    
	
	/**
	 * Specifies the type arguments for the reference.
	 *
	 * @param typeArguments
	 */
    public void setTypeArguments(EZJReferenceList typeArguments) {
        // The given list is stored as is, not copied.
        this.typeArguments = typeArguments;
    }

    
	/**
     * When this reference is used to refer to a method the list
     * contains all of the arguments that are passed in this invocation.
     *
     * @return <code>EZJExpressionList</code> the arguments being passed
	 * 	into the method.
     */
    public EZJExpressionList getArguments() {
        return arguments;
    }


	/**
	 * Configures the arguments that are to be passed into
	 * 	a method invocation.
	 *
	 * @param arguments
	 */
    public void setArguments(EZJExpressionList arguments) {
        this.arguments = arguments;
    }


    /**
     * Retrieves the dimension for this <code> EZJReference </code>.
     * The dimension signifies the number of array dimensions the reference has.
     *
     * @return The dimension of the array for this reference.
     */
    public int getDimension() {
        return dimension;
    }


	/**
     * Sets the dimension for this <code> EZJReference </code>.
     * The dimension signifies the number of array dimensions the reference has.
     *
     * @param dimension
     *            The dimension of the array for this reference.
     */
    public void setDimension(int dimension) {
        this.dimension = dimension;
    }
    
    
    /**
     * Determines if this reference has been resolved, that is whether it
     * 	is linked to an <code>EZJReferable</code>.
     *
     * @return True if the reference has been resolved; otherwise false.
     */
    public boolean resolved() {
    	if (referable != null) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    
    /**
     * The flag which signifies if this reference has been modified.
     *
     * @return Returns true if the reference has been modified otherwise false.
     */
    public boolean isModified() {
    	return modified;
    }
    
    
    /**
	 * Alter the modify status of this reference.
	 *
	 * @param modified
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

    
	/** {@inheritDoc} */
	@Override
	public EZJExpressionKind getExpressionKind() {
		return EZJExpressionKind.REFERENCE;
	}

	
	/** {@inheritDoc} */
	@Override
	public EZJReference getType() {
		// A resolved function call takes the type its function returns. This requires the
		// referable to be an EZJFunction. Any other reference is its own type.
		if (EZJReferenceContext.FUNCTION_CALL == context &&
			referable != null) {
			return ((EZJFunction)referable).getReturnType();
		} else {
			return this;
		}
	}


	public boolean isImported() {
		// Requires the context to be set, otherwise this throws NullPointerException.
		return context.isImport();
	}
	
	
	public boolean isInheritedType() {
		if ((EZJReferenceContext.IMPLEMENTATION == context) ||
			(EZJReferenceContext.EXTENSION == context)) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isBoundType() {
		if (EZJReferenceContext.TYPE_BOUND == context) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isInvocationType() {
		if (EZJReferenceContext.TYPE_INVOCATION == context) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isFunctionName() {
		if (EZJReferenceContext.FUNCTION_CALL == context) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isInvocationName() {
		if (EZJReferenceContext.NAME_INVOCATION == context) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Using this reference to indicate how a type with type arguments can be 
	 * 	invoked check if all the arguments satisfy the requirements of the type.
	 * 
	 * @param dataType
	 *  	<code>EZJStructure</code> object containing the type parameters to check
	 * 	the type arguments against. 
	 * @return
	 * 		True if the type can be invoked with these type arguments.
	 */
	public boolean matchesTypeSignature(EZJReferable dataType) {
		// The given referable must be an EZJStructure.
		List<EZJTypeVariable> typeVariables = ((EZJStructure)dataType).getTypeParameters().get();
		
		// Comparing sizes first guarantees that varIter never runs out inside the loop.
		if (typeVariables.size() != typeArguments.size()) {
			return false;
		}
        
		Iterator<EZJTypeVariable> varIter = typeVariables.iterator();
        Iterator<EZJReference> argIter = typeArguments.get().iterator();
        
        EZJTypeVariable typeVariable = null;
        EZJReference argument = null;
        
		while (argIter.hasNext()) {
			typeVariable = varIter.next();
       		argument = argIter.next();
       		// An unresolved argument never matches.
       		if (argument.resolved()) {
       			if (!argument.getReferable().isValidSubstituteFor(typeVariable)) {
       				return false;
       			}
       		} else {
       			return false;
       		}
       	}
       
       	return true;
	}
    

	/**
	 * Being used as the reference for a function invocation this indicates if
	 * a particular function can be invoked using the arguments indicated.
	 * 
	 * @param function
	 * 		<code>EZJFunction</code> the function to compare the signature.
	 * @return
	 * 		True if the arguments could be used to invoke the function.
	 */
	public boolean matchesFunctionSignature(EZJFunction function) {
		List<EZJVariable> parameters = function.getFormalParameters().get();
		List<EZJExpression> args = arguments.get();
		
		// Zero parameters and zero arguments always match.
		if (parameters.isEmpty() &&
			args.isEmpty()) {
			return true;
		}
		
		if (parameters.size() != args.size()) {
			return false;
		}
		
		Iterator<EZJVariable> parameter = parameters.iterator();
		Iterator<EZJExpression> argument = args.iterator();

		EZJReference paraRef = null;
		EZJReference argRef = null;
		EZJReferable arg = null;
		
		while (parameter.hasNext()) {
			paraRef = parameter.next().getType();
			argRef = argument.next().getType();
			
			// An argument without a type is skipped and treated as matching any parameter.
			if (argRef == null) {
				continue;
			}
			
			if (!argRef.resolved() ||
				!paraRef.resolved()) {
				return false;
			}
				
			arg = argRef.getReferable();
			// An argument that names a variable is checked through the variable's declared type.
			// For example, a variable declared int is compared as the int primitive.
			if (EZJReferableKind.VARIABLE == arg.getReferableKind()) {
				argRef = ((EZJVariable)arg).getType();
				if (!argRef.resolved()) {
					return false;
				} else {
					arg = argRef.getReferable();
				}
			}
				
			if (!arg.isValidSubstituteFor(paraRef.getReferable())) {
				return false;
			}
		}
		
		return true;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Prefers the resolved name. An unresolved this or super prints the keyword instead, and
		// the type arguments and the parenthesised arguments follow in every case.
		if (this.referable != null) {
			buffer.append(referable.getName());
		} else if (this.context == null) {
			buffer.append(this.getName());
		} else {
			switch (this.context) {
			case THIS: {
				buffer.append("this");
				break;
			}
			case SUPER: {
				buffer.append("super");
				break;
			}
			default: {
				buffer.append(this.getName());
				break;
			}
			}
		}
		
		buffer.append(this.typeArguments);
		buffer.append("(").append(this.arguments).append(")");
		
		return buffer.toString();
	}
}
