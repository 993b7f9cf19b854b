/*
 * Stores and loads the database record of one Java source file (EZJFile) and the links that hang
 * off it. preSaveObject inserts the files row and registers the file as a Java resource through a
 * ProjectManager. saveObject writes the file-to-comment links. retrieveObjectAsProxy fills the
 * file's fields from its row, and retrieveObject attaches its comments. Each public entry point
 * first stores the object in the shared field file and proceeds only if start() returns true. When
 * the repository's statement pool is in batch mode, saves queue parameters on the pool instead of
 * executing at once. Removal reads the ids of the file's inner objects into temporary lists,
 * reading metadata before statements and expressions so those can be linked to it.
 */
package com.ez.java.compiler.rep;

import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.internal.utils.Utils;
import com.ez.java.compiler.api.files.FileType;
import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJCatchBlock;
import com.ez.java.compiler.mem.EZJComment;
import com.ez.java.compiler.mem.EZJCommentList;
import com.ez.java.compiler.mem.EZJExpression;
import com.ez.java.compiler.mem.EZJExpressionKind;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJLabel;
import com.ez.java.compiler.mem.EZJMetaData;
import com.ez.java.compiler.mem.EZJModifiers;
import com.ez.java.compiler.mem.EZJReferable;
import com.ez.java.compiler.mem.EZJReferableKind;
import com.ez.java.compiler.mem.EZJReferenceContext;
import com.ez.java.compiler.mem.EZJStatement;
import com.ez.java.compiler.mem.EZJStatementKind;
import com.ez.java.compiler.parsers.javafive.GrammarDialect;
import com.ez.java.compiler.rep.expr.EZJExpressionRAO;
import com.ez.java.compiler.rep.stmt.EZJStatementRAO;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on members it does not declare: repository, dbConnection, start(), end() and the
 * saveCollection helpers, all used as if inherited from EZJObjectRAO.
 */
public class EZJFileRAO extends EZJObjectRAO {

  public static final String      COPYRIGHT                  = "\n\nLicensed Materials - Property of Example Corp\n" +
                                                                "5737-B16\n" +
                                                                 "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n" +
                                                                "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                                                "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  private final static Logger     L                          = LoggerFactory.getLogger(EZJFileRAO.class);
  
