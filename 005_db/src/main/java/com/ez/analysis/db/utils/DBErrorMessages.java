package com.ez.analysis.db.utils;

/**
 * Database Error Messages.
 */
public abstract class DBErrorMessages {
    /** Missing report error. */
    public static final String ERR_MISSING_REPORT = Messages.getString(DBErrorMessages.class, "missing.report.err"); //$NON-NLS-1$

    /** Obsolete functions error. */
    public static final String ERR_OBSOLETE_FUNCTIONS = Messages.getString(DBErrorMessages.class,
            "obsolete.functions.err"); //$NON-NLS-1$

    /** Get existing projects error. */
    public static final String ERR_GET_PROJECTS = Messages.getString(DBErrorMessages.class,
            "get.existing.projects.err"); //$NON-NLS-1$

    /** Delete components error. */
    public static final String ERR_DELETE_COMPONENTS = Messages.getString(DBErrorMessages.class,
            "delete.components.err"); //$NON-NLS-1$

    /** Save components error. */
    public static final String ERR_SAVE_COMPONENTS = Messages.getString(DBErrorMessages.class, "save.components.err"); //$NON-NLS-1$

    /** Get annotations number error. */
    public static final String ERR_GET_ANN_NUMBER = Messages.getString(DBErrorMessages.class,
            "get.annots.number.err"); //$NON-NLS-1$

    /** Recover annotations error. */
    public static final String ERR_RECOVER_ANN = Messages.getString(DBErrorMessages.class, "recover.annot.err"); //$NON-NLS-1$

    /** Recover annotations error. */
    public static final String ERR_RECOVER_ANNS = Messages.getString(DBErrorMessages.class, "recover.annots.err"); //$NON-NLS-1$

    /** Get resources of specific Type. */
    public static final String ERR_GET_RESOURCE_TYPE = Messages.getString(DBErrorMessages.class,
            "get.resource.ofType.err"); //$NON-NLS-1$

    /** Delete user error. */
    public static final String ERR_DELETE_USER = Messages.getString(DBErrorMessages.class, "delete.user.err"); //$NON-NLS-1$

    /** Delete users error. */
    public static final String ERR_DELETE_USERS = Messages.getString(DBErrorMessages.class, "delete.users.err"); //$NON-NLS-1$

    /** Saver user error. */
    public static final String ERR_SAVE_USERS = Messages.getString(DBErrorMessages.class, "save.users.err"); //$NON-NLS-1$

    /** Save user error. */
    public static final String ERR_SAVE_USER = Messages.getString(DBErrorMessages.class, "save.user.err"); //$NON-NLS-1$

    /** Get users error. */
    public static final String ERR_GET_USERS = Messages.getString(DBErrorMessages.class, "get.users.err"); //$NON-NLS-1$

    /** Delete key error. */
    public static final String ERR_DELETE_KEYS = Messages.getString(DBErrorMessages.class, "delete.keys.err"); //$NON-NLS-1$

    /** Delete keys error. */
    public static final String ERR_DELETE_KEY = Messages.getString(DBErrorMessages.class, "delete.key.err"); //$NON-NLS-1$

    /** Save keys error. */
    public static final String ERR_SAVE_KEYS = Messages.getString(DBErrorMessages.class, "save.keys.err"); //$NON-NLS-1$

    /** Save key error. */
    public static final String ERR_SAVE_KEY = Messages.getString(DBErrorMessages.class, "save.key.err"); //$NON-NLS-1$

    /** Get existing keys error. */
    public static final String ERR_GET_KEYS = Messages.getString(DBErrorMessages.class, "get.existing.keys.err"); //$NON-NLS-1$

    /** Get deleted annotations error. */
    public static final String ERR_GET_DELETED_ANN = Messages.getString(DBErrorMessages.class,
            "get.deleted.keys.err"); //$NON-NLS-1$

    /** Get all annotation versions error. */
    public static final String ERR_GET_VERSIONS_ANN = Messages.getString(DBErrorMessages.class,
            "get.all.versions.err"); //$NON-NLS-1$

    /** Get all annotation replies error. */
    public static final String ERR_GET_REPLIES_ANN = Messages.getString(DBErrorMessages.class,
            "get.all.replies.err"); //$NON-NLS-1$

    /** Get all annotation details error. */
    public static final String ERR_GET_DETAILS_ANN = Messages.getString(DBErrorMessages.class,
            "get.ann.details.err"); //$NON-NLS-1$

    /** Get annotations error. */
    public static final String ERR_GET_ANNS = Messages.getString(DBErrorMessages.class, "get.annots.err"); //$NON-NLS-1$

