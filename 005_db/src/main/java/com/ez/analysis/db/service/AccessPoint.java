package com.ez.analysis.db.service;

import com.ez.analysis.db.Activator;
import com.ez.analysis.db.dao.BaseDAO;
import com.ez.analysis.db.error.DbErrorEvent;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.analysis.db.nw.hib.PersistenceLayer;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.utils.DBLogUtil;
import com.ez.analysis.db.utils.Messages;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.Triplet;
import com.ez.internal.utils.Utils;
import com.ez.mu.itf.RequestAnalysisInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.dbcp.BasicDataSource;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * use this to get various managers: {@link ProjectManager} or
 * {@link DatabaseManager}.
 */
public class AccessPoint {
  /** The Constant COPYRIGHT. */
  static public final String  COPYRIGHT                          =

                  "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /** The Constant PROJECT_CONFIGURATIONS_FILE. */
  private static final String PROJECT_CONFIGURATIONS_FILE =

      "classpath*:conf/pdb/conf.xml";
  /**
   * The Constant SYSTEM_FILE_SEPARATOR_PROPERTY.
   */
  private static final String SYSTEM_FILE_SEPARATOR_PROPERTY =

      System.getProperty("file.separator");
  /** The constant WORKSPACE_PLUGIN_ID. */
  private static final String WORKSPACE_PLUGIN_ID =
    "com.ez.workspace";
  /**
   * The spring application context.
   */
  private static GenericApplicationContext  ctx;

  /**
   * The kernel of the application's database features. Do not call directly,
   * see {@link #getManager}.
   */
  private static DatabaseManager dbManager         = null;

  private static final Logger L                          =

      LoggerFactory
          .getLogger(AccessPoint.class);

  /** The listener. */
  static DBChangeListener     listener =

                                  new DBChangeListener();
  
  /** The spring application context when used with test connection. */
  private static GenericApplicationContext  ctxTest;
  
  /** The spring application contexts, keyed by project name, server ip and server port. */
  protected static Map<Triplet<String, String, Integer>, GenericApplicationContext> contexts = new HashMap<>();
  
  /** The spring application context when used with Persistence (PDB).*/
  private static Map<Triplet<String, String, Integer>, GenericApplicationContext> contextsNw = new HashMap<>();

  /** The conn listeners. */
  private static Set<DBConnectionResetListener> connListeners = new HashSet<DBConnectionResetListener>();
  
  /** The pdb listeners. */
  private static Set<ProjectDatabaseChangedListener> pdbListeners = new HashSet<ProjectDatabaseChangedListener>();

  /**
   * Return a manger for application's database.
   *
   * @return A database manager for this app.
   */
  private synchronized static DatabaseManager getManager() {
    Triplet<String, String, Integer> key = new Triplet<String, String, Integer>(null, null, -1);
    final String propertyName = "dbServerPreference";
    String dbServer = DBPreferencesUtil.readProperty(propertyName, null);
    if (ctx == null) {
      // calling add listener multiple times does not hurt
      DBPreferencesUtil.addPropertyChangeListener(listener);
      DBPreferencesUtil.setDialect(dbServer);
      ctx = new GenericApplicationContext();
      try {
        final XmlBeanDefinitionReader xmlReader =
            new XmlBeanDefinitionReader(ctx);
        final Thread currentThread = Thread.currentThread();
        final ClassLoader oldLoader = currentThread.getContextClassLoader();
        L.debug("oldLoader: {}", oldLoader);
        final ClassLoader thisLoader = AccessPoint.class
                        .getClassLoader();
        L.debug("thisLoader: {}", thisLoader);
        /* Change the ClassLoader for spring ApplicationContext*/
        ctx.setClassLoader(thisLoader);
        L.debug("class loader changed for CDB");
        final String configFileName =

                        "classpath*:conf/cdb/conf.xml";

        xmlReader.loadBeanDefinitions(configFileName);
        setDBProperties(ctx, dbServer, null, null, null, null, null, null, null, null);
        synchronized(SYSTEM_FILE_SEPARATOR_PROPERTY) {
        	ctx.refresh();
        }
      }
      catch (BeansException e) {
        L.error("getManager", e);
        ctx = null;
      } catch (IllegalStateException e) {
    	  L.error("getManager", e);
      }
      catch (Exception ex) {
    	  L.error("getManager", ex);
      }

      contexts.put(key, ctx);
    }

    if (dbManager == null && ctx != null) {
      try {
        dbManager =
                        (DatabaseManager) ctx
                            .getBean("projectManager");
        dbManager.dbServerType = dbServer;
      } catch (BeansException e) {
    	L.error("getManager::getBean(projectManager)", e);
        ctx = null;
      }
    }

    return dbManager;
  }

  /**
   * Returns a manger for a project's database.
   *
   * @param prjName
   *          Name of a project in this eclipse workspace.
   * @return A database manager for a project.
   */
  private synchronized static ProjectManager getPrjManager(String prjName, String serverIP, int serverPort) {
    return getPrjManager(prjName, serverIP, serverPort, null);
	  
  }

