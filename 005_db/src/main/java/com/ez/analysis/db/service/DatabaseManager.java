/*
 * Wraps two DAOs behind methods that share one pattern. The first DAO covers server
 * configurations, clients, projects, inventories, service codes, work units and BDT data; the
 * second covers statement groups and weights. Each public data method first throws a
 * CONNECTION_BROKEN DbException when its DAO has not been set, then delegates to the DAO and, on
 * success, sends a DbErrorEvent to the DbErrorManager singleton. HibernateExceptions are wrapped
 * through ManagerUtils.getDbException with a message naming the object involved. Other failures
 * are offered to ManagerUtils.connectionReset together with this manager's serverIP and
 * serverPort; when it accepts one, the same call is repeated on the manager
 * AccessPoint.getDBManager returns for that address. Many methods first resolve a server
 * configuration that has no id to the stored one with the same name.
 */
package com.ez.analysis.db.service;

import com.ez.analysis.db.dao.SAPConfigurationDAO;
import com.ez.analysis.db.dao.StmtWeightDAO;
import com.ez.analysis.db.error.DbErrorEvent;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.analysis.db.model.CustomCodeInventory;
import com.ez.analysis.db.model.SCofProject;
import com.ez.analysis.db.model.SapServicesCodes;
import com.ez.analysis.db.model.ServerConfiguration;
import com.ez.analysis.db.model.StmtGroup;
import com.ez.analysis.db.model.StmtWeight;
import com.ez.analysis.db.model.WUObject;
import com.ez.analysis.db.model.bdt.BDTEntity;
import com.ez.analysis.db.utils.DBErrorMessages;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.Messages;
import com.ez.mu.itf.Client;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage database access.
 *
 */
public class DatabaseManager {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
                                            "5737-B16\n" +
                                            "\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    /**
     * Common logger facility.
     */
    private static final Logger L = LoggerFactory.getLogger(DatabaseManager.class);
    /**
     * Remote database server ip
     */
    protected String serverIP = null;

    /**
     * Remote database server port
     */
    protected int serverPort = -1;
    /**
     * database server type: oracle, sql server etc
     */
    String dbServerType = "sqlServer";
    /**
     * DAO provider for configuration manipulation
     */
    private SAPConfigurationDAO sapConfigDAO;

    /**
     * DAO behind getGroups, saveStmtWeight and getAllStmtWeights. Like sapConfigDAO it starts null
     * and is filled only through its setter, and those three methods throw a CONNECTION_BROKEN
     * DbException while it is still null.
     */
    private StmtWeightDAO stmtWeightDAO;


    //############################################################################################################
    /*------------------------------------  Server Configurations ------------------------------------ */

