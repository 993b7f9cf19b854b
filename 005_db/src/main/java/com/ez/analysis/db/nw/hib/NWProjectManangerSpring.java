package com.ez.analysis.db.nw.hib;

import com.ez.analysis.db.service.AccessPoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for NW Projects store operations.
 * 
 *
 */
public class NWProjectManangerSpring
{
	/**
	 * The copyright statement.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n"+
											"5737-B16\n"+
											"\ufffd\ufffd Copyright Acme Software 2003, 2016.\n"+
											"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
											"restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	/** The LOGGER. */
	private static final Logger L = LoggerFactory.getLogger( NWProjectManangerSpring.class );
	
	private String projectName;
	private String projectIP;
	private String serverHost;
	private PersistenceLayer persistenceLayer;
	/**
	 * -1 stands for "no port given" and is what the single-argument constructor leaves, along with
	 * a null serverHost.
	 */
	private int serverPort = -1;
	
	public NWProjectManangerSpring( String projectName, String projectIP, final Integer projectType, final String serverHost, final int serverPort )
	{
		// ProjectType is accepted but stored nowhere.
		this( projectName, serverHost, serverPort );
		this.projectIP = projectIP;
		if ( this.projectIP == null )
		{
			this.projectIP = "0.0.0.0";
		}
	}

	/**
	 * Instantiates a new NW project mananger spring.
	 *
	 * @param projectName the project name
	 */
	public NWProjectManangerSpring( final String projectName )
	{
		this.projectName = projectName;
	}
	
	/**
	 * Instantiates a new NW project mananger spring.
	 *
	 * @param projectName the project name
	 * @param serverHost the server host
	 * @param serverPort the server port
	 */
	public NWProjectManangerSpring( final String projectName, final String serverHost, final int serverPort )
	{
		this( projectName );
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		
	}

	private void initialize()
	{
		// Replaces any layer held before. It is called on every getProject or getWebDynpro call
		// made with a null argument.
		persistenceLayer = AccessPoint.getPersistenceLayer( projectName, serverHost, serverPort );

	}

	/**
	 * Gets the project.
	 *
	 * @param persLayer the pers layer
	 * @return the project
	 */
	public Projects getProject( final PersistenceLayer persLayer )
	{
		Projects result;
		
		// A non-null argument is kept and reused by getPersistenceLayer. A null argument triggers
		// a new lookup, which also discards a layer supplied earlier.
		if ( persLayer != null )
		{
			persistenceLayer = persLayer;
		}
		else
		{
			initialize();
		}
		
		result = null;
		// If no layer could be obtained, null is returned rather than an exception being thrown.
		if ( persistenceLayer != null )
		{
			result = persistenceLayer.getProject( projectName, projectIP );
		}
		
		return result;
	}
	
	/**
	 * Gets the web dynpro.
	 *
	 * @param persLayer the pers layer
	 * @return the web dynpro
	 */
	public NwWebdynpro getWebDynpro( final PersistenceLayer persLayer )
	{
		NwWebdynpro result;
		
		if ( persLayer != null )
		{
			persistenceLayer = persLayer;
		}
		else
		{
			initialize();
		}
		
		result = null;
		if ( persistenceLayer != null )
		{
			result = persistenceLayer.getWebDynpro( projectName, projectIP );
		}
		
		return result;
	}

	/**
	 * @return the persistenceLayer
	 */
	public PersistenceLayer getPersistenceLayer()
	{
		// Null until getProject or getWebDynpro has run, or when the last lookup found no layer.
		return persistenceLayer;
	}
}
