/*
 * Persists do and while loop statements as two rows: a base statement row written through the
 * inherited statement helpers, and a dowhilestatements row keyed by the same statement id that
 * links the loop condition expression and its body statement. Each public entry point first stores
 * its argument in the inherited statement field and proceeds only when start() succeeds. With
 * batching on in the statement pool, inserts and deletes are queued as parameter sets; otherwise
 * the insert runs at once and end() follows. Retrieval reads the link row and resolves both ids
 * through the repository model.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJDoOrWhileStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Do/While Statement Access Object
 * </p>
 * <p>
 * Stores, retrieves and removes do/while statements in the repository.
 * </p>
 */
public class EZJDoOrWhileStatementRAO extends EZJStatementRAO
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5737-B16\n\ufffd\ufffd Copyright Acme Vendor Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Vendor Ltd.\n\n";

   // INSERT STATEMENTS

   private static Logger log = LoggerFactory.getLogger(EZJDoOrWhileStatementRAO.class);
   private static final SqlStatement INS_DO_WHILE_STATEMENT_STMT = new SqlStatement(RepConst.INS_DO_WHILE_STMT.ordinal(),
			"insert into dowhilestatements (statementid, expressionid, thestatementid) values (?, ?, ?)",
			2);
   
   // SELECT STATEMENTS
   private static final SqlStatement GET_DO_WHILE_STATEMENT_STMT = new SqlStatement(RepConst.GET_DO_WHILE_STMT.ordinal(),
		"select * from dowhilestatements where statementid = ?", 2);

   // DELETE STATEMENTS
   private static final SqlStatement DEL_DO_WHILE_STATEMENT_STMT = new SqlStatement(RepConst.DEL_DO_WHILE_STMT.ordinal(),
		"delete from dowhilestatements where statementid = ?", 2);

   /**
    * Constructor.
    * 
    * @param repo EZJRepository
    */
   public EZJDoOrWhileStatementRAO(EZJRepository repo)
   {
      super(repo);
   }


   /**
    * Saves the base statement row.
    * 
    * @param object EZJObject
    */
   @Override
   public void preSaveObject(EZJObject object) 
   {		
		// The inherited field is read by every helper, so it must be set before start() and the
		// private methods run.
		statement = object;
		if (start())
		{
			// With batching on, the row is only queued and end() is not called here; without
			// batching, the row is written now and end() follows.
			if (repository.getStmtPool().hasBatch)
				saveStatementWithBatch();
			else
			{
				saveStatement();
				end();
			}
		}
   }


   /**
    * Create the DoOrWhile in the repository.
    * 
    * @param object EZJObject
    */
   @Override
   public void saveObject(EZJObject object) 
   {
		statement = object;
		if (start())
		{
			if (repository.getStmtPool().hasBatch)
				saveDoOrWhileStatementWithBatch();
			else
			{
				// Runs after preSaveObject has written the base row, reusing that statement's id
				// as the key of the link row.
				saveDoOrWhileStatement();
				end();
			}
		}
	}


   /**
    * Retrieves the DoOrWhile statement from the repository.
    * 
    * @param objec EZJObject
    */
   @Override
   public void retrieveObject(EZJObject objec) 
   {
		statement = objec;
		if (start())
		{
			try
			{
				// Any database error here comes back as an unchecked exception.
				retrieveDoOrWhileStatement();
			}
			finally
			{
				// The finally block makes end() run even when the retrieval throws.
				end();
			}
		}
   }


   @Override
   public void retrieveObjectAsProxy(EZJObject object) 
   {
   }


   @Override
   public void updateObject(EZJObject object) 
   {
   }



   /**
    * Removes the DoOrWhile row from the repository.
    * 
    * @param object EZJObject
    */
   @Override
   public void preRemoveObject(EZJObject object) 
   {     
      statement = object;
      if (start()) 
      {
    	// Only the dowhilestatements row is queued for deletion here; the base statement row is
    	// deleted by removeObject.
    	removeDoOrWhileStatement();
      }
   }


   /**
    * Removes the statement and marks it as no longer persistent.
    * 
    * @param object EZJObject
    */
   @Override
   public void removeObject(EZJObject object) 
   {
      statement = object;
      if (start()) 
      {
    	// After the base row delete is queued, both flags are cleared so the object counts neither
    	// as stored nor as a proxy.
    	removeStatement();
         statement.setPersistent(false);
         statement.setProxy(false);        
      }
   }

 
   /**
    * Removes the DoOrWhile row from the repository.
    */
   private void removeDoOrWhileStatement()
   {
      EZJDoOrWhileStatement statement = (EZJDoOrWhileStatement) this.statement;
      repository.getStmtPool().addParameter(DEL_DO_WHILE_STATEMENT_STMT, new Long[]{(Long) this.statement.getId()}, dbConnection);
   }


   /**
    * Save the DoOrWhile statement.
    */
   private void saveDoOrWhileStatement()
   {
		EZJDoOrWhileStatement dwStatement = (EZJDoOrWhileStatement) this.statement;

		EZJObject expression = dwStatement.getExpression();
		EZJObject theStatement = dwStatement.getStatement();

		try 
		{
			PreparedStatement prepStmt = dbConnection.getPreparedStmt(INS_DO_WHILE_STATEMENT_STMT);
			
			// Values follow the insert's column order: statementid, expressionid, thestatementid.
			// Each id is unboxed from Long, so a null id throws NullPointerException and lands in
			// the catch below.
			prepStmt.setLong(1, ((Long)dwStatement.getId()));
			prepStmt.setLong(2, ((Long)expression.getId()));
			prepStmt.setLong(3, ((Long)theStatement.getId()));
			prepStmt.execute();
			log.debug(INS_DO_WHILE_STATEMENT_STMT.getSql());
			
		} catch (Exception e) {
			// Only the message is logged and nothing is rethrown, so saveObject still goes on to
			// call end().
			log.error(e.getMessage());
		}
   }

   private void saveDoOrWhileStatementWithBatch()
   {
		EZJDoOrWhileStatement dwStatement = (EZJDoOrWhileStatement) this.statement;

		EZJObject expression = dwStatement.getExpression();
		EZJObject theStatement = dwStatement.getStatement();

		// The same three ids, in the same order, are queued in the pool for later execution on
		// dbConnection.
		repository.getStmtPool().addParameter(INS_DO_WHILE_STATEMENT_STMT, 
				new Object[]{(Long)dwStatement.getId(), 
				(Long)expression.getId(), 
				(Long)theStatement.getId()}, 
				dbConnection);		
   }
   
   /**
    * Retrieve the DoOrWhile statement from the repository.
    */
   private void retrieveDoOrWhileStatement()
   {
	      EZJDoOrWhileStatement dwStatement = (EZJDoOrWhileStatement) this.statement;
	      EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
	      try {
			  PreparedStatement prepStmt = dbConnection.getPreparedStmt(GET_DO_WHILE_STATEMENT_STMT);
			  prepStmt.setLong(1, (Long)dwStatement.getId());

			  ResultSet rs = prepStmt.executeQuery();
			  log.debug(GET_DO_WHILE_STATEMENT_STMT.getSql());
	         // The select * result is read by position: column 2 is the expression id and column 3
	         // the body statement id, matching the table's column order. With no matching row,
	         // both fields are left unchanged.
	         if (rs.next())
	         {
	            dwStatement.setExpression(model.getExpression(rs.getLong(2)));
	            dwStatement.setStatement(model.getStatement(rs.getLong(3)));
	         }
	         rs.close();
	      } catch (Exception e) {
	         log.error(e.getMessage(), e);
	         // Unlike the save path, the failure is rethrown unchecked, so the caller sees it once
	         // retrieveObject's finally block has called end().
	         throw new RuntimeException(e);
	      }
   }

}