    /** Get annotation error. */
    public static final String ERR_GET_ANN_BY_ID = Messages.getString(DBErrorMessages.class, "get.ann.byID.err"); //$NON-NLS-1$

    /** Delete annotation error. */
    public static final String ERR_DELETE_ANN = Messages.getString(DBErrorMessages.class, "delete.ann.err"); //$NON-NLS-1$

    /** Delete all annotations error. */
    public static final String ERR_DELETE_ANNS = Messages.getString(DBErrorMessages.class, "delete.all.anns.err"); //$NON-NLS-1$

    /** Save annotation error. */
    public static final String ERR_SAVE_ANN = Messages.getString(DBErrorMessages.class, "save.ann.err"); //$NON-NLS-1$

    /** WU Classes result error. */
    public static final String ERR_WU_CLASS = Messages.getString(DBErrorMessages.class, "get.WUClasses.result.err"); //$NON-NLS-1$

    /** Analysis scope error. */
    public static final String ERR_ANALYSIS_SCOPE = Messages.getString(DBErrorMessages.class,
            "get.analysisResult.err"); //$NON-NLS-1$

    /** WU Program result error. */
    public static final String ERR_WU_PROGRAM = Messages.getString(DBErrorMessages.class,
            "get.WUProgram.result.err"); //$NON-NLS-1$

    /** WU Transaction result error. */
    public static final String ERR_WU_TRANSACTION = Messages.getString(DBErrorMessages.class,
            "get.WUTransact.result.err"); //$NON-NLS-1$

    /** WU Tables result error. */
    public static final String ERR_WU_TABLES = Messages.getString(DBErrorMessages.class,
            "get.WUTables.result.err"); //$NON-NLS-1$

    /** WU Datasets result error. */
    public static final String ERR_WU_DATASETS = Messages.getString(DBErrorMessages.class,
            "get.WUDatasets.result.err"); //$NON-NLS-1$

    /** WU Views result error. */
    public static final String ERR_WU_VIEWS = Messages.getString(DBErrorMessages.class,
            "get.WUViews.result.err"); //$NON-NLS-1$

    /** WU Program for include result error key, resolved through getMessage. */
    public static final String ERR_GET_PROGRAM4INCLUDE = "get.program.ofInclude.err"; //$NON-NLS-1$

    /** Database connection error. */
    public static final String ERR_DB_CONNECTION = Messages.getString(DBErrorMessages.class, "db.connection.err"); //$NON-NLS-1$

    /** Save resources error. */
    public static final String ERR_SAVE_RESOURCES = Messages.getString(DBErrorMessages.class, "save.resrs.err"); //$NON-NLS-1$

    /** Delete resources error. */
    public static final String ERR_DELETE_RESOURCES = Messages.getString(DBErrorMessages.class,
            "delete.resrs.err"); //$NON-NLS-1$

    /** Delete resource error. */
    public static final String ERR_DELETE_RESOURCE = Messages.getString(DBErrorMessages.class,
            "delete.res.err"); //$NON-NLS-1$

    /** Get project error key. */
    public static final String ERR_GET_PROJECT_KEY = "get.project.err"; //$NON-NLS-1$
    /** Get project error key, resolved through getMessage. */
    public static final String ERR_GET_PROJECT = "get.project.err"; //$NON-NLS-1$

    /** Delete project error key, resolved through getMessage. */
    public static final String ERR_DELETE_PROJECT = "delete.project.err"; //$NON-NLS-1$

    /** Save project error. */
    public static final String ERR_SAVE_PROJECT = Messages.getString(DBErrorMessages.class, "save.project.err"); //$NON-NLS-1$

    /** Get resource error. */
    public static final String ERR_GET_RESOURCE_BY_ID = Messages.getString(DBErrorMessages.class,
            "get.res.byID.err"); //$NON-NLS-1$

    /** Get existing resources error. */
    public static final String ERR_GET_RESOURCES = Messages.getString(DBErrorMessages.class,
            "get.existing.resrs.err"); //$NON-NLS-1$

    /** Get resource error key, resolved through getMessage. */
    public static final String ERR_GET_RESOURCE = "get.res.err"; //$NON-NLS-1$

    /** Get custom code resource error key, resolved through getMessage. */
    public static final String ERR_GET_CUSTOMCODE_RESOURCE = "get.customcode.res.err"; //$NON-NLS-1$

    /** Save resource error key. */
    public static final String ERR_SAVE_RESOURCE_KEY = "save.res.err"; //$NON-NLS-1$

    /** Get searched results error. */
    public static final String ERR_SEARCH_ANN = Messages.getString(DBErrorMessages.class, "execute.query.err"); //$NON-NLS-1$