  // SQL STATEMENTS
  private static SqlStatement     INS_FILE_STMT              =
                                                                new SqlStatement(RepConst.INS_FILE.ordinal(),
                                                                                 "insert into files (fname, path, encoding, grammar, builddate, projectid, generated, kind, fullfname) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                                                 1);
  /**
   * Uses the same RepConst ordinal and SQL as INS_FILE_STMT and differs only in the last
   * constructor argument. Only the batch path passes it to the statement pool.
   */
  private static SqlStatement     INS_FILE_STMT_BATCH        =
                                                                new SqlStatement(RepConst.INS_FILE.ordinal(),
                                                                                 "insert into files (fname, path, encoding, grammar, builddate, projectid, generated, kind, fullfname) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                                                 2);

  /**
   * One row per comment of the file. The comments themselves are stored elsewhere; this table only
   * pairs their ids with the fileid.
   */
  private static SqlStatement     INS_FILE_COMMENT_STMT      =
                                                                new SqlStatement(RepConst.INS_FILE_COMMENT.ordinal(),
                                                                                 "insert into filecomments (fileid, commentid) values (?, ?)",
                                                                                 2);

  /**
   * Used by retrieveFile only when the file has no id yet. Both name and path must match exactly.
   */
  private static SqlStatement     GET_BY_NAME_PATH_STMT      =
                                                                new SqlStatement(RepConst.GET_BY_NAME_PATH.ordinal(),
                                                                                 "select *  from files where fname = ? and path = ?",
                                                                                 2);
  private static SqlStatement     GET_BY_ID_STMT             =
                                                                new SqlStatement(RepConst.GET_BY_ID.ordinal(),
                                                                                 "select * from files where fileid = ?",
                                                                                 2);

  /**
   * Returns only comment ids; retrieveComments resolves each one to an object through the
   * repository model.
   */
  private static SqlStatement     GET_FILE_COMMENTS_STMT     =
                                                                new SqlStatement(RepConst.GET_FILE_COMMENTS.ordinal(),
                                                                                 "select commentid from filecomments where fileid = ?",
                                                                                 2);

  private static SqlStatement     DEL_FILE_STMT              =
                                                                new SqlStatement(RepConst.DEL_FILE.ordinal(), "delete from files where fileid = ?", 2);
  private static SqlStatement     DEL_FILE_COMMENT_STMT      =
                                                                new SqlStatement(RepConst.DEL_FILE_COMMENTS.ordinal(),
                                                                                 "delete from filecomments where fileid = ?",
                                                                                 2);

  private static final SqlStatement GET_IMPORTS_STMT         = new SqlStatement(RepConst.GET_IMPORTS_FILE.ordinal(), 
                                                               "select referenceid from referrences, expressions "+
                                                               "where referrences.referenceid = expressions.expressionid "+
                                                                "and expressions.fileid = ? "+
                                                                "and (referrences.context = "+EZJReferenceContext.SINGLE_IMPORT.ordinal()+
                                                                " or referrences.context = "+EZJReferenceContext.SINGLE_STATIC_IMPORT.ordinal()+
                                                                " or referrences.context = "+EZJReferenceContext.ONDEMAND_IMPORT.ordinal()+
                                                                " or referrences.context = "+EZJReferenceContext.ONDEMAND_STATIC_IMPORT.ordinal()+")",
                                                               2);

  /**
   * Each of these per-file queries selects every row carrying one fileid. The collectors read
   * column 1 as the object id. For referables, statements and expressions they read column 2 as a
   * kind ordinal, and for statements and expressions they read column 3 as a metadata id.
   */
  private static final SqlStatement GET_CATCH_BLOCKS_STMT    = new SqlStatement(RepConst.GET_CATCH_BLOCKS_FILE.ordinal(),
                                                                                "select * from catchblocks where fileid = ?",
                                                                                2);

  private static final SqlStatement GET_REFERABLES_STMT      = new SqlStatement(RepConst.GET_REFERABLES_FILE.ordinal(),
                                                                                "select * from referables where fileid = ?",
                                                                                2);

  private static final SqlStatement GET_STATEMENTS_STMT      = new SqlStatement(RepConst.GET_STATEMENTS_FILE.ordinal(),
                                                                                "select * from javastatements where fileid = ?",
                                                                                2);

  private static final SqlStatement GET_EXPRESSIONS_STMT     = new SqlStatement(RepConst.GET_EXPRESSIONS_FILE.ordinal(),
                                                                                "select * from expressions where fileid = ?",
                                                                                2);

  private static final SqlStatement GET_LABELS_STMT          = new SqlStatement(RepConst.GET_LABELS_FILE.ordinal(),
                                                                                "select * from labels where fileid = ?",
                                                                                2);

  private static final SqlStatement GET_MODIFIERS_STMT       = new SqlStatement(RepConst.GET_MODIFIERS_FILE.ordinal(),
                                                                                "select * from modifiers where fileid = ?",
                                                                                2);

  private static final SqlStatement GET_METADATAS_STMT       = new SqlStatement(RepConst.GET_METADATAS_FILE.ordinal(),
                                                                                "select * from metadata where fileid = ?",
                                                                                2);

  private static final SqlStatement GET_COMMENTS_STMT        = new SqlStatement(RepConst.GET_COMMENTS_FILE.ordinal(),
                                                                                "select * from comments where fileid = ?",
                                                                                2);

  private static SqlStatement     GET_STRUCTURES_STMT        =
                                                                new SqlStatement(RepConst.GET_STRUCTURES_FILE.ordinal(),
                                                                                 "select referableid from structures where fileid = ? and outerid = null",
                                                                                 2);


  /**
   * Overwritten by every public entry point before any private helper runs. Every helper reads the
   * current file from here rather than taking a parameter.
   */
  private EZJFile                 file                       = null;

  // temporary collections of all inner-structures
  private List<EZJMetaData>       metaDataList               = null;
  /**
   * Keys are boxed Long ids put in by collectMetaDatas. Lookups pass a long that autoboxes to
   * Long, so they match; a key of another numeric type, such as Integer, would not.
   */
  private Map<Object, EZJMetaData> metaDataMap               = null;
  /**
   * These lists are null until setup() runs and are emptied by cleanup(); they only live for one
   * removal pass.
   */
  private List<EZJComment>        commentList                = null;
  private List<EZJModifiers>      modifiersList              = null;
  private List<EZJLabel>          labelList                  = null;
  private List<EZJExpression>     expressionList             = null;
  private List<EZJStatement>      statementList              = null;
  private List<EZJReferable>      referableList              = null;
  private List<EZJCatchBlock>     catchBlockList             = null;                                           // catch blocks
  
  // references to prepared statements (for cleanup process)
  private HashMap<SqlStatement, PreparedStatement> allStmt      = new HashMap<SqlStatement, PreparedStatement>();


  public EZJFileRAO(EZJRepository repo) {
    super(repo);
  }


  /**
   * Must run before collectContents. Each collector adds to one of these collections, and a null
   * list would throw inside the collector's try, where the error is only logged.
   */
  private void setup() {
    metaDataList = new ArrayList<EZJMetaData>();
    metaDataMap = new HashMap<Object, EZJMetaData>();
    commentList = new ArrayList<EZJComment>();
    modifiersList = new ArrayList<EZJModifiers>();
    labelList = new ArrayList<EZJLabel>();
    expressionList = new ArrayList<EZJExpression>();
    statementList = new ArrayList<EZJStatement>();
    referableList = new ArrayList<EZJReferable>();
    catchBlockList = new ArrayList<EZJCatchBlock>();
  }


  @SuppressWarnings("rawtypes")
  private void clearList(List o) {
    if (o != null) {
      o.clear();
      o = null;
    }
  }


  /**
   * Run last in removeFileContents, releasing every collection that setup() created.
   */
  private void cleanup() {
    if (metaDataMap != null) {
      metaDataMap.clear();
      metaDataMap = null;
    }

    clearList(metaDataList);
    clearList(commentList);
    clearList(modifiersList);
    clearList(labelList);
    clearList(expressionList);
    clearList(statementList);
    clearList(referableList);
    clearList(catchBlockList);
  }


  private <T extends EZJObject> void preRemove(List<T> objects) {

    for (T object : objects) {
      try {

        object.preRemove();
      } catch (Exception e) {
        L.error(new StringBuilder("Model: Error saving: ").append(e.getMessage()).toString());
      }
    }

  }


  private <T extends EZJObject> void remove(List<T> objects) {

    long startTime = System.currentTimeMillis();

     for (T object : objects) {
       try {

        object.remove();
       } catch (Exception e) {
        L.error(new StringBuilder("Model: Error saving: ").append(e.getMessage()).toString());
       }
     }
    long elapsed = System.currentTimeMillis() - startTime;
    System.out.println(new StringBuilder(" Remove List :").append(elapsed).toString());
    
  }


  // recupereaza lista de obiecte din fisier
  private void collectContents() {
    // Comments and metadata are read before the other collections. collectStatements and
    // collectExpressions look up metaDataMap, so reading metadata later would leave every
    // statement and expression without its metadata.
    collectComments();
    collectMetaDatas();
    collectCatchBlocks();
    collectReferables();
    collectStatements();
    collectExpressions();
    collectLabels();
    collectModifiers();
  
    // close all prep statements
    Iterator<SqlStatement> it = allStmt.keySet().iterator();
    SqlStatement sql;
    PreparedStatement stmt;
    while (it.hasNext()) {
      sql = it.next();
      stmt = allStmt.get(sql);
      clearPrepStmtSetNull(stmt);
    }
  }


  /**
   * Only ids are read. Each catch block is built with two null arguments and the current file, and
   * no other column of the row is used.
   */
  private void collectCatchBlocks() {
    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_CATCH_BLOCKS_STMT);
      allStmt.put(GET_CATCH_BLOCKS_STMT, ps);
      // The file id is cast and unboxed here, so a file without an id throws a
      // NullPointerException, which the catch logs. In that case the list stays empty.
      ps.setLong(1, (Long) file.getId());
      EZJCatchBlock catchBlock = null;
      ResultSet rs = ps.executeQuery();

      while (rs.next()) {
        catchBlock = new EZJCatchBlock(file.getRepository(), null, null, file);
        catchBlock.setId(rs.getLong(1));
        catchBlockList.add(catchBlock);
      }

      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("Unexpected error.", e);
    }
  }


