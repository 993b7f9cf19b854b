package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJPackage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides methods to access data for the database representation of EZJPackages.
 * 
 * @see EZJPackage
 */

public class EZJPackageRAO extends EZJReferableRAO {
        
    /** The Constant COPYRIGHT. */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd.\n5737-B16\n" +
    "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	private static final Logger log = LoggerFactory.getLogger(EZJPackageRAO.class);
	
	/**
	 * Column order referableid, pname, qname, parentid; retrieval reads packages by these
	 * positions.
	 */
	private static final SqlStatement INS_PACKAGE_STMT = new SqlStatement(RepConst.INS_PACKAGE.ordinal(),
		"insert into packages (referableid, pname, qname, parentid) values (?, ?, ?, ?)",2);   
	
	private static final SqlStatement GET_BY_ID_STMT = new SqlStatement(RepConst.GET_PACKAGE_BY_ID.ordinal(),
		"select * from packages where referableid = ?",2); 
	
	private static final SqlStatement GET_BY_NAME_STMT = new SqlStatement(RepConst.GET_PACKAGE_BY_NAME.ordinal(),
		"select * from packages where pname = ?",2); 
		
	private static final SqlStatement GET_SUB_PACKAGES_STMT = new SqlStatement(RepConst.GET_SUB_PACKAGES.ordinal(),
		"select * from packages where parentid = ?",2); 
	
	private static final SqlStatement GET_PACKAGE_STMT = new SqlStatement(RepConst.GET_PACKAGE.ordinal(),
		"select * from packages where referableid = ?",2); 
		
	private static final SqlStatement DEL_PACKAGE_STMT = new SqlStatement(RepConst.DEL_PACKAGE.ordinal(),
		"delete from packages where referableid = ?",2); 
		

	/**
	 * Saves this referable's data as a row in the Packages table
	 * <b>post-conditions</b>: the repository contains a row in the 
	 * packages table representing this referable  
	 * @see EZJPackage
	 */
	private void savePackage() {
		
		EZJPackage packge = (EZJPackage) referable;
		EZJPackage parent = packge.getParent();		
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_PACKAGE_STMT);
			ps.setLong(1, (Long) packge.getId());
			ps.setString(2, packge.getName());
			ps.setString(3, packge.getQualifiedName());
			if (parent != null) {
				ps.setLong(4, (Long) parent.getId());
			} else {
				// A package without a parent is stored with a NULL parentid.
				ps.setNull(4, Types.CHAR);
			}
			ps.execute();			
			log.debug(INS_PACKAGE_STMT.getSql());
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	private void savePackageWithBatch(){
		
		EZJPackage packge = (EZJPackage) referable;
		EZJPackage parent = packge.getParent();		
		Long id = null;
		if(parent!= null) {
			id = (Long) parent.getId();
		}
		repository.getStmtPool().addParameter(INS_PACKAGE_STMT, new Object[] { (Long) packge.getId(), 
				packge.getName(), 
				packge.getQualifiedName(), 
				id }, dbConnection);
		
	}
	
	/**
	 * Retrieve this referable's data from the Packages table and sets it up
	 * <b>pre-conditions</b>: the repository model must contain this referable
	 * in proxy form
	 * <b>post-conditions</b>: this referable's will have it's family (proxy)
	 * tree correctly reproduced   
	 * @see EZJPackage
	 */
	private void retrievePackage() {
		
		EZJPackage pkg = (EZJPackage) referable;
		EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
			
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_PACKAGE_STMT);
			ps.setLong(1, (Long) pkg.getId());
			ResultSet rs = ps.executeQuery();
			
			log.debug(GET_PACKAGE_STMT.getSql());

