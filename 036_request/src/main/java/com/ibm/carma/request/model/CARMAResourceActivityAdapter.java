package com.ibm.carma.request.model;

/**
 * Simplifies the creation of {@link com.ibm.carma.request.model.CARMAResourceActivityListener}s 
 * for listening to CARMA Resource activity.
 */
public class CARMAResourceActivityAdapter implements CARMAResourceActivityListener {
	
	/**
	 * Constructs an instance of
	 * <code>CARMAResourceActivityAdapter</code>.
	 */
	public CARMAResourceActivityAdapter() {
		// resourceContentsUpdated does nothing here, so subclasses override only what they need.
		super();
	}
	
	/**
	 * Empty implementation of the method specified in
	 * {@link com.ibm.carma.request.model.CARMAResourceActivityListener}.
	 */
	public void resourceContentsUpdated(CARMAResourceEvent event) {
	}
}
