/*
 * SourceInfo loading and saving through the current Hibernate session of the inherited
 * sessionFactory. Unlike the other DAOs here, neither method closes the sessionFactory.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.SourceInfoDAO;
import com.ez.analysis.db.model.SourceInfo;

public class SourceInfoDAOJdbc  extends BaseDAOJdbc implements SourceInfoDAO
{
	public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of IBM\n" + "5737-B16\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	
	@Override
	public SourceInfo getById(Integer id)
	{
		// session.get returns null when no row has this id.
		return (SourceInfo)sessionFactory.getCurrentSession().get(SourceInfo.class, id);
	}
	
	@Override
	public void insert(SourceInfo res)
	{
		sessionFactory.getCurrentSession().saveOrUpdate(res);
	}
}
