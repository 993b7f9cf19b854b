package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * A literal as written in the source, with a reference to its type (none for null).
 */
public class EZJLiteralExpression
	extends EZJExpression
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private EZJReference type = null;
	private String value = null;

	public EZJLiteralExpression(EZJRepository repository, EZJFile file)
	{
		super(repository, file);
	}

	public EZJReference getType()
	{
		return this.type;
	}

	public void setType(EZJReference type)
	{
		this.type = type;
	}

	/**
	 * The literal's source text, quotes included.
	 */
	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public EZJExpressionKind getExpressionKind()
	{
		return EZJExpressionKind.LITERAL;
	}
}
