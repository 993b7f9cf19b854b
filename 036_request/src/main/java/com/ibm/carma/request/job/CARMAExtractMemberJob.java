package com.ibm.carma.request.job;

import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.request.CARMARequestMessages;
import com.ibm.carma.request.CARMARequestUtil;
import com.ibm.carma.request.model.CARMARepositoryResource;
import com.ibm.carma.ui.job.OpenMemberJob;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.rse.subsystems.files.core.SystemIFileProperties;
import org.eclipse.ui.IWorkbenchPage;

/**
 * This class extends the OpenMemberJob to open remote resources for editing in the workbench
 */
public class CARMAExtractMemberJob extends OpenMemberJob {

    protected CARMAMember member;
    /**
     * Set only by the constructor that takes a resource; it stays null otherwise, which is why run
     * checks it.
     */
    protected CARMARepositoryResource resource = null;    
    /**
     * Stays null if the download fails, so the finally block then passes null to the resource.
     */
    protected IFile input = null;
    
    /**
     * Creates a job to open a remote resource for editing in the workbench.
     * 
     * @param aName the name of the job to be displayed
     * @param aMember the CARMA member
     * @param aPage the active workbench page
     */
    public CARMAExtractMemberJob(
        String aName,
        CARMAMember aMember,
        IWorkbenchPage aPage) {
    	super(aName, aMember, aPage);
        member = aMember;
    }
    
    /**
     * Creates a job to open a remote resource for editing in the workbench.
     * It can also create a job to open a resource for viewing instead of
     * forcing an edit action.
     * 
     * @param aName the name of the job to be displayed
     * @param aMember the CARMA member
     * @param aPage the active workbench page
	 * @param forceReadOnly
     */
    public CARMAExtractMemberJob(
        String aName,
        CARMAMember aMember,
        IWorkbenchPage aPage,
        boolean forceReadOnly) {
    	super(aName, aMember, aPage, forceReadOnly);
        member = aMember;
    }

    /**
     * Creates a job to open a remote resource for editing in the workbench.
     * It can also create a job to open a resource for viewing instead of
     * forcing an edit action.
     * 
     * @param aName the name of the job to be displayed
     * @param resource the CARMA Resource (can be member or JCL statement)
     * @param page the active workbench page
	 * @param forceReadOnly
     */
    public CARMAExtractMemberJob(
            String aName,
            CARMARepositoryResource resource,
            IWorkbenchPage page,
            boolean forceReadOnly) {
    	
    	// resource.getResource() must be a CARMAMember, or this cast throws ClassCastException.
    	super(aName, (CARMAMember)resource.getResource(), page, forceReadOnly);
        member = (CARMAMember)resource.getResource();
        this.resource = resource;
    }


    /**
     * {@inheritDoc}
     */
    protected IStatus run(IProgressMonitor monitor) {
       	// 75 of the 100 ticks go to the download; monitor.done closes out the rest.
       	monitor.beginTask(CARMARequestMessages.downloadJob_taskName + " " + member.getName(), 100); //$NON-NLS-1$
       	try {
       		
       		CARMARequestRemoteEditEnabler enabler = 
       			new CARMARequestRemoteEditEnabler(member);
       		
       		// Applied before getIFile so the flag affects the file that is opened.
       		enabler.forceReadOnly(forceReadOnly);
       		
	        // Set up the editor and connect it to the file
	        // - this downloads the contents remotely
	        try {
	            input = enabler.getIFile(new SubProgressMonitor(monitor, 75), true);
	        } catch (CoreException ce) {
	        	// Remote download failed. Remove the "added" filter for this member, 
	        	// if it was previously added (as a result of a search.)
	        	if (resource != null) {
	    			String filterString = 
	    					resource.getFilterString();	    		
	    			if (filterString != null) {
	    				// The filter string is cleared after removal so a later failure does not
	    				// try to remove it again.
	    				CARMARequestUtil.removeFilterView(resource, filterString);
	    				resource.setFilterString(null);
	    			}
	        	}
	            return ce.getStatus();
	        }
	        
	        // Set the encoding properly for EBCDIC datasets        
	        SystemIFileProperties properties = new SystemIFileProperties(input);
	    	// Binary members use the CARMA remote codepage on both sides. Text members get
	    	// separate local and remote codepages.
	    	if (member.isBinary()) {
	    		properties.setLocalEncoding(member.getCARMA().getRemoteCodepage());
	    		properties.setEncoding(member.getCARMA().getRemoteCodepage());
	    	} else {
	    		properties.setLocalEncoding(member.getLocalCodepage());	        
				properties.setEncoding(member.getRemoteCodepage());
	    	}
	    	
	    	return Status.OK_STATUS;
	    	
       	} finally {
        	// notify the CARMA Resource
            if (resource != null) {
            	// Runs on both success and failure; after a failed download input is null.
            	resource.notifyResourceContentsUpdated(input);
            }
        	
            monitor.done();
       	}
    }
}