  /**
   * Gets the prj manager.
   *
   * @param prjName the prj name
   * @param serverIP the server ip
   * @param serverPort the server port
   * @param projectManagerResolver the project manager resolver
   * @return the prj manager
   */
  private synchronized static ProjectManager getPrjManager(String prjName, String serverIP, int serverPort,
		  ProjectManagerResolver projectManagerResolver) {
	    ProjectManager prjManager = null;

	    /* Create context*/
	    Triplet<String, String, Integer> key = new Triplet<String, String, Integer>(prjName, serverIP, serverPort);
	    GenericApplicationContext ctx = contexts.get(key);
	    if (ctx == null) {

	      final IProject project = ResourcesPlugin.getWorkspace()
	                      .getRoot().getProject(prjName);
	      if (project == null || !project.isAccessible()) {
	        L.warn("cannot obtain DB settings for project: {}", prjName);
	        return null;
	      }
	      final String dbServerHost = Utils.getProjectSQLHost(project);
	      if (dbServerHost == null || "".equals(dbServerHost)) {
	        L.warn("dbServerHost null for project: {}", prjName);
	        return null;
	      }
	      // calling add listener multiple times does not hurt
	      DBPreferencesUtil.addPropertyChangeListener(listener);
	      final String dbServer = DBPreferencesUtil.readProperty("dbServerPreference", null);
	      DBPreferencesUtil.setDialect(dbServer);
	      ctx = new GenericApplicationContext();
	      final XmlBeanDefinitionReader xmlReader =
	          new XmlBeanDefinitionReader(ctx);
	      final String configFileName =

	      PROJECT_CONFIGURATIONS_FILE;
	      try {
	        final Thread currentThread = Thread.currentThread();
	        final ClassLoader oldLoader = currentThread
	                        .getContextClassLoader();
	        L.debug("oldLoader: {}", oldLoader);
	        final ClassLoader thisLoader = AccessPoint.class
	                        .getClassLoader();
	        L.debug("thisLoader: {}", thisLoader);
	        /* Change the ClassLoader for this method*/
	        ctx.setClassLoader(thisLoader);
	        L.debug("class loader changed for PDB: {}", prjName);
	        int no = xmlReader.loadBeanDefinitions(configFileName);
	        L.trace("no={}", no);
	        final String dbServerPort = Utils
	                        .getProjectSQLPort(project);
	        final String dbName = Utils.getProjectDB(project);
	        final String instanceName = Utils
	                        .getProjectSQLInstance(project);
	        final String sqlUser = Utils
	                        .getProjectSQLUser(project);
	        final String sqlPasw = Utils
	                        .getProjectSQLPassw(project);

	        setDBProperties(ctx, dbServer, dbServerHost, null, null,
	                        sqlUser, sqlPasw, dbName, dbServerPort,
	                        instanceName);

	        synchronized(SYSTEM_FILE_SEPARATOR_PROPERTY) {
	          ctx.refresh();
	        }
	        L.trace("after context refresh");
	      } catch (BeansException e) {
	        L.error("getManager", e);
	      } catch (IllegalStateException e) {
	    	  L.error("getManager", e);
	      }
	      catch (Exception ex) {
	        L.error("getManager", ex);
	      }

	      contexts.put(key, ctx);
	    }
	    try {
	    	String beanName = (projectManagerResolver != null) ? projectManagerResolver.getBeanName(ctx) : "projectManager";
	    	prjManager = (ProjectManager) ctx.getBean(beanName);
	    	prjManager.serverIP = serverIP;
	       prjManager.serverPort = serverPort;
	       prjManager.prjName = prjName;
	    } catch (BeansException e) {
	      L.error("getManager::getBean(projectManager)", e);
	    }
	    return prjManager;
	  }

  /**
   * Invoke method.
   * @param prjName the prj name
   * @param serverIP the server ip
   * @param serverPort the server port
   * @param beanName the bean name
   * @param methodName the method name
   * @param methodParamTypes the method param types
   * @param methodParams the method params
   * @return the object
   */
  public static Object invokeMethod(String prjName, String serverIP, int serverPort, String beanName, String methodName, Class[] methodParamTypes, Object methodParams) {
		/* Create context*/
	BaseDAO o;
	Object ret = null;
	Triplet<String, String, Integer> key = new Triplet<String, String, Integer>(prjName, serverIP, serverPort);
	GenericApplicationContext ctx = contexts.get(key);
	if (ctx == null) {
		L.debug("context was null; try to load it");
		getProjectManager(prjName, serverIP, serverPort);
		ctx = contexts.get(key);
	}
	if (ctx != null) {
		try {
			o = (BaseDAO) ctx.getBean(beanName);
			if (o != null) {
				L.debug("bean {} was loaded", beanName);
				Method m = o.getClass().getMethod(methodName, methodParamTypes);
				if (m != null) {
					L.debug("method {} was found", methodName);
					ret = m.invoke(o, methodParams);
				} else {
					L.warn("method {} was not found", methodName);
				}
			} else {
				L.warn("bean {} was not loaded!", beanName);
			}
		} catch (BeansException e) {
			L.error("invokeMethod of bean {}", beanName, e);
		} catch (SecurityException e) {
			L.error("invokeMethod {} of bean {}", new Object[] { methodName, beanName, e});
		} catch (NoSuchMethodException e) {
			L.error("invokeMethod {} of bean {}", new Object[] { methodName, beanName, e});
		} catch (IllegalArgumentException e) {
			L.error("invokeMethod {} of bean {} with params {}", new Object[] { methodName, beanName, methodParams, e});
		} catch (IllegalAccessException e) {
			L.error("invokeMethod {} of bean {} with params {}", new Object[] { methodName, beanName, methodParams, e});
		} catch (InvocationTargetException e) {
			L.error("invokeMethod {} of bean {} with params {}", new Object[] {methodName, beanName, methodParams, e});
		}
	}
	return ret;
  }
  
