package com.ez.ezdao.api;

/**
 * Type of a value sent to the database as text; Datetime text is yyyy/MM/dd/HH/mm/ss.
 */
public enum EZSourceDataType
{
	String,
	Integer,
	Datetime
}
