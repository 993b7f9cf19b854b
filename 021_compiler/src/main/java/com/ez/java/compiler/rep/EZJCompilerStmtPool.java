/*
 * Collects insert rows into one JDBC batch per SqlStatement and flushes them in bulk rather than
 * one insert at a time. Callers add rows with addParameter or addParameterGenKey, which bind the
 * pool to a connection on first use and queue each distinct statement once, in first-add order.
 * isFull tells the caller when the pending rows reach MAXPOOLSIZE. executeBatch then drains the
 * queue in that order; the keyed variant, after each batch, runs a type-specific select and writes
 * the returned ids into the in-memory objects of a list, using a running offset. A failed batch or
 * a stopped compiler clears goForward, which halts the drain, clears and closes the pooled
 * statements and calls clearNoBinary on the model; closePool releases everything so that the next
 * add builds a new pool.
 */
package com.ez.java.compiler.rep;

import com.ez.analysis.db.model.Project;
import com.ez.compiler.manager.CompilerManager;
import com.ez.java.compiler.compiler.EZReportConstants;
import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.db.EZJDatabase.DBConnection;
import com.ez.java.compiler.db.EZPrepareStatement;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJCatchBlock;
import com.ez.java.compiler.mem.EZJComment;
import com.ez.java.compiler.mem.EZJExpression;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJLabel;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.mem.EZJMetaData;
import com.ez.java.compiler.mem.EZJModifiers;
import com.ez.java.compiler.mem.EZJReferable;
import com.ez.java.compiler.mem.EZJStatement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class designed to keep prepared statements used during compiler phase of the model-building.
 * At the end, it will make all the inserts in just few cycles.
 * Avoids slow insert, one-by-one.
 */
public class EZJCompilerStmtPool implements EZJDeleteStmtQueriesSqlServer, EZJDeleteStmtQueriesHsqldb { // NOSONAR

   
   /**
    * log
    */
   private static final Logger L = LoggerFactory.getLogger(EZJCompilerStmtPool.class);

   /**
    * map that will keep the prepared statements
    * for different insert into statements
    */
   protected HashMap<SqlStatement, PreparedStatement> stmtPool;

   /**
    * the queue of the SqlStatement; use to get back
    * the prepared statement from the sql pool
    */
   private Queue<SqlStatement> q = new LinkedList<>();

   /**
    * this is the dbConnection for this class
    */
   private DBConnection connection;

   /**
    * time of the first add since the last execution; 0 when reset
    */
   private long current;

   /**
    * total number of adds to pool since last time
    * the execution was called
    */
   private long count = 0;

   /**
    * default size for the pool;
    * it can be overridden with system property: MAXPOOLSIZE
    */
   private int MAXPOOLSIZE = 10000;

   /**
    * name of the project, used when removing the project
    */
   private String projectName;

   /**
    * project object, passed on when removing the project
    */
   private Project project;

   public boolean hasBatch;

   /**
    * if this is false, then one batch failed
    * and the executions stop
    */
   private boolean goForward = true;

   /**
    * cumulative number of queued statements over all executions
    */
   private int size;

   /**
    * some fields that keep statements used in querying.
    * used for finding the nodes generated keys
    */
   private PreparedStatement stmtSelFiles;

   private PreparedStatement stmtSelMetadata;

   private PreparedStatement stmtSelComments;

   private PreparedStatement stmtSelLabels;

   private PreparedStatement stmtSelModifiers;

   private PreparedStatement stmtSelExpressions;

   private PreparedStatement stmtSelStatements;

   private PreparedStatement stmtSelReferables;

   private PreparedStatement stmtSelCatchblocks;

   /**
    * Reads the MAXPOOLSIZE system property; a parse failure is logged and the default of 10000 is
    * kept.
    */
   public EZJCompilerStmtPool() {
      String max = System.getProperty("MAXPOOLSIZE");
      if (max != null) {
         try {
            int i = Integer.parseInt(max);
            // Only a positive value replaces the default: "500" gives 500, while "0" or "-3" leave
            // 10000.
            MAXPOOLSIZE = (i > 0) ? i : MAXPOOLSIZE;
         } catch (NumberFormatException nfe) {
            L.error("NFE", nfe);
         }
      }
      L.info("MAXPOOLSIZE=" + MAXPOOLSIZE);
   }

