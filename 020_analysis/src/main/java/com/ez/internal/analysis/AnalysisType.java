/*
 * Defines the fixed set of analysis and action kinds the program can request, each tied to a
 * numeric operation code starting at 15000, so that a code received as a plain integer can be
 * turned back into a typed constant. Most constants override toString to give a readable label,
 * while a few keep the default, which is the constant's own name. After every constant is built, a
 * static block copies each one into a lookup map keyed by its code. fromOpCode reads that map,
 * logging a warning and returning null when a code has no constant. The map is filled once during
 * class initialization and is only read afterward.
 */
package com.ez.internal.analysis;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analysis types, each identified by an operation code.
 */
public enum AnalysisType {
	/**
	 * Constants with no class body, like this one, keep Enum's default toString, so their label is
	 * the bare constant name: REQUEST_FINISHED prints as "REQUEST_FINISHED" rather than as a
	 * spaced phrase. Code that shows labels to users must allow for these raw names.
	 */
	REQUEST_FINISHED(15000),
	/**
	 * Code 15001; once the class is initialized, fromOpCode(15001) returns this constant through
	 * the static map.
	 */
	REQUEST_CANCELLED(15001),

	/**
	 * A class body makes this constant an instance of an anonymous subclass, so getClass() on it
	 * is not AnalysisType.class; compare constants by identity or use getDeclaringClass() instead.
	 * name() still returns "IMPORT_PROJECT", and valueOf accepts only that name, never the label
	 * "Import Project".
	 */
	IMPORT_PROJECT(15002) {
		@Override
		public String toString() {
			return "Import Project";
		}
	},
	DELETE_PROJECT(15003) {
		@Override
		public String toString() {
			return "Delete Project";
		}
	},
	OPEN_PROJECT(15004) {
		@Override
		public String toString() {
			return "Open Project";
		}
	},
	CREATE_PROJECT(15005) {
		@Override
		public String toString() {
			return "Create Project";
		}
	},
	CLOSE_PROJECT(15006) {
		@Override
		public String toString() {
			return "Close Project";
		}
	},
	GET_ALL_PROJECTS(15007) {
		@Override
		public String toString() {
			return "Get All Projects";
		}
	},
	/**
	 * Labels are free text and do not follow a fixed rule from the constant name, here "Java
	 * Imports" for JAVA_IMPORTS_ANALYSIS. When a value must be read back later, store or send the
	 * operation code or the name, not the toString result.
	 */
	JAVA_IMPORTS_ANALYSIS(15008) {
		@Override
		public String toString() {
			return "Java Imports";
		}
	},
	JAVA_COMPLEXITY_ANALYSIS(15009) {
		@Override
		public String toString() {
			return "Java Complexity";
		}
	},
	JAVA_METRIC_INDICATOR_ANALYSIS(15010) {
		@Override
		public String toString() {
			return "Java Metric Indicator";
		}
	},
	/**
	 * Each language has its own McCabe constant with its own code: JAVA_MCCABE_ANALYSIS 15011,
	 * ABAP_MCCABE_ANALYSIS 15035, CSHARP_MCCABE_ANALYSIS 15082 and C_MCCABE_ANALYSIS 15096. The
	 * enum holds no link between them beyond their names and labels.
	 */
	JAVA_MCCABE_ANALYSIS(15011) {
		@Override
		public String toString() {
			return "Java McCabe Report";
		}
	},
	JAVA_THIRDPARTY_ANALYSIS(15012) {
		@Override
		public String toString() {
			return "Java Third Party Report";
		}
	},
	JAVA_CALL_GRAPH(15013) {
		@Override
		public String toString() {
			return "Java Call Graph Analysis";
		}
	},
	TYPE_GROUP_WU_ANALYSIS(15014) {
		@Override
		public String toString() {
			return "Type Group Where Used Analysis";
		}
	},
	TRANSACTION_WU_ANALYSIS(15015) {
		@Override
		public String toString() {
			return "Transaction Where Used Analysis";
		}
	},
	/**
	 * The label mentions ABAP although the constant name says TRANSACTION. Anything that matches
	 * constants by words in their labels will behave differently from matching by name or by code
	 * here.
	 */
	TRANSACTION_CALLGRAPH_ANALYSIS(15016) {
		@Override
		public String toString() {
			return "ABAP Call Graph Analysis";
		}
	},
	TABLE_WU_ANALYSIS(15017) {
		@Override
		public String toString() {
			return "Table Where Used Analysis";
		}
	},
	TABLE_FIELD_ANALYSIS(15018) {
		@Override
		public String toString() {
			return "Table Fields Where Used Analysis";
		}
	},
	RFC_WU_ANALYSIS(15019) {
		@Override
		public String toString() {
			return "RFC Where Used Analysis";
		}
	},
	PROGRAM_WU_ANALYSIS(15020) {
		@Override
		public String toString() {
			return "Program Where Used Analysis";
		}
	},
	INCLUDE_WU_ANALYSIS(15021) {
		@Override
		public String toString() {
			return "Include Where Used Analysis";
		}
	},
	FUNCT_MODULE_WU_ANALYSIS(15022) {
		@Override
		public String toString() {
			return "Function Module Where Used Analysis";
		}
	},
	DOMAIN_WU_ANALYSIS(15023) {
		@Override
		public String toString() {
			return "Domain Where Used Analysis";
		}
	},
	DATA_ELEM_WU_ANALYSIS(15024) {
		@Override
		public String toString() {
			return "Data Element Where Used Analysis";
		}
	},
	CLASS_WU_ANALYSIS(15025) {
		@Override
		public String toString() {
			return "ABAP Class Where Used Analysis";
		}
	},
	VIEW_WU_ANALYSIS(15026) {
		@Override
		public String toString() {
			return "View Where Used Analysis";
		}
	},
	CALL_GRAPH_REP_ANALYSIS(15027) {
		@Override
		public String toString() {
			return "ABAP Call Graph Report";
		}
	},
	SCREEN_LAYOUT_ANALYSIS(15028) {
		@Override
		public String toString() {
			return "ABAP Screen Layout Analysis";
		}
	},
	FLOW_ANALYSIS(15029) {
		@Override
		public String toString() {
			return "ABAP Flow Analysis";
		}
	},
	/**
	 * No class body here, so toString yields "INTERNAL_CALLGRAPH_REP_ANALYSIS". Its code 15030
	 * still maps back through fromOpCode like any other constant.
	 */
	INTERNAL_CALLGRAPH_REP_ANALYSIS(15030),
	CODE_ANALYSIS(15031) {
		@Override
		public String toString() {
			return "Code Style Report";
		}
	},
	ABAP_COMPARE_ANALYSIS(15032) {
		@Override
		public String toString() {
			return "ABAP Compare Analysis";
		}
	},
	HALSTEAD_ANALYSIS(15033) {
		@Override
		public String toString() {
			return "ABAP Halstead Report";
		}
	},
	IFCOMPLEXITY_ANALYSIS(15034) {
		@Override
		public String toString() {
			return "If Complexity Report";
		}
	},
	ABAP_MCCABE_ANALYSIS(15035) {
		@Override
		public String toString() {
			return "ABAP McCabe Report";
		}
	},
	ABAP_MAINTAINABILITY_ANALYSIS(15036) {
		@Override
		public String toString() {
			return "ABAP Maintainability Report";
		}
	},
	MISSING_COMP_ANALYSIS(15037) {
		@Override
		public String toString() {
			return "Missing Components Report";
		}
	},
	WEIGHT_COMPLEXITY_ANALYSIS(15038) {
		@Override
		public String toString() {
			return "Weight Complexity Report";
		}
	},
	WU_ANALYSIS_REPORT(15039) {
		@Override
		public String toString() {
			return "Where Used Report";
		}
	},
	ANNOTATION_ANALYSIS_4REPORT(15040) {
		@Override
		public String toString() {
			return "Annotation Report";
		}
	},
	/**
	 * The label "Find Annotations Analysis" differs by a single letter from FIND_EZANNOTATION's
	 * "Find Annotation Analysis" at code 15252, so the two are easy to confuse in logs. Only the
	 * codes 15041 and 15252, or the names, tell them apart reliably.
	 */
	FIND_ANNOTATION(15041) {
		@Override
		public String toString() {
			return "Find Annotations Analysis";
		}
	},
	/**
	 * The label "Create Annotation Analysis" is also returned by CREATE_EZANNOTATION at 15251, so
	 * labels are not unique. A reverse lookup from label to constant could not tell these two
	 * apart, whereas fromOpCode, which keys on the code, can.
	 */
	CREATE_ANNOTATION(15042) {
		@Override
		public String toString() {
			return "Create Annotation Analysis";
		}
	},
	RECOVER_ANNOTATION(15043) {
		@Override
		public String toString() {
			return "Recover Annotation Analysis";
		}
	},
	ANNOTATION_HISTORY(15044) {
		@Override
		public String toString() {
			return "Annotation History Analysis";
		}
	},
	DELETE_ANNOTATION(15045) {
		@Override
		public String toString() {
			return "Delete Annotation Analysis";
		}
	},
	ORPHAN_ANNOTATION(15046) {
		@Override
		public String toString() {
			return "Orphan Annotation Analysis";
		}
	},
	REPLY_ANNOTATION(15047) {
		@Override
		public String toString() {
			return "Reply to an annotation analysis";
		}
	},
	/**
	 * BUILD_SAP, BUILD_JAVA, BUILD_NW and BUILD_CSHARP pair with the CLEAN_ constants that follow,
	 * with codes four apart. For example, BUILD_JAVA is 15049 and CLEAN_JAVA is 15053. The enum
	 * itself stores no link between a pair; only their names and codes line them up.
	 */
	BUILD_SAP(15048) {
		@Override
		public String toString() {
			return "SAP Build Analysis";
		}
	},
	BUILD_JAVA(15049) {
		@Override
		public String toString() {
			return "Java Build Analysis";
		}
	},
	BUILD_NW(15050) {
		@Override
		public String toString() {
			return "Netweaver Build Analysis";
		}
	},
	BUILD_CSHARP(15051) {
		@Override
		public String toString() {
			return "CSharp Build Analysis";
		}
	},
	CLEAN_SAP(15052) {
		@Override
		public String toString() {
			return "SAP Clean Analysis";
		}
	},
	CLEAN_JAVA(15053) {
		@Override
		public String toString() {
			return "Java Clean Analysis";
		}
	},
	CLEAN_NW(15054) {
		@Override
		public String toString() {
			return "Netweaver Clean Analysis";
		}
	},
	CLEAN_CSHARP(15055) {
		@Override
		public String toString() {
			return "CSharp Clean Analysis";
		}
	},
	BUILD_PHANTOM(15056) {
		@Override
		public String toString() {
			return "Annotation Build Analysis";
		}
	},
	LINK_TO_SAP(15057) {
		@Override
		public String toString() {
			return "Link To SAP Analysis";
		}
	},
	NW_GRAPH_ANALYSIS(15058) {
		@Override
		public String toString() {
			return "Netweaver Graph Analysis";
		}
	},
	ABAP_FIND(15059) {
		@Override
		public String toString() {
			return "ABAP Batch Find Analysis";
		}
	},
	EXPORT_ANALYSIS(15060) {
		@Override
		public String toString() {
			return "Export ABAP Properties Analysis";
		}
	},