  /**
	   * Gets the persistence manager for a project's database under NW solution. 
	   *
	   * @param prjName the prj name
	   * @param serverIP the server ip
	   * @param serverPort the server port
	   * @return the persistence layer
	   */
	  public synchronized static PersistenceLayer getPersistenceLayer(String prjName, String serverIP, int serverPort) {
		PersistenceLayer persistenceLayer = null;
		final String dbServer = DBPreferencesUtil.readProperty("dbServerPreference", null);
		final IProject project = ResourcesPlugin.getWorkspace()
	                        .getRoot().getProject(prjName);
		final String dbServerHost = Utils.getProjectSQLHost(project);
	    final String dbServerPort = Utils.getProjectSQLPort(project);
	    final String dbName = Utils.getProjectDB(project);
		final String instanceName = Utils.getProjectSQLInstance(project);
		final String sqlUser = Utils.getProjectSQLUser(project);
		final String sqlPasw = Utils.getProjectSQLPassw(project);
		final String decriptPasw = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(sqlPasw);
		Triplet<String, String, Integer> key = new Triplet<String, String, Integer>(prjName, serverIP, serverPort);
		GenericApplicationContext ctx = contextsNw.get(key);
		if (ctx == null) {
			DBPreferencesUtil.addPropertyChangeListener(listener);
			DBPreferencesUtil.setDialect(dbServer);
			ctx = new GenericApplicationContext();
			final XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(ctx);
			final String SEP = SYSTEM_FILE_SEPARATOR_PROPERTY;
			final String configFileName = new StringBuilder("com").append(SEP).append("ez").append(SEP).append("analysis")
					.append(SEP).append("db").append(SEP).append("nw").append(SEP).append("hib").append(SEP)
					.append("applicationContext.xml").toString();
			try {
				final Thread currentThread = Thread.currentThread();
				final ClassLoader oldLoader = currentThread.getContextClassLoader();
		        L.debug("oldLoader: {}", oldLoader);
		        final ClassLoader thisLoader = AccessPoint.class
		                        .getClassLoader();
		        L.debug("thisLoader: {}", thisLoader);
		        /* Change the ClassLoader for this method*/
		        ctx.setClassLoader(thisLoader);
		        L.debug("class loader changed for PDB of a NW project");
		        xmlReader.loadBeanDefinitions(configFileName);
		        setDBProperties(ctx, dbServer, dbServerHost, null, null, sqlUser, sqlPasw, dbName, dbServerPort,
		                        instanceName);

		        synchronized(SYSTEM_FILE_SEPARATOR_PROPERTY) {
		          ctx.refresh();
		        }
		      } catch (BeansException e) {
		        L.error("getManager for ip={}", serverIP, e);
		      } catch (IllegalStateException e) {
		    	  L.error("getManager for ip={}", serverIP, e);
		      }
		      catch (Exception ex) {
		        L.error("getManager for ip={}", serverIP, ex);
		      }
		      contextsNw.put(key, ctx);
		    } else {
		    	BasicDataSource ds = (BasicDataSource) ctx.getBean("myDataSource");
		    	boolean resetConn = false;
		    	String url = DBPreferencesUtil.getDBServerURL(dbServer, dbServerHost, dbServerPort, instanceName, dbName);
		    	String driverClass = DBPreferencesUtil.getDefaultDriverClass(dbServer);
		    	if(! ds.getDefaultCatalog().equals(dbName)) {
		    		L.info("different dnames. old={}, new={}", ds.getDefaultCatalog(), dbName );
		    		resetConn = true;
		    	}
		    	if(resetConn == false) {
		    		if(! ds.getUsername().equals(sqlUser)) {
		    			L.info("different userNames. old={}, new={}", ds.getUsername(), sqlUser );
		    			resetConn = true;
		    		}
		    	}
		    	if(resetConn == false) {
		    		if(! ds.getPassword().equals(sqlPasw) && ! ds.getPassword().equals(decriptPasw)) {
		    			L.info("different passwords.");
		    			resetConn = true;
		    		}
		    	}
		    	if(resetConn == false) {
		    		if(! ds.getDriverClassName().equals(driverClass)) {
		    			L.info("different driverClasses. old={}, new={}", ds.getDriverClassName(), driverClass );
		    			resetConn = true;
		    		}
		    	}
		    	if(resetConn == false) {
		    		if(! ds.getUrl().equals(url)) {
		    			L.info("different urls. old={}, new={}", ds.getUrl(), url );
		    			resetConn = true;
		    		}
		    	}
		    	if(resetConn) {
		    		resetConnectionNw(prjName, serverIP, serverPort);
		    		// the old context is closed; use the one created with the new settings
		    		return getPersistenceLayer(prjName, serverIP, serverPort);
		    	}
		    }
			try {
				persistenceLayer = (PersistenceLayer) ctx.getBean("persistenceLayer");
			} catch (BeansException e) {
				L.error("getManager::getBean(serverip) for serverIP={}", serverIP, e);
			}
		    return persistenceLayer;
	  }
  
