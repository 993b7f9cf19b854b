/*
 * Stores, loads and deletes the repository rows of a for statement, spread over four tables. The
 * forstatements row links the condition expression, the body statement, and the enclosing scope
 * with its kind. The initvariables, initexpressions and updateexpressions tables each hold one row
 * per list element, keyed by the for statement's id. Each public entry point stores the object in
 * the inherited statement field and does its work only when start() returns true. preSaveObject
 * writes the shared statement row, and saveObject then adds the for-specific rows. Saves run
 * directly and then call end(), or are queued in the statement pool when it has a batch; the
 * for-specific deletes are always queued.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJForStatement;
import com.ez.java.compiler.mem.EZJScope;
import com.ez.java.compiler.mem.EZJScopeKind;
import com.ez.java.compiler.mem.EZJStatementList;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mem.EZJVariableList;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJForStatementRAO extends EZJStatementRAO
{
	public static final String COPYRIGHT =
"\n\n" +
"Licensed Materials - Property of IBM\n" +
"5737-B16\n" +
"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static Logger log = LoggerFactory.getLogger(EZJForStatementRAO.class);	

	/**
	 * None of the inserts asks for generated keys, because every row is keyed by the id the for
	 * statement already carries.
	 */
	private static final SqlStatement INS_INIT_VARIABLE_STMT = 
		new SqlStatement(RepConst.INS_INIT_VARIABLE.ordinal(), "insert into initvariables (statementid, variableid) values (?, ?)", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement INS_INIT_EXPRESSION_STMT = 
		new SqlStatement(RepConst.INS_INIT_EXPRESSION.ordinal(), "insert into initexpressions (statementid, initid) values (?, ?)", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement INS_UPDATE_EXPRESSION_STMT = 
		new SqlStatement(RepConst.INS_UPDATE_EXPRESSION.ordinal(), "insert into updateexpressions (statementid, updateid) values (?, ?)", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement INS_FOR_STATEMENT_STMT = 
		new SqlStatement(RepConst.INS_FOR_STMT.ordinal(), "insert into forstatements (statementid, expressionid, thestatementid, scopeid, scopekind) values (?, ?, ?, ?, ?)", Statement.NO_GENERATED_KEYS);
	
	private static final SqlStatement GET_UPDATE_EXPRESSIONS_STMT = 
		new SqlStatement(RepConst.GET_UPDATE_EXPRESSIONS.ordinal(), "select * from updateexpressions where statementid = ?", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement GET_INIT_VARIABLES_STMT = 
		new SqlStatement(RepConst.GET_INIT_VARIABLES.ordinal(), "select * from initvariables where statementid = ?", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement GET_INIT_EXPRESSIONS_STMT = 
		new SqlStatement(RepConst.GET_INIT_EXPRESSIONS.ordinal(), "select * from initexpressions where statementid = ?", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement GET_FOR_STATEMENT_STMT = 
		new SqlStatement(RepConst.GET_FOR_STMT.ordinal(), "select * from forstatements where statementid = ?", Statement.NO_GENERATED_KEYS);
	
	private static final SqlStatement DEL_INIT_VARIABLES_STMT =
		new SqlStatement(RepConst.DEL_INIT_VARIABLES.ordinal(), "delete from initvariables where statementid = ?", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement DEL_INIT_EXPRESSIONS_STMT =
		new SqlStatement(RepConst.DEL_INIT_EXPRESSIONS.ordinal(), "delete from initexpressions where statementid = ?", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement DEL_UPDATE_EXPRESSIONS_STMT = 
		new SqlStatement(RepConst.DEL_UPDATE_EXPRESSIONS.ordinal(), "delete from updateexpressions where statementid = ?", Statement.NO_GENERATED_KEYS);
	private static final SqlStatement DEL_FOR_STATEMENT_STMT =
		new SqlStatement(RepConst.DEL_FOR_STMT.ordinal(), "delete from forstatements where statementid = ?", Statement.NO_GENERATED_KEYS);
	
	/**
	 * Hands the init variable list to the inherited saveCollection together with the initvariables
	 * insert. The WithBatch twins below do the same through saveCollectionWithBatch.
	 */
	private void saveInitVariables()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		saveCollection(forStatement, forStatement.getInitVariables().get(), INS_INIT_VARIABLE_STMT);
	}
	
	private void saveInitVariablesWithBatch()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		saveCollectionWithBatch(forStatement, forStatement.getInitVariables().get(), INS_INIT_VARIABLE_STMT);
	}	
	
	private void saveInitExpressions()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		saveCollection(forStatement, forStatement.getInitExpressions().get(), INS_INIT_EXPRESSION_STMT);
	}
	
	private void saveInitExpressionsWithBatch()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		saveCollectionWithBatch(forStatement, forStatement.getInitExpressions().get(), INS_INIT_EXPRESSION_STMT);
	}	
	
	private void saveUpdateExpressions()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		saveCollection(forStatement, forStatement.getUpdateExpressions().get(), INS_UPDATE_EXPRESSION_STMT);
	}
	
	private void saveUpdateExpressionsWithBatch()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		saveCollectionWithBatch(forStatement, forStatement.getUpdateExpressions().get(), INS_UPDATE_EXPRESSION_STMT);
	}
	
	/**
	 * Writes the single forstatements row directly. The parameters are: 1 the for statement id, 2
	 * the condition id or SQL NULL, 3 the body id, 4 the enclosing scope id, and 5 the scope kind
	 * ordinal. The body and scope must not be null; a null one ends in the catch, where the error
	 * is only logged and not passed on.
	 */
	private void saveForStatement()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		EZJObject theStatement = forStatement.getStatement();
		EZJObject expression = forStatement.getExpression();
		EZJScope scope = forStatement.getEnclosingScope();
		
		try 
		{
			PreparedStatement ps = this.dbConnection.getPreparedStmt(INS_FOR_STATEMENT_STMT);
			ps.setLong(1, (long)forStatement.getId());
			if(expression != null)
				ps.setLong(2, (long)expression.getId());
			else
				ps.setNull(2, Types.CHAR);
			ps.setLong(3, (long)theStatement.getId());
			// The scope is read through its EZJObject side to get an id that can be stored next to
			// its kind.
			ps.setLong(4, (long)((EZJObject)scope).getId());
			// The kind is stored as an ordinal, and retrieveForStatement maps it back with
			// values()[n]. Reordering the constants of EZJScopeKind would change what already
			// stored rows mean.
			ps.setLong(5, (long)scope.getScopeKind().ordinal());			
			ps.execute();			
			log.debug(INS_FOR_STATEMENT_STMT.getSql());
		}
		catch (Exception e) 
		{
			log.error("Unexpected error.", e);
		}		
	}
	
	/**
	 * Batch form of saveForStatement. It queues the same five values in the same order in the
	 * statement pool instead of executing them. A missing condition becomes a null element in the
	 * array.
	 */
	private void saveForStatementWithBatch()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		EZJObject theStatement = forStatement.getStatement();
		EZJObject expression = forStatement.getExpression();
		EZJScope scope = forStatement.getEnclosingScope();
		
		Long id = null;
		if(expression != null)
			id = (Long)expression.getId();
		repository.getStmtPool().addParameter(INS_FOR_STATEMENT_STMT, new Object[]{(Long)forStatement.getId(), id, (Long)theStatement.getId(), (Long)((EZJObject)scope).getId(), scope.getScopeKind().ordinal()}, this.dbConnection);
	}
	
	/**
	 * Loads this id's forstatements row and sets the expression, body and enclosing scope through
	 * the repository model's lookups, reading columns 2 to 5 by position. Only the first row is
	 * used. If there is no row, the fields stay as they were.
	 */
	private void retrieveForStatement()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		
		try 
		{
			PreparedStatement ps = this.dbConnection.getPreparedStmt(GET_FOR_STATEMENT_STMT);
			ps.setLong(1, (long)forStatement.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_FOR_STATEMENT_STMT.getSql());
			while(rs.next())
			{
				forStatement.setExpression(model.getExpression(rs.getLong(2)));
				forStatement.setStatement(model.getStatement(rs.getLong(3)));
				// Column 5 holds an ordinal; for example, a stored 2 selects the third
				// EZJScopeKind constant. A value out of range throws, and the catch below logs it.
				forStatement.setEnclosingScope(model.getScope(rs.getLong(4), EZJScopeKind.values()[rs.getInt(5)]));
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
	
	/**
	 * Appends each row's column 2, resolved as a statement by the model, to the existing update
	 * expression list. The list is not cleared first, so entries add to whatever it already holds.
	 */
	private void retrieveUpdateExpressions()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		EZJStatementList updExpressions = forStatement.getUpdateExpressions();
		
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		
		try 
		{
			PreparedStatement ps = this.dbConnection.getPreparedStmt(GET_UPDATE_EXPRESSIONS_STMT);
			ps.setLong(1, (long)forStatement.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_UPDATE_EXPRESSIONS_STMT.getSql());
			while(rs.next())
			{				
				updExpressions.add(model.getStatement(rs.getLong(2)));
			}
			//clean resources: resultset			
			rs.close();			
		}
		catch (Exception e) 
		{
			log.error("Unexpected error.", e);
		}									
	}
	
	/**
	 * Same pattern as retrieveUpdateExpressions, but it reads initexpressions into the init
	 * expression list.
	 */
	private void retrieveInitExpressions()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		EZJStatementList initExpressions = forStatement.getInitExpressions();
		
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		
		try 
		{
			PreparedStatement ps = this.dbConnection.getPreparedStmt(GET_INIT_EXPRESSIONS_STMT);
			ps.setLong(1, (long)forStatement.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_INIT_EXPRESSIONS_STMT.getSql());
			while(rs.next())
			{				
				initExpressions.add(model.getStatement(rs.getLong(2)));
			}
			//clean resources: resultset			
			rs.close();			
		}
		catch (Exception e) 
		{
			log.error("Unexpected error.", e);
		}									
	}
	
	/**
	 * Init variables are resolved through getReferable and cast to EZJVariable. A referable of
	 * another type raises ClassCastException, which the catch logs.
	 */
	private void retrieveInitVariables()
	{
		EZJForStatement forStatement = (EZJForStatement)statement;
		EZJVariableList variables = forStatement.getInitVariables();
		
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		
		try 
		{
			PreparedStatement ps = this.dbConnection.getPreparedStmt(GET_INIT_VARIABLES_STMT);
			ps.setLong(1, (long)forStatement.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_INIT_VARIABLES_STMT.getSql());
			while(rs.next())
			{				
				variables.add((EZJVariable)model.getReferable(rs.getLong(2)));
			}
			//clean resources: resultset			
			rs.close();			
		}
		catch (Exception e) 
		{
			log.error("Unexpected error.", e);
		}										
	}
	
	/**
	 * Each remove helper queues one delete keyed by the statement id in the statement pool,
	 * whether or not the pool has a batch.
	 */
	private void removeForStatement()
	{
		EZJForStatement statement = (EZJForStatement)this.statement;
		
		repository.getStmtPool().addParameter(DEL_FOR_STATEMENT_STMT, new Long[]{(long)this.statement.getId()}, this.dbConnection);
	}
	
	private void removeUpdateExpressions()
	{
		EZJForStatement statement = (EZJForStatement)this.statement;
		
		repository.getStmtPool().addParameter(DEL_UPDATE_EXPRESSIONS_STMT, new Long[]{(long)this.statement.getId()}, this.dbConnection);
	}
	
	private void removeInitExpressions()
	{
		EZJForStatement statement = (EZJForStatement)this.statement;
		
		repository.getStmtPool().addParameter(DEL_INIT_EXPRESSIONS_STMT, new Long[]{(long)this.statement.getId()}, this.dbConnection);
	}
	
	private void removeInitVariables()
	{
		EZJForStatement statement = (EZJForStatement)this.statement;
		
		repository.getStmtPool().addParameter(DEL_INIT_VARIABLES_STMT, new Long[]{(long)this.statement.getId()}, this.dbConnection);		
	}
	
	public EZJForStatementRAO(EZJRepository repo)
	{
		super(repo);
	}
	
	/**
	 * Writes only the shared statement row through the inherited save methods. end() is called
	 * only on the direct path.
	 */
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

	/**
	 * The child rows are written first and the forstatements row last, in both modes.
	 */
	@Override	
	public void saveObject(EZJObject object) 
	{
		this.statement = object;
		if(start())
		{
			if(repository.getStmtPool().hasBatch)
			{
				saveInitVariablesWithBatch();
				saveInitExpressionsWithBatch();
				saveUpdateExpressionsWithBatch();
				saveForStatementWithBatch();
			}
			else
			{
				saveInitVariables();
				saveInitExpressions();
				saveUpdateExpressions();
				saveForStatement();
				end();				
			}
		}
	}

	/**
	 * Loading has no batch branch: it always queries the connection directly, then calls end().
	 */
	@Override
	public void retrieveObject(EZJObject object) 
	{
		this.statement = object;
		if(start())
		{
			retrieveInitVariables();
			retrieveInitExpressions();
			retrieveUpdateExpressions();
			retrieveForStatement();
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
	 * Queues the deletes of the forstatements row and its three child tables. removeObject later
	 * removes the shared statement row. end() is not called here.
	 */
	@Override
	public void preRemoveObject(EZJObject object) 
	{
		this.statement = object;
		if(start())
		{
			removeForStatement();
			removeUpdateExpressions();
			removeInitExpressions();
			removeInitVariables();			
		}
	}

	/**
	 * After removing the shared statement row, it clears the persistent and proxy flags so the
	 * in-memory object no longer counts as stored.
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
