/*
 * Stores and deletes rows of the referables table for subclasses, which must first set the
 * protected referable field to an object that implements EZJReferable. An insert either runs at
 * once through a prepared statement and reads back the generated id, or is queued in the
 * repository's statement pool. Deletes and reference invalidation are always queued in the pool. A
 * static factory builds blank in-memory referables for a given kind.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBinaryElement;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJFunction;
import com.ez.java.compiler.mem.EZJPackage;
import com.ez.java.compiler.mem.EZJReferable;
import com.ez.java.compiler.mem.EZJReferableKind;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJTypeVariable;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mem.EZJWildcard;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EZJReferableRAO extends EZJObjectRAO {

    private static final Logger log = LoggerFactory.getLogger(EZJReferableRAO.class);

    private static final SqlStatement INS_REFERABLE_STMT = new SqlStatement(RepConst.INS_REFERABLE.ordinal(),
        "insert into referables (referablekind, fileid) values (?, ?)", 1);

    /**
     * Same SQL and statement id as INS_REFERABLE_STMT, differing only in the last constructor
     * argument; only the pooled insert path uses it.
     */
    private static final SqlStatement INS_REFERABLE_STMT_BATCH = new SqlStatement(RepConst.INS_REFERABLE.ordinal(),
        "insert into referables (referablekind, fileid) values (?, ?)", 2);

    private static final SqlStatement DEL_REFERABLE_STMT = new SqlStatement(RepConst.DEL_REFERABLE.ordinal(),
        "delete from referables where referableid = ?", 2);

    /**
     * Keeps referrences rows that point at a referable but sets their referable id and file id to
     * null.
     */
    private static final SqlStatement INVALIDATE_REFERENCES_STMT = new SqlStatement(
        RepConst.INVALIDATE_REFERENCES.ordinal(),
        "update referrences set referableid = null , referablefileid = null " + "where referableid = ?",
        2);

    /**
     * Must be assigned before any save, remove or invalidate call: a null value causes a
     * NullPointerException, and a non-EZJReferable object fails the casts in the save methods.
     */
    protected EZJObject referable = null;

    /**
     * The update is only queued with the pool, not executed here; the referable's id must be a
     * Long because of the cast.
     */
    protected void invalidateReferences() {
        repository.getStmtPool().addParameter(INVALIDATE_REFERENCES_STMT, new Long[] { (Long) referable.getId() },
            dbConnection);
    }

    /**
     * The kind is stored as its enum ordinal, so reordering EZJReferableKind changes what stored
     * values mean. Any failure, including a missing file id, is logged and rethrown as
     * IllegalStateException.
     */
    protected void saveReferable() {
        EZJReferable ref = (EZJReferable) referable;
        EZJObject    file = ref.getFile();
        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(INS_REFERABLE_STMT);
            ps.setLong(1, ref.getReferableKind().ordinal());
            if (file != null) {
                ps.setLong(2, (Long) ref.getFile().getId());
            } else {
                ps.setNull(2, java.sql.Types.CHAR);
            }

            // The new id is read from the generated-key row. If no row comes back, the
            // referable keeps its previous id.
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            log.debug(INS_REFERABLE_STMT.getSql());
            if (rs.next()) {
                referable.setId(rs.getLong(1));
            }
            rs.close();
        } catch (Exception e) {
            log.error("Unexpected error.", e);
            throw new IllegalStateException("Could not insert referable.", e);
        }
    }

    /**
     * Unlike saveReferable, this method does not assign an id to the referable itself; the pool
     * receives the kind ordinal and the file id, which is null when there is no file.
     */
    protected void saveReferableWithBatch() {
        EZJReferable ref  = (EZJReferable) referable;
        EZJObject    file = ref.getFile();
        Long         id   = null;
        if (file != null) {
            id = (Long) ref.getFile().getId();
        } else {
            id = null;
        }
        repository.getStmtPool()
            .addParameterGenKey(INS_REFERABLE_STMT_BATCH, new Object[] { ref.getReferableKind().ordinal(), id },
                dbConnection);
    }

    /**
     * Only queues the delete; clearing rows in referrences that point here needs a separate
     * invalidateReferences call.
     */
    protected void removeReferable() {
        repository.getStmtPool().addParameter(DEL_REFERABLE_STMT, new Long[] { (Long) referable.getId() }, dbConnection);
    }

    protected EZJReferableRAO(EZJRepository repo) {
        super(repo);
    }

    // Creates an empty in-memory referable of the given kind; primitives and the null type have none.
    public static EZJReferable getReferable(EZJReferableKind kind, EZJRepository repository, EZJFile file) {
        switch (kind) {
            case CLASS:
            case INTERFACE:
            case ENUM:
            case ENUM_CONSTANT:
            case ANNOTATION_TYPE:
            case ANONYMOUS:
                // Every structure-like kind shares EZJStructure, with the kind passed through to
                // tell them apart.
                return new EZJStructure(repository, null, kind, null, file);
            case TYPE_VARIABLE:
                return new EZJTypeVariable(repository, "", file);
            case WILDCARD:
                return new EZJWildcard(repository, file);
            case FUNCTION:
                return new EZJFunction(repository, null, null, null, file);
            case VARIABLE:
                return new EZJVariable(repository, null, null, "", null, file);
            case PACKAGE:
                // A package is the only kind built without the file argument.
                return new EZJPackage(repository, "", null);
            case BINARY_ELEMENT:
                return new EZJBinaryElement(repository, file);
            default:
                // With assertions enabled this throws AssertionError; otherwise the caller
                // receives null and must handle it.
                assert (false);
                return null;
        }
    }
}
