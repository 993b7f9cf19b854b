package com.ibm.carma.request.model;

import com.ibm.carma.model.RepositoryManager;

/**
 * <code>CARMARepositoryManager</code> is a wrapper around the
 * {@link com.ibm.carma.model.RepositoryManager} interface. This wrapper allows the CARMA API to
 * retrieve a {@link com.ibm.carma.model.RepositoryManager} object and perform operations on the
 * object.
 */
public class CARMARepositoryManager {
	
	/**
	 * Both fields may be null, as with the no-arg constructor. getName copes with a null manager;
	 * the other getters return what is stored.
	 */
	private CARMARepositoryConnection carmaConnection;
	private RepositoryManager carmaRepositoryManager;
	
	/**
	 * Constructs an instance of <code>CARMARepositoryManager</code>.
	 */
	public CARMARepositoryManager() {
		this.carmaConnection = null;
		this.carmaRepositoryManager = null;
	}
	
	/**
	 * Constructs an instance of <code>CARMARepositoryManager</code> from an
	 * existing instance of {@link com.ibm.carma.request.model.CARMARepositoryConnection}
	 * and an existing instance of {@link com.ibm.carma.model.RepositoryManager}.
	 * 
	 * @param carmaConnection {@link com.ibm.carma.request.model.CARMARepositoryConnection}
	 * @param carmaRepositoryManager {@link com.ibm.carma.model.RepositoryManager}
	 */
	public CARMARepositoryManager(CARMARepositoryConnection carmaConnection, RepositoryManager carmaRepositoryManager) {
		// Does not register itself with the connection. CARMARepositoryConnection creates a fresh
		// wrapper on each lookup.
		this.carmaConnection = carmaConnection;
		this.carmaRepositoryManager = carmaRepositoryManager;
	}
	
	/**
	 * Gets the {@link com.ibm.carma.model.RepositoryManager} object to perform CARMA API
	 * operations.
	 * 
	 * @return {@link com.ibm.carma.model.RepositoryManager}
	 */
	public RepositoryManager getCarmaRepositoryManager() {
		//
		// This is the CARMA API object we're ultimately interested in !!
		//
		return this.carmaRepositoryManager;
	}
	
	/**
	 * Sets the associated {@link com.ibm.carma.model.RepositoryManager}.
	 * 
	 * @param repositoryManager {@link com.ibm.carma.model.RepositoryManager}.
	 */
	public void setCarmaRepositoryManager(RepositoryManager repositoryManager) {
		// CARMARepositoryInstance objects that already cached a RepositoryInstance from the old
		// manager keep it.
		this.carmaRepositoryManager = repositoryManager;
	}
	
	/**
	 * Gets the <code>CARMA</code> connection through which this instance is
	 * established for performing <code>CARMA</code> API operations on the given
	 * {@link com.ibm.carma.model.RepositoryManager}.
	 * 
	 * @return {@link com.ibm.carma.request.model.CARMARepositoryConnection}
	 */
	public CARMARepositoryConnection getCarmaConnection() {
		return this.carmaConnection;
	}
	
	/**
	 * Sets the <code>CARMA</code> connection.
	 * 
	 * @param carmaConnection {@link com.ibm.carma.request.model.CARMARepositoryConnection}
	 */
	public void setCarmaConnection(CARMARepositoryConnection carmaConnection) {
		this.carmaConnection = carmaConnection;
	}
	
	/**
	 * Gets the {@link com.ibm.carma.model.RepositoryManager} name.
	 * 
	 * @return {@link com.ibm.carma.model.RepositoryManager} Name
	 */
	public String getName() {
		// Returns an empty string, not null, when no manager is set.
		String name = "";
		if (this.carmaRepositoryManager != null) {
			name = this.carmaRepositoryManager.getName();
		}
		return name;
	}
}
