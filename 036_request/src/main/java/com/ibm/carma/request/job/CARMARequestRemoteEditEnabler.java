package com.ibm.carma.request.job;

import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.ui.job.DownloadRemoteJob;
import com.ibm.carma.ui.local.CarmaRemoteEditEnabler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Remote edit enabler that downloads members with CARMADownloadRemoteJob.
 */
public class CARMARequestRemoteEditEnabler extends CarmaRemoteEditEnabler {

    public CARMARequestRemoteEditEnabler(CARMAMember carmaMember) {
        super(carmaMember);
    }

    /**
     * Passes monitor and download flag to the parent unchanged; the behaviour is the parent's.
     */
    @Override
    protected void fetchContents(IProgressMonitor monitor, boolean download) throws CoreException {
        super.fetchContents(monitor, download);
    }
    
	/**
	 * Creates the job that downloads the remote member.
	 * 
	 * @param name The job name
	 * @param tempFile Local copy of remote file
	 * @param member Remote CARMA Member to download
	 * @param keepHistory Passed on to the download job
	 * @return <code>CARMADownloadRemoteJob</code>
	 */	
	protected DownloadRemoteJob createDownloadJob(String name, IFile tempFile, CARMAMember member, boolean keepHistory) 
	{
		// the download goes to the enabler's own temporary file
	    return new CARMADownloadRemoteJob(name,
				tmpFile, member, keepHistory);
	}
}
