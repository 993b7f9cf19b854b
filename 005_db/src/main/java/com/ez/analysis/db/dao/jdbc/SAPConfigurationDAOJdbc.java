/*
 * Stores and queries SAP server configurations and the data that hangs off them: service codes,
 * custom-code inventory rows, where-used objects with their parent and child links, and BDT
 * entities. It uses Hibernate Criteria and native SQL on the current session of the inherited
 * sessionFactory. Most public methods do their queries and then call sessionFactory.close() before
 * returning, and private helpers take the session as a parameter so several public methods can
 * share them. Inventory rows carry an in_progress flag: reads look only at rows where it is 0,
 * saves match against rows where it is 1, and endSave either promotes the new rows or discards
 * them. Shared configurations are guarded by a row in SCExclusiveLock, which saveServerConfig
 * creates and checkAndAddLock row-locks in a separate transaction; deleteSAPConfiguration and
 * moveSCDependencies release that lock by rolling the transaction back.
 */
package com.ez.analysis.db.dao.jdbc;

import com.ez.analysis.db.dao.SAPConfigurationDAO;
import com.ez.analysis.db.model.CustomCodeInventory;
import com.ez.analysis.db.model.SCToClient;
import com.ez.analysis.db.model.SCToServer;
import com.ez.analysis.db.model.SCofProject;
import com.ez.analysis.db.model.SapServicesCodes;
import com.ez.analysis.db.model.ServerConfiguration;
import com.ez.analysis.db.model.WUObject;
import com.ez.analysis.db.model.bdt.BDTEntity;
import com.ez.analysis.db.model.bdt.BDTEntityDetail;
import com.ez.analysis.db.utils.DbException;
import com.ez.internal.db.DBConstants;
import com.ez.internal.utils.Utils;
import com.ez.mu.itf.Client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.FlushMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the DAO interface on top of BaseDAOJdbc, whose sessionFactory supplies every session
 * used here; apart from the logger the class holds no state of its own.
 */
public class SAPConfigurationDAOJdbc extends BaseDAOJdbc implements SAPConfigurationDAO {

  static private final Logger L = LoggerFactory.getLogger(SAPConfigurationDAOJdbc.class);

  // /////////////////////////////// Public methods
  // ////////////////////////////////////////////////////////