  /**
   * Get project manager.
   *
   * @param prjName
   *          the prj name
   * @param serverIP
   *          the server ip
   * @param serverPort
   *          the server port
   * @return the project manager or null if the project name is null
   */
  public synchronized static ProjectManager getProjectManager(String prjName, String serverIP, int serverPort) {
    if (prjName == null) {
      return null;
    }

    return getPrjManager(prjName, serverIP, serverPort);
  }

  
  /**
   * Get project manager.
   *
   * @param prjName
   *          the prj name
   * @param serverIP
   *          the server ip
   * @param serverPort
   *          the server port
   * @param projectManagerResolver the project manager resolver
   * @return the project manager or null if the project name is null
   */
  public synchronized static ProjectManager getProjectManager(String prjName, String serverIP, int serverPort,
		  ProjectManagerResolver projectManagerResolver) {
	    if (prjName == null) {
	      return null;
	    }

	    return getPrjManager(prjName, serverIP, serverPort, projectManagerResolver);
	  }

  /**
   * Checks that the HSQL server is running when HSQL is used.
   *
   * @param dbServer the db server
   * @return false, if HSQL is used and its server is not running
   */
  private static boolean verifyHSQLServer(String dbServer) {
    boolean ok = true;
    if ("HSQL".equals(dbServer) && !Activator.getDefault().isHsqlRunning()) {
      L.error("HSQL server is not running! test connection failed");
      DBLogUtil.err(Messages.getString(AccessPoint.class, "err.hsqlserver.notRunning"), null);
  	  DbErrorEvent ev = new DbErrorEvent(1);
  	  DbErrorManager.getInstance().notify(ev);
      ok = false;
    }
    return ok;
  }

  /**
   * Set the various DB properties on the specified {@link GenericApplicationContext} instance.
   *
   * @param context a Spring {@code GenericApplicationContext} instance
   * @param dbServer the database server type
   * @param dbServerHost the database server host
   * @param url the connection URL
   * @param driverClass the driver class name
   * @param userName the database connection user's name
   * @param password the database connection user's password
   * @param dbName the database name
   * @param port the TCP port to be used for connecting the database server
   * @param instanceName the SQL server instance name
   */
  private static void setDBProperties(GenericApplicationContext context, String dbServer, String dbServerHost,
                                      String url, String driverClass, String userName, String password,
                                      String dbName, String port, String instanceName) {

    BasicDataSource ds = (BasicDataSource) context.getBeanFactory().getBean("myDataSource");
    if (dbName == null) {
      dbName = DBPreferencesUtil.readDbNameValue(dbServer, null);
    }
	if (url == null) {
	  url = DBPreferencesUtil.getDBServerURL(dbServer, dbServerHost, port,
	                      instanceName, dbName);
	  L.debug("url = {}", url);
	}
	if (driverClass == null) {
	  driverClass = DBPreferencesUtil.getDefaultDriverClass(dbServer);
	}
	if (userName == null) {
	  userName = DBPreferencesUtil.readProperty("usrNamePreference",
	                      dbServer);
	}
	if (password == null) {
	  password = DBPreferencesUtil.readProperty("passwPreference",
	                      dbServer);
	}
	password = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(password);
	ds.setUrl(url);
	ds.setUsername(userName);
	ds.setPassword(password);
	ds.setDriverClassName(driverClass);
	ds.setDefaultCatalog(dbName);
	L.debug("dbserver: {}", dbServer);
	L.debug("dbserverHost: {}", dbServerHost);
	L.debug("url: {}", url);
	L.debug("driver: {}", driverClass);
	L.debug("user: {}", userName);
	L.debug("instanceName: {}", instanceName);
	L.debug("db name: {}", dbName);
  }
  private static void resetPersistence(String prjName, String serverIP, Integer serverPort) {
	    Triplet<String, String, Integer> key = new Triplet<String, String, Integer>(prjName, serverIP, serverPort);
	  	
	    GenericApplicationContext ctx4Persistence = contextsNw.remove(key);
	    if (ctx4Persistence != null) {
	      BasicDataSource ds =
	              (BasicDataSource) ctx4Persistence.getBean("myDataSource");
	      if (ds != null) {
	        try {
	          int active = ds.getNumActive();
	          L.debug("resetConnection()::active: {}", active);
	          L.debug("resetConnection()::idle: {}", ds.getNumIdle());
	          ds.close();
	          L.debug("resetConnection()::active after close ds: {}",
	                          ds.getNumActive());
	          L.debug("resetConnection()::idle after close ds: {}",
	                          ds.getNumIdle());
	        }
	        catch (SQLException e) {
	          L.error("resetConnection", e);
	        }
	      }
	      ctx4Persistence.stop();
	      ctx4Persistence.close();
	    }
	    ctx4Persistence = null;
	    L.info("DB connection was reseted");
	  }

