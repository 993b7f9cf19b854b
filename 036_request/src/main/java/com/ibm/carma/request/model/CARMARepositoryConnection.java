package com.ibm.carma.request.model;

import com.ibm.carma.model.CARMA;
import com.ibm.carma.model.RepositoryManager;
import com.ibm.carma.request.CARMAConnectionNotConnectedException;
import com.ibm.carma.transport.NotSynchronizedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;

/**
 * <code>CARMARepositoryConnection</code> is a wrapper around the
 * {@link com.ibm.carma.model.CARMA} interface. This wrapper allows the CARMA API to
 * retrieve a {@link com.ibm.carma.model.CARMA} object and perform operations on the
 * object.
 */
public class CARMARepositoryConnection {
	/**
	 * May be null. The accessors then return defaults instead of throwing: an empty string, false
	 * or an empty list, and connect does nothing.
	 */
	private CARMA carmaConnection;
	
	/**
	 * Constructs an instance of <code>CARMARepositoryConnection</code>.
	 */
	public CARMARepositoryConnection() {
		carmaConnection = null;
	}
	
	/**
	 * Constructs an instance of <code>CARMARepositoryConnection</code> from an
	 * existing instance of {@link com.ibm.carma.model.CARMA}.
	 * 
	 * @param carmaConnection {@link com.ibm.carma.model.CARMA} Connection
	 */
	public CARMARepositoryConnection(CARMA carmaConnection) {
		this.carmaConnection = carmaConnection;
	}
	
	/**
	 * Gets the {@link com.ibm.carma.model.CARMA} connection.
	 * 
	 * @return {@link com.ibm.carma.model.CARMA} Connection
	 */
	public CARMA getCarmaConnection() {
		return this.carmaConnection;
	}
	
	/**
	 * Sets the {@link com.ibm.carma.model.CARMA} connection.
	 * 
	 * @param carmaConnection {@link com.ibm.carma.model.CARMA} Connection
	 */
	public void setCarmaConnection(CARMA carmaConnection) {
		this.carmaConnection = carmaConnection;
	}
	
	/**
	 * Gets the list of all {@link com.ibm.carma.model.RepositoryManager}s of the
	 * connection.
	 * 
	 * @return <code>List&lt;</code>{@link com.ibm.carma.request.model.CARMARepositoryManager}<code>&gt;</code>
	 */
	public List<CARMARepositoryManager> getRepositoryManagers() {
		// A null id applies no filter, so every manager of the connection is returned.
		return getRepositoryManagers(null);
	}
	
	/**
	 * Gets the list of {@link com.ibm.carma.model.RepositoryManager}s for the given
	 * <code>carmaRamId</code>.
	 * 
	 * @param carmaRamId {@link com.ibm.carma.model.RepositoryManager} Id
	 * @return <code>List&lt;</code>{@link com.ibm.carma.request.model.CARMARepositoryManager}<code>&gt;</code>
	 */
	public List<CARMARepositoryManager> getRepositoryManagers(String carmaRamId) {
		// The returned list is always new and never null. It is empty when there is no connection
		// or no matching manager.
		List<CARMARepositoryManager> repositoryManagers = new ArrayList<CARMARepositoryManager>();
		if (this.carmaConnection != null) {
			try {
				EList<RepositoryManager> repoMgrs = this.carmaConnection.getRepositoryManagers();
				if (repoMgrs != null) {
					Iterator<RepositoryManager> iterator = repoMgrs.iterator();
					while (iterator.hasNext()) {
						RepositoryManager mgr = iterator.next();
						// Matching is by exact, case-sensitive unique id. Each call wraps each
						// match in a new CARMARepositoryManager, so wrappers from two calls are
						// different objects.
						if ((carmaRamId == null) || (mgr.getUniqueId().equals(carmaRamId))) {
							CARMARepositoryManager currentRepositoryManager = new CARMARepositoryManager(this, mgr);
							repositoryManagers.add(currentRepositoryManager);
						}
					}
				}
			} catch (NotSynchronizedException e) {
				// Not rethrown; the caller receives the list as filled so far.
				e.printStackTrace();
			}
		}
		return repositoryManagers;
	}
	
	/**
	 * Gets the <code>Identifier</code> for the {@link com.ibm.carma.request.model.CARMARepositoryConnection}.
	 *  
	 * @return The <code>Identifier</code> for the {@link com.ibm.carma.request.model.CARMARepositoryConnection}
	 */
	public String getIdentifier() {
		String identifier = "";
		if (this.carmaConnection != null) {
			identifier = this.carmaConnection.getIdentifier();
		}
		return identifier;
	}

	/**
	 * Gets the remote codepage ID 
	 *  
	 * @return the remote codepage ID 
	 */
	public String getRemoteCodepage() {
		String codePage = "";
		if (this.carmaConnection != null) {
			codePage = this.carmaConnection.getRemoteCodepage();
		}
		return codePage;
	}

	/**
	 * Gets the <code>isConnected</code> state for the {@link com.ibm.carma.request.model.CARMARepositoryConnection}.
	 *  
	 * @return The <code>isConnected</code> state for the {@link com.ibm.carma.request.model.CARMARepositoryConnection}
	 */
	public boolean isConnected() {
		boolean connected = false;
		if (this.carmaConnection != null) {
			connected = this.carmaConnection.isConnected();
		}
		return connected;
	}

	/**
	 * Does nothing when no CARMA object is set. A CoreException from connecting is rethrown
	 * wrapped in CARMAConnectionNotConnectedException.
	 */
	public void connect(IProgressMonitor monitor) throws CARMAConnectionNotConnectedException {
		if (this.carmaConnection != null) {
			try {
				this.carmaConnection.connect(monitor);
			} catch (CoreException e) {
				throw new CARMAConnectionNotConnectedException(e);
			}
		}
	}
}
