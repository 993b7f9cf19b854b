/*
 * Stores, loads and deletes the ifstatements row of an if statement, which links the condition
 * expression, the then branch and an optional else branch by id. Entry points set the inherited
 * statement field and act only when start() returns true. preSaveObject writes the shared
 * statement row, and saveObject then adds the ifstatements row. That insert runs directly and is
 * followed by end(), or it is queued in the statement pool when the pool has a batch. Direct save
 * and load errors are logged and rethrown as RuntimeException.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJIfStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJIfStatementRAO extends EZJStatementRAO 
{	
	public static final String COPYRIGHT =
"\n\n" +
"Licensed Materials - Property of IBM\n" +
"5737-B16\n" +
"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static Logger log = LoggerFactory.getLogger(EZJIfStatementRAO.class);	

	private static final SqlStatement INS_IF_STATEMENT_STMT = 
		new SqlStatement(RepConst.INS_IF_STMT.ordinal(), "insert into ifstatements (statementid, expressionid, thenid, elseid) values (?, ?, ?, ?)", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement GET_IF_STATEMENT_STMT = 
		new SqlStatement(RepConst.GET_IF_STMT.ordinal(), "select * from ifstatements where statementid = ?", Statement.NO_GENERATED_KEYS);
	
	private static final SqlStatement DEL_IF_STATEMENT_STMT =
		new SqlStatement(RepConst.DEL_IF_STMT.ordinal(), "delete from ifstatements where statementid = ?", Statement.NO_GENERATED_KEYS);

	
	/**
	 * Writes one row with these parameters: 1 the statement id, 2 the condition id, 3 the then id,
	 * and 4 the else id or SQL NULL when there is no else branch.
	 */
	private void saveIfStatement()
	{
		EZJIfStatement ifStatement = (EZJIfStatement)statement;
		EZJObject expression =  ifStatement.getExpression();
		EZJObject thenStatement = ifStatement.getThen();
		EZJObject elseStatement = ifStatement.getElse();
		
		try 
		{
			PreparedStatement ps = this.dbConnection.getPreparedStmt(INS_IF_STATEMENT_STMT);
			ps.setLong(1, (long)statement.getId());
			// The expression and then branch are not null-checked. A null one throws, and the
			// catch logs it and passes it on to the caller.
			ps.setLong(2, (long)expression.getId());
			ps.setLong(3, (long)thenStatement.getId());
			if(elseStatement != null)
				ps.setLong(4, (long)elseStatement.getId());
			else
				ps.setNull(4, Types.CHAR);
			ps.execute();
			log.debug(INS_IF_STATEMENT_STMT.getSql());
		} 
		catch (Exception e) 
		{
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * Batch form of saveIfStatement. A missing else becomes a null element in the array. There is
	 * no catch here, so a null condition or then branch raises a NullPointerException straight to
	 * the caller.
	 */
	private void saveIfStatementWithBatch()
	{
		EZJIfStatement ifStatement = (EZJIfStatement)statement;
		EZJObject expression =  ifStatement.getExpression();
		EZJObject thenStatement = ifStatement.getThen();
		EZJObject elseStatement = ifStatement.getElse();
		
		Long id = null;
		if(elseStatement != null)
			id = (Long)elseStatement.getId();
		
		repository.getStmtPool().addParameter(INS_IF_STATEMENT_STMT, new Object[]{(Long)statement.getId(), (Long)expression.getId(), (Long)thenStatement.getId(), id}, this.dbConnection);
	}
		
	/**
	 * Reads the first ifstatements row for this id. Columns 2 and 3 always set the condition and
	 * the then branch.
	 */
	private void retrieveIfStatement()
	{
		EZJIfStatement ifStatement = (EZJIfStatement)statement;
		
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		
		try 
		{
			PreparedStatement ps = this.dbConnection.getPreparedStmt(GET_IF_STATEMENT_STMT);
			ps.setLong(1, (long)statement.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_IF_STATEMENT_STMT.getSql());
			while(rs.next())
			{
				ifStatement.setExpression(model.getExpression(rs.getLong(2)));
				ifStatement.setThen(model.getStatement(rs.getLong(3)));
				// getLong returns 0 for SQL NULL, so wasNull is what tells a missing else apart.
				// For an if without else, getLong gives 0 and wasNull is true, so setElse is
				// skipped instead of looking up id 0.
				Long elseId = rs.getLong(4);
				if(!rs.wasNull())
					ifStatement.setElse(model.getStatement(elseId));				
				break;
			}
			
			//clean resources: resultset			
			rs.close();			
		} 
		catch (Exception e) 
		{
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}				
	}
	
	/**
	 * Queues the delete in the statement pool whatever the batch mode. removeObject handles the
	 * shared statement row separately.
	 */
	private void removeIfStatement()
	{
		EZJIfStatement statement = (EZJIfStatement)this.statement;
		
		repository.getStmtPool().addParameter(DEL_IF_STATEMENT_STMT, new Long[]{(long)this.statement.getId()}, this.dbConnection);
	}
	
	public EZJIfStatementRAO(EZJRepository repo)
	{
		super(repo);
	}
	
	@Override
	public void preSaveObject(EZJObject object) 
	{
		this.statement = object;
		if(start())
		{
			if(repository.getStmtPool().hasBatch)
				saveStatementWithBatch();
			else
			{
				saveStatement();
				end();
			}
		}
	}

	@Override	
	public void saveObject(EZJObject object) 
	{
		this.statement = object;
		if(start())
		{
			if(repository.getStmtPool().hasBatch)
			{
				saveIfStatementWithBatch();
			}
			else
			{
				saveIfStatement();
				end();
			}
		}
	}
	
	/**
	 * Loading always queries directly and then calls end(); it has no batch branch.
	 */
	@Override
	public void retrieveObject(EZJObject object) 
	{
		this.statement = object;
		if(start())
		{
			retrieveIfStatement();
			end();
		}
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

	/**
	 * Only queues the ifstatements delete. The shared row is removed by removeObject.
	 */
	@Override
	public void preRemoveObject(EZJObject object) 
	{
		this.statement = object;
		if(start())
		{
			removeIfStatement();
		}
	}

	/**
	 * After removing the shared statement row, it clears the persistent and proxy flags on the
	 * in-memory object.
	 */
	@Override
	public void removeObject(EZJObject object) 
	{
		this.statement = object;
		if(start())
		{
			removeStatement();
			this.statement.setPersistent(false);
			this.statement.setProxy(false);			
		}
	}	
}
