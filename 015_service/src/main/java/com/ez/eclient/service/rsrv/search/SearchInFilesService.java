package com.ez.eclient.service.rsrv.search;

/**
 * The server's service that searches the files of projects.
 */
public interface SearchInFilesService {

	/**
	 * @return the URL of the search request, or null when the service cannot be reached
	 */
	String getEndpoint();
}
