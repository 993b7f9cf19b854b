package com.ibm.carma.request.model;

import com.ibm.carma.model.CARMAResource;
import com.ibm.carma.request.CARMARequestUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * <code>CARMARepositoryResource</code> is a wrapper around the
 * {@link com.ibm.carma.model.CARMAResource} interface. This wrapper allows the CARMA API to
 * retrieve a {@link com.ibm.carma.model.CARMAResource} object and perform operations on the
 * object.
 */
public class CARMARepositoryResource {
	
	/**
	 * Joins a CARMA resource to its repository instance, with an optional filter view and
	 * read-only flag.
	 */
	private CARMARepositoryInstance repositoryInstance;
	private CARMAResource resource;
	private String filterString;
	
	/**
	 * Created on the first add. Null means no listeners, and remove and notify check for that.
	 */
	private List<CARMAResourceActivityListener> listenerList;

	/**
	 * Defaults to read-only. Only the four-arg constructor, setReadOnly and
	 * extractContents(boolean) change it.
	 */
	boolean readOnly = true;
	/**
	 * Constructs an instance of <code>CARMARepositoryResource</code>.
	 */
	public CARMARepositoryResource() {
		this.repositoryInstance = null;
		this.resource = null;
		this.filterString = null;
		this.listenerList = null;
	}
	
	/**
	 * Constructs an instance of <code>CARMARepositoryResource</code> from an
	 * existing instance of {@link com.ibm.carma.request.model.CARMARepositoryInstance}
	 * and an existing instance of {@link com.ibm.carma.model.CARMAResource}.
	 * 
	 * @param repositoryInstance {@link com.ibm.carma.request.model.CARMARepositoryInstance}
	 * @param resource {@link com.ibm.carma.model.CARMAResource}
	 */
	public CARMARepositoryResource(CARMARepositoryInstance repositoryInstance, CARMAResource resource) {
		this.repositoryInstance = repositoryInstance;
		this.resource = resource;
		this.filterString = null;
		this.listenerList = null;
	}
	
	/**
	 * Constructs an instance of <code>CARMARepositoryResource</code> from an
	 * existing instance of {@link com.ibm.carma.request.model.CARMARepositoryInstance}
	 * and an existing instance of {@link com.ibm.carma.model.CARMAResource}.
	 * 
	 * This constructor sets up additional values for the filter string and readOnly
	 * attributes. The <code>filterString</code> attribute would be set to the filtering
	 * edition string for this CARMA Resource.
	 * 
	 * @param repositoryInstance {@link com.ibm.carma.request.model.CARMARepositoryInstance}
	 * @param resource {@link com.ibm.carma.model.CARMAResource}
	 * @param filterString The filtering edition string for the CARMA Resource.
	 * @param readOnly Flag to indicate if Read Only access is required to the 
	 * 			CARMA Resource contents.
	 */
	public CARMARepositoryResource(CARMARepositoryInstance repositoryInstance, 
		CARMAResource resource,
		String filterString,
		boolean readOnly) {
		this.repositoryInstance = repositoryInstance;
		this.resource = resource;
		this.filterString = filterString;
		this.readOnly = readOnly;
		this.listenerList = null;
	}
	
	/**
	 * Gets the associated
	 * {@link com.ibm.carma.request.model.CARMARepositoryInstance}.
	 * 
	 * @return {@link com.ibm.carma.request.model.CARMARepositoryInstance}.
	 */
	public CARMARepositoryInstance getRepositoryInstance() {
		return this.repositoryInstance;
	}
	
	public void setRepositoryInstance(CARMARepositoryInstance repositoryInstance) {
		this.repositoryInstance = repositoryInstance;
	}
	
	/**
	 * Gets the {@link com.ibm.carma.model.CARMAResource} object to perform CARMA API
	 * operations.
	 * 
	 * This is the CARMA API object we're ultimately interested in !!
	 * 
	 * @return {@link com.ibm.carma.model.CARMAResource}
	 */
	public CARMAResource getResource() {
		return this.resource;
	}
	
	public void setResource(CARMAResource resource) {
		this.resource = resource;
	}
	
	/**
	 * Gets the <code>CARMA</code> connection through which this instance is
	 * established for performing <code>CARMA</code> API operations on the given
	 * {@link com.ibm.carma.model.CARMAResource}.
	 * 
	 * @return {@link com.ibm.carma.request.model.CARMARepositoryConnection}
	 */
	public CARMARepositoryConnection getCarmaConnection() {
		// Null when there is no instance, or when that instance has not yet set or resolved its
		// RepositoryInstance.
		CARMARepositoryConnection carmaConnection = null;
		if (this.repositoryInstance != null) {
			carmaConnection = this.repositoryInstance.getCarmaConnection();
		}
		return carmaConnection;
	}
	
	/**
	 * Gets the filtering string associated with this instance of CARMA Resource.
	 * 
	 * @return The filtering string associated with this instance of CARMA Resource.
	 */
	public String getFilterString() {
		return this.filterString;
	}
	
	/**
	 * Sets the filtering string associated with this instance of CARMA Resource.
	 * 
	 * @param filterString The filtering string associated with this instance of CARMA Resource.
	 */
	public void setFilterString(String filterString) {
		this.filterString = filterString;
	}
	
