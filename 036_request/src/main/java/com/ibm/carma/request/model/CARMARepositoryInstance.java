package com.ibm.carma.request.model;

import com.ibm.carma.model.RepositoryInstance;
import com.ibm.carma.model.RepositoryManager;
import com.ibm.carma.request.CARMAConnectionNotConnectedException;
import com.ibm.carma.request.CARMANotSynchronizedException;
import com.ibm.carma.request.CARMARequestUtil;
import com.ibm.carma.request.CARMAUnsupportedOperationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;

/**
 * <code>CARMARepositoryInstance</code> is a wrapper around the
 * {@link com.ibm.carma.model.RepositoryInstance} interface. This wrapper allows the CARMA API to
 * retrieve a {@link com.ibm.carma.model.RepositoryInstance} object and perform operations on the
 * object.
 */
public class CARMARepositoryInstance {
	
	/**
	 * The RepositoryInstance is either given directly or looked up lazily through this manager,
	 * using the four identifying names below.
	 */
	private CARMARepositoryManager carmaRepositoryManager;
	private RepositoryInstance carmaRepositoryInstance;
	
	/**
	 * These names are read only while no RepositoryInstance is cached. Changing them after a
	 * lookup has no effect until setCarmaRepositoryManager or setCarmaRepositoryInstance(null)
	 * clears the cache.
	 */
	private String environmentName;
	private String systemName;
	private String stageName;
	private String stageId;
	
	/**
	 * Constructs an instance of <code>CARMARepositoryInstance</code>.
	 */
	public CARMARepositoryInstance() {
		// With no manager, getCarmaRepositoryInstance keeps returning null until one is set.
		this.carmaRepositoryInstance = null;
		this.carmaRepositoryManager = null;
	}
	
	/**
	 * Constructs an instance of <code>CARMARepositoryInstance</code> from an
	 * existing instance of {@link com.ibm.carma.model.RepositoryInstance}.
	 * 
	 * @param carmaRepository {@link com.ibm.carma.model.RepositoryInstance}
	 */
	public CARMARepositoryInstance(CARMARepositoryManager carmaRepositoryManager,
		RepositoryInstance carmaRepository) {
		this.carmaRepositoryManager = carmaRepositoryManager;
		this.carmaRepositoryInstance = carmaRepository;
	}
	
	/**
	 * Constructs an instance of <code>CARMARepositoryInstance</code> with an
	 * existing instance of {@link com.ibm.carma.request.model.CARMARepositoryManager}
	 * and the values that identify the repository instance.
	 * 
	 * @param carmaRepositoryManager {@link com.ibm.carma.request.model.CARMARepositoryManager}
	 * @param environmentName Environment Name
	 * @param systemName System Name 
	 * @param stageName Stage Name
	 * @param stageId Stage Id
	 */
	public CARMARepositoryInstance(CARMARepositoryManager carmaRepositoryManager, 
		String environmentName, String systemName,
		String stageName, String stageId) {
		this.carmaRepositoryManager = carmaRepositoryManager;
		// Left null so that the first getCarmaRepositoryInstance call looks it up from the names.
		this.carmaRepositoryInstance = null;
		
		this.environmentName = environmentName;
		this.systemName = systemName;
		this.stageName = stageName;
		this.stageId = stageId;
	}
	
