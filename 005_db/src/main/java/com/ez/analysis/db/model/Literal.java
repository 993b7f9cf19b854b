/*
 * Records a literal's text and its source span as start and end line and column, optionally tied
 * to the Resource it came from.
 */
package com.ez.analysis.db.model;

public class Literal extends Base
	{
	private Resource res;
	private String text;
	/**
	 * Positions are plain ints with no range checks, so a Literal built with the no-arg
	 * constructor reports 0 for all four.
	 */
	private int sline;
	private int scolumn;
	private int eline;
	private int ecolumn;
public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	/**
	 * Leaves text and resource null and all positions 0; the setters fill them in later.
	 */
	public Literal()
		{
		}

	/**
	 * 
	 * @param text
	 * @param start_line
	 * @param start_column
	 * @param end_line
	 * @param end_column
	 */
	public Literal(String text, int start_line, int start_column, int end_line, int end_column)
		{
		this.text = text;
		this.sline = start_line;
		this.scolumn = start_column;
		this.eline = end_line;
		this.ecolumn = end_column;
		}
	
	/**
	 * 
	 * @param res
	 * @param text
	 * @param start_line
	 * @param start_column
	 * @param end_line
	 * @param end_column
	 */
	public Literal(Resource res, String text, int start_line, int start_column, int end_line, int end_column)
		{
		// Sets the text and span through the five-argument constructor, then attaches the
		// resource.
		this(text,start_line,start_column,end_line,end_column);
		this.res = res;
		}

	/**
	 * @return the res
	 */
	
	public Resource getResource()
		{
		return this.res;
		}

	/**
	 * @return the text
	 */
	
	public String getText()
		{
		return this.text;
		}

	/**
	 * @param text the text to set
	 */
	
	public void setText(String text)
		{
		this.text = text;
		}

	public int getStartLine()
		{
		return this.sline;
		}

	public void setStartLine(int start_line)
		{
		this.sline = start_line;
		}

	public int getStartColumn()
		{
		return this.scolumn;
		}

	public void setStartColumn(int start_column)
		{
		this.scolumn = start_column;
		}

	public int getEndLine()
		{
		return this.eline;
		}

	public void setEndLine(int end_line)
		{
		this.eline = end_line;
		}

	public int getEndColumn()
		{
		return this.ecolumn;
		}

	public void setEndColumn(int end_column)
		{
		this.ecolumn = end_column;
		}

	public void setResource(Resource resource)
		{
		this.res = resource;
		}
	}
