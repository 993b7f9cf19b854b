package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;

/**
 * The common parent for data types, functions and variables.
 */
public abstract class EZJReferable extends EZJObject {
	private EZJFile file;

	
	/**
	 * The standard constructor of this class. Simply calls the <code>EZJObject</code>
	 * 	constructor.
	 *
	 * @param repository
	 * 			This is the repository which holds this object.
	 * @param file
	 * 			This is the file the declaration of this object resides within.
	 */
	protected EZJReferable(EZJRepository repository, EZJFile file) {
		super(repository);
		// The file is null for referables that are not declared in source, such as primitives and
		// the null type.
		this.file = file;
    }

	
	public EZJFile getFile() {
		return file;
	}

	
	/**
	 * Identifies this <code>EZJReferable</code> as either being a structure, function, 
	 * 	primitive or other.
	 *
	 * @return <code>EZJReferableKind</code> the kind of referable this is.
	 */
	public abstract EZJReferableKind getReferableKind();


	/**
	 * Retrieves the name which identifies this <code>EZJReferable</code> record.
	 *
	 * @return The name which identifies this <code>EZJReferable</code>.
	 */
	public abstract String getName();
	
	
	/**
	 * All <code>EZJReferables</code> require an access modifier, that is if
	 * they allow members and other data types to access the specific data 
	 * type's interface.
	 *
	 * @param invocationPackage
	 * 			If a member element with default or private modifiers is trying
	 * 			to be accessed, then we must know the package of the 
	 * 			calling data type.
	 * @param invocationStructure
	 * 			Used only if the calling structure is a member of another data type
	 * 			and the member element has protected access.
	 * @return True if this element can be accessed from the given location.
	 */
	public abstract boolean isAccessible(EZJPackage invocationPackage,
									EZJStructure invocationStructure);


	/**
	 * Checks whether this element can be used in place of another element.
	 *
	 * @param other
	 * 			The element to be substituted.
	 * @return True if this element can substitute for the other one.
	 */
	public abstract boolean isValidSubstituteFor(EZJReferable other);
	
	
	/** {@inheritDoc} */
	@Override
	public EZJObjectConstants getObjectType() {
		// All referables report EZJSTATEMENT unless a subclass overrides this. None of the
		// subclasses here do.
		return EZJObjectConstants.EZJSTATEMENT;
	}
}
