package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJExpressionStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Statement Expression Access Object
 * </p>
 * <p>
 * Responsible for storing in repository expression statements.
 * </p>
 */
public class EZJExpressionStatementRAO extends EZJStatementRAO
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5737-B16\n\ufffd\ufffd Copyright Acme Vendor Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Vendor Ltd.\n\n";
   

   // INSERT STATEMENTS
	private static Logger log = LoggerFactory.getLogger(EZJExpressionStatementRAO.class);
   private static final SqlStatement INS_EXPRESSION_STATEMENT_STMT = new SqlStatement(RepConst.INS_EXPRESSION_STMT.ordinal(),
			"insert into expressionstatements (statementid, expressionid) values (?, ?)", 2);

   // SELECT STATEMENTS
   private static final SqlStatement GET_EXPRESSION_STATEMENT_STMT = new SqlStatement(RepConst.GET_EXPRESSION_STMT.ordinal(),
   		"select * from expressionstatements where statementid = ?", 2);
   		
   // DELETE STATEMENTS
   private static final SqlStatement DEL_EXPRESSION_STATEMENT_STMT = new SqlStatement(RepConst.DEL_EXPRESSION_STMT.ordinal(),
   		"delete from expressionstatements where statementid = ?", 2);

   /**
    * Constructor
    */
   public EZJExpressionStatementRAO(EZJRepository repo) 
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
		// Writes the shared statement row. The expressionstatements row written by saveObject uses
		// the same id as its statementid.
		statement = object;
		if (start())
		{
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
    * Create the expression association in the repository.
    * 
    * @param object EZJObject
    */
   @Override
   public void saveObject(EZJObject object) 
   {
		statement = object;
		if (start())
		{
			// Only the direct path calls end() here; the batch path returns without calling it.
			if (repository.getStmtPool().hasBatch)
				saveExpressionStatementWithBatch();
			else
			{
				saveExpressionStatement();
				end();
			}
		}
   }


   /**
    * Retrieves the expression statement from the repository.
    * 
    * @param objec EZJObject
    */
   @Override
   public void retrieveObject(EZJObject objec)
   {
		statement = objec;
		if (start())
		{
			retrieveExpressionStatement();
			end ();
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
    * Removes the expression statement row from the repository.
    * 
    * @param object EZJObject
    */
   @Override
   public void preRemoveObject(EZJObject object) 
   {
		statement = object;
		// Only the expressionstatements row is deleted here. removeObject deletes the base
		// statement row.
		if (start())
			removeExpressionStatement();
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
    	removeStatement();
         // The flags are cleared once the delete is queued, not once it has run.
         statement.setPersistent(false);
         statement.setProxy(false);        
      }
   }


   /**
    * Removes the expression statement row from the repository.
    */
   private void removeExpressionStatement()
   {
      EZJExpressionStatement statement = (EZJExpressionStatement) this.statement;
      repository.getStmtPool().addParameter(DEL_EXPRESSION_STATEMENT_STMT, new Long[]{(Long) this.statement.getId()}, dbConnection);
   }


   /**
    * Save the expression statement.
    */
   private void saveExpressionStatement()
   {
	EZJExpressionStatement expstmt = (EZJExpressionStatement) statement;
	// The insert binds statementid first and expressionid second, so the statement is passed as
	// owner and its expression as target.
	saveAssociation(expstmt, expstmt.getExpression(), INS_EXPRESSION_STATEMENT_STMT);
   }

   private void saveExpressionStatementWithBatch()
   {
		EZJExpressionStatement expstmt = (EZJExpressionStatement) statement;

		// Queues the same association insert through the statement pool instead of executing it.
		saveAssociationWithBatch(expstmt, expstmt.getExpression(), INS_EXPRESSION_STATEMENT_STMT);
   }
   
   /**
    * Retrieve the expression statement from the repository.
    */
	private void retrieveExpressionStatement() 
	{
		EZJExpressionStatement expstmt = (EZJExpressionStatement) statement;
		EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

		try 
		{
			PreparedStatement prepStmt = dbConnection.getPreparedStmt(GET_EXPRESSION_STATEMENT_STMT);
			
			// The id is unboxed from Long, so a null id throws before the query runs.
			prepStmt.setLong(1, (Long)expstmt.getId());
			
			ResultSet rs = prepStmt.executeQuery();
			log.debug(GET_EXPRESSION_STATEMENT_STMT.getSql());

			if (rs.next()) 
			{
				// Column 2 is expressionid, as in the insert's column list. With no row, the
				// expression is left unchanged.
				expstmt.setExpression(model.getExpression(rs.getLong(2)));
			}
			rs.close();
		} catch (Exception e) {
			// Failures are logged and swallowed, leaving the expression as it was.
			log.error("Unexpected error.", e);
		}
	}
}
