package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.ecpn.ModifierConstraintException;

/**
 * Represents a Java modifiers item.
 */
public class EZJModifiers extends EZJObject {
	
	public static final String COPYRIGHT = "\n\n" + 
		"Licensed Materials - Property of Example Corp.\n" + 
		"5737-B16\n" + 
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 
	
	/**
	 * Access Types.
	 */
	public enum AccessType {
		/**
		 * DEFAULT is the access a new instance starts with.
		 */
		PUBLIC,
		PROTECTED,
		PRIVATE,
		DEFAULT;
	}
	
	private EZJAnnotationList annotations = new EZJAnnotationList();
	/**
	 * Set to DEFAULT by the constructor, and toString calls access.name() on it, so it must not be
	 * set to null.
	 */
	private AccessType access;
	private boolean isAbstract = false;
	private boolean isStatic = false;
	private boolean isFinal = false;
	private boolean isSynchronized = false;
	private boolean isNative = false;
	private boolean isTransient = false;
	private boolean isVolatile = false;
	private	boolean isStrictFp = false;

	/**
	 * The file passed to the constructor. There is no setter.
	 */
	private EZJFile file;
			
	/**
	 * The constructor.
	 * @param repository
	 * @param file
	 */
    public EZJModifiers(EZJRepository repository, EZJFile file) {
        super(repository);
        this.access = AccessType.DEFAULT;
        this.file = file;
    }

	/**
	 * @return the annotations
	 */
	public EZJAnnotationList getAnnotations() {
		return annotations;
	}

	/**
	 * @param annotations the annotations to set
	 */
	public void setAnnotation(EZJAnnotationList annotations) {
		this.annotations = annotations;
	}

	/**
	 * @return the access
	 */
	public AccessType getAccessType() {
		return access;
	}

	/**
	 * @param access the access to set
	 */
	public void setAccessType(AccessType access) {
		this.access = access;
	}

	/**
	 * @return the isAbstract
	 */
	public boolean isAbstract() {
		return isAbstract;
	}

	/**
	 * @param isAbstract the isAbstract to set
	 */
	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	/**
	 * @return the isStatic
	 */
	public boolean isStatic() {
		return isStatic;
	}

	/**
	 * @param isStatic the isStatic to set
	 */
	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	/**
	 * @return the final
	 */
	public boolean isFinal() {
		return isFinal;
	}

	/**
	 * @param isFinal the final to set
	 */
	public void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	/**
	 * @return the isSynchronized
	 */
	public boolean isSynchronized() {
		return isSynchronized;
	}

	/**
	 * @param isSynchronized the isSynchronized to set
	 */
	public void setSynchronized(boolean isSynchronized) {
		// Native and synchronized exclude each other. Setting either to true while the other is
		// set throws, but setting false never throws. To switch from one to the other, clear the
		// first.
		if(isNative && isSynchronized){
			throw new ModifierConstraintException("Native item cannot be Synchronized.");
		}
		this.isSynchronized = isSynchronized;
	}

	/**
	 * @return the isNative
	 */
	public boolean isNative() {
		return isNative;
	}

	/**
	 * @param isNative the isNative to set
	 */
	public void setNative(boolean isNative) {
		// Same rule as in setSynchronized, checked from the other side.
		if(isSynchronized && isNative){
			throw new ModifierConstraintException("Synchronized item cannot be Native.");
		}
		this.isNative = isNative;
	}

	/**
	 * @return the transient
	 */
	public boolean isTransient() {
		return isTransient;
	}

	/**
	 * @param isTransient the isTransient to set
	 */
	public void setTransient(boolean isTransient) {
		this.isTransient = isTransient;
	}

	/**
	 * @return the volatile
	 */
	public boolean isVolatile() {
		return isVolatile;
	}

	/**
	 * @param isVolatile the isVolatile to set
	 */
	public void setVolatile(boolean isVolatile) {
		this.isVolatile = isVolatile;
	}

	/**
	 * @return the strictFp
	 */
	public boolean isStrictFp() {
		return isStrictFp;
	}

	/**
	 * @param strictFp the strictFp to set
	 */
	public void setStrictFp(boolean strictFp) {
		this.isStrictFp = strictFp;
	}
	
	public EZJFile getFile()
	{
		return this.file;
	}

	/**
	 * Every set flag is followed by a comma except strictfp. For example, public, static and final
	 * give "modifiers=[PUBLIC,static,final,]".
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("modifiers=[");
		if (!annotations.isEmpty()) {
			buffer.append("annotation=<")
				.append(annotations)
				.append(">,");
		}
		buffer.append(access.name()).append(",");
		buffer.append(isAbstract ?  "abstract," : "");
		buffer.append(isStatic ?  "static," : "");
		buffer.append(isFinal ?  "final," : "");
		buffer.append(isSynchronized ? "synchronized," : "");
		buffer.append(isNative ?  "native," : "");
		buffer.append(isTransient ? "transient," : "");
		buffer.append(isVolatile ? "volatile," : "");
		buffer.append(isStrictFp ? "strictfp" : "");
		buffer.append("]");
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see com.ez.java.compiler.core.EZJObject#getObjectType()
	 */
	@Override
	public EZJObjectConstants getObjectType() {
		return EZJObjectConstants.EZJMODIFIERS;
	}
	

    
}