  @SuppressWarnings("boxing")
  private void collectReferables() {
    EZJReferable referable = null;
    int kind = 0;

    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_REFERABLES_STMT);
      allStmt.put(GET_REFERABLES_STMT, ps);
      ps.setLong(1, (Long) file.getId());
      ResultSet rs = ps.executeQuery();

      while (rs.next()) {
        kind = rs.getInt(2);
        // Column 2 holds the ordinal of EZJReferableKind. A value outside the enum's range throws;
        // the catch logs it, and the list keeps only the rows read before it.
        referable = EZJReferableRAO.getReferable(EZJReferableKind.values()[kind], file.getRepository(), file);
        referable.setId(rs.getLong(1));
        referableList.add(referable);
      }

      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("Unexpected error.", e);
    }
  }


  @SuppressWarnings("boxing")
  private void collectStatements() {
    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_STATEMENTS_STMT);
      allStmt.put(GET_STATEMENTS_STMT, ps);
      ps.setLong(1, (Long) file.getId());
      EZJStatement statement = null;
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        statement =
            EZJStatementRAO.getStatement(EZJStatementKind.values()[rs.getInt(2)], file.getRepository(), file);
        statement.setId(rs.getLong(1));
        statementList.add(statement);
        // ResultSet.getLong returns 0 for SQL NULL, so a row without metadata finds nothing unless
        // some metadata row has id 0. Example: a row whose metadata id is 42, with 42 collected
        // earlier, gets that EZJMetaData attached.
        long metadataid = rs.getLong(3);
        EZJMetaData md = metaDataMap.get(metadataid);
        if (md != null) {
          statement.setMetadata(md);
        }
      }

      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("Unexpected error.", e);
    }
  }


  @SuppressWarnings("boxing")
  private void collectExpressions() {
    EZJExpression expression = null;
    int kind = 0;

    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_EXPRESSIONS_STMT);
      allStmt.put(GET_EXPRESSIONS_STMT, ps);
      ps.setLong(1, (Long) file.getId());

      ResultSet rs = ps.executeQuery();

      while (rs.next()) {
        kind = rs.getInt(2);
        // Same kind-ordinal rule as the referables: column 2 indexes EZJExpressionKind.values(),
        // and an out-of-range value ends the loop through the catch.
        expression = EZJExpressionRAO.getExpression(EZJExpressionKind.values()[kind], file.getRepository(), file);
        expression.setId(rs.getLong(1));
        expressionList.add(expression);
        long metadataid = rs.getLong(3);
        EZJMetaData md = metaDataMap.get(metadataid);
        if (md != null) {
          expression.setMetadata(md);
        }
      }
      rs.close();
     
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("Unexpected error.", e);
    }
  }


  /**
   * Resets warnings, parameters and pending batch entries but leaves the statement open. The
   * collectors and save methods call this after each use, and the final close happens in
   * collectContents.
   */
  private void clearPrepStmt(PreparedStatement stmt) {
    if (stmt == null) {
      return;
    }

    try {
      stmt.clearWarnings();
      stmt.clearParameters();
      stmt.clearBatch();
    } catch (SQLException e) {
      L.error("Cannot clear prepared statement ", e);
    }
  }


  /**
   * Does everything clearPrepStmt does and also closes the statement. An SQLException from any
   * step is logged, and the remaining steps are skipped for that statement.
   */
  private void clearPrepStmtSetNull(PreparedStatement stmt) {
    if (stmt == null) {
      return;
    }

    try {
      stmt.clearWarnings();
      stmt.clearParameters();
      stmt.clearBatch();
      stmt.close();
      stmt = null;
    } catch (SQLException e) {
      L.error("Cannot clear prepared statement ", e);
    }
  }


  @SuppressWarnings("boxing")
  private void collectLabels() {
    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_LABELS_STMT);
      allStmt.put(GET_LABELS_STMT, ps);
      ps.setLong(1, (Long) file.getId());
      EZJLabel label = null;
      ResultSet rs = ps.executeQuery();

      while (rs.next()) {
        // Labels are built with a null second argument and the current file; only the id column is
        // read.
        label = new EZJLabel(file.getRepository(), null, file);
        label.setId(rs.getLong(1));
        labelList.add(label);
      }

      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("Unexpected error.", e);
    }
  }


  @SuppressWarnings("boxing")
  private void collectModifiers() {
    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_MODIFIERS_STMT);
      allStmt.put(GET_MODIFIERS_STMT, ps);
      ps.setLong(1, (Long) file.getId());
      EZJModifiers modifiers = null;
      ResultSet rs = ps.executeQuery();

      while (rs.next()) {
        // As with labels, the only column read is the id.
        modifiers = new EZJModifiers(file.getRepository(), file);
        modifiers.setId(rs.getLong(1));
        modifiersList.add(modifiers);
      }
      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("Unexpected error.", e);
    }
  }


  @SuppressWarnings("boxing")
  private void collectComments() {
    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_COMMENTS_STMT);
      allStmt.put(GET_COMMENTS_STMT, ps);
      ps.setLong(1, (Long) file.getId());
      EZJComment comment = null;
      ResultSet rs = ps.executeQuery();

      while (rs.next()) {
        // Comment objects built here are separate from the file's own comment list loaded by
        // retrieveComments.
        comment = new EZJComment(file.getRepository(), file);
        comment.setId(rs.getLong(1));
        commentList.add(comment);
      }

      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("Unexpected error.", e);
    }
  }


  @SuppressWarnings("boxing")
  private void collectMetaDatas() {
    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_METADATAS_STMT);
      allStmt.put(GET_METADATAS_STMT, ps);
      ps.setLong(1, (Long) file.getId());
      EZJMetaData metaData = null;
      ResultSet rs = ps.executeQuery();

      // Fills both metaDataList and metaDataMap with the same objects, so later collectors can
      // find metadata by id without scanning the list.
      while (rs.next()) {
        metaData = new EZJMetaData(file.getRepository(), file);
        metaData.setId(rs.getLong(1));
        metaDataList.add(metaData);
        metaDataMap.put(rs.getLong(1), metaData);
      }
      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("Unexpected error.", e);
    }
  }


  private void preRemoveContents() {
  }


  private void removeContents() {
    L.info("removing  CATCH BLOCK LIST");
    L.info("removing  REFERABLE LIST");
    L.info("removing  STATEMENT LIST");
    L.info("removing  EXPRESSION LIST");
    L.info("removing  LABEL LIST");
    L.info("removing  MODIFIERS LIST");
    L.info("removing  COMMENT LIST");
    L.info("removing  METADATA LIST");
    L.info("removing  FILE");
  }


  /**
   * Runs the removal steps in a fixed order and logs before each one. setup allocates the
   * collections, collectContents fills them and closes the statements, and cleanup empties them
   * again.
   */
  private void removeFileContents() {
    L.info("removing  BEFORE SETUP");
    setup();
    L.info("removing  BEFORE COLLECT CONTENTS");
    collectContents();
    L.info("removing  BEFORE PRE REMOVING CONTENTS");
    preRemoveContents();
    L.info("removing  BEFORE REMOVE CONTENTS");
    removeContents();
    L.info("removing  BEFORE CLEANUP");
    cleanup();
  }



  /**
   * Inserts the files row at once. It then registers the same file as a project resource, and the
   * project lookup depends on file.getProject() being set.
   */
  private void saveFile() {

    try {
      // The insert runs with executeUpdate, and the first column of the first generated-key row is
      // taken as the new fileid. If no row comes back, the id stays unset.
      PreparedStatement ps = dbConnection.getPreparedStmt(INS_FILE_STMT);
      allStmt.put(INS_FILE_STMT, ps);
      ps.setString(1, file.getName());
      ps.setString(2, file.getPath());
      ps.setString(3, file.getEncoding());
      ps.setString(4, file.getGrammar().toString());
      // The build date is passed as milliseconds into a java.sql.Date. A null build date throws,
      // and the catch then also skips the resource registration below.
      ps.setDate(5, new Date(file.getBuildDate().getTime()));
      ps.setInt(6, file.getProject().getId());
      // Stored as 1 or 0; retrieveFile reads any positive value back as true.
      ps.setInt(7, file.isGenerated() ? 1 : 0);
      ps.setInt(8, file.getKind().getId());
      ps.setString(9,  file.getFullFileName());

      ps.executeUpdate();
      ResultSet rs = ps.getGeneratedKeys();
      if (rs.next()) {
        file.setId(rs.getLong(1));
      }
      rs.close();
      clearPrepStmt(ps);
     
      // add java file as a resource in the database
      Resource res = getResource(file);      
      ProjectManager pm = getPM(res);
      if (pm != null) {
        pm.insertResource(res);
      } else {
        L.warn(new StringBuilder("db connection null for prj: ").append(res.getProject().getName()).toString());
      }

    } 
    catch (Exception e) {
      L.error("saveFile()", e);
    }
  }
  
  
  /**
   * The resource is inserted first, and then the files row is queued on the statement pool with
   * its generated-key variant. Unlike saveFile, both steps happen only when a ProjectManager is
   * found.
   */
  private void saveFileWithBatch() {
    // add java file as a resource in the database
    Resource res = getResource(file);      
    ProjectManager pm = getPM(res);
    if (pm != null) {
      pm.insertResource(res);

      // The value array follows the placeholder order of INS_FILE_STMT_BATCH, with generated
      // stored as 1 or 0 just as in saveFile.
      repository.getStmtPool().addParameterGenKey(INS_FILE_STMT_BATCH, new Object[] { file.getName(), file.getPath(), file.getEncoding(),
        file.getGrammar().toString(), new Date(file.getBuildDate().getTime()), file.getProject().getId(),
        file.isGenerated() ? 1 : 0, file.getKind().getId(),
                                                                              file.getFullFileName() }, dbConnection);
    } else {
      L.warn(new StringBuilder("db connection null for prj: ").append(res.getProject().getName()).toString());
    }
  }


  /**
   * Builds a Java-file Resource whose path in the project ends with the file name. Example: path
   * "/src/com/x/" and name "Foo" become "src/com/x/" after the leading slash is dropped. That
   * becomes "src/com/x/Foo" and then "src/com/x/Foo.java". A path that already ends with the name
   * is kept as is. Returns null when the file has no project.
   */
  private Resource getResource(EZJFile file) {

    Resource res = null;
    Project project = file.getProject();
    if (project == null) {
      L.error(new StringBuilder("EZJFile [").append(file)
          .append("] has no project! Corresponding resource cannot be saved into db.")
          .toString());
    } else {
      String name = file.getName();
      project.getName();
      String pathInProject = file.getPath();
      // Only one leading slash is removed, making the path relative to the project.
      if (pathInProject.startsWith("/")) {
        pathInProject = pathInProject.substring(1);
      }
      // The ".java" suffix is added only when the name was appended. A path that already ends with
      // the name keeps whatever extension it has.
      if (!pathInProject.endsWith(name)) {
        pathInProject = pathInProject.concat(name);
        if (!pathInProject.endsWith(".java")) {
          pathInProject = pathInProject.concat(".java");
        }
      }

      res = new Resource(name, project);

      // Decoding happens after the path is assembled, so the endsWith checks above compare against
      // the undecoded form.
      pathInProject = Utils.getDecodedPath(pathInProject);
      res.setPathInProject(pathInProject);
      res.setType(new ResourceType(ModelConstants.RESOURCE_JAVA_FILE));

    }

    return res;
  }


  private void saveComments() {
    saveCollection(file, file.getComments().get(), INS_FILE_COMMENT_STMT);
  }


  private void saveCommentsWithBatch() {
    saveCollectionWithBatch(file, file.getComments().get(), INS_FILE_COMMENT_STMT);
  }


  /**
   * Looks the row up by id when one is set; otherwise it uses name and path, but only if both are
   * non-empty. If neither applies, it returns without touching the file.
   */
  @SuppressWarnings("boxing")
  private void retrieveFile() {

    try {
      PreparedStatement ps = null;
      if (file.getId() != null) {
        ps = dbConnection.getPreparedStmt(GET_BY_ID_STMT);
        allStmt.put(GET_BY_ID_STMT, ps);
        ps.setLong(1, (Long) file.getId());
      } else if (file.getPath().length() > 0 && file.getName().length() > 0) {
        ps = dbConnection.getPreparedStmt(GET_BY_NAME_PATH_STMT);
        allStmt.put(GET_BY_NAME_PATH_STMT, ps);
        ps.setString(1, file.getName());
        ps.setString(2, file.getPath());
      } else {
        return;
      }
      ResultSet rs = ps.executeQuery();

      // Only the first matching row is used. The columns are read by position: 1 fileid, 2 fname,
      // 3 path, 4 encoding, 5 grammar, 6 builddate, 8 generated, 9 kind, 10 fullfname. Column 7,
      // projectid, is not read back. If no row matches, the file keeps its current values.
      if (rs.next()) {
        file.setId(rs.getLong(1));
        file.setName(rs.getString(2));
        file.setPath(rs.getString(3));
        file.setEncoding(rs.getString(4));
        // The grammar is stored as its toString() text by saveFile and mapped back through
        // GrammarDialect.getGrammar.
        file.setGrammar(GrammarDialect.getGrammar(rs.getString(5)));
        file.setBuildDate(rs.getDate(6));
        file.setIsGenerated(rs.getInt(8) > 0);
        file.setKind(FileType.getById(rs.getInt(9)));
        file.setFullFileName(rs.getString(10));
      }

      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("retrieveFile()", e);
    }
  }


  /**
   * Adds to the file's existing comment list instead of replacing it. Each comment id is resolved
   * through the repository model, so the comment objects come from that model rather than being
   * built here.
   */
  @SuppressWarnings("boxing")
  private void retrieveComments() {
    EZJCommentList comments = file.getComments();
    EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

    try {
      PreparedStatement ps = dbConnection.getPreparedStmt(GET_FILE_COMMENTS_STMT);
      allStmt.put(GET_FILE_COMMENTS_STMT, ps);
      ps.setLong(1, (Long) file.getId());

      ResultSet rs = ps.executeQuery();

      while (rs.next()) {
        comments.add(model.getComment(rs.getLong(1)));
      }

      rs.close();
      clearPrepStmt(ps);
    } catch (Exception e) {
      L.error("retrieveComments()", e);
    }
  }


  private void removeFileComments() {
    repository.getStmtPool().addParameter(DEL_FILE_COMMENT_STMT, new Long[] { (Long) file.getId() }, dbConnection);
  }


  private void removeFile() {
    if (file.getId() != null) {
      repository.getStmtPool().addParameter(DEL_FILE_STMT, new Long[] { (Long) file.getId() }, dbConnection);
      Resource res = getResource(file);
      ProjectManager pm = getPM(res);
      if (pm != null) {
        pm.deleteResource(res);
      } else {
        L.warn(new StringBuilder("db connection null for prj: ").append(res.getProject().getName()).toString());
      }
    }
  }


  /**
   * In batch mode the insert is only queued, and end() is not called on that path. In the other
   * mode the row is written at once and end() follows.
   */
  @Override
  public void preSaveObject(EZJObject object) {
    file = (EZJFile) object;
    if (!start())
      return;

    if (repository.getStmtPool().hasBatch) {
      saveFileWithBatch();
    } else {
      // The file row and resource are written here, before saveObject writes the comment links
      // that carry this file's id.
      saveFile();
      end();
    }
  }


  /**
   * Writes the file-to-comment links with INS_FILE_COMMENT_STMT, choosing the batch or immediate
   * helper by the pool's mode. As in preSaveObject, end() is only called on the immediate path.
   */
  @Override
  public void saveObject(EZJObject object) {
    file = (EZJFile) object;

    if (!start())
      return;
    
    if (repository.getStmtPool().hasBatch) {
      saveCommentsWithBatch();
    } else {
      saveComments();
      end();      
    }
  }


  /**
   * Loads comment links by file.getId(), so the id must already be set, for example by
   * retrieveObjectAsProxy.
   */
  @Override
  public void retrieveObject(EZJObject object) {
    file = (EZJFile) object;

    if (start()) {
      retrieveComments();
      end();
    }
  }


  /**
   * Fills the file's own columns from its row. It matches by id when one is known, and by name and
   * path otherwise.
   */
  @Override
  public void retrieveObjectAsProxy(EZJObject object) {
    file = (EZJFile) object;

    if (start()) {
      retrieveFile();
      end();
    }

  }


  @Override
  public void updateObject(EZJObject object) {
  }


  @Override
  public void preRemoveObject(EZJObject object) {
  }


  /**
   * Runs the removal sequence of removeFileContents for the given file once start() succeeds.
   */
  @Override
  public void removeObject(EZJObject object) {
    file = (EZJFile) object;

    if (start()) {
      removeFileContents();

    }
  }

  /**
   * Finds the Eclipse workspace project with the same name as the resource's project. It reads
   * that project's server host and port and asks AccessPoint for the matching ProjectManager.
   * Callers treat a null result as a missing connection and only log a warning.
   */
  private ProjectManager getPM(Resource res) {
    
    String projectName = res.getProject().getName();
    IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
    String serverHost = EclipseProjectsUtils.getProjectServer(iPrj);
    int port = EclipseProjectsUtils.getProjectServerPort(iPrj, serverHost);
    return AccessPoint.getProjectManager(projectName, serverHost, port);
  }
}
