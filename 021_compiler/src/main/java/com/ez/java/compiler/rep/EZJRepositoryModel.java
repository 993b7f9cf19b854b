/*
 * Loads a Java source model stored in database tables into memory and hands its objects out as an
 * in-memory model. retrieve() opens one connection and reads each table with a select-all query
 * into a map keyed by row id. The reads run in an order where files come first, metadata comes
 * before comments and statements, and statements and referables come before the catch blocks that
 * look them up. After the connection is released, files, modifiers, expressions, statements and
 * referables get their own retrieve calls. getMemModel copies the map contents into a new model,
 * the locator methods serve lookups by id, and clearUnboundPackages deletes package rows and
 * package referables that nothing refers to.
 */
package com.ez.java.compiler.rep;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.java.compiler.api.files.FileType;
import com.ez.java.compiler.core.EZJModel;
import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.EZJDatabase;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJCatchBlock;
import com.ez.java.compiler.mem.EZJComment;
import com.ez.java.compiler.mem.EZJCommentKind;
import com.ez.java.compiler.mem.EZJExpression;
import com.ez.java.compiler.mem.EZJExpressionKind;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJLabel;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.mem.EZJMetaData;
import com.ez.java.compiler.mem.EZJModifiers;
import com.ez.java.compiler.mem.EZJPackage;
import com.ez.java.compiler.mem.EZJReferable;
import com.ez.java.compiler.mem.EZJReferableKind;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJScope;
import com.ez.java.compiler.mem.EZJScopeKind;
import com.ez.java.compiler.mem.EZJStatement;
import com.ez.java.compiler.mem.EZJStatementKind;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJTryStatement;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.parsers.javafive.GrammarDialect;
import com.ez.java.compiler.rep.expr.EZJExpressionRAO;
import com.ez.java.compiler.rep.stmt.EZJStatementRAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one map per object kind, keyed by database id. The maps persist across calls until clear()
 * empties them, and repeated loads replace entries that share an id.
 */
public class EZJRepositoryModel extends EZJModel
{
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Acme\n" +
            "5737-B16\n" +
            "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
    private static final Logger log =
            LoggerFactory.getLogger(EZJRepositoryModel.class);

    // ------------------------------------------------------------------------
    // private constants
    // ------------------------------------------------------------------------
    private static final SqlStatement GET_FILES_STMT =
            new SqlStatement(RepConst.GET_ALL_FILES.ordinal(),
                             "select * from files", 
                             2);
    private static final SqlStatement GET_METADATAS_STMT =
            new SqlStatement(RepConst.GET_ALL_METADATAS.ordinal(),
                             "select * from metadata", 
                             2);
    private static final SqlStatement GET_COMMENTS_STMT =
            new SqlStatement(RepConst.GET_ALL_COMMENTS.ordinal(),
                             "select * from comments", 
                             2);
    private static final SqlStatement GET_MODIFIERS_STMT =
            new SqlStatement(RepConst.GET_ALL_MODIFIERS.ordinal(),
                             "select * from modifiers", 
                             2);
    private static final SqlStatement GET_LABELS_STMT =
            new SqlStatement(RepConst.GET_ALL_LABELS.ordinal(),
                             "select * from labels", 
                             2);
    private static final SqlStatement GET_EXPRESSIONS_STMT =
            new SqlStatement(RepConst.GET_ALL_EXPRESSIONS.ordinal(),
                             "select * from expressions", 
                             2);
    private static final SqlStatement GET_STATEMENTS_STMT =
            new SqlStatement(RepConst.GET_ALL_STATEMENTS.ordinal(),
                             "select * from javastatements", 
                             2);
    private static final SqlStatement GET_REFERABLES_STMT =
            new SqlStatement(RepConst.GET_ALL_REFERABLES.ordinal(),
                             "select * from referables", 
                             2);
    private static final SqlStatement GET_CATCH_BLOCKS_STMT =
            new SqlStatement(RepConst.GET_ALL_CATCH_BLOCKS.ordinal(),
                             "select * from catchblocks", 
                             2);
    
