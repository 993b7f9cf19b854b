/*
 * Checks whether the client is logged into a given server through an analysis whose only outcome
 * is a flag. The server host and port come from the constructor rather than from a project. When
 * continueAnalysisForShared is called, it sets statusActive and reports the request finished, and
 * callers then read isStatusActive. Inputs, scope, results, job and id are all empty or null.
 */
package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.commands.Command;

import java.util.List;
import java.util.Map;

import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This internal analysis is used only to verify if a client is logged into that server
 *
 */
public class VerifyClientStateAnalysis extends AbstractAnalysis {

	public static final String COPYRIGHT =  
			"\n\n" + 
			"Licensed Materials - Property of Sample Vendor" + "\n" +
			"5737-B16" + "\n" +
			"\ufffd\ufffd Copyright Sample Vendor Corp. 2003, 2018." + "\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure" + "\n" +  
			"restricted by GSA ADP Schedule Contract with Sample Vendor Corp." + "\n" +
			"\n";
	
	
	private static final Logger L = LoggerFactory.getLogger(VerifyClientStateAnalysis.class);
	
	/**
	 * Starts false and is set only by continueAnalysisForShared; it is never reset, so each
	 * instance reports one check.
	 */
	boolean statusActive = false;
	

	public boolean isStatusActive() {
		return statusActive;
	}
	
	
	/**
	 * The caller fixes the target server; both values go into inherited fields.
	 */
	public VerifyClientStateAnalysis(String servHost, int port) {
		super();
		
		this.serverHost = servHost;
		this.serverPort = port;
	}

	/**
	 * Reported as shared whatever scope is passed, because setScope stores nothing.
	 */
	public boolean scopeIsShared() {
		// internal purpose only
		return true;
	}

	@Override
	public void setInputs(List inputs) {		
	}
	
	
	@Override
	public Map<EZAnalysisProperty, Object> getResults() {
		return null;
	}


	public IWorkingSet[] getScope() {		
		return null;
	}


	@Override
	public EZAnalysisType getType() {
		
		return null;
	}


	@Override
	public void setScope(int scopeType, Object scope) {
		
		
	}


	public void setType(EZAnalysisType type) {
		
		
	}


	protected EZEntityID makeID() {
		// we do not use job and id to schedule 
		return null;
	}


	protected AnalysisType getAnalysisType() {
		return AnalysisType.CLIENT_STATE_ANALYSIS;
	}
	
	protected void addCommandInputs(Command command) {
		
		// no command inputs for this analysis
	}


	@Override
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// N/A
		return null;
	}


	protected boolean checkBeforeExecuteCommand() {		
		return true;
	}


	/**
	 * Marks the client as logged in and then reports the current request id as finished through
	 * the inherited jobFinished.
	 */
	protected void continueAnalysisForShared() {
		this.statusActive = true;
			
		this.jobFinished(requestID);
	}


	protected void continueAnalysisForLocal() {
		// N/A since a shared analysis 
		
	}


}
