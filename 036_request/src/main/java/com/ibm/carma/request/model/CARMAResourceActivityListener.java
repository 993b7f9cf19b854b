package com.ibm.carma.request.model;

import java.util.EventListener;

/**
 * A listener could be added to a
 * {@link com.ibm.carma.request.model.CARMARepositoryResource} to receive
 * notification about activity involving a CARMA resource. 
 * 
 * This interface enables a listener to receive notification of events from a
 * {@link com.ibm.carma.request.model.CARMARepositoryResource} object like when
 * the contents of the underlying CARMA resource have been updated.
 */
public interface CARMAResourceActivityListener extends EventListener {
	
	/**
	 * Notifies this listener that the contents of the CARMA Resource have been
	 * updated.
	 * 
	 * @param event {@link com.ibm.carma.request.model.CARMAResourceEvent}.
	 */
	void resourceContentsUpdated(CARMAResourceEvent event);
}
