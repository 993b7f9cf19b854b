package com.ez.ezdao.api;

/**
 * Describes one stored procedure parameter. Output and InputOutput parameters need a SQL type
 * (a java.sql.Types value).
 */
public class ParameterInfo
{
	private final ParameterDirection direction;
	private final Integer sqlType;

	private ParameterInfo(ParameterDirection direction, Integer sqlType)
	{
		this.direction = direction;
		this.sqlType = sqlType;
	}

	public static ParameterInfo newParam(ParameterDirection direction)
	{
		return new ParameterInfo(direction, null);
	}

	public static ParameterInfo newParam(ParameterDirection direction, int sqlType)
	{
		return new ParameterInfo(direction, sqlType);
	}

	public ParameterDirection getDirection()
	{
		return direction;
	}

	public Integer getSqlType()
	{
		return sqlType;
	}
}
