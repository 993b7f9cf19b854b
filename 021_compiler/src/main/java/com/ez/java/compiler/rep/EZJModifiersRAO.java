package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJAnnotation;
import com.ez.java.compiler.mem.EZJAnnotationList;
import com.ez.java.compiler.mem.EZJModifiers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to retrieve data for the modifiers table
 * @see EZJModifiers
 */
public class EZJModifiersRAO extends EZJObjectRAO {

    /** The Constant COPYRIGHT. */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd.\n5737-B16\n" +
    "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	private static final Logger L = LoggerFactory.getLogger(EZJModifiersRAO.class);
	
	private static final SqlStatement INS_MODIFIERS_STMT = new SqlStatement(RepConst.INS_MODIFIERS.ordinal(),
		"insert into modifiers (accesskind, abstract, static, final, synchronized, native, transient, volatile, " +
		"strictfp, fileid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",1
	);
	
	
	private static final SqlStatement INS_MODIFIERS_STMT_BATCH = new SqlStatement(RepConst.INS_MODIFIERS.ordinal(),
			"insert into modifiers (accesskind, abstract, static, final, synchronized, native, transient, volatile," +
			" strictfp, fileid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",2);
	
	
	private static final SqlStatement INS_ANNOTATION_STMT = new SqlStatement(RepConst.INS_MOD_ANNOTATIONS.ordinal(),
		"insert into modjavaannotations (modifiersid, annotationid) values (?, ?)",2);

	private static final SqlStatement GET_ANNOTATIONS_STMT = new SqlStatement(RepConst.GET_MOD_ANNOTATIONS.ordinal(),
		"select annotationid from modjavaannotations where modifiersid = ?",2);

	private static final SqlStatement DEL_MODIFIERS_STMT = new SqlStatement(RepConst.DEL_MODIFIERS.ordinal(),
		"delete from modifiers where modifiersid = ?",2);

	private static final SqlStatement DEL_ANNOTATIONS_STMT = new SqlStatement(RepConst.DEL_MOD_ANNOTATIONS.ordinal(),
		"delete from modjavaannotations where modifiersid = ?",2);

	/**
	 * Holds the object of the current call; every public method overwrites it first, so one
	 * instance cannot serve two calls at the same time.
	 */
	private EZJModifiers modifiers = null;
		