    /**
     * Get configuration info about given server configuration
     *
     * @param id name of searched SAP Server
     * @param withDetails include details for SAP server
     * @return SAP server info
     * @throws DbException
     */
    public ServerConfiguration getServerConfiguration(String id, boolean withDetails) throws DbException {
        // The DAO is injected through setSapConfigDAO; until then no query is tried and the caller
        // gets a DbException flagged CONNECTION_BROKEN. The same guard opens every DAO-backed
        // method below. DbException is unchecked, since several methods here throw it without
        // declaring it.
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {
            // withDetails is passed straight to the DAO. Callers in this class treat a null result
            // as "no configuration stored under that name".
            ServerConfiguration sc = sapConfigDAO.getServerConfiguration(id, withDetails);
            // An event built with 0 is sent to the shared DbErrorManager after each successful DAO
            // call in this class, so listeners are told of successes as well as failures.
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return sc;
        } catch (HibernateException e) {
            // Errors raised by Hibernate become a DbException carrying the
            // get.serverconfiguration.err message with the id filled in; no reconnect is tried for
            // them.
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.serverconfiguration.err",
                                                                         new String[] { id }),
                                              e);
        } catch (Throwable ex) {
            // Every other failure lands here, including a DbException thrown from inside the DAO,
            // since this method has no separate clause for it. connectionReset decides from the
            // throwable and this manager's address whether the call is worth repeating; if so, the
            // lookup runs again on the manager AccessPoint hands out for the same serverIP and
            // serverPort. No retry counter is kept in this class.
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                return AccessPoint.getDBManager(serverIP, serverPort).getServerConfiguration(id, withDetails);
            } else {
                // A failure not accepted as a connection reset is wrapped with the same message as
                // the Hibernate case, so callers see one exception type for both.
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.serverconfiguration.err",
                                                                             new String[] { id }),
                                                  ex);
            }
        }
    }

    /**
     * Get configuration info about given server name, without details
     *
     * @param name of searched SAP Server
     * @return SAP server info
     * @throws DbException
     */
    public ServerConfiguration getServerConfiguration(String name) {
        // Asks for the configuration without details and inherits the guard, wrapping and retry of
        // the two-argument form. This is the lookup used by addClientToSC, getSapServicesCodes,
        // saveSapServiceCodes, isImported and the oldName branch of saveServerConfiguration.
        return getServerConfiguration(name, false);
    }

    /**
     * Save the given work unit object. If its server configuration has no id, the one stored into DB is used,
     * or the server configuration is saved first when it is not found.
     *
     * @param wuToSave work unit object to be saved
     * @return the saved work unit object
     * @throws DbException
     */
    public WUObject saveWUObject(WUObject wuToSave) throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        WUObject ret = wuToSave;
        // Without a server configuration there is nothing to attach the work unit to. The call
        // then only logs an error and returns the argument unchanged and unsaved, with no
        // exception and no event.
        if (wuToSave.getServer() == null) {
            L.error("WU object ({}) not saved! Server configuration must be not null!", wuToSave);
        } else {
            try {
                // A configuration without an id has not been matched to a stored row, so it is
                // resolved by name. When nothing is stored under that name, the configuration is
                // saved first with no old name, no SAP-code loading and no client. Otherwise the
                // stored instance replaces it on the work unit, so the insert below refers to an
                // existing row.
                if (wuToSave.getServer().getId() == null) {
                    //retrieve the db saved version
                    final ServerConfiguration existing = sapConfigDAO.getServerConfiguration(wuToSave.getServer().getName(),
                                                                                             false);
                    if (existing == null) {
                        // This goes to the DAO directly rather than through
                        // saveServerConfiguration, so the owner comparison and id merge done there
                        // do not run on this path.
                        sapConfigDAO.saveServerConfig(wuToSave.getServer(), null, false, null);
                    } else {
                        wuToSave.setServer(existing);
                    }
                }
                // The object the DAO returns becomes the result, so callers should keep the return
                // value rather than rely on the argument.
                ret = sapConfigDAO.insertWUObject(wuToSave);
                DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            } catch (HibernateException e) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.impactobject.err",
                                                                             new String[] { wuToSave.toString() }),
                                                  e);
            } catch (Throwable ex) {
                // On an accepted connection reset the whole save is repeated on the other manager
                // with the same work unit, which by now may already carry the stored server
                // configuration.
                if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                    throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.impactobject.err",
                                                                                 new String[] { wuToSave.toString() }),
                                                      ex);
                } else {
                    // The retried call's result replaces ret, so the caller gets what the other
                    // manager inserted.
                    ret = AccessPoint.getDBManager(serverIP, serverPort).saveWUObject(wuToSave);
                }
            }
        }
        return ret;
    }

    /**
     * Returns the server configuration stored into DB having the name of the given one. If none is found, the
     * given configuration is saved and returned.
     *
     * @param dbServerConfiguration server configuration to look up
     * @return registered server configuration
     * @throws DbException
     */
    public ServerConfiguration getRegisteredServerConfiguration(ServerConfiguration dbServerConfiguration)
        throws DbException {
        // Checked before the argument is touched, so with no DAO set even a null configuration
        // produces the CONNECTION_BROKEN error rather than a NullPointerException.
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        ServerConfiguration registered = null;
        try {
            // The lookup is by name only and without details; a found row that still lacks an id
            // counts as not registered.
            registered = sapConfigDAO.getServerConfiguration(dbServerConfiguration.getName(), false);
            if ((registered == null) || (registered.getId() == null)) {
                // Registration goes through saveServerConfiguration with loadSapCodes set to true,
                // so its owner check and id merge apply, and the caller's own object is then
                // returned. Example: a configuration named S that is absent from the DB is saved,
                // and the same S instance comes back.
                saveServerConfiguration(dbServerConfiguration, null, true, null);
                registered = dbServerConfiguration;
            }
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.serverconfiguration.err",
                                                                         new String[] { dbServerConfiguration.getName() }),
                                              e);
        } catch (DbException e) {
            // A DbException, such as one raised by saveServerConfiguration, is passed on
            // untouched, so it is neither re-wrapped nor retried here.
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.serverconfiguration.err",
                                                                             new String[] { dbServerConfiguration.getName() }),
                                                  ex);
            } else {
                // The retry calls this same method on the other manager, so both the lookup and
                // any registration are repeated there.
                registered = AccessPoint.getDBManager(serverIP, serverPort)
                                        .getRegisteredServerConfiguration(dbServerConfiguration);
            }
        }
        return registered;
    }

    //#############################################################################################
    /*----------------------------------Client Configurations ------------------------------------*/

    /**
     * For given clientIP and workspace get all server configurations.
     *
     * @param clientIP of the machine used for searching SAP server.
     * @param workspace for which SAP server are searched
     * @return  list of SAP servers
     *
     * @throws DbException
     */
    public List<ServerConfiguration> getRelatedSC(String clientIP, String workspace) {
        // This method declares no exception, yet it throws DbException from the guard and from the
        // catch blocks; callers receive it as an unchecked exception.
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {
            // Both filters are passed as given, and the list the DAO builds is returned as it is.
            List<ServerConfiguration> configs = sapConfigDAO.getRelatedSC(clientIP, workspace);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return configs;
        } catch (HibernateException e) {
            // A fixed message key is used here because the query has no single configuration name
            // to report.
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_ALL_SERVER_CONFIGURATIONS, e);
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                return AccessPoint.getDBManager(serverIP, serverPort).getRelatedSC(clientIP, workspace);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_ALL_SERVER_CONFIGURATIONS, ex);
            }
        }
    }

    /**
     * Get all SAP Server configurations of the given project from database.
     *
     * @param prjName project name
     * @return list of  available SAP servers
     * @throws DbException
     */
    public List<ServerConfiguration> getSAPConfigurationsOfProject(String prjName) throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {
            // The project is identified only by the name given; the DAO method
            // getAllSAPConfigurations receives it as its only filter.
            List<ServerConfiguration> configs = sapConfigDAO.getAllSAPConfigurations(prjName);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return configs;
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("getProjects.serverconfigurations.err",
                                                                         new String[] { prjName }),
                                              e);
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                // The retry repeats the same project query on the manager AccessPoint returns.
                return AccessPoint.getDBManager(serverIP, serverPort).getSAPConfigurationsOfProject(prjName);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("getProjects.serverconfigurations.err",
                                                                             new String[] { prjName }),
                                                  ex);
            }
        }
    }

    /**
     * Get all SAP Server associated with a server:port from database.
     *
     * @return list of  available SAP servers
     * @throws DbException
     */
    public List<ServerConfiguration> getSAPConfigurationsOfServer(String serverIP, Integer serverPort) throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {
            // The parameters shadow the fields of the same name. The query uses the caller's
            // address, while the reset check and retry below use this manager's own address
            // through this.serverIP and this.serverPort.
            List<ServerConfiguration> configs = sapConfigDAO.getSAPConfigurationsOfServer(serverIP, serverPort);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return configs;
        } catch (HibernateException e) {
            // The message text comes from Messages for this class with both address parts
            // inserted, unlike the DBErrorMessages keys used by most other methods.
            throw ManagerUtils.getDbException(Messages.getString(DatabaseManager.class,
                                                                 "err.getSAPConfigurations.exceptionMsg",
                                                                 new Object[] { serverIP, serverPort }),
                                              e);
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, this.serverIP, this.serverPort)) {
                return AccessPoint.getDBManager(this.serverIP, this.serverPort).getSAPConfigurationsOfServer(serverIP, serverPort);
            } else {
                throw ManagerUtils.getDbException(Messages.getString(DatabaseManager.class,
                                                                     "err.getSAPConfigurations.exceptionMsg",
                                                                     new Object[] { serverIP, serverPort }),
                                                  ex);
            }
        }
    }

    /**
     * Associate the given client with the server configuration stored into DB having the name of the given one.
     *
     * @param sc server configuration
     * @param client client to be associated
     * @return true if the association was saved
     * @throws DbException
     */
    public boolean addClientToSC(ServerConfiguration sc, Client client) throws DbException {
        // Stays false when no stored configuration carries the given name; in that case nothing is
        // written and no event is sent.
        boolean saved = false;

        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {
            // The client is linked to the stored configuration found by name, not to the caller's
            // object, so an unsaved sc with a known name still works. This nested lookup has its
            // own retry, and any DbException it throws reaches the catch-all below, where
            // connectionReset is consulted again.
            ServerConfiguration existing = getServerConfiguration(sc.getName());
            if (existing != null) {
                // The DAO's boolean becomes the result, and the success event is sent only on this
                // path.
                saved = sapConfigDAO.addClientToSC(existing, client);
                DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            }
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("update.sapconfig.withClient.err",
                                                                         new String[] { sc.getName() }),
                                              e);
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("update.sapconfig.withClient.err",
                                                                             new String[] { sc.getName() }),
                                                  ex);
            } else {
                // The retry passes the caller's original sc, so the name lookup is repeated on the
                // other manager.
                saved = AccessPoint.getDBManager(serverIP, serverPort).addClientToSC(sc, client);
            }
        }
        return saved;
    }


    //#############################################################################################
    /*----------------------------------Inventory--------------------------------------------------*/
    /**
     * Counts the custom code inventory objects connected to a SAP server
     *
     * @param sapServer
     *            server info that locates all objects
     * @param showDataDictionary
     *            specifies if data dictionary objects are included
     * @return number of inventory objects
     */
    public Integer countCustomCodeInventory(ServerConfiguration sapServer,
                                            boolean showDataDictionary) throws DbException {
        // Stays null when the configuration cannot be matched to a stored row, so callers must
        // tell null apart from a count of zero.
        Integer ret = null;
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {

            // A configuration without an id is swapped for the stored one of the same name when
            // that one has an id. Otherwise a warning is logged and the unsaved object is kept,
            // which makes the check below skip the count.
            if (sapServer.getId() == null) {
                //retrieve the db saved version
                final ServerConfiguration server = sapConfigDAO.getServerConfiguration(sapServer.getName(),
                                                                                       false);
                if ((server != null) && (server.getId() != null)) {
                    sapServer = server;
                } else {
                    L.warn("trying to get inventory for a server that not exist into DB: {}", sapServer);
                }
            }
            // Only a configuration with an id is counted. Example: a new configuration named Q
            // with no stored row gives a warning, an info log and a null result, and still sends
            // the success event.
            if ((sapServer != null) && (sapServer.getId() != null)) {
                ret = sapConfigDAO.countCustomCodeInventory(sapServer, showDataDictionary);
            } else {
                L.info("sapServerConfiguration {} is not saved into DB", sapServer);
            }

            // Sent whether or not a count was actually taken.
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("count.customCodeInventories.error",
                                                                         new String[] { sapServer.getName() }),
                                              e);
        } catch (DbException e) {
            // DbExceptions pass through unchanged and are never offered to connectionReset in this
            // method.
            throw e;
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                // The retry passes the configuration as resolved so far, which may already be the
                // stored instance with an id.
                ret = AccessPoint.getDBManager(serverIP, serverPort).countCustomCodeInventory(sapServer,
                                                                                              showDataDictionary);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("count.customCodeInventories.error",
                                                                             new String[] { sapServer.getName() }),
                                                  ex);
            }
        }
        return ret;
    }
    /**
     * Retrieves all data objects connected to a SAP server
     *
     * @param sapServer
     *            server info that locates all objects
     * @param showDataDictionary
     *            specifies if data dictionary objects are included
     * @return inventory objects
     */
    public Collection<CustomCodeInventory> getCustomCodeInventory(ServerConfiguration sapServer,
                                                                       boolean showDataDictionary,
                                                                       List<String> requestTypes,
                                                                       final String zText,
                                                                       final String yText) throws DbException {
        // Null unless a stored configuration is found, the same rule as in
        // countCustomCodeInventory.
        Collection<CustomCodeInventory> ret = null;

        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {

            if (sapServer.getId() == null) {
                //retrieve the db saved version
                final ServerConfiguration server = sapConfigDAO.getServerConfiguration(sapServer.getName(),
                                                                                       false);
                if ((server != null) && (server.getId() != null)) {
                    sapServer = server;
                } else {
                    L.warn("trying to get inventory for a server that not exist into DB: {}", sapServer);
                }
            }
            if ((sapServer != null) && (sapServer.getId() != null)) {
                // requestTypes, zText and yText are forwarded to the DAO unchanged; this method
                // neither reads nor checks them.
                ret = sapConfigDAO.getCustomCodeInventory(sapServer, showDataDictionary, requestTypes,zText, yText);
            } else {
                L.info("sapServerConfiguration {} is not saved into DB", sapServer);
            }

            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.customCodeInventories.error",
                                                                         new String[] { sapServer.getName() }),
                                              e);
        } catch (DbException e) {
            throw e;
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                // The retry forwards all five arguments, including the possibly resolved
                // configuration.
                ret = AccessPoint.getDBManager(serverIP, serverPort).getCustomCodeInventory(sapServer,
                                                                                            showDataDictionary,
                                                                                            requestTypes,
                                                                                            zText, yText);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.customCodeInventories.error",
                                                                             new String[] { sapServer.getName() }),
                                                  ex);
            }
        }
        return ret;
    }


    /**
     * Delete all loaded custom code inventories for provided SAP server.
     *
     * @param sapServer
     * @throws DbException
     */
    public void deleteAllInventories(ServerConfiguration sapServer) throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {
            // Only a configuration with an id is deleted. Unlike the read methods, no lookup by
            // name is tried, so an unsaved configuration makes the call do nothing.
            if (sapServer.getId() != null) {
                sapConfigDAO.deleteAllInventories(sapServer.getId());
            }
            // The success event is sent even when the id was missing and nothing was deleted.
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("delete.customCodeInventories.error",
                                                                         new String[] { sapServer.getName() }),
                                              e);
        } catch (DbException e) {
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("delete.customCodeInventories.error",
                                                                             new String[] { sapServer.getName() }),
                                                  ex);
            } else {
                // The retry passes the same configuration object to the other manager's delete.
                AccessPoint.getDBManager(serverIP, serverPort).deleteAllInventories(sapServer);
            }
        }
    }
    /**
     * Save the custom code inventories into database.
     *
     * @param inventories
     *            collection of inventory object to be saved
     * @param server
     *            server info that is related to this inventory
     * @param isJustCopy
     *            if this collection is saved as an copy result
     * @param monitor
     *            progress monitor
     * @throws DbException
     */
    public synchronized void saveCustomCodeInventories(Collection<CustomCodeInventory> inventories,
                                                       ServerConfiguration server, boolean isJustCopy,
                                                       IProgressMonitor monitor)
        throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // The method is synchronized on this manager, so two saves through the same instance
            // never overlap. The DAO receives null as its fourth argument and the caller's monitor
            // for progress reporting.
            sapConfigDAO.saveCustomCodeInventories(inventories, server, isJustCopy, null, monitor);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.customCodeInventories.error",
                                                                         new String[] { server.getName() }),
                                              e);
        } catch (DbException e) {
            // DbExceptions from the DAO reach the caller unchanged and are not retried.
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.customCodeInventories.error",
                                                                             new String[] { server.getName() }),
                                                  ex);
            } else {
                // The retry runs on the manager AccessPoint returns and takes that instance's
                // lock. If it is this same instance, the lock is simply re-entered.
                AccessPoint.getDBManager(serverIP, serverPort).saveCustomCodeInventories(inventories,
                                                                                         server,
                                                                                         isJustCopy,
                                                                                         monitor);
            }
        }
    }
    /**
     * Passes the end of a custom code inventory save to the DAO for the server with this database
     * id, together with the success and timeout flags. Unlike the other methods, it records any
     * failure in reportException and throws it once after the try block. As a result, the success
     * event at the end is sent only when no error was recorded.
     */
    public void endSaveCustCode(Integer dbServerId, boolean succesfully, boolean hadTimeout)  throws DbException {
         DbException reportException = null;
        if (sapConfigDAO == null) {
		// A missing DAO is recorded rather than thrown at once, but it is still thrown below
		// before any event is sent.
		reportException = new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null, DbException.CONNECTION_BROKEN);
        } else {
	   	try {
                sapConfigDAO.endSave(dbServerId,succesfully,hadTimeout);		
	        } catch (HibernateException e) {
			// Hibernate errors are wrapped with a fixed message key, since only the numeric server
			// id is at hand.
			reportException = ManagerUtils.getDbException(DBErrorMessages.ERR_END_SAVE_CUSTOM_CODE_INVENTORY, e);
	        } catch (DbException e) {
			reportException = e;
	        } catch (Throwable ex) {
			if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
			// After a retry, which sends its own event on the other manager, this method still
			// reaches the final notify, so a successful retry yields two success events.
			AccessPoint.getDBManager(serverIP, serverPort).endSaveCustCode(dbServerId,succesfully,hadTimeout);
			} else {
			reportException = ManagerUtils.getDbException(DBErrorMessages.ERR_END_SAVE_CUSTOM_CODE_INVENTORY,ex);
			}
		}
        }
        if (reportException != null) {
            throw reportException;
        }
        DbErrorManager.getInstance().notify(new DbErrorEvent(0));		
    }
    /**
     * Save sap configuration to database (when the configuration is created or changed). Only basic
     * elements are saved in this method. Contained items are saved by
     * {@link #saveCustomCodeInventories(Collection, ServerConfiguration, boolean, IProgressMonitor) saveCustomCodeInventories method}.
     *
     * @param serverConfig
     *            containing all info of SAP configuration
     * @param oldName
     *            previous name of the configuration, or null
     * @param loadSapCodes
     *            if SAP codes should be loaded
     * @param client
     *            client involved in this save
     * @throws DbException
     */
    public void saveServerConfiguration(ServerConfiguration serverConfig,
                                        String oldName,
                                        boolean loadSapCodes, Client client) throws DbException {
        // check if DAO is ready
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        try {
            ServerConfiguration existing = null;
            // With no oldName the save is a create or an in-place update, so the lookup uses the
            // current name. For a rename, the lookup uses oldName, the name the stored row still
            // has. Both lookups go through getServerConfiguration and its own retry.
            if (oldName == null) {
                // check if this is existing configuration..
                existing = getServerConfiguration(serverConfig.getName(), false);
            } else {
                existing = getServerConfiguration(oldName);
            }
            // configurations with same name of same owner is allowed, if common is used by both owners
            // is not allowed
            if (existing != null) {
                // this is an existing configuration. Merge changes.
                if ((existing.getOwnerID() != null) && (serverConfig.getOwnerID() != null)) {
                    // A stored configuration with the same name may only be merged when both owner
                    // ids match, compared ignoring case; when either owner id is null the check is
                    // skipped. Example: a stored owner A and an incoming owner a merge, while A
                    // and B fail.
                    if (!existing.getOwnerID().equalsIgnoreCase(serverConfig.getOwnerID())) {
                        // This plain Exception is caught by the catch-all below. Unless
                        // connectionReset accepts it, it reaches the caller as a DbException with
                        // the save.sapconfig.err message.
                        throw new Exception("A configuration with the same ID already exists!",
                                            null);
                    }
                }
                // Copying the stored id onto the incoming object makes the DAO receive the
                // configuration as that existing row.
                serverConfig.setId(existing.getId());
            }
            // oldName, loadSapCodes and client are passed on unchanged for the DAO to use.
            sapConfigDAO.saveServerConfig(serverConfig, oldName, loadSapCodes, client);

            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.sapconfig.err",
                                                                         new String[] { serverConfig.getName() }),
                                              e);
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.sapconfig.err",
                                                                             new String[] { serverConfig.getName() }),
                                                  ex);
            } else {
                // The retry repeats the lookup, the owner comparison and the save on the other
                // manager.
                AccessPoint.getDBManager(serverIP, serverPort)
                           .saveServerConfiguration(serverConfig, oldName, loadSapCodes, client);
            }
        }
    }

    /**
     * Save the link between Server Configurations and a Project
     *
     *
     * @param scIDs, serverConfiguration ids
     * @param obj should have following field filled in: id or name and ownerID, if Project not yet saved in DB
     * @throws DbException
     */
    public void addSCToPrj(Set<String> scIDs, SCofProject obj) {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // No lookup is done here, so the project object must already carry whatever fields the
            // DAO uses to identify it.
            sapConfigDAO.addSCToPrj(scIDs, obj);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            // The error message names the project through obj.getName().
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("saveSapConfigtoProject.err",
                                                                         new String[] { obj.getName() }),
                                              e);
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("saveSapConfigtoProject.err",
                                                                             new String[] { obj.getName() }),
                                                  ex);
            } else {
                // The same id set and project object are handed to the other manager's call.
                AccessPoint.getDBManager(serverIP, serverPort).addSCToPrj(scIDs, obj);
            }
        }
    }

    /**
     * Returns the project links the DAO finds for the given configuration, with the usual guard,
     * event, wrapping and retry. The configuration object itself, not its name, is placed in the
     * error message arguments.
     */
    public List<SCofProject> getRelatedProjects4SAPConfig(ServerConfiguration scID) {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        List<SCofProject> names = null;
        try {
           names =    sapConfigDAO.getRelatedProjects4SAPConfig(scID);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
           return names;
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(Messages.getString(DatabaseManager.class, "err.getProjects4SAPConfig",
                                                                 new Object[] { scID }),
                                              e);

        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                return AccessPoint.getDBManager(serverIP, serverPort).getRelatedProjects4SAPConfig(scID);
            } else {
                throw ManagerUtils.getDbException(Messages.getString(DatabaseManager.class, "err.getProjects4SAPConfig",
                                                                     new Object[] { scID }),
                                                  ex);
            }
       }
    }


    /**
     * Remove the link between Server Configuration and a Project
     *
     * @param scID, Server Configuration id
     *
     */
    public void removeSCfromPrj(String scID) {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // Only the id string is passed; nothing here confirms that the configuration exists
            // before the DAO call.
            sapConfigDAO.removeSCfromPrj(scID);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("removeProjectAssociations.err",
                                                                         new String[] { scID }),
                                              e);
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("removeProjectAssociations.err",
                                                                             new String[] { scID }),
                                                  ex);
            } else {
                AccessPoint.getDBManager(serverIP, serverPort).removeSCfromPrj(scID);
            }
        }
    }

    /**
     * Delete a project and all SC assigned
     *
     * 
     * @param prjName, project name
     *
     */
    public void removePrj(String prjName) {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // The project is addressed by name; its error message reuses the key of
            // removeSCfromPrj, with the project name filled in.
            sapConfigDAO.removePrj(prjName);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("removeProjectAssociations.err",
                                                                         new String[] { prjName }),
                                              e);
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("removeProjectAssociations.err",
                                                                             new String[] { prjName }),
                                                  ex);
            } else {
                AccessPoint.getDBManager(serverIP, serverPort).removePrj(prjName);
            }
        }
    }

    /**
     * Delete the given server configuration
     *
     *
     * @param configurationID the server configuration to be removed
     * @param newSCName
     * @param client
     * @throws DbException
     */
    public boolean deleteServerConfiguration(String configurationID, String newSCName,
                                             Client client) throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        boolean ret = false;
        try {
            // The only use of dbServerType, which nothing in this class changes from its initial
            // value. newSCName and client are forwarded as given, and the DAO's boolean becomes
            // the result.
            ret = sapConfigDAO.deleteSAPConfiguration(configurationID, newSCName, client, dbServerType);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_DELETE_SAPSERVER_CONFIGURATION, new String[] { configurationID }), e);
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage(DBErrorMessages.ERR_DELETE_SAPSERVER_CONFIGURATION, new String[] { configurationID }), ex);
            } else {
                // On a retry the result comes from the other manager's call.
                ret = AccessPoint.getDBManager(serverIP, serverPort).
                        deleteServerConfiguration(configurationID, newSCName, client);
            }
        }
        return ret;
    }

    /**
     * Returns the details stored into DB for the given server configuration
     *
     * @param name of the SAP Server configuration
     * @return server configuration details
     * @throws DbException
     */
    public Integer[] getServerConfigurationDetails(String name) throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // The DAO returns the details as an Integer array, which this method passes on without
            // reading it.
            Integer[] details = sapConfigDAO.getServerConfigurationDetails(name);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            return details;
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.serverconfiguration.details.err",
                                                                         new String[] { name }),
                                              e);
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                return AccessPoint.getDBManager(serverIP, serverPort).getServerConfigurationDetails(name);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.serverconfiguration.details.err",
                                                                             new String[] { name }),
                                                  ex);
            }
        }
    }

    //#############################################################################################
    /*----------------------------Special Objects-----------------------------------------------*/

    /**
     * Retrieves the map of all sap codes for a sap server
     *
     * @param sapConfiguration name of searched SAP Server
     * @throws DbException
     */
    public Properties buildSapServicesCodes(String sapConfiguration) throws DbException {
        // Starts empty and is returned even when loading fails partway, so the caller always gets
        // a Properties object, possibly empty.
        Properties configs = new Properties();
        List<SapServicesCodes> ret = null;
        try {
            // getSapServicesCodes supplies the guard, the name lookup and the retry. It returns
            // null when no configuration has that name, which leaves the result empty.
            ret = getSapServicesCodes(sapConfiguration);
            if (ret != null) {
                // Fill collected SAP sevices codes into a map based collection.
                final Iterator<SapServicesCodes> iterator = ret.iterator();
                while (iterator.hasNext()) {
                    final SapServicesCodes object = iterator.next();
                    // Entries are copied key to value, and a repeated key keeps the last value
                    // seen. Because Properties is a Hashtable, a null key or value throws a
                    // NullPointerException; the catch below logs it and keeps the entries added
                    // before it.
                    configs.put(object.getKey(), object.getValue());
                }
            }
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (Throwable e) {
            // DbExceptions still reach the caller, including the CONNECTION_BROKEN one for a
            // missing DAO. Any other failure is only logged, and the method returns what it has
            // collected.
            if (e instanceof DbException) {
                throw (DbException)e;
            }
            L.error("buildSapServicesCodes()",e);
        }
        return configs;
    }
    /**
     * Retrieves all special objects of SAP server
     *
     * @param sapConfiguration name of searched SAP Server
     * @throws DbException
     */
    public List<SapServicesCodes> getSapServicesCodes(String sapConfiguration) throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            List<SapServicesCodes> ret = null;
            // The name is resolved first. A missing configuration is logged as an error but still
            // counts as a success: the event is sent and null is returned.
            final ServerConfiguration sc = getServerConfiguration(sapConfiguration);
            if (sc != null) {
                ret = sapConfigDAO.getSapServicesCodes(sc);
                DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            } else {
                L.error("SAP configuration: {} not found into DB", sapConfiguration);
                DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            }
            return ret;
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("getsapServicesCodes.err",
                                                                         new String[] { sapConfiguration }),
                                              e);
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                // The retry repeats both the name lookup and the code query on the other manager.
                return AccessPoint.getDBManager(serverIP, serverPort).getSapServicesCodes(sapConfiguration);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("getsapServicesCodes.err",
                                                                             new String[] { sapConfiguration }),
                                                  ex);
            }
        }
    }

    /**
     * Inserts all special objects of SAP server into DB
     *
     * @param list special objects to be saved
     * @param sapConfiguration name of searched SAP Server
     * @throws DbException
     */
    public void saveSapServiceCodes(Set<SapServicesCodes> list, String sapConfiguration)
        throws DbException {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // As in getSapServicesCodes, an unknown name skips the save with an error log and a
            // success event instead of an exception, so the outcome does not show that nothing was
            // written.
            ServerConfiguration sc = getServerConfiguration(sapConfiguration);
            if (sc != null) {
                sapConfigDAO.saveSapServiceCodes(list, sc);
                DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            } else {
                L.error("SAP configuration: {} not found into DB", sapConfiguration);
                DbErrorManager.getInstance().notify(new DbErrorEvent(0));
            }
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("saveSapServicesCodes.err",
                                                                         new String[] { sapConfiguration }),
                                              e);
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                // The retry hands the same set and name to the other manager, which repeats the
                // lookup.
                AccessPoint.getDBManager(serverIP, serverPort).saveSapServiceCodes(list, sapConfiguration);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("saveSapServicesCodes.err",
                                                                             new String[] { sapConfiguration }),
                                                  ex);
            }
        }
    }

    /**
     * Exposes the injected DAO, which stays null until setSapConfigDAO runs.
     */
    public SAPConfigurationDAO getSapConfigDAO() {
        return sapConfigDAO;
    }

    public void setSapConfigDAO(SAPConfigurationDAO dao) {
        // Supplies the DAO used by every configuration, inventory, service-code, work-unit and BDT
        // method, and must be called before them. Setting null puts the manager back into the
        // state where they throw CONNECTION_BROKEN.
        this.sapConfigDAO = dao;
    }



    //#############################################################################################
    /*----------------------------Groups and StmtInfo-----------------------------------------------*/

    public StmtWeightDAO getStmtWeightDAO() {
        // Exposes the statement-weight DAO, null until its setter runs.
        return stmtWeightDAO;
    }

    public void setStmtWeightDAO(StmtWeightDAO dao) {
        // Must be called before getGroups, saveStmtWeight or getAllStmtWeights, which check this
        // field first.
        this.stmtWeightDAO = dao;
    }

    /**
     * Returns the groups the statement-weight DAO finds for analyzeGroup. Unlike the configuration
     * methods, the statement methods send an event built with 1 before rethrowing a DbException,
     * so listeners also hear of failures reported that way.
     */
    public Set<StmtGroup> getGroups(final StmtGroup analyzeGroup) {
        Set<StmtGroup> ret = null;
        if (stmtWeightDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            ret = stmtWeightDAO.getGroups(analyzeGroup);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_GROUPS,
                                              e);
        } catch (DbException e) {
            final DbErrorEvent ev = new DbErrorEvent(1);
            DbErrorManager.getInstance().notify(ev);
            throw e;
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                // The retried call's set becomes the result.
                ret = AccessPoint.getDBManager(serverIP, serverPort).getGroups(analyzeGroup);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_GROUPS,
                                                  ex);
            }
        }
        return ret;
    }

    /**
     *
     * @param toSave statement weights to be saved
     */
    public void saveStmtWeight(final Set<StmtWeight> toSave) {
        if (stmtWeightDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
        	// The whole set goes to saveAll in one call; how it is written is left to the DAO.
        	stmtWeightDAO.saveAll(toSave);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_STMT_WEIGHT,
                                              e);
        } catch (DbException e) {
            // Only DbExceptions trigger the event built with 1; Hibernate errors and other
            // failures are wrapped without it.
            final DbErrorEvent ev = new DbErrorEvent(1);
            DbErrorManager.getInstance().notify(ev);
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.ERR_SAVE_STMT_WEIGHT,
                                              ex);
            } else {
                AccessPoint.getDBManager(serverIP, serverPort).saveStmtWeight(toSave);
            }
        }
		
	}

    /**
     * Return all found statements weight from DB
     * @return
     */
    public Map<String, Integer> getAllStmtWeights() {
        Map<String, Integer> ret = null;
        if (stmtWeightDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // Weights come back as a map from a string key to an integer weight and are returned
            // as the DAO built them; errors reuse the ERR_GET_GROUPS message of getGroups.
            ret = stmtWeightDAO.getAllStmtWeights();
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_GROUPS,
                                              e);
        } catch (DbException e) {
            final DbErrorEvent ev = new DbErrorEvent(1);
            DbErrorManager.getInstance().notify(ev);
            throw e;
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                // The retried call's map becomes the result.
                ret = AccessPoint.getDBManager(serverIP, serverPort).getAllStmtWeights();
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.ERR_GET_GROUPS,
                                                  ex);
            }
        }
        return ret;

    }

	/**
	 * @param sc
	 * @param client
	 * @return
	 */
	public boolean isImported(ServerConfiguration sc, Client client) {
		// Stays false when the configuration cannot be found by name.
		boolean ret = false;
	        if (sapConfigDAO == null) {
	            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
	                                  DbException.CONNECTION_BROKEN);
	        }
		// The message is built before the try block, while sc is still the caller's object,
		// because the lookup below may replace sc with null and the catch blocks need the name.
		String errMsg =Messages.getString(DatabaseManager.class,"err.getSC4client",new Object[] { client, sc.getName() });
    		try {
    			// An unsaved configuration is replaced by the stored one of the same name, so the
    			// DAO gets a row with an id. When none exists, sc becomes null and the DAO is not
    			// called.
    			if(sc.getId() == null){
    				sc = getServerConfiguration(sc.getName());//let's get the id
    			}
    			if(sc != null){
    				ret = sapConfigDAO.isImported(sc, client);
    			}
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
    		} catch (HibernateException e) {
    			throw ManagerUtils.getDbException(errMsg, e);
    		} catch (DbException e) {
		        final DbErrorEvent ev = new DbErrorEvent(1);
		        DbErrorManager.getInstance().notify(ev);
	    			throw e;
    		} catch (Throwable ex) {
    			if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
				// The retry passes the current value of sc, which may already be the stored
				// configuration.
				ret = AccessPoint.getDBManager(serverIP, serverPort)
						.isImported(sc, client);
			} else {
				throw ManagerUtils.getDbException(errMsg, ex);
			}
		}
		return ret;
	}

	/**
	 * add the impacted custom changes into target SC
	 * @param dbSC
	 * @param sapCodes
	 * @param custCode
	 * @param impactObjs
	 * @param bdtObjs
	 * @throws DbException
	 */
	public void moveSCDependencies(final ServerConfiguration dbSC, Collection<SapServicesCodes> sapCodes, Collection<CustomCodeInventory> custCode, Collection<WUObject> impactObjs, Collection<BDTEntity> bdtObjs)
			throws DbException {
		if (sapConfigDAO == null) {
			throw new DbException(
					DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE,
					null, DbException.CONNECTION_BROKEN);
		}
		try {
			// All four collections are handed to the DAO in one call for the target configuration.
			// dbSC is not resolved by name here, so the DAO receives it exactly as given.
			sapConfigDAO.moveSCDependencies(dbSC, sapCodes, custCode, impactObjs, bdtObjs);
            DbErrorManager.getInstance().notify(
                    new DbErrorEvent(0));
		} catch (HibernateException e) {
			// The message comes from Messages for this class, with the target configuration's name
			// inserted.
			throw ManagerUtils
					.getDbException(Messages.getString(DatabaseManager.class,
							"err.moveDependencies", new String[] { dbSC.getName() }), e);
		} catch (Throwable ex) {
			if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
				AccessPoint.getDBManager(serverIP, serverPort)
						.moveSCDependencies(dbSC, sapCodes, custCode,  impactObjs,  bdtObjs);
			} else {
				throw ManagerUtils
						.getDbException(Messages.getString(
								DatabaseManager.class, "err.moveDependencies", new String[] { dbSC.getName() }),
								ex);
			}
		}
	}
	/**
	 * Returns the work-unit objects the DAO finds for wuObj under configuration sc, with the
	 * shared guard, event, wrapping and retry. sc is used as given, with no lookup by name.
	 */
	public Set<WUObject> getWUResults(final WUObject wuObj, final ServerConfiguration sc) throws DbException{
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }

        Set<WUObject> ret = null;
		try {
			ret = sapConfigDAO.getWUResults(wuObj, sc);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
		} catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_4IMPACT, e);
        } catch (Throwable ex) {
            if (ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                // The retried call's set becomes the result.
                ret = AccessPoint.getDBManager(serverIP, serverPort).getWUResults(wuObj, sc);
            } else {
                throw ManagerUtils.getDbException(DBErrorMessages.ERR_WU_4IMPACT, ex);
            }
        }
		return ret;
	}

    /**
     * Save the BDT inventory into database.
     *
     * @param toSave
     *            collection of inventory object to be saved
     * @param dbSC
     *            server info that is related to this inventory
     *
     * @throws DbException
     */
    public void saveBDTInventoryObjects(final List<BDTEntity> toSave,  final ServerConfiguration dbSC) {
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // The BDT entities are saved for dbSC exactly as passed; no name lookup is done,
            // unlike the BDT read methods below.
            sapConfigDAO.saveBDTInventoryObjects(toSave, dbSC);
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.bdtInventory.error",
                                                                         new String[] { dbSC.getName() }),
                                              e);
        } catch (DbException e) {
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("save.bdtInventory.error",
                                                                             new String[] { dbSC.getName() }),
                                                  ex);
            } else {
                AccessPoint.getDBManager(serverIP, serverPort).saveBDTInventoryObjects(toSave, dbSC);
            }
        }
    }

    /**
     * Retrieves all BDT components for the provided server configuration.
     *
     * @param dbSc server info that locates all objects
     */
    public Set<BDTEntity> getBDTComponents(ServerConfiguration dbSc) {
        Set<BDTEntity> ret = null;
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // Same resolution as the inventory methods: a configuration without an id is swapped
            // for the stored one with that name. When none exists, the method logs a warning and
            // an info line and returns null.
            if (dbSc.getId() == null) {
                //retrieve the db saved version
                final ServerConfiguration server = sapConfigDAO.getServerConfiguration(dbSc.getName(), false);
                if ((server != null) && (server.getId() != null)) {
                    dbSc = server;
                } else {
                    L.warn("trying to get BDT inventory for a server that not exist into DB: {}", dbSc);
                }
            }
            if ((dbSc != null) && (dbSc.getId() != null)) {
                // The DAO is queried only with a configuration that has an id.
                ret = sapConfigDAO.getBDTComponents(dbSc);
            } else {
                L.info("sapServerConfiguration {} is not saved into DB", dbSc);
            }
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.bdtInventories.error",
                                                                         new String[] { dbSc.getName() }),
                                              e);
        } catch (DbException e) {
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.bdtInventories.error",
                                                                             new String[] { dbSc.getName() }),
                                                  ex);
            } else {
                // The retry passes the configuration as resolved so far.
                ret = AccessPoint.getDBManager(serverIP, serverPort).getBDTComponents(dbSc);
            }
        }
        return ret;
    }

    /**
     * Retrieves the BDT components of the given applications for the provided server configuration.
     *
     * @param dbSc server info that locates all objects
     * @param appIds list of application ids for which component should be returned
     */
    public Set<BDTEntity> getBDTApplicationComponents(ServerConfiguration dbSc, List<String> appIds) {
        Set<BDTEntity> ret = null;
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            // Resolves an id-less configuration by name as getBDTComponents does; with no stored
            // match the result stays null.
            if (dbSc.getId() == null) {
                //retrieve the db saved version
                final ServerConfiguration server = sapConfigDAO.getServerConfiguration(dbSc.getName(), false);
                if ((server != null) && (server.getId() != null)) {
                    dbSc = server;
                } else {
                    L.warn("trying to get BDT applications components for a server that not exist into DB: {}", dbSc);
                }
            }
            if ((dbSc != null) && (dbSc.getId() != null)) {
                // appIds are forwarded to the DAO unchanged and are not checked here.
                ret = sapConfigDAO.getBDTApplicationComponents(dbSc, appIds);
            } else {
                L.info("sapServerConfiguration {} is not saved into DB", dbSc);
            }
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.bdtAppsComponents.error",
                                                                         new String[] { dbSc.getName() }),
                                              e);
        } catch (DbException e) {
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.bdtAppsComponents.error",
                                                                             new String[] { dbSc.getName() }),
                                                  ex);
            } else {
                // The retry forwards the resolved configuration and the same application ids.
                ret = AccessPoint.getDBManager(serverIP, serverPort).getBDTApplicationComponents(dbSc, appIds);
            }
        }
        return ret;
    }

    /**
     * Asks the DAO whether a BDT component with this name and type exists for the configuration.
     * An unmatched configuration gives false rather than an exception, and error messages reuse
     * the get.bdtAppsComponents.error key.
     */
    public boolean bdtComponentsExists(String compName,BDTEntity.BDTEntityType compType,ServerConfiguration dbSc){
        boolean ret = false;
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            if (dbSc.getId() == null) {
                //retrieve the db saved version
                final ServerConfiguration server = sapConfigDAO.getServerConfiguration(dbSc.getName(), false);
                if ((server != null) && (server.getId() != null)) {
                    dbSc = server;
                } else {
                    L.warn("bdtComponentsExists() for a server that not exist into DB: {}", dbSc);
                }
            }
            if ((dbSc != null) && (dbSc.getId() != null)) {
                // Reached only with a stored configuration; otherwise ret keeps its false default.
                ret = sapConfigDAO.bdtComponentsExists(compName,compType,dbSc);
            } else {
                L.info("sapServerConfiguration {} is not saved into DB", dbSc);
            }
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.bdtAppsComponents.error",
                                                                         new String[] { dbSc.getName() }),
                                              e);
        } catch (DbException e) {
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.bdtAppsComponents.error",
                                                                             new String[] { dbSc.getName() }),
                                                  ex);
            } else {
                ret = AccessPoint.getDBManager(serverIP, serverPort).bdtComponentsExists(compName,compType,dbSc);
            }
        }
        return ret;
    }
    /**
     * Retrieves all applications for the BDT component
     *
     * @param compName name of the BDT component
     * @param compType type of the BDT component
     * @param dbSc server info that locates all objects
     */
    public List<String[]> getBDTApplications(String compName,BDTEntity.BDTEntityType compType,ServerConfiguration dbSc) {
        // Each element is a String array built by the DAO. The list is returned unread, or null
        // when the configuration has no stored row.
        List<String[]> ret = null;
        if (sapConfigDAO == null) {
            throw new DbException(DBErrorMessages.CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE, null,
                                  DbException.CONNECTION_BROKEN);
        }
        try {
            if (dbSc.getId() == null) {
                //retrieve the db saved version
                final ServerConfiguration server = sapConfigDAO.getServerConfiguration(dbSc.getName(), false);
                if ((server != null) && (server.getId() != null)) {
                    dbSc = server;
                } else {
                    L.warn("getBDTApplications() for a server that not exist into DB: {}", dbSc);
                }
            }
            if ((dbSc != null) && (dbSc.getId() != null)) {
                // The component name and type are forwarded unchanged along with the resolved
                // configuration.
                ret = sapConfigDAO.getBDTApplications(compName,compType,dbSc);
            } else {
                L.info("sapServerConfiguration {} is not saved into DB", dbSc);
            }
            DbErrorManager.getInstance().notify(new DbErrorEvent(0));
        } catch (HibernateException e) {
            throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.bdtAppsComponents.error",
                                                                         new String[] { dbSc.getName() }),
                                              e);
        } catch (DbException e) {
            throw e;
        } catch (Throwable ex) {
            if (!ManagerUtils.connectionReset(ex, serverIP, serverPort)) {
                throw ManagerUtils.getDbException(DBErrorMessages.getMessage("get.bdtAppsComponents.error",
                                                                             new String[] { dbSc.getName() }),
                                                  ex);
            } else {
                // The retry forwards the same name, type and resolved configuration to the other
                // manager.
                ret = AccessPoint.getDBManager(serverIP, serverPort).getBDTApplications(compName,compType,dbSc);
            }
        }
        return ret;
    }


}
