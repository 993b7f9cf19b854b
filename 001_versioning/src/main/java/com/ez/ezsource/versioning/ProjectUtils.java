package com.ez.ezsource.versioning;

import com.ez.ezsource.connection.EZSourceAuthorizatonException;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.versioning.internal.GuiErrorLog;
import com.ez.ezsource.versioning.internal.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens and updates projects, checking the application version against the
 * version stored in the project.
 *
 */
public class ProjectUtils {
  /**
   * Static logger.
   */
  private static Logger L = LoggerFactory.getLogger(ProjectUtils.class);

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
      + "5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\n"
      + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * Operation represents an opening of a project.
   */
  public static int OPEN_PROJECT_OP = 1000;

  /**
   * Operation represents a closing of a project.
   */
  public static int CLOSE_PROJECT_OP = 1001;

  /**
   * Each flag is a single bit, so a project type ORs several together. Bits 10-15 and 22-23 are
   * unused. Example: FLAG_DB_AIM | FLAG_FUJITSU = 65536 + 1 = 65537. Math.pow is exact for these
   * exponents, so the int casts lose nothing.
   */
  static final int FLAG_FUJITSU = (int) Math.pow(2.0D, 0.0D);
  static final int FLAG_MVS = (int) Math.pow(2.0D, 1.0D);
  static final int FLAG_PL1 = (int) Math.pow(2.0D, 2.0D);
  static final int FLAG_NATURAL = (int) Math.pow(2.0D, 3.0D);
  static final int FLAG_VSE = (int) Math.pow(2.0D, 4.0D);
  static final int FLAG_PT_AS400_COBOL = (int) Math.pow(2.0D, 5.0D);
  static final int FLAG_PT_AS400_CL = (int) Math.pow(2.0D, 6.0D);
  static final int FLAG_PT_ASSEMBLER = (int) Math.pow(2.0D, 7.0D);
  static final int FLAG_PT_REXX = (int) Math.pow(2.0D, 8.0D);
  static final int FLAG_PT_ADS = (int) Math.pow(2.0D, 9.0D);
  static final int FLAG_DB_AIM = (int) Math.pow(2.0D, 16.0D);
  static final int FLAG_DB_ADABAS = (int) Math.pow(2.0D, 17.0D);
  static final int FLAG_DB_RELATIONAL = (int) Math.pow(2.0D, 18.0D);
  static final int FLAG_DB_IDMS = (int) Math.pow(2.0D, 19.0D);
  static final int FLAG_DB_IMS = (int) Math.pow(2.0D, 20.0D);
  static final int FLAG_DBT_DB400 = (int) Math.pow(2.0D, 21.0D);
  static final int FLAG_MPT_BMS = (int) Math.pow(2.0D, 24.0D);
  static final int FLAG_MPT_MFS = (int) Math.pow(2.0D, 25.0D);
  static final int FLAG_MPT_LNM = (int) Math.pow(2.0D, 26.0D);
  static final int FLAG_MPT_DDS = (int) Math.pow(2.0D, 27.0D);

  private static final String PRJ_TYPE_FILE_KEY = "PrjType";

  /**
   * The version of the EzViewer Application is checked at the opening of the
   * project.
   * An older one could not be used.
   * The database data will be updated if necessary.
   * <b>Warning:</b>This operation is needed at import to update data in case of
   * a new
   * column needs to be added and verified at import level. The upgrade of the
   * versions data should be done only in case the version of the database is
   * older and no operation for importing is done or will be done next.
   * 
   * @param pmonitor
   * @param projectName
   * @param appType
   * @return VersioningCodes
   * @throws EZSourceConnectionException
   */
  public static VersioningCodes openProject(IProgressMonitor pmonitor,
      String projectName, ApplicationType appType) throws EZSourceConnectionException {

    // Same as the four-argument overload with no post-upgrade callback.
    return openProject(pmonitor, projectName, appType, null);
  }
  
