/*
 * Persists and deletes label rows, each holding a label's name and the id of the file it belongs
 * to. The class keeps its own label field, and only saveObject and removeObject do work, after
 * start() returns true. A direct save inserts the row, reads the generated key back into the
 * label's id, and calls end(). In batch mode the insert is queued through addParameterGenKey
 * instead. Removal queues a delete keyed by that id.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJLabel;
import com.ez.java.compiler.rep.EZJObjectRAO;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJLabelRAO extends EZJObjectRAO
{
	public static final String COPYRIGHT =
"\n\n" +
"Licensed Materials - Property of IBM\n" +
"5737-B16\n" +
"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	
	private static Logger log = LoggerFactory.getLogger(EZJLabelRAO.class);	
	
	/**
	 * Two forms of the same insert share the INS_LABEL ordinal. The direct one asks the driver for
	 * generated keys so saveLabel can read the new id back. The batch one does not, and goes
	 * through addParameterGenKey.
	 */
	private static final SqlStatement INS_LABEL_STMT = 
		new SqlStatement(RepConst.INS_LABEL.ordinal(), "insert into labels (name, fileid) values (?, ?)", Statement.RETURN_GENERATED_KEYS);
	private static final SqlStatement INS_LABEL_STMT_BATCH = 
		new SqlStatement(RepConst.INS_LABEL.ordinal(), "insert into labels (name, fileid) values (?, ?)", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement DEL_LABEL_STMT = 
		new SqlStatement(RepConst.DEL_LABEL.ordinal(), "delete from labels where labelid = ?", Statement.NO_GENERATED_KEYS);
	
	/**
	 * The label being handled by the current call. It is replaced on every saveObject or
	 * removeObject.
	 */
	private EZJLabel label = null;
	
	/**
	 * The label must have a file, whose id becomes fileid. Only the first generated key is read.
	 * If none comes back, the label's id stays unchanged. Errors are logged and not rethrown.
	 */
	private void saveLabel()
	{
		try 
		{
			PreparedStatement ps = this.dbConnection.getPreparedStmt(INS_LABEL_STMT);
			ps.setString(1, this.label.getName());
			ps.setLong(2, (long)this.label.getFile().getId());
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			log.debug(INS_LABEL_STMT.getSql());
			
			//get genrated key
			while(rs.next())
			{
				label.setId(rs.getLong(1));
				break;
			}
			
			//clean resources: resultset			
			rs.close();
		}
		catch (Exception e) 
		{
			log.error("Unexpected error.", e);
		}		
		
	}
	
	private void saveLabelWithBatch()
	{
		repository.getStmtPool().addParameterGenKey(INS_LABEL_STMT_BATCH, new Object[]{this.label.getName(), (Long)this.label.getFile().getId()}, this.dbConnection);
	}
	
	/**
	 * The delete matches on the label's id, so it reaches only a row whose key was stored on the
	 * label when it was saved.
	 */
	private void removeLabel()
	{
		repository.getStmtPool().addParameter(DEL_LABEL_STMT, new Long[]{(long)this.label.getId()}, this.dbConnection);
	}
	
	public EZJLabelRAO(EZJRepository repo)
	{
		super(repo);
	}
	
	@Override
	public void preSaveObject(EZJObject object) 
	{
		//no preSave needed
	}

	/**
	 * preSaveObject is empty, so this one call writes the whole label row.
	 */
	@Override
	public void saveObject(EZJObject object) 
	{
		this.label = (EZJLabel)object;
		if(start())
		{
			if(repository.getStmtPool().hasBatch)
				saveLabelWithBatch();
			else
			{
				saveLabel();
				end();
			}
		}
	}

	@Override
	public void retrieveObject(EZJObject object) 
	{
		//no retrieve needed
	}

	@Override
	public void retrieveObjectAsProxy(EZJObject object) 
	{
		//no proxy needed
	}

	@Override
	public void updateObject(EZJObject object) 
	{
		//ATTENTION no update available		
	}

	@Override
	public void preRemoveObject(EZJObject object) 
	{
		//no preRemove needed
	}

	/**
	 * Queues the delete, then clears the persistent and proxy flags. end() is not called here.
	 */
	@Override
	public void removeObject(EZJObject object) 
	{
		this.label = (EZJLabel)object;
		if(start())
		{
			removeLabel();
			this.label.setPersistent(false);
			this.label.setProxy(false);
		}
	}
}
