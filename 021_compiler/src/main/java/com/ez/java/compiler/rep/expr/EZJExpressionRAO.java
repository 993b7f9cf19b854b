package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJAllocationExpression;
import com.ez.java.compiler.mem.EZJAnnotation;
import com.ez.java.compiler.mem.EZJArrayAccessExpression;
import com.ez.java.compiler.mem.EZJArrayInitializer;
import com.ez.java.compiler.mem.EZJBinaryExpression;
import com.ez.java.compiler.mem.EZJCastExpression;
import com.ez.java.compiler.mem.EZJConditionalExpression;
import com.ez.java.compiler.mem.EZJExpression;
import com.ez.java.compiler.mem.EZJExpressionKind;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJInstanceOfExpression;
import com.ez.java.compiler.mem.EZJLiteralExpression;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJUnaryExpression;
import com.ez.java.compiler.rep.EZJObjectRAO;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Base class for persisting expressions of any EZJExpressionKind.
 * 
 * 
 */
public abstract class EZJExpressionRAO extends EZJObjectRAO {

	/** Logger for this class */
	private static Logger log = LoggerFactory.getLogger(EZJExpressionRAO.class);	
	/** SQL prepared statement used to insert an expression */
	private static final SqlStatement INS_EXPRESSION_STMT =
		new SqlStatement(RepConst.INS_EXPRESSION.ordinal(),
				 "insert into expressions (expressionkind, parenthesized, fileid, metadataid) values (?, ?, ?, ?)", 
				 1);
	/** SQL prepared statement used to insert an expression (batch use only) */
	private static final SqlStatement INS_EXPRESSION_STMT_BATCH =
		new SqlStatement(RepConst.INS_EXPRESSION.ordinal(),
				 "insert into expressions (expressionkind, parenthesized, fileid, metadataid) values (?, ?, ?, ?)", 
				 2);		
	/** SQL prepared statement used to insert a dimension expression */
	protected static final SqlStatement INS_DIMENSION_EXPRESSION_STMT =
		new SqlStatement(RepConst.INS_DIMENSION_EXPRESSION.ordinal(),
				 "insert into dimensionexpressions (expressionid, dimexpressionid) values (?, ?)", 
				 2);
	/** SQL prepared statement used to delete an expression */
	private static final SqlStatement DEL_EXPRESSION_STMT =
		new SqlStatement(RepConst.DEL_EXPRESSION.ordinal(), 
				 "delete from expressions where expressionid = ?", 
				 2);	
	/** SQL prepared statement used to delete a dimension expression */
	protected static final SqlStatement DEL_DIMENSION_EXPRESSION_STMT =
		new SqlStatement(RepConst.DEL_DIMENSION_EXPRESSION.ordinal(), 
				"delete from dimensionexpressions where expressionid = ?", 
				 2);	
	
	/** Current expression to persist */
	protected EZJObject expression = null;

	
	/* ==================================================================
	 * Factory methods
	 * ================================================================== */		

	public static EZJExpression getExpression(
			EZJExpressionKind kind, 
			EZJRepository repository, 
			EZJFile file) {
		// Creates an empty in-memory expression of the given kind, attached to file. Every kind
		// that can be stored in expressions.expressionkind needs a case here.
		switch (kind) {
			case ANNOTATION:
				// The annotation and reference constructors take extra arguments that are passed
				// as null here.
				return new EZJAnnotation(repository, null, null, file);
			case ALLOCATION:
				return new EZJAllocationExpression(repository, file);
			case ARRAY_ACCESS:
				return new EZJArrayAccessExpression(repository, file);
			case ARRAY_INITIALIZER:
				return new EZJArrayInitializer(repository, file);
			case BINARY:
				return new EZJBinaryExpression(repository, file);
			case CAST:
				return new EZJCastExpression(repository, file);
			case CONDITIONAL:
				return new EZJConditionalExpression(repository, file);
			case INSTANCE_OF:
				return new EZJInstanceOfExpression(repository, file);
			case LITERAL:
				return new EZJLiteralExpression(repository, file);
			case REFERENCE:
				return new EZJReference(repository, null, file);
			case UNARY:
				return new EZJUnaryExpression(repository, file);
			default:
				// An unhandled kind trips the assert only when assertions are enabled. Otherwise
				// the method falls through and returns null.
				assert(false);
				break;
		}
		
		return null;	
	}
	
	
	/* ==================================================================
	 * Helper methods
	 * ================================================================== */	
	

	protected void saveExpression() {
		// Inserts the shared expressions row. Its returned key becomes the object's id, which
		// subclasses then use as expressionid in their own insert.
		EZJExpression theExpression = (EZJExpression) expression;
		
	    // save to database using a prepared statement
	    try {
    	    PreparedStatement ps = dbConnection.getPreparedStmt(INS_EXPRESSION_STMT);
    		
    		// Placeholders follow the column list: kind ordinal, parenthesized flag, file id,
    		// metadata id. The kind is stored by ordinal, so reordering EZJExpressionKind changes
    		// both stored rows and the factory mapping above.
    		ps.setLong(1, theExpression.getExpressionKind().ordinal());
    		ps.setBoolean(2, theExpression.isParenthesized());
    		ps.setLong(3, (Long) theExpression.getFile().getId());
    		// -1 stands for no metadata: a null getMetadata() gives metadataid -1, otherwise the
    		// metadata's own id is stored.
    		ps.setLong(4, 
    				theExpression.getMetadata() == null ? 
    						-1L : ((Long) theExpression.getMetadata().getId()).longValue());    		

    		// The insert runs through executeUpdate, and column 1 of the first generated-key row is
    		// taken as the new id. If no row comes back, the id stays as it was.
    		ps.executeUpdate();
    		ResultSet rs = ps.getGeneratedKeys();
            log.debug(INS_EXPRESSION_STMT.getSql());
    		
    		if (rs.next()) {
    			expression.setId(rs.getLong(1));
            }
    		rs.close();
	    } catch (Exception e) {
			log.error("Unexpected error.", e);
			throw new RuntimeException(e);
	    }	
	}

	
	/**
	 * Batch counterpart using INS_EXPRESSION_STMT_BATCH and addParameterGenKey, so any generated
	 * key is left to the statement pool. The id is not set by this method.
	 */
	protected void saveExpressionWithBatch() {		
		EZJExpression theExpression = (EZJExpression) expression;		
		
	    // save statement with parameters to statements pool
		repository
			.getStmtPool()
			.addParameterGenKey(
					INS_EXPRESSION_STMT_BATCH, 
					new Object[]{
							theExpression.getExpressionKind().ordinal(),
							theExpression.isParenthesized(),
							(Long) theExpression.getFile().getId(),
							theExpression.getMetadata() == null ? 
			            			-1L : ((Long) theExpression.getMetadata().getId()).longValue()
					},
					dbConnection
			);		            							
	}
	
	
	/**
	 * Queues only the expressions row delete. Subclasses queue their own subtype row delete in
	 * preRemoveObject.
	 */
	protected void removeExpression() {
	    // remove statement with parameters from statements pool
		repository
			.getStmtPool()
			.addParameter(DEL_EXPRESSION_STMT, 
					new Long[] {
						(Long) this.expression.getId()
					},
					dbConnection);
	}
	

	/* ==================================================================
	 * Constructors
	 * ================================================================== */
	
	protected EZJExpressionRAO(EZJRepository repo) {
		super(repo);
	}
}
