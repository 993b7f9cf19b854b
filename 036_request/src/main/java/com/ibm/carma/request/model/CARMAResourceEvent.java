package com.ibm.carma.request.model;

import java.util.EventObject;

import org.eclipse.core.resources.IFile;

/**
 * Provides the event information when a CARMA Resource is updated.
 */
public class CARMAResourceEvent extends EventObject {
	/**
	 * The file that the updated contents were written to. It is stored as given and may be null.
	 */
	private IFile contents;
	
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructs the event for CARMA Resource updates.
     * 
     * @param source The {@link com.ibm.carma.request.model.CARMARepositoryResource}.
     * @param contents The extracted contents directed to the local CARMA Resource area as an
     * 						  {@link org.eclipse.core.resources.IFile} object.
     */
    public CARMAResourceEvent(CARMARepositoryResource source, IFile contents) {
        // getSource returns this CARMARepositoryResource. EventObject throws
        // IllegalArgumentException for a null source.
        super(source);
        this.contents = contents;
    }

    /**
     * Gets the associated {@link org.eclipse.core.resources.IFile} object
     * that represents the {@link com.ibm.carma.request.model.CARMARepositoryResource}
     * contents that were updated.
     * 
     * @return {@link org.eclipse.core.resources.IFile}
     */
    public IFile getContents() {
    	return this.contents;
    }
}