  /**
   * Reset connection of local database manager.
   */
  public static void resetConnection() {
    synchronized (AccessPoint.class) {
      resetContext(ctx);
      dbManager = null;
      ctx = null;
    }
    L.info("CDB connection was reset");
    DBPreferencesUtil.removePropertyChangeListener(listener);
    notifyListeners();
  }

  private static void notifyListeners() {
	  Iterator iterator = connListeners.iterator();
	    while (iterator.hasNext()) {
	        DBConnectionResetListener listener = (DBConnectionResetListener) iterator.next();
	        listener.connectionReset();
	    }
	}

/**
   * Reset the connection of the database manager identified by the serverIP and serverPort arguments.
   *
   * @param serverIP
   *          the IP address of db server
   * @param serverPort
   *          the TCP port of db server
   */
  public static void resetConnection(String serverIP, int serverPort) {
    resetConnection(null, serverIP, serverPort);
  }

  /**
   * Reset the project database manager for the specified project.
   *
   * @param prjName the project name
   * @param serverIP the IP address of db server used by this project
   * @param serverPort the port of db server used by this project
   */
  public static void resetConnection(String prjName, String serverIP, int serverPort) {
	  if(prjName == null && serverIP == null)
 	  {
 		  //reset local database
 		  L.warn("resetConnection(String, String, int) called with (null, null, int); if you want to reset local database connection, please call resetConnection() instead.");
 		  resetConnection();
 		  return;
 	  }
	  
	Triplet<String, String, Integer> key = new Triplet<String, String, Integer>(prjName, serverIP, serverPort);
    GenericApplicationContext ctx = contexts.remove(key);
    resetContext(ctx);
    L.info("DB connection for project: {} was reset", prjName);
    resetConnectionNw(prjName, serverIP, serverPort);
    notifyPdbListeners(key);
  }

  private static void resetConnectionNw(String prjName, String serverIP, int serverPort) {
    Triplet<String, String, Integer> key = new Triplet<String, String, Integer>(prjName, serverIP, serverPort);
    GenericApplicationContext ctx = contextsNw.remove(key);
    resetContext(ctx);
    L.info("DB connection for project: {} was reset", prjName);
  }
  
  /**
   * Closes the data source of a SpringFramework ApplicationContext and shuts down the context.
   *
   * @param ctx the context to shut down; nothing is done if it is null
   */
  private static void resetContext(GenericApplicationContext ctx) {
	  if (ctx != null) {
	      BasicDataSource ds = (BasicDataSource) ctx.getBean("myDataSource");
	      if (ds != null) {
	        try {
	          int active = ds.getNumActive();
	          L.debug("resetConnection()::active: {}", active);
	          L.debug("resetConnection()::idle: {}", ds.getNumIdle());
	          ds.close();
	          L.debug("resetConnection()::active after close ds: {}", ds.getNumActive());
	          L.debug("resetConnection()::idle after close ds: {}", ds.getNumIdle());
	        }
	        catch (SQLException e) {
	          L.error("resetConnection", e);
	        }
	      }
	      ctx.stop();
	      ctx.close();
	    ctx = null;
	  }
  }

  /**
   * Gets the test manager.
   *
   * @param dbServer the db server
   * @param url the url
   * @param driverClass the driver class
   * @param userName the user name
   * @param password the password
   * @param dbName the db name
   * @return the test manager
   */
  public static ProjectManager getTestManager(String dbServer, String url, String driverClass,
                  String userName, String password, String dbName) {
    ProjectManager prjManager = null;

    if (url == null && driverClass == null && userName == null
                    && password == null) {
      L.debug("getTestManager==>url=driverClass=userName=password=NULL");
      return null;
    }

    DBPreferencesUtil.setDialect(dbServer);
    ctxTest = new GenericApplicationContext();

    final XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(ctxTest);
    try {
      final Thread currentThread = Thread.currentThread();
      final ClassLoader oldLoader = currentThread.getContextClassLoader();
      L.debug("getTestManager()::oldLoader: {}", oldLoader);
      final ClassLoader thisLoader = AccessPoint.class.getClassLoader();
      L.debug("getTestManager()::thisLoader: {}", thisLoader);
      /* Change the ClassLoader for this method*/
      ctxTest.setClassLoader(thisLoader);
      L.debug("getTestManager()::class loader changed for PDB");
      final String configFileName = PROJECT_CONFIGURATIONS_FILE;
      xmlReader.loadBeanDefinitions(configFileName);
      setDBProperties(ctxTest, dbServer, null, url, driverClass, userName, password, dbName, null, null);
      ctxTest.refresh();
    } catch (BeansException e) {
      L.error("getTestManager", e);
    } catch (IllegalStateException e) {
      L.error("getTestManager", e);
    }
    catch (Exception ex) {
      L.error("getTestManager", ex);
    }
    catch (Throwable t) {
      L.error("getTestManager", t);
    }

    try {
      prjManager = (ProjectManager) ctxTest.getBean("projectManager");
    } catch (BeansException e) {
      L.error("getManager::getBean(projectManager)", e);
    }
    return prjManager;
  }

