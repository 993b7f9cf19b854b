/*
 * Persists, loads, updates and deletes a reference expression and its child rows through JDBC. It
 * shares the inherited expression field, which each public entry point sets before calling
 * start(). preSaveObject writes the base expression row, and saveObject then writes the reference
 * row, its dotted names, its type arguments and its arguments; when the statement pool reports
 * hasBatch, those rows are queued in the pool instead of executed at once. Retrieval rebuilds the
 * same parts in the same order from four queries and resolves stored ids through the repository
 * model. Removal queues deletes for the child rows and the reference row in preRemoveObject, and
 * removeObject then calls the inherited removeExpression and clears the object's flags.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJExpressionList;
import com.ez.java.compiler.mem.EZJPackage;
import com.ez.java.compiler.mem.EZJReferable;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJReferenceContext;
import com.ez.java.compiler.mem.EZJReferenceList;
import com.ez.java.compiler.mem.EZJScope;
import com.ez.java.compiler.mem.EZJScopeKind;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.rep.EZJCompilerStmtPool;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reference retrieval, access and object persistence class.
 * 
 */
public class EZJReferenceRAO extends EZJExpressionRAO {
    
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme\n5737-B16\n"+
        "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n"+
        "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
        "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    private static Logger log = LoggerFactory.getLogger(EZJReferenceRAO.class);
    
