package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of comments. It keeps insertion order and allows duplicates.
 */
public class EZJCommentList
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables................................................................
	private List<EZJComment> comments = new ArrayList<EZJComment>();
	
	//	Constructors ....................................................................

	/**
	 * Constructor
	 */
	public EZJCommentList()
	{
		super();
	}
	
	//	Accessor methods ................................................................
	
	/**
	 * Gets a copy of the comments
	 * @return List<EZJComment>
	 */
	@SuppressWarnings("unchecked")
	public List<EZJComment> get()
	{
		// Returns a shallow copy. Changing the returned list leaves this list unchanged, but the
		// comment objects are shared.
		return (List<EZJComment>)((ArrayList<EZJComment>) this.comments).clone();
	}

	/**
	 * Sets the comments
	 * @param comments
	 */
	public void set(List<EZJComment> comments)
	{
		// Copies the given list, so later changes by the caller do not reach this list. A null
		// argument throws NullPointerException.
		this.comments = new ArrayList<EZJComment>(comments);
	}
	
	/**
	 * Finds the first comment whose text equals the given one
	 * 
	 * @return EZJComment, or null if none matches
	 */
	public EZJComment find(String comment)
	{
		// A linear scan in insertion order with an exact equals on the text. When texts repeat,
		// the first match wins. A null argument never matches a set text.
		for (EZJComment cmt : this.comments) {
			if (cmt.get().equals(comment)) {
				return cmt;
			}
		}
		return null;
	}
	
	/**
	 * Adds a comment to this list
	 * 
	 * @param comment
	 */
	public void add(EZJComment comment)
	{
		this.comments.add(comment);
	}
	
	/**
	 * Removes a comment from this list
	 * 
	 * @param comment
	 */
	public void remove(EZJComment comment)
	{
		// Removes only the first matching entry, and does nothing if there is none.
		this.comments.remove(comment);
	}

	/**
	 * Determines whether this list is empty
	 * @return boolean
	 */
	public boolean isEmpty()
	{
		return this.comments.isEmpty();
	}

	/**
	 * Returns size
	 * @return int
	 */
	public int size()
	{
		return this.comments.size();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return this.comments.toString();
	}
}
