package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJCatchBlock;
import com.ez.java.compiler.mem.EZJScope;
import com.ez.java.compiler.rep.EZJObjectRAO;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Title: EZJCatchBlock Persistent Access Object
 * </p>
 * <p>
 * Description: Provides methods to store and remove EZJCatchBlocks in the
 * repository.
 * </p>
 */
public class EZJCatchBlockRAO extends EZJObjectRAO
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5737-B16\n\ufffd\ufffd Copyright Acme Vendor Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Vendor Ltd.\n\n";

   
   // INSERT STATEMENTS
   private static Logger log = LoggerFactory.getLogger(EZJCatchBlockRAO.class);
   private static final SqlStatement INS_CATCH_BLOCK_STMT = new SqlStatement(RepConst.INS_CATCH_BLOCK.ordinal(),
   			"insert into catchblocks (statementid, variableid, blockid, fileid, scopeid, scopekind) values (?, ?, ?, ?, ?, ?)",
   			1);

   private static final SqlStatement INS_CATCH_BLOCK_STMT_BATCH = new SqlStatement(RepConst.INS_CATCH_BLOCK.ordinal(),
   			"insert into catchblocks (statementid, variableid, blockid, fileid, scopeid, scopekind) values (?, ?, ?, ?, ?, ?)",
   			2);
   
   // SELECT STATEMENTS
   private static final SqlStatement GET_CATCH_BLOCK_STMT = new SqlStatement(
         RepConst.GET_CATCH_BLOCK.ordinal(), "select * from catchblocks where catchblockid = ?", 2);

   // DELETE STATEMENTS
   private static final SqlStatement DEL_CATCH_BLOCK_STMT = new SqlStatement(
		   RepConst.DEL_CATCH_BLOCK.ordinal(), "delete from catchblocks where catchblockid = ?", 2);


   /** Reference to the catch block being processed */
   private EZJCatchBlock catchBlock = null;

   /**
    * Saves the catch block and reads back its generated id.
    */
   private void saveCatchBlock() 
   {
      // The enclosing scope must also be an EZJObject, because its id is read through that type
      // below. Otherwise the cast fails and the catch below logs it.
      EZJScope scope = catchBlock.getEnclosingScope();
	   
      try 
      {
    	  PreparedStatement prepStmt = dbConnection.getPreparedStmt(INS_CATCH_BLOCK_STMT);
		  // Each id is unboxed from Long. A null owner, parameter, block or file id throws here,
		  // and no row is written.
		  prepStmt.setLong(1, (Long)catchBlock.getOwner().getId());
		  prepStmt.setLong(2, (Long)catchBlock.getFormalParameter().getId());
		  prepStmt.setLong(3, (Long)catchBlock.getBlock().getId());
		  prepStmt.setLong(4, (Long)catchBlock.getFile().getId());
		  prepStmt.setLong(5, (Long)((EZJObject) scope).getId());
		  // The scope kind is stored as its enum ordinal, so reordering the scope kinds changes
		  // the meaning of rows already stored.
		  prepStmt.setLong(6, scope.getScopeKind().ordinal());
    	  
      	  // The insert runs as an update. The first column of the first generated-key row becomes the
      	  // catch block id; with no row, the id stays as it was.
      	  prepStmt.executeUpdate();
      	  ResultSet rs = prepStmt.getGeneratedKeys();
		  log.debug(INS_CATCH_BLOCK_STMT.getSql());

		  if (rs.next())
			  catchBlock.setId(rs.getLong(1));

		  rs.close();
      } catch (Exception e) {
         // Failures are logged and swallowed, so callers see no exception and the id is not set.
         log.error("Unexpected error.", e);
      }
   }

   private void saveCatchBlockWithBatch() {
		EZJScope scope = this.catchBlock.getEnclosingScope();
		// Queues the same six values as the direct insert, in column order. This path never calls
		// setId itself.
		repository.getStmtPool().addParameterGenKey(INS_CATCH_BLOCK_STMT_BATCH,
				new Object[]{(Long)this.catchBlock.getOwner().getId(), 
				(Long)this.catchBlock.getFormalParameter().getId(), 
				(Long)this.catchBlock.getBlock().getId(), 
				(Long)this.catchBlock.getFile().getId(), 
				(Long)((EZJObject) scope).getId(), 
				scope.getScopeKind().ordinal()}, 
				dbConnection);
	}


   /**
    * Removes the catch block
    */
   private void removeCatchBlock() 
   {
      // The delete is always queued on the statement pool, whether or not batching is on.
      repository.getStmtPool().addParameter(DEL_CATCH_BLOCK_STMT, new Long[]{(Long) catchBlock.getId()}, dbConnection);

   }


   /**
    * Default constructor.
    * 
    * @param repo EZJRepository
    */
   public EZJCatchBlockRAO(EZJRepository repo) 
   {
      super(repo);
   }


   /**
    * A catch block has no base statement row, so nothing is written before saveObject.
    */
   @Override
   public void preSaveObject(EZJObject object)
   {
   }


   /**
    * Saves the catch block in the repository.
    * 
    * @param object EZJObject
    */
   @Override
   public void saveObject(EZJObject object)
   {
		catchBlock = (EZJCatchBlock) object;
		if (start()) 
		{
			// Only the direct path calls end() here; the batch path returns without calling it.
			if (repository.getStmtPool().hasBatch)
				saveCatchBlockWithBatch();
			else
			{
				saveCatchBlock();
				end();
			}
		}

   }


   @Override
   public void retrieveObject(EZJObject object) 
   {
   }


   @Override
   public void retrieveObjectAsProxy(EZJObject object) 
   {
   }


   @Override
   public void updateObject(EZJObject object)
   {
   }



   @Override
   public void preRemoveObject(EZJObject object) 
   {
   }


   /**
    * Removes the catch block.
    * 
    * @param object EZJObject
    */
   @Override
   public void removeObject(EZJObject object)
   {
      catchBlock = (EZJCatchBlock) object;
      if (start()) 
      {
         removeCatchBlock();
         // The flags are cleared as soon as the delete is queued, not once it has run.
         catchBlock.setPersistent(false);
         catchBlock.setProxy(false);
      }
   }

}
