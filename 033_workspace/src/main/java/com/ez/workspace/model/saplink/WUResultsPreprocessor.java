/*
 * Abstract ResultsPreprocessor in which every override shown has an empty body, so a subclass
 * overrides only the callbacks it needs and all the others do nothing.
 */
package com.ez.workspace.model.saplink;

import java.io.File;

import org.eclipse.core.resources.IProject;

public abstract class WUResultsPreprocessor implements ResultsPreprocessor {

	@Override
	public void initProperties(ProcessElement target, File xmlFile) {
	}

	@Override
	public void preprocess(ToDownloadObject req, String xmlFile) {		
	}

	@Override
	public void preprocess(ProcessElement target) {
	}

	@Override
	public void processCR(IProject proj, String fileName) {
	}

	@Override
	public void processFunctionGroup(IProject proj, String path) {
	}

	@Override
	public void processFunctionModule(IProject proj, String path) {
	}

	@Override
	public void processProgram(IProject proj, String path) {
	}

	@Override
	public void processTransaction(IProject proj, String path) {
	}

	@Override
	public void processView(IProject proj, String path) {
	}

	/**
	 * The mediator is not stored, so a subclass that needs it must override this method and keep
	 * the reference itself.
	 */
	@Override
	public void setMediator(SAPMediatorItf main) {
	}

	/**
	 * Direct and reverse delegates are dropped as well; no chaining to another preprocessor
	 * happens unless a subclass records them.
	 */
	@Override
	public void setDirectDelegate(ResultsPreprocessor state) {
	}

	@Override
	public void setReverseDelegate(ResultsPreprocessor state) {
	}

	@Override
	public void preprocessBADI(String path) {
	}

	@Override
	public void preprocessIsModifObject(ToDownloadObject bid, String result) {
	}

	@Override
	public void preprocessComponentsObject(String fileContent) {
	}

	@Override
	public void preprocessQueryDB(String fileContent) {		
	}

	@Override
	public void preprocessQueryUsage(String fileContent) {
	}

}
