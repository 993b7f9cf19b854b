package com.ez.eclient.service.rsrv.search;

/**
 * The server's search service as its setting names it: the system property
 * {@value #ENDPOINT_PROPERTY} holds the URL of the search request.
 */
public class SearchInFilesServiceImpl implements SearchInFilesService {

	/** The setting of the URL of the search request. */
	public static final String ENDPOINT_PROPERTY = "searchInFiles.endpoint"; //$NON-NLS-1$

	@Override
	public String getEndpoint() {
		return System.getProperty(ENDPOINT_PROPERTY);
	}
}