  /**
   * Runs the same version check as openProject on a caller-supplied connection. It never opens,
   * closes or releases that connection and runs no callback. A failed data update returns
   * GENERIC_ERROR here.
   */
  public static VersioningCodes updateProject(IProgressMonitor pmonitor, EZSourceConnection conn,
      String projectName, ApplicationType appType) throws EZSourceConnectionException {
    IProgressMonitor monitor = pmonitor;
    VersioningCodes result = VersioningCodes.NO_ERROR;
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    // 100 ticks in all. After the versions are read, 10 are consumed and the rest are rescaled to
    // 50.
    SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
    boolean ok = true;
    // log the operation:
    Map<String, String> opMap = new HashMap<String, String>();
    opMap.put("Project Name", projectName);

    try {
      String[] msgParams = {projectName};
      subMonitor.setTaskName(Messages.getString(ProjectUtils.class,
          "openProject.task.name", msgParams));
      subMonitor.setWorkRemaining(100);
      VersioningUtils vutils = VersioningUtils.instance(conn);
      boolean prjCanBeOpened = vutils.canOpen();
      if (prjCanBeOpened) {
        VersioningUtils.UpgradeType shouldUpgrade = vutils.shouldUpgradeTables();
        // While a table upgrade is pending, the stored version is not read and this default
        // Version is what gets compared.
        Version prjVersion = new Version();
        if (shouldUpgrade.equals(VersioningUtils.UpgradeType.NONE)) {
          prjVersion = vutils.getAppVersionInPrj(appType);
        }
        Version currentVersion = vutils.getAppVersion(appType);
        subMonitor.worked(10);
        subMonitor.setWorkRemaining(50);
        // compare the versions and see if the update operation is necessary:
        int comp = prjVersion.compareTo(currentVersion);
        // Clamps compareTo to -1, 0 or 1 so the three switch cases cover every result.
        if (comp < 0) {
          comp = -1;
        }
        if (comp > 0) {
          comp = 1;
        }
        // check if the application was started with a property
        // for revert the DB version:
        boolean revertDB = System.getProperties().containsKey("revertDB");
        boolean ignoreDBVersion = System.getProperties().containsKey("ignoreDBVersion");
        // This runs before the revert check, so with both properties set comp is already 0 and
        // nothing is updated.
        if (comp != 0 && ignoreDBVersion) {
          // db version will be ignored !!
          comp = 0;
          L.debug("Versioning mechanism will be ignored");
        }
        // use the version as it is in DB and update it to the current version:
        if (comp == 1 && revertDB) {
          comp = -1;
          L.debug("Database versioning will be reverted: {} -> {}", currentVersion,
              prjVersion);
        }
        switch (comp) {
        case -1:
          L.debug("{} < {} application will update tables", prjVersion, currentVersion);

          subMonitor.setTaskName(Messages.getString(ProjectUtils.class,
              "applicationupdate.task.name"));
          // update the tables to the new version:
          ok = false;

          // shouldUpgrade is passed on so a pending table upgrade is applied in the same pass.
          ok = vutils.updatePrjData(subMonitor, currentVersion, appType, shouldUpgrade);
          if (ok == false) {
            result = VersioningCodes.GENERIC_ERROR;
          }
          break;
        case 0:
          L.debug("{} == {} project is open", prjVersion, currentVersion);
          break;
        case 1:
          // compare only the first two numbers of the versions
          Version prjV2 = new Version(prjVersion, 2);
          Version currentV2 = new Version(currentVersion, 2);
          comp = prjV2.compareTo(currentV2);
          if (comp == 0) {
            L.warn("{} > {} application is obsolete but still compatible", prjV2,
                currentV2);
            ok = true;
            result = VersioningCodes.APPLICATION_OBSOLETE_BUT_COMPATIBLE;
          } else {
            L.error("{} > {} application is obsolete. User should update.",
                prjVersion, currentVersion);
            L.debug(
                "versions comparation at first two numbers is {}: db version {} and current client version {}",
                comp, prjV2, currentV2);
            ok = false;
            result = VersioningCodes.APPLICATION_OBSOLETE_ERROR;
          }
          break;
        default:
          break;
        }

        /*
         * verify project type information stored in the versioning table
         */
        if (ok) {
          // Runs only when nothing failed. It may replace NO_ERROR or
          // APPLICATION_OBSOLETE_BUT_COMPATIBLE with a project type error.
          result = verifyPrjTypeInfo(subMonitor, projectName, conn, result);
        }

      } else {
        ok = false;
        result = VersioningCodes.DATABASE_NEEDS_UPGRADE_ERROR;
        L.error("{}:{}", projectName, result.getErrorMessage());
      }
      subMonitor.setWorkRemaining(0);
      subMonitor.done();
      return result;
    } catch (EZSourceAuthorizatonException e) {
      // Rethrown unchanged, not wrapped with the localized open error below.
      L.error("operation not allowed");
      throw e;
    } catch (EZSourceConnectionException ex) {
      String[] msgParams = { projectName, ex.getMessage() };
      String msg = Messages.getString(ProjectUtils.class,
          "unspecified.open.error", msgParams);
      L.error("error at update project {}", projectName, ex);
      // The new message carries the project name and the cause's message, and the cause stays
      // attached.
      EZSourceConnectionException newEx = new EZSourceConnectionException(
          msg, ex);
      ok = false;
      throw newEx;
    }
  }