  @Override
  public WUObject insertWUObject(WUObject impactObjs) throws HibernateException {
    // Runs saveWU on the current session, so an existing row with the same name, type, server and
    // parent name is updated instead of a duplicate being inserted; the returned object is the
    // persistent one and may not be the argument.
    final Session session = sessionFactory.getCurrentSession();
    WUObject ret = saveWU(impactObjs, session);
    sessionFactory.close();
    return ret;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object getById(Integer id, boolean allDetails) throws HibernateException {
    return null;
  }

  @Override
  public boolean addClientToSC(ServerConfiguration sc, Client client) throws DbException {
    // addClient is idempotent: if this client's IP and workspace are already linked to sc, no row
    // is added, and the result is true in every case.
    Session session = sessionFactory.getCurrentSession();
    boolean ret = addClient(sc, client, session);
    sessionFactory.close();
    return ret;
  }

  /**
   * this method will delete postactiv links to others (will not delete SAP servers)
   * 
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#addSCToPrj(java.util.Set , com.ez.analysis.db.model.SCofProject)
   */
  @Override
  public void addSCToPrj(Set<String> objsToAdd, SCofProject prj) throws DbException {
    // Replaces the project's links wholesale: every prj_sapServers row for the project name is
    // deleted first, so a null or empty set leaves the project with no configurations.
    Session session = sessionFactory.getCurrentSession();

    // delete all previous links
    String qryString = "delete from prj_sapServers where project_name= :prjName";
    SQLQuery qry = (SQLQuery) session.createSQLQuery(qryString).setString("prjName", prj.getName());
    int r = qry.executeUpdate();
    L.debug("{} objects were deleted from prj_sapServers", r);

    if (objsToAdd != null && !objsToAdd.isEmpty()) {
      r = 0;
      for (String scId : objsToAdd) {
        // Each row stores the configuration alias together with the project's name, server and
        // port, and because objsToAdd is a Set no alias is inserted twice in one call. Example:
        // the set {A, B} for project P on host h, port 5000 gives rows (A,P,h,5000) and
        // (B,P,h,5000), and r ends at 2.
        qryString = "insert into prj_sapServers (sapServer_alias, project_name," + "project_server, project_server_port)"
            + " values (:scID, :prjName, :prjServer, :prjServerPort)";
        qry =
            (SQLQuery) session.createSQLQuery(qryString).setString("prjName", prj.getName()).setString("scID", scId)
                .setString("prjServer", prj.getServer()).setInteger("prjServerPort", prj.getPort());
        r += qry.executeUpdate();
      }
      L.debug("{} objects were save into prj_sapServers", r);
    }

    sessionFactory.close();
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#countCustomCodeInventory (com.ez.analysis.db.model.ServerConfiguration, boolean)
   */
  @Override
  public Integer countCustomCodeInventory(ServerConfiguration sapServer, boolean showDataDict) {
    // Counts only committed inventory rows (inProgress 0), so rows still being written by a load
    // in progress are not included.
    Session session = sessionFactory.getCurrentSession();
    Integer ret = null;
    Criteria crit = session.createCriteria(CustomCodeInventory.class);
    crit =
        crit.add(Property.forName("sapConfiguration").eq(sapServer)).add(Property.forName("inProgress").eq(new Integer(0)))
            .setFetchMode("sapConfiguration", FetchMode.JOIN).setProjection(Projections.count("id"));
    // When data-dictionary objects are hidden, the six type codes below are excluded;
    // getCustomCode uses the same list, so this count matches what it returns when there is no
    // request-type filter.
    if (!showDataDict) {
      List<String> ignoredTypes = new ArrayList<String>();
      ignoredTypes.add("TABL");
      ignoredTypes.add("VIEW");
      ignoredTypes.add("STRUC");
      ignoredTypes.add("DOMAIN");
      ignoredTypes.add("TTYP");
      ignoredTypes.add("DTEL");
      crit.add(Restrictions.not(Property.forName("type").in(ignoredTypes)));
    }
    // The count projection yields a single Number, which intValue narrows to an int.
    ret = ((Number) crit.uniqueResult()).intValue();
    sessionFactory.close();
    return ret;
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#deleteSAPConfiguration (java.lang.String, java.lang.String,
   *      com.ez.mu.itf.Client, java.lang.String)
   */
  @Override
  public boolean deleteSAPConfiguration(String sapID, String newSapID, Client client, String dbKind) throws HibernateException {
    // Returns false only when the configuration is shared, not linked to projects, and its
    // exclusive lock is held elsewhere. Every other outcome returns true, including a name that
    // does not exist and a configuration kept because projects or other clients still use it.
    Session session = sessionFactory.getCurrentSession();

    // load the SAP configuration by name
    Criteria crit = session.createCriteria(ServerConfiguration.class);
    // Configuration names are expected to be unique, because uniqueResult throws if two rows share
    // sapID.
    crit = crit.add(Property.forName("name").eq(sapID));
    ServerConfiguration ret = (ServerConfiguration) crit.uniqueResult();
    boolean deleted = false;
    boolean delContinue = false;
    Session lockSession = null;
    Transaction setLockTrans = null;
    try {
    if (ret != null) {

      // first check if it's shared but just by me; if yes => delete association and that's it
      boolean isShared = ret.getSharedServer() != null && !ret.getSharedServer().isEmpty();
      // A configuration counts as shared when its shared-server name is non-empty; only then are
      // the client, project and lock checks made, while a non-shared one goes straight to
      // deletion.
      if (isShared) {
        try {
          // The caller's own client link is removed first, whatever happens next; a failure here
          // is only logged, so the checks below still run.
          String qryString = "delete from sc_clients where id_sapServer=:id and client_ip=:clientIP and client_workspace=:wksp";
          SQLQuery qry =
              (SQLQuery) session.createSQLQuery(qryString).setInteger("id", ret.getId()).setString("clientIP", client.getIP())
                  .setString("wksp", client.getWorkspace());
          int r = qry.executeUpdate();
          L.debug("{} wuObjects were deleted from sc_clients", r);
        }
        catch (Exception e) {
          L.error("", e);
        }

        // check if it's related to some projects (no matter who is the client)
        crit = session.createCriteria(SCofProject.class).add(Property.forName("sc").eq(ret));
        List<SCofProject> prjs = crit.list();
        if (prjs != null && !prjs.isEmpty()) {
          L.info("Sc {} cannot be deleted from DDB because is related with projects", sapID);
          deleted = true;
        }
        else {
          // lock SAP con so that no-one else will associate clients
          lockSession = session.getSessionFactory().openSession();
          setLockTrans = lockSession.beginTransaction();
          // checkAndAddLock returns false when the SCExclusiveLock row could not be read in time;
          // then nothing is deleted and deleted stays false.
          boolean lockFree = checkAndAddLock(lockSession, ret.getId());

          if (lockFree) {
            // check if other clients are related
            crit = session.createCriteria(SCToClient.class).add(Property.forName("sc").eq(ret));
            List<SCToClient> objs = crit.list();
            if (objs != null && !objs.isEmpty()) {
              L.info("Sc {} cannot be deleted from DDB because there are clients related", sapID);
              deleted = true;
              removeSCLock(setLockTrans);
            }
            else {
              delContinue = true;
            }
          }
          else {
            removeSCLock(setLockTrans);
          }
        }
      }
      else {
        delContinue = true;
      }

      // remove all associations and project from DB

      if (delContinue) {
        // The wu_links cleanup runs only when dbKind is exactly "HSQL" (case-sensitive). It must
        // come before the wu_objects delete, because its subquery finds the links through the
        // wu_objects rows of this server.
        if ("HSQL".equals(dbKind)) {
          // delete objects that are part of the request as relation
          String qryString = "delete from wu_links where id_child in( select id from wu_objects where id_server = :scID )";
          SQLQuery qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("scID", ret.getId());
          int r = qry.executeUpdate();
          L.debug("{} wu_links were deleted from db", r);
        }

        // delete associations SAP configuration - WUObjects
        String qryString = "delete from wu_objects where id_server = :scID";
        // Dependent rows are removed before the sap_servers row itself: WU objects, inventory rows
        // with any in_progress value, and BDT entities, all matched by the numeric configuration
        // id.
        SQLQuery qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("scID", ret.getId());
        int r = qry.executeUpdate();
        L.debug("{} wuObjects were deleted from db", r);

        // delete associations SAP configuration - CustomCodeObjects
        qryString = "delete from custom_code_inventory where id_configuration = :scID";
        qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("scID", ret.getId());
        r = qry.executeUpdate();
        L.debug("{} customCodeObjects were deleted from db", r);

        // delete associations SAP configuration - BDT Objects
        qryString = "delete from bdt_entity where id_server = :scID";
        qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("scID", ret.getId());
        r = qry.executeUpdate();
        L.debug("{} BDT Objects were deleted from db", r);

        // delete association SAP config - projects
        if (newSapID != null) {
          // move the associations to the new SAP configuration instead of removing them
          qryString = "update prj_sapServers set sapServer_alias=:newID where sapServer_alias=:oldID";
          // Project links are keyed by alias (the configuration name), not by id, so renaming them
          // to newSapID keeps the projects attached to the replacement configuration.
          qry = (SQLQuery) session.createSQLQuery(qryString).setString("oldID", sapID).setString("newID", newSapID);
          r = qry.executeUpdate();
          L.debug("{} links with projects were updated in local db", r);
        }
        else {
          // no new SAP configuration: remove the links
          if (isShared) {
            // remove all links with servers
            qryString = "delete from sc_servers where id_sapServer=:id";
            // For a shared configuration only its sc_servers links are removed here and
            // prj_sapServers is not touched; this branch runs only after the check above found no
            // SCofProject rows for it.
            qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("id", ret.getId());
            r = qry.executeUpdate();
            L.debug("{} links with servers were deleted from db", r);
          }
          else {
            // remove all activated projects
            ret.setProjects(null);
            qryString = "delete from prj_sapServers where sapServer_alias=:alias";
            qry = (SQLQuery) session.createSQLQuery(qryString).setString("alias", ret.getName());
            r = qry.executeUpdate();
            L.debug("{} links with projects were deleted from db", r);
          }
        }

        // delete SAP Configuration

        qryString = " delete from sap_servers where id = :id";
        qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("id", ret.getId());
        r = qry.executeUpdate();
        L.debug("{} sap_servers were deleted from db", r);

        if (isShared) {
          // The lock transaction is rolled back before the lock rows are deleted in the main
          // session; while it stays open, the row lock it holds on SCExclusiveLock would make that
          // delete wait.
          removeSCLock(setLockTrans);
          qryString = "delete from SCAcquireLock where sc_id=:id";
          qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("id", ret.getId());
          r = qry.executeUpdate();
          L.debug("{} entries were deleted from SCAcquireLock table", r);
          qryString = "delete from SCExclusiveLock where sc_id=:id";
          qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("id", ret.getId());
          r = qry.executeUpdate();
          L.debug("{} entries were deleted from SCExclusiveLock table", r);
        }
        
        deleted = true;
      }
    }
    else {
      // A configuration that is not found is treated as already deleted.
      L.info("{} configuration not found in DB for delete!", sapID);
      deleted = true;
    }
    }
    finally {
      // Releases the lock on every path, including exceptions; after an earlier removeSCLock the
      // transaction is no longer active, so it is not rolled back twice.
      if (setLockTrans != null && setLockTrans.isActive()) {
        removeSCLock(setLockTrans);
      }
      if (lockSession != null) {
        lockSession.close();
      }
    }

    sessionFactory.close();
    return deleted;
  }

  /**
   * Takes the exclusive lock of one configuration inside lockSession's open transaction. The
   * select runs with a one-second timeout; if it fails, for example because another transaction
   * keeps the row locked past that time, the error is logged and false is returned. Otherwise the
   * row is updated with a ROWLOCK hint, which keeps it locked until lockSession's transaction
   * ends, and the caller must end it through removeSCLock. If there is no row for scID, the select
   * succeeds, the update changes nothing, and true is returned.
   */
  private boolean checkAndAddLock(Session lockSession, Integer scID) {
    // check if someone else has an exclusive lock on this config
    boolean lockFree = true;

    String exclusivLockCheckQry = "select sc_id from SCExclusiveLock where sc_id =? ";
    SQLQuery qry = (SQLQuery) lockSession.createSQLQuery(exclusivLockCheckQry).setInteger(0, scID);
    try {
      qry.setTimeout(1);
      qry.list();
    }
    catch (Exception e) {
      L.info("SCExclusiveLock check", e);
      lockFree = false;
    }

    if (lockFree) {
      String exclusivLockSetQry = "update SCExclusiveLock with (ROWLOCK) set temp=1 where sc_id =?";
      qry = (SQLQuery) lockSession.createSQLQuery(exclusivLockSetQry).setInteger(0, scID);
      // this will lock the row; we must commit only when process finished, letting
      // this transaction as it is.
      qry.executeUpdate();
    }
    return lockFree;
  }

  /**
   * Releasing is done by rollback, which also undoes the temp=1 update, so the lock row keeps its
   * old value; a null transaction is ignored.
   */
  private void removeSCLock(Transaction trans) {
    if (trans != null) {
      trans.rollback();
    }
  }

  /**
   *@see com.ez.analysis.db.dao.SAPConfigurationDAO#endSave(java.lang.Integer, boolean, boolean)
   */
  @Override
  public void endSave(Integer dbServerId, boolean succesfully, boolean hadTimeout) throws HibernateException {
    // Finishes a custom-code load for one configuration in its own session with manual flushing,
    // so nothing is written until the explicit flush just before commit.
    L.debug("endSave; succesfully={}", succesfully);
    Session session = null;
    try {
      session = sessionFactory.openSession();
      session.setFlushMode(FlushMode.MANUAL);
      session.beginTransaction();
      L.debug("new session created.");
      if (session != null && session.isOpen()) {
        Transaction tx = session.getTransaction();
        // Success swaps the inventory: the old committed rows (in_progress 0) are deleted, then
        // the new in-progress rows are promoted to 0. The order matters, because promoting first
        // would make the delete remove the new rows too. Example: 10 old rows and 12 new ones
        // leave exactly the 12 new rows, all with in_progress 0.
        if (succesfully) {

          String qryString = "delete from custom_code_inventory where id_configuration=" + dbServerId + " and in_progress=0";
          SQLQuery qry = session.createSQLQuery(qryString);
          int r = qry.executeUpdate();
          L.debug("{} customCodeObjects were deleted from db", r);

          qryString = "update custom_code_inventory set in_progress=0 where id_configuration=" + dbServerId;
          qry = session.createSQLQuery(qryString);
          r = qry.executeUpdate();
          L.debug("{} customCodeObjects were updated in db with inProgress=0", r);

          // was_timeout is set on every row of the configuration after promotion, and at this
          // point those are only the newly promoted rows.
          if (hadTimeout) {
            qryString = "update custom_code_inventory set was_timeout=1 where id_configuration=" + dbServerId;
            qry = session.createSQLQuery(qryString);
            r = qry.executeUpdate();
            L.debug("{} customCodeObjects were updated in db with was_timeout=1", r);
          }
        }
        else {
          // On failure only the partial in-progress rows are removed, and the previous committed
          // inventory stays as it was.
          String qryString = "delete from custom_code_inventory where id_configuration=" + dbServerId + " and in_progress=1";
          SQLQuery qry = session.createSQLQuery(qryString);
          int r = qry.executeUpdate();
          L.debug("{} customCodeObjects were deleted from db", r);

        }
        // This flush is required because FlushMode.MANUAL stops the commit from flushing pending
        // changes by itself.
        session.flush();
        tx.commit();
        (session.getSessionFactory()).close();
      }
      else {
        L.warn("cannot open manual session in order to finalize the saving of customCodeInventory");
      }

    }
    catch (Exception e) {
      // Errors are logged and not rethrown; the open transaction is rolled back so a half-finished
      // swap is not committed.
      L.error("error at end saving of customCodeInventory", e);
      if (session != null && session.isOpen()) {
        if (session.getTransaction().isActive()) {
          session.getTransaction().rollback();
        }
        (session.getSessionFactory()).close();
        session.close();
      }
    }
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#getAllSAPConfigurations(java.lang.String)
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<ServerConfiguration> getAllSAPConfigurations(String prjName) throws HibernateException {

    // With a null prjName every configuration is returned, sorted by name; with a project name,
    // only the aliases linked to it in prj_sapServers are loaded.
    Session session = sessionFactory.getCurrentSession();

    Criteria crit = session.createCriteria(ServerConfiguration.class).addOrder(Order.asc("name"));
    List<String> ids = null;

    if (prjName != null) {
      // first select all SAP configurations from this project
      String qryString = "select sapServer_alias from prj_sapServers where project_name=:prjName";
      SQLQuery qry = (SQLQuery) session.createSQLQuery(qryString).setString("prjName", prjName);
      ids = qry.list();
      if (ids != null && !ids.isEmpty()) {
        crit = crit.add(Property.forName("name").in(ids));
      }
      else {
        // A project with no links makes the method return null, not an empty list.
        crit = null;
      }
    }

    List<ServerConfiguration> ret = null;
    if (crit != null) {
      ret = crit.list();
      if (ids != null && !ids.isEmpty()) {
        for (String scid : ids) {
          // Each linked alias that splits on "@" into exactly two parts is also appended as a new
          // ServerConfiguration built from that string, after the sorted database results.
          // Example: aliases "DEV" and "QA@host" give the loaded rows followed by
          // ServerConfiguration("QA@host"), while "QA@" splits into one part and is not added.
          String[] parts = scid.split("@");
          if (parts.length == 2) {
            ret.add(new ServerConfiguration(scid));
          }
        }
      }
    }
    sessionFactory.close();
    return ret;

  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#getCustomCodeInventory(com .ez.analysis.db.model.ServerConfiguration, boolean,
   *      java.util.List, java.lang.String, java.lang.String)
   */
  @Override
  public Collection<CustomCodeInventory> getCustomCodeInventory(ServerConfiguration serv, boolean showDataDict,
      List<String> requestTypes, String zText, String yText) throws HibernateException {
    Session session = sessionFactory.getCurrentSession();
    // Delegates to getCustomCode, which may remove entries from the caller's requestTypes list
    // while it builds its filter.
    Collection<CustomCodeInventory> ret = getCustomCode(serv, showDataDict, requestTypes, zText, yText, session);
    sessionFactory.close();
    return ret;
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#getRelatedSC(java.lang.String, java.lang.String)
   */
  @Override
  public List<ServerConfiguration> getRelatedSC(String clientIP, String clientWksp) throws HibernateException {
    Session session = sessionFactory.getCurrentSession();
    // Finds the configurations linked to one client (IP plus workspace) in two steps, ids from
    // sc_clients and then the entities by id; when there are no links the result is an empty list.
    String qryString = "select id_sapServer from sc_clients where client_ip=:IP and client_workspace=:wksp";
    Query qry = session.createSQLQuery(qryString).setString("IP", clientIP).setString("wksp", clientWksp);
    List<Integer> ids = qry.list();
    List<ServerConfiguration> ret = new ArrayList<ServerConfiguration>();
    if (ids != null && !ids.isEmpty()) {
      Criteria crit = session.createCriteria(ServerConfiguration.class).add(Property.forName("id").in(ids));
      ret = crit.list();
    }
    sessionFactory.close();
    return ret;
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#getSapServicesCodes(com. ez.analysis.db.model.ServerConfiguration)
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<SapServicesCodes> getSapServicesCodes(ServerConfiguration sapConfiguration) {
    Session session = sessionFactory.getCurrentSession();
    List<SapServicesCodes> ret = null;
    // Returns every service-code row of the configuration, with the configuration join-fetched on
    // each row.
    Criteria crit = session.createCriteria(SapServicesCodes.class);
    crit =
        crit.setFetchMode("sapConfig", FetchMode.JOIN).add(Property.forName("sapConfig").eq(sapConfiguration));
    ret = crit.list();
    sessionFactory.close();
    return ret;
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#getServerConfigurationDetails(java.lang.String)
   */
  @Override
  public Integer[] getServerConfigurationDetails(String srvConfigName) throws HibernateException {
    // Fills slots 0 to 3 with counts for the configuration name: project activations, WU objects,
    // inventory rows of any in_progress value, and BDT entities. Slot 4 is never assigned and
    // stays null.
    Integer[] vals = new Integer[5];
    Criteria crit = null;
    Session session = sessionFactory.getCurrentSession();
    int idx = 0;

    // countAllActivations
    crit = session.createCriteria(SCofProject.class);
    // Each count joins the configuration through an alias, so the filter is on its name, not its
    // id.
    crit = crit.createAlias("sc", "sapc").add(Property.forName("sapc.name").eq(srvConfigName)).setProjection(Projections.count("id"));
    Integer res = ((Number) crit.uniqueResult()).intValue();
    vals[idx++] = (res != null) ? res : 0;

    // countAllWUObjs
    crit = session.createCriteria(WUObject.class);
    crit =
        crit.createAlias("server", "sapID").add(Property.forName("sapID.name").eq(srvConfigName))
            .setFetchMode("server", FetchMode.JOIN).setProjection(Projections.count("id"));
    vals[idx++] = ((Number) crit.uniqueResult()).intValue();

    // countAllCustomCode
    crit = session.createCriteria(CustomCodeInventory.class);
    crit =
        crit.createAlias("sapConfiguration", "sapID").add(Property.forName("sapID.name").eq(srvConfigName))
            .setFetchMode("sapConfiguration", FetchMode.JOIN).setProjection(Projections.count("id"));
    vals[idx++] = ((Number) crit.uniqueResult()).intValue();

    // countAllBDTObjects
    crit = session.createCriteria(BDTEntity.class);
    crit =
        crit.createAlias("server", "sapID").add(Property.forName("sapID.name").eq(srvConfigName))
            .setFetchMode("server", FetchMode.JOIN).setProjection(Projections.count("id"));
    vals[idx++] = ((Number) crit.uniqueResult()).intValue();

    sessionFactory.close();
    return vals;
  }

  @Override
  public boolean isImported(ServerConfiguration sc, Client client) {
    // True only when a link row exists for exactly this configuration, client IP and workspace; a
    // query error is logged and yields false.
    List<SCToClient> ret = null;
    Session session = sessionFactory.getCurrentSession();
    try {
      Criteria crit =
          session.createCriteria(SCToClient.class).setFetchMode("sc", FetchMode.JOIN).add(Property.forName("sc").eq(sc))
              .add(Property.forName("clientIP").eq(client.getIP())).add(Property.forName("workspace").eq(client.getWorkspace()));
      ret = crit.list();
    }
    catch (Exception e) {
      L.error("isImported()", e);
    }

    sessionFactory.close();
    if (ret != null && !ret.isEmpty()) {
      return true;
    }

    return false;
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#removePrj(java.lang.String )
   */
  @Override
  public void removePrj(String prjName) throws DbException {
    Session session = sessionFactory.getCurrentSession();
    Query qry = null;
    // A null project name deletes nothing.
    if (prjName != null) {
      String qryString = "delete from prj_sapServers where project_name=:prjName";
      qry = session.createSQLQuery(qryString).setString("prjName", prjName);
      int r = qry.executeUpdate();
      L.debug("{} links with SAP configs were deleted from db", r);
    }
    sessionFactory.close();
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#removeSCfromPrj(java.lang.String)
   */
  @Override
  public void removeSCfromPrj(String scID) throws DbException {
    Session session = sessionFactory.getCurrentSession();
    // Links are matched by configuration alias, so every project using scID loses it.
    String qryString = "delete from prj_sapServers where sapServer_alias=:id";
    SQLQuery qry = (SQLQuery) session.createSQLQuery(qryString).setString("id", scID);
    int r = qry.executeUpdate();
    L.debug("{} associations with projects were deleted from prj_sapServers (sapID={})", r, scID);
    sessionFactory.close();
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#saveCustomCodeInventories(java.util.Collection,
   *      com.ez.analysis.db.model.ServerConfiguration, boolean, org.hibernate.Session,
   *      org.eclipse.core.runtime.IProgressMonitor)
   */
  @Override
  public void saveCustomCodeInventories(Collection<CustomCodeInventory> customCode, ServerConfiguration server, boolean isJustCopy,
      Session session, IProgressMonitor monitor) throws HibernateException {

    // When no session is passed, the current one is used and closed at the end; a session supplied
    // by the caller, as from moveSCDependencies, is only flushed.
    boolean closeSession = (session == null);
    if (closeSession) {
      session = sessionFactory.getCurrentSession();
    }

    // Existing entries are matched only among in-progress rows, so an incoming item can update a
    // row of the load now running and never a committed one.
    final Integer inProgressValue = new Integer(1);
    List<CustomCodeInventory> toModif = new ArrayList<CustomCodeInventory>();
    CustomCodeInventory copy;
    for (CustomCodeInventory object : customCode) {
      // monitor must be non-null. Once it reports cancellation, the remaining items are skipped,
      // but what was gathered so far is still saved.
      if (!monitor.isCanceled()) {
        object.setSapConfiguration(server);

        try {
          copy = null;
          // With isJustCopy no lookup is made, and every item is queued as given.
          if (!isJustCopy) {
            Criteria crit =
                session.createCriteria(CustomCodeInventory.class).add(Property.forName("sapConfiguration").eq(object.getSapConfiguration()))
                    .add(Property.forName("inProgress").eq(inProgressValue)).add(Property.forName("type").eq(object.getType()))
                    .add(Property.forName("name").eq(object.getName()).ignoreCase());

            try {
              // Matching uses configuration, type, and name ignoring case. If the lookup fails,
              // for example because two rows match, the error is only logged and the item is
              // treated as new.
              copy = (CustomCodeInventory) crit.uniqueResult();
            }
            catch (Exception e) {
              L.debug("---------------------------> error at: {}, {}", object.getName(), object.getType());
            }
          }

          // A match is updated only when the incoming request type is not Custom code - Y*, Custom
          // code - Z* or a Custom namespace one; for those types the incoming item is dropped and
          // the existing row is left untouched. Example: a matched item with request type PROG
          // copies PROG onto the stored row, while one with Custom code - Z* is ignored.
          if (copy != null) {
            // Only update if the requestType is not 'Custom code - Y*', 'Custom code - Z*' or a custom namespace
            if (!"Custom code - Y*".equals(object.getRequestType()) &&
              !"Custom code - Z*".equals(object.getRequestType()) &&
              !object.getRequestType().startsWith("Custom namespace")) {
              // Update the requestType
              L.debug("object: {}", object);
              L.debug("copy: {}", copy);
              copy.setRequestType(object.getRequestType());
              toModif.add(copy);
            }
          }
          else {
            toModif.add(object);
          }
        }
        catch (Exception e) {
          // Any other error aborts the whole save by rethrowing it as DbException, and none of the
          // queued items are written.
          L.error("select in saveCustomCode()", e);
          session = null;
          throw new DbException(e);
        }
      }
    }

    // performance flushing
    customCode.clear();
    // customCode was emptied just above, so the caller's collection is empty after this call; from
    // here on only toModif is saved.
    int i = 0;

    // save new objects, update existing ones
    for (CustomCodeInventory object : toModif) {
      if (!monitor.isCanceled()) {
        Serializable id = null;
        try {
          // Rows with an id came from the lookup and are updated; the rest are inserted.
          if (object.getId() != null) {
            session.update(object);
            L.info("copy updated: {}", object);
          }
          else {
            L.trace("copy to save: {}", object);
            id = session.save(object);
            if (id == null) {
              L.error("null id for: {}", object);
            }
          }
        }
        catch (Exception e) {
          L.error("saveCustomCode()", e);
          session = null;
          throw new DbException(e);
        }

        // Every 71 processed items the session is flushed, so pending writes go out in batches;
        // for example, flushes happen after items 71, 142 and so on. A failed intermediate flush
        // is only logged.
        if ((++i) % 71 == 0) {
          try {
            session.flush();
          }
          catch (Exception e) {
            L.error("err at flush", e);
          }
          i = 0;
        }
      }
    }

    // The final flush writes the remainder and, unlike the periodic ones, lets its exception
    // propagate.
    session.flush();
    if (closeSession) {
      sessionFactory.close();
    }
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#saveSapServiceCodes(java .util.Set,
   *      com.ez.analysis.db.model.ServerConfiguration)
   */
  @Override
  public void saveSapServiceCodes(Set<SapServicesCodes> list, ServerConfiguration sc) {
    Session session = sessionFactory.getCurrentSession();
    // Replaces the configuration's service codes: all rows for its id are deleted, then the given
    // set is saved, so a null or empty set leaves none.
    String qryString = "delete from sap_services_codes where id_configuration=" + sc.getId();
    SQLQuery qry = session.createSQLQuery(qryString);
    int r = qry.executeUpdate();
    L.debug("{} objects were deleted from serverID={}", r, sc);

    saveSAPCodes(list, sc, session);
    sessionFactory.close();
  }

  /**
   * Points every code at sc before saveOrUpdate, so codes taken from another configuration are
   * moved to this one; null or empty input does nothing.
   */
  private void saveSAPCodes(Collection<SapServicesCodes> list, ServerConfiguration sc, Session session) {
    if (list == null || list.isEmpty()) {
      return;
    }
    for (SapServicesCodes obj : list) {
      obj.setSapConfig(sc);
      session.saveOrUpdate(obj);
    }
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#saveServerConfig (com.ez.analysis.db.model.ServerConfiguration,
   *      java.lang.String, boolean, com.ez.mu.itf.Client)
   */
  @Override
  public void saveServerConfig(ServerConfiguration sap, String oldName, boolean loadSAPCodes, Client client) throws HibernateException {
    // The configuration is saved or updated first, so it has the id that the link and lock rows
    // below refer to.
    Session session = sessionFactory.getCurrentSession();
    session.saveOrUpdate(sap);

    // Optionally reloads the service codes from the database and replaces the in-memory set with
    // them.
    if (loadSAPCodes) {
      Criteria crit = session.createCriteria(SapServicesCodes.class);
      crit = crit.setFetchMode("sapConfig", FetchMode.JOIN).add(Property.forName("sapConfig").eq(sap));

      @SuppressWarnings("unchecked")
      List<SapServicesCodes> ret = crit.list();
      sap.setServicesCodes(new HashSet<SapServicesCodes>(ret));
    }

    // When the name has changed, project links keyed by the old alias move to the new name; a null
    // oldName skips this step.
    if (oldName != null && !oldName.equals(sap.getName())) {
      String qryString = "update prj_sapServers set sapServer_alias=:newID where sapServer_alias=:oldID";
      SQLQuery qry = (SQLQuery) session.createSQLQuery(qryString).setString("oldID", oldName).setString("newID", sap.getName());
      int r = qry.executeUpdate();
      L.debug("{} links with projects were updated in db", r);
    }

    String ezServer = sap.getSharedServer();
    int ezPort = sap.getSharedServerPort();
    // Only shared configurations get a server link, a client link and lock rows.
    if (ezServer != null && !ezServer.isEmpty()) {
      Criteria crit =
          session.createCriteria(SCToServer.class).add(Property.forName("server").eq(ezServer))
              .add(Property.forName("port").eq(ezPort)).add(Property.forName("sc").eq(sap));

      // The SCToServer link for this server and port is created only if it is missing, so repeated
      // saves do not duplicate it.
      SCToServer obj = (SCToServer) crit.uniqueResult();
      if (obj == null) {
        obj = new SCToServer(ezServer, ezPort);
        obj.setSc(sap);
        session.save(obj);
      }
      boolean ret = addClient(sap, client, session);
      L.debug("association with client was saved={}", ret);

      Number lockRows =
          (Number) session.createSQLQuery("select count(*) from SCExclusiveLock where sc_id=:scID").setInteger("scID", sap.getId())
              .uniqueResult();
      // Lock rows are created once per configuration, when no SCExclusiveLock row exists yet. They
      // are two SCAcquireLock rows, one per lock type ordinal (CUSTOM_CODE, then BDT), plus the
      // SCExclusiveLock row that checkAndAddLock later row-locks.
      if (lockRows == null || lockRows.intValue() == 0) {
        int lockType = DBConstants.AcquireLockType.CUSTOM_CODE.ordinal();
        String qryString = "insert into SCAcquireLock (sc_id, type) values (:scID, :lockType)";
        SQLQuery qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("scID", sap.getId()).setInteger("lockType", lockType);
        int r = qry.executeUpdate();
        L.debug("{} entries inserted into SCAcquireLock with lockType={}", r, lockType);

        lockType = DBConstants.AcquireLockType.BDT.ordinal();
        // The insert query is reused, and only the lockType parameter is rebound before the second
        // execution.
        qry.setInteger("lockType", lockType);
        r = qry.executeUpdate();
        L.debug("{} entries inserted into SCAcquireLock with lockType={}", r, lockType);

        qryString = "insert into SCExclusiveLock (sc_id) values (:scID)";
        qry = (SQLQuery) session.createSQLQuery(qryString).setInteger("scID", sap.getId());
        r = qry.executeUpdate();
        L.debug("{} entries inserted into SCExclusiveLock", r);
      }
    }
    sessionFactory.close();
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#getServerConfiguration(java .lang.String, boolean)
   */
  @Override
  public ServerConfiguration getServerConfiguration(String sapID, boolean loadWUObjs) throws HibernateException {
    // Looks the configuration up by its unique name; with loadWUObjs, its dependent data is loaded
    // and attached to the returned object.
    Session session = sessionFactory.getCurrentSession();

    Criteria crit = session.createCriteria(ServerConfiguration.class);
    crit = crit.add(Property.forName("name").eq(sapID));
    ServerConfiguration ret = (ServerConfiguration) crit.uniqueResult();
    if (ret != null && loadWUObjs) {
      crit = session.createCriteria(SapServicesCodes.class);
      crit = crit.setFetchMode("sapConfig", FetchMode.JOIN).add(Property.forName("sapConfig").eq(ret));

      @SuppressWarnings("unchecked")
      List<SapServicesCodes> codes = crit.list();
      if (codes != null) {
        ret.addServiceCodes(codes);
        // Hibernate.initialize forces lazy collections to load while the session is still open, so
        // they can be read after it closes.
        Hibernate.initialize(ret.getServicesCodes());
      }
      // Inventory is loaded with data-dictionary types included and no request-type filter, so it
      // holds all committed rows.
      Collection<CustomCodeInventory> customcode = getCustomCode(ret, true, null, null, null, session);
      if (customcode != null) {
        ret.setCustomCode(customcode);
      }
      Set<WUObject> impactObjs = getImpactObjs(ret, session);
      if (impactObjs != null) {
        for (WUObject wuObject : impactObjs) {
          Hibernate.initialize(wuObject.getParents());
          Hibernate.initialize(wuObject.getChildrens());
        }
      }
      // setWuObjs is called even when the set is null, while the BDT objects are set only when
      // non-null.
      ret.setWuObjs(impactObjs);
      Set<BDTEntity> bdtObjs = getBDTObjs(ret, session);
      if (bdtObjs != null) {
        ret.setBDTObjs(bdtObjs);
      }
    }
    sessionFactory.close();
    return ret;
  }

  // //////////////////////// Public method - WUobjects related
  // /////////////////////////

  @Override
  public Set<WUObject> getWUResults(WUObject impactObjs, ServerConfiguration sc) throws HibernateException {
    // Returns the children of one WU object: an empty set for a null argument, and null when no
    // matching row exists.
    Session session = sessionFactory.getCurrentSession();
    Criteria crit = null;
    Set<WUObject> distinctRes = new HashSet<WUObject>();

    if (impactObjs != null) {
      crit = session.createCriteria(WUObject.class);
      crit = crit.setFetchMode("childrens", FetchMode.JOIN).setFetchMode("server", FetchMode.JOIN);
      if (impactObjs.getId() == null) {
        // this case may occur while saving the inventory list
        crit.add(Property.forName("name").eq(impactObjs.getName()).ignoreCase())
            .add(Property.forName("type").eq(impactObjs.getType()).ignoreCase())
            .add(Property.forName("server").eq(impactObjs.getServer()));
        // The parent name is part of the match only when it is non-empty, and it is then compared
        // ignoring case, like name and type.
        if (impactObjs.getParentName() != null && !("").equals(impactObjs.getParentName())) {
          crit.add(Property.forName("parentName").eq(impactObjs.getParentName()).ignoreCase());
        }
      }
      else {
        // this case may occur in clients request
        crit.add(Property.forName("id").eq(impactObjs.getId()));
      }
      @SuppressWarnings("unchecked")
      List<WUObject> lst = crit.list();
      // The children join fetch can return the same object several times, so a warning is logged
      // only when distinct objects matched; the first row is used in every case.
      if (lst != null && lst.size() != 0) {
        impactObjs = lst.get(0);
        if (lst.size() > 1) {
          Set<WUObject> st = new HashSet<WUObject>(lst);
          if (st.size() > 1) {
            L.warn("many objects: {}", st);
          }
        }
      }
      else {
        impactObjs = null;
      }

      if (impactObjs != null) {
        distinctRes.addAll(impactObjs.getChildrens());
      }
      else {
        distinctRes = null;
      }
    }
    sessionFactory.close();
    return distinctRes;
  }

  @Override
  public void deleteAllInventories(Integer serverID) throws HibernateException {
    // Deletes only the in-progress inventory rows of the configuration, and committed rows
    // (in_progress 0) stay.
    Session session = sessionFactory.getCurrentSession();
    // delete all inventory objects for this system
    String qryString = "delete from custom_code_inventory where in_progress=1 AND id_configuration=" + serverID;
    SQLQuery qry = session.createSQLQuery(qryString);
    int r = qry.executeUpdate();
    L.debug("{} inProgress objects were deleted from serverID={}", r, serverID);
    sessionFactory.close();
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<SCofProject> getRelatedProjects4SAPConfig(ServerConfiguration sapID) throws HibernateException {
    // Returns the project activations that point at this configuration entity.
    Session session = sessionFactory.getCurrentSession();
    List<SCofProject> ret = session.createCriteria(SCofProject.class).add(Property.forName("sc").eq(sapID)).list();
    sessionFactory.close();
    return ret;
  }

  @Override
  public List<ServerConfiguration> getSAPConfigurationsOfServer(String ezServerId, Integer ezServerPort) throws HibernateException {
    Session session = sessionFactory.getCurrentSession();

    // Finds the configurations linked to a server host and port through sc_servers, then loads
    // them by id; no links yields null, not an empty list.
    String qry =
        "select sc.id from sap_servers sc join sc_servers serv on " +
        "sc.id=serv.id_sapserver where serv.ez_server = :serverID and serv.ez_server_port= :serverPort";
    Query criteria = session.createSQLQuery(qry).setString("serverID", ezServerId).setInteger("serverPort", ezServerPort);
    @SuppressWarnings("unchecked")
    List<Integer> ids = criteria.list();
    List<ServerConfiguration> ret = null;
    if (ids != null && !ids.isEmpty()) {
      ret = session.createCriteria(ServerConfiguration.class).add(Property.forName("id").in(ids)).list();
    }
    sessionFactory.close();
    return ret;
  }

  @Override
  public void moveSCDependencies(ServerConfiguration dbSC, Collection<SapServicesCodes> sapCodes, Collection<CustomCodeInventory> custCode,
      Collection<WUObject> impactObjs, Collection<BDTEntity> bdtObjs) throws HibernateException {
    // NullProgressMonitor never reports cancellation, so every custom-code item is processed.
    IProgressMonitor monitor = new NullProgressMonitor();
    Session session = sessionFactory.getCurrentSession();

    // hold the exclusive lock on the configuration while moving its dependencies
    Session lockSession = sessionFactory.openSession();
    Transaction checkTrans = lockSession.beginTransaction();
    try {
      // The four saves happen only while the exclusive lock is held; if it cannot be taken,
      // nothing is saved and the method returns normally.
      boolean lockFree = checkAndAddLock(lockSession, dbSC.getId());
      if (lockFree) {
        saveSAPCodes(sapCodes, dbSC, session);
        saveWUObjects(impactObjs, session);
        // isJustCopy is true, so no in-progress lookup is made and all items are saved as given;
        // that call also empties custCode.
        saveCustomCodeInventories(custCode, dbSC, true, session, monitor);
        saveBDT(bdtObjs, dbSC, session);
      }
    }
    finally {
      // The lock is released by rollback in every case, even when a save throws.
      removeSCLock(checkTrans);
      lockSession.close();
    }

    sessionFactory.close();
  }

  @Override
  public void saveBDTInventoryObjects(List<BDTEntity> toSave, ServerConfiguration dbSC) {
    // Replaces all BDT entities of the configuration: the old rows are deleted by server id before
    // the new list is saved.
    Session session = sessionFactory.getCurrentSession();
    // delete all previous objects for this system
    String qryString = "delete from bdt_entity where id_server=" + dbSC.getId();
    SQLQuery qry = session.createSQLQuery(qryString);
    int r = qry.executeUpdate();
    L.debug("{} objects were deleted from bdt_entity where serverID={}", r, dbSC.getName());
    saveBDT(toSave, dbSC, session);
    sessionFactory.close();
  }

  @Override
  public Set<BDTEntity> getBDTComponents(ServerConfiguration dbSc) {
    // Join fetching the details collection returns one row per detail, so the HashSet folds
    // repeated entities into one each.
    Session session = sessionFactory.getCurrentSession();

    List<BDTEntity> ret = null;
    Criteria crit = session.createCriteria(BDTEntity.class);
    crit =
        crit.setFetchMode("server", FetchMode.JOIN).setFetchMode("details", FetchMode.JOIN).add(Property.forName("server").eq(dbSc));
    ret = crit.list();
    Set<BDTEntity> st = new HashSet<BDTEntity>(ret);
    sessionFactory.close();
    return st;
  }

  @Override
  public Set<BDTEntity> getBDTApplicationComponents(ServerConfiguration dbSc, List<String> value) {
    // Selects entities of the configuration that are not applications and have an application-type
    // detail whose value is in value; each entity's details are initialized before returning so
    // they can be read after close.
    Session session = sessionFactory.getCurrentSession();

    List<BDTEntity> ret = null;
    Criteria crit = session.createCriteria(BDTEntity.class);
    crit =
        crit.setFetchMode("server", FetchMode.JOIN).setFetchMode("details", FetchMode.JOIN).createAlias("details", "det")
            .add(Property.forName("server").eq(dbSc)).add(Property.forName("type").ne(BDTEntity.BDTEntityType.APPLICATION.ordinal()))
            .add(Property.forName("det.detailType").eq(BDTEntityDetail.BDTEntityDetailType.APPLICATION.ordinal()))
            .add(Property.forName("det.value").in(value));
    ret = crit.list();
    Set<BDTEntity> st = new HashSet<BDTEntity>(ret);
    for (final BDTEntity bdtEntity : st) {
      Hibernate.initialize(bdtEntity.getDetails());
    }
    sessionFactory.close();
    return st;
  }

  /**
   * @see com.ez.analysis.db.dao.SAPConfigurationDAO#bdtComponentsExists(java.lang.String,
   * com.ez.analysis.db.model.bdt.BDTEntity.BDTEntityType, com.ez.analysis.db.model.ServerConfiguration)
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean bdtComponentsExists(String value, BDTEntity.BDTEntityType type, ServerConfiguration dbSc) {
    // Reports whether a screen or function component exists on the configuration; for any other
    // type no query runs and the result is false.
    boolean exists = false;
    Session session = sessionFactory.getCurrentSession();
    List ret = null;
    switch (type) {
      case SCREEN: {
        // where compName is formed as programName-screenNr
        String[] scrDetails = value.split("-");
        // value must contain a "-": the part before the first one is the program name and the next
        // part is the screen number. Example: "PROG-0100" gives program "PROG" and screen "0100",
        // while "A-B-0100" gives program "A" and screen "B".
        String prgName = scrDetails[0];
        String scrNr = scrDetails[1];
        // Two separate joins on the detail table let a single entity be required to have both a
        // screen-number detail and a program-name detail with the given values.
        String sqlQry =
            "select distinct this_.id from bdt_entity this_ left join bdt_entity_detail det1_ on" +
            " this_.id=det1_.id_entity left join bdt_entity_detail det2_ on this_.id=det2_.id_entity where this_.id_server= :sapID and" +
            " this_.type=1 and (det1_.type= :detType1 and det1_.value= :scrNr )" +
            " and (det2_.type= :detType2 and det2_.value= :prgName )";
        SQLQuery qry = session.createSQLQuery(sqlQry);
        qry.setInteger("sapID", dbSc.getId()).setInteger("detType1", BDTEntityDetail.BDTEntityDetailType.SCREEN_NUMBER.ordinal())
            .setString("scrNr", scrNr)
            .setInteger("detType2", BDTEntityDetail.BDTEntityDetailType.PROGRAM_NAME.ordinal()).setString("prgName", prgName);
        ret = qry.list();
        break;
      }
      case FUNCTION: {
        // A function matches when its identif ends with "##" followed by value; the distinct id
        // projection turns existence into a non-empty list.
        Criteria crit = session.createCriteria(BDTEntity.class);
        crit =
            crit.setFetchMode("server", FetchMode.JOIN).add(Property.forName("server").eq(dbSc))
                .add(Property.forName("type").eq(type.ordinal()))
                .setProjection(Projections.distinct(Property.forName("id")))
                .add(Property.forName("identif").like("##" + value, MatchMode.END));
        ret = crit.list();
        break;
      }
    }

    exists = (ret != null && !ret.isEmpty());
    sessionFactory.close();
    return exists;
  }

  @Override
  public List<String[]> getBDTApplications(String compName, BDTEntity.BDTEntityType type, ServerConfiguration dbSc) {
    Session session = sessionFactory.getCurrentSession();
    // Returns distinct pairs of application identif and application detail value. A component's
    // detail of type 5 whose value equals an application's identif links to that application,
    // whose details are then listed, and both entities must belong to the same configuration id.
    String qryPart1 =
        "select distinct app.identif, appDet.value from bdt_entity join bdt_entity_detail " +
        "on bdt_entity.id=bdt_entity_detail.id_entity join bdt_entity as app " +
        "on app.identif=bdt_entity_detail.value join bdt_entity_detail as appDet on app.id=appDet.id_entity ";
    String qryPart2 = "";
    String wherePart1 =
        " where bdt_entity.id_server = :sapID and app.id_server = :sapID " +
        "and bdt_entity_detail.type=5 ";
    String wherePart2 = "";

    Map<String, Object> params = new HashMap<String, Object>();
    params.put("sapID", dbSc.getId());

    switch (type) {
      case SCREEN: {
        // Unlike bdtComponentsExists, the screen number is taken after the last "-" and everything
        // before it is the program name. Example: "PROG-A-0100" gives screen "0100" and program
        // "PROG-A".
        String[] parts = compName.split("-");
        String scrNr = parts[parts.length - 1];
        String prgName = compName.substring(0, (compName.length() - scrNr.length() - 1));

        qryPart2 =
            "left join bdt_entity_detail det1_ on bdt_entity.id=det1_.id_entity " +
            "left join bdt_entity_detail det2_ on bdt_entity.id=det2_.id_entity ";
        wherePart2 =
            "and bdt_entity.type=1 " +
            "and (det1_.type= 1 and det1_.value= :scrNr ) " +
            "and (det2_.type = 4 and det2_.value= :prgName)";

        params.put("scrNr", scrNr);
        params.put("prgName", prgName);
        break;
      }
      case FUNCTION: {

        // A function matches when its identif ends with "##" plus compName, through the leading %
        // wildcard.
        wherePart2 = "AND (bdt_entity.type = 2) and bdt_entity.identif like :funcName ";

        params.put("funcName", "%##" + compName);
        break;
      }
    }

    // These two names only trigger a debug log; the query is built the same way for them.
    if ("BCA_US_BKKA_EVENT_XCHNG".equalsIgnoreCase(compName) || "BCA_US_BKKA_EVENT_FCODE".equalsIgnoreCase(compName)) {
      L.debug("stop {}", compName);
    }

    // For a type other than SCREEN or FUNCTION the second join and filter stay empty, so every
    // component of the configuration with a type-5 detail is considered.
    String sqlQry = qryPart1 + qryPart2 + wherePart1 + wherePart2;
    SQLQuery qry = session.createSQLQuery(sqlQry);
    qry.setProperties(params);

    @SuppressWarnings("unchecked")
    List<String[]> ret = qry.list();
    sessionFactory.close();
    return ret;
  }

  // /////////////////////PRIVATE METHODS
  // ////////////////////////////////////////////////////////

  @SuppressWarnings("unchecked")
  private Set<BDTEntity> getBDTObjs(ServerConfiguration sc, Session session) {
    // Join fetching details yields repeated root rows, which the HashSet removes.
    Set<BDTEntity> distinctRes = new HashSet<BDTEntity>();
    List<BDTEntity> objs = null;
    Criteria crit = session.createCriteria(BDTEntity.class);
    crit = crit.setFetchMode("details", FetchMode.JOIN).setFetchMode("server", FetchMode.JOIN).add(Property.forName("server").eq(sc));
    objs = crit.list();

    if (objs != null) {
      distinctRes.addAll(objs);
    }
    else {
      distinctRes = null;
    }
    return distinctRes;
  }

  private boolean addClient(ServerConfiguration sc, Client client, Session session) throws DbException {
    // Link rows are unique per client IP, workspace and configuration; an existing one is reused,
    // and otherwise a new SCToClient is saved.
    Criteria crit =
        session.createCriteria(SCToClient.class).add(Property.forName("clientIP").eq(client.getIP()))
            .add(Property.forName("workspace").eq(client.getWorkspace())).add(Property.forName("sc").eq(sc));
    SCToClient cl = (SCToClient) crit.uniqueResult();
    if (cl == null) {
      cl = new SCToClient(client.getIP(), client.getWorkspace());
      cl.setSc(sc);
      session.save(cl);
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  private Collection<CustomCodeInventory> getCustomCode(ServerConfiguration sapServer, boolean showDataDict,
      List<String> requestTypes, String zText, String yText, Session session) {
    // Builds the inventory query: only committed rows (inProgress 0) of the configuration, ordered
    // by request type, type and name, and optionally without the six data-dictionary types.
    Criteria crit = session.createCriteria(com.ez.analysis.db.model.CustomCodeInventory.class);
    crit =
        crit.add(Property.forName("sapConfiguration").eq(sapServer)).add(Property.forName("inProgress").eq(new Integer(0)))
            .setFetchMode("sapConfiguration", FetchMode.JOIN).addOrder(Order.asc("requestType")).addOrder(Order.asc("type"))
            .addOrder(Order.asc("name"));
    if (!showDataDict) {
      List<String> ignoredTypes = new ArrayList<String>();
      ignoredTypes.add("TABL");
      ignoredTypes.add("VIEW");
      ignoredTypes.add("STRUC");
      ignoredTypes.add("DOMAIN");
      ignoredTypes.add("TTYP");
      ignoredTypes.add("DTEL");
      crit.add(Restrictions.not(Property.forName("type").in(ignoredTypes)));
    }
    // The request-type filter is one OR of several branches, and building it removes the handled
    // entries from the caller's requestTypes list. Example: [Custom code - Z*, Custom namespace
    // /X/, PROG] with zText "Z%" gives (name like Z% and requestType Z*) or (name starting /X/ and
    // that namespace type) or requestType in (PROG).
    if (requestTypes != null && !requestTypes.isEmpty()) {
      LogicalExpression exp1 = null;
      LogicalExpression exp2 = null;
      Criterion exp3 = null;
      Criterion allExp = null;
      // The Z* and Y* branches apply only when their text is non-null, and the text is used as the
      // LIKE pattern as given, ignoring case. Without text the entry stays in the list and falls
      // into the plain requestType match.
      if (requestTypes.contains("Custom code - Z*") && zText != null) {
        exp1 =
            Restrictions.and(Property.forName("name").like(zText, MatchMode.EXACT).ignoreCase(), Property.forName("requestType").eq(
                "Custom code - Z*"));
        requestTypes.remove("Custom code - Z*");
        allExp = exp1;
      }
      if (requestTypes.contains("Custom code - Y*") && yText != null) {
        exp2 =
            Restrictions.and(Property.forName("name").like(yText, MatchMode.EXACT).ignoreCase(), Property.forName("requestType").eq(
                "Custom code - Y*"));
        requestTypes.remove("Custom code - Y*");
        if (allExp != null) {
          allExp = Restrictions.or(allExp, exp2);
        }
        else {
          allExp = exp2;
        }
      }
      // Custom namespace
      // check by prefix
      List<String> toRem = new ArrayList<String>();
      for (String reqType : requestTypes) {
        if (reqType.startsWith("Custom namespace")) {
          // The namespace is what follows "Custom namespace" and one separator character; names
          // are matched by that prefix, ignoring case.
          final String custNamesp = reqType.substring("Custom namespace".length() + 1, reqType.length());
          if (custNamesp != null) {
            exp2 =
              Restrictions.and(Property.forName("name").like(custNamesp, MatchMode.START).ignoreCase(), Property.forName("requestType")
                  .eq(reqType));
            toRem.add(reqType);
            if (allExp != null) {
              allExp = Restrictions.or(allExp, exp2);
            }
            else {
              allExp = exp2;
            }
          }
        }
      }
      // Namespace entries are removed after the loop, so the list is not changed while it is being
      // iterated.
      requestTypes.removeAll(toRem);
      // else check by request type
      if (!requestTypes.isEmpty()) {
        // The remaining request types match by exact value.
        exp3 = Property.forName("requestType").in(requestTypes);
        if (allExp != null) {
          allExp = Restrictions.or(allExp, exp3);
        }
        else {
          allExp = exp3;
        }
      }
      crit.add(allExp);
    }
    return crit.list();
  }

  @SuppressWarnings("unchecked")
  private Set<WUObject> getImpactObjs(ServerConfiguration sc, Session session) {
    // Join fetching children yields repeated root rows, which the HashSet removes.
    Set<WUObject> distinctRes = new HashSet<WUObject>();
    List<WUObject> objs = null;
    Criteria crit = session.createCriteria(WUObject.class);
    crit = crit.setFetchMode("childrens", FetchMode.JOIN).setFetchMode("server", FetchMode.JOIN).add(Property.forName("server").eq(sc));
    objs = crit.list();

    if (objs != null) {
      distinctRes.addAll(objs);
    }
    else {
      distinctRes = null;
    }
    return distinctRes;
  }

  private WUObject loadWUObject(WUObject obj, Session session, boolean loadChildrens) {
    // Finds the stored counterpart of obj by name and type (case-sensitive here), by server, and
    // by parent name ignoring case. An empty or null parent name matches rows whose parent name is
    // null or empty, and uniqueResult throws if more than one row matches.
    Criteria crit = session.createCriteria(WUObject.class);
    crit =
        crit.setFetchMode("parents", FetchMode.JOIN).setFetchMode("server", FetchMode.JOIN).add(Property.forName("name").eq(obj.getName()))
            .add(Property.forName("type").eq(obj.getType())).add(Property.forName("server").eq(obj.getServer()));
    if (obj.getParentName() != null && !("").equals(obj.getParentName())) {
      crit.add(Property.forName("parentName").eq(obj.getParentName()).ignoreCase());
    }
    else {
      crit.add(Restrictions.disjunction().add(Property.forName("parentName").isNull()).add(Property.forName("parentName").eq("")));
    }
    // Children are join-fetched only when asked for, while parents always are.
    if (loadChildrens) {
      crit.setFetchMode("childrens", FetchMode.JOIN);
    }
    return (WUObject) crit.uniqueResult();
  }

  private WUObject saveWU(WUObject impactObjs, Session session) {
    // Merges the incoming object into the stored one when it exists: the plain fields are copied
    // onto the loaded entity, which keeps its id and collections.
    WUObject loaded = loadWUObject(impactObjs, session, true);
    if (loaded != null) {
      loaded.setModule(impactObjs.getModule());
      loaded.setName(impactObjs.getName());
      loaded.setParentName(impactObjs.getParentName());
      loaded.setServer(impactObjs.getServer());
      loaded.setType(impactObjs.getType());
      loaded.setSearchedInSAP(impactObjs.isSearchedInSAP());
    }
    else {
      // we have a new object
      loaded = impactObjs;
    }

    // update parents
    Set<WUObject> parents = impactObjs.getParents();
    // Parents without an id are replaced by their stored counterparts, so the saved set refers to
    // persistent rows.
    if (parents != null && !parents.isEmpty()) {
      Set<WUObject> loadedParents = new HashSet<WUObject>();
      for (WUObject p : parents) {
        if (p.getId() == null) {
          // A parent that cannot be found is left out of the set; only a warning is logged.
          p = loadWUObject(p, session, false);
          if (p == null) {
            L.warn("null parent for obj: {}", impactObjs);
          }
        }
        if (p != null) {
          loadedParents.add(p);
        }
      }
      loaded.setParents(loadedParents);
    }

    // update children
    Set<WUObject> childrens = impactObjs.getChildrens();
    if (childrens != null && !childrens.isEmpty()) {
      Set<WUObject> loadedChildrens = new HashSet<WUObject>();
      for (WUObject c : childrens) {
        // An unsaved child with no stored match is saved as it is, with its own children cleared.
        // A stored match, or a child that already has an id, gets loaded added as a parent and is
        // saved.
        if (!c.equals(impactObjs)) {

          if (c.getId() == null) {
            WUObject loadC = loadWUObject(c, session, false);
            if (loadC == null) {
              session.saveOrUpdate(c);
              Hibernate.initialize(c.getParents());
              c.setChildrens(null);
              loadedChildrens.add(c);
            }
            else {
              loadedChildrens.add(loadC);
              Hibernate.initialize(loadC.getParents());
              loadC.addParent(loaded);
              session.saveOrUpdate(loadC);
            }
          }
          else {
            loadedChildrens.add(c);
            Hibernate.initialize(c.getParents());
            c.addParent(loaded);
            session.saveOrUpdate(c);
          }
        }
        else {
          // the object is its own child
          loadedChildrens.add(loaded);
        }
      }
      loaded.setChildrens(loadedChildrens);
    }
    else {
      // With no incoming children, the stored children collection is initialized so it is usable
      // after the session closes.
      Hibernate.initialize(loaded.getChildrens());
    }

    // HERE we have an object that must be sure is saved
    if (loaded.getId() == null && loaded.getChildrens() != null && !loaded.getChildrens().isEmpty()) {
      // object has no id - object was not loaded - object is new
      WUObject loaded2 = loadWUObject(impactObjs, session, true);
      // A new object that has children is looked up again; if a stored row now matches, the
      // children move onto it and that row is saved in place of the new object.
      if (loaded2 != null) {
        // move obj childrens to loaded2 for next save
        loaded.setId(loaded2.getId());
        // The stored module is kept unless it equals the not-categorized value (ignoring case), in
        // which case the incoming module is taken. Example: stored not-categorized with incoming
        // FI gives FI, while stored SD with incoming FI keeps SD.
        String module =
            loaded2.getModule().equalsIgnoreCase(Utils.NOT_CATEGORIZED_MODULE) ? loaded.getModule() : loaded2.getModule();
        loaded2.setModule(module);

        if (loaded.getChildrens() != null) {
          for (Iterator iterator = loaded.getChildrens().iterator(); iterator.hasNext();) {
            WUObject child = (WUObject) iterator.next();
            loaded2.addChild(child);
            // Each moved child drops the new object from its parents, so loaded2 takes its place
            // as that child's parent.
            child.getParents().remove(loaded);
          }
        }
        L.debug("recursive call for {}", loaded2);
        session.saveOrUpdate(loaded2);
        loaded = loaded2;
      }
      else {
        session.saveOrUpdate(loaded);
      }
    }
    else {
      session.saveOrUpdate(loaded);
    }

    return loaded;
  }

  private void saveWUObjects(Collection<WUObject> objs, Session session) throws HibernateException {
    // Saves or updates each object as given, with no lookup of stored duplicates, unlike saveWU.
    for (WUObject obj : objs) {
      session.saveOrUpdate(obj);
    }
  }

  private void saveBDT(Collection<BDTEntity> toSave, ServerConfiguration dbSC, Session session) {
    // Assigns every entity to dbSC before saving; null or empty input does nothing.
    if (toSave == null || toSave.isEmpty()) {
      return;
    }
    for (BDTEntity obj : toSave) {
      obj.setServer(dbSC);
      session.saveOrUpdate(obj);
    }
  }

}