   /**
    * lazily creates the pool and prepares the id-selection statements
    * for the database type of the connection
    * 
    * @param conn
    *           db connection
    */
   private void init(DBConnection conn) {
      // The pool, and with it goForward, is reset only when stmtPool is null. After a failure
      // goForward therefore stays false until closePool has nulled the pool.
      if (stmtPool == null) {
         goForward = true;
         stmtPool = new HashMap<>();
         // q is null after closePool, so it is rebuilt here together with the map.
         if (q == null) {
            q = new LinkedList<>();
         }
         EZReportConstants.fillConstants();
      }

      // The first connection passed in is kept; connections passed on later calls are ignored
      // until closePool nulls it. The select statements are prepared only for SQL Server or HSQL;
      // any other server type leaves them null, and collectIds then assigns no ids.
      if (connection == null) {
         connection = conn;
         String dbServer = conn.getEZJDatabase().getDBServerType();
         if ("sqlServer".equalsIgnoreCase(dbServer)) {
            stmtSelFiles = connection.getPreparedStmt(SEL_FILES_SQL_SERVER);
            stmtSelMetadata = connection.getPreparedStmt(SEL_METADATA_SQL_SERVER);
            stmtSelComments = connection.getPreparedStmt(SEL_COMMENTS_SQL_SERVER);
            stmtSelLabels = connection.getPreparedStmt(SEL_LABELS_SQL_SERVER);
            stmtSelModifiers = connection.getPreparedStmt(SEL_MODIFIERS_SQL_SERVER);
            stmtSelExpressions = connection.getPreparedStmt(SEL_EXPRESSIONS_SQL_SERVER);
            stmtSelStatements = connection.getPreparedStmt(SEL_STATEMENTS_SQL_SERVER);
            stmtSelReferables = connection.getPreparedStmt(SEL_REFERABLES_SQL_SERVER);
            stmtSelCatchblocks = connection.getPreparedStmt(SEL_CATCHBLOCKS_SQL_SERVER);
         } else if ("HSQL".equalsIgnoreCase(dbServer)) {
            stmtSelFiles = connection.getPreparedStmt(SEL_FILES_HSQL);
            stmtSelMetadata = connection.getPreparedStmt(SEL_METADATA_HSQL);
            stmtSelComments = connection.getPreparedStmt(SEL_COMMENTS_HSQL);
            stmtSelLabels = connection.getPreparedStmt(SEL_LABELS_HSQL);
            stmtSelModifiers = connection.getPreparedStmt(SEL_MODIFIERS_HSQL);
            stmtSelExpressions = connection.getPreparedStmt(SEL_EXPRESSIONS_HSQL);
            stmtSelStatements = connection.getPreparedStmt(SEL_STATEMENTS_HSQL);
            stmtSelReferables = connection.getPreparedStmt(SEL_REFERABLES_HSQL);
            stmtSelCatchblocks = connection.getPreparedStmt(SEL_CATCHBLOCKS_HSQL);
         }
      }
   }

   /**
    * clear a statement
    * 
    * @param stmt
    *           prepared statement to clear
    */
   private void clearPrepStmtSetNull(PreparedStatement stmt) {
      // Clears warnings, parameters and the pending batch but leaves the statement open for reuse;
      // SQL errors are logged, not thrown.
      if (stmt != null) {
         try {
            stmt.clearWarnings();
            stmt.clearParameters();
            stmt.clearBatch();
         } catch (SQLException e) {
            L.error("Cannot clear prepared statement ", e);
         }
      }
   }