  /**
   * Release the database resources associated with the project manager returned by the
   * {@link #getTestManager(String, String, String, String, String, String)} call.
   */
  public static void releaseTestManager() {
    //the project manager to be released is already added to ctxTest
    if (ctxTest != null) {
      final BasicDataSource ds =
              (BasicDataSource) ctxTest.getBean("myDataSource");

      if (ds != null) {
        try {
          final int active = ds.getNumActive();
          L.debug("resetConnection()::active: {}", active);
          L.debug("resetConnection()::idle: {}", ds.getNumIdle());
          ds.close();
          L.debug("resetConnection()::active after close ds: {}", ds.getNumActive());
          L.debug("resetConnection()::idle after close ds: {}", ds.getNumIdle());
        }
        catch (SQLException e) {
          L.error("releaseTestManager", e);
        }
      }
      ctxTest.stop();
      ctxTest.close();
      ctxTest = null;
    }
  }

  /**
   * The Class DBChangeListener.
   */
  private static class DBChangeListener implements
                  IPropertyChangeListener {

    /**
     * Property change.
     *
     * @param event
     *          the event
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      final String key = event.getProperty();
      L.info("------------------> property {} was changed!", key);
      final Object newVal = event.getNewValue();
      final Object oldVal = event.getOldValue();
      
      if("PDBchanged".equals(key)) {
    	  IProject prj = (IProject) oldVal;
    	  String serverHost = getPrjServerHost(prj);
    	  int serverPort = getProjectServerPort(prj,  serverHost);
    	  resetConnection(prj.getName(), serverHost, serverPort);
      }      
      if (!newVal.equals(oldVal)
          && (key.equals("dbHostPreference")
              || key.equals("usrNamePreference")
              || key.equals("passwPreference")
              || key.equals("databaseNamePreference")
              || key.equals("databaseNameHSQLPreference")
              || key.equals("hsqlPortPreference")
              || key.equals("instanceNamePreference"))) {
        // invalidate manager
        resetConnection();
      }
    }
  }

  private static String getPrjServerHost(IProject prj) {
	    QualifiedName qName = new QualifiedName(WORKSPACE_PLUGIN_ID, prj.getName().concat("_serverIP"));
	    String serverIP = null;
	    try {
	      serverIP = prj.getPersistentProperty(qName);
	    } catch (CoreException e) {
	      L.error("getProjectServer() for project: {} ", prj.getName(), e);
	    }
	    return serverIP;
	  }
  
  private static int getProjectServerPort(IProject prj, String serverHost) {
	    int port = 0;
	    if (serverHost != null) {
	      Integer intPort = getServerPort(serverHost);
	      if (intPort != null) {
	        port = intPort;
	      }
	    } else {
	    	port = -1;
	    }
	    if (port == 0) {
	      QualifiedName qName = new QualifiedName(WORKSPACE_PLUGIN_ID, prj.getName().concat("_serverIP"));
	      try {
	        prj.getPersistentProperty(qName);
	      } catch (CoreException e) {
	        L.error("getProjectServer() for prj: {}", prj.getName(), e);
	      }
	      try {
	        prj.getPersistentProperty(qName);
	      } catch (CoreException e) {
	        L.error("getProjectServerPort() for prj: {} ", prj.getName(), e);
	      }
	    }
	    return port;
	  }

  /**
   * Gets the port configured for the specified server in initSrv.properties.
   *
   * @return the server port or -1, if it is not found or the file cannot be read
   */
	private static int getServerPort(String prjServer) {
		Integer port = -1;
		final String propPath = Utils.getApplicationDefaultPath();
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(propPath
					+ System.getProperty("file.separator") + "initSrv.properties");
			Properties propr = new Properties();
			try {
				propr.load(inStream);
				if (propr.containsKey(prjServer)) {
					String portStr = (String) propr.get(prjServer);
					port = Integer.valueOf(portStr);
				}
			} catch (IOException e) {
				L.error("loadServers() ", e);
			} finally {
				try {
					inStream.close();
				} catch (IOException e) {
					L.warn("could not close stream ", e);
				}
			}

		} catch (FileNotFoundException e) {
			L.error("file not found", e);
		}

		return port;
	}
  
  /**
   * Gets the active connection.
   *
   * @return the active connection
   * @throws SQLException the sQL exception
   */
    public synchronized static Connection getActiveConnection() throws SQLException {
		Connection conn = null;
	    if(ctx == null) {
	        getManager();
	    }		
		if(ctx != null) {
			try {
				BasicDataSource ds =
			                (BasicDataSource) ctx
								.getBean("myDataSource");
				conn = ds.getConnection();
			} catch (SQLException e) {
				L.error("error at getting active DB connection", e);
			}
		} else L.warn("context is null!!");
		return conn;
	}
  