	SEARCH_IN_LITERALS(15061) {
		@Override
		public String toString() {
			return "Search In Literals Analysis";
		}
	},
	/**
	 * CR_IMPACT_AUTOMATIC_ANALYSIS and the _NO_GRAPH constant after it have no class body, so both
	 * print their raw names. They differ only in name and code, 15062 versus 15063.
	 */
	CR_IMPACT_AUTOMATIC_ANALYSIS(15062),
	CR_IMPACT_AUTOMATIC_ANALYSIS_NO_GRAPH(15063),
	DATASET_WU_ANALYSIS(15064) {
		@Override
		public String toString() {
			return "Dataset Where Used Analysis";
		}
	},
	SAP_UPDATE_ANALYSIS(15065) {
		@Override
		public String toString() {
			return "SAP Update Analysis";
		}
	},
	JAVA_UPDATE_ANALYSIS(15066) {
		@Override
		public String toString() {
			return "Java Update Analysis";
		}
	},
	CSHARP_UPDATE_ANALYSIS(15067) {
		@Override
		public String toString() {
			return "C sharp Update Analysis";
		}
	},
	AUTODOWNLOAD_TRANSACTION_CG_ANALYSIS(15068) {
		@Override
		public String toString() {
			return "Download Execution Path Analysis";
		}
	},
	SAP_UPDATE_REPORT_ANALYSIS(15069) {
		@Override
		public String toString() {
			return "SAP Update Report";
		}
	},

	UPGRADE_ANALYSIS(15070) {
		@Override
		public String toString() {
			return "SAP Upgrade Report";
		}
	},
	DOWNLOAD_CUSTOM_CODE_ANALYSIS(15071) {
		@Override
		public String toString() {
			return "Download Custom Code Analysis";
		}
	},
	ACQUIRE_CUSTOM_CODE_INVENTORY_ANALYSIS(15072) {
		@Override
		public String toString() {
			return "Acquire Custom Code Analysis";
		}
	},
	CUSTOM_CODE_INVENTORY_REPORT(15073) {
		@Override
		public String toString() {
			return "Custom Code Inventory Report";
		}
	},