  /**
   * The version of the EzViewer Application is checked at the opening of the
   * project.
   * An older one could not be used.
   * The database data will be updated if necessary.
   * <b>Warning:</b>This operation is needed at import to update data in case of
   * a new
   * column needs to be added and verified at import level. The upgrade of the
   * versions data should be done only in case the version of the database is
   * older and no operation for importing is done or will be done next.
   * 
   * @param pmonitor
   * @param projectName
   * @param appType
   * @param onUpgrade code run after the project data was upgraded, may be null
   * @return VersioningCodes
   * @throws EZSourceConnectionException
   */
  public static VersioningCodes openProject(IProgressMonitor pmonitor,
      String projectName, ApplicationType appType, Runnable onUpgrade) throws EZSourceConnectionException {
    IProgressMonitor monitor = pmonitor;
    VersioningCodes result = VersioningCodes.NO_ERROR;
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
    boolean ok = true;
    boolean connIsOpened = false;
    EZSourceConnection conn = null;
    // log the operation:
    Map<String, String> opMap = new HashMap<String, String>();
    opMap.put("Project Name", projectName);

    try {
      // Every path through the finally block below releases this connection.
      conn = EZSourceConnectionManager.getCurrent();

      String[] msgParams = {projectName};
      subMonitor.setTaskName(Messages.getString(ProjectUtils.class,
          "openProject.task.name", msgParams));
      subMonitor.setWorkRemaining(100);
      // Marked before opening so the open is tagged with this operation. The finally block always
      // unsets it.
      conn.setCurrentOperation(OPEN_PROJECT_OP, opMap);
      conn.openProject(projectName);
      conn.openConnection();
      // Set only after openConnection succeeds, so finally closes only a connection that was
      // actually opened.
      connIsOpened = true;
      VersioningUtils vutils = VersioningUtils.instance(conn);
      boolean prjCanBeOpened = vutils.canOpen();
      if (prjCanBeOpened) {
        VersioningUtils.UpgradeType shouldUpgrade = vutils.shouldUpgradeTables();
        Version prjVersion = new Version();
        if (shouldUpgrade.equals(VersioningUtils.UpgradeType.NONE)) {
          prjVersion = vutils.getAppVersionInPrj(appType);
        }
        Version currentVersion = vutils.getAppVersion(appType);
        subMonitor.worked(10);
        subMonitor.setWorkRemaining(50);
        // compare the versions and see if the update operation is necessary:
        int comp = prjVersion.compareTo(currentVersion);
        if (comp < 0) {
          comp = -1;
        }
        if (comp > 0) {
          comp = 1;
        }
        // check if the application was started with a property
        // for revert the DB version:
        boolean revertDB = System.getProperties().containsKey("revertDB");
        boolean ignoreDBVersion = System.getProperties().containsKey("ignoreDBVersion");
        if (comp != 0 && ignoreDBVersion) {
          // db version will be ignored !!
          comp = 0;
          L.debug("Versioning mechanism will be ignored");
        }
        // use the version as it is in DB and update it to the current version:
        if (comp == 1 && revertDB) {
          comp = -1;
          L.debug("Database versioning will be reverted: {} -> {}",
              currentVersion,
              prjVersion);
        }
        switch (comp) {
        case -1:
          L.debug("{} < {} application will update tables", prjVersion,
              currentVersion);

          subMonitor.setTaskName(Messages.getString(ProjectUtils.class,
              "applicationupdate.task.name"));
          // update the tables to the new version:
          ok = false;
          
          // When the update fails, ok stays false. That skips the type check and makes finally
          // close the project.
          ok = vutils.updatePrjData(subMonitor, currentVersion, appType, shouldUpgrade);
          if (!ok) {
            result = VersioningCodes.GENERIC_ERROR;
          }
          
          // The callback runs whether or not updatePrjData succeeded. Its exceptions are logged
          // and swallowed, so they change neither the result nor the closing below.
          if (onUpgrade != null) {
            try{
              onUpgrade.run();
            } catch (Exception e) {
              L.error("custom upgrade code had error", e);
            }
          }
          break;
        case 0:
          L.debug("{} == {} project is open", prjVersion, currentVersion);
          break;
        case 1:
          // compare only the first two numbers of the versions
          Version prjV2 = new Version(prjVersion, 2);
          Version currentV2 = new Version(currentVersion, 2);
          comp = prjV2.compareTo(currentV2);
          if (comp == 0) {
            L.warn("{} > {} application is obsolete but still compatible",
                prjV2, currentV2);
            ok = true;
            result = VersioningCodes.APPLICATION_OBSOLETE_BUT_COMPATIBLE;
          } else {
            L.error("{} > {} application is obsolete. User should update.",
                prjVersion, currentVersion);
            L.debug(
                "versions comparation at first two numbers is {}: db version {} and current client version {}",
                comp, prjV2, currentV2);
            ok = false;
            result = VersioningCodes.APPLICATION_OBSOLETE_ERROR;
          }
          break;
        default:
          break;
        }

        /*
         * verify project type information stored in the versioning table
         */
        if (ok) {
          result = verifyPrjTypeInfo(subMonitor, projectName, conn, result);
        }

      } else {
        ok = false;
        result = VersioningCodes.DATABASE_NEEDS_UPGRADE_ERROR;
        L.error("{}:{}", projectName, result.getErrorMessage());
      }
      subMonitor.setWorkRemaining(0);
      subMonitor.done();
    } catch (EZSourceAuthorizatonException e) {
      L.error("operation not allowed");
      throw e;
    } catch (EZSourceConnectionException ex) {
      String[] msgParams = { projectName, ex.getMessage() };
      String msg = Messages.getString(ProjectUtils.class,
          "unspecified.open.error", msgParams);
      L.error("error at opening project {}", projectName, ex);
      EZSourceConnectionException newEx = new EZSourceConnectionException(
          msg, ex);
      ok = false;
      throw newEx;
    } finally {
      // Nested finally, so the operation is unset and the connection released even if
      // closeConnection throws.
      try {
        if (connIsOpened) {
          conn.closeConnection();
        }
      } finally {
        try {
          conn.unsetCurrentOperation(opMap);
          // The project is closed only when ok is false: obsolete application, database needing
          // upgrade, failed update, or a wrapped connection error. An authorization error leaves ok
          // true, so the project stays open then. On success it stays open for the caller.
          if (!ok) {
            try {
              // The close is tagged with its own operation, which is unset even if closeProject
              // throws.
              conn.setCurrentOperation(CLOSE_PROJECT_OP, opMap);
              conn.closeProject();
            } finally {
              conn.unsetCurrentOperation(opMap);
            }
          }
        } finally {
          // Released last, whatever happened before.
          EZSourceConnectionManager.release(conn);
        }
      }
    }

    return result;
  }

