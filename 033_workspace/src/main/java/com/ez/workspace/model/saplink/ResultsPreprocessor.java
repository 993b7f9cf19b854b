package com.ez.workspace.model.saplink;

import java.io.File;

import org.eclipse.core.resources.IProject;

/**
 * Hooks that allow to customize import process.
 */
public interface ResultsPreprocessor
{
	/**
	 * method for handling results from to download object
	 *
	 * @param toDownObj
	 *            the object to download
	 * @param xml
	 *            the xml representation of the object
	 */
	public void preprocess( ToDownloadObject toDownObj, String xml );

	/**
	 * Common interface for handling all types of compose elements
	 * 
	 * @param element
	 */
	public void preprocess( ProcessElement element );

	/**
	 * method for handling results from BADI request
	 *
	 * @param xml
	 *            the xml representation of the result
	 */
	public void preprocessBADI( String xml );

	public void setMediator( SAPMediatorItf mediator );

   /**
   *
   * Intended to be used in a chain of processors
   *
    * @param directDelegate
    */
   public void setDirectDelegate( ResultsPreprocessor directDelegate ) ;

	public void initProperties( ProcessElement element, File file );

	/**
	 * Reverse counterpart of setDirectDelegate, for processors linked in a chain.
	 */
	public void setReverseDelegate( ResultsPreprocessor reverseDelegate );

	public void preprocessIsModifObject( ToDownloadObject toDown, String result );

	/**
	 * Compare DownloadRequest.isOnlyIncludeDependency, which marks an import as an xml dependency.
	 */
	public void setOnlyIncludeDependency( boolean onlyIncludeDependency );

	public void preprocessComponentsObject( String xml );

	/**
	 * The process* hooks take the target project and an object name, while the preprocess* hooks
	 * take result text only.
	 */
	public void processProgram( IProject project, String name );

	public void processFunctionGroup( IProject project, String name );

	public void processView( IProject project, String name );

	public void processCR( IProject project, String name );

	public void processFunctionModule( IProject project, String name );

	public void processTransaction( IProject project, String name );

	public void preprocessQueryDB( String xml );

	public void preprocessQueryUsage( String xmlstream );
}