  /**
   * Obtains a connection to the target database; if the local data source is connected to the
   * database to be dropped, it is closed and reset, and a direct connection is created instead.
   * 
   * @param databaseName the name of the database
   * @param user the username for authentication to the target database
   * @param passw this user password
   * @param url the connection URL string pointing to the target database
   * @return the connection
   * @throws SQLException if the connection cannot be created
   */
    public static Connection getConnection4DropTable(String databaseName, String user, String passw, String url) throws SQLException {
		Connection conn = null;
		if(ctx != null) {
			try {
				BasicDataSource ds =
			                (BasicDataSource) ctx
								.getBean("myDataSource");
			    L.debug("getConnection4DropTable()::active: {}", ds.getNumActive());
				L.debug("getConnection4DropTable()::idle: {}", ds.getNumIdle());
				String connUrl = ds.getUrl();
				if(connUrl.equalsIgnoreCase(url)) {
					if(ds.getNumActive() > 0 || ds.getNumIdle() > 0) {
						conn = ds.getConnection();
						L.debug("getConnection4DropTable()::active after get: {}", ds.getNumActive());
					    L.debug("getConnection4DropTable()::idle after get: {}", ds.getNumIdle());
					}
					if(conn != null && databaseName.equalsIgnoreCase(conn.getCatalog())) {
							conn.close();
							L.debug("getConnection4DropTable()::active after conn close: {}", ds.getNumActive());
						    L.debug("getConnection4DropTable()::idle after conn close: {}", ds.getNumIdle());
						conn = null;
						ds.close();
						L.debug("getConnection4DropTable()::active after datasource close: {}", ds.getNumActive());
					    L.debug("getConnection4DropTable()::idle after datasource close: {}", ds.getNumIdle());
						resetConnection();
					}
				}
			} catch (Exception e) {
				L.error("getConnection4DropTable()", e);
			}
		} else L.warn("context is null!!");
		if(conn == null) {
			if(url == null) {
				final String dbServer = DBPreferencesUtil.readProperty("dbServerPreference", null);
				url = DBPreferencesUtil.getDBServerURL(dbServer, null, null, null, null);
			}
			try {
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			} catch (InstantiationException e) {
				L.error("getConnection4DropTable()", e);
			} catch (IllegalAccessException e) {
				L.error("getConnection4DropTable()", e);
			} catch (ClassNotFoundException e) {
				L.error("getConnection4DropTable()", e);
			}
			conn = DriverManager.getConnection(url, user, passw);
		} else {
			String connUrl = conn.getMetaData().getURL();
			if (!connUrl.equalsIgnoreCase(url)) {
				if (conn != null) {
					conn.close();
				}
				try {
					Class.forName("net.sourceforge.jtds.jdbc.Driver")
							.newInstance();
				} catch (InstantiationException e) {
					L.error("getConnection4DropTable()", e);
				} catch (IllegalAccessException e) {
					L.error("getConnection4DropTable()", e);
				} catch (ClassNotFoundException e) {
					L.error("getConnection4DropTable()", e);
				}
				conn = DriverManager.getConnection(url, user, passw);
			}
		}
		return conn;
  }
    
    /**
     * Adds DBConnectionResetListener.
     *
     * @param listener the listener
     */
    public static void addConnectionListener(DBConnectionResetListener listener) {
        connListeners.add(listener);
    }
   
    /**
     * Removes DBConnectionResetListener.
     *
     * @param listener the listener
     */
    public static void removeConnectionListener(DBConnectionResetListener listener) {
    	connListeners.remove(listener);
    }

/**
 * Get the database manager by the given IP and port (for DDB solution).
 *
 * @param serverHost
 *            the host of the server; if null, the local database manager is returned
 * @param serverPort 
 *            the TCP port the server listens for clients
 * @return the dB manager
 */
	public static DatabaseManager getDBManager(String serverHost, int serverPort) {

		if (serverHost == null)
			return getManager();

		DatabaseManager dbMan = getDDBManager(serverHost, serverPort);

		return dbMan;
  }

