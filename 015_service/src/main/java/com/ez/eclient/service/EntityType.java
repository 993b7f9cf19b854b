package com.ez.eclient.service;

/**
 * The Class EntityType represents constants related to the entity types
 */
public class EntityType 
{

	/** The copyright. */
	public static final String COPYRIGHT =
			  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\nÂ© Copyright Examplesoft Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";
	
	/** Workspace type. */
	public static final String TYPE_WORKSPACE = "workspace";

	/** Project type. */
	public static final String TYPE_PROJECT = "project";
	
	/** User type. */
	public static final String TYPE_USER = "user";
	
	/** User group. */
	public static final String TYPE_GROUP = "group";
	
	/** SQL DB. */
	public static final String TYPE_SQL_DB = "sqldb";
	
	/** File server. */
	public static final String TYPE_FILESERVER = "fileservice";
	
	/** Search service. */
	public static final String TYPE_SEARCHSERVICE = "searchservice";

	/** Resolutions service. */
	public static final String TYPE_RESOLUTIONSSERVICE = "resolutionserv";

	/**
	 * Metrics service type. The value ends in "serv", like the resolutions service value.
	 */
	public static final String TYPE_METRICSSERVICE = "metricsserv";
	
	/**
	 * Cross-repository service type. Its value ends in "service", unlike the "serv" ending of its
	 * neighbours, so refer to this constant rather than building the string by pattern.
	 */
	public static final String TYPE_CROSSSERVICE = "crossreposervice";
	
	/**
	 * The type string is the value "mfprojserv", not the constant name.
	 */
	public static final String TYPE_MFPROJECTSSERVICE = "mfprojserv";
}