    /** Get SQL statements for DB resource error. */
    public static final String ERR_GET_STMT_RESOURCE = Messages.getString(DBErrorMessages.class,
            "get.stmts.for.dbres"); //$NON-NLS-1$

    /** Get SQL decision statements for DB resource error. */
    public static final String ERR_GET_DECISION_STMT_RESOURCE = Messages.getString(DBErrorMessages.class,
            "get.decision.stmts.for.dbres"); //$NON-NLS-1$

    /** Save statement weight error. */
    public static final String ERR_SAVE_STMT_WEIGHT = Messages.getString(DBErrorMessages.class,
            "save.stmtWeight.err"); //$NON-NLS-1$

    /** Get statement types error. */
    public static final String ERR_GET_TYPES = Messages.getString(DBErrorMessages.class, "get.stmtTypes.err"); //$NON-NLS-1$

    /** Get statement groups error. */
    public static final String ERR_GET_GROUPS = Messages.getString(DBErrorMessages.class,
            "get.stmtGroups.err"); //$NON-NLS-1$

    /** WU Data Elements error. */
    public static final String ERR_WU_DATAELEMENT = Messages.getString(DBErrorMessages.class,
            "get.WUDataEl.result.err"); //$NON-NLS-1$

    /** WU Data Domain error. */
    public static final String ERR_WU_DATADOMAIN = Messages.getString(DBErrorMessages.class,
            "get.WUDataDom.result.err"); //$NON-NLS-1$

    /** WU RFC error. */
    public static final String ERR_WU_RFCS = Messages.getString(DBErrorMessages.class, "get.WURFC.result.err"); //$NON-NLS-1$

    /** WU Type Group error. */
    public static final String ERR_WU_TYPE_GROUP = Messages.getString(DBErrorMessages.class,
            "get.WUTypeGroup.result.err"); //$NON-NLS-1$

    /** WU Table Fields error. */
    public static final String ERR_WU_TABLE_FIELDS = Messages.getString(DBErrorMessages.class,
            "get.WUTableFields.result.err"); //$NON-NLS-1$

    /** Code styles Select all fields error. */
    public static final String ERR_CODE_STYLE_SELECT_ALL_FIELDS = Messages.getString(DBErrorMessages.class,
            "codeStyle.selectAllFields.result.err"); //$NON-NLS-1$
    /** Code styles Report Message ID error. */
    public static final String ERR_CODE_STYLE_REPORT_MESSAGEID = Messages.getString(DBErrorMessages.class,
            "codeStyle.reportMessageId.result.err"); //$NON-NLS-1$
    /** Code styles Sort With Fields error. */
    public static final String ERR_CODE_STYLE_SORT_WITH_FIELDS = Messages.getString(DBErrorMessages.class,
            "codeStyle.sortWithFields.result.err"); //$NON-NLS-1$
    /** Code styles Binary Search error. */
    public static final String ERR_CODE_STYLE_READ_TABLE_BINARY_SEARCH = Messages.getString(DBErrorMessages.class,
            "codeStyle.readTableBinarySearch.result.err"); //$NON-NLS-1$
    /** Code styles Create Internal Table error. */
    public static final String ERR_CODE_STYLE_CREATE_INTERNAL_TABLE = Messages.getString(DBErrorMessages.class,
            "codeStyle.createInternalTable.result.err"); //$NON-NLS-1$
    /** Get lat version for annotations. */
    public static final String ERR_GET_LAST_VERSION = Messages.getString(DBErrorMessages.class,
            "get.lastVersion.annotation.err"); //$NON-NLS-1$

    /** ABAP Batch Find error. */
    public static final String ERR_ABAP_BATCH_FIND = Messages.getString(DBErrorMessages.class,
            "abap.batchfind.err"); //$NON-NLS-1$

    /** Find string literal error. */
    public static final String ERR_LITERAL_FIND = Messages.getString(DBErrorMessages.class,
            "abap.stringLiteral.err"); //$NON-NLS-1$

    /** Get projects for function module error. */
    public static final String ERR_GET_PROJECTS4FUNCT_MODULE = Messages.getString(DBErrorMessages.class,
            "findProjects.forFuncModule.err"); //$NON-NLS-1$

    /** update data save error key. */
    public static final String ERR_SAVE_UPDATE_OBJ_KEY = "updateData.save.err"; //$NON-NLS-1$
    /** Get updates error. */
    public static final String ERR_GET_UPDATES = Messages.getString(DBErrorMessages.class,
            "get.updates.err"); //$NON-NLS-1$