	/**
	 * Gets the {@link com.ibm.carma.model.RepositoryInstance} object to perform CARMA API
	 * operations.
	 * 
	 * This is the <code>CARMA API</code> object we're ultimately interested in.
	 * 
	 * @return {@link com.ibm.carma.model.RepositoryInstance}
	 * @throws CARMAUnsupportedOperationException 
	 * @throws CARMAConnectionNotConnectedException 
	 * @throws OperationCanceledException 
	 * @throws CoreException 
	 * @throws CARMANotSynchronizedException 
	 */
	public RepositoryInstance getCarmaRepositoryInstance() 
		throws OperationCanceledException, CARMAUnsupportedOperationException, CARMAConnectionNotConnectedException, CARMANotSynchronizedException, CoreException {
		
		// Query the CARMARepositoryManager for the associated CARMA RepositoryManager.
		// Then locate the associated CARMA API RepositoryInstance that corresponds to the
		// CARMA Request UI CARMARepositoryInstance.
		if ((this.carmaRepositoryInstance==null) && (this.carmaRepositoryManager!=null)) {
			// The lookup runs only while nothing is cached and a manager is present. A found
			// instance is cached; a null result is retried on the next call.
			RepositoryManager repositoryManager = null;
			repositoryManager = this.carmaRepositoryManager.getCarmaRepositoryManager();	
			if (repositoryManager!=null) {
				// Builds the instance id from the four names; the format is decided in
				// CARMARequestUtil.
				String repositoryInstanceID = CARMARequestUtil.getRepositoryInstanceID(this.environmentName, this.systemName, this.stageName, this.stageId);
				this.carmaRepositoryInstance = CARMARequestUtil.findRepositoryInstance(repositoryManager, repositoryInstanceID);
			}
		}
		return this.carmaRepositoryInstance;
	}
	
	/**
	 * Sets the associated {@link com.ibm.carma.model.RepositoryInstance}.
	 * 
	 * @param repositoryInstance {@link com.ibm.carma.model.RepositoryInstance}.
	 */
	public void setCarmaRepositoryInstance(RepositoryInstance repositoryInstance) {
		this.carmaRepositoryInstance = repositoryInstance;
	}
	
	/**
	 * Gets the associated
	 * {@link com.ibm.carma.request.model.CARMARepositoryManager}.
	 * 
	 * @return {@link com.ibm.carma.request.model.CARMARepositoryManager}.
	 */
	public CARMARepositoryManager getCarmaRepositoryManager() {
		return this.carmaRepositoryManager;
	}
	
	/**
	 * Sets the associated {@link com.ibm.carma.request.model.CARMARepositoryManager}.
	 * 
	 * @param carmaRepositoryManager {@link com.ibm.carma.request.model.CARMARepositoryManager}.
	 */
	public void setCarmaRepositoryManager(CARMARepositoryManager carmaRepositoryManager) {
		this.carmaRepositoryManager = carmaRepositoryManager;
		// Clears the cache so the next get looks the instance up again against the new manager.
		this.carmaRepositoryInstance = null;
	}
	
	/**
	 * Gets the associated
	 * {@link com.ibm.carma.request.model.CARMARepositoryConnection}
	 * through the associated
	 * {@link com.ibm.carma.request.model.CARMARepositoryManager}.
	 * 
	 * @return {@link com.ibm.carma.request.model.CARMARepositoryConnection}.
	 */
	public CARMARepositoryConnection getCarmaConnection() {
		CARMARepositoryConnection carmaConnection = null;
		// Returns null until an instance has been set or resolved, even when a manager is already
		// present.
		if ((this.carmaRepositoryInstance != null) && (this.carmaRepositoryManager != null)) {
			carmaConnection = this.carmaRepositoryManager.getCarmaConnection();
		}
		return carmaConnection;
	}
	
	/**
	 * Gets the
	 * {@link com.ibm.carma.request.model.CARMARepositoryInstance} name.
	 * 
	 * @return {@link com.ibm.carma.request.model.CARMARepositoryInstance} Name
	 */
	public String getName() {
		// Returns an empty string, not null, until an instance is set or resolved. The stored
		// names are not used here.
		String name = "";
		if (this.carmaRepositoryInstance != null) {
			name = this.carmaRepositoryInstance.getName();
		}
		return name;
	}
	
	public String getEnvironmentName() {
		return this.environmentName;
	}
	
	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}
	
	public String getSystemName() {
		return this.systemName;
	}
	
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	
	public String getStageName() {
		return this.stageName;
	}
	
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	
	public String getStageId() {
		return this.stageId;
	}
	
	public void setStageId(String stageId) {
		this.stageId = stageId;
	}
}
