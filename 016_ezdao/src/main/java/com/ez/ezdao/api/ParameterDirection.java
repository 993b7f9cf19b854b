/*
 * Tells whether a stored procedure parameter goes in, comes out, or both.
 */
package com.ez.ezdao.api;

public enum ParameterDirection
{
	Input,
	Output,
	InputOutput
}