    /** SAP server configuration get error. */
    public static final String ERR_GET_SERVER_CONFIGURATION_KEY = "get.serverconfiguration.err"; //$NON-NLS-1$

    /**
     * Unlike most constants in this class, this holds a bundle key, not resolved text. Pass it to
     * getMessage, with any parameters, to get the localized message. The same applies to the other
     * constants here assigned a plain quoted string, such as ERR_GET_CUSTOM_CODE_INVENTORY and the
     * *_KEY constants.
     */
    public static final String ERR_SAVE_CUSTOM_CODE_INVENTORY = "save.customCodeInventories.error"; //$NON-NLS-1$

    /**
     * Resolved through Messages.getString when the class is initialized, so the text is fixed in
     * the default locale of that moment. A later change of default locale does not alter it. It
     * also cannot take parameters; parameterized messages use a key constant and getMessage
     * instead.
     */
    public static final String ERR_END_SAVE_CUSTOM_CODE_INVENTORY = Messages.getString(DBErrorMessages.class,
            "endSave.customCodeInventories.error"); //$NON-NLS-1$

    /**
     * Bundle key, not resolved text. Resolve it through getMessage.
     */
    public static final String ERR_GET_CUSTOM_CODE_INVENTORY = "get.customCodeInventories.error"; //$NON-NLS-1$

    /**
     * Bundle key, not resolved text. Resolve it through getMessage.
     */
    public static final String ERR_DELETE_CUSTOM_CODE_INVENTORY = "delete.customCodeInventories.error"; //$NON-NLS-1$

    /** Get the list of server configurations. */
    public static final String ERR_GET_ALL_SERVER_CONFIGURATIONS = Messages.getString(DBErrorMessages.class,
            "getAll.serverconfigurations.err"); //$NON-NLS-1$

    /** SAP server configuration get error. */
    public static final String ERR_GET_SERVER_CONFIGURATIONS_OF_PROJECT = "getProjects.serverconfigurations.err"; //$NON-NLS-1$

    /** Delete server configuration error. */
    public static final String ERR_DELETE_SAPSERVER_CONFIGURATION = "delete.sapServerConfig.error"; //$NON-NLS-1$

    /** WU Get Namespace result error. */
    public static final String ERR_GET_NAMESPACES = Messages.getString(DBErrorMessages.class, "get.namespace.err"); //$NON-NLS-1$

    /** WU Get Detail result error. */
    public static final String ERR_GET_DETAIL = Messages.getString(DBErrorMessages.class, "get.cs.detail.err"); //$NON-NLS-1$

    /** WU Get Resources result error. */
    public static final String ERR_GET_CS_RESOURCES = Messages.getString(DBErrorMessages.class, "get.cs.res.err"); //$NON-NLS-1$

    /** WU Get Statement result error. */
    public static final String ERR_GET_STATEMENT = Messages.getString(DBErrorMessages.class, "get.cs.stmts.err"); //$NON-NLS-1$

    /** get lines of code for C# source code. */
    public static final String ERR_CSHARP_LOC = "computeLOC.csharp.err"; //$NON-NLS-1$
    /**
     * get server configuration details for project name, user and password error.
     */
    public static final String ERR_GET_SERVER_CONFIGURATION_DETAILS = "get.serverconfiguration.details.err"; //$NON-NLS-1$

    /** error when counting objects from custom code inventory. */
    public static final String ERR_COUNT_CUSTOM_CODE_INVENTORY = "count.customCodeInventories.error"; //$NON-NLS-1$

    /** Get SAP Services Codes error key. */
    public static final String ERR_GET_SERVICES_CODES = "getsapServicesCodes.err"; //$NON-NLS-1$

    /** Save Batch Services Codes error. */
    public static final String ERR_SAVE_SERVICES_CODES = "saveSapServicesCodes.err"; //$NON-NLS-1$
    /** error when getting Halstead values method. */
    public static final String ERR_GET_HALSTEAD_VALUES = "get.Halstead.values.error"; //$NON-NLS-1$

    /** WU Includes result error. */
    public static final String ERR_WU_INCLUDES = Messages.getString(DBErrorMessages.class,
            "get.WUIncludes.result.err"); //$NON-NLS-1$

    /**
     * Returns the localized message for the given key, filled in with the given parameters.
     */
    public static String getMessage(String msgKey, String[] params) {
        // Looks msgKey up in the bundle of this class's package, the same one used by the resolved
        // constants. Call it with one of the key constants, not with a constant already holding
        // resolved text. The String[] is passed where the Object[] overload is expected; Java
        // array covariance allows that.
        return Messages.getString(DBErrorMessages.class, msgKey, params);
    }