    /**
     * The column order here fixes the bind positions in saveReference and the array order in
     * saveReferenceWithBatch, so all three must change together.
     */
    private static final SqlStatement INS_REFERENCE_STMT =
	    new SqlStatement( RepConst.INS_REFERENCE.ordinal(),
            "insert into referrences (referenceid, receiverid, context, referableid, dimension, isclass, isqualifiedthis, scopeid, scopekind, line, structureid, packageid, fileid, refQname, referablefileid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            2);

    private static final SqlStatement INS_REF_NAME_STMT =
	    new SqlStatement( RepConst.INS_REF_NAME.ordinal(),
            "insert into refnames (referenceid, sequence, sname) values (?, ?, ?)",
            2);
    
    private static final SqlStatement INS_REF_TYPE_ARGUMENT_STMT =
	    new SqlStatement( RepConst.INS_REF_TYPE_ARG.ordinal(),
            "insert into reftypearguments (referenceid, typeid, sequence) values (?, ?, ?)",
            2);

    private static final SqlStatement INS_REF_ARGUMENT_STMT =
	    new SqlStatement( RepConst.INS_REF_ARG.ordinal(),
            "insert into refarguments (referenceid, argumentid, sequence) values (?, ?, ?)",
            2);

    /**
     * Rows are read by position, so retrieveReference depends on the table's columns being in the
     * same order as the insert list.
     */
    private static final SqlStatement GET_REFERENCE_STMT =
	    new SqlStatement( RepConst.GET_REFERENCE.ordinal(),
            "select * from referrences where referenceid = ?",
            2);
    
    private static final SqlStatement GET_REF_NAME_STMT =
	    new SqlStatement( RepConst.GET_REF_NAME.ordinal(),
            "select * from refnames where referenceid = ? order by sequence",
            2);
    
    private static final SqlStatement GET_REF_TYPE_ARG_STMT =
	    new SqlStatement( RepConst.GET_REF_TYPE_ARG.ordinal(),
            "select * from reftypearguments where referenceid = ? order by sequence",
            2);

    private static final SqlStatement GET_REF_ARG_STMT =
	    new SqlStatement( RepConst.GET_REF_ARG.ordinal(),
            "select * from refarguments where referenceid = ? order by sequence",
            2);

    private static final SqlStatement DEL_REFERENCE_STMT =
	    new SqlStatement( RepConst.DEL_REFERENCE.ordinal(),
            "delete from referrences where referenceid = ?",
            2);

    private static final SqlStatement DEL_REF_NAME_STMT =
	    new SqlStatement( RepConst.DEL_REF_NAME.ordinal(),
            "delete from refnames where referenceid = ?",
            2);

    private static final SqlStatement DEL_REF_TYPE_ARGUMENT_STMT =
	    new SqlStatement( RepConst.DEL_REF_TYPE_ARG.ordinal(),
            "delete from reftypearguments where referenceid = ?",
            2);

    private static final SqlStatement DEL_REF_ARGUMENT_STMT =
	    new SqlStatement( RepConst.DEL_REF_ARG.ordinal(),
            "delete from refarguments where referenceid = ?",
            2);

    /**
     * Only the referable link is rewritten; every other column of an existing row keeps its stored
     * value.
     */
    private static final SqlStatement UPDATE_REFERENCE =
	    new SqlStatement( RepConst.UPDATE_REFERENCE.ordinal(),
            "update referrences set referableid = ? where referenceid = ?",
            2);

    /**
     * These deletes match on typeid, using the id of the reference being removed.
     */
    private static final SqlStatement DEL_EXTENDS_IMPLEMENTS1 =
	    new SqlStatement( RepConst.DEL_EXTENDS_IMPLEMENTS1.ordinal(),
            " DELETE from extensions  WHERE typeid = ?;",
            2);

    private static final SqlStatement DEL_EXTENDS_IMPLEMENTS2 =
	    new SqlStatement( RepConst.DEL_EXTENDS_IMPLEMENTS2.ordinal(),
        " DELETE from implementations  WHERE typeid = ?;",
        2);

    /**
     * Writes the reference row straight away with a direct statement. Receiver, referable,
     * structure and package may be null and are then stored as SQL NULL. Scope and file must be
     * non-null, since their ids are read unconditionally. Any exception is logged and rethrown,
     * so the caller stores no names or arguments for the missing row.
     */
    private void saveReference() {
        // The cast runs outside the try, so a non-reference object fails with ClassCastException
        // that is neither logged nor wrapped here.
        EZJReference reference = (EZJReference) expression;
        EZJReferable referable = reference.getReferable();
        EZJObject receiver = reference.getReceiver();
        EZJObject scope = (EZJObject) reference.getScope();
        EZJObject structure = reference.getStructure();
        EZJObject packge = reference.getPackage();
        EZJObject file = reference.getFile();
        
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt( INS_REFERENCE_STMT);
            // referenceid
            ps.setLong(1, (Long) reference.getId());
            // receiverid
            if (receiver != null) {
                ps.setLong(2, (Long) receiver.getId());
            } else {
                ps.setNull(2, 1);
            }
            // context
            ps.setLong(3, reference.getContext().ordinal());
            // referableid
            if (referable != null) {
                ps.setLong(4, (Long) referable.getId());
                // Column 15 is bound here and not in order, so the referable's file id is stored
                // only when a referable exists; in this direct path referable.getFile() must be
                // non-null.
                ps.setLong(15, (Long) referable.getFile().getId());
            } else {
                ps.setNull(4, 1);
                ps.setNull(15, 1);
            }
            // dimension
            ps.setLong(5, reference.getDimension());
            // isclass
            ps.setBoolean(6, reference.isClass());
            // isqualifiedthis
            ps.setBoolean(7, reference.isQualifiedThis());
            // scopeid
            ps.setLong(8, (Long) scope.getId());
            // scopekind
            ps.setLong(9, ((EZJScope) scope).getScopeKind().ordinal());
            // line
            ps.setLong(10, reference.getLine());
            // structureid
            if (structure != null) {
                ps.setLong(11, (Long) structure.getId());
            } else {
                ps.setNull(11, 1);
            }
            // packageid
            if (packge != null) {
                ps.setLong(12, (Long) packge.getId());
            } else {
                ps.setNull(12, 1);
            }
            // Joins the names with dots, so [java, util, List] gives "java.util.List" and an empty
            // list gives an empty string.
            StringBuilder sb = new StringBuilder();
            List<String> names = reference.getNames();
            for (int i = 0; i < names.size(); i++) {
                if (i != 0) {
                    sb.append(".");
                }
                sb.append(names.get(i));
            }
            // fileid
            ps.setObject(13, file.getId());
            // refQname
            ps.setString(14, sb.toString());
            // The row is executed at once, so it already exists when saveName and the argument
            // saves run after it.
            ps.execute();
            log.debug(INS_REFERENCE_STMT.getSql());
        } catch (Exception e) {
            log.error("saveReference", e);
            throw new IllegalStateException("Unable to save reference.", e);
        }
    }