   /**
    * @return <code>true</code> will be code for
    *         triggering the execute operation.
    */
   public boolean isFull() {
      // Counts pending rows: an EZPrepareStatement adds its batch size, and any other statement
      // counts as one. With the default limit, batches of 6000 and 4000 rows give 10000 and return
      // true. The pool must already exist, that is an add must have run since closePool.
      int iSize = 0;
      for (SqlStatement stmt : stmtPool.keySet()) {
         PreparedStatement ps = stmtPool.get(stmt);
         if (ps instanceof EZPrepareStatement) {
            iSize = iSize + ((EZPrepareStatement) ps).getBatchSize();
         } else {
            iSize++;
         }
      }
      if (iSize >= MAXPOOLSIZE) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * adding the parameters to a statement
    * 
    * @param sql
    *           statement to be added params
    * @param params
    *           parameters
    */
   private void addParam(SqlStatement sql, Object[] params) {
      // Each SqlStatement is prepared once on the bound connection and reused for every later row
      // with that key.
      PreparedStatement stmt = stmtPool.get(sql);
      if (stmt == null) {
         stmt = connection.getPreparedStmt(sql);
         stmtPool.put(sql, stmt);
      }
      // The queue holds each statement once, in the order of its first row; executeBatchInsert
      // relies on this order to match rows to list positions.
      if (!q.contains(sql)) {
         q.add(sql);
      }

      try { // NOSONAR many catches on DB operation
         // JDBC parameters are 1-based, so params[0] binds to index 1. A null value is bound as an
         // SQL NULL of type CHAR.
         for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
               stmt.setObject(i + 1, params[i]);
            } else {
               stmt.setNull(i + 1, java.sql.Types.CHAR);
            }
         }
         stmt.addBatch();
      } catch (SQLException e) {
         L.error("Cannot set param for stmt :\n" + sql.getSql(), e);
         goForward = false;
      }
   }

   /**
    * @param sql
    *           sql statement
    * @param params
    *           parameters for that sql statement
    * @param dbConnection
    *           db connection from outside
    */
   public void addParameter(SqlStatement sql, Object[] params, DBConnection dbConnection) {
      init(dbConnection);
      addParam(sql, params);

      // current marks the first add since the last flush, and executeBatch measures add and run
      // time from it; count is the number of adds in the same window.
      if (current == 0) {
         current = System.currentTimeMillis();
         L.debug("time was reset");
      }

      count++;
   }

   /**
    * @param sql
    *           sql statement
    * @param params
    *           parameters for that sql statement
    * @param dbConnection
    *           db connection from outside
    */
   public void addParameterGenKey(SqlStatement sql, Object[] params, DBConnection dbConnection) {
      // Takes the same steps as addParameter; whether ids are read back is chosen only by the
      // withKeys flag of executeBatch.
      init(dbConnection);
      addParam(sql, params);

      if (current == 0) {
         current = System.currentTimeMillis();
         L.debug("time was reset");
      }

      count++;
   }
   
   /**
    * collect the ids after insert.
    * 
    * @param list
    * 			list of EZJObjects coming from memory model
    * @param start
    *           index in the list of the first inserted object
    * @param howMany
    *           number of ids to fetch
    * @return the selection statement used, or null on error
    */
   private PreparedStatement collectIds(List<EZJObject> list, int start, int howMany) {
      // The select is chosen by the type of list.get(0), not by the object at start, so one list
      // is handled as one kind of object in every call. The first type that matches in this order
      // wins.
      PreparedStatement selStmt = null;
      try {
         long current = System.currentTimeMillis();
         EZJObject first = list.get(0);
         int fetchCount = howMany;
         if (first instanceof EZJFile) {
            selStmt = stmtSelFiles;
         } else if (first instanceof EZJMetaData) {
            selStmt = stmtSelMetadata;
         } else if (first instanceof EZJComment) {
            selStmt = stmtSelComments;
         } else if (first instanceof EZJLabel) {
            selStmt = stmtSelLabels;
         } else if (first instanceof EZJModifiers) {
            selStmt = stmtSelModifiers;
         } else if (first instanceof EZJExpression) {
            selStmt = stmtSelExpressions;
         } else if (first instanceof EZJStatement) {
            selStmt = stmtSelStatements;
         } else if (first instanceof EZJReferable) {
            selStmt = stmtSelReferables;
         }
         else if(first instanceof EZJCatchBlock) {
            selStmt = stmtSelCatchblocks;
         }

         // With no matching type the statement stays null: no ids are set and null is returned.
         if (selStmt != null) {
            selStmt.clearParameters();
            // The number of rows just inserted is the select's only parameter.
            selStmt.setInt(1, fetchCount);
            long queryStart = System.currentTimeMillis();
            ResultSet rs = selStmt.executeQuery();
            long queryTime = System.currentTimeMillis() - queryStart;
            L.debug("List Size = " + list.size() + " ;     executeQuery() time = " + queryTime);

            // Each returned id goes to the next object from position start, so the n-th row sets
            // list[start+n]; with start=100 and howMany=50 the ids go to items 100 to 149.
            Iterator<EZJObject> it = list.listIterator(start);
            while (rs.next()) {
               Long id = rs.getLong(1);
               EZJObject obj = it.next();

               if (obj instanceof EZJFile) {
                  EZJFile file = ((EZJFile) obj);
                  if (file.getName().equalsIgnoreCase("HLFOrderChargeRequestInputInfo")) {
                     System.out.println("here");
                  }
               }
               obj.setId(id);
            }
            rs.close();
            rs = null;
         }
         long totalTime = System.currentTimeMillis() - current;
         L.debug("collectIds() time [executeQuery()+setId for each object] = " + totalTime);
         // The statement is returned so that the caller can clear it. On an SQLException null is
         // returned, the ids stay unset and goForward is left unchanged.
         return selStmt;
      } catch (SQLException e) {
         L.error("Cannot execute batch for stmt ", e);
         return null;
      }
   }
   
   
   /**
    * execute the batch and clear it.
    *
    * @param stmt
    *           statement holding the batch
    */
   private void executeInsert(PreparedStatement stmt) {
      // Runs and then empties the batch. On failure goForward=false stops the drain loops of both
      // flush methods.
      try { // NOSONAR many catches on DB operation
         long current = System.currentTimeMillis();
         stmt.executeBatch();
         stmt.clearBatch();
         long time = System.currentTimeMillis() - current;
         L.debug("executeBatch() insert time = " + time);
      } catch (SQLException e) {
         L.error("Cannot execute batch for stmt ", e);
         goForward = false;
      }
   }

   /**
    * Logs the pending row count before executing; otherwise it works like executeInsert.
    */
   private void executeInsertNoGeneratedKey(PreparedStatement stmt) {
      try { // NOSONAR many catches on DB operation
         long current = System.currentTimeMillis();
         int size = ((EZPrepareStatement) stmt).getBatchSize();
         L.debug("batch size = " + size);
         stmt.executeBatch();
         stmt.clearBatch();
         long time = System.currentTimeMillis() - current;
         L.debug(" executeBatch() [insert no generated key] time = " + time);
      } catch (SQLException e) {
         L.error("Cannot execute batch for stmt ", e);
         goForward = false;
      }
   }

   /**
    * execute the queued insert batches and set the
    * generated ids on the objects of the list.
    *  
    * @param list
    *           objects inserted, in queue order
    * @param manager
    * @param model
    * @return true for success false otherwise
    */	
   public boolean executeBatchInsert(List list, CompilerManager manager, EZJMemModel model) { // NOSONAR FIXME refactor
      // addTime runs from the first add to this flush, and is large if current was reset before
      // any add.
      boolean ok = true;
      long addTime = System.currentTimeMillis() - current;
      if (list.size() > 0) {
         // size keeps the total of statements queued over all flushes, while sizeLocal is for this
         // flush only.
         int sizeLocal = q.size();
         size += sizeLocal;
         
         L.debug("List Size [for insert and collect ids] = " + list.size());
         int start = 0;
         PreparedStatement stmtCollect = null;
         // Drains in queue order until the queue is empty, the compiler stops or a batch fails;
         // any statements left over stay queued.
         while (!q.isEmpty() && manager.compilerIsRunning() && goForward) {
            SqlStatement sql = q.poll();
            PreparedStatement stmt = stmtPool.get(sql);
            if (stmt != null) {
               L.debug(sql.getSql());
               int howMany = ((EZPrepareStatement) stmt).getBatchSize();
               if (howMany > 0) {
                  executeInsert(stmt);
                  // Ids are read right after each insert, before the next statement runs, so the
                  // select sees this statement's rows.
                  stmtCollect = collectIds(list, start, howMany);
                  int sqlID = sql.getId();
                  int type = EZReportConstants.getTypeSQLReport(sqlID);
                  String title = " [saved: " + EZReportConstants.getName(type) + "]";
                  L.debug(title);
               }
               // start advances by every statement's row count, zero included, so the list must
               // hold one object per queued row in queue order. With A at 3 rows and B at 2, A's
               // ids go to list[0..2] and B's to list[3..4].
               start = start + howMany;
            } else {
               L.error("[there is a bug or unexpected case]");
            }
         }

         // Only the select statement of the last collected batch is cleared here.
         clearPrepStmtSetNull(stmtCollect);

         // On success only timings are logged and the pooled statements stay open for the next
         // round.
         if (manager.compilerIsRunning() && goForward) {
            long runTime = System.currentTimeMillis() - current;
            if (sizeLocal > 0) {

               L.debug(" EXECUTION TIME ::::::" + "   ADD time1 = " + addTime + "   " + "RUN time " + runTime + "\n NUMBER OF CALLS = " + count + " NUMBER of STMTs ="
                     + " " + stmtPool.values().size());
            }
         } else {
            // On stop or failure each pooled statement has its batch cleared and is closed, but
            // the entries stay in the map. The model is then cleared and false is returned.
            if (stmtPool != null && stmtPool.keySet() != null) {
               L.debug("cannot continue. closing the statements.");
               Iterator<SqlStatement> it = stmtPool.keySet().iterator();
               while (it.hasNext()) {
                  SqlStatement sql = it.next();
                  PreparedStatement stmt = stmtPool.get(sql);
                  try {
                     if (!stmt.isClosed()) {
                        stmt.clearBatch();
                     }
                  } catch (SQLException e) {
                     e.printStackTrace();
                  } finally {
                     try {
                        if (!stmt.isClosed()) {
                           stmt.close();
                        }
                     } catch (SQLException ee) {
                        L.error("Cannot close stmt of insertion (gen key)", ee);
                     }
                  }
               }
               model.clearNoBinary();
               ok = false;
            }
         }
      } else {
         // An empty list with statements still queued is logged as an error; the queue is left as
         // it is.
         if (q.size() > 0) {
            L.error("[there is a bug]");
         }
      }
      // The add timer and counter are reset on every path, so the next add starts a new window.
      current = 0;
      count = 0;
      return ok;
   }
   
   /**
    * insert in bulk;
    * it will insert for no generated key.
    * 
    * @param manager
    * @return true for success false otherwise
    */
   public boolean executeBatchInsertNoGeneratedKey(CompilerManager manager, EZJMemModel model) {
      // Same drain as executeBatchInsert, but no ids are read back, so no list is needed.
      boolean ok = true;
      long addTime = System.currentTimeMillis() - current;
      int sizeLocal = q.size();
      size += sizeLocal;
      while (!q.isEmpty() && manager.compilerIsRunning() && goForward) {
         SqlStatement sql = q.poll();
         PreparedStatement stmt = stmtPool.get(sql);
         if (stmt != null) {
            L.debug(sql.getSql());
            boolean execute = true;
            // An EZPrepareStatement with no pending rows is skipped; any other statement is always
            // executed.
            if (stmt instanceof EZPrepareStatement) {
               int howMany = ((EZPrepareStatement) stmt).getBatchSize();
               execute = howMany > 0;
            }
            if (execute) {
               executeInsertNoGeneratedKey(stmt);
               int sqlID = sql.getId();
               int type = EZReportConstants.getTypeSQLReport(sqlID);
               String title = " [saved: " + EZReportConstants.getName(type) + "]";
               L.debug(title);
            }
            sql = null;
         } else {
            L.error("[there is a bug]");
         }
      }

      long deleteTime = System.currentTimeMillis() - current;
      if (sizeLocal > 0) {

         L.debug(" EXECUTION TIME ::::::" + "   ADD time1 = " + addTime + "   " + "DEL time " + deleteTime + "\n NUMBER OF CALLS = " + count + " NUMBER of STMTs ="
               + " " + stmtPool.values().size());
      }

      // Clearing and closing here works like the keyed path, including clearNoBinary on the model
      // and the false result.
      if (!manager.compilerIsRunning() || !goForward) { // stop if compiler stopped or a batch failed
         L.debug("cannot continue. closing the statements.");
         if (stmtPool != null && stmtPool.keySet() != null) {
            Iterator<SqlStatement> it = stmtPool.keySet().iterator();
            while (it.hasNext()) {
               SqlStatement sql = it.next();
               PreparedStatement stmt = stmtPool.get(sql);
               try {
                  if (!stmt.isClosed()) {
                     stmt.clearBatch();
                     stmt.close();
                  }
               } catch (SQLException e) {
                  L.error("error at closing prepareStmt", e);
               } finally {
                  try {
                     if (!stmt.isClosed()) {
                        stmt.close();
                     }
                  } catch (SQLException ee) {
                     L.error("cannot close stmt (no gen key)", ee);
                  }
               }
            }
         }
         model.clearNoBinary();
         ok = false;
      }
      // Timers are reset for the next add window whatever the outcome.
      current = 0;
      count = 0;
      return ok;
   }

   /**
    * project name
    * 
    * @param name
    */
   public void setProjectName(String name) {
      // The name is handed to EZJDeleteProject when removeProject runs.
      this.projectName = name;
   }

   /**
    * remove project
    * 
    * @param conn
    */
   public void removeProject(DBConnection conn) {
      // Replaces the bound connection, even with null. Because init prepares its selects only when
      // connection is null, a later add on this connection skips that step until closePool clears
      // it.
      connection = conn;
      if (connection != null) {
         // Deletion is delegated; the project object is passed only if one was set.
         EZJDeleteProject action = new EZJDeleteProject(conn, null);
         action.setProjectName(projectName);
         if (project != null) {
            action.setProject(project);
         }
         action.removeProject();
      }
   }

   /**
    * close all the statements
    */
   public void closePool() {
      // Pooled insert statements only have their batches cleared before the map is emptied; they
      // are not closed here.
      if (stmtPool != null && stmtPool.keySet() != null) {
         Iterator<SqlStatement> it = stmtPool.keySet().iterator();
         while (it.hasNext()) {
            SqlStatement sql = it.next();
            PreparedStatement stmt = stmtPool.get(sql);
            if (stmt != null) {
               try {
                  stmt.clearBatch();
               } catch (SQLException e) {
                  e.printStackTrace();
               }
            }
         }
         stmtPool.clear();
      }
      if (q != null) {
         q.clear();
      }
      // With q and stmtPool null, the next add goes through init's full rebuild.
      q = null;
      
      // Each select statement is cleared and closed. Because all of them share one try block, the
      // first SQLException skips the ones that follow.
      try {
         if (stmtSelCatchblocks != null) {
            stmtSelCatchblocks.clearBatch();
            stmtSelCatchblocks.close();
         }
         if (stmtSelComments != null) {
            stmtSelComments.clearBatch();
            stmtSelComments.close();
         }
         if (stmtSelExpressions != null) {
            stmtSelExpressions.clearBatch();
            stmtSelExpressions.close();
         }
         if (stmtSelFiles != null) {
            stmtSelFiles.clearBatch();
            stmtSelFiles.close();
         }
         if (stmtSelLabels != null) {
            stmtSelLabels.clearBatch();
            stmtSelLabels.close();
         }
         if (stmtSelMetadata != null) {
            stmtSelMetadata.clearBatch();
            stmtSelMetadata.close();
         }
         if (stmtSelModifiers != null) {
            stmtSelModifiers.clearBatch();
            stmtSelModifiers.close();
         }
         if (stmtSelReferables != null) {
            stmtSelReferables.clearBatch();
            stmtSelReferables.close();
         }
         if (stmtSelStatements != null) {
            stmtSelStatements.clearBatch();
            stmtSelStatements.close();
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }

      
      // connection is nulled so that the next init binds the connection it is given and prepares
      // the select statements again.
      stmtPool = null;
      connection = null;
      projectName = null;

      hasBatch = true;
      
      stmtSelCatchblocks = null;
      stmtSelComments = null;
      stmtSelExpressions = null;
      stmtSelFiles = null;
      stmtSelLabels = null;
      stmtSelMetadata = null;
      stmtSelModifiers = null;
      stmtSelReferables = null;
      stmtSelStatements = null;
   }

   public Project getProject() {
      return project;
   }

   /**
    * The project set here is passed to the deletion in removeProject.
    */
   public void setProject(Project project) {
      this.project = project;
   }

   /**
    * Chooses the flush: withKeys reads back generated ids into list, and otherwise list is not
    * used.
    */
   public boolean executeBatch(List list, boolean withKeys, CompilerManager manager, EZJMemModel model) {
      if (withKeys) {
         return executeBatchInsert(list, manager, model);
      } else {
         return executeBatchInsertNoGeneratedKey(manager, model);
      }
   }
}
