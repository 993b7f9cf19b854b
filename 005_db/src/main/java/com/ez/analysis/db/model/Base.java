/*
 * Abstract root for model entities: a nullable Integer id, plus an accept hook for
 * DBResultsVisitor that does nothing here.
 */
package com.ez.analysis.db.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Base
	{
	private static final Logger L = LoggerFactory.getLogger(Base.class);

	private Integer id;

	public Integer getId()
		{
		return id;
		}

  public void accept(DBResultsVisitor visitor)
    {
    }

	public void setId(Integer id)
		{
		this.id = id;
		}

	}