    /**
     * Queues the same fifteen values as saveReference, in column order. Unlike the direct path, a
     * referable with no file is only traced and leaves referablefileid null instead of failing.
     */
    private void saveReferenceWithBatch() {
        EZJReference reference = (EZJReference) expression;
        EZJReferable referable = reference.getReferable();
        EZJObject receiver = reference.getReceiver();
        EZJObject scope = (EZJObject) reference.getScope();
        EZJObject structure = reference.getStructure();
        EZJObject packge = reference.getPackage();
        EZJObject file = reference.getFile();

        // These holders stay null for absent parts and are passed to the pool as they are.
        Long recId = null;
        Long refId = null;
        Long strId = null;
        Long packId = null;
        Long referablefileID = null;
        
        if (receiver != null) {
            recId = (Long) receiver.getId();
        }
        if (referable != null) {
            refId = (Long) referable.getId();
        	if(referable.getFile()==null) {
        		log.trace("referable without file!! "+referable);
        	}else{
            referablefileID = (Long) referable.getFile().getId();
        	}
        }
        if (structure != null) {
            strId = (Long) structure.getId();
        }
        if (packge != null) {
            packId = (Long) packge.getId();
        }
        StringBuilder sb = new StringBuilder();
        List<String> names = reference.getNames();
        for (int i = 0; i < names.size(); i++) {
            if (i != 0) {
                sb.append(".");
            }
            sb.append(names.get(i));
        }
        // Index 0 is referenceid and index 14 is referablefileid; this order must match the insert
        // statement's column list.
        repository.getStmtPool().addParameter(INS_REFERENCE_STMT, new Object[]{(Long) reference.getId(), recId, 
        		reference.getContext().ordinal(), refId, reference.getDimension(), reference.isClass(), 
        		reference.isQualifiedThis(), (Long) scope.getId(), ((EZJScope) scope).getScopeKind().ordinal(), 
        		reference.getLine(), strId, packId, file.getId(), sb.toString(), referablefileID}, dbConnection
        		);
    }
    