	/**
	 * SAPCONFIGURATION_UPDATED has no class body and prints its raw name, while
	 * SAPCONFIGURATION_DELETED below has a spaced label. A display list built from toString will
	 * therefore mix both styles.
	 */
	SAPCONFIGURATION_UPDATED(15074),
	SAPCONFIGURATION_DELETED(15075) {
		@Override
		public String toString() {
			return "SAP Configuration Delete Analysis";
		}
	},
	INVENTORY_REPORT_ANALYSIS(15076) {
		@Override
		public String toString() {
			return "CSharp Inventory Report";
		}
	},
	CSHARP_NAMESPACE_DEPENDENCY_ANALYSIS(15077) {
		@Override
		public String toString() {
			return "CSharp Namespace Dependency Analysis";
		}
	},
	INHERITANCE_GRAPH_ANALYSIS(15078) {
		@Override
		public String toString() {
			return "ABAP Inheritance Graph Analysis";
		}
	},
	CROSS_APPS_CALL_GRAPH(15079) {
		@Override
		public String toString() {
			return "Cross Applications Graph API";
		}
	},
	JAVA_INVENTORY_REPORT_ANALYSIS(15080) {
		@Override
		public String toString() {
			return "Java Inventory Report";
		}
	},
	JTA_ERD_ANALYSIS(15081) {
		@Override
		public String toString() {
			return "Java Entity Diagram Analysis";
		}
	},
	CSHARP_MCCABE_ANALYSIS(15082) {
		@Override
		public String toString() {
			return "CSharp McCabe Report";
		}
	},
	RES_DEPENDENCY_ANALYSIS(15083) {
		@Override
		public String toString() {
			return "Java Resource Dependencies Graph";
		}
	},
	CR_DOWNLOAD_ANALYSIS(15084) {
		@Override
		public String toString() {
			return "Download CR Components Analysis";
		}
	},
	WU_SUPPORT_PACKAGE_REPORT(15085) {
		@Override
		public String toString() {
			return "Support Package Usage Report";
		}
	},
	/**
	 * GET_ALL_DATABASES also keeps the default toString, printing "GET_ALL_DATABASES", unlike its
	 * neighbour CHANGE_PROJECT_DB_SETTINGS.
	 */
	GET_ALL_DATABASES(15086),
	CHANGE_PROJECT_DB_SETTINGS(15087) {
		@Override
		public String toString() {
			return "Change Database Settings of Project";
		}
	},
	CLIENT_STATE_ANALYSIS(15088) {
		@Override
		public String toString() {
			return "Check client state at create/import shared SAP configuration actions";
		}
	},
	ACQUIRE_BDT_DATA(15089) {
		@Override
		public String toString() {
			return "Acquire data for BDT Analysis";
		}
	},
	BDT_CALLGRAPH_ANALYSIS(15090) {
		@Override
		public String toString() {
			return "Callgraph for BDT Components Analysis";
		}
	},
	DATA_COUNT_ANALYSIS_REPORT(15091) {
		@Override
		public String toString() {
			return "Data Count Analysis Report";
		}
	},
	
	TABLE_CONTENT_DOWNLOAD_ANALYSIS(15092){
		@Override
		public String toString() {
			return "Download of table content analysis";
		}
	},
	CLEAN_C(15093) {
		@Override
		public String toString() {
			return "Clean C project analysis";
		}
	},
	BUILD_C(15094) {
		@Override
		public String toString() {
			return "Build C project analysis";
		}
	},
	C_HALSTEAD_ANALYSIS(15095) {
		@Override
		public String toString() {
			return "C Halstead Report";
		}
	},
	
	C_MCCABE_ANALYSIS(15096) {
		@Override
		public String toString() {
			return "C McCabe Report";
		}
	},
	
	C_MAINTAINABILITY_ANALYSIS(15097) {
		@Override
		public String toString() {
			return "C Maintainability Report";
		}
	},
	
	
	C_DEPTH_COMPLEXITY_ANALYSIS(15098) {
		@Override
		public String toString() {
			return "C Depth Complexity Report";
		}
	},
	SYSTEM_USAGE_ANALYSIS(15099) {
		@Override
		public String toString() {
			return "SAP System Usage";
		}
	},
	
	C_CALLGRAPH_ANALYSIS(15100){
		@Override
		public String toString() {
			return "C CallGraph Analysis";
		}
	},
	
	VERIFY_LICENSE_FOR_LOCAL_ANALYSIS(15101){
		@Override
		public String toString() {
			return "Verify license for local analysis";
		}
	},
	
	MANUAL_DOWNLOAD_ANALYSIS(15102){
		@Override
		public String toString() {
			return "Manual download from SAP Analysis";
		}
	},
	
