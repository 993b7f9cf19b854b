/*
 * Maps an in-memory structure (a class-like type with fields, type parameters, enum constants,
 * initializers, comments and extends/implements lists) to a set of relational tables and back.
 * Each public entry point first stores the object in the inherited referable field and goes on
 * only when start() returns true. The private save, retrieve and remove helpers all read that
 * shared field. Saving writes the structures row first, then one row per child in tables keyed by
 * the structure id. It uses prepared statements directly, or queues parameter arrays on the
 * statement pool when the pool reports a batch; removal always queues its deletes on the pool.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJCommentList;
import com.ez.java.compiler.mem.EZJExpressionList;
import com.ez.java.compiler.mem.EZJPackage;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJReferenceContext;
import com.ez.java.compiler.mem.EZJReferenceList;
import com.ez.java.compiler.mem.EZJScope;
import com.ez.java.compiler.mem.EZJScopeKind;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJTypeVariable;
import com.ez.java.compiler.mem.EZJTypeVariableList;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mem.EZJVariableList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repository access object for structures, built on the inherited referable, repository and
 * dbConnection fields. Every entry point overwrites referable before its helpers run, so calls on
 * one instance must not overlap.
 */
public class EZJStructureRAO extends EZJReferableRAO {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" + "5737-B16\n" + "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Logger L = LoggerFactory.getLogger(EZJStructureRAO.class);

    /**
     * Each SqlStatement pairs a RepConst ordinal with its SQL text and isolation level. The
     * sequence column keeps declaration order, which GET_TYPE_PARAMS_STMT restores with "order by
     * sequence".
     */
    private static final SqlStatement INS_TYPE_PARAMETER_STMT = new SqlStatement(RepConst.INS_STRUCT_TYPE_PARAM.ordinal(), "insert into structuretypeparameters "
            + "(structureid, typevariableid, sequence) values (?, ?, ?)", Connection.TRANSACTION_READ_COMMITTED);

    /**
     * The column order here is the positional layout retrieveStructure relies on when it reads
     * "select *" results by index: 1 referableid, 2 islocal, 3 metadataid, 4 packageid, 5
     * modifiersid, 6 sname, 7 outerid, 8 scopeid, 9 scopekind.
     */
    private static final SqlStatement INS_STRUCTURE_STMT = new SqlStatement(RepConst.INS_STRUCTURE.ordinal(),
            "insert into structures (referableid, islocal, metadataid, packageid, modifiersid, sname, outerid, scopeid, scopekind) " + "values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
            Connection.TRANSACTION_READ_COMMITTED);