  /**
   * Checks the project type information stored in the versioning table and
   * reports a missing or malformed value.
   * 
   * @param progressMonitor
   * @param projectName
   * @param connection
   * @param result the code obtained so far
   * @return the resulting code
   * @throws EZSourceConnectionException
   */
  private static VersioningCodes verifyPrjTypeInfo(SubMonitor progressMonitor,
      String projectName, EZSourceConnection connection,
      VersioningCodes result) throws EZSourceConnectionException {
    // A null or empty stored value, or "0", leaves projectType at 0. That yields
    // PROJECT_WITHOUT_TYPE_DEFINITION_ERROR and overrides the incoming result. A non-numeric value
    // yields WRONG_FORMAT_PROJECT_TYPE_ERROR instead.
    ProjectInfo prjInfo = connection.getProjectInfo();
    long projectType = 0;
    VersioningCodes finalResult = result;
    VersioningUtils vutils = VersioningUtils.instance(connection);
    String prjTypeInfo = vutils.getPrjTypeInfo();
    boolean shouldCreate = prjTypeInfo == null;
    if (!shouldCreate && !prjTypeInfo.equals("")) {
      try {
        projectType = Long.valueOf(prjTypeInfo);
      } catch (NumberFormatException ex) {
        L.error("wrong format for project type: {}", prjTypeInfo, ex);
        finalResult = VersioningCodes.WRONG_FORMAT_PROJECT_TYPE_ERROR;
      }
    }
    // A valid nonzero type, negative included, keeps the result passed in.
    if (projectType != 0) {
      if (L.isDebugEnabled()) {
        printBinaryLong("", projectType);
      }
    } else if (finalResult != VersioningCodes.WRONG_FORMAT_PROJECT_TYPE_ERROR) {
      finalResult = VersioningCodes.PROJECT_WITHOUT_TYPE_DEFINITION_ERROR;
    }
    String message = null;
    // The message names the project location when known, otherwise the project name.
    String[] msgParams = {(prjInfo.getProjectLocation() != null) ? prjInfo.getProjectLocation() : projectName};
    // Only these two codes are reported to the GUI log. The missing-type code is just returned.
    switch (finalResult) {

    case PROJECT_FILE_NOT_FOUND_ERROR: {
      message = Messages.getString(ProjectUtils.class,
          "errorReadingPrjFile.log.text", msgParams);
      GuiErrorLog.err(message, null);
      break;
    }
    case WRONG_FORMAT_PROJECT_TYPE_ERROR: {
      message = Messages.getString(ProjectUtils.class,
          "errorWrongFormatPrjType.log.text", msgParams);
      GuiErrorLog.err(message, null);
      break;
    }
    default:
      break;
    }

    return finalResult;
  }

