/*
 * Static helpers that move SAP server configurations between the workspace's UI objects and
 * database records. They convert, save, list, load, validate, delete and check these
 * configurations, and look up bundled property files. Most database-facing methods turn a host
 * into a port with Utils.getServerPort (-1 when unknown), get a DatabaseManager from AccessPoint,
 * and return null, false or empty Properties when no manager is returned. A shared save reads the
 * local record under the old name, moves its dependents to the shared record, renames project
 * references and deletes the local copy. Configurations on a shared server are named in the form
 * name@server.
 */
package com.ez.workspace.model;

import com.ez.analysis.db.model.CustomCodeInventory;
import com.ez.analysis.db.model.SCofProject;
import com.ez.analysis.db.model.SapServicesCodes;
import com.ez.analysis.db.model.ServerConfiguration;
import com.ez.analysis.db.model.WUObject;
import com.ez.analysis.db.model.bdt.BDTEntity;
import com.ez.analysis.db.model.bdt.BDTEntityDetail;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.DatabaseManager;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.common.model.Server;
import com.ez.workspace.model.saplink.SAPServerConfiguration;
import com.ez.workspace.model.saplink.ServerCategory;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelUtils {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property " +
			"of Example\n" + "5737-B16\n" + "\ufffd\ufffd Copyright Example Corp. 2003, 2018.\n" +
			"US Government Users Restricted Rights - Use, duplication or " +
			"disclosure\n" + "restricted by GSA ADP Schedule Contract with " +
			"Example Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(ModelUtils.class);

	/**
	 * 
	 * @return db object build based on this config
	 */
	public static ServerConfiguration getDBServerConfig(SAPServerConfiguration sc){
		// Copies each connection field from the UI configuration, one to one, into a new
		// ServerConfiguration keyed by the configuration id. Nothing is written to the database
		// here.
		String uniqueName = sc.getId();
		ServerConfiguration dbSC = new ServerConfiguration(uniqueName);
		dbSC.setClient(sc.getClient());
		dbSC.setAppServer(sc.getApplicationServer());
		dbSC.setEncoding(sc.getEncoding());
		dbSC.setGatewayHost(sc.getGatewayHost());
		dbSC.setGatewayPort(sc.getGatewayPort());
		dbSC.setLanguage(sc.getLanguage());
		dbSC.setPassword(sc.getPassword());
		dbSC.setSysnr(sc.getSysnr());
		dbSC.setUser(sc.getUser());
		dbSC.setSharedServer(sc.getShareServer());
		dbSC.setSharedServerPort(sc.getShareServerPort());
		
		// The owner id has the form "<ip>_<workspace>" of the current client, which is the same
		// string buildServerConfig compares against to derive isOwner. For an imported
		// configuration this method sets no owner id.
		if(sc.isOwner()){
			ClientAdapter owner = ClientAdapter.getClient();
			dbSC.setOwnerID(owner.getIP().concat("_").concat(owner.getWorkspace()));
		}else{
			L.info("{} was imported. current client is not owner", sc.getId());
		}
		
		if(sc.getServerCategory() != null){
			// The category is stored as the enum ordinal, so reordering the ServerCategory
			// constants changes what stored ids mean; buildServerConfig later writes this integer
			// back as the ".category" property.
			dbSC.setCategoryID(sc.getServerCategory().ordinal());
		}else{
			L.error("{} SC without category!!", sc);
		}
		
		dbSC.setServerRouter(sc.getSapRouter());
		
		return dbSC;
	}
	
	/**
	 * read data from sapServerConfiguration UI object and DB objects associated to it
	 * save into DB if it's the case;
	 * before saving, move the configuration if it's different localserver
	 * 
	 * @param scToSave
	 * @param oldName old sap configuration name; if null, no update in DB projects 
	 * @param loadSAPCodes true if new codes wants to be set in SAP server
	 * @return db object build based on this config, null if configuration cannot be saved
	 */
	public static ServerConfiguration saveServerConfig(SAPServerConfiguration scToSave,
			String oldName, boolean dbIsLocal, boolean loadSAPCodes,  Set<SapServicesCodes> sapCodes){
		boolean succes =  false;
		DatabaseManager pm = null;
		ServerConfiguration dbSC = null;
		
		String ezsourceServerIP = scToSave.getShareServer();
		int serverPort = scToSave.getShareServerPort();
		// A non-null share server marks a shared save. In that case the local database is read
		// first, so the existing record under oldName can have its dependents moved to the shared
		// server.
		boolean isShared = ezsourceServerIP != null;
		ServerConfiguration localDBSC = null;
		
		if(isShared){//extract old values for sapCodes, update, delete
			//first patch the serverPort if incorrect
			if(serverPort <= 0){
				// A missing port is recovered from the host; if that also fails, -1 is passed on
				// to AccessPoint.
				Integer intPort = Utils.getServerPort(ezsourceServerIP);
				if (intPort == null) {
					if (ezsourceServerIP != null) {
						L.warn("saveServerConfig(); wrong port for host: {}", ezsourceServerIP);
					}
					serverPort = -1;
				} else {
					serverPort = intPort;
				}
				
			}
			
			// Host null with port -1 addresses the local database in this class. If it is
			// unreachable, the shared save aborts with null before anything is written.
			pm = AccessPoint.getDBManager(null, -1);
			if(pm == null){
				L.error("local database connection failed!");
				return null;
			}
			localDBSC = pm.getServerConfiguration(oldName, true);
		}
		
		// For a shared save this is the shared server's manager; otherwise the host is null and
		// the configuration is saved without any move.
		pm = AccessPoint.getDBManager(ezsourceServerIP,  serverPort);
		if(pm != null){
			dbSC = ModelUtils.getDBServerConfig(scToSave);
			if(localDBSC != null){
				// When a local record exists, its stored codes replace the sapCodes argument, so
				// the caller's set is ignored on a move.
				sapCodes = localDBSC.getServicesCodes();
			}
			try {
				// Saving the configuration record is the gate for everything below. On DbException
				// the error is logged and reported to the workspace log, and the method ends up
				// returning null.
				pm.saveServerConfiguration(dbSC, oldName, loadSAPCodes, ClientAdapter.getClient());
				succes = true;
			} catch (DbException e) {
				L.error("Error in saving SAPServer configuration data into the database: {}", dbSC);
				WorkspaceLogUtil.err(Messages.getString(ModelUtils.class, "saveServerConfig.update.error", new String[]{dbSC.getName()}), e);
			}
			
			if(succes){//save codes
				// Each code is rebuilt as a new SapServicesCodes bound to dbSC, copying only key
				// and value, so the codes belong to the newly saved record rather than to the
				// local one.
				Set<SapServicesCodes> toSave = new HashSet<SapServicesCodes>();
				// Stays true unless the user declines the dialog; without a local record nothing
				// can set it false.
				boolean move = true;
				if(sapCodes != null && !sapCodes.isEmpty()){
					for(Iterator iterator = sapCodes.iterator(); iterator.hasNext();){
						SapServicesCodes code = (SapServicesCodes)iterator.next();
						SapServicesCodes newCode = new SapServicesCodes(dbSC);
						newCode.setKey(code.getKey());
						newCode.setValue(code.getValue());
						
						toSave.add(newCode);
					}// for
					
					dbSC.setServicesCodes(toSave);
				}				
				
				// Custom code, impact objects and BDT entities of the local record get their ids
				// cleared and their owner switched to dbSC, so persisting them creates rows under
				// the shared configuration.
				if(localDBSC != null){//move configuration			
					Collection<CustomCodeInventory> custCode = localDBSC.getCustomCode();
					if(custCode != null && !custCode.isEmpty()){
						for(CustomCodeInventory obj : custCode){
							obj.setId(null);
							obj.setSapConfiguration(dbSC);
						}
					}
					
					Collection<WUObject> impactObjs = localDBSC.getWuObjs();
					if(impactObjs != null && !impactObjs.isEmpty()){
						for(Iterator<WUObject> iterator = impactObjs.iterator(); iterator.hasNext();){
							WUObject wuObject = iterator.next();
							wuObject.setServer(dbSC);
							wuObject.setId(null);//to trigger the save, not update
						}
					}
					
					Collection<BDTEntity> bdtObjs = localDBSC.getBDTObjs();
					if(bdtObjs != null && !bdtObjs.isEmpty()){
						for(Iterator<BDTEntity> iterator = bdtObjs.iterator(); iterator.hasNext();){
							BDTEntity bdtObject = iterator.next();
							bdtObject.setServer(dbSC);
							bdtObject.setId(null);//to trigger the save, not update
							Set<BDTEntityDetail> dets = bdtObject.getDetails();
							if(dets != null){
								// BDT details also get null ids and are put into a fresh set, so
								// they are inserted along with their entity.
								Set<BDTEntityDetail> newDet = 	new HashSet<BDTEntityDetail>();
								Iterator<BDTEntityDetail> it2 = dets.iterator();
								while (it2.hasNext()) {
									BDTEntityDetail det = it2.next();
									det.setId(null);
									newDet.add(det);
								}
								bdtObject.setDetails(newDet);//save again
								dets = null;
							}
						}
					}	
					// The user is only asked when at least one of the four collections has
					// content; with nothing to move, move stays true and the local copy is still
					// deleted at the end.
					if(! toSave.isEmpty() || 
								(custCode != null && ! custCode.isEmpty()) ||
								(impactObjs != null && ! impactObjs.isEmpty()) ||
								(bdtObjs != null && ! bdtObjs.isEmpty())
					){
						String dialogMessage = Messages.getString(ModelUtils.class, "moveConfigurations.dialog.message");
						// The dialog must run on the UI thread, so syncExec runs this runnable
						// there and blocks until it closes; the runnable keeps the result in a
						// field for the caller to read afterwards.
						class MyRunnable implements Runnable {
							int ret = 0;
							@Override
							public void run() {
								MessageDialog dialog = new MessageDialog(
										Display.getDefault().getActiveShell(),
										Messages.getString(ModelUtils.class, "moveConfigurations.dialog.title"), 
										Display.getDefault().getSystemImage(SWT.ICON_WARNING), 
										dialogMessage,
										MessageDialog.CONFIRM,
										new String[] {IDialogConstants.OK_LABEL,
											IDialogConstants.NO_LABEL},
										0);
		
								ret = dialog.open();
								L.debug("user response: {}", ret);
							}
							int getReturnVal(){
								return ret;
							}
						}
						MyRunnable runn = new MyRunnable();
						Display.getDefault().syncExec(runn);
						
						// 0 is the index of the OK button; any other result, including closing the
						// dialog, counts as declining.
						if(runn.getReturnVal() != 0 ) {
							// user declined the move
							move = false;	
						}
												
					}
					
					// When declined, nothing is moved and the local copy is kept, but project
					// references below are still renamed because localDBSC is non-null.
					if(move){						
						try {
							pm.moveSCDependencies(dbSC, toSave, 
										custCode, 
										impactObjs, 
										bdtObjs);
						} catch (DbException e) {
							L.error("moveSCDependencies", e);
							// A failed move returns the saved record at once, leaving project
							// references and the local copy unchanged.
							return dbSC;
						}
					}
				}else{//update the sapServiceCodes
					try {
						// Without a local record the configuration's codes are saved by name from
						// toSave, which is empty when no codes were supplied.
						pm.saveSapServiceCodes(toSave, dbSC.getName());
					} catch (DbException e) {
						L.error("saveSapServiceCodes()", e);
					}
				}
				
				// References are renamed when moving from the local database or when the name
				// changed. Related projects are looked up locally on a move, otherwise on the
				// target server.
				if(localDBSC != null || (oldName != null && !dbSC.getName().equals(oldName)) ){
					DatabaseManager dbMan = localDBSC != null ? 
						AccessPoint.getDBManager(null, -1) :
						AccessPoint.getDBManager(ezsourceServerIP, serverPort);
					if(dbMan != null){
						List<SCofProject> prjNames = dbMan.
							getRelatedProjects4SAPConfig(dbSC);
						//update the configurations in all projects, if the case
						for(Iterator iterator = prjNames.iterator(); iterator
								.hasNext();) {
							// Each project carries its own server and port, so every project gets
							// its own ProjectManager.
							SCofProject obj = (SCofProject) iterator.next();
							String prjName = obj.getName();
							String prjServer =  obj.getServer();
							Integer prjPort = obj.getPort();
							ProjectManager prjPM = AccessPoint.getProjectManager(prjName, prjServer, prjPort);
							if(prjPM != null){
								String newName = dbSC.getName();
								// On a move the new id gets the server suffix; for example, local
								// "DEV" moved to shared server "srv1" turns project updates for
								// "DEV" into "DEV@srv1".
								if(localDBSC != null ){
									newName = new StringBuilder(String.valueOf(dbSC.getName())).append("@")
											.append(dbSC.getSharedServer()).toString();
								}
								prjPM.updateSAPId4Updates(newName, oldName);
							}else{
								L.warn("database connection for project {} is broken; cannot change old updates", prjName);
							}
						}// for projects
					}else{
						L.warn("database connection broken; cannot change old updates");
					}					
				}
				
				// The local copy under oldName is removed once the shared save has succeeded and
				// the move was not declined, with the new alias passed along.
				if(isShared && move){
					pm = AccessPoint.getDBManager(null, -1);
					if(pm != null){
						try {
							// The alias uses the same name@server form that project references
							// were renamed to.
							String newAlias = new StringBuilder(String.valueOf(dbSC.getName())).append("@")
								.append(dbSC.getSharedServer()).toString();
							pm.deleteServerConfiguration(oldName, newAlias, ClientAdapter.getClient());
						} catch (DbException e) {
							L.error("deleteServerConfiguration()", e);
						}
					}else{
						L.warn("local database connection broken; cannot delete config");
					}
				}
			}
		}else{
			L.error("configuration {} cannot be updated into DB", scToSave.getId());
		}
		
		// dbSC is returned only when the configuration itself was saved. Failures in the code or
		// project steps are only logged; a failed move returns before projects and the local copy change.
		return succes ? dbSC : null;
	}
	
	/**
	 * get a set of SAP configurations names for the indicated server
	 * 
	 * @return set of sapCOnfigurations names for the indicated server in format &lt;shortName&gt;@&lt;server&gt;
	 *  null on error
	 */
	public static Set<String> getSAPConfigurations(String serverID){
		DatabaseManager pm = null;
		int serverPort = -1;
		// A null server id skips port lookup and keeps port -1.
		if (serverID != null) {
			Integer intPort = Utils.getServerPort(serverID);
			if (intPort == null) {
				if (serverID != null) {
					L.warn("getSAPConfigurations(); wrong port for host: {}", serverID);
				}
				serverPort = -1;
			} else {
				serverPort = intPort;
			}
		}

		pm = AccessPoint.getDBManager(serverID, serverPort);
		if(pm != null){
			try {
				Set<String> names = new HashSet<String>();
				// Every returned configuration is listed as name@sharedServer; equal strings
				// collapse in the set.
				List<ServerConfiguration> configs = pm.getSAPConfigurationsOfProject(null);
				for(Iterator iterator = configs.iterator(); iterator.hasNext();){
					ServerConfiguration dbSC = (ServerConfiguration)iterator.next();

					names.add(new StringBuilder(String.valueOf(dbSC.getName())).append("@")
							.append(dbSC.getSharedServer()).toString() );
				}
				return names;
			} catch (DbException e) {
				L.error("problems reading configurations for server: {}", serverID);
				WorkspaceLogUtil.err(Messages.getString(ModelUtils.class, "serverDatabase.error.getSAPconfigurations", new String[]{serverID}), e);
			}	
		}else{
			L.warn("connection cannot be established");
		}
		
		return null;
	}
	
	/**
	 * Maps the category to a resource path under /sapData; for example, CATEGORY_ECC6 with prefix
	 * "exits" gives "/sapData/ECC6/exits-ECC6.properties". Other categories get empty Properties
	 * without any file read. A null category makes the switch throw NullPointerException.
	 */
	public static Properties getSAPUserExitsFile(ServerCategory category, String filePrefix){
		Properties loaded = null;
		String fileName = null;
		
		switch (category) {
		case CATEGORY_4_7:
			fileName = "/sapData/47/".concat(filePrefix).concat("-4.7.properties");
			break;
		case CATEGORY_4_6:
			fileName = "/sapData/46C/".concat(filePrefix).concat("-46C.properties");
			break;
		case CATEGORY_ECC6:
			fileName = "/sapData/ECC6/".concat(filePrefix).concat("-ECC6.properties");
			break;
		case CATEGORY_CRM:
			fileName = "/sapData/CRM/".concat(filePrefix).concat("-CRM.properties");
			break;
		default: /* no parameters */
			break;
		}
		
		if(fileName != null){
			loaded = com.ez.internal.utils.Utils.getPropertiesFile(fileName);
		}else{
			loaded = new Properties();
		}
	
		return loaded;
	}
	
	/**
	 * load configurations and their associated user exit codes
	 * from DB into properties object
	 * @param sapConfiguration configuration name, optionally in format name@server
	 * @param srv server of the db connection; may be null; if null the server is taken from the name, if present
	 */
	public static Properties loadElementsFromDB(String sapConfiguration,  Server srv){
		String serverIP = null;
		int serverPort = 0;
		
		// A given server takes precedence over any "@server" suffix in the name, which then stays
		// part of the configuration name.
		if(srv != null ) {
			serverIP = srv.getHost();
			serverPort = srv.getPort();
		}else{
			// Without a server, the text after the last '@' is the host: "DEV@host1" becomes
			// configuration "DEV" on "host1", with the port from the host or -1. "a@b@c" becomes
			// "a@b" on "c". "DEV@" splits into one part, so no host is taken and the name stays
			// "DEV@".
			if(sapConfiguration.contains("@")){
				String parts[] = sapConfiguration.split("@");
				if(parts.length > 1){					
					serverIP = parts[parts.length-1];
					sapConfiguration = sapConfiguration.substring(0, sapConfiguration.length() - serverIP.length() - 1);
					Integer intPort = Utils.getServerPort(serverIP);
					serverPort = intPort == null ? -1 : intPort;
				}
			}
		}
		
				
		// Without srv the port stays 0 unless a server was taken from the name.
		DatabaseManager pm = AccessPoint.getDBManager(serverIP, serverPort);
		if(pm == null){
			L.error("cannot connect to DB of server: {} (port: {})", serverIP, serverPort);
			return new Properties();
		}
		// The codes of the named configuration are built into Properties by the manager.
		Properties prop = pm.buildSapServicesCodes(sapConfiguration);
				
		return prop;
	}
	
	/**
	 * validate a string representation of an SAP router:
	 * eg. /H/host/S/port/W/buffSize
	 *  
	 * @return true if it's in correct format, false otherwise
	 */
	public static boolean validateSAPRouter(String text){
		//first apply the basic restrictions
		boolean state = true;
		
		// The text must start and end with "/H/" and be longer than those three characters; a
		// router without the trailing "/H/" is rejected.
		if( ! text.startsWith("/H/") || ! text.endsWith("/H/") || text.length() == 3 ){
			L.warn("text not properly starts or ends: {}", text);
			return false;
		}
		//keep the last segment
		String txt = text.substring(3, text.length()-3);
		int idx  = txt.indexOf("/");
		// Each '/' found past the first character must be followed by H, W or S and another '/';
		// the text after that pair is scanned next. For "/H/host/S/3299/H/", the inner
		// "host/S/3299" has '/' at 4, then 'S' and '/', leaving "3299", which has no '/', so the
		// result is true. The loop also ends when the next '/' is the first character.
		while( (idx>0) && state){
			char c = idx + 1 < txt.length() ? txt.charAt(idx + 1) : ' ';
			if( (c == 'H') || (c == 'W') || (c == 'S')){
				c = idx + 2 < txt.length() ? txt.charAt(idx + 2) : ' ';
				if( c != '/'){
					L.warn("2. middle of text not good: {} (init text={})", txt, text);
					state = false;					
				}else{
					txt = txt.substring(idx+3, txt.length());
					idx = txt.indexOf("/");					
				}
			}else{
				L.warn("1. middle of text not good: {} (init text={})", txt, text);
				state = false;
			}
		}// compare
		
		return state;
	}
	
	/**
	 * initialize the properties of the indicated configuration with data from db
	 * @param dbSC database config object
	 * @param serverIP the server host for db connection
	 * @param serverPort the server port for db connection
	 * @return properties of the configuration
	 */
	public static Properties buildServerConfig(ServerConfiguration dbSC, String serverIP, int serverPort){
		Properties prop = new Properties();		
		// Every key is prefixed with the configuration name, for example "DEV.client" or
		// "DEV.gateway.port". Properties rejects null values, so each copied field must be
		// non-null.
		String prefix = dbSC.getName();				

		prop.setProperty(prefix + ".client", dbSC.getClient());
		prop.setProperty(prefix + ".client.host", dbSC.getAppServer());
		prop.setProperty(prefix + ".encoding", dbSC.getEncoding());
		prop.setProperty(prefix + ".gateway.host", dbSC.getGatewayHost());
		prop.setProperty(prefix + ".gateway.port", dbSC.getGatewayPort());
		prop.setProperty(prefix + ".language", dbSC.getLanguage());
		prop.setProperty(prefix + ".pasw", dbSC.getPassword());
		prop.setProperty(prefix + ".sysnr", dbSC.getSysnr());
		prop.setProperty(prefix + ".user", dbSC.getUser());
		
		// A null server becomes an empty string, and the port is stored as text, so a local
		// configuration gets "" and the given port.
		prop.setProperty(prefix + ".shareServer",
				serverIP == null ? "" : serverIP);
		prop.setProperty(prefix + ".shareServerPort",
				serverPort + "");
		String currentClientID = ClientAdapter.getClient().getIP() + "_"
						+ ClientAdapter.getClient().getWorkspace();
		
		// Ownership is a case-insensitive match with the "<ip>_<workspace>" id that
		// getDBServerConfig stores.
		boolean isOwner = currentClientID.equalsIgnoreCase(dbSC.getOwnerID());
		
		prop.setProperty(prefix + ".isOwner",
				String.valueOf(isOwner));
		
		Integer categID = dbSC.getCategoryID();
		// A null category id is written as the text "null".
		String categIDString = String.valueOf(categID);
		prop.setProperty(prefix + ".category", categIDString);
		
		prop.setProperty(prefix + ".gateway.router", dbSC.getServerRouter());
		
		return prop;
	}
	
	/**
	 * delete from DB the configuration
	 * 
	 * @param configID must be in format shortName@serverInfo
	 * @param serverIP server info other than local
	 * @return true on SUCCESS, false otherwise
	 */
	public static boolean deleteServerConfig(String configID, String serverIP){
		boolean succes =  false;
		DatabaseManager pm = null;
		// configID must contain '@', because parts[1] is evaluated for the debug call even when
		// debug logging is off. Only the short name before the first '@' is deleted, and no alias
		// is passed.
		String[] parts = configID.split("@");
		String name = parts[0];
		int serverPort = -1;

		L.debug("serverIP={};; parts[1]={}", serverIP, parts[1]);

		if (serverIP != null) {
			Integer intPort = Utils.getServerPort(serverIP);
			if (intPort == null) {
				if (serverIP != null) {
					L.warn("deleteServerConfig(); wrong port for host: {}", serverIP);
				}
				serverPort = -1;
			} else {
				serverPort = intPort;
			}
		} else {
			L.warn("serverIP null for a not-local delete?");
		}

		pm = AccessPoint.getDBManager(serverIP, serverPort);
		if(pm != null){
			try {
				pm.deleteServerConfiguration(name, null, ClientAdapter.getClient());
				succes = true;
			} catch (DbException e) {
				// A database failure only returns false, logged at info level.
				L.info("sap config not deleted {}",name);
			}
		}else{
			L.error("configuration {} cannot be deleted from DB", configID);
		}
		
		return succes;
	}
	
	public static boolean isSapConfigurationRelated(String sapConfigId, IProject iPrj){
		boolean ret = false;
		
		// Finds the server of the project and resolves its port as the other methods do.
		String serverHost = EclipseProjectsUtils.getProjectServer(iPrj);
		Integer intPort = Utils.getServerPort(serverHost);
		int serverPort = -1;
		if(intPort == null){
			if(serverHost != null){
				L.warn("isSapConfigurationRelated(); wrong port for host: {}", serverHost);
			}
			serverPort = -1;
		}else{
			serverPort = intPort;
		}
		DatabaseManager pm  = AccessPoint.getDBManager(serverHost, serverPort);
		if(pm == null){
			L.error("cannot connect to DB of server: {} (port: {})", serverHost, serverPort);
			return false;
		}
		// Each configuration of the project is compared with sapConfigId, with "@host" appended
		// when the project has a non-empty server. A project on "srv1" with configuration "DEV"
		// matches "DEV@srv1", and a local project matches plain "DEV".
		List<ServerConfiguration> sConfigurations = pm.getSAPConfigurationsOfProject(iPrj.getName());
		
		if(sConfigurations != null){
			for(Iterator iterator = sConfigurations.iterator(); iterator.hasNext();){
				ServerConfiguration sc = (ServerConfiguration)iterator.next();
				String configID = sc.getName();
				if (serverHost != null && !serverHost.isEmpty()) {
					configID = configID + "@" + serverHost;
				}
				
				if (sc != null && sapConfigId.equals(configID)) {	
					return true;
				}
			}
		}
		
		return ret;
	}
	
	public static boolean canDeleteSAPConfig(String sapConfigName, String serverIP){
		DatabaseManager pm = null;
		String[] parts = sapConfigName.split("@");
		String name = parts[0];
		int serverPort = -1;
		
		// Local configurations keep the whole name, including any '@', while remote ones are
		// looked up by the short name before the first '@'.
		if(serverIP == null){//local
			name = sapConfigName;
		}else{
			if(parts.length > 1){
				L.debug("serverIP={};; parts[1]={}", serverIP, parts[1]);
			}
			
			Integer intPort = Utils.getServerPort(serverIP);
			if(intPort == null){
				if(serverIP != null){
					L.warn("canDeleteSAPConfig(); wrong port for host: {}", serverIP);
				}
				serverPort = -1;
			}else{
				serverPort = intPort;
			}
		}
		
		pm = AccessPoint.getDBManager(serverIP, serverPort);
		if(pm != null){
			// Per the debug labels, the four counts are related projects, impact objects, custom
			// code and BDT entities. Deletion is allowed only when all four are zero.
			Integer details[] = pm.getServerConfigurationDetails(name);
			L.debug("SAP Config: {} relations", name);
			L.debug("projects: {}", details[0]);
			L.debug("WUObjects (impact): {}", details[1]);
			L.debug("customCode: {}", details[2]);
			L.debug("BDT: {}", details[3]);
			L.debug("-------------------------------------");
			boolean ret = details[0] == 0 &&
							details[1] == 0 &&
							details[2] == 0 &&
							details[3] == 0;
			
			return ret;
		}else{
			// An unreachable database is treated as not deletable.
			L.error("cannot connect to DB of server: {} (port: {})", serverIP, serverPort);
		}
		
		return false;
	}
	
}