	/**
	 * Gets the DDB manager.
	 *
	 * @param serverIP
	 *            the server ip
	 * @param serverPort
	 *            the server port
	 * @return the DDB manager
	 */
	private static DatabaseManager getDDBManager(String serverIP, int serverPort) {
		String dbServer;
		String dbServerHost;
		String port;
		String instanceName;
		String dbName;
		String userName;
		String password;
		String url;
		Properties prop = com.ez.internal.Activator.getDefault().getDbSettings(serverIP);
		if (prop == null) {
			prop = ask4DBServerProperties(serverIP, serverPort);
			if (prop == null) {
				L.warn("database setings of server: {} cannot be optained", serverIP);
				return null;
			}
			com.ez.internal.Activator.getDefault().addSettings(serverIP, prop);
		}
		dbServer = prop.getProperty("database.server.type");
		dbServerHost = prop.getProperty("database.server.ip");
		port = prop.getProperty("database.server.port");
		instanceName = prop.getProperty("database.server.instance");
		userName = prop.getProperty("database.user");
		password = prop.getProperty("database.pass");
		dbName = prop.getProperty("database.name");
		Triplet < String, String, Integer > key = new Triplet < String, String, Integer > (null, serverIP, serverPort);
		GenericApplicationContext ctx = contexts.get(key);
		if (ctx == null) {
			DBPreferencesUtil.setDialect(dbServer);
			ctx = new GenericApplicationContext();
			final XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(ctx);
			final String configFileName = "classpath*:conf/ddb/conf.xml";
			try {
				final Thread currentThread = Thread.currentThread();
				final ClassLoader oldLoader = currentThread.getContextClassLoader();
				L.debug("oldLoader: {}", oldLoader);
				final ClassLoader thisLoader = AccessPoint.class.getClassLoader();
				L.debug("thisLoader: {}", thisLoader);
				/* Change the ClassLoader for this method */
				ctx.setClassLoader(thisLoader);
				L.debug("class loader changed for DDB");
				xmlReader.loadBeanDefinitions(configFileName);
				setDBProperties(ctx, dbServer, dbServerHost, null, null, userName, password, dbName,
					port, instanceName);

				synchronized(SYSTEM_FILE_SEPARATOR_PROPERTY) {
					ctx.refresh();
				}
			} catch (BeansException e) {
				L.error("getManager for ip={}", serverIP, e);
			} catch (IllegalStateException e) {
				L.error("getManager for ip={}", serverIP, e);
			} catch (Exception ex) {
				L.error("getManager for ip={}", serverIP, ex);
			}
			contexts.put(key, ctx);
		} else {
			BasicDataSource ds = (BasicDataSource) ctx.getBean("myDataSource");
			boolean resetConn = false;
			url = DBPreferencesUtil.getDBServerURL(dbServer, dbServerHost, port,
					instanceName, dbName);
			String driverClass = DBPreferencesUtil.getDefaultDriverClass(dbServer);
			if (!ds.getDefaultCatalog()
					.equals(dbName)) {
				L.info("different dnames. old={}, new={}", ds.getDefaultCatalog(), dbName);
				resetConn = true;
			}
			if (resetConn == false) {
				if (!ds.getUsername()
						.equals(userName)) {
					L.info("different userNames. old={}, new={}", ds.getUsername(), userName);
					resetConn = true;
				}
			}
			if (resetConn == false) {
				if (!ds.getPassword()
						.equals(new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(password))) {
					L.info("different passwords.");
					resetConn = true;
				}
			}
			if (resetConn == false) {
				if (!ds.getDriverClassName()
						.equals(driverClass)) {
					L.info("different driverClasses. old={}, new={}", ds.getDriverClassName(), driverClass);
					resetConn = true;
				}
			}
			if (resetConn == false) {
				if (!ds.getUrl()
						.equals(url)) {
					L.info("different urls. old={}, new={}", ds.getUrl(), url);
					resetConn = true;
				}
			}
			if (resetConn) {
				resetConnection(serverIP, serverPort);
				// the old context is closed; use the one created with the new settings
				return getDDBManager(serverIP, serverPort);
			}
		}
		DatabaseManager dbMan = null;
		try {
			dbMan = (DatabaseManager) ctx.getBean("projectManager");
			dbMan.serverIP = serverIP;
			dbMan.serverPort = serverPort;
			dbMan.dbServerType = dbServer;
		} catch (BeansException e) {
			L.error("getManager::getBean({})", serverIP, e);
		}

		return dbMan;
	}

/**
 * Ask4 db server properties.
 *
 * @param serverIP the server ip
 * @param serverPort the server port
 * @return the properties
 */
public static Properties ask4DBServerProperties(String serverIP, Integer serverPort) {
  Properties prop = null;
  try {
    Registry registry =
      LocateRegistry.getRegistry(serverIP, serverPort.intValue());
    RequestAnalysisInterface stub =
      (RequestAnalysisInterface) registry.lookup("SharedProject");
    prop = stub.getDatabaseSettings();
  }
  catch (RemoteException e) {
	DBLogUtil.err(
		      Messages.getString(AccessPoint.class, "err.getDatabaseOfServer", new String[] { serverIP }),
		    e);
    L.error("getDBSettings()", e);
  }
  catch (NotBoundException e) {
	DBLogUtil.err(
		      Messages.getString(AccessPoint.class, "err.getDatabaseOfServer", new String[] { serverIP }),
		      e);
    L.error("getDBSettings()", e);
  }
  return prop;
}
  
  /**
   * Adds a listener that is notified when the connection with a project database is reset.
   *
   * @param listener the listener
   */
  public static void addProjectDatabaseListener(ProjectDatabaseChangedListener listener) {
      pdbListeners.add(listener);
  }

  /**
   * Removes the listener that is notified when the connection with a project database is reset.
   *
   * @param listener the listener to remove
   */
  public static void removeProjectDatabaseListener(ProjectDatabaseChangedListener listener) {
  	pdbListeners.remove(listener);
  }
	  
  /**
   * Used to notify the listeners when the connection with a project database has been reset.
   */
  private static void notifyPdbListeners(Triplet<String, String, Integer> key) {
	  Iterator iterator = pdbListeners.iterator();
	    while (iterator.hasNext()) {
	        ProjectDatabaseChangedListener lst = (ProjectDatabaseChangedListener) iterator.next();
	        lst.databaseChanged(key);
	    }
	}
  
  /**
   * Removes all project database listener identified by the triplet parameter.
   *
   * @param key the key
   */
  public static void removeAllProjectDatabaseListener(Triplet<String, String, Integer> key) {
	  pdbListeners.remove(key);
  }

	}
