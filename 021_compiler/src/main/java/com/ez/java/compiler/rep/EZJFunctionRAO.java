/*
 * Persists, loads and deletes function declarations in a relational store, spreading each one over
 * a functions row plus child rows for type parameters, formal parameters, thrown types and
 * comments. Each public entry point first stores its argument in the inherited referable field,
 * which the private helpers then read, and proceeds only when start() returns true. Saving either
 * runs prepared statements at once or, when the statement pool reports a batch, queues parameter
 * sets in that pool. Loading rebuilds the in-memory function from its rows and resolves every
 * linked id through the repository model, while deletion queues the child-row deletes ahead of the
 * functions row.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJCommentList;
import com.ez.java.compiler.mem.EZJFunction;
import com.ez.java.compiler.mem.EZJFunctionKind;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJReferenceList;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJTypeVariable;
import com.ez.java.compiler.mem.EZJTypeVariableList;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mem.EZJVariableList;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reference Access Object for class Function. It is a referable,
 * thus it extends EZJReferableRAO.
 */
public class EZJFunctionRAO extends EZJReferableRAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	/** Class logger */
	private static final Logger log = LoggerFactory.getLogger(EZJFunctionRAO.class);
	
	// Prepared statements
	private static final SqlStatement INS_FUNCTION_STMT = new SqlStatement(RepConst.INS_FUNCTION.ordinal(), "insert into functions (referableid, functionkind, metadataid, modifiersid, typeid, structureid, fname, returneddimension, bodyid, valueid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 2);
	private static final SqlStatement	INS_FORMAL_PARAMETER_STMT = new SqlStatement(RepConst.INS_FORMAL_PARAMETER.ordinal(), "insert into formalparameters (functionid, variableid, sequence) values (?, ?, ?)", 2);
	private static final SqlStatement INS_FUNCTION_COMMENT_STMT = new SqlStatement(RepConst.INS_FUNCTION_COMMENT.ordinal(), "insert into functioncomments (functionid, commentid) values (?, ?)", 2);
	private static final SqlStatement INS_TYPE_PARAMETER_STMT = new SqlStatement(RepConst.INS_FUNC_TYPE_PARAM.ordinal(), "insert into functiontypeparameters (functionid, typevariableid, sequence) values (?, ?, ?)", 2);
	private static final SqlStatement INS_EXCEPTION_STMT = new SqlStatement(RepConst.INS_EXCEPTION.ordinal(), "insert into exceptions (functionid, typeid) values (?, ?)", 2);
	/**
	 * Every select is keyed by the function id. The two sequenced child tables are read ordered by
	 * sequence, while exceptions and comments have no order by, so their row order is left to the
	 * database.
	 */
	private static final SqlStatement GET_FUNCTION_STMT = new SqlStatement(RepConst.GET_FUNCTION.ordinal(), "select * from functions where referableid = ?", 2);
	private static final SqlStatement GET_FORMAL_PARAMS_STMT = new SqlStatement(RepConst.GET_FORMAL_PARAMS.ordinal(), "select * from formalparameters where functionid = ? order by sequence", 2);
	private static final SqlStatement GET_COMMENTS_STMT = new SqlStatement(RepConst.GET_FUNCTION_COMMENTS.ordinal(), "select commentid from functioncomments where functionid = ?", 2);
	private static final SqlStatement GET_TYPE_PARAMS_STMT = new SqlStatement(RepConst.GET_FUNC_TYPE_PARAMS.ordinal(), "select * from functiontypeparameters where functionid = ? order by sequence", 2);
	private static final SqlStatement GET_EXCEPTIONS_STMT = new SqlStatement(RepConst.GET_EXCEPTIONS.ordinal(), "select * from exceptions where functionid = ?", 2);
	private static final SqlStatement DEL_FUNCTION_STMT = new SqlStatement(RepConst.DEL_FUNCTION.ordinal(), "delete from functions where referableid = ?", 2);
	private static final SqlStatement DEL_FORMAL_PARAMETERS_STMT = new SqlStatement(RepConst.DEL_FORMAL_PARAMETERS.ordinal(), "delete from formalparameters where functionid = ?", 2);
	private static final SqlStatement DEL_FUNCTION_COMMENTS_STMT = new SqlStatement(RepConst.DEL_FUNCTION_COMMENTS.ordinal(), "delete from functioncomments where functionid = ?", 2);
	private static final SqlStatement DEL_TYPE_PARAMETERS_STMT = new SqlStatement(RepConst.DEL_FUNC_TYPE_PARAMS.ordinal(), "delete from functiontypeparameters where functionid = ?", 2);
	private static final SqlStatement DEL_EXCEPTIONS_STMT = new SqlStatement(RepConst.DEL_EXCEPTIONS.ordinal(), "delete from exceptions where functionid = ?", 2);

	public EZJFunctionRAO(EZJRepository repo) {
		super(repo);
	}

	/**
	 * Writes the functions row directly and runs it at once. Any failure, including a non-Long id,
	 * is logged and rethrown.
	 */
	private void saveFunction() {
		EZJFunction function = (EZJFunction)referable;
		EZJObject returnType = function.getReturnType();
		EZJObject value = function.getDefault();
		EZJObject body = function.getBody();
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_FUNCTION_STMT);
			ps.setLong(1, (Long)function.getId());
			// The kind is stored as its enum ordinal, so reordering the EZJFunctionKind constants
			// would change the meaning of rows already stored; retrieveFunction maps the number
			// back with values()[n].
			ps.setLong(2, function.getFunctionKind().ordinal());
			ps.setLong(3, (Long)function.getMetadata().getId());
			ps.setLong(4, (Long)function.getModifiers().getId());
			// Return type, body and default value are optional; an absent one is written as SQL
			// NULL, so retrieveFunction can tell it apart from a real id through wasNull.
			if (returnType != null) ps.setLong(5, (Long)returnType.getId());
			else ps.setNull(5, 0);
			ps.setLong(6, (Long)function.getDeclaringStructure().getId());
			ps.setString(7, function.getName());
			ps.setLong(8, function.getReturnedArrayDimensions());
			if (body != null) ps.setLong(9, (Long)body.getId());
			else ps.setNull(9, 0);
			if (value != null) ps.setLong(10, (Long)value.getId());
			else ps.setNull(10, 0);
			
			ps.execute();
			log.debug(INS_FUNCTION_STMT.getSql());
		} catch (Exception e){
			log.error("Unexpected error.", e);
			throw new IllegalStateException("Could not insert function.", e);
		}
	}

	/**
	 * Queues the same ten values as saveFunction in the statement pool instead of executing them.
	 * An optional id stays null when its object is absent, and the array order must match the
	 * column list of the insert.
	 */
	private void saveFunctionWithBatch() {
		EZJFunction function = (EZJFunction)referable;
		EZJObject returnType = function.getReturnType();
		EZJObject value = function.getDefault();
		EZJObject body = function.getBody();
		
		Long retId = null;
		Long boId = null;
		Long vaId = null;
		if (returnType != null) retId = (Long)returnType.getId();
		if (body != null) boId = (Long)body.getId();
		if (value != null) vaId = (Long)value.getId();

		repository.getStmtPool().addParameter(INS_FUNCTION_STMT, new Object[]{(Long)function.getId(), function.getFunctionKind().ordinal(), (Long)function.getMetadata().getId(), (Long)function.getModifiers().getId(), retId, (Long)function.getDeclaringStructure().getId(), function.getName(), function.getReturnedArrayDimensions(), boId, vaId}, dbConnection);
	}

	/**
	 * Type parameters and formal parameters go through saveSequence with the three-column
	 * sequenced inserts, while exceptions and comments go through saveCollection with two-column
	 * inserts.
	 */
	private void saveTypeParameters() {
		EZJFunction function = (EZJFunction)referable;
		saveSequence(function, function.getTypeParameters().get(), INS_TYPE_PARAMETER_STMT);
	}

	/**
	 * Each WithBatch variant passes the same list and statement to the batching form of its
	 * helper.
	 */
	private void saveTypeParametersWithBatch() {
		EZJFunction function = (EZJFunction)referable;
		saveSequenceWithBatch(function, function.getTypeParameters().get(), INS_TYPE_PARAMETER_STMT);
	}

	private void saveFormalParameters() {
		EZJFunction function = (EZJFunction)referable;
		saveSequence(function, function.getFormalParameters().get(), INS_FORMAL_PARAMETER_STMT);
	}

	private void saveFormalParametersWithBatch() {
		EZJFunction function = (EZJFunction)referable;
		saveSequenceWithBatch(function, function.getFormalParameters().get(), INS_FORMAL_PARAMETER_STMT);
	}

	private void saveExceptions() {
		EZJFunction function = (EZJFunction)referable;
		saveCollection(function, function.getExceptions().get(), INS_EXCEPTION_STMT);
	}

	private void saveExceptionsWithBatch() {
		EZJFunction function = (EZJFunction)referable;
		saveCollectionWithBatch(function, function.getExceptions().get(), INS_EXCEPTION_STMT);
	}

	private void saveComments() {
		EZJFunction function = (EZJFunction)referable;
		saveCollection(function, function.getComments().get(), INS_FUNCTION_COMMENT_STMT);
	}

	private void saveCommentsWithBatch() {
		EZJFunction function = (EZJFunction)referable;
		saveCollectionWithBatch(function, function.getComments().get(), INS_FUNCTION_COMMENT_STMT);
	}
	
	/**
	 * Loads the functions row by id and copies its columns into the function by position, which
	 * relies on select * returning them in the order the insert names them. If no row matches, the
	 * object is left as it was, and errors are logged without being rethrown.
	 */
	private void retrieveFunction() {
		EZJFunction function = (EZJFunction)referable;
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_FUNCTION_STMT);
			ps.setLong(1, (Long)function.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_FUNCTION_STMT.getSql());
			if (rs.next()) {
				// Column 2 holds the kind ordinal; for example, a stored 1 becomes
				// EZJFunctionKind.values()[1].
				function.setFunctionKind(EZJFunctionKind.values()[rs.getInt(2)]);
				function.setMetadata(model.getMetaData(rs.getLong(3)));
				function.setModifiers(model.getModifiers(rs.getLong(4)));
				// getLong returns 0 for a NULL column, so wasNull decides whether a return type
				// exists; with NULL the return type stays unset. Body and default value use the
				// same check.
				long returnTypeId = rs.getLong(5);
				if (!rs.wasNull()) function.setReturnType((EZJReference)model.getExpression(returnTypeId));
				// The declaring structure is resolved through the model, the function is added to
				// that structure's function list, and the function then points back to the
				// structure.
				EZJStructure structure = (EZJStructure)model.getReferable(rs.getLong(6));
				structure.getFunctions().add(function);
				function.setDeclaringStructure(structure);
				function.setName(rs.getString(7));
				function.setReturnedArrayDimensions(rs.getInt(8));
				long bodyId = rs.getLong(9);
				if (!rs.wasNull()) function.setBody((EZJBlock)model.getStatement(bodyId));
				long valueId = rs.getLong(10);
				if (!rs.wasNull()) function.setDefault(model.getExpression(valueId));
				
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	/**
	 * Appends one reference per exceptions row, taking column 2 (typeid) and resolving it as an
	 * expression; with no rows the list is unchanged.
	 */
	private void retrieveExceptions() {
		EZJFunction function = (EZJFunction)referable;
		EZJReferenceList exceptions = function.getExceptions();
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_EXCEPTIONS_STMT);
			ps.setLong(1, (Long)function.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_EXCEPTIONS_STMT.getSql());
			while (rs.next()) {
				exceptions.add((EZJReference)model.getExpression(rs.getLong(2)));
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Appends each formal parameter in sequence order, resolving column 2 (variableid) as a
	 * referable and casting it to a variable.
	 */
	private void retrieveFormalParams() {
		EZJFunction function = (EZJFunction)referable;
		EZJVariableList variables = function.getFormalParameters();
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_FORMAL_PARAMS_STMT);
			ps.setLong(1, (Long)function.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_FORMAL_PARAMS_STMT.getSql());
			while (rs.next()) {
				variables.add((EZJVariable)model.getReferable(rs.getLong(2)));
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Rebuilds the type parameter list in sequence order from column 2 (typevariableid), each
	 * resolved as a referable type variable.
	 */
	private void retrieveTypeParams() {
		EZJFunction function = (EZJFunction)referable;
		EZJTypeVariableList typeVariables = function.getTypeParameters();
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_TYPE_PARAMS_STMT);
			ps.setLong(1, (Long)function.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_TYPE_PARAMS_STMT.getSql());
			while (rs.next()) {
				typeVariables.add((EZJTypeVariable)model.getReferable(rs.getLong(2)));
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * The query selects only commentid, so the id is read from column 1.
	 */
	private void retrieveComments() {
		EZJFunction function = (EZJFunction)referable;
		EZJCommentList comments = function.getComments();
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_COMMENTS_STMT);
			ps.setLong(1, (Long)function.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_COMMENTS_STMT.getSql());
			while (rs.next()) {
				comments.add(model.getComment(rs.getLong(1)));
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	/**
	 * Each remove helper only queues a delete keyed by the function id in the statement pool; no
	 * statement runs inside these methods.
	 */
	private void removeFunction() {
		EZJFunction function = (EZJFunction)referable;
		repository.getStmtPool().addParameter(DEL_FUNCTION_STMT, new Long[]{(Long)function.getId()}, dbConnection);
	}

	private void removeExceptions() {
		EZJFunction function = (EZJFunction)referable;
		repository.getStmtPool().addParameter(DEL_EXCEPTIONS_STMT, new Long[]{(Long)function.getId()}, dbConnection);
	}

	private void removeFormalParameters() {
		EZJFunction function = (EZJFunction)referable;
		repository.getStmtPool().addParameter(DEL_FORMAL_PARAMETERS_STMT, new Long[]{(Long)referable.getId()}, dbConnection);
	}

	private void removeTypeParameters() {
		EZJFunction function = (EZJFunction)referable;
		repository.getStmtPool().addParameter(DEL_TYPE_PARAMETERS_STMT, new Long[]{(Long)referable.getId()}, dbConnection);
	}

	private void removeComments() {
		EZJFunction function = (EZJFunction)referable;
		repository.getStmtPool().addParameter(DEL_FUNCTION_COMMENTS_STMT, new Long[]{(Long)referable.getId()}, dbConnection);
	}

	/**
	 * Writes the inherited referable part of the function. In batch mode it is only queued and
	 * end() is not called here, while the direct path saves it and then calls end().
	 */
	@Override
	public void preSaveObject(EZJObject object) {
		referable = object;
		if (start()) {
			if (repository.getStmtPool().hasBatch) {
				saveReferableWithBatch();
			}
			else {
				saveReferable();
				end();
			}
		}
	}

	/**
	 * The functions row is written before the child rows, which carry the same id as their
	 * functionid. The batch branch queues all five inserts in the same order but leaves out end().
	 */
	@Override
	public void saveObject(EZJObject object) {
		referable = object;
		if (start()) {
			if (repository.getStmtPool().hasBatch) {
				// save all with batch
				saveFunctionWithBatch();
				saveTypeParametersWithBatch();
				saveFormalParametersWithBatch();
				saveExceptionsWithBatch();
				saveCommentsWithBatch();
			}
			else {
				saveFunction();
				saveTypeParameters();
				saveFormalParameters();
				saveExceptions();
				saveComments();
				end();
			}
		}
	}

	/**
	 * Reads the functions row first, then comments, exceptions, formal parameters and type
	 * parameters, each appended to the lists held by the same function object.
	 */
	@Override
	public void retrieveObject(EZJObject object) {
		referable = object;
		if (start()) {
			retrieveFunction();
			retrieveComments();
			retrieveExceptions();
			retrieveFormalParams();
			retrieveTypeParams();
			end();
		}
	}

	@Override
	public void retrieveObjectAsProxy(EZJObject object) {}

	@Override
	public void updateObject(EZJObject object) {}

	/**
	 * Queues deletes for the four child tables before the functions row, so rows that hold the
	 * function id are removed ahead of the row they refer to.
	 */
	@Override
	public void preRemoveObject(EZJObject object) {
		referable = object;
		if (start()) {
			removeComments();
			removeExceptions();
			removeFormalParameters();
			removeTypeParameters();
			removeFunction();
		}
	}

	/**
	 * Invalidates references to the object and removes its referable part, then flags the
	 * in-memory object as neither persistent nor a proxy.
	 */
	@Override
	public void removeObject(EZJObject object) {
		referable = object;
		if (start()) {
			invalidateReferences();
			removeReferable();
			referable.setPersistent(false);
			referable.setProxy(false);
		}
	}

}