			// select * returns columns in table order, so index 2 is taken as pname and 4 as
			// parentid. That assumes the table matches the insert's column list.
			if (rs.next()) {			
				pkg.setName(rs.getString(2));
				
				// getLong yields 0 for SQL NULL, so wasNull is what tells a top-level package from
				// one with a parent.
				Long parentId = rs.getLong(4);
				
				if (!rs.wasNull()) {
					// The parent must already be in the model; the package is linked both ways, to
					// its parent and from the parent's list.
					EZJPackage parent = (EZJPackage) model.getReferable(parentId);					
					pkg.setParent(parent);
					parent.addPackage(pkg);
				}
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	
	/**
	 * Retrieve as proxy this referable's data from the Packages table and sets it up
	 * <b>pre-conditions</b>: the repository model must contain no instance of the package
	 * <b>post-conditions</b>: this referable will have it's data filled  
	 * @see EZJPackage
	 */
	private void retrieveAsProxy() {
		
		EZJPackage pkg = (EZJPackage) referable;
		
		try {
			PreparedStatement ps = null;
			// A known id takes priority. Without one the package is looked up by simple name, and
			// if several rows share that name only the first is used.
			if (pkg.getId() != null){
				ps = dbConnection.getPreparedStmt(GET_BY_ID_STMT);
				ps.setLong(1, (Long) pkg.getId());
				log.debug(GET_BY_ID_STMT.getSql());
			} else {
				ps = dbConnection.getPreparedStmt(GET_BY_NAME_STMT);
				ps.setString(1, pkg.getName());
				log.debug(GET_BY_NAME_STMT.getSql());
			}
			
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				// The id is set from the row so that retrieveSubsAsProxies and the recursion in
				// retrieveObjectAsProxy can query by it.
				pkg.setId(rs.getLong(1));
				pkg.setName(rs.getString(2));
				// Proxy is set only when a row matched. On no match the id stays as it was,
				// possibly null.
				pkg.setProxy(true);
			}		
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	
	/**
	 * Retrieve as proxy the data of this referable subpackages from the Packages table 
	 * and sets them up
	 * <b>pre-conditions</b>: the repository model must contain this referable in proxy form
	 * and none of the subpackages
	 * <b>post-conditions</b>: the repo model contain this referable's subpackages proxies  
	 * @see EZJPackage
	 * @see EZJPackage#getPackages
	 * @see EZJPackage#addPackage
	 */
	private void retrieveSubsAsProxies() {		
		
		// A package that was not found by retrieveAsProxy has no id, so there are no sub-packages
		// to query.
		if (referable.getId() == null){
			return;
		}
		
		EZJPackage pkg = (EZJPackage) referable;
		// Uses the package's own repository, which shadows the field in this method.
		EZJRepository repository = pkg.getRepository();
			
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_SUB_PACKAGES_STMT);
			ps.setLong(1, (Long) pkg.getId());
			ResultSet rs = ps.executeQuery();	
			
			log.debug(GET_SUB_PACKAGES_STMT.getSql());

			EZJPackage subPkg = null;			
			while (rs.next()) {				
				// Each row becomes a new EZJPackage with pkg passed as parent; the local variable
				// is replaced on every row.
				subPkg = new EZJPackage(repository, rs.getString(2), pkg);
				subPkg.setId(rs.getLong(1));				
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	
	/**
	 * Deletes this referable's data from the packages table
	 * <b>post-conditions</b>: the referable's data is no longer
	 * in packages table   
	 * @see EZJPackage
	 */
	private void removePackage() {

		EZJPackage referable = (EZJPackage) this.referable;
				
		// The delete is only queued in the statement pool, and the connection is left held.
		repository.getStmtPool().addParameter(DEL_PACKAGE_STMT,
				new Long[] { (Long) this.referable.getId() }, dbConnection);

	}
	
	
	/**
	 * Class constructor that receives a repository as parameter
	 *
	 * @param repo the repository
	 */
	public EZJPackageRAO(EZJRepository repo) {
		super(repo);
	}
	
	
	/**
	 * Saves this referable's entry in the referables table
	 * <b>pre-conditions</b>: the repository does not contain an entry
	 * for this referable in the referables table   
	 * @see EZJPackage	
	 * @see EZJReferableRAO#saveReferable
	 */
	@Override
	public void preSaveObject(EZJObject object) {

		referable = object;
		if (start()) {
			// Same pattern as in the other RAOs: batch mode queues the statement and keeps the
			// connection; otherwise the statement runs and the connection is freed.
			if (repository.getStmtPool().hasBatch) {
				saveReferableWithBatch();
			} else {
				saveReferable();
				end();
			}

		}
	}
	
		
	/**
	 * Saves this referable's data as a row in the Packages table
	 * <b>post-conditions</b>: the repository contains a row in the 
	 * packages table representing this referable  
	 * @see EZJPackage
	 */
	@Override
	public void saveObject(EZJObject object) {
		
		referable = object;
		
		if (start()) {
			if (repository.getStmtPool().hasBatch) {
				savePackageWithBatch();
			} else {
				savePackage();
				end();
			}
		}
	}
	
	
	/**
	 * Retrieve this referable's data from the Packages table and sets it up
	 * <b>pre-conditions</b>: the repository model must contain this referable
	 * in proxy form
	 * <b>post-conditions</b>: this referable's will have it's family (proxy)
	 * tree correctly reproduced   
	 * @see EZJPackage
	 */	
	@Override
	public void retrieveObject(EZJObject object) {

		referable = object;
	
		if (start()) {
			retrievePackage();
			end();
		}
	}
	
	
	/**
	 * Retrieve as proxy this referable's data from the Packages table and sets it up,
	 * then does the same thing with its subpackages
	 * <b>pre-conditions</b>: the repository model must contain no instance of the package
	 * <b>post-conditions</b>: this referable's and subpackages proxies will have their 
	 * data filled  
	 * @see EZJPackage
	 * @see EZJPackageRAO#retrieveAsProxy
	 * @see EZJPackageRAO#retrieveSubsAsProxies 
	 */
	@Override
	public void retrieveObjectAsProxy(EZJObject object) {

		referable = object;					
		
		if (start()) {
			retrieveAsProxy();
			retrieveSubsAsProxies();	
			
			// The connection is freed before walking sub-packages, so each nested call takes its
			// own connection instead of one being held per tree level.
			end();
		
			// Only recurse when the package was found, since a null id means there are no
			// sub-packages.
			if (referable.getId() != null) {
				
				// The try wraps the whole loop, so an error on one sub-package skips all remaining
				// ones.
				try {
					for (EZJPackage sub : ((EZJPackage) referable).getPackages()) {
						sub.retrieveObjectAsProxy();				
					}	
				} catch (Exception e) {
					log.error("Unexpected error.", e);
				}		
			}
		}
		
	}
	
	
	/**
	 * Does nothing for packages.
	 * @see EZJPackage
	 */	
	@Override
	public void updateObject(EZJObject object) {
		
	}
	
	
	/**
	 * Deletes this referable's data from the packages table
	 * <b>post-conditions</b>: the referable's data is no longer
	 * in packages table   
	 * @see EZJPackage
	 * @see EZJPackageRAO#removePackage
	 */
	@Override
	public void preRemoveObject(EZJObject object) {

		referable = object;
		
		if(start()) {
			removePackage();
		}
	}
	
	
	/**
	 * Deletes this referable's entry from the referables table, and sets the removed
	 * object as non-persistent
	 * <b>post-conditions</b>: the referable's entry is no longer
	 * in referables table and the object is marked as non-persistent
	 * nor proxy 
	 * @see EZJPackage
	 * @see EZJReferableRAO#removeReferable
	 */
	@Override
	public void removeObject(EZJObject object) {

		referable = object;
		
		if(start()) {		
			// The referables entry is removed through the inherited method; the packages row goes
			// in preRemoveObject.
			removeReferable();
			referable.setPersistent(false);
			referable.setProxy(false);		
		}
		
	}

}