  /**
   * Logs all 64 bits of l, most significant first, with one trace call per bit. Bits appear only
   * when trace is also enabled. Example: 65537 shows 1s at bits 16 and 0.
   */
  private static void printBinaryLong(String s, long l) {
    L.debug("-------print projectType -----------------");
    L.debug("{}, long: {}, binary: ", s, l);
    L.trace("   ");
    for (int i = 63; i >= 0; i--) {
      if ((l & (1L << i)) != 0) {
        L.trace("1");
      } else {
        L.trace("0");
      }
    }
    L.debug("------------------------");
  }

  /**
   * Result codes of the versioning checks.
   */
  public enum VersioningCodes {
    NO_ERROR {
      @Override
      public String getErrorMessage() {
        // No message for success, so callers that log getErrorMessage see null.
        return null;
      }
    },

    APPLICATION_OBSOLETE_ERROR {
      @Override
      public String getErrorMessage() {
        return Messages.getString(ProjectUtils.class,
            "versioning.message.applicationobsolete");
      }
    },

    PROJECT_FILE_NOT_FOUND_ERROR {
      @Override
      public String getErrorMessage() {
        return Messages.getString(ProjectUtils.class,
            "versioning.message.projectfilenotfound");
      }
    },

    WRONG_FORMAT_PROJECT_TYPE_ERROR {
      @Override
      public String getErrorMessage() {
        return Messages.getString(ProjectUtils.class,
            "versioning.message.wrongformat");
      }
    },

    PROJECT_WITHOUT_TYPE_DEFINITION_ERROR {
      @Override
      public String getErrorMessage() {
        return Messages.getString(ProjectUtils.class,
            "versioning.message.projectwithoutdefinition");
      }
    },

    DATABASE_NEEDS_UPGRADE_ERROR {
      @Override
      public String getErrorMessage() {
        return Messages.getString(ProjectUtils.class,
            "versioning.message.needsupgrade",
            new Object[] {VersioningUtils.EZSOURCE_DBVERSION});
      }
    },

    GENERIC_ERROR {
      @Override
      public String getErrorMessage() {
        return Messages.getString(ProjectUtils.class,
            "versioning.message.genericerror");
      }
    },

    APPLICATION_OBSOLETE_BUT_COMPATIBLE {
      @Override
      public String getErrorMessage() {
        return Messages.getString(ProjectUtils.class,
            "versioning.message.client.compatible");
      }
    };

    /**
     * Fallback for constants without their own message. It shows the ordinal, so reordering the
     * constants changes the number displayed.
     */
    public String getErrorMessage() {
      return Messages.getString(ProjectUtils.class,
          "versioning.message.projectgenericerror", new Object[] {Integer.valueOf(this.ordinal())});
    }
  }
}