	/**
	 * Most EZSOURCE_EZREPORT_ constants from here on have labels that begin with "Report" rather
	 * than any form of the name prefix; for example, 15103 prints "Report Halstead Analysis".
	 * Sorting by label groups most of them together, while sorting by code keeps declaration
	 * order.
	 */
	EZSOURCE_EZREPORT_HALSTEAD_ANALYSIS(15103) {
		@Override
		public String toString() {
			return "Report Halstead Analysis";
		}
	},
	EZSOURCE_EZREPORT_CYCLOMATIC_ANALYSIS(15104) {
		@Override
		public String toString() {
			return "Report Cyclomatic Analysis";
		}
	},
	EZSOURCE_EZREPORT_MAINTAINABILITY_ANALYSIS(15105) {
		@Override
		public String toString() {
			return "Report Maintainability Analysis";
		}
	},
	EZSOURCE_EZREPORT_WEIGHT_ANALYSIS(15106) {
		@Override
		public String toString() {
			return "Report Weight Analysis";
		}
	},
	EZSOURCE_EZREPORT_UNUSEDPROGRAMS_ANALYSIS(15107) {
		@Override
		public String toString() {
			return "Report Unused Programs Analysis";
		}
	},
	EZSOURCE_EZREPORT_UNUSEDPROCEDURES_ANALYSIS(15108) {
		@Override
		public String toString() {
			return "Report Unused Routines Within Programs Analysis";
		}
	},
	EZSOURCE_EZREPORT_BACKWARDCHAINS_ANALYSIS(15109) {
		@Override
		public String toString() {
			return "Report Backward Call Chains Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_FORWARDCHAINS_ANALYSIS(15110) {
		@Override
		public String toString() {
			return "Report Forward Call Chains Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_DATASETFLOW_ANALYSIS(15111) {
		@Override
		public String toString() {
			return "Report Dataset Flow Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_FIELDRENAMING_ANALYSIS(15112) {
		@Override
		public String toString() {
			return "Report Field Renaming Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_FIELDEXPANSION_ANALYSIS(15113) {
		@Override
		public String toString() {
			return "Report Field Expansion Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_FIELDIMPACT_ANALYSIS(15114) {
		@Override
		public String toString() {
			return "Report Impact Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_ADABAS_VS_PROGRAMS_ANALYSIS(15115) {
		@Override
		public String toString() {
			return "Report Adabas VS Programs Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_ADABAS_ANALYSIS(15116) {
		@Override
		public String toString() {
			return "Report Programs VS Adabas Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_FILES_VS_PROGRAMS_ANALYSIS(15117) {
		@Override
		public String toString() {
			return "Report File VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_FILES_VS_DDCL_ELEMENTS_ANALYSIS(15118) {
		@Override
		public String toString() {
			return "Report File VS DDCL Elements Report Analysis";
		}
	},
	
	
	EZSOURCE_EZREPORT_PROGRAMS_VS_FILES_ANALYSIS(15119) {
		@Override
		public String toString() {
			return "Report Programs VS Files Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_IDMS_RECORDS_ANALYSIS(15120) {
		@Override
		public String toString() {
			return "Report Programs VS IDMS Records Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_IDMS_SETS_ANALYSIS(15121) {
		@Override
		public String toString() {
			return "Report Programs VS IDMS Sets Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_VARIABLES_ANALYSIS(15122) {
		@Override
		public String toString() {
			return "Report Programs VS Variables Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_STRING_LITERALS_ANALYSIS(15123) {
		@Override
		public String toString() {
			return "Report Programs VS String Literals Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_MQUEUES_ANALYSIS(15124) {
		@Override
		public String toString() {
			return "Report Programs VS MQueues Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_MQUEUES_VS_PROGRAMS_ANALYSIS(15125) {
		@Override
		public String toString() {
			return "Report MQueues VS Programs Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_INCLUDES_VS_PROGRAMS_ANALYSIS(15126) {
		@Override
		public String toString() {
			return "Report Includes VS Programs Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_INCLUDES_ANALYSIS(15127) {
		@Override
		public String toString() {
			return "Report Programs VS Includes Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_SQLTABLES_VS_PROGRAMS_ANALYSIS(15128) {
		@Override
		public String toString() {
			return "Report SQL Tables VS Programs Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_SQLTABLES_ANALYSIS(15129) {
		@Override
		public String toString() {
			return "Report Programs VS SQL Tables Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMSUMMARY_ANALYSIS(15130) {
		@Override
		public String toString() {
			return "Report Program Summary Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROJECTINVENTORY_ANALYSIS(15131) {
		@Override
		public String toString() {
			return "Report Project Inventory Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_APPLICATIONINVENTORY_ANALYSIS(15132) {
		@Override
		public String toString() {
			return "Report Application Inventory Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_MISSINGRESOURCES_ANALYSIS(15133) {
		@Override
		public String toString() {
			return "Report Missing Components Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_SHAREDRESOURCES_ANALYSIS(15134) {
		@Override
		public String toString() {
			return "Report Shared Resources Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_MEMBERSINVENTORY_ANALYSIS(15135) {
		@Override
		public String toString() {
			return "Report Members Inventory Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_COMPAREPROJECTS_ANALYSIS(15136) {
		@Override
		public String toString() {
			return "Report Compare Projects Analysis";
		}
	},
	EZSOURCE_EZREPORT_COMPAREAPPLICATIONS_ANALYSIS(15137) {
		@Override
		public String toString() {
			return "Report Compare Applications Analysis";
		}
	},
	EZSOURCE_EZREPORT_MAINFRAME_RUNTIME_PERFORMANCE_ANALYSIS(15138) {
		@Override
		public String toString() {
			return "Report Mainframe Runtime Performance Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_CLFILES_VS_CLPROGRAMS_ANALYSIS(15139) {
		@Override
		public String toString() {
			return "Report CL Files VS CL Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_PRINTERFILES_VS_PROGRAMS_ANALYSIS(15140) {
		@Override
		public String toString() {
			return "Report Printer Files VS Programs Report Analysis";
		}
	},	
	
	EZSOURCE_EZREPORT_DATACOM_TABLES_VS_PROGRAMS_ANALYSIS(15141) {
		@Override
		public String toString() {
			return "Report Datacom Tables VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_FILES_VS_SCL_ANALYSIS(15142) {
		@Override
		public String toString() {
			return "Report File VS SCL Report Analysis";
		}
	},
	
	
	EZSOURCE_EZREPORT_SCL_VS_FILES_ANALYSIS(15143) {
		@Override
		public String toString() {
			return "Report SCL VS Files Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_DDCL_ELEMENTS_VS_FILES_ANALYSIS(15144) {
		@Override
		public String toString() {
			return "Report DDCL Elements VS Files Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_DDCL_ELEMENTS_VS_RECORDS_ANALYSIS(15145) {
		@Override
		public String toString() {
			return "Report DDCL Elements VS Records Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_DDCL_ELEMENTS_VS_RECORD_GROUPS_ANALYSIS(15146) {
		@Override
		public String toString() {
			return "Report DDCL Elements VS Record Groups Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_DDCL_ELEMENTS_VS_SETS_ANALYSIS(15147) {
		@Override
		public String toString() {
			return "Report DDCL Elements VS Sets Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_IDMS_RECORDS_VS_PROGRAMS_ANALYSIS(15148) {
		@Override
		public String toString() {
			return "Report IDMS Records VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_IDMS_SETS_VS_PROGRAMS_ANALYSIS(15149) {
		@Override
		public String toString() {
			return "Report IDMS Sets VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_IDMSX_RECORDS_VS_PROGRAMS_ANALYSIS(15150) {
		@Override
		public String toString() {
			return "Report IDMSX Records VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_IDMSX_SETS_VS_PROGRAMS_ANALYSIS(15151) {
		@Override
		public String toString() {
			return "Report IDMSX Sets VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_IMSDB_VS_PROGRAMS_ANALYSIS(15152) {
		@Override
		public String toString() {
			return "Report IMS/DB VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_LOGICAL_FILES_VS_PROGRAMS_ANALYSIS(15153) {
		@Override
		public String toString() {
			return "Report Logical Files VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_CL_PROGRAMS_VS_CL_FILES_ANALYSIS(15154) {
		@Override
		public String toString() {
			return "Report CL Programs VS CL Files Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_PROGRAMS_VS_PRINTER_FILES_ANALYSIS(15155) {
		@Override
		public String toString() {
			return "Report Programs VS Printer Files Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_PROGRAMS_VS_DATACOM_TABLES_ANALYSIS(15156) {
		@Override
		public String toString() {
			return "Report Programs VS Datacom Tables Report Analysis";
		}
	},

	
	EZSOURCE_EZREPORT_PROGRAMS_VS_IDMSX_RECORDS_ANALYSIS(15157) {
		@Override
		public String toString() {
			return "Report Programs VS IDMSX Records Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_PROGRAMS_VS_IDMSX_SETS_ANALYSIS(15158) {
		@Override
		public String toString() {
			return "Report Programs VS IDMSX Sets Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_PROGRAMS_VS_IMSDB_ANALYSIS(15159) {
		@Override
		public String toString() {
			return "Report Programs VS IMS/DB Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_PROGRAMS_VS_LOGICAL_FILES_ANALYSIS(15160) {
		@Override
		public String toString() {
			return "Report Programs VS Logical Files Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_PROGRAMS_VS_SMART_SCREENS_ANALYSIS(15161) {
		@Override
		public String toString() {
			return "Report Programs VS SMART Screens Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_PROGRAMS_VS_SMART_TABLES_ANALYSIS(15162) {
		@Override
		public String toString() {
			return "Report Programs VS SMART Tables Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_RECORDS_VS_DDCL_ELEMENTS_ANALYSIS(15163) {
		@Override
		public String toString() {
			return "Report Records VS DDCL Elements Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_RECORD_GROUPS_VS_DDCL_ELEMENTS_ANALYSIS(15164) {
		@Override
		public String toString() {
			return "Report Record Groups VS DDCL Elements Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_SETS_VS_DDCL_ELEMENTS_ANALYSIS(15165) {
		@Override
		public String toString() {
			return "Report Sets VS DDCL Elements Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_SMART_SCREENS_VS_PROGRAMS_ANALYSIS(15166) {
		@Override
		public String toString() {
			return "Report SMART Screens VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_SMART_TABLES_VS_PROGRAMS_ANALYSIS(15167) {
		@Override
		public String toString() {
			return "Report SMART Tables VS Programs Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_DDCL_ELEMENT_INVENTORY_ANALYSIS(15168) {
		@Override
		public String toString() {
			return "Report DDCL Element Inventory Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_DDCL_PROJECT_INVENTORY_ANALYSIS(15169) {
		@Override
		public String toString() {
			return "Report DDCL Project Inventory Report Analysis";
		}
	},
	
	EZSOURCE_PROGRAM_FLOW_ANALYSIS(15170) {
		@Override
		public String toString() {
			return "Program Flow Analysis";
		}
	},
	
	EZSOURCE_MAINFRAME_ANALYSIS(15171) {
		@Override
		public String toString() {
			return "Mainframe Analysis";
		}
	},
	
	EZSOURCE_JOB_CALLGRAPH_ANALYSIS(15172) {
		@Override
		public String toString() {
			return "Job Callgraph Analysis";
		}
	},
	
	EZSOURCE_FLOW_CHART_ANALYSIS(15173) {
		@Override
		public String toString() {
			return "Flow Chart Analysis";
		}
	},
	
	EZSOURCE_DATASETFLOW_GRAPH_ANALYSIS(15174) {
		@Override
		public String toString() {
			return "Dataset Flow Graph Analysis";
		}
	},
	
	CUSTOM_CODE_UPDATE_ANALYSIS(15175) {
		@Override
		public String toString() {
			return "Update Custom Code Analysis";
		}
	},
	EZSOURCE_EZREPORT_SQLBACKWARDCHAINS_ANALYSIS(15176) {
		@Override
		public String toString() {
			return "Report SQL Backward Call Chains Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_JOBFLOW_ANALYSIS(15177) {
		@Override
		public String toString() {
			return "Report Documentation JobFlow Report Analysis";
		}
	},
	

	EZSOURCE_JOB_FLOWGRAPH_ANALYSIS(15178) {
		@Override
		public String toString() {
			return "Job Flowgraph Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_RULE_BASED_ANALYSIS(15179) {
		@Override
		public String toString() {
			return "Report Rule Based Analysis";
		}
	},
	
	EZSOURCE_PROGRAM_CALLGRAPH_ANALYSIS(15180) {
		@Override
		public String toString() {
			return "Program Callgraph Analysis";
		}
	},
	
	EZSOURCE_SCREEN_CALLGRAPH_ANALYSIS(15181) {
		@Override
		public String toString() {
			return "Screen Callgraph Analysis";
		}
	},
	
	EZSOURCE_TRANSACTION_CALLGRAPH_ANALYSIS(15182) {
		@Override
		public String toString() {
			return "Transaction Callgraph Analysis";
		}
	},

	EZSOURCE_SHAREDRESOURCES_ANALYSIS(15183) {
		@Override
		public String toString() {
			return "Shared Resources Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_JOBS_VS_SQLTABLES_ANALYSIS(15184) {
		@Override
		public String toString() {
			return "Report Jobs VS SQL Tables Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_SQLTABLES_VS_JOBS_ANALYSIS(15185) {
		@Override
		public String toString() {
			return "Report SQL Tables VS Jobs Report Analysis";
		}
	},	
	
	EZSOURCE_EZREPORT_JOBS_VS_DATASETS_ANALYSIS(15186) {
		@Override
		public String toString() {
			return "Report Jobs VS Datasets Report Analysis";
		}
	},
	
	EZSOURCE_EZREPORT_DATASETS_VS_JOBS_ANALYSIS(15187) {
		@Override
		public String toString() {
			return "Report Datasets VS Jobs Report Analysis";
		}
	},
	
	EZSOURCE_SAPIENS_GRAPH_ANALYSIS(15188) {
		@Override
		public String toString() {
			return "Sapiens Graph Analysis";
		}
	},
	
	EZSOURCE_APPLICATION_MASTER_GRAPH_ANALYSIS(15189) {
		@Override
		public String toString() {
			return "Application Master Graph Analysis";
		}
	},
	
	ABAP_TABLES_DIAGRAM(15190) {
		@Override
		public String toString() {
			return "ABAP Tables Diagram";
		}
	},
	
	ABAP_TIMELINE_ISSUES_REPORT(15191) {
		@Override
		public String toString() {
			return "ABAP Timeline Issues Report";
		}
	},
	
	ABAP_TIMELINE_CALL_GRAPH(15192) {
		@Override
		public String toString() {
			return "ABAP Timeline Callgraph";
		}
	},
	
	ABAP_TIMELINE_BATCH_CALL_GRAPH(15193) {
		@Override
		public String toString() {
			return "ABAP Timeline Batch Callgraph";
		}
	},
	
	SQL_TABLES_USAGE_ACTION(15194) {
		@Override
		public String toString() {
			return "SQL Tables Usage action";
		}
	},
	
	TPMSX_USAGE_ACTION(15195) {
		@Override
		public String toString() {
			return "TPMSX Usage action";
		}
	},
		
	/**
	 * This constant shares the label "IDMS Usage action" with IDMS_USAGE_ACTION at 15200. In any
	 * list built from toString the two look identical; only the code (15196 versus 15200) or the
	 * name separates them.
	 */
	IDMS_TABLES_USAGE_ACTION(15196) {
		@Override
		public String toString() {
			return "IDMS Usage action";
		}
	},
	
	INCLUDE_USAGE_ACTION(15197) {
		@Override
		public String toString() {
			return "Include Usage action";
		}
	},
	
	FILES_USAGE_ACTION(15198) {
		@Override
		public String toString() {
			return "Files Usage action";
		}
	},
	
	COBOL_USAGE_ACTION(15199) {
		@Override
		public String toString() {
			return "Cobol Usage action";
		}
	},
	IDMS_USAGE_ACTION(15200) {
		@Override
		public String toString() {
			return "IDMS Usage action";
		}
	},
	
	IDMSX_USAGE_ACTION(15201) {
		@Override
		public String toString() {
			return "IDMSX Usage action";
		}
	},
	
	NATURAL_USAGE_ACTION(15202) {
		@Override
		public String toString() {
			return "Natural Usage action";
		}
	},
	
	PL1_USAGE_ACTION(15203) {
		@Override
		public String toString() {
			return "Pl1 Usage action";
		}
	},
	
	EZSOURCE_EZREPORT_VSAMFILE_ANALYSIS(15204) {
		@Override
		public String toString() {
			return "Report Documentation Physical Dataset Record Definition Analysis";
		}
	},
	
	ASSEMBLER_USAGE_ACTION(15205) {
		@Override
		public String toString() {
			return "Assembler Usage action";
		}
	},
	
	DATASET_USAGE_ACTION(15206) {
		@Override
		public String toString() {
			return "Dataset Usage In Program action";
		}
	},
	
	BATCH_USAGE_ACTION(15207) {
		@Override
		public String toString() {
			return "Dataset Usage In Job action";
		}
	},


	CA7_MACROVIEW_ACTION(15208) {
		@Override
		public String toString() {
			return "CA7 MacroView";
		}
	},
	
	CA7_BROWSE_ACTION(15209) {
		@Override
		public String toString() {
			return "CA7 Search";
		}
	},
	
	CA7_PATH_ACTION(15210) {
		@Override
		public String toString() {
			return "CA7 Critical Path";
		}
	},
	
	PGM_IN_JOB_USAGE_ACTION(15211) {
		@Override
		public String toString() {
			return "Pgm Usage In Job action";
		}
	},
	
    PROC_IN_JOB_USAGE_ACTION(15212) {
		@Override
		public String toString() {
			return "Proc Usage In Job action";
		}
	},
	JOB_DS_USAGE_ACTION(15213) {
		@Override
		public String toString() {
			return "Job Usage Datasets action";
		}
	},
    
	SCL_USAGE_ACTION(15214) {
		@Override
		public String toString() {
			return "SCL Usage action";
		}
	},
	
	DDCL_USAGE_ACTION(15215) {
		@Override
		public String toString() {
			return "DDCL Usage action";
		}
	},
	
	EZSOURCE_EZREPORT_UNUSEDDDCLELEMENTS_ANALYSIS(15216) {
		@Override
		public String toString() {
			return "Report Unused DDCL Elements Report Analysis";
		}
	},
	
	OPENTP_USAGE_ACTION(15217) {
		@Override
		public String toString() {
			return "OpenTP Usage action";
		}
	},
	
	/**
	 * This name mixes upper and lower case. Enum.valueOf is case-sensitive, so a string must match
	 * "EZSOURCE_DDCLBackwardChainsReport_ANALYSIS" exactly to resolve to this constant.
	 */
	EZSOURCE_DDCLBackwardChainsReport_ANALYSIS(15218) {
		@Override
		public String toString() {
			return "DDCL Backward Chains Report Analysis";
		}
	},
	
	EZSOURCE_DDCLForwardChainsReport_ANALYSIS(15219) {
		@Override
		public String toString() {
			return "DDCL Forward Chains Report Analysis";
		}
	},
	FILES_IN_DDCL_USAGE_ACTION(15220) {
		@Override
		public String toString() {
			return "Files in DDCL Usage action";
		}
	},
	EZSOURCE_CA7_GRAPH_ANALYSIS(15221) {
		@Override
		public String toString() {
			return "CA7 Job Triggering Flow Analysis";
		}
	},
	EZSOURCE_CA7_PATH_GRAPH_ANALYSIS(15222) {
		@Override
		public String toString() {
			return "CA7 Path Analysis";
		}
	},
	MAINFRAME_PROJECT_EXPLORE_ANALYSIS(15223) {
		@Override
		public String toString() {
			return "Explore Mainframe project";
		}
	},
	EZSOURCE_TWS_GRAPH_ANALYSIS(15224) {
		@Override
		public String toString() {
			return "TWS Graph Analysis";
		}
	},
	IMSDB_USAGE_ACTION(15225) {
		@Override
		public String toString() {
			return "IMSDB Usage action";
		}
	},
	MQ_USAGE_ACTION(15226) {
		@Override
		public String toString() {
			return "MQ Usage action";
		}
	},
	ADABAS_USAGE_ACTION(15227) {
		@Override
		public String toString() {
			return "Adabas Usage action";
		}
	},
	MAINFRAME_PROJECT_SRUCTURE_ANALYSIS(15228) {
		@Override
		public String toString() {
			return "Mainframe project structure";
		}
	},
	MAINFRAME_PROJECT_SEARCH_IN_FILES(15229) {
		@Override
		public String toString() {
			return "Search in file";
		}
	},
	FILE_USAGE_ACTION(15230) {
		@Override
		public String toString() {
			return "File Usage In Program action";
		}
	},
	DDCL_DICTIONARY_USAGE_ACTION(15231) {
		@Override
		public String toString() {
			return "DDCL Dictionary usage action";
		}
	},
	DAL_USAGE_ACTION(15232) {
		@Override
		public String toString() {
			return "DAL Usage action";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_DAL_ANALYSIS(15233) {
		@Override
		public String toString() {
			return "Mainframe Programs VS DAL Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_DAL_VS_PROGRAMS_ANALYSIS(15234) {
		@Override
		public String toString() {
			return "Mainframe DAL VS Programs Report Analysis";
		}
	},
	SQL_TABLE_FIELDS_USAGE_ACTION(15235) {
		@Override
		public String toString() {
			return "SQL Table Fields Usage action";
		}
	},
	EZSOURCE_NETWORKVSJOB_REPORT_ANALYSIS(15236) {
		@Override
		public String toString() {
			return "Network vs job report action";
		}
	},
	EZSOURCE_JOBVSNETWORK_REPORT_ANALYSIS(15237) {
		@Override
		public String toString() {
			return "Job vs network action";
		}
	},	
	COBOL_VARIABLE_USAGE_ACTION(15238) {
		@Override
		public String toString() {
			return "Cobol Variable Usage Action";
		}
	},
	DBI_USAGE_ACTION(15239) {
		@Override
		public String toString() {
			return "DBI Table Usage Action";
		}
	},
	EZSOURCE_EZREPORT_DBI_VS_PROGRAMS_ANALYSIS(15240){
		@Override
		public String toString() {
			return "Mainframe DBI Table VS Programs Report Analysis";
		}
	},
	EZSOURCE_EZREPORT_PROGRAMS_VS_DBI_ANALYSIS(15241) {
		@Override
		public String toString() {
			return "Mainframe Programs VS DBI Table Report Analysis";
		}
	},
	/**
	 * Like the DDCL chain constants, this name mixes cases, so a valueOf lookup needs
	 * "JAVA_WU_SQLTable_REPORT_ANALYSIS" spelled exactly as declared.
	 */
	JAVA_WU_SQLTable_REPORT_ANALYSIS(15242) {
		@Override
		public String toString() {
			return "Java Where Used SQL Table Report";
		}
	},
	JAVA_DEAD_CODE_REPORT_ANALYSIS(15243) {
		@Override
		public String toString() {
			return "Java Dead Code Report";
		}
	},
	ASSEMBLER_VARIABLE_USAGE_ACTION(15244) {
		@Override
		public String toString() {
			return "Assembler Variable Usage Action";
		}
	},
	PL1_VARIABLE_USAGE_ACTION(15245) {
		@Override
		public String toString() {
			return "PL1 Variable Usage Action";
		}
	},
	NATURAL_VARIABLE_USAGE_ACTION(15246) {
		@Override
		public String toString() {
			return "Natural Variable Usage Action";
		}
	},
	EZSOURCE_AAUTO_GRAPH_ANALYSIS(15247) {
		@Override
		public String toString() {
			return "AAuto Graph";
		}
	},
	EZSOURCE_AAUTO_REPORT_ANALYSIS(15248) {
		@Override
		public String toString() {
			return "AAuto Network Dependency Report";
		}
	},
	MAINFRAME_PROJECT_COBOL_SOURCE_ANALYSIS(15249) {
		@Override
		public String toString() {
			return "Cobol Source Analysis";
		}
	},
	DATACOM_USAGE_ACTION(15250) {
		@Override
		public String toString() {
			return "Datacom Usage action";
		}
	},
	/**
	 * The label here is identical to CREATE_ANNOTATION's at 15042, so logs or menus built from
	 * toString cannot show which of the two ran; record the code as well when the difference
	 * matters.
	 */
	CREATE_EZANNOTATION(15251) {
		@Override
		public String toString() {
			return "Create Annotation Analysis";
		}
	},
	FIND_EZANNOTATION(15252) {
		@Override
		public String toString() {
			return "Find Annotation Analysis";
		}
	},
	ADD_MANUAL_RESOLUTION(15253) {
		@Override
		public String toString() {
			return "Override Resolution Analysis";
		}
	},
	MAINFRAME_PROJECT_ANALYSIS_RESOLUTIONS(15254) {
		@Override
		public String toString() {
			return "Resolutions Management Analysis";
		}
	},
	/**
	 * The EZSOURCE_GDB_ constants from 15255 to 15266 end their labels with "(graphdb)". This sets
	 * them apart from similarly named constants such as EZSOURCE_JOB_CALLGRAPH_ANALYSIS at 15172,
	 * whose label "Job Callgraph Analysis" has no suffix. EZSOURCE_GDB_CROSS_CALLGRAPH_ANALYSIS at
	 * 15276 does not follow this pattern.
	 */
	EZSOURCE_GDB_JOB_CALLGRAPH_ANALYSIS(15255) {
		@Override
		public String toString() {
			return "Job Callgraph Analysis (graphdb)";
		}
	},
	EZSOURCE_GDB_DATASETFLOW_GRAPH_ANALYSIS(15256) {
		@Override
		public String toString() {
			return "Dataset Flow Graph (graphdb)";
		}
	},
	EZSOURCE_GDB_PROGRAM_CALLGRAPH_ANALYSIS(15257) {
		@Override
		public String toString() {
			return "Program Call Graph (graphdb)";
		}
	},
	EZSOURCE_GDB_PROGRAM_FLOW_ANALYSIS(15258) {
		@Override
		public String toString() {
			return "Program Flow Graph (graphdb)";
		}
	},
	EZSOURCE_GDB_SCREEN_CALLGRAPH_ANALYSIS(15259) {
		@Override
		public String toString() {
			return "Screen Call Graph (graphdb)";
		}
	},
	EZSOURCE_GDB_EZREPORT_BACKWARDCHAINS_ANALYSIS(15260) {
		@Override
		public String toString() {
			return "Backward Call Chains Report Analysis (graphdb)";
		}
	},
	EZSOURCE_GDB_EZREPORT_FORWARDCHAINS_ANALYSIS(15261) {
		@Override
		public String toString() {
			return "Forward Call Chains Report Analysis (graphdb)";
		}
	},
	EZSOURCE_GDB_SQLBACKWARDCHAINS_ANALYSIS(15262) {
		@Override
		public String toString() {
			return "SQL Bacward Call Chains Report Analysis (graphdb)";
		}
	},
	EZSOURCE_GDB_TRANSACTION_CALLGRAPH_ANALYSIS(15263) {
		@Override
		public String toString() {
			return "Transaction Call Graph Analysis (graphdb)";
		}
	},
	/**
	 * The "(mainframe)" suffix separates this label from SCREEN_LAYOUT_ANALYSIS at 15028, whose
	 * label is "ABAP Screen Layout Analysis".
	 */
	EZSOURCE_MAINFRAME_SCREEN_LAYOUT_ANALYSIS(15264) {
		@Override
		public String toString() {
			return "Screen Layout Analysis (mainframe)";
		}
	},
	EZSOURCE_GDB_IMPACT_GRAPH_ANALYSIS(15265) {
		@Override
		public String toString() {
			return "Impact Graph Analysis (graphdb)";
		}
	},
	EZSOURCE_GDB_EZREPORT_DATASETFLOW_ANALYSIS(15266) {
		@Override
		public String toString() {
			return "Dataset Flow Report Analysis (graphdb)";
		}	
    },	
    EZSOURCE_MAINFRAME_REPORT_PROGRAMS_VS_IMSSEGMENT_ANALYSIS(15267) {
		@Override
		public String toString() {
			return "Programs VS IMS Segments Report Analysis";
		}
    },
    EZSOURCE_MAINFRAME_REPORT_IMSSEGMENT_VS_PROGRAMS_ANALYSIS(15268) {
		@Override
		public String toString() {
			return "IMS Segments VS Programs Report Analysis";
		}
    },
	IMSDB_PHYSICAL_USAGE_ANALYSIS_ACTION(15269) {
		@Override
		public String toString() {
			return "IMSD/DB usage analysis action";
		}
	},
	IMSDB_STRUCTURE_ACTION(15270) {
		@Override
		public String toString() {
			return "IMS/DB Structure Action";
		}
	},
	IMSDB_LOGICAL_USAGE_ANALYSIS_ACTION(15271) {
		@Override
		public String toString() {
			return "IMSD/DB logical usage analysis action";
		}
	},
	EZSOURCE_IMPACT_BASE_MODEL_ANALYSIS(15272) {
		@Override
		public String toString() {
			return "Impact Base Model Analysis";
		}
	}, 
	/**
	 * The label differs from EZSOURCE_EZREPORT_FIELDIMPACT_ANALYSIS at 15114, "Report Impact
	 * Report Analysis", only by its trailing "in GraphDB". Matching labels by prefix would catch
	 * both.
	 */
	EZSOURCE_EZREPORT_GRAPHDB_IMPACT_ANALYSIS(15273) {
		@Override
		public String toString() {
			return "Report Impact Report Analysis in GraphDB";
		}	
    }, 
	EZ_API_CALLGRAPH_ANALYSIS(15274) {
		@Override
		public String toString() {
			return "API Graph Analysis";
		}	
    },
	EZ_API_USAGE_ANALYSIS(15275) {
		@Override
		public String toString() {
			return "API Usage Analysis";
		}	
    },
	EZSOURCE_GDB_CROSS_CALLGRAPH_ANALYSIS(15276) {
		@Override
		public String toString() {
			return "API Cross Applications Callgraph";
		}	
    },
	/**
	 * Three constants have labels about cross-application graphs: CROSS_APPS_CALL_GRAPH at 15079
	 * ("Cross Applications Graph API"), EZSOURCE_GDB_CROSS_CALLGRAPH_ANALYSIS at 15276 and this
	 * one at 15277. Their labels differ only slightly, so identify them by code.
	 */
	EZ_CROSS_APPS_SRV_CALL_GRAPH(15277) {
		@Override
		public String toString() {
			return "Cross Applications Callgraph";
		}	
	}
	,
	/**
	 * The semicolon after this last constant ends the constant list. A constant added after it
	 * must turn that semicolon into a comma. It also needs an unused code, since the static map
	 * keeps only the last constant registered for any code.
	 */
	CONTROLM_GRAPH_ANALYSIS(15278) {
		@Override
		public String toString() {
			return "Control-M Graph Analysis";
		}
	};

	/**
	 * Logger used by fromOpCode to report codes that have no constant. As a static field it is
	 * assigned only after every constant has been constructed, and Java forbids the enum
	 * constructor from referring to it. The toString bodies run later and could use it.
	 */
	private static final Logger L = LoggerFactory.getLogger(AnalysisType.class);

	/**
	 * Code given to each constant at construction; in the shown code it is set only in the
	 * constructor, and it serves as the key in opCodeToAnalysisType. Because it is an Integer,
	 * compare codes with equals rather than ==, since two boxed values above 127 need not be the
	 * same object.
	 */
	private Integer operationCode;

	/**
	 * Reverse index from operation code to constant, filled once by the static block below. It is
	 * built there rather than in the constructor because Java runs enum constructors before static
	 * fields are initialized, so the map would still be null while the constants are being
	 * created.
	 */
	private static final Map<Integer, AnalysisType> opCodeToAnalysisType = new HashMap<Integer, AnalysisType>();
	static {
		// Static initializers run in textual order after all constants exist, so values() here
		// already holds every constant in declaration order. In the shown list each code is one
		// above the previous, so code minus 15000 equals ordinal(); for example, OPEN_PROJECT is
		// ordinal 4 with code 15004. The lookup does not depend on this, so a code added out of
		// sequence still resolves.
		for (AnalysisType aType : AnalysisType.values()) {
			// HashMap.put replaces an existing entry without warning. If two constants ever shared
			// a code, the later one in declaration order would win and fromOpCode could never
			// return the earlier one, so codes must stay distinct.
			opCodeToAnalysisType.put(aType.getOperationCode(), aType);
		}
	}

	/**
	 * Implicitly private, as every enum constructor is. It runs once per constant, in declaration
	 * order, during class initialization, and the int literals in the constant list are autoboxed
	 * to Integer on the way in.
	 */
	private AnalysisType(Integer operationCode) {
		this.operationCode = operationCode;
	}

	/**
	 * Returns the boxed code, which cannot be null for the shown constants because each passes a
	 * literal. Unboxing it gives the plain number, for example 15278 for CONTROLM_GRAPH_ANALYSIS.
	 */
	public Integer getOperationCode() {
		return operationCode;
	}

	/**
	 * Maps a code back to its constant with one hash lookup. A known code returns its constant;
	 * for example, fromOpCode(15004) gives OPEN_PROJECT. An unknown code such as 14999 or 15279,
	 * or a null argument, logs a warning and returns null. Callers must check the result, for
	 * example before switching on it, because a switch on a null enum throws NullPointerException.
	 */
	public static final AnalysisType fromOpCode(Integer opCode) {
		// The lookup uses Integer.equals and hashCode, so any Integer with the right value
		// matches, whatever object it is. HashMap accepts a null key, and since no constant has a
		// null code, get(null) returns null rather than throwing.
		AnalysisType aType = opCodeToAnalysisType.get(opCode);
		if (aType == null) {
			// This only logs a warning; it does not throw. The message reads, for example,
			// "Invalid operationCode: 14999", or "Invalid operationCode: null" for a null
			// argument, and the method goes on to return null.
			L.warn(new StringBuilder("Invalid operationCode: ").append(opCode).toString());
		}
		return aType;
	}

}