    // sql to remove empty and unbound packages
    private static final SqlStatement DEL_UNBOUND_PACKAGES_STMT =
            new SqlStatement(
            RepConst.DEL_UNBOUND_PACKAGES.ordinal(),
            "delete from packages where referableid in (select a.referableid from packages as a where " +
            "(select count(*) from packages as b where b.parentid = a.referableid and b.parentid is not null) = 0" +
            " and " +
            "(select count(*) from structures where structures.packageid = a.referableid) = 0)",
                2);
    
    // sql to delete the package referables left without a package row
    private static final SqlStatement DEL_UNBOUND_PKG_REFERABLES_STMT =
            new SqlStatement(
            RepConst.DEL_UNBOUND_PKG_REFERABLES.ordinal(),
            "delete from referables where referablekind = " +
            EZJReferableKind.PACKAGE.ordinal() +
            " and referableid not in " +
            "(select a.referableid from packages as a where a.referableid = referableid)",
                2);
    
    // ------------------------------------------------------------------------
    // memmodel lists
    // ------------------------------------------------------------------------
    // java files
    private Map<Long, EZJFile> fileList = new TreeMap<>();
    // meta data
    private Map<Long, EZJMetaData> metaDataList = new TreeMap<>();
    // comments
    private Map<Long, EZJComment> commentList = new TreeMap<>();
    // modifiers
    private Map<Long, EZJModifiers> modifiersList = new TreeMap<>();
    // labels
    private Map<Long, EZJLabel> labelList = new TreeMap<>();
    // expressions
    private Map<Long, EZJExpression> expressionList = new TreeMap<>();
    // statements
    private Map<Long, EZJStatement> statementList = new TreeMap<>();
    // referables
    private Map<Long, EZJReferable> referableList = new TreeMap<>();
    // catch blocks
    private Map<Long, EZJCatchBlock> catchBlockList = new TreeMap<>();
    
    /**
     * Open only between a successful start() and the matching end(). Every table reader and delete
     * helper uses it without a null check, so they must be called in that window.
     */
    private EZJDatabase.DBConnection dbConnection = null;
    /**
     * Set by start() to the data source the connection came from, and used by end() to give the
     * connection back.
     */
    private EZJDatabase database = null;
    
    // ------------------------------------------------------------------------
    // memmodel list loaders
    // ------------------------------------------------------------------------
    private boolean start()
    {
        // The repository's data source must be an EZJDatabase. Any other type fails this cast with
        // ClassCastException before the try block, so that error is not caught here.
        EZJDatabase dataSource = 
                (EZJDatabase)repository.getDataSource();
        boolean ready = false;
        
        try
        {
            // If getting the connection throws, the error is logged and false is returned. Callers
            // then skip their work and do not call end(), so no connection is freed that was never
            // taken.
            dbConnection = dataSource.getDBConnection();
            database = (EZJDatabase)repository.getDataSource();
            ready = true;
        }
        catch (Exception e)
        {
            log.error("Unable to get connection from database: " + e);
            dbConnection = null;
        }
        
        return ready;
    }
    
    private void end()
    {
        // Precondition: start() returned true, since database is used here without a check.
        database.freeDBConnection(dbConnection);
        dbConnection = null;
        database = null;
    }
    
    /**
     * Closes a result set quietly. Null input is ignored and a close failure is only logged, so
     * this can run from a finally block without hiding an earlier error.
     */
    private static void closeResultSet(ResultSet rs)
    {
        if (rs == null)
        {
            return;
        }
        try
        {
            rs.close();
        }
        catch (Exception e)
        {
            log.error("closeResultSet()", e);
        }
    }
    
