package com.ez.report.application.ui;

/**
 * This class holds the command identifier for the commands used in the UI leafs.
 * 
 */
public interface ICommandIds
{
    /** Command ID for "Show Preferences" */
    String CMD_OPEN_PREF = "com.ez.report.application.openPref";

    /** Command ID for "Show Log/Messages" */
    String CMD_OPEN_MESSAGE = "com.ez.report.application.openMessage";

    /** Command ID for "Open Project" */
    String CMD_OPEN_PRJ = "com.ez.report.application.openProject";

    /** Command ID for "Close Project" */
    String CMD_CLOSE_PRJ = "com.ez.report.application.closeProject";

    /** Command ID for "Show Error Log View" */
    String CMD_SHOW_ERROR = "com.ez.report.application.showErrorView";

    /** Command ID for "Show Progress Log View" */
    String CMD_SHOW_PROGRESS = "com.ez.report.application.showProgressView";
}