	/**
	 * Indicates if the {@link com.ibm.carma.model.CARMAResource} object pointed to by this
	 * instance of <code>CARMARepositoryResource</code> can be used in READ-ONLY mode
	 * or MODIFY mode.
	 * 
	 * @return <code>true</code> if READ-ONLY mode.
	 * 			    <code>false</code> if MODIFY mode.
	 */
	public boolean isReadOnly() {
		return this.readOnly;
	}
	
	/**
	 * Sets the access mode for the {@link com.ibm.carma.model.CARMAResource} object pointed to by this
	 * instance of <code>CARMARepositoryResource</code>.
	 * 
	 * @param readOnly True for READ-ONLY mode.
	 * 							 False for MODIFY mode.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	/**
	 * Gets the associated {@link com.ibm.carma.model.CARMAResource} object
	 * member Id key.
	 * 
	 * @return CARMA Member Id
	 */
	public String getMemberId() {
		// Returns null without a resource, unlike getName, which returns an empty string.
		String memberId = null;
		if (this.resource != null) {
			memberId = this.resource.getMemberId();
		}
		return memberId;
	}
	
	/**
	 * Gets the {@link com.ibm.carma.model.CARMAResource} name.
	 * 
	 * @return {@link com.ibm.carma.model.CARMAResource} Name
	 */
	public String getName() {
		String name = "";
		if (this.resource != null) {
			name = this.resource.getName();
		}
		return name;
	}
	
	/**
	 * Extracts the associated {@link com.ibm.carma.model.CARMAResource} object
	 * to the local file system in READ-ONLY mode.
	 * 
	 * This is the default way to extract a CARMA Resource to the local
	 * file system in Carma Resource area.
	 */
	public void extractContents() {
		// Also resets readOnly to true, so a later openInEditor opens the resource read-only.
		this.extractContents(true);
	}
	
	/**
	 * Extracts the associated {@link com.ibm.carma.model.CARMAResource} object
	 * to the local file system in READ-ONLY or MODIFY mode based on
	 * <code>readOnly</code>.
	 * 
	 * @param readOnly An indication if the associated
	 * 								{@link com.ibm.carma.model.CARMAResource} can
	 * 								be extracted in READ-ONLY mode.
	 */
	public void extractContents(boolean readOnly) {
		// Stored before extracting so that a later openInEditor uses the same mode.
		this.readOnly = readOnly;
		CARMARequestUtil.extractCARMAResourceContents(this, readOnly);
	}
	
	/**
	 * Gets the associated {@link com.ibm.carma.model.CARMAResource} object
	 * contents and opens it in the relevant editor. 
	 */
	public void openInEditor() {
		// Uses the mode last stored on this object; there is no parameter for it.
		CARMARequestUtil.openCARMAResourceInEditor(this, this.readOnly);
	}
	
	/**
	 * Adds a listener for CARMA Resource activity on this
	 * {@link com.ibm.carma.request.model.CARMARepositoryResource}.
	 * 
	 * @param listener {@link com.ibm.carma.request.model.CARMAResourceActivityListener}
	 */
	public void addCARMAResourceActivityListener(CARMAResourceActivityListener listener) {
		if (this.listenerList == null) {
			this.listenerList = new ArrayList<CARMAResourceActivityListener>();
		}
		// Duplicates are not checked, so a listener added twice is notified twice and needs two
		// removes.
		this.listenerList.add(listener);
	}
	
	/**
	 * Removes the listener for CARMA Resource activity on this
	 * {@link com.ibm.carma.request.model.CARMARepositoryResource}.
	 * 
	 * @param listener {@link com.ibm.carma.request.model.CARMAResourceActivityListener} to be
	 * 								removed
	 */
	public void removeCARMAResourceActivityListener(CARMAResourceActivityListener listener) {
		if (this.listenerList != null) {
			// Removes only the first entry equal to the listener.
			this.listenerList.remove(listener);
		}
	}
	
	/**
	 * Notifies all the CARMA Resource activity listeners on this
	 * {@link com.ibm.carma.request.model.CARMARepositoryResource} when the
	 * associated CARMA Resource contents have been updated.
	 * 
	 * @param contents {@link org.eclipse.core.resources.IFile}
	 */
	public void notifyResourceContentsUpdated(IFile contents) {
		if (this.listenerList != null) {
			// Listeners must not add or remove listeners from inside the callback, or ArrayList's
			// iterator throws ConcurrentModificationException.
			Iterator<CARMAResourceActivityListener> iteratorListeners = this.listenerList.iterator();
			while (iteratorListeners.hasNext()) {
				CARMAResourceActivityListener currentListener = iteratorListeners.next();
				// Each listener gets its own event object.
				CARMAResourceEvent resourceEvent = new CARMAResourceEvent(this, contents);
				currentListener.resourceContentsUpdated(resourceEvent);
			}
		}
	}
	
	/**
	 * Nulling the string makes a second call do nothing. CARMAOpenMemberJob does the same cleanup
	 * when it finishes.
	 */
	public void removeFilterView() {
		if (this.filterString != null) {
			CARMARequestUtil.removeFilterView(this,this.filterString);
			this.filterString = null;
		}
	}
}
