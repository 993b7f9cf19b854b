package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;

/**
 * One source comment with its kind and text. Both start null and are filled in through the setters
 * after construction.
 */
public class EZJComment
	extends EZJObject
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables ................................................................
	private EZJCommentKind commentKind;
	/**
	 * The comment text as stored through set(). It is null until set() is called.
	 */
	private String comment;
	private EZJFile file;
	
	//	Constructors ....................................................................

	/**
	 * Constructor
	 * @param repository
	 * @param file
	 */
	public EZJComment(EZJRepository repository, EZJFile file)
	{
		super(repository);
		
		this.file = file;
	}
	
	//	Accessor methods ................................................................
	/**
	 * Gets the commentKind
	 * @return EZJCommentKind
	 */
	public EZJCommentKind getCommentKind()
	{
		return this.commentKind;
	}

	/**
	 * Sets the commentKind
	 * @param commentkind
	 */
	public void setCommentKind(EZJCommentKind commentkind)
	{
		this.commentKind = commentkind;
	}

	/**
	 * Gets the comment source line
	 * @return String
	 */
	public String get()
	{
		// Returns the stored text unchanged, or null if set() was never called.
		return this.comment;
	}

	/**
	 * Sets the comment source line
	 * @param comment
	 */
	public void set(String comment)
	{
		this.comment = comment;
	}
	
	/**
	 * getFile
	 *
	 * @return com.ez.java.compiler.mem.EZJFile
	 */
	public EZJFile getFile()
	{
		return this.file;
	}

	//	Other methods ...................................................................
	
	/**
	 * getObjectType
	 *
	 * @return EZJObjectConstants
	 */
	//	Overrides
	@Override
	public EZJObjectConstants getObjectType()
	{
		return EZJObjectConstants.EZJCOMMENT;
	}
}