    /**
     * Adds one batch entry per name with a 1-based sequence and executes them together. For
     * example, names [a, b] give rows (id, 1, a) and (id, 2, b); an empty list executes an empty
     * batch.
     */
    private void saveName() {
        EZJReference reference = (EZJReference) expression;
        long id = (Long) reference.getId();
        int sequence = 0;

        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(INS_REF_NAME_STMT);
            for (String rname : reference.getNames()) {
                ps.setLong(1, id);
                ps.setInt(2, ++sequence);
                ps.setString(3, rname);
                ps.addBatch();  
            }
            ps.executeBatch();
            log.debug(INS_REF_NAME_STMT.getSql());
        } catch (Exception e) {
            log.error("saveName", e);
            throw new IllegalStateException("Unable to save reference names.", e);
        }
    }

    /**
     * Queues one refnames row per name with the same 1-based sequence as saveName; the pool, not
     * this method, holds the rows until they run.
     */
    private void saveNameWithBatch() {
        EZJReference reference = (EZJReference) expression;
        long id = (Long) reference.getId();
        int sequence = 0;

        for (String rname : reference.getNames()) {
        	EZJCompilerStmtPool stmtPool = repository.getStmtPool();
            stmtPool.addParameter(INS_REF_NAME_STMT, new Object[]{id, ++sequence, rname}, dbConnection);
        }
    }
    
    /**
     * Hands the type argument list to the inherited saveSequence together with the type-argument
     * insert statement.
     */
    private void saveTypeArguments() {
        EZJReference reference = (EZJReference) expression;
        saveSequence(reference, reference.getTypeArguments().get(), INS_REF_TYPE_ARGUMENT_STMT);
    }
    private void saveTypeArgumentsWithBatch() {
        EZJReference reference = (EZJReference) expression;
        saveSequenceWithBatch(reference, reference.getTypeArguments().get(), INS_REF_TYPE_ARGUMENT_STMT);
    }

    /**
     * Same as the type arguments, but for the call arguments and the refarguments table.
     */
    private void saveArguments() {
        EZJReference reference = (EZJReference) expression;
        saveSequence(reference, reference.getArguments().get(), INS_REF_ARGUMENT_STMT);
    }
    private void saveArgumentsWithBatch() {
        EZJReference reference = (EZJReference) expression;
        saveSequenceWithBatch(reference, reference.getArguments().get(), INS_REF_ARGUMENT_STMT);
    }

    /**
     * Loads the reference row and resolves its ids through the repository model. If there is no
     * row, the reference stays unchanged; errors are logged and not rethrown, unlike the save
     * path.
     */
    private void retrieveReference() {
        EZJReference reference = (EZJReference) expression;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(GET_REFERENCE_STMT);
            // referenceid
            ps.setLong(1, (Long) reference.getId());
            ResultSet rs = ps.executeQuery();
            try {
            log.debug(GET_REFERENCE_STMT.getSql());
            if (rs.next()) {
                // receiverid
                Long receiverId = rs.getLong(2);
                if (!rs.wasNull()) {
                    reference.setReceiver(model.getExpression(receiverId));
                }
                // context
                EZJReferenceContext context = EZJReferenceContext.values()[rs.getInt(3)];
                reference.setContext(context);
                // store imports
                if(EZJReferenceContext.ONDEMAND_IMPORT == context ||
                		EZJReferenceContext.ONDEMAND_STATIC_IMPORT == context ||
                		EZJReferenceContext.SINGLE_IMPORT == context ||
                		EZJReferenceContext.SINGLE_STATIC_IMPORT == context){
                	// Import references are added to the imports of the file already attached to
                	// the reference; the fileid column is not read back here.
                	reference.getFile().getImports().add(reference);
                }
                // referableid
                Long referableId = rs.getLong(4);
                // Same NULL check as for the receiver: a reference with no resolved referable
                // keeps its current referable.
                if (!rs.wasNull()) {
                    reference.setReferable(model.getReferable(referableId));
                }
                // dimension
                reference.setDimension(rs.getInt(5));
                // isclass
                reference.setClass(rs.getBoolean(6));
                // isqualifiedthis
                reference.setQualifiedThis(rs.getBoolean(7));
                // scopeid
                reference.setScope(model.getScope(rs.getLong(8), EZJScopeKind.values()[rs.getInt(9)]));
                // line
                reference.setLine(rs.getInt(10));
                // structureid
                reference.setStructure((EZJStructure) model.getReferable(rs.getLong(11)));
                // packageid
                reference.setPackage((EZJPackage) model.getReferable(rs.getLong(12)));
            }
            } finally {
                // Closing in finally releases the result set even when resolving an id throws.
                rs.close();
            }
        } catch (Exception e) {
            log.error("retrieveReference", e);
        }
    }

    /**
     * Rebuilds the names in sequence order from column 3 and replaces the whole list. Rows (1,
     * java) and (2, util) give [java, util]; no rows give an empty list.
     */
    private void retrieveName() {
        EZJReference reference = (EZJReference) expression;
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(GET_REF_NAME_STMT);
            // referenceid
            ps.setLong(1, (Long) reference.getId());
            ResultSet rs = ps.executeQuery();
            log.debug(GET_REF_NAME_STMT.getSql());
            List<String> names = new ArrayList<String>();
            while (rs.next()) {
                names.add(rs.getString(3));
            }
            rs.close();
            reference.setNames(names);
        } catch (Exception e) {
            log.error("retrieveName", e);
        }
    }

    /**
     * Appends the resolved type arguments to the reference's existing list in sequence order. Each
     * id in column 2 must resolve to an EZJReference, or the cast fails and is only logged.
     */
    private void retrieveTypeArguments() {
        EZJReference reference = (EZJReference) expression;
        EZJReferenceList typeArguments = reference.getTypeArguments();
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(GET_REF_TYPE_ARG_STMT);
            // referenceid
            ps.setLong(1, (Long) reference.getId());
            ResultSet rs = ps.executeQuery();
            log.debug(GET_REF_TYPE_ARG_STMT.getSql());
            while (rs.next()) {
                typeArguments.add((EZJReference) model.getExpression(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            log.error("retrieveTypeArguments", e);
        }
    }

    /**
     * Appends the resolved argument expressions to the existing list in sequence order, using the
     * id in column 2.
     */
    private void retrieveArguments() {
        EZJReference reference = (EZJReference) expression;
        EZJExpressionList arguments = reference.getArguments();
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(GET_REF_ARG_STMT);
            // referenceid
            ps.setLong(1, (Long) reference.getId());
            ResultSet rs = ps.executeQuery();
            log.debug(GET_REF_ARG_STMT.getSql());
            while (rs.next()) {
                arguments.add(model.getExpression(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            log.error("retrieveArguments", e);
        }
    }
    
    /**
     * Rewrites referableid for an existing row and executes at once; the reference must have a
     * non-null referable. Errors are logged, not rethrown.
     */
    private void updateReference() {
        EZJReference reference = (EZJReference) expression;
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(UPDATE_REFERENCE);
            // referableid
            ps.setLong(1, (Long) reference.getReferable().getId());
            // referenceid
            ps.setLong(2, (Long) reference.getId());
            ps.execute();
            log.debug(UPDATE_REFERENCE.getSql());
        } catch (Exception e) {
            log.error("updateReference", e);
        }
    }
    
    /**
     * Queues deletes from extensions and implementations for rows whose typeid equals this
     * reference's id.
     */
    private void removeExtendsImplements () {
        Long id = (Long) expression.getId();

        repository.getStmtPool().addParameter( DEL_EXTENDS_IMPLEMENTS1, new Long[] { id }, dbConnection );
        repository.getStmtPool().addParameter( DEL_EXTENDS_IMPLEMENTS2, new Long[] { id }, dbConnection );
    }
    
    /**
     * Queues the extension and implementation deletes before the delete of the reference row
     * itself.
     */
    private void removeReference() {
    	removeExtendsImplements ();
    	
        repository.getStmtPool().addParameter( DEL_REFERENCE_STMT, new Long[] { (Long) expression.getId() }, dbConnection );
        
    }
    
    private void removeTypeArguments() {
        EZJReference expression = (EZJReference) this.expression;
        repository.getStmtPool().addParameter( DEL_REF_TYPE_ARGUMENT_STMT, new Long[] { (Long) this.expression.getId() }, dbConnection );
    }

    private void removeArguments() {
        EZJReference expression = (EZJReference) this.expression;
        repository.getStmtPool().addParameter( DEL_REF_ARGUMENT_STMT, new Long[] { (Long) this.expression.getId() }, dbConnection );
    }

    private void removeName() {        
        repository.getStmtPool().addParameter( DEL_REF_NAME_STMT, new Long[] { (Long) expression.getId() }, dbConnection );
    }

    public EZJReferenceRAO(EZJRepository repo) {
        super(repo);
    }

    /**
     * Only the base expression row is written here; the reference's own rows follow in saveObject.
     * end() is called only in the direct branch.
     */
    @Override
    public void preSaveObject(EZJObject object) {
        expression = object;
        if (start()) {
	        if (repository.getStmtPool().hasBatch) {
	            saveExpressionWithBatch();
	        } else {
	            saveExpression();
	            end();
	        }
        }
    }

    @Override
    public void saveObject(EZJObject object) {
        // In the direct path the reference row is written first, and the names, type arguments and
        // arguments written after it all carry its id.
        expression = object;
        if (start()) {
	        if (repository.getStmtPool().hasBatch) {
	            saveReferenceWithBatch();
	            saveNameWithBatch();
	            saveTypeArgumentsWithBatch();
	            saveArgumentsWithBatch();
	        } else {
	            saveReference();
	            saveName();
	            saveTypeArguments();
	            saveArguments();
	            end();
	        }
        }
    }

    @Override
    public void retrieveObject(EZJObject object) {
        // The reference row is read first, then the names, type arguments and arguments, each from
        // its own query.
        expression = object;
        if (start()) {
            retrieveReference();
            retrieveName();
            retrieveTypeArguments();
            retrieveArguments();
            end();
        }
    }
    
    @Override
    public void retrieveObjectAsProxy(EZJObject object) {
        // Don't do nothin'
    }

    @Override
    public void updateObject(EZJObject object) {
        expression = object;
        if (start()) {
            updateReference();
            end();
        }
    }
    
    /**
     * Only queues deletes in the statement pool; nothing here executes them or calls end().
     */
    @Override
    public void preRemoveObject(EZJObject object) {
        expression = object;
        if (start()) {
            removeTypeArguments();
            removeArguments();
            removeName();        
            removeReference();        
        }
    }

    /**
     * Clearing the proxy and persistent flags after removeExpression marks the in-memory object as
     * no longer stored.
     */
    @Override
    public void removeObject(EZJObject object) {
        expression = object;
        if (start()) {
            removeExpression();        

            expression.setProxy(false);
            expression.setPersistent(false);
        }
    }
}