    /**
     * Reads every files row into fileList. It runs first in preRetrieve because every later reader
     * calls getFile to attach its objects to a file.
     */
    private void retrieveFiles()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        Long id = null;
        EZJFile aFile = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_FILES_STMT);
            rs = ps.executeQuery();
            log.debug(GET_FILES_STMT.getSql());
            while (rs.next())                       // for each row
            {
                // Each file gets its own Project object with an empty name and the Java project
                // kind. Only its id is taken from the row (column 7), so it stands for the project
                // by id alone.
                Project prj = new Project("", ProjectManager.JAVA_PROJECT, null);
                // Columns are read by position from a select-all query, so the files table column
                // order is fixed by these indexes: 1 id, 2 name, 3 path, 4 encoding, 5 grammar
                // name, 6 build date, 7 project id, 8 generated flag, 9 file kind id, 10 full file
                // name.
                id = rs.getLong(1); // get the id and add the File
                aFile = new EZJFile(repository);
                aFile.setId(id);
                aFile.setName(rs.getString(2));
                aFile.setPath(rs.getString(3));
                aFile.setEncoding(rs.getString(4));
                aFile.setGrammar(GrammarDialect.getGrammar(rs.getString(5)));
                aFile.setBuildDate(rs.getDate(6));
                prj.setId(rs.getInt(7));
                aFile.setProject(prj);
                // Any positive value marks the file as generated. A value of 0, and SQL NULL which
                // JDBC reads as 0, mark it as not generated.
                aFile.setIsGenerated(rs.getInt(8) > 0);
                aFile.setKind(FileType.getById(rs.getInt(9)));
                aFile.setFullFileName(rs.getString(10));
                
                fileList.put(id, aFile);
            }
            // The finally block closes the set again; under JDBC a second close on a closed
            // ResultSet has no effect.
            rs.close();
        }
        catch (Exception e)
        {
            // Any failure stops the loop and is only logged. Rows read before it stay in fileList,
            // and the load carries on with the next table.
            log.error("retrieveFiles()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void retrieveMetaDatas()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        Long id = null;
        EZJMetaData aMetaData = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_METADATAS_STMT);
            rs = ps.executeQuery();
            log.debug(GET_METADATAS_STMT.getSql());
            while (rs.next())                       // for each row
            {
                id = rs.getLong(1); // get the id and add the MetaData
                // Column 6 is the file id, looked up in fileList, so a file id with no loaded file
                // leaves the metadata with a null file. Columns 2 to 5 give the start and end line
                // and column.
                aMetaData =
                    new EZJMetaData(getRepository(), getFile(rs.getLong(6)));
                aMetaData.setId(id);
                aMetaData.setStartLine(rs.getLong(2));
                aMetaData.setEndLine(rs.getLong(3));
                aMetaData.setStartColumn(rs.getLong(4));
                aMetaData.setEndColumn(rs.getLong(5));
                metaDataList.put(id, aMetaData);
            }
            rs.close();
        }
        catch (Exception e)
        {
            log.error("retrieveMetaDatas()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void retrieveComments()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        EZJComment aComment = null;
        Long id = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_COMMENTS_STMT);
            rs = ps.executeQuery();
            log.debug(GET_COMMENTS_STMT.getSql());

            while (rs.next())                       // for each row
            {
                id = rs.getLong(1); // get the id and add the Comment
                aComment =
                    new EZJComment(repository, getFile(rs.getLong(5)));
                aComment.setId(id);
                // The comment kind is stored as its enum ordinal. A value outside the range of
                // EZJCommentKind.values() throws, which ends the loop through the catch below.
                aComment.setCommentKind(EZJCommentKind.values()[rs.getInt(2)]);
                // Needs metaDataList filled, which is why preRetrieve reads metadata before
                // comments. Column 3 is the metadata id and column 4 the comment text.
                aComment.setMetadata(getMetaData(rs.getLong(3)));
                aComment.set(rs.getString(4));
                commentList.put(id, aComment);
            }
            rs.close();
        }
        catch (Exception e)
        {
            log.error("retrieveComments()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void retrieveModifiers()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        EZJModifiers aModifiers = null;
        Long id = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_MODIFIERS_STMT);
            rs = ps.executeQuery();
            log.debug(GET_MODIFIERS_STMT.getSql());

            while (rs.next())                       // for each row
            {
                id = rs.getLong(1); // get the id and add the Modifiers
                // The file id is in the last column, 11. The access type ordinal is in column 2,
                // and the eight flags are in columns 3 to 10 in the order set below.
                aModifiers = new EZJModifiers(repository, getFile(rs.getLong(11)));
                aModifiers.setId(id);
                aModifiers.setAccessType(EZJModifiers.AccessType.values()[rs.getInt(2)]);
                aModifiers.setAbstract(rs.getBoolean(3));
                aModifiers.setStatic(rs.getBoolean(4));
                aModifiers.setFinal(rs.getBoolean(5));
                aModifiers.setSynchronized(rs.getBoolean(6));
                aModifiers.setNative(rs.getBoolean(7));
                aModifiers.setTransient(rs.getBoolean(8));
                aModifiers.setVolatile(rs.getBoolean(9));
                aModifiers.setStrictFp(rs.getBoolean(10));

                modifiersList.put(id, aModifiers);
            }
            rs.close();
        }
        catch (Exception e)
        {
            log.error("retrieveModifiers()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void retrieveLabels()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        EZJLabel aLabel = null;
        Long id = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_LABELS_STMT);
            rs = ps.executeQuery();
            log.debug(GET_LABELS_STMT.getSql());

            while (rs.next())                       // for each row
            {
                id = rs.getLong(1); // get the id and add the Label
                // A label is built from its name (column 2) and its file (column 3) only.
                aLabel =
                    new EZJLabel(repository,
                                 rs.getString(2),
                                 getFile(rs.getLong(3)));
                aLabel.setId(id);
                labelList.put(id, aLabel);
            }
            rs.close();
        }
        catch (Exception e)
        {
            log.error("retrieveLabels()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void retrieveExpressions()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        EZJExpression theExpression = null;
        Long id = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_EXPRESSIONS_STMT);
            rs = ps.executeQuery();
            log.debug(GET_EXPRESSIONS_STMT.getSql());

            while (rs.next())                       // for each row
            {
                id = rs.getLong(1); // get the id and add the Expression
                // EZJExpressionRAO picks the expression object for the kind ordinal in column 2.
                // Only the id and the parenthesized flag are set here; retrieveAll later calls the
                // object's own retrieve method.
                theExpression =
                    EZJExpressionRAO.getExpression(EZJExpressionKind.values()[rs.getInt(2)],
                                                  repository,
                                                  getFile(rs.getLong(4)));
                theExpression.setId(id);
                theExpression.setParenthesized(rs.getBoolean(3));
                expressionList.put(id, theExpression);
            }
            rs.close();
        }
        catch (Exception e)
        {
            log.error("retrieveExpressions()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void retrieveStatements()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        EZJStatement theStatement = null;
        Long id = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_STATEMENTS_STMT);
            rs = ps.executeQuery();
            log.debug(GET_STATEMENTS_STMT.getSql());

            // The constructor registers this object as the repository's model. So this lookup
            // returns this same instance unless another model was set since, and the metadata read
            // below comes from metaDataList.
            EZJRepositoryModel model =
                (EZJRepositoryModel)repository.getModel();

            while (rs.next())                       // for each row
            {
                id = rs.getLong(1); // get the id and add the Statement
                theStatement =
                    EZJStatementRAO.getStatement(EZJStatementKind.values()[rs.getInt(2)],
                                            repository,
                                            getFile(rs.getLong(3)));
                theStatement.setId(id);
                // Column 4 holds the metadata id, read as an int and widened to long for the
                // lookup. Metadata must be loaded before statements for this lookup to find it.
                theStatement.setMetadata(model.getMetaData(rs.getInt(4)));
                statementList.put(id, theStatement);
            }
            rs.close();
        }
        catch (Exception e)
        {
            log.error("retrieveStatements()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void retrieveReferables()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        EZJReferable theReferable = null;
        Long id = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_REFERABLES_STMT);
            rs = ps.executeQuery();
            log.debug(GET_REFERABLES_STMT.getSql());

            while (rs.next())                       // for each row
            {
                id = rs.getLong(1); // get the id and add the Referable
                // The kind ordinal in column 2 chooses the referable object via EZJReferableRAO.
                // Only the id and file are set here; the rest is left to its retrieve call in
                // retrieveAll.
                theReferable = 
                    EZJReferableRAO.getReferable(EZJReferableKind.values()[rs.getInt(2)],
                                                repository, 
                                                getFile(rs.getLong(3))); 
                theReferable.setId(id);
                referableList.put(id, theReferable);
            }
            rs.close();
        }
        catch (Exception e)
        {
            log.error("retrieveReferables()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void retrieveCatchBlocks()
    {
        ResultSet rs = null;
        PreparedStatement ps;
        EZJCatchBlock aCatchBlock = null;
        Long id = null;

        try
        {
            ps = dbConnection.getPreparedStmt(GET_CATCH_BLOCKS_STMT);
            rs = ps.executeQuery();
            log.debug(GET_CATCH_BLOCKS_STMT.getSql());

            while (rs.next())                       // for each row
            {
                id = rs.getLong(1); // get the id and add the CatchBlock
                // Catch blocks are read after statements and referables because each one looks up
                // its scope, its try statement (column 2), its parameter (column 3) and its block
                // (column 4) in those maps. For example, column 6 = 42 with column 7 holding the
                // BLOCK ordinal gives getScope(42, BLOCK), which returns statement 42 as an
                // EZJScope.
                aCatchBlock =
                    new EZJCatchBlock(getRepository(),
                                      getScope(rs.getLong(6),
                                               EZJScopeKind.values()[rs.getInt(7)]),
                                      (EZJTryStatement)getStatement(rs.getLong(2)),
                                      getFile(rs.getLong(5)));
                aCatchBlock.setId(id);
                // The casts expect the stored ids to point at a variable and a block. A row
                // pointing elsewhere throws ClassCastException and ends the loop through the
                // catch, while a missing id yields null, which passes the cast.
                aCatchBlock.setFormalParameter((EZJVariable)getReferable(rs.getLong(3)));
                aCatchBlock.setBlock((EZJBlock)getStatement(rs.getLong(4)));
                catchBlockList.put(id, aCatchBlock);
            }
            rs.close();
        }
        catch (Exception e)
        {
            log.error("retrieveCatchBlocks()", e);
        }
        finally
        {
            closeResultSet(rs);
        }
    }
    
    private void clearUnboundPackage()
    {
        try
        {
            // Deletes each package that has no child package pointing to it through parentid and
            // no structure pointing to it through packageid. For example, a package with no
            // subpackages whose classes were all removed is dropped.
            PreparedStatement del_pkg = 
                    dbConnection.getPreparedStmt(DEL_UNBOUND_PACKAGES_STMT);
            del_pkg.execute();
            log.debug(DEL_UNBOUND_PACKAGES_STMT.getSql());
        }
        catch (Exception e)
        {
            // The failure is logged and not rethrown, so clearUnboundReferable still runs
            // afterwards.
            log.error("clearUnboundPackage()", e);
        }
    }
    
    private void clearUnboundReferable()
    {
        try
        {
            // Runs after the package delete, so referables of the PACKAGE kind whose package rows
            // were just removed are deleted as well.
            PreparedStatement del_ref =
                    dbConnection.getPreparedStmt(DEL_UNBOUND_PKG_REFERABLES_STMT);
            del_ref.execute();
            log.debug(DEL_UNBOUND_PKG_REFERABLES_STMT.getSql());
        }
        catch (Exception e)
        {
            log.error("clearUnboundReferable()", e);
        }
    }
    
    // ------------------------------------------------------------------------
    // objects retrieval
    // ------------------------------------------------------------------------
    private <T extends EZJObject> void retrieve(Collection<T> objects)
    {
        // A failure in one object is logged and skipped, so the remaining objects still get their
        // retrieve call.
        for (T object: objects)
        {
            try
            {
                object.retrieve();
            }
            catch (Exception e)
            {
                log.error("Model: Error saving: " + e.getMessage());
            }
        }
    }
    
    /**
     * The order matters: each reader resolves ids through maps filled by earlier ones. If start()
     * fails, nothing is read and all maps keep whatever they held before.
     */
    private void preRetrieve()
    {
        if(start())
        {
            retrieveFiles();
            retrieveMetaDatas();
            retrieveModifiers();
            retrieveExpressions();
            retrieveStatements();
            retrieveReferables();
            retrieveComments();
            retrieveCatchBlocks();
            retrieveLabels();
            // Releases the connection once the table reads are done; the per-object retrieve calls
            // in retrieveAll run after this point.
            end();
        }
    }
    
    /**
     * Second pass: calls retrieve on each file, modifiers, expression, statement and referable
     * object once preRetrieve has filled every map. Metadata, comments, catch blocks and labels
     * get no such call.
     */
    private void retrieveAll()
    {
        retrieve(fileList.values());
        retrieve(modifiersList.values());
        retrieve(expressionList.values());
        retrieve(statementList.values());
        retrieve(referableList.values());
    }
    
    // ------------------------------------------------------------------------
    // insert retrieved object into memmodel
    // ------------------------------------------------------------------------
    private void insertFiles(EZJMemModel model)
    {
        // Adds the same objects held in the maps, in ascending id order since the maps are
        // TreeMaps. The model and this repository model then share those objects.
        for (EZJFile file: fileList.values())
        {
            model.addFile(file);
        }
    }
    
    private void insertLabels(EZJMemModel model)
    {
        List<EZJLabel> labels = model.getLabelList();
        for(EZJLabel label: labelList.values())
        {
            labels.add(label);
        }
    }
    
    private void insertModifiers(EZJMemModel model)
    {
        List<EZJModifiers> modifierList = model.getModifiersList();
        for(EZJModifiers modifiers: modifiersList.values())
        {
            modifierList.add(modifiers);
        }
    }
    
    private void insertMetaData(EZJMemModel model)
    {
        List<EZJMetaData> metaDatas = model.getMetaDataList();
        for(EZJMetaData metaData: metaDataList.values())
        {
            metaDatas.add(metaData);
        }
    }
    
    private void insertComments(EZJMemModel model)
    {
        List<EZJComment> comments = model.getCommentList();
        for(EZJComment comment: commentList.values())
        {
            comments.add(comment);
        }
    }

    private void insertStatements(EZJMemModel model)
    {
        List<EZJStatement> statements = model.getStatementList();
        for(EZJStatement statement: statementList.values())
        {
            statements.add(statement);
        }
    }

    private void insertExpressions(EZJMemModel model)
    {
        List<EZJExpression> expressions = model.getExpressionList();
        List<EZJReference> unknowns = model.getUnknowns();
        EZJExpressionKind expKind = null;
        EZJReference reference = null;
            
        for(EZJExpression expression: expressionList.values())
        {
            expKind = expression.getExpressionKind();
            // Every expression goes to the expression list. A reference expression that is not yet
            // resolved is also put on the model's unknowns list.
            if(EZJExpressionKind.REFERENCE == expKind)
            {
                reference = (EZJReference)expression;
                if(!reference.resolved())
                {
                    unknowns.add(reference);
                }
            }
            expressions.add(expression);
        }
    }

    private void insertReferables(EZJMemModel model)
    {
        List<EZJReferable> referables = model.getReferableList();
        EZJReferableKind refKind = null;
        EZJPackage pkg = null;
        
        for(EZJReferable referable: referableList.values())
        {
            refKind = referable.getReferableKind();
            // Structures are registered through addStructure, and top-level packages, those with
            // no parent, through addPackage. Nested packages and all other kinds go only into the
            // referable list, which every referable joins.
            if(refKind.isStructure())
            {
                model.addStructure((EZJStructure)referable);
            }
            else if(EZJReferableKind.PACKAGE == refKind)
            {
                pkg = (EZJPackage)referable;
                if(pkg.getParent() == null)
                {
                    model.addPackage(pkg);
                }
            }
            referables.add(referable);
        }
    }

    private void insertCatchBlocks(EZJMemModel model)
    {
        List<EZJCatchBlock> catchBlocks = model.getCatchBlockList();
        for(EZJCatchBlock catchBlock: catchBlockList.values())
        {
            catchBlocks.add(catchBlock);
        }
    }
    
    // ------------------------------------------------------------------------
    // construction, retrieval and locators
    // ------------------------------------------------------------------------
    public EZJRepositoryModel(EZJRepository repository)
    {
        super(repository);
        // Registering this object as the repository's model is what lets retrieveStatements reach
        // the metadata map through repository.getModel().
        repository.setModel(this);
    }
    
    /**
     * Does not clear the maps first, so a reload replaces entries by id and keeps entries whose
     * rows are gone. Call clear() before it for a fresh load.
     */
    public void retrieve()
    {
        preRetrieve();
        retrieveAll();
    }
    
    /**
     * Deletes orphaned packages, then the package referables left without a package row, on one
     * connection. Nothing happens if no connection can be had, and the in-memory maps are not
     * touched.
     */
    public void clearUnboundPackages()
    {
        if(start())
        {
            clearUnboundPackage();
            clearUnboundReferable();
            end();
        }
    }

    public EZJMemModel getMemModel()
    {
        // A new model is built on each call from the current map contents. Call this after
        // retrieve(); empty maps give an empty model.
        EZJMemModel model = new EZJMemModel(repository);
        
        insertFiles(model);
        insertMetaData(model);
        insertComments(model);
        insertLabels(model);
        insertModifiers(model);
        insertExpressions(model);
        insertStatements(model);
        insertReferables(model);
        insertCatchBlocks(model);
        
        return model;
    }

    /**
     * Locators return null for an id that was not loaded; the long id is boxed to Long for the
     * TreeMap lookup.
     */
    public EZJFile getFile(long id) { return fileList.get(id); }

    public EZJMetaData getMetaData(long id) { return metaDataList.get(id); }

    public EZJComment getComment(long id) { return commentList.get(id); }

    public EZJModifiers getModifiers(long id) { return modifiersList.get(id); }

    public EZJLabel getLabel(long id) { return labelList.get(id); }

    public EZJExpression getExpression(long id) { return expressionList.get(id); }

    public EZJStatement getStatement(long id) { return statementList.get(id); }

    public EZJReferable getReferable(long id) { return referableList.get(id); }

    public EZJCatchBlock getCatchBlock(long id) { return catchBlockList.get(id); }

    public EZJScope getScope(long id, EZJScopeKind kind)
    {
        // Sends each scope kind to the map that holds it: block and statement scopes are
        // statements, structure, function and enum constant scopes are referables, catch scopes
        // are catch blocks, and file scopes are files. A null kind throws NullPointerException at
        // the switch.
        switch(kind)
        {
            case BLOCK:
            case STATEMENT:
                return (EZJScope)getStatement(id);
            case STRUCTURE:
            case FUNCTION:
            case ENUM_CONSTANT:
                return (EZJScope)getReferable(id);
            case CATCH:
                return getCatchBlock(id);
            case FILE:
                return getFile(id);
        }
        // Reached only for a kind not listed above; with assertions disabled the method then
        // returns null.
        assert(false);
        return null;
    }

    // ********************************************************************
    // ** clear model
    // **
    // ********************************************************************
    @Override
    public void clear()
    {
        // Empties every map but leaves the connection fields alone; a later retrieve() reloads
        // everything from the database.
        fileList.clear();
        metaDataList.clear();
        commentList.clear();
        modifiersList.clear();
        labelList.clear();
        expressionList.clear();
        statementList.clear();
        referableList.clear();
        catchBlockList.clear();
    }
}
