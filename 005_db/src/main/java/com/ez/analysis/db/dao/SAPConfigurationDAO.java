package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.CustomCodeInventory;
import com.ez.analysis.db.model.SCofProject;
import com.ez.analysis.db.model.SapServicesCodes;
import com.ez.analysis.db.model.ServerConfiguration;
import com.ez.analysis.db.model.WUObject;
import com.ez.analysis.db.model.bdt.BDTEntity;
import com.ez.analysis.db.utils.DbException;
import com.ez.mu.itf.Client;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public interface SAPConfigurationDAO extends BaseDAO
{
    /**
     * gets all the SAP server configurations
     * 
     * @param systemName - the project's system
     * @return the configurations detail list
     * @throws HibernateException
     */
    public List<ServerConfiguration> getAllSAPConfigurations( String systemName )
            throws HibernateException;

    /**
     * It matches all values from the database to find those SAP configuration
     * servers that are related to parameter
     * 
     * @param scServer - the parameter server
     * @param systemName - the system name
     * @return the list of SAP configurations if any is found or an empty list
     * @throws HibernateException
     */
    public List<ServerConfiguration> getRelatedSC( String scServer, String systemName )
            throws HibernateException;

    /**
     * save the SAP configuration & the clients related to it. This
     * will be done in a transaction!
     * 
     * @param config
     * @param serverConfig
     * @param save
     * @param client
     * @throws HibernateException
     */
    public void saveServerConfig( ServerConfiguration config,
		    String serverConfig, boolean save, Client client )
            throws HibernateException;

    /**
     * given the server name this method will return the number of details
     * that has to be uploaded into DB. ( Paths on server )
     * 
     * @param servername - the server
     * @return the number of details that has to be persisted
     * @throws HibernateException
     */
    public Integer[] getServerConfigurationDetails( String servername )
            throws HibernateException;

    /**
     * commit changes to database after the server configuration is saved
     * 
     * @param id
     * @param success
     * @param rollBack
     * @throws HibernateException
     */
    public void endSave( Integer id, boolean success, boolean rollBack )
            throws HibernateException;

    /**
     * returns an entire configuration given by its name
     * 
     * @param configuration - params
     * @param forInventory - can be true or false
     * @return the server configuration
     * @throws HibernateException
     */
    public ServerConfiguration getServerConfiguration( String configuration,
            boolean forInventory ) throws HibernateException;

    /**
     * Persist into database the WUObject in a new transaction
     * 
     * @param wu - the object identifier
     * @throws HibernateException
     */
    public WUObject insertWUObject( WUObject wu )
            throws HibernateException;

    /**
     * Gets the WU objects matching the searched object in the parameter SAP config
     * 
     * @param searchedObj - the searched object
     * @param config - the SAP configuration to get objects from
     * @return the related details list
     * @throws HibernateException
     */
    public Set<WUObject> getWUResults( WUObject searchedObj,
            ServerConfiguration config )
                    throws HibernateException;
    
    /**
     * Get the custom code inventory from the selected configuration.
     * The names list can be empty to select everything.
     * 
     * @param configuration - the selected SAP configuration
     * @param inactive - set if inactive object must be returned
     * @param filter - the name filter
     * @param resType - resource type
     * @param resSubtype - resource subtype
     * @return the inventories list
     * @throws HibernateException
     */
    public Collection<CustomCodeInventory> getCustomCodeInventory( ServerConfiguration configuration, boolean inactive,
            List<String> filter, String resType, String resSubtype )
            throws HibernateException;

    /**
     * Saves all the parameter into the DB
     * 
     * @param customCodeInventories - the list to persist
     * @param saveSC - save configuration
     * @param forImport - set if the list will replace the entire configuration
     * custom code list or only details
     * @param hibernateSession - the session to use
     * @param monitor - the progress monitor
     * @throws HibernateException
     */
    public void saveCustomCodeInventories( Collection<CustomCodeInventory> customCodeInventories, 
            ServerConfiguration saveSC, boolean forImport, Session hibernateSession, IProgressMonitor monitor )
            throws HibernateException;

    /**
     * Remove the parameter configuration from the SCofProject table
     * 
     * @param scName - params
     * @throws DbException
     */
    public void removeSCfromPrj( String scName ) throws DbException;

    /**
     * Remove the parameter project from the SCofProject table
     * 
     * @param prjName - params
     * @throws DbException
     */
    public void removePrj( String prjName ) throws DbException;

    /**
     * Persist the associations project - SAP configuration into DB
     * 
     * @param addedProjects - the added list of projects
     * @param selectedConfig - the selected configuration
     * @throws DbException
     */
    public void addSCToPrj( Set<String> addedProjects,
            SCofProject selectedConfig ) throws DbException;

    /**
     * Counts the number of active custom code inventory objects for the parameter configuration
     * 
     * @param servConf - params
     * @param isDetail - params
     * @return the number of custom code inventory objects
     * @throws DbException
     */
    public Integer countCustomCodeInventory( ServerConfiguration servConf,
            boolean isDetail ) throws DbException;

    /**
     * get a list of ServicesCodes as a result of a full select from the SAP_SERVICES_CODES table for the given sapServer config
     * @param serverConf -  SAP server configuration object
     * @return list of SapServicesCodes objects
     * @throws DbException
     */
    public List<SapServicesCodes> getSapServicesCodes(ServerConfiguration serverConf) throws DbException;

    /**
     * Save the contents of one of the parameters. If : 1. the internal id is
     * found then verify and update entry into DB 2. the transaction is not found
     * then insert the values 3. there is more than 1 id associated with that
     * transaction then throws exception
     * 
     * @param stcodes - set of the new transactions from the xml file
     * @param saveSC - the SAPSeverConfiguration which is imported
     * @throws DbException
     */
    public void saveSapServiceCodes( Set<SapServicesCodes> stcodes,
            ServerConfiguration saveSC ) throws DbException;

    /**
     * delete a server configuration, applying all options
     * 
     * @param serverSystem
     * @param serverHost
     * @param sapClient
     * @param serverDescription
     * @return true if we can still make changes to this project (security) or false if not
     * obs : Suppose we clicked on a project and than pushed save in a different project
     */
    public boolean deleteSAPConfiguration( String serverSystem, String serverHost, Client sapClient,
            String serverDescription ) throws HibernateException;

    /**
     * Gets the projects related to the parameter SAP configuration
     * 
     * @param config - the SAP configuration
     * @return the list of related projects
     * @throws HibernateException
     */
    public List<SCofProject> getRelatedProjects4SAPConfig( ServerConfiguration config )
            throws HibernateException;

    /**
     * return the list of related configurations that is related with the parameters
     * 
     * @param sapIDs - the ids of the sap configurations related with the parameter server
     * @param clientId - the clientID of the related client, or null
     * @return list with the configurations related with the parameters
     * @throws HibernateException
     */
    public List<ServerConfiguration> getSAPConfigurationsOfServer( String sapIDs, Integer clientId )
            throws HibernateException;

	/**
	 * Reattach to the given SAP configuration all existing inventory objects
	 * @param currentConfig - the configuration from which it couldn't detach;
	 * @param servicesCodes - the services codes that couldn't be detached
	 * @param customInventory - the custom code inventory that couldn't be detached
	 * @param wuObjects - the w.u. objects that couldn't be detached
	 * @param bdtEntities - the BDT objects that couldn't be detached
	 * @throws HibernateException
	 */
    public void moveSCDependencies(ServerConfiguration currentConfig,
			Collection<SapServicesCodes> servicesCodes,
			Collection<CustomCodeInventory> customInventory,
			Collection<WUObject> wuObjects, Collection<BDTEntity> bdtEntities) throws HibernateException;

    /**
     * Deletes custom code inventory objects related with the parameter configuration
     * @param servConfig the configuration id
     * @throws HibernateException
     */
    public void deleteAllInventories(Integer servConfig)
            throws HibernateException;

    /**
     * Saves BDT inventory objects resulted from a custom code/w.u. import 
     * @param objects - the object list
     * @param configuration - the SAP configuration
     */
    public void saveBDTInventoryObjects(List<BDTEntity> objects, ServerConfiguration configuration);
    
    /**
     * It gets the BDT components related to an SAP configuration
     * @param configuration - the selected SAP configuration object
     * @return list of associated BDT components to a specific SAP configuration
     */
    @SuppressWarnings("unchecked")
    public Set<BDTEntity> getBDTComponents(final ServerConfiguration configuration);

    /**
     * It gets the BDT components related to an SAP configuration and matching any of the given applications
     * @param configuration
     * @param applications
     * @return the BDT components of the specified applications
     */
    public Set<BDTEntity> getBDTApplicationComponents(ServerConfiguration configuration, List<String> applications);
    

	/**
	 * It checks if there are BDT objects related to the parameter resource & type into selected configuration
	 *
	 * @param name - the resource name
	 * @param type - the current resource type
	 * @param sapConfiguration - the SAP configuration
	 * @return true - if there is any BDT object related to the selected resource
	 * (it means that the associated transaction is a BDT one), otherwise it returns false
	 */
	public boolean bdtComponentsExists(String name, BDTEntity.BDTEntityType type, ServerConfiguration sapConfiguration);
	
	/**
	 * Gets the ranges of all BDT objects related to the parameter resource into parameter configuration
	 *
	 * @param name - the resource name
	 * @param type - the current resource type
	 * @param sapConfiguration - the SAP configuration
	 * @return the list of start-end pairs of all BDT objects related to the parameter resource into parameter configuration
	 */
	@SuppressWarnings("rawtypes")
    public List<String[]> getBDTApplications(String name, BDTEntity.BDTEntityType type, ServerConfiguration sapConfiguration);


	/**
	 * Links the client (its IP and workspace) to the server configuration, when not linked yet.
	 *
	 * @param sc - the SAP configuration
	 * @param client - the client
	 * @return true
	 * @throws DbException if the client cannot be identified
	 */
	public boolean addClientToSC(ServerConfiguration sc, Client client) throws DbException;

	/**
	 * @param sc - the SAP configuration
	 * @param client - the client
	 * @return true if the configuration is linked to the client (it was imported by it)
	 */
	public boolean isImported(ServerConfiguration sc, Client client);

}
