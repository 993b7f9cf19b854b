package com.ez.workspace.utils;

import com.ez.analysis.db.model.ServerConfiguration;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.DatabaseManager;
import com.ez.workspace.model.ModelUtils;
import com.ez.workspace.model.saplink.SAPLinkAccessPoint;
import com.ez.workspace.model.saplink.SAPServerConfiguration;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.ui.internal.Messages;

import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods for Eclipse projects, including the import of shared projects.
 */
public class EclipseProjectsUtils
{
	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /** Logger. */
    private static final Logger L = LoggerFactory.getLogger(EclipseProjectsUtils.class);

    /** Nature */
    public static final String EZ_ANNOTATION_NATURE = "com.ez.annotations";

    /**
     * Returns host server for project if it was imported from a shared project (from a host server)
     * @param project the project
     * @return the stored server, or null
     */
    public static String getProjectServer(IProject project)
    {
    	QualifiedName qName = Utils.buildServerIDPropertyName(project.getName());
    	
    	String serverIP = null;
    	try
    	{
	    	serverIP = project.getPersistentProperty(qName);
    	}
    	catch (CoreException e)
    	{
    		L.error("getProjectServer() for: {}", project.getName(), e);
    	}
    	
    	return serverIP;
    }
    
    /**
     * Returns host server port for project if it was imported from a shared project (from a host server)
     * @param prj the project
     * @param serverHost the server host used when the project has no stored port
     * @return the port, or -1 when no port is stored and serverHost is null
     */
    public static int getProjectServerPort(IProject prj, String serverHost)
    {
    	int port = 0;
    	
    	// A null or closed project cannot have its properties read, so port stays 0 and only the
    	// host-based lookup applies.
    	if(prj!= null && prj.isAccessible())
    	{
	    	QualifiedName qName = Utils.buildServerPortPropertyName(prj.getName());
	    	
	    	String serverPort = "";
	    	try
	    	{
	    		serverPort = prj.getPersistentProperty(qName);
	    	}
	    	catch (CoreException e)
	    	{
	    		L.error("getProjectServerPort() -- {}", prj.getName(), e);
	    	}
	    	
	    	// getPersistentProperty returns null when the property was never set.
	    	if(serverPort != null&& !serverPort .isEmpty())
	    	{
		    	try
		    	{
		    		port = Integer.valueOf(serverPort);
		    	}
		    	catch (NumberFormatException ex)
		    	{
		    		port = 0;
		    		L.error("wrong format of project property: serverPort for project: {}", prj, ex);
		    	}
			}
    	}
    	else
    	{
    		L.debug("asking for serverPort of a not-accesible project: {}", prj);
    	}
    	
    	// Zero means no usable stored port, whether it was missing, empty, unparsable or the
    	// project was unreadable. The lookup then goes server properties first, then Eclipse
    	// preferences. A stored "8080" returns 8080 and skips both.
    	if(port == 0)
    	{
    		L.debug("try to read port from server's properties; host={}", serverHost);
        	if(serverHost != null)
        	{
        		Integer intPort =  com.ez.workspace.mu.client.Utils.getServerPort(serverHost);
        		if(intPort != null)
        		{
        			port = intPort.intValue();
        		}
        	}
        	else
        	{
        		//if serverHost is null, do not load default port from Eclipse Preferences,
        		//provide -1 as port to avoid a default value
        		port = -1;
        	}
        	
			//fall back to the default port from the Eclipse preferences
			if(port == 0)
			{
				port = com.ez.workspace.mu.client.Utils.getDefaultServerPort();
				L.debug("serverPort loaded from Eclipse Preferences={}", port);
			}    		
    	}
    	
    	return port;
    }
    