    /** Message used when the connection object is not initialized. */
    public static final String CONNECTION_NOT_INITIALIZED_ERROR_MESSAGE = Messages.getString(DBErrorMessages.class,
            "conn.notInitialized.err"); //$NON-NLS-1$

    /** save server configuration to the project error. */
    public static final String ERR_SAVE_PROJECT_SC = "saveSapConfigtoProject.err"; //$NON-NLS-1$
    /** removing project from the actual server configuration and saving the association. */
    public static final String ERR_REMOVE_PROJECT_ASSOCIATIONS = "removeProjectAssociations.err"; //$NON-NLS-1$

    /** save bdt inventory error. */
    public static final String ERR_SAVE_BDT_INVENTORY = "save.bdtInventory.error"; //$NON-NLS-1$

    /** get bdt inventorys error. */
    public static final String ERR_GET_BDT_INVENTORY = "get.bdtInventories.error"; //$NON-NLS-1$

    /** get BDT Applications Components error. */
    public static final String ERR_GET_BDT_APP_COMPONENTS = "get.bdtAppsComponents.error"; //$NON-NLS-1$
    /** error when getting LOC value for a resource. */
    public static final String ERR_GET_LOC_RESOURCE = "get.LOC.value.error"; //$NON-NLS-1$
    /** get any web service references error. */
    public static final String ERR_GET_WEB_SERVICE_REF = Messages.getString(DBErrorMessages.class,
            "get.web.service.ref"); //$NON-NLS-1$
    /** find any subclass declaration for a class in a resource. */
    public static final String ERR_FIND_CS_SUBCLASS_DECL = Messages.getString(DBErrorMessages.class,
            "find.cs.subclass"); //$NON-NLS-1$

    /** error when getting c# statement. */
    public static final String ERR_GET_CS_STMT = Messages.getString(DBErrorMessages.class, "get.cs.statement"); //$NON-NLS-1$
    /** error when getting resource details. */
    public static final String ERR_GET_RES_DETAILS = Messages.getString(DBErrorMessages.class, "get.res.details"); //$NON-NLS-1$
    /** error when getting methodcalls. */
    public static final String ERR_GET_METHODCALLS = Messages.getString(DBErrorMessages.class,
            "get.methodcalls.details"); //$NON-NLS-1$
    /** SAP server configuration save. */
    public static final String ERR_SAVE_SAP_CONFIG_KEY = "save.sapconfig.err"; //$NON-NLS-1$
    /** SAP server configuration update with update client error. */
    public static final String ERR_UPDATE_SC_WITH_CLIENT_KEY = "update.sapconfig.withClient.err"; //$NON-NLS-1$
    /** save impact objects error. */
    public static final String ERR_SAVE_WU_OBJ_KEY = "save.impactobject.err"; //$NON-NLS-1$

    /**
     * Resolved text, fixed at class initialization in the default locale of that moment.
     */
    public static final String ERR_CLOSING_SESSIONS = Messages.getString(DBErrorMessages.class,
            "close.sessions.err"); //$NON-NLS-1$

    /** C# compile started error. */
    public static final String ERR_CSHARPCOMPILE_STARTED = Messages.getString(DBErrorMessages.class,
            "csharpcompile.started.err"); //$NON-NLS-1$

    /** Delete all resources from CSharp project error. */
    public static final String ERR_DELETE_ALL_RESOURCES_CSHARP_PRJ_KEY = "delete.all.resrs.csharpprj.err"; //$NON-NLS-1$
    /** Delete resources from CSharp project error. */
    public static final String ERR_DELETE_RESOURCES_CSHARP_PRJ_KEY = "delete.resrs.csharpprj.err"; //$NON-NLS-1$
    /** Insert CSharp project error. */
    public static final String ERR_INSERT_CSHARP_PRJ_KEY = "insert.csharp.project.err"; //$NON-NLS-1$

    /** Filtering CSharp project error. */
    public static final String ERR_FILTER_CSHARP_PRJ_KEY = "filtering.csharp.project.err"; //$NON-NLS-1$

    /** Filtering CSharp statement error. */
    public static final String ERR_FILTER_CSHARP_STMT_KEY = "filtering.csharp.statement.err"; //$NON-NLS-1$

    /** Filtering CSharp statement id error. */
    public static final String ERR_FILTER_CSHARP_STMT_ID_KEY = "filtering.csharp.statement.id.err"; //$NON-NLS-1$
    /** WU 4Impact result error. */
    public static final String ERR_WU_4IMPACT = Messages.getString(DBErrorMessages.class, "get.WU4impact.result.err"); //$NON-NLS-1$

}