	/**
	 * Saves a specified EZJModifiers 's data in the Modifiers table
	 * <b>post-conditions</b>: the repository contains in the the modifiers table
	 * an entry for the specified EZJModifiers (<i>modifiers</i>)
	 * @see EZJModifiers 
	 * @see EZJModifiersRAO#saveAnnotations
	 */	
	private void saveModifiers() {
		try {	
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_MODIFIERS_STMT); 
			ps.setLong(1, modifiers.getAccessType().ordinal());
			ps.setBoolean(2, modifiers.isAbstract());
			ps.setBoolean(3, modifiers.isStatic());
			ps.setBoolean(4, modifiers.isFinal());
			ps.setBoolean(5, modifiers.isSynchronized());
			ps.setBoolean(6, modifiers.isNative());
			ps.setBoolean(7, modifiers.isTransient());
			ps.setBoolean(8, modifiers.isVolatile());
			ps.setBoolean(9, modifiers.isStrictFp());
			// The owning file must already have a Long id, so it has to be saved before its
			// modifiers.
			ps.setLong(10, (Long) modifiers.getFile().getId());
			// The insert is run with executeUpdate and the first column of the generated-key row is
			// taken as the new modifiers id. If no row comes back, the id stays unset.
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			L.debug(INS_MODIFIERS_STMT.getSql());		
			if (rs.next()) {
				modifiers.setId(rs.getLong(1));
			}
			rs.close();		
		} catch (Exception e) {
			// Failures are logged and rethrown, so the caller does not carry on with modifiers
			// that have no id.
			L.error("saveModifiers()", e);
			throw new IllegalStateException("saveModifiers() failed", e);
		}
	}
	
	
	
	/**
	 * This method is responsible with preparing the attributes for EZJModifiers.
	 */
	private void saveModifiersWithBatch() {

		// The batch path only queues the row with its generated-key request. The id is not set on
		// modifiers here, unlike saveModifiers.
		repository.getStmtPool().addParameterGenKey(INS_MODIFIERS_STMT_BATCH, new Object[] { modifiers.getAccessType().ordinal(), 
				modifiers.isAbstract(), 
				modifiers.isStatic(), modifiers.isFinal(), modifiers.isSynchronized(), 
				modifiers.isNative(), modifiers.isTransient(), modifiers.isVolatile(), 
				modifiers.isStrictFp(),
				(Long) modifiers.getFile().getId() }, dbConnection);

	}
	
	/**
	 * Saves a specified EZJModifiers 's annotations in the modjavaannotations table
	 * <b>post-conditions</b>: the repository contains in the the modjavaannotations
	 * table entries for each one of the modifiers 's annotations 
	 * @see EZJModifiers 
	 * @see EZJModifiersRAO#saveModifiers
	 * @see EZJObjectRAO#saveCollection
	 */		
	private void saveAnnotations() {								
		// Each annotation is written by its own id, so annotations must already be saved and have
		// Long ids.
		saveCollection(modifiers, modifiers.getAnnotations().get(), INS_ANNOTATION_STMT);
	}
	
	private void saveAnnotationsWithBatch() {
		saveCollectionWithBatch(modifiers, modifiers.getAnnotations().get(), INS_ANNOTATION_STMT);
	}
	
	
	/**
	 * Retrieve a specified EZJModifiers 's 
	 * annotations from the modjavaannotations table 
	 * @see EZJModifiers
	 * @see EZJModifiersRAO#retrieveObject
	 */
	private void retrieveAnnotations() {
		EZJAnnotationList annotations = modifiers.getAnnotations();
		
		EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();

		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_ANNOTATIONS_STMT);
			// Modifiers must have an id. A null id fails on unboxing, and that failure is caught
			// and only logged.
			ps.setLong(1, (Long) modifiers.getId());
			ResultSet rs = ps.executeQuery();
			
			L.debug(GET_ANNOTATIONS_STMT.getSql());

			while (rs.next()) {							
				// Each stored annotationid is resolved through the model's expressions, so those
				// annotations must be loaded or loadable there.
				annotations.add((EZJAnnotation) model.getExpression(rs.getLong(1)));
			}
			rs.close();
		} catch (Exception e) {
			L.error("retrieveAnnotations()", e);
		}
	}
	
	
	
	/**
	 * Deletes a specified EZJModifiers 's data from the Modifiers table
	 * <b>post-conditions</b>: the repository does not contain in the modifiers 
	 * table an entry for the specified EZJModifiers (<i>modifiers</i>)
	 * @see EZJModifiers 
	 * @see EZJModifiersRAO#removeAnnotations
	 */	
	private void removeModifiers() {	
		repository.getStmtPool().addParameter(DEL_MODIFIERS_STMT, new Long[] { (Long) modifiers.getId() }, dbConnection);
	}
	
	
	/**
	 * Deletes a specified EZJModifiers 's annotations from the modjavaannotations table
	 * <b>post-conditions</b>: the repository does not contain in the modjavaannotations 
	 * table any entry for the specified EZJModifiers 's annotations
	 * @see EZJModifiers 
	 * @see EZJModifiersRAO#removeModifiers
	 */		
	private void removeAnnotations() {
		repository.getStmtPool().addParameter(DEL_ANNOTATIONS_STMT, new Long[] { (Long) modifiers.getId() }, dbConnection);
	}

	

	/**
	 * Class constructor that receives a repository as parameter
	 *
	 * @param repo the repository
	 */
	public EZJModifiersRAO(EZJRepository repo) {
		super(repo);
	}
	
	

	/**
	 * Saves a specified EZJModifiers 's data in the Modifiers table. When the statement
	 * pool batches, the insert is queued and the connection is not freed here.
	 * 
	 * <b>post-conditions</b>: the repository contains in the the modifiers table
	 * an entry for the specified EZJModifiers (<i>modifiers</i>)
	 * @see EZJModifiers 
	 * @see EZJModifiersRAO#saveAnnotations
	 */	
	@Override
	public void preSaveObject(EZJObject object) {
		modifiers = (EZJModifiers) object;

		// When start() fails, nothing is saved and nothing is thrown; only the start error is
		// logged.
		if (start()) {
			// In batch mode end() is not called, so the connection stays held until the pool's
			// batch is handled elsewhere.
			if(repository.getStmtPool().hasBatch) {
				saveModifiersWithBatch();
			} else {
				try {
					saveModifiers();
				} finally {
					end();
				}
			}
		}
	}
	
		
	/**
	 * Saves a specified EZJModifiers 's annotations in the modjavaannotations table
	 * <b>post-conditions</b>: the repository contains in the the modjavaannotations
	 * table entries for each one of the modifiers 's annotations 
	 * @see EZJModifiers 
	 * @see EZJObjectRAO#saveCollection
	 */
	@Override
	public void saveObject(EZJObject object) {

		modifiers = (EZJModifiers) object;

		if (start()) {  
			if (repository.getStmtPool().hasBatch) {

				saveAnnotationsWithBatch();
				
			}
			else {
				saveAnnotations();
				end();
			}
		}
	}
	
	
	/**
	 * Retrieve a specified EZJModifiers 's 
	 * annotations from the modjavaannotations table 
	 * @see EZJModifiers
	 * @see EZJModifiersRAO#retrieveAnnotations
	 */
	@Override
	public void retrieveObject(EZJObject object) {
		
		modifiers = (EZJModifiers) object;

		if (start()) {
			retrieveAnnotations();
			end();
		}
	}
	
	
	/**
	 * Does nothing for modifiers.
	 */
	@Override
	public void retrieveObjectAsProxy(EZJObject object) {
	}
	
	/**
	 * Does nothing for modifiers.
	 */
	@Override
	public void updateObject(EZJObject object) {
	}
	
	
	/**
	 * Removes a specified EZJModifiers 's annotations from the modjavaannotations table
	 * <b>post-conditions</b>: the repository does not contain in the modjavaannotations 
	 * table any entry for the specified EZJModifiers 's annotations  
	 * @see EZJModifiers
	 * @see EZJModifiersRAO#removeModifiers
	 */	
	@Override
	public void preRemoveObject(EZJObject object){
		
		modifiers = (EZJModifiers)object;
		
		if (start()) {
			// Only the link rows are queued here; the modifiers row itself is queued in
			// removeObject. The connection is not freed in either method.
			removeAnnotations();
		}		
	}
	
	/**
	 * Deletes a specified EZJModifiers 's data from the 
	 * Modifiers table sets the removed object as non-persistent
	 * <b>post-conditions</b>: the EZJModifiers 's data are no longer in 
	 * the modifiers table and the object is marked as non-persistent
	 * nor proxy  
	 * @see EZJModifiers
	 * @see EZJModifiersRAO#removeAnnotations
	 */
	@Override
	public void removeObject(EZJObject object){

		modifiers = (EZJModifiers) object;
		
		if (start()) {			
			removeModifiers();
			// Flags are cleared as soon as the delete is queued, before the queued statement has
			// run.
			modifiers.setPersistent(false);
			modifiers.setProxy(false);
		} 
	}

}