    /**
     * Returns the project SID, creating it on first use. The lookup order is the stored property,
     * then the database, then a random UUID. A derived value is persisted so later calls return
     * the same SID. On CoreException the value reached so far is returned, possibly null.
     */
    public static String getProjectSid(IProject project) {
        String sid = null;;
        QualifiedName qName = Utils.buildProjectSidPropertyName(project.getName());
        try {
            sid = project.getPersistentProperty(qName);
            if (sid == null) {
                QualifiedName sharedQName = Utils.buildProjectSharedPropertyName(project.getName());
                String isShared = project.getPersistentProperty(sharedQName);
                // Boolean.valueOf(null) is false, so a project with no shared flag is queried as
                // not shared.
                sid = com.ez.analysis.db.utils.Utils.queryProjectSidFromDB(project, Boolean.valueOf(isShared));
                if (sid == null) {
                    sid = UUID.randomUUID().toString();
                }
                project.setPersistentProperty(qName, sid);
            }
        } catch (CoreException e) {
            L.error("getProjectSid() -- {}", project.getName(), e);
        }
        return sid; 
    }
    
    /**
     * Creates a local project for a shared project located in the server workspace.
     * @param prjName the project name
     * @param serverWksp the server workspace location
     * @throws CoreException
     */
    public static void importSharedProject(String prjName, String serverWksp, String serverIP, final int serverPort, boolean isOwner, boolean hasUpdateRights, Properties dbProperties)  throws CoreException
    {
        final IProgressMonitor monitor = new NullProgressMonitor();       
        IWorkspace workspace = ResourcesPlugin.getWorkspace();    
        IWorkspaceRoot root = workspace.getRoot();
        final IProject project = root.getProject(prjName);
        
        L.debug("----> {}", System.getProperty("osgi.instance.area", ""));
        L.debug("----> {}", project.getLocation());
        
        // a project with this name already exists
        if (project.getLocation() != null) {
        	// Dialogs must open on the UI thread. syncExec blocks until the dialog is closed.
        	Display.getDefault().syncExec(new Runnable() {                    
                @Override
                public void run() {
                    Shell shell = Display.getDefault().getActiveShell();
                    String[] params = {project.getName() };
                    MessageDialog.openError(shell,Messages.getString(EclipseProjectsUtils.class, "dialog.title"),Messages.getString(EclipseProjectsUtils.class, "message.txt", params));
                }                 
            });             
            
		} else if(!project.isAccessible()) 
	    {
	    	IProjectDescription description = workspace.newProjectDescription(prjName);
	    	
	    	//set location to the project folder in the server workspace
	    	IPath prjPath = new Path(serverWksp).append(prjName);
	    	description.setLocation(prjPath);
	    	
			// The project is linked to its folder inside the server workspace rather than copied.
			project.create(description,null);
			monitor.worked(10);
			
			// The project must be open before persistent properties can be set. Properties cannot
			// be set on a closed project.
			project.open(null);
			
			L.debug("project created!");
			
			// all imported projects are marked as 'shared'
	    	QualifiedName qName = Utils.buildProjectSharedPropertyName(prjName);
	    	// Set the shared flag to true
			project.setPersistentProperty(qName, Boolean.toString(true));	

			L.debug("isShared: {}", project.getPersistentProperty(qName));
	    			
	    	qName = Utils.buildServerIDPropertyName(prjName);
	    	
	    	//store the server IP
	    	if(serverIP != null)
	    	{
	    		project.setPersistentProperty(qName, serverIP);
	    		L.debug("server IP: {}", project.getPersistentProperty(qName));
	    	}
	    	else
	    		L.warn("you want to create a shared project without serverIP???");
	    	
	    	qName = Utils.buildServerPortPropertyName(prjName);
	    	
	    	// A zero port is not stored. getProjectServerPort then falls back to the server lookup
	    	// for this project.
	    	if(serverPort != 0)
	    	{
	    		project.setPersistentProperty(qName, Integer.toString(serverPort));
	    		L.debug("server port: {}", project.getPersistentProperty(qName));
	    	}
	    	else
	    		L.warn("you want to create a shared project without server port???");
	    	
	    	qName = Utils.buildOwnerPropertyName(prjName);
	    	
	    	if(isOwner)
	    	{
	    		project.setPersistentProperty(qName, Boolean.toString(isOwner));	
	    	}
	    	else
	    	{
	    		project.setPersistentProperty(qName, Boolean.toString(false));
	    	}
	    	
	    	qName = Utils.buildUpdateRithgsPropertyName(prjName);
	    	
	    	if(hasUpdateRights)
	    	{
	    		project.setPersistentProperty(qName, Boolean.toString(hasUpdateRights));	
	    	}
	    	else
	    	{
	    		project.setPersistentProperty(qName, Boolean.toString(false));	
	    	}	    	
	    	
	    	if(dbProperties != null)
	    	{
	    		String value;
	    		qName = com.ez.internal.utils.Utils.buildProjectDBServer(prjName);
	    		// A key missing from dbProperties yields null. Setting a persistent property to
	    		// null removes it.
	    		value = dbProperties.getProperty("database.server.type");	    		
	    		project.setPersistentProperty(qName, value);
	    		
	    		qName = com.ez.internal.utils.Utils.buildProjectDB(prjName);
	    		value = dbProperties.getProperty("database.name");	    		
	    		project.setPersistentProperty(qName, value);
	    		
	    		qName = com.ez.internal.utils.Utils.buildProjectSQLHost(prjName);
	    		value = dbProperties.getProperty("database.server.ip");	    		
	    		project.setPersistentProperty(qName, value);
	    		
	    		qName = com.ez.internal.utils.Utils.buildProjectSQLInstance(prjName);
	    		value = dbProperties.getProperty("database.server.instance");
	    		project.setPersistentProperty(qName, value);
	    		
	    		qName = com.ez.internal.utils.Utils.buildProjectSQLPassw(prjName);
	    		String pass = dbProperties.getProperty("database.pass");
	    		project.setPersistentProperty(qName, pass);	    		

	    		qName = com.ez.internal.utils.Utils.buildProjectSQLPort(prjName);
	    		value = dbProperties.getProperty("database.server.port");
	    		project.setPersistentProperty(qName, value);
	    		
	    		qName = com.ez.internal.utils.Utils.buildProjectSQLUser(prjName);
	    		value = dbProperties.getProperty("database.user");
	    		project.setPersistentProperty(qName, value);
	    	}
	    	
    		//read or create the project SID
    		qName = Utils.buildProjectSidPropertyName(prjName);
    		String sid = getProjectSid(project);
    		// getProjectSid already persists a newly derived SID, so this writes the same value
    		// again.
    		project.setPersistentProperty(qName, sid);	

		    Runnable runn = new Runnable()
		    {
				@Override
				public void run() 
				{
		    	   //Using SAP Configuration persistence service
		    	   DatabaseManager serverPM = AccessPoint.getDBManager(serverIP, serverPort);
		  	       
		    	   if (serverPM != null)
		    	   {
		    		   List<ServerConfiguration> dbConfigs =  serverPM.getSAPConfigurationsOfProject(prjName);
		    		   
		    		   if (dbConfigs != null)
		    		   {
		    			   for (ServerConfiguration dbSC : dbConfigs)
		    			   {
		    				   //Obtain the old ID 
		    				   String oldID = dbSC.getName();
		    				   
		    				   //build an unique id for server
		    				   String id = oldID + "@" + serverIP;
		    				   
		    				   //verify if one configuration from server is already imported locally
		        			   SAPServerConfiguration localSC = SAPLinkAccessPoint.getServerConfiguration(id);
		        			   // Only configurations missing locally are imported. An existing
		        			   // local copy is left as it is.
		        			   if (localSC == null)
		        			   {
		        				   L.debug("{} from server {} must be imported in local DB", oldID, serverIP);
		        				   
		        				   //not found locally, so it is imported into the local DB 
		        				   dbSC.setSharedServer(serverIP);
		        				   dbSC.setSharedServerPort(serverPort);
		        				   dbSC.setName(id);
		        				   Properties config = ModelUtils.buildServerConfig(dbSC, serverIP, serverPort);
	    						   SAPLinkAccessPoint.importConfiguration(config, id);
		        			   }
		    			   }
		    		   }
		    	   }
				}
		    };
		    // run() is called directly, so the import runs on the caller's thread, not the UI
		    // thread.
		    runn.run();
	    	
	    	// Depth 1 (DEPTH_ONE) refreshes the project and its direct members from the server
	    	// workspace folder.
	    	project.refreshLocal(1, null); 	
	    }
    }
}
