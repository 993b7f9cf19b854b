/*
 * Persists, loads and deletes an annotation expression across two tables: one row in
 * javaannotations for the annotation itself and one row in elementvalues per element/value pair,
 * both keyed by the annotation's id. Each public lifecycle method first stores its argument in the
 * shared expression field, which every private helper reads, and then acts only when start()
 * returns true. When the repository's statement pool reports hasBatch, inserts are queued in that
 * pool as parameter arrays. Otherwise they run at once on prepared statements from dbConnection
 * and end() is called afterwards. Deletes always go through the pool, while loading always queries
 * directly.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJAnnotation;
import com.ez.java.compiler.mem.EZJAnnotationKind;
import com.ez.java.compiler.mem.EZJElementValue;
import com.ez.java.compiler.mem.EZJElementValueList;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public class EZJAnnotationRAO extends EZJExpressionRAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private static Logger L = LoggerFactory.getLogger(EZJAnnotationRAO.class);

	/**
	 * The column order here fixes the parameter positions set below: 1 expression id, 2 metadata
	 * id, 3 annotation kind ordinal, 4 annotation type id.
	 */
	private static final SqlStatement INS_ANNOTATION_STMT = 
													new SqlStatement(RepConst.INS_ANNOTATION.ordinal(), 
																	"insert into javaannotations (expressionid, metadataid, annotationkind, typeid) values (?, ?, ?, ?)", 2); //$NON-NLS-1$
	private static final SqlStatement INS_ELEMENT_VALUE_STMT = 
													new SqlStatement(RepConst.INS_ELEMENT_VALUE.ordinal(), 
																	"insert into elementvalues (annotationid, elementid, valueid) values (?, ?, ?)", 2); //$NON-NLS-1$
	/**
	 * Retrieval uses select * and reads columns by position, so it relies on the table's column
	 * order matching the insert lists: expressionid, metadataid, annotationkind, typeid here, and
	 * annotationid, elementid, valueid for elementvalues.
	 */
	private static final SqlStatement GET_ANNOTATION_STMT = 
													new SqlStatement(RepConst.GET_ANNOTATION.ordinal(), 
																	"select * from javaannotations where expressionid = ?", 2); //$NON-NLS-1$
	private static final SqlStatement GET_ELEMENTS_STMT = 
													new SqlStatement(RepConst.GET_ELEMENT_VALUES.ordinal(), 
																	"select * from elementvalues where annotationid = ?", 2); //$NON-NLS-1$
	private static final SqlStatement DEL_ANNOTATION_STMT = 
													new SqlStatement(RepConst.DEL_ANNOTATION.ordinal(), 
																	"delete from javaannotations where expressionid = ?", 2); //$NON-NLS-1$
	private static final SqlStatement DEL_ELEMENT_VALUES_STMT = 
													new SqlStatement(RepConst.DEL_ELEMENT_VALUES.ordinal(), 
																	"delete from elementvalues where annotationid = ?", 2); //$NON-NLS-1$

	  /**
	     * Save Java annotation <code>EZJAnnotation</code> into database.
	     */
	    private void saveAnnotation() {
	        PreparedStatement ps = null;
	        EZJAnnotation annotation = (EZJAnnotation)expression;

	        // A failure inside this block, such as a null id or a null metadata object, is logged
	        // and not rethrown, so the caller carries on as if the row had been written.
	        try {
	            ps = dbConnection.getPreparedStmt(INS_ANNOTATION_STMT);
	            ps.setLong(1, (Long)annotation.getId());
	            ps.setLong(2, (Long)annotation.getMetaData().getId());
	            // The kind is stored as its enum ordinal and read back with values()[n], so
	            // reordering or inserting constants in EZJAnnotationKind changes the meaning of
	            // rows already stored: a kind with ordinal 2 is written as 2 and read back as
	            // whichever constant is third.
	            ps.setLong(3, annotation.getAnnotationKind().ordinal());
	            ps.setLong(4, (Long)annotation.getAnnotationType().getId());
	            ps.execute();
	            L.debug(INS_ANNOTATION_STMT.getSql());
	        } catch (Exception e) {
	            L.error("saveAnnotation()", e);
	        }
	    }

	    /**
	     * Save Java annotation <code>EZJAnnotation</code> into database using
	     * JDBC batch mechanism.
	     */
	    private void saveAnnotationWithBatch() {
	        // The same four values as saveAnnotation, in the same column order, are handed to the
	        // statement pool for INS_ANNOTATION_STMT instead of being executed on a prepared
	        // statement here.
	        EZJAnnotation annotation = (EZJAnnotation)expression;

	        repository.getStmtPool().addParameter(INS_ANNOTATION_STMT,
	              new Object[] {(Long)annotation.getId(),
	                            (Long)annotation.getMetaData().getId(),
	                            annotation.getAnnotationKind().ordinal(),
	                            (Long)annotation.getAnnotationType().getId() },
	              dbConnection);
	    }

	    /**
	     * Save element values <code>EZJElementValue</code> into database.
	     */
	    private void saveElementValues() {
	        PreparedStatement ps = null;
	        EZJAnnotation annotation = (EZJAnnotation)expression;
	        List<EZJElementValue> elementValues =
	                              annotation.getElementValues().get();

	        // An empty element value list writes nothing and prepares no statement.
	        if (!elementValues.isEmpty()) {
	            try {
	                EZJReference element = null;

	                // All pairs go into one JDBC batch on a single prepared statement and are sent
	                // with one executeBatch call; an exception while building the batch is logged
	                // and executeBatch is skipped.
	                ps = dbConnection.getPreparedStmt(INS_ELEMENT_VALUE_STMT);
	                for (EZJElementValue elementValue : elementValues) {
	                    element = elementValue.getElement();
	                    // Every row carries the same annotation id, which is the key
	                    // retrieveElementValues and removeElementValues later use to find these
	                    // rows.
	                    ps.setLong(1, (Long)annotation.getId());

	                    /* Element can be a NULL value. */
	                    if (element != null) {
	                        ps.setLong(2, (Long)element.getId());
	                    } else {
	                        // A null element is stored as SQL NULL; retrieveElementValues detects
	                        // it with wasNull and restores a null element.
	                        ps.setNull(2, Types.CHAR);
	                    }

	                    ps.setLong(3, (Long)elementValue.getValue().getId());
	                    ps.addBatch();
	                }

	                ps.executeBatch();
	                L.debug(INS_ELEMENT_VALUE_STMT.getSql());
	            } catch (Exception e) {
	                L.error("saveElementValues()", e);
	            }
	        }
	    }

	    /**
	     * Save element values <code>EZJElementValue</code> into database using
	     * JDBC batch mechanism.
	     */
	    private void saveElementValuesWithBatch() {
	        EZJAnnotation annotation = (EZJAnnotation)expression;
	        List<EZJElementValue> elementValues =
	                              annotation.getElementValues().get();

	        if (!elementValues.isEmpty()) {
	            EZJReference element = null;

	            for (EZJElementValue elementValue : elementValues) {
	                // The id is reset for each pair so a null element never reuses the previous
	                // pair's element id; it is passed as null in the parameter array, matching the
	                // setNull branch of the direct path.
	                Long id = null;
	                element = elementValue.getElement();
	                if (element != null) {
	                    id = (Long)element.getId();
	                }

	                // The value is dereferenced without a check in both save paths, so every
	                // element value must have its value set before saving.
	                repository.getStmtPool().addParameter(INS_ELEMENT_VALUE_STMT,
	                      new Object[] { (Long)annotation.getId(),
	                                     id,
	                                     (Long)elementValue.getValue().getId() },
	                      dbConnection);
	            }
	        }
	    }

	    /**
	     * Retrieve Java annotation <code>EZJAnnotation</code> from database.
	     */
	    private void retrieveAnnotation() {
	        PreparedStatement ps = null;
	        ResultSet rs = null;
	        EZJAnnotation annotation = (EZJAnnotation)expression;
	        EZJRepositoryModel model =
	                           (EZJRepositoryModel)repository.getModel();

	        try {
	            // At most one row is used; when none matches, the annotation's metadata, kind and
	            // type are left as they were.
	            ps = dbConnection.getPreparedStmt(GET_ANNOTATION_STMT);
	            ps.setLong(1, (Long)annotation.getId());
	            rs = ps.executeQuery();
	            L.debug(GET_ANNOTATION_STMT.getSql());

	            if (rs.next ()) {
	                // Metadata and type are not built here but looked up by id in the repository
	                // model.
	                annotation.setMetaData(model.getMetaData(rs.getLong(2)));
	                annotation.setAnnotationKind(
	                                        EZJAnnotationKind.values()[rs.getInt(3)]);
	                annotation.setAnnotationType(
	                           (EZJReference)model.getExpression(rs.getLong(4)));
	            }

	        } catch (Exception e) {
	            L.error("retrieveAnnotation()", e);
	        } finally {
	            // The result set is closed in finally so it is released even when one of the
	            // lookups above throws.
	            if (rs != null) {
	                try {
	                    rs.close ();
	                } catch (Exception e) {
	                    L.error("retrieveAnnotation()", e);
	                }
	            }
	        }
	    }

	    /**
	     * Retrieve element values <code>EZJElementValue</code> from database.
	     */
	    private void retrieveElementValues() {
	        PreparedStatement ps = null;
	        ResultSet rs = null;
	        EZJAnnotation annotation = (EZJAnnotation)expression;
	        // Loaded pairs are added to the annotation's existing element value list instead of
	        // replacing it.
	        EZJElementValueList values = annotation.getElementValues();
	        EZJRepositoryModel model =
	                           (EZJRepositoryModel)repository.getModel();

	        try {
	            ps = dbConnection.getPreparedStmt(GET_ELEMENTS_STMT);
	            ps.setLong(1, (Long)annotation.getId());

	            EZJReference element = null;
	            EZJElementValue elemval = null;
	            Long id = null;

	            rs = ps.executeQuery();
	            L.debug(GET_ELEMENTS_STMT.getSql());

	            while (rs.next()) {
	                // getLong returns 0 for SQL NULL, so the wasNull check right after this read,
	                // not the id value, decides whether the element is null.
	                id = rs.getLong(2);
	                element = !rs.wasNull() ? 
	                		(EZJReference)model.getExpression(id) : null;

	                // Each row becomes a new EZJElementValue; rows arrive in whatever order the
	                // database returns, since GET_ELEMENTS_STMT has no order by.
	                elemval = new EZJElementValue(element);
	                elemval.setValue(model.getExpression(rs.getLong(3)));

	                values.add(elemval);
	            }

	        } catch (Exception e) {
	            L.error("retrieveElementValues()", e);
	        } finally {
	            if (rs != null) {
	                try {
	                    rs.close ();
	                } catch (Exception e) {
	                    L.error("retrieveElementValues()", e);
	                }
	            }
	        }
	    }

	    /**
	     * Remove Java annotation <code>EZJAnnotation</code> from database.
	     */
	    private void removeAnnotation() {
	        // The annotation row is queued for deletion in the statement pool, keyed by the
	        // expression id.
	        repository.getStmtPool().addParameter(DEL_ANNOTATION_STMT,
	              new Long[] {(Long)expression.getId()},
	              dbConnection);
	    }

	    /**
	     * Remove elements <code>EZJElementValue</code> from database.
	     */
	    private void removeElementValues() {
	        EZJAnnotation expression = (EZJAnnotation)this.expression;

	        // The annotation id is the expression id, so this queues deletion of every element
	        // value row saved under this annotation.
	        repository.getStmtPool().addParameter(DEL_ELEMENT_VALUES_STMT,
	              new Long[] {(Long)this.expression.getId()},
	              dbConnection);
	    }

	    public EZJAnnotationRAO(EZJRepository repo) {
	        super(repo);
	    }

	    /**
	     * Store the base expression record of this Java annotation into
	     * database.
	     *
	     * @param object an EZJObject
	     */
	    public void preSaveObject(EZJObject object) {
	        // The argument is kept in the shared field because the private helpers and the
	        // inherited saveExpression read it from there instead of taking a parameter.
	        this.expression = object;

	        // When start() returns false nothing is stored; in batch mode the base record is only
	        // queued and end() is not called here, while the direct path writes it and then calls
	        // end().
	        if (start()) {
	            if (repository.getStmtPool().hasBatch) {
	                saveExpressionWithBatch();
	            } else {
	                saveExpression();
	                end();
	            }
	        }
	    }

	    /**
	     * Store this Java annotation into database.
	     *
	     * @param object an EZJObject
	     */
	    public void saveObject(EZJObject object) {
	        this.expression = object;

	        if (start()) {
	            // The annotation row is handled before its element value rows in both modes, each
	            // helper picking queued or direct inserts to match the flag.
	            if (repository.getStmtPool().hasBatch) {
	                saveAnnotationWithBatch();
	                saveElementValuesWithBatch();
	            } else {
	                saveAnnotation();
	                saveElementValues();
	                end();
	            }
	        }
	    }

	    /**
	     * Retrieve this Java annotation from database.
	     *
	     * @param object an EZJObject
	     */
	    public void retrieveObject(EZJObject object) {
	        this.expression = object;

	        if (start()) {
	            // Retrieval ignores hasBatch and always queries directly; annotation fields are
	            // loaded first, then the element values, both by the same id.
	            retrieveAnnotation();
	            retrieveElementValues();
	            end();
	        }
	    }

	    /**
	     * Does nothing for Java annotations.
	     *
	     * @param object an EZJObject
	     */
	    public void retrieveObjectAsProxy(EZJObject object) {
	    }

	    /**
	     * Does nothing for Java annotations.
	     *
	     * @param object an EZJObject
	     */
	    public void updateObject(EZJObject object) {
	    }

	    /**
	     * Remove the element values and annotation record of this Java
	     * annotation from database.
	     *
	     * @param object an EZJObject
	     */
	    public void preRemoveObject(EZJObject object) {
	        this.expression = object;

	        if (start()) {
	            // Element value rows are queued for deletion before the annotation row itself.
	            removeElementValues();
	            removeAnnotation();
	        }
	    }

	    /**
	     * Remove this Java annotation from database.
	     *
	     * @param object an EZJObject
	     */
	    public void removeObject(EZJObject object) {
	        this.expression = object;

	        if (start()) {
	            // After removeExpression handles the base record, the object is flagged as neither
	            // persistent nor a proxy.
	            removeExpression();

	            expression.setPersistent(false);
	            expression.setProxy(false);
	        }
	    }

}