    /**
     * One row per field, linking the structure id to the field variable's id; no sequence column,
     * so field order is not stored.
     */
    private static final SqlStatement INS_FIELD_STMT = new SqlStatement(RepConst.INS_FIELD.ordinal(), "insert into fields " + "(structureid, variableid) values (?, ?)",
            Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement INS_ENUM_CONSTANT_STMT = new SqlStatement(RepConst.INS_ENUM_CONSTANT.ordinal(), "insert into enumconstants "
            + "(structureid, constantid, sequence) values (?, ?, ?)", Connection.TRANSACTION_READ_COMMITTED);

    /**
     * Arguments are keyed by constantid rather than structureid; saveConstantArguments and
     * retrieveConstantArguments both use the structure's own id as that key.
     */
    private static final SqlStatement INS_CONSTANT_ARGUMENT_STMT = new SqlStatement(RepConst.INS_CONST_ARG.ordinal(), "insert into enumconstantarguments "
            + "(constantid, argumentid, sequence) values (?, ?, ?)", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement INS_STATIC_INITIALIZER_STMT = new SqlStatement(RepConst.INS_STATIC_INIT.ordinal(), "insert into staticinitializers "
            + "(structureid, initializerid) values (?, ?)", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement INS_INSTANCE_INITIALIZER_STMT = new SqlStatement(RepConst.INS_INSTANCE_INIT.ordinal(), "insert into instanceinitializers "
            + "(structureid, initializerid) values (?, ?)", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement INS_STRUCTURE_COMMENT_STMT = new SqlStatement(RepConst.INS_STRUCT_COMMENT.ordinal(), "insert into structurecomments "
            + "(structureid, commentid) values (?, ?)", Connection.TRANSACTION_READ_COMMITTED);

    /**
     * Read by position: column 2 holds the variable id that retrieveFields resolves through the
     * model.
     */
    private static final SqlStatement GET_FIELDS_STMT = new SqlStatement(RepConst.GET_FIELDS.ordinal(), "select * from fields " + "where structureid = ?",
            Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement GET_INSTANCE_INITIALIZERS_STMT = new SqlStatement(RepConst.GET_INSTANCE_INITS.ordinal(), "select * from "
            + "instanceinitializers where structureid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement GET_STATIC_INITIALIZERS_STMT = new SqlStatement(RepConst.GET_STATIC_INITS.ordinal(), "select * from "
            + "staticinitializers where structureid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement GET_TYPE_PARAMS_STMT = new SqlStatement(RepConst.GET_STRUCT_TYPE_PARAMS.ordinal(), "select * from "
            + "structuretypeparameters where structureid = ? order by sequence", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement GET_CONSTANT_ARGUMENTS_STMT = new SqlStatement(RepConst.GET_CONST_ARGS.ordinal(), "select * from "
            + "enumconstantarguments where constantid = ? order by sequence", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement GET_ENUM_CONSTANTS_STMT = new SqlStatement(RepConst.GET_ENUM_CONSTANTS.ordinal(), "select * from "
            + "enumconstants where structureid = ? order by sequence", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement GET_COMMENTS_STMT = new SqlStatement(RepConst.GET_STRUCT_COMMENTS.ordinal(), "select * from "
            + "structurecomments where structureid = ?", Connection.TRANSACTION_READ_COMMITTED);

    /**
     * The context ordinal is concatenated into the SQL text when the class loads, so reordering
     * EZJReferenceContext constants changes which stored rows this query matches. Only column 1,
     * the reference id, is selected.
     */
    private static SqlStatement GET_IMPLEMENTATIONS_STMT = new SqlStatement(RepConst.GET_IMPLEMENTATIONS.ordinal(), "select referenceid from referrences "
            + "where structureid = ? and context = " + EZJReferenceContext.IMPLEMENTATION.ordinal(), Connection.TRANSACTION_READ_COMMITTED);

    private static SqlStatement GET_EXTENSIONS_STMT = new SqlStatement(RepConst.GET_EXTENSIONS.ordinal(), "select referenceid from referrences "
            + "where structureid = ? and context = " + EZJReferenceContext.EXTENSION.ordinal(), Connection.TRANSACTION_READ_COMMITTED);

    /**
     * Returns at most the one row whose referableid equals the structure id; retrieveStructure
     * reads only the first row.
     */
    private static final SqlStatement GET_STRUCTURE_STMT = new SqlStatement(RepConst.GET_STRUCTURE.ordinal(), "select * from structures where referableid = ?",
            Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement DEL_STRUCTURE_COMMENT_STMT = new SqlStatement(RepConst.DEL_STRUCT_COMMENTS.ordinal(),
            "delete from structurecomments where structureid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement DEL_STRUCTURE_STMT = new SqlStatement(RepConst.DEL_STRUCTURE.ordinal(),
            "delete from structures where referableid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement DEL_TYPE_PARAMETER_STMT = new SqlStatement(RepConst.DEL_STRUCT_TYPE_PARAMS.ordinal(),
            "delete from structuretypeparameters where structureid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement DEL_FIELDS_STMT = new SqlStatement(RepConst.DEL_FIELDS.ordinal(), "delete from fields where structureid = ?",
            Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement DEL_ENUM_CONSTANTS_STMT = new SqlStatement(RepConst.DEL_ENUM_CONSTANTS.ordinal(),
            "delete from enumconstants where structureid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement DEL_CONSTANT_ARGUMENTS_STMT = new SqlStatement(RepConst.DEL_CONST_ARGS.ordinal(),
            "delete from enumconstantarguments where constantid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement DEL_STATIC_INITIALIZER_STMT = new SqlStatement(RepConst.DEL_STATIC_INITS.ordinal(),
            "delete from staticinitializers where structureid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement DEL_INSTANCE_INITIALIZER_STMT = new SqlStatement(RepConst.DEL_INSTANCE_INITS.ordinal(),
            "delete from instanceinitializers where structureid = ?", Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement INS_EXTENDS_LIST = new SqlStatement(RepConst.INS_EXTENDS.ordinal(), "insert into extensions (structureid, typeid)  values (?, ?)",
            Connection.TRANSACTION_READ_COMMITTED);

    private static final SqlStatement INS_IMPLEMENTS_LIST = new SqlStatement(RepConst.INS_IMPLEMENTS.ordinal(),
            "insert into implementations (structureid, typeid)  values (?, ?)", Connection.TRANSACTION_READ_COMMITTED);

    /**
     * Both placeholders take the same referable id. The first subquery finds structures whose
     * extends entry points (through referrences) to this referable; the second finds those
     * entries' type ids. Rows matching both are deleted, clearing extends links that target the
     * structure being removed.
     */
    private static final SqlStatement DEL_EXTENDS = new SqlStatement(RepConst.DEL_EXTENDS.ordinal(), "delete FROM extensions where structureid in "
            + "(SELECT a.structureid FROM extensions AS a "
            + "INNER JOIN referrences AS b ON a.typeid = b.referenceid "
            + "WHERE b.referableid = ?) "
            + "and typeid in  "
            + "(SELECT a.typeid FROM extensions AS a "
            + "INNER JOIN referrences AS b ON a.typeid = b.referenceid WHERE b.referableid = ?) ", Connection.TRANSACTION_READ_COMMITTED);

    /**
     * Same shape as DEL_EXTENDS but over the implementations table; both placeholders again get
     * the same referable id.
     */
    private static final SqlStatement DEL_IMPLEMENTS = new SqlStatement(RepConst.DEL_IMPLEMENTS.ordinal(), "DELETE FROM implementations "
            + "where structureid in "
            + "(select a.structureid FROM implementations AS a "
            + "INNER JOIN referrences AS b ON a.typeid = b.referenceid "
            + "WHERE b.referableid = ?) " + "and typeid in " + "(select a.typeid FROM implementations AS a " + "INNER JOIN referrences AS b "
            + "ON a.typeid = b.referenceid " + "WHERE b.referableid = ?)", Connection.TRANSACTION_READ_COMMITTED);

    public EZJStructureRAO(EZJRepository repo) {
        super(repo);
    }

    /**
     * Inserts one (structureID, reference id) row per entry in refList. Each insert has its own
     * try block, so a failing insert is logged and the rest of the list is still written. An empty
     * list writes nothing.
     */
    private void saveExtendsImplementsList(EZJReferenceList refList, Long structureID, SqlStatement QUERY) {
        EZJReference reference;
        // The passed QUERY selects the target table, so the same loop serves both INS_EXTENDS_LIST
        // and INS_IMPLEMENTS_LIST.
        Iterator<EZJReference> iterator = refList.get().iterator();

        Long typeid, structureid;

        while (iterator.hasNext()) {
            reference = iterator.next();
            typeid = (Long) reference.getId();
            structureid = structureID;
            try {
                PreparedStatement ps = dbConnection.getPreparedStmt(QUERY);
                ps.setLong(1, structureid);
                ps.setLong(2, typeid);
                ps.execute();
            } catch (Exception e) {
                L.error("saveExtendsImplementsList", e);
            }
        }
    }

    /**
     * Batch counterpart of saveExtendsImplementsList: each reference only queues a {structureID,
     * referenceId} parameter array on the statement pool, and nothing runs against the database
     * here.
     */
    private void saveExtendsImplementsListWithBatch(EZJReferenceList refList, Long structureID, SqlStatement QUERY) {
        EZJReference reference;
        Iterator<EZJReference> iterator = refList.get().iterator();

        Long typeid, structureid;

        while (iterator.hasNext()) {
            reference = iterator.next();
            typeid = (Long) reference.getId();
            structureid = structureID;
            repository.getStmtPool().addParameter(QUERY, new Object[] { structureid, typeid }, dbConnection);
        }
    }

    /**
     * Writes the structures row and then its extends and implements rows. All three steps share
     * one try block, so if the structure insert throws, the error is logged and no extends or
     * implements rows are written.
     */
    private void saveStructure() {
        EZJStructure structure = (EZJStructure) referable;
        EZJStructure declaringStructure = structure.getDeclaringStructure();
        EZJPackage packge = structure.getPackage();
        EZJScope scope = structure.getEnclosingScope();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(INS_STRUCTURE_STMT);
            ps.setLong(1, (Long) structure.getId());
            ps.setBoolean(2, structure.isLocal());
            ps.setLong(3, (Long) structure.getMetadata().getId());
            // A structure with no package stores SQL NULL; 0 is java.sql.Types.NULL.
            if (packge != null)
                ps.setLong(4, (Long) packge.getId());
            else
                ps.setNull(4, 0);
            ps.setLong(5, (Long) structure.getModifiers().getId());
            ps.setString(6, structure.getName());
            // A structure with no declaring (outer) structure stores NULL in outerid;
            // retrieveStructure checks wasNull before resolving it.
            if (declaringStructure != null)
                ps.setLong(7, (Long) declaringStructure.getId());
            else
                ps.setNull(7, 0);
            // The scope is cast to EZJObject to get its id. Its kind is stored as an enum ordinal,
            // so reordering EZJScopeKind constants would change how stored rows decode.
            ps.setLong(8, (Long) ((EZJObject) scope).getId());
            ps.setLong(9, scope.getScopeKind().ordinal());
            ps.execute();
            saveExtendsImplementsList(structure.getExtendsList(), (Long) structure.getId(), INS_EXTENDS_LIST);
            saveExtendsImplementsList(structure.getImplementsList(), (Long) structure.getId(), INS_IMPLEMENTS_LIST);
        } catch (Exception e) {
            L.error("saveStructure", e);
        }
    }

    /**
     * Batch counterpart of saveStructure. It queues the same nine values, in the same column
     * order, on the statement pool, then queues the extends and implements rows.
     */
    private void saveStructureWithBatch() {
        EZJStructure structure = (EZJStructure) referable;
        EZJStructure declaringStructure = structure.getDeclaringStructure();
        EZJPackage packge = structure.getPackage();
        EZJScope scope = structure.getEnclosingScope();
        // Left null when there is no package or no declaring structure, so the queued array
        // carries null in those positions.
        Long paId = null;
        Long deId = null;
        if (packge != null)
            paId = (Long) packge.getId();
        if (declaringStructure != null)
            deId = (Long) declaringStructure.getId();

        repository.getStmtPool().addParameter(INS_STRUCTURE_STMT,
                new Object[] { (Long) structure.getId(), structure.isLocal(), (Long) structure.getMetadata().getId(), paId, (Long) structure.getModifiers().getId(),
                        structure.getName(), deId, (Long) ((EZJObject) scope).getId(), scope.getScopeKind().ordinal() },
                dbConnection);
        saveExtendsImplementsListWithBatch(structure.getExtendsList(), (Long) structure.getId(), INS_EXTENDS_LIST);
        saveExtendsImplementsListWithBatch(structure.getImplementsList(), (Long) structure.getId(), INS_IMPLEMENTS_LIST);
    }

    /**
     * Fields go through the inherited saveCollection, which is used for tables without a sequence
     * column; enum constants and type parameters use saveSequence for their ordered tables.
     */
    private void saveFields() {
        EZJStructure structure = (EZJStructure) referable;

        saveCollection(structure, structure.getFields().get(), INS_FIELD_STMT);
    }

    private void saveFieldsWithBatch() {
        EZJStructure structure = (EZJStructure) referable;
        saveCollectionWithBatch(structure, structure.getFields().get(), INS_FIELD_STMT);
    }

    private void saveEnumConstants() {
        EZJStructure structure = (EZJStructure) referable;

        saveSequence(structure, structure.getEnumConstants().get(), INS_ENUM_CONSTANT_STMT);
    }

    private void saveEnumConstantsWithBatch() {
        EZJStructure structure = (EZJStructure) referable;
        saveSequenceWithBatch(structure, structure.getEnumConstants().get(), INS_ENUM_CONSTANT_STMT);
    }

    /**
     * Writes the given initializer blocks to whichever table the given statement inserts into, via
     * saveCollection.
     */
    private void saveInitializers(List<EZJBlock> initializers, SqlStatement statement) {
        saveCollection((EZJStructure) referable, initializers, statement);
    }

    private void saveTypeParameters() {
        EZJStructure structure = (EZJStructure) referable;

        saveSequence(structure, structure.getTypeParameters().get(), INS_TYPE_PARAMETER_STMT);
    }

    private void saveTypeParametersWithBatch() {
        EZJStructure structure = (EZJStructure) referable;
        saveSequenceWithBatch(structure, structure.getTypeParameters().get(), INS_TYPE_PARAMETER_STMT);
    }

    /**
     * Binds the structure itself as the owner of the arguments, which matches the constantid key
     * that retrieveConstantArguments and removeConstantArguments use.
     */
    private void saveConstantArguments() {
        EZJStructure structure = (EZJStructure) referable;

        saveSequence(structure, structure.getArguments().get(), INS_CONSTANT_ARGUMENT_STMT);
    }

    private void saveConstantArgumentsWithBatch() {
        EZJStructure structure = (EZJStructure) referable;
        saveSequenceWithBatch(structure, structure.getArguments().get(), INS_CONSTANT_ARGUMENT_STMT);
    }

    /**
     * Static and instance initializers go to separate tables, each row linking the structure id to
     * an initializer block id.
     */
    private void saveInitializers() {
        EZJStructure structure = (EZJStructure) referable;

        saveCollection(structure, structure.getStaticInitializers(), INS_STATIC_INITIALIZER_STMT);

        saveCollection(structure, structure.getInstanceInitializers(), INS_INSTANCE_INITIALIZER_STMT);
    }

    private void saveInitializersWithBatch() {
        EZJStructure structure = (EZJStructure) referable;
        saveCollectionWithBatch(structure, structure.getStaticInitializers(), INS_STATIC_INITIALIZER_STMT);
        saveCollectionWithBatch(structure, structure.getInstanceInitializers(), INS_INSTANCE_INITIALIZER_STMT);
    }

    private void saveComments() {
        EZJStructure structure = (EZJStructure) referable;

        saveCollection(structure, structure.getComments().get(), INS_STRUCTURE_COMMENT_STMT);
    }

    private void saveCommentsWithBatch() {
        EZJStructure structure = (EZJStructure) referable;
        saveCollectionWithBatch(structure, structure.getComments().get(), INS_STRUCTURE_COMMENT_STMT);
    }

    /**
     * Rebuilds the structure's own attributes from its single structures row. If no row matches,
     * the object is left unchanged; any exception is logged and swallowed.
     */
    private void retrieveStructure() {
        EZJStructure structure = (EZJStructure) referable;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_STRUCTURE_STMT);
            ps.setLong(1, (Long) referable.getId());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                structure.setLocal(rs.getBoolean(2));
                structure.setMetadata(model.getMetaData(rs.getLong(3)));
                // getLong returns 0 for SQL NULL, so wasNull decides whether a package was stored.
                // For example, a row with NULL packageid leaves the package unset, and the
                // FILE-scope step below then skips adding the structure to a package.
                Long pkgId = rs.getLong(4);
                if (!rs.wasNull())
                    structure.setPackage((EZJPackage) model.getReferable(pkgId));
                structure.setModifiers(model.getModifiers(rs.getLong(5)));
                structure.setName(rs.getString(6));
                Long outerId = rs.getLong(7);
                if (!rs.wasNull())
                    structure.setDeclaringStructure((EZJStructure) model.getReferable(outerId));
                // Decodes the stored ordinal. A value outside the enum's range throws
                // ArrayIndexOutOfBoundsException, which the catch below logs. The scope is
                // resolved by id and kind together.
                EZJScopeKind scopeKind = EZJScopeKind.values()[rs.getInt(9)];
                structure.setEnclosingScope(model.getScope(rs.getLong(8), scopeKind));
                // Only file-scoped structures are registered in their package's structure list;
                // nested or local ones are reachable through their enclosing scope instead.
                if (EZJScopeKind.FILE == scopeKind) {
                    EZJPackage pkg = structure.getPackage();
                    if (pkg != null)
                        pkg.getStructures().add(structure);
                }
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveStructure", e);
        }
    }

    /**
     * Appends type variables in stored sequence order, so the list order matches the order in
     * which saveTypeParameters wrote them.
     */
    private void retrieveTypeParameters() {
        EZJStructure structure = (EZJStructure) referable;
        EZJTypeVariableList typeVariables = structure.getTypeParameters();
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_TYPE_PARAMS_STMT);
            ps.setLong(1, (Long) structure.getId());
            ResultSet rs = ps.executeQuery();
            L.debug(GET_TYPE_PARAMS_STMT.getSql());
            while (rs.next()) {
                typeVariables.add((EZJTypeVariable) model.getReferable(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveTypeParameters", e);
        }
    }

    /**
     * Each reference id is resolved as an expression through the model and cast to EZJReference
     * before it is added to the implements list.
     */
    private void retrieveImplementation() {
        EZJStructure structure = (EZJStructure) referable;
        EZJReferenceList implementation = structure.getImplementsList();
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_IMPLEMENTATIONS_STMT);
            ps.setLong(1, (Long) structure.getId());
            ResultSet rs = ps.executeQuery();
            L.debug(GET_IMPLEMENTATIONS_STMT.getSql());
            while (rs.next()) {
                // the query selects only the reference id
                implementation.add((EZJReference) model.getExpression(rs.getLong(1)));
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveImplementation", e);
        }
    }

    private void retrieveExtension() {
        EZJStructure structure = (EZJStructure) referable;
        EZJReferenceList extension = structure.getExtendsList();
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_EXTENSIONS_STMT);
            ps.setLong(1, (Long) structure.getId());
            ResultSet rs = ps.executeQuery();
            L.debug(GET_EXTENSIONS_STMT.getSql());
            while (rs.next()) {
                // the query selects only the reference id
                extension.add((EZJReference) model.getExpression(rs.getLong(1)));
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveExtension", e);
        }
    }

    /**
     * Appends each field variable, resolved by the id in column 2, to the structure's field list;
     * the order follows the database, since the query has no ORDER BY.
     */
    private void retrieveFields() {
        EZJStructure structure = (EZJStructure) referable;
        EZJVariableList fields = structure.getFields();
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_FIELDS_STMT);
            ps.setLong(1, (Long) referable.getId());
            ResultSet rs = ps.executeQuery();
            L.debug(GET_FIELDS_STMT.getSql());
            while (rs.next()) {
                fields.add((EZJVariable) model.getReferable(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveFields", e);
        }
    }

    /**
     * Queries by the structure's own id as constantid and resolves each argument expression in
     * sequence order.
     */
    private void retrieveConstantArguments() {
        EZJStructure structure = (EZJStructure) referable;
        EZJExpressionList arguments = structure.getArguments();
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_CONSTANT_ARGUMENTS_STMT);
            ps.setLong(1, (Long) referable.getId());
            ResultSet rs = ps.executeQuery();
            L.debug(GET_CONSTANT_ARGUMENTS_STMT.getSql());
            while (rs.next()) {
                arguments.add(model.getExpression(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveConstantArguments", e);
        }
    }

    /**
     * Resolves each initializer id as a statement and casts it to EZJBlock. Blocks are added
     * through addInstanceInitializer rather than a list getter.
     */
    private void retrieveInstanceInitializers() {
        EZJStructure structure = (EZJStructure) referable;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_INSTANCE_INITIALIZERS_STMT);
            ps.setLong(1, (Long) referable.getId());
            ResultSet rs = ps.executeQuery();
            L.debug(GET_INSTANCE_INITIALIZERS_STMT.getSql());
            while (rs.next()) {
                structure.addInstanceInitializer((EZJBlock) model.getStatement(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveInstanceInitializers", e);
        }
    }

    private void retrieveStaticInitializers() {
        EZJStructure structure = (EZJStructure) referable;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_STATIC_INITIALIZERS_STMT);
            ps.setLong(1, (Long) referable.getId());
            ResultSet rs = ps.executeQuery();
            L.debug(GET_STATIC_INITIALIZERS_STMT.getSql());
            while (rs.next()) {
                structure.addStaticInitializer((EZJBlock) model.getStatement(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveStaticInitializers", e);
        }
    }

    /**
     * Appends each comment, resolved by the id in column 2, to the structure's comment list.
     */
    private void retrieveComments() {
        EZJStructure structure = (EZJStructure) referable;
        EZJCommentList comments = structure.getComments();
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_COMMENTS_STMT);
            ps.setLong(1, (Long) structure.getId());
            ResultSet rs = ps.executeQuery();
            L.debug(GET_COMMENTS_STMT.getSql());
            while (rs.next()) {
                comments.add(model.getComment(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            L.error("retrieveComments", e);
        }
    }

    /**
     * Queues DEL_EXTENDS with the structure id bound to both placeholders.
     */
    private void removeExtends() {

        Long id = (Long) referable.getId();
        repository.getStmtPool().addParameter(DEL_EXTENDS, new Long[] { id, id }, dbConnection);
    }

    private void removeImplements() {
        Long id = (Long) referable.getId();
        repository.getStmtPool().addParameter(DEL_IMPLEMENTS, new Long[] { id, id }, dbConnection);
    }

    /**
     * Extends and implements links that target this structure are queued for deletion before its
     * structures row.
     */
    private void removeStructure() {
        removeExtends();
        removeImplements();
        repository.getStmtPool().addParameter(DEL_STRUCTURE_STMT, new Long[] { (Long) referable.getId() }, dbConnection);
    }

    /**
     * Each remove helper queues a delete keyed by the structure id on the statement pool rather
     * than executing it, so the rows go when the pool runs its queue.
     */
    private void removeComments() {
        EZJStructure referable = (EZJStructure) this.referable;
        repository.getStmtPool().addParameter(DEL_STRUCTURE_COMMENT_STMT, new Long[] { (Long) this.referable.getId() }, dbConnection);
    }

    private void removeStaticInitializers() {
        EZJStructure referable = (EZJStructure) this.referable;
        repository.getStmtPool().addParameter(DEL_STATIC_INITIALIZER_STMT, new Long[] { (Long) this.referable.getId() }, dbConnection);
    }

    private void removeInstanceInitializers() {
        EZJStructure referable = (EZJStructure) this.referable;
        repository.getStmtPool().addParameter(DEL_INSTANCE_INITIALIZER_STMT, new Long[] { (Long) this.referable.getId() }, dbConnection);
    }

    /**
     * The structure id is bound as constantid, mirroring how arguments were saved.
     */
    private void removeConstantArguments() {
        EZJStructure referable = (EZJStructure) this.referable;
        repository.getStmtPool().addParameter(DEL_CONSTANT_ARGUMENTS_STMT, new Long[] { (Long) this.referable.getId() }, dbConnection);
    }

    private void removeEnumConstants() {
        EZJStructure referable = (EZJStructure) this.referable;
        repository.getStmtPool().addParameter(DEL_ENUM_CONSTANTS_STMT, new Long[] { (Long) this.referable.getId() }, dbConnection);
    }

    private void removeFields() {
        EZJStructure referable = (EZJStructure) this.referable;
        repository.getStmtPool().addParameter(DEL_FIELDS_STMT, new Long[] { (Long) this.referable.getId() }, dbConnection);
    }

    private void removeTypeParameters() {
        EZJStructure referable = (EZJStructure) this.referable;
        repository.getStmtPool().addParameter(DEL_TYPE_PARAMETER_STMT, new Long[] { (Long) this.referable.getId() }, dbConnection);
    }

    /**
     * Writes the inherited referable part of the object, either queued on the pool in batch mode
     * or directly. Only the direct path calls end() here.
     */
    @Override
    public void preSaveObject(EZJObject object) {
        referable = object;
        if (start()) {
            if (repository.getStmtPool().hasBatch)
                saveReferableWithBatch();
            else {
                saveReferable();
                end();
            }
        }
    }

    /**
     * Writes the structures row first, then the child tables, which are all keyed by the same
     * structure id. In batch mode every step only queues parameters; in direct mode each step
     * executes immediately and logs its own failures, so later steps still run.
     */
    @Override
    public void saveObject(EZJObject object) {
        referable = object;
        if (start()) {
            if (repository.getStmtPool().hasBatch) {
                saveStructureWithBatch();
                saveTypeParametersWithBatch();
                saveFieldsWithBatch();
                saveEnumConstantsWithBatch();
                saveConstantArgumentsWithBatch();
                saveInitializersWithBatch();
                saveCommentsWithBatch();
            } else {
                L.debug("ERRRRRRRRRRRRRROOOOEORERERE");
                saveStructure();
                L.debug("ERRRRRRRRRRRRRROOOOEORERERE");
                saveTypeParameters();
                L.debug("ERRRRRRRRRRRRRROOOOEORERERE");
                saveFields();
                L.debug("ERRRRRRRRRRRRRROOOOEORERERE");
                saveEnumConstants();
                saveConstantArguments();
                saveInitializers();
                saveComments();
                end();
            }
        }
    }

    /**
     * Loads every part of the structure by its id. Each helper catches and logs its own
     * exceptions, so one failing query leaves that part empty while the others still load. Enum
     * constants are not loaded here.
     */
    @Override
    public void retrieveObject(EZJObject object) {
        referable = object;
        if (start()) {
            retrieveComments();
            retrieveStructure();
            retrieveExtension();
            retrieveImplementation();
            retrieveStaticInitializers();
            retrieveInstanceInitializers();
            retrieveConstantArguments();
            retrieveFields();
            retrieveTypeParameters();
            end();
        }
    }

    @Override
    public void retrieveObjectAsProxy(EZJObject object) {
    }

    @Override
    public void updateObject(EZJObject object) {
    }

    /**
     * Queues deletes for every child table and then for the structures row, including extends and
     * implements links that point at it; nothing is executed until the pool runs its queue.
     */
    @Override
    public void preRemoveObject(EZJObject object) {
        referable = object;
        if (start()) {
            removeComments();
            removeStaticInitializers();
            removeInstanceInitializers();
            removeConstantArguments();
            removeEnumConstants();
            removeFields();
            removeTypeParameters();
            removeStructure();
        }
    }

    /**
     * Invalidates references to the object, removes its referable part, and then clears the proxy
     * and persistent flags so the in-memory object is no longer marked as stored.
     */
    @Override
    public void removeObject(EZJObject object) {
        referable = object;
        if (start()) {
            invalidateReferences();
            removeReferable();
            referable.setProxy(false);
            referable.setPersistent(false);
        }
    }
}
