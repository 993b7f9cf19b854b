/*
 * Static helpers for report generation. They load a serialized report model from disk after
 * finding the folder where it was generated, turn numeric type codes into localized labels through
 * Messages, and rewrite user search text into SQL LIKE patterns or bracketed Access patterns. They
 * also map report type numbers to analysis operation codes, open or lock a project while turning
 * failures into dialogs or queued LogMessages, and write note lines into CSV output.
 * getGeneratedReportModel relies on readModel, which expects a file holding a ModelVersion
 * followed by the model; escapeText and unescapeText are meant as a pair. State shared across
 * calls sits in non-final public static fields such as myReportsMap and userDir.
 */
package com.ez.report.application.utils;

import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceAuthorizationConnectionException;
import com.ez.ezsource.connection.EZSourceAuthorizatonException;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceNativeException;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.ezsource.versioning.ApplicationType;
import com.ez.ezsource.versioning.ProjectUtils;
import com.ez.ezsource.versioning.VersioningUtils;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.utils.CSVWriter;
import com.ez.mainframe.model.MappingConstants;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.model.ModelVersion;
import com.ez.report.application.model.UCMDBStateCertainty;
import com.ez.report.generation.common.datasource.ObjectForSubreport;
import com.ez.report.generation.common.utils.ModelReadingException;
import com.ez.report.generation.common.utils.RGB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Queue;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class group all utils methods.
 * o	getGraphsDirectory - returns the directory where the graph files are stored.
 * o	readModel - deserialize report model from file.
 */
public class Utils {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
    "5737-B16\n" +
    "\ufffd\ufffd Copyright Example Vendor 2003, 2019.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	
    /**
     * Shared by all the static methods; most error paths here log through it and then return null,
     * -1 or false rather than throwing.
     */
    private final static Logger L = LoggerFactory.getLogger(Utils.class);

	/**
	 * Passed as the source of every LogMessage this class queues, in getGeneratedReportModel and
	 * openProject.
	 */
	public final static String PLUGIN_ID = "com.ez.mainframe.reports.core";

	
	public final static String ICONS = "/icons/";
	public final static String GIF_EXT = ".gif";
	public final static String PNG_EXT = ".png";
	
	/**
	 * Read once from the user.home system property when the class initializes. The field is not
	 * final, but USER_APP_DIR is computed from the value it held at load time and does not follow
	 * later reassignments.
	 */
	public static String userDir = System.getProperty("user.home");
	/**
	 * Read from the appType system property at class load; when that property is unset the value
	 * is null, and string concatenation then puts the text null into USER_APP_DIR as one path
	 * segment.
	 */
	@Deprecated
	private static String userHomeFolder = System.getProperty("appType");
	@Deprecated
	private static String instName = "0";
	/**
	 * Static initializers run in textual order, so userDir, userHomeFolder and instName must stay
	 * declared above this field or it would see nulls. With user.home /home/u, appType viewer and
	 * a slash separator it becomes /home/u/viewer/0.
	 */
	@Deprecated
	public static final String USER_APP_DIR = userDir + File.separator + userHomeFolder + File.separator	+ instName;
	
	public static final String PROPERTIES_EXTENSION = ".properties";
	
	/**
	 * A relative "." resolves against the process working directory whenever it is made absolute.
	 */
	public static final File APPLICATION_FOLDER = new File(".");
	public static final String LIB = "lib";
	/**
	 * getAbsolutePath does not normalize the dot, so with working directory /opt/app this becomes
	 * /opt/app/./lib, which still names the same folder.
	 */
	public static final File LIB_FOLDER = new File(APPLICATION_FOLDER.getAbsolutePath() + File.separator + LIB);

	public static final String CONFIG_FILE_NAME = "config.jar";
	/**
	 * Continuing that example, the path is /opt/app/./lib/config.jar, fixed at class load.
	 */
	public static final String CONFIG_TEMP_PATH = LIB_FOLDER.getAbsolutePath() + File.separator + CONFIG_FILE_NAME;
	public static final File CONFIG_TEMP_FILE = new File(CONFIG_TEMP_PATH);

	
	/**
	 * Property file name for my reports.
	 */
	public static final String MYREPORTS_PROPERTIES_FILENAME = "myreports.properties";
	/**
	 * Property file name for 'all' reports.
	 */
	public static final String REPORTS_PROPERTIES_FILENAME = "reports.properties";
	
	/**
	 * Reports.properties path, inside a project.
	 */
	public static final String REPORTS_PATH_IN_PROJECT = "/config/" + REPORTS_PROPERTIES_FILENAME;

	/**
	 * List with report definitions for my report and all reports(in current project).
	 */
	public static Map myReportsMap = new HashMap();
	
	/** The programs that the reports count as available, from FROM on. */
	public static final String AVAILABLE_PROGRAMS = "FROM Programs \t" +
												"INNER JOIN ProgramAliases \t\t" +
												"ON Programs.ProgramID = ProgramAliases.ProgramId " +
												"WHERE OccurID <> 0 \t\t" +
												"and ProgramAliases.AliasType = 0 \t\t" +
												"and (Programs.ProgramTypeID not in " +
												"(9, 13, 14, 15, 16) )";
	/*
	 * Query needed for counting the number of available programs
	 */
	private static String programsCountQuery = "SELECT COUNT(AliasName) " + AVAILABLE_PROGRAMS;
	/**
	 * @deprecated
	 */
	@Deprecated
	public static final String ORDER_BY_PROGRAM_NAME_CLAUSE = "ORDER BY Programs.ProgramName;";
	
	
	/** Query used to retrieve the list of folders.
	 *  
	 */
	public static final String folderQuery = "select * from pj_folder";
	
	/** Query used to retrieve the pj_file records belonging to a certain folder. */
	public static final String filesQuery = "select * from pj_file where id_folder = ";
	
	
		
	/**
	 * Looked up once when the class initializes, so any later change in what Messages returns for
	 * this key is not reflected here.
	 */
	public static final String RESOURCE_TYPE_PROGRAM = Messages.getString(Utils.class, "impactReports.programType"); 
		
	/**
	 * Resolved at class load in the same way as RESOURCE_TYPE_PROGRAM.
	 */
	public static final String RESOURCE_TYPE_INCLUDE = Messages.getString(Utils.class, "impactReports.includeType"); 

	//configure cyclomatic report default params

	public static final Integer DEF_CYCLOMATIC_EASY = Integer.valueOf("10");
	/**
	 * Together with the easy default of 10 this gives the two default cyclomatic thresholds 10 and
	 * 50; how a score is compared against them is left to the report code.
	 */
	public static final Integer DEF_CYCLOMATIC_MEDIUM = Integer.valueOf("50");
	
	//colors
	public static final RGB DEF_CYCLOMATIC_EASY_COLOR = new RGB(0, 255, 0);
	/**
	 * Colors are built from red, green and blue components, the same order asRGB uses when parsing
	 * a "r,g,b" setting.
	 */
	public static final RGB DEF_CYCLOMATIC_MEDIUM_COLOR = new RGB(250, 196, 69);
	public static final RGB DEF_CYCLOMATIC_DIFFICULT_COLOR = new RGB(221, 0, 0);
	
	//configure size complexity report default params
	public static final Integer DEF_COMPLEXITY_SIMPLE = Integer.valueOf("200");
	/**
	 * Together with the simple default of 200, these are the default size thresholds 200 and 500
	 * paired with the three colors below.
	 */
	public static final Integer DEF_COMPLEXITY_MEDIUM = Integer.valueOf("500");
	
	//colors
	public static final RGB DEF_COMPLEXITY_SIMPLE_COLOR = new RGB(0, 255, 0);
	public static final RGB DEF_COMPLEXITY_MEDIUM_COLOR = new RGB(250, 196, 69);
	public static final RGB DEF_COMPLEXITY_COMPLEX_COLOR = new RGB(221, 0, 0);
	
	/**
	 * 
	 * @return The graphs folder
	 */
	public static String getGraphsDirectory() {
		// Fully qualified because the common helper class has the same simple name as this one;
		// the graphs directory is decided there.
		return com.ez.report.generation.common.utils.Utils.getGraphsDirectory();
	}

	
	/**
	 * 
	 * @param reportFileName name of the file where the specific report model is saved
	 * @param generatedFileStore full name of the file(absolute path) where are stored infos about generated reports 
	 * @param defaultGeneratedFolder the default folder where generated reports are stored
	 * @param messages queue with messages to be displayed
	 * @return AbstractReport object model if read was successful, null otherwise
	 */
	@SuppressWarnings("deprecation")
	public static AbstractReport getGeneratedReportModel(final String reportFileName,
														 final String generatedFileStore, 
														 final String defaultGeneratedFolder,
														 final Queue<LogMessage> messages) {
		
		// generatedFileStore is loaded as a Properties file whose keys are report file names and
		// whose values are comma-separated lists.
		String generatedRepsConfig = generatedFileStore;
		FileInputStream stream = null;
		Properties generatedPropFile = null;
		String generatedDir = null;
		try {
			// A missing or unreadable store is only logged; generatedPropFile then stays null (or
			// holds whatever loaded before the failure), and the default folder is used.
			stream = new FileInputStream(generatedRepsConfig);
			generatedPropFile = new Properties();
			generatedPropFile.load(stream);
		} catch (FileNotFoundException e) {
			L.error("error at loading generated report config file", e);
			
		} catch (IOException e) {
			L.error("error at loading generated report config file", e);
		} finally {
			// Closed in finally so the file handle is released even when load fails.
			if(stream !=null) {
				try {
					stream.close();
				} catch (IOException e) {
					L.warn("could not close inputstream", e);
				}
			}
		}
		//find the folder where the report was generated
		if(generatedPropFile != null) {
			// The report file name is the lookup key, so it must match the key written when the
			// report was generated.
			String reportValues = generatedPropFile.getProperty(reportFileName);
			String[] values = reportValues != null ? reportValues.split(",") : null;
			// Fewer than three values is logged as malformed. Exactly three is accepted silently
			// but carries no folder, so only a fourth value supplies one: "a,b,c, /out/" yields
			// /out/, while "a,b,c" falls back to the default.
			if(values == null || values.length < 3){
				L.error("Wrong values [{}] in generated.properties for report: {}", reportValues, reportFileName);
			} else if(values.length > 3){
				// Trimmed so spaces after the comma do not become part of the path.
				generatedDir = values[3].trim();
			} 
		}
		// Reached when the store could not be read, the key is absent, the value is malformed, or
		// it has only three parts.
		if(generatedDir == null){
			generatedDir = defaultGeneratedFolder;
		}
		
		// Folder and name are joined by plain concatenation, so the folder must end with a
		// separator: /out/ plus r.ser gives /out/r.ser, whereas /out would give /outr.ser.
		final File file = new File(generatedDir.concat(reportFileName));
		//read the model from the file
		AbstractReport report = null;
		try {
			// readModel returns null without error when the file does not exist, so a missing
			// model file yields null here with no message queued.
			report = (AbstractReport) readModel(file);
		} catch (ModelReadingException ex) {
			L.error("error at regenerating report with name: {}", reportFileName, ex);
			// Only read failures reach the caller's queue as an ERROR LogMessage carrying the
			// cause; the caller decides how to present it.
			messages.add(new LogMessage(
					Messages.getString(Utils.class, "modelChanged.err"), IStatus.ERROR,
					PLUGIN_ID, ex));
		}
		
		// Null either when the model could not be read or when the file was absent.
		return report;
	}
	
	/**
	 * 
	 * @param fileName name of file
	 * @return object model
	 * @throws ModelReadingException when file could not be read
	 */
	public static Object readModel(final File fileName) throws ModelReadingException {
		// Declared outside the try so the finally block can close whatever was opened before a
		// failure.
		FileInputStream fis = null;
		ObjectInputStream in = null;
		Object obj = null;
		// The wrapped exception is held back and thrown from finally, so both streams are closed
		// before the caller sees it.
		ModelReadingException except = null;
		try {
			// A missing file skips reading entirely and the method returns null rather than
			// throwing.
			if (fileName.exists()) {
				fis = new FileInputStream(fileName);
				in = new ObjectInputStream(fis);
				//first object saved should be always the version
				obj = in.readObject();
				// The cast requires the first stored object to be a ModelVersion; any other type
				// raises ClassCastException, which is wrapped below like the other read errors.
				ModelVersion version = (ModelVersion) obj;

				//second object in file is the model
				obj = in.readObject();
			}
		} catch (IOException ex) {
			// Covers open and read failures, including a file that ends before both objects are
			// read (EOFException is an IOException) and stream corruption.
			L.error("Error at reading model from file: {}", fileName, ex);
			except = new ModelReadingException(
					Messages.getString(Utils.class, "readModel.error.message"), ex);
		} catch (ClassNotFoundException ex) {
			// Raised when the file names a class that cannot be loaded here, for example a model
			// class that no longer exists.
			L.error("read model error for file {}", fileName, ex);
			except = new ModelReadingException(
					Messages.getString(Utils.class, "readModel.error.message"), ex);
		} catch (ClassCastException ex){
			// Raised when the first object is not a ModelVersion.
			L.error("read model error for file {}", fileName, ex);
			except = new ModelReadingException(
					Messages.getString(Utils.class, "readModel.error.message"), ex);
		} finally {
			// The object stream is closed first; closing it also closes the underlying file
			// stream, and closing a FileInputStream a second time has no further effect.
			try {
				if (in != null){
					in.close();
				}
				if (fis != null){
					fis.close();
				}
				
			} catch (IOException e) {
				// A close failure is logged only, so it never hides the read result or the pending
				// read exception.
				L.error("readModel", e);
			}
			// Throwing here means a read failure always wins over the return value below.
			if (except != null){
				throw except;
			} 
		}
		// The second object in the file, i.e. the model, or null when the file was missing.
		return obj;
	}

	

	
	/**
	 * Checks if a name string has illegal characters.
	 * 
	 * @param name - the name to be verified
	 * @return true, if it has illegal characters, false otherwise
	 */
	public static boolean hasIlegalCharacter(final String name) {
		// True as soon as any one of the nine characters ? < > * : " | / \ appears, checked left
		// to right with short-circuit OR; for example "rep:1" gives true and "rep_1" gives false.
		// A null name throws NullPointerException inside stringContains.
		boolean res = stringContains(name, "?")
						|| stringContains(name, "<")
						|| stringContains(name, ">")
						|| stringContains(name, "*")
						|| stringContains(name, ":")
						|| stringContains(name, "\"")
						|| stringContains(name, "|")
						|| stringContains(name, "/")
						|| stringContains(name, "\\");

		return res;
	}
	
	/**
	 * Checks if one string contains another string. 
	 * 
	 * @param source 
	 * @param what
	 * @return true if source contains what, false otherwise.
	 */
	private static boolean stringContains(String source, String what) {
		// indexOf returns -1 only when absent, so a match at position 0 counts; an empty what
		// matches at index 0 and yields true.
		if (source.indexOf(what) > -1){
			return true;
		}
		return false;
	}

	
	
	/**
	 * Set some parameters that are common for all reports. 
	 * 
	 * @param params
	 * @param project 
	 * @param isUCMDB
	 * @param inputs
	 */
	@SuppressWarnings("deprecation")
	public static void setParamsForTitle(Map<String, Object> params, final String project, final boolean isUCMDB
			, final Map<String, Object> inputs) {
		
		// Called first so the keys put below take precedence over any value the common helper
		// might have stored under the same names.
		com.ez.report.generation.common.utils.Utils.setParamsForTitle(params, inputs);
		
		// fill the title details
		params.put("title.projName", Messages.getString(Utils.class, "project.title")); 
		// A non-null project_name_for_cover_page entry replaces the project argument on the cover
		// page; a non-String value there would throw ClassCastException.
		String projectName = (String) inputs.get("project_name_for_cover_page");
		String projectValue = projectName == null ? project : projectName;
		params.put("title.projValue", projectValue);
		// The application name label is added only for UCMDB projects with a project value;
		// otherwise that key is left as the map already had it.
		if(projectValue != null && isUCMDB) {
			params.put("title.appName", Messages.getString(Utils.class, "appName.title"));
		}
	}

	/**
	 * Method to count the number of available programs
	 * 
	 * @param countQuery - SQL query to count the available programs.
	 * @param conn - Java bridge to EZSource Server.
	 * @return the number of available programs in project or -1 in case method cannot determine the number of available programs
	 */
	public static int countAvailablePrograms(final String countQuery, final EZSourceConnection conn) {
		// A null query falls back to the built-in programsCountQuery through the one-argument
		// overload.
		if (countQuery == null) {
			return countAvailablePrograms(conn);
		}
		
		int count = -1;
		try {
			// The count is read from the first cell of the first row. An empty result, a
			// non-numeric cell or a connection failure all land in the catch, and -1 is returned.
			String [][] results = conn.executeSQL(countQuery);
			count = new Integer(results[0][0]).intValue();
		} catch (Exception e) {
			L.error("failed to count available programs!", e);
		}
		return count;
	}
	
	/**
	 * Method to count the number of available programs
	 * 
	 * @param conn - Java bridge to EZSource Server.
	 * @return the number of available programs in project or -1 in case method cannot determine the number of available programs
	 */
	public static int countAvailablePrograms(final EZSourceConnection conn) {
		int count = -1;
		try {
			// programsCountQuery is "SELECT COUNT(AliasName) " followed by AVAILABLE_PROGRAMS, so
			// it counts rows that pass that WHERE clause.
			String [][] results = conn.executeSQL(programsCountQuery);
			// The cell is parsed as a decimal integer; "42" gives 42, while a value such as "42.0"
			// throws and leaves the result at -1.
			count = new Integer(results[0][0]).intValue();
		} catch (Exception e) {
			L.error("failed to count available programs!", e);
		}
		return count;
	}

	/**
	 * Creates one expression/value row, appends it to the caller's list and also returns it so the
	 * caller can set further fields. The value is stored through toString, so 42 becomes "42" and
	 * null stays null.
	 */
	public static ObjectForSubreport makeGenericEntry(List<ObjectForSubreport> list, String exp, Object value, String parent){
		ObjectForSubreport obj = new ObjectForSubreport();
		obj.setExp(exp);
		obj.setExpVal(value != null ? value.toString() : null);
		obj.setParent(parent);
		list.add(obj);
		return obj;
	}
    /**
     * returns file name from full path
     * @param path
     * @return file name
     */
    public static String getFileName(final String path){
    	String name = path;
    	// Only backslash separators are recognized: C:\a\b.txt gives b.txt, while a/b.txt comes
    	// back unchanged. With no backslash, lastIndexOf returns -1 and substring(0) returns the
    	// whole path.
    	name = name.substring(name.lastIndexOf("\\") + 1);
    	return name;
    }
	
	/**
	 * @param type
	 * @return resource externalized type
	 */
	public static String getResourceExternalizedType(final Integer type) {
		// Codes 1 through 85 each map to the message key resourceType.N with the same number;
		// unboxing a null type throws NullPointerException.
		switch (type.intValue()) {
		case 1:
			return Messages.getString(Utils.class, "resourceType.1");
		case 2:
			return Messages.getString(Utils.class, "resourceType.2");
		case 3:
			return Messages.getString(Utils.class, "resourceType.3");
		case 4: 
			return Messages.getString(Utils.class, "resourceType.4");
		case 5: 
			return Messages.getString(Utils.class, "resourceType.5");
		case 6: 
			return Messages.getString(Utils.class, "resourceType.6");
		case 7:
			return Messages.getString(Utils.class, "resourceType.7");
		case 8: 
			return Messages.getString(Utils.class, "resourceType.8");
		case 9: 
			return Messages.getString(Utils.class, "resourceType.9");
		case 10:
			return Messages.getString(Utils.class, "resourceType.10");
		case 11:
			return Messages.getString(Utils.class, "resourceType.11");
		case 12: 
			return Messages.getString(Utils.class, "resourceType.12");
		case 13: 
			return Messages.getString(Utils.class, "resourceType.13");
		case 14: 
			return Messages.getString(Utils.class, "resourceType.14");
		case 15: 
			return Messages.getString(Utils.class, "resourceType.15");
		case 16: 
			return Messages.getString(Utils.class, "resourceType.16");
		case 17: 
			return Messages.getString(Utils.class, "resourceType.17");
		case 18: 
			return Messages.getString(Utils.class, "resourceType.18");
		case 19: 
			return Messages.getString(Utils.class, "resourceType.19");
		case 20: 
			return Messages.getString(Utils.class, "resourceType.20");
		case 21: 
			return Messages.getString(Utils.class, "resourceType.21");
		case 22: 
			return Messages.getString(Utils.class, "resourceType.22");
		case 23: 
			return Messages.getString(Utils.class, "resourceType.23");
		case 24: 
			return Messages.getString(Utils.class, "resourceType.24");
		case 25: 
			return Messages.getString(Utils.class, "resourceType.25");
		case 26: 
			return Messages.getString(Utils.class, "resourceType.26");
		case 27: 
			return Messages.getString(Utils.class, "resourceType.27");
		case 28: 
			return Messages.getString(Utils.class, "resourceType.28");
		case 29: 
			return Messages.getString(Utils.class, "resourceType.29");
		case 30: 
			return Messages.getString(Utils.class, "resourceType.30");
		case 31: 
			return Messages.getString(Utils.class, "resourceType.31");
		case 32: 
			return Messages.getString(Utils.class, "resourceType.32");
		case 33: 
			return Messages.getString(Utils.class, "resourceType.33");
		case 34: 
			return Messages.getString(Utils.class, "resourceType.34");
		case 35: 
			return Messages.getString(Utils.class, "resourceType.35");
		case 36: 
			return Messages.getString(Utils.class, "resourceType.36");
		case 37: 
			return Messages.getString(Utils.class, "resourceType.37");
		case 38: 
			return Messages.getString(Utils.class, "resourceType.38");
		case 39: 
			return Messages.getString(Utils.class, "resourceType.39");
		case 40: 
			return Messages.getString(Utils.class, "resourceType.40");
		case 41: 
			return Messages.getString(Utils.class, "resourceType.41");
		case 42: 
			return Messages.getString(Utils.class, "resourceType.42");
		case 43: 
			return Messages.getString(Utils.class, "resourceType.43");
		case 44: 
			return Messages.getString(Utils.class, "resourceType.44");
		case 45: 
			return Messages.getString(Utils.class, "resourceType.45");
		case 46: 
			return Messages.getString(Utils.class, "resourceType.46");
		case 47: 
			return Messages.getString(Utils.class, "resourceType.47");
		case 48: 
			return Messages.getString(Utils.class, "resourceType.48");
		case 49: 
			return Messages.getString(Utils.class, "resourceType.49");
		case 50: 
			return Messages.getString(Utils.class, "resourceType.50");
		case 51: 
			return Messages.getString(Utils.class, "resourceType.51");	
		case 52: 
			return Messages.getString(Utils.class, "resourceType.52");
		case 53: 
			return Messages.getString(Utils.class, "resourceType.53");
		case 54: 
			return Messages.getString(Utils.class, "resourceType.54");
		case 55: 
			return Messages.getString(Utils.class, "resourceType.55");
		case 56: 
			return Messages.getString(Utils.class, "resourceType.56");
		case 57: 
			return Messages.getString(Utils.class, "resourceType.57");
		case 58: 
			return Messages.getString(Utils.class, "resourceType.58");
		case 59: 
			return Messages.getString(Utils.class, "resourceType.59");
		case 60: 
			return Messages.getString(Utils.class, "resourceType.60");
		case 61: 
			return Messages.getString(Utils.class, "resourceType.61");
		case 62: 
			return Messages.getString(Utils.class, "resourceType.62");
		case 63: 
			return Messages.getString(Utils.class, "resourceType.63");
		case 64: 
			return Messages.getString(Utils.class, "resourceType.64");
		case 65: 
			return Messages.getString(Utils.class, "resourceType.65");
		case 66: 
			return Messages.getString(Utils.class, "resourceType.66");
		case 67: 
			return Messages.getString(Utils.class, "resourceType.67");
		case 68: 
			return Messages.getString(Utils.class, "resourceType.68");
		case 69: 
			return Messages.getString(Utils.class, "resourceType.69");
		case 70: 
			return Messages.getString(Utils.class, "resourceType.70");
		case 71: 
			return Messages.getString(Utils.class, "resourceType.71");
		case 72: 
			return Messages.getString(Utils.class, "resourceType.72");
		case 73: 
			return Messages.getString(Utils.class, "resourceType.73");
		case 74: 
			return Messages.getString(Utils.class, "resourceType.74");
		case 75: 
			return Messages.getString(Utils.class, "resourceType.75");
		case 76: 
			return Messages.getString(Utils.class, "resourceType.76");
		case 77: 
			return Messages.getString(Utils.class, "resourceType.77");
		case 78: 
			return Messages.getString(Utils.class, "resourceType.78");
		case 79: 
			return Messages.getString(Utils.class, "resourceType.79");
		case 80: 
			return Messages.getString(Utils.class, "resourceType.80");
		case 81: 
			return Messages.getString(Utils.class, "resourceType.81");
		case 82: 
			return Messages.getString(Utils.class, "resourceType.82");
		case 83: 
			return Messages.getString(Utils.class, "resourceType.83");
		case 84: 
			return Messages.getString(Utils.class, "resourceType.84");
		case 85: 
			return Messages.getString(Utils.class, "resourceType.85");
		}
		
		
		// Any code outside 1-85 is returned as its decimal text, for example 90 gives "90".
		return type.toString();
	}
	
	
	
	/** Used for distinguishing  a special MVS DDCL expression 
	 * 
	 * @param expression 
	 * @return true - if expression starts and ends with '@' 
	 */
	public static boolean isSpecialExpression(final String expression) {
		// A single "@" also qualifies because it both starts and ends with that character; a null
		// expression throws NullPointerException.
		if (expression.startsWith("@") && expression.endsWith("@")) {
			return true;
		}
		return false;
	}
	
	/** Compose a string that has escape sequences so that special action can be takem for or, and, like and not like operators from client
	 * 
	 * @param source - the string
	 * @return the string with escape sequence
	 */
	public static String escapeText(String source) {
		// Temporary placeholder that lets an escaped user character survive the wildcard
		// replacement that follows it.
		final String MARKER = "@@@@@EZLEGACY@@@@";//user for swaping chars Ex. user char
		// Single quotes are doubled for use inside an SQL string literal, e.g. O'Neil becomes
		// O''Neil.
		source = source.replaceAll("'", "''");
		
		// Literal % and _ typed by the user are backslash-escaped first, before * and ? are turned
		// into % and _, so the wildcards generated below are not escaped again. In the replacement
		// text a doubled backslash yields one literal backslash.
		source = source.replaceAll("%", "\\\\%");//user input % char
		source = source.replaceAll("_", "\\\\_");//user input _ char
		
		// The regex matches a backslash followed by *, so \* is parked as the marker, every
		// remaining * becomes %, and the marker becomes a bare *; "a*b\*c" therefore gives
		// "a%b*c".
		source = source.replaceAll("\\\\\\*", MARKER);//user input \* 
		source = source.replaceAll("\\*", "%");   //replace user input * with another char for oracle
		source = source.replaceAll(MARKER, "*");  // *
		
		// Same three-step swap for ?: "a?b\?" gives "a_b?". Full trace for "it's 5%_x*": it''s
		// 5%_x*, then it''s 5\%_x*, then it''s 5\%\_x*, then it''s 5\%\_x%.
		source = source.replaceAll("\\\\\\?", MARKER);//user input \?
		source = source.replaceAll("\\?", "_");   //replace user input ? with another char for oracle
		source = source.replaceAll(MARKER, "?");  // ?
		
		return source;
	}
	
	
	  /**
	    * Here comes the black magic.... expr can contain regular expression
	    * With access key words are # and [], according to 
	    * <url>http://support.microsoft.com/kb/q111261/</url>
	    * The characters '%' and '_' are wildcard characters in Microsoft Access. '%' matches any 
	    * zero or more characters, and '_' matches any single character. The asterisk (*) can be 
	    * used instead of the percent sign (%) as a wildcard character, and the number sign (#) 
	    * can be used instead of the underscore character (_). 
	    *
	    * @param expr
	    * @return the string that can be used in for access
	    */
	  public static String transformExprForAccess(String expr) {
			// Walks the expression once. # and [ are wrapped in brackets so Access matches them
			// literally, and all other characters, including % and _, are copied unchanged; a#b[1
			// becomes a[#]b[[]1.
			StringBuffer buffer = new StringBuffer();
	    for (int i = 0; i < expr.length(); i++)
	    {
	      char c = expr.charAt(i);
	      if (c == '#') {
	        buffer.append("[#]");
	      } else if (c == '[') {
	        buffer.append("[[]");
	      } else if (c == '\\') {
	        char nextChar = ' ';
	        String nextCharStr = null;
	        if (i + 1 < expr.length())
	        {
	          nextChar = expr.charAt(i + 1);
	          nextCharStr = String.valueOf(nextChar).toString();
	        }
	        // Reached only for a trailing backslash. nextChar is still the space, which trims to
	        // an empty string, so the output ends in "[]".
	        if (nextCharStr == null) {
	          nextCharStr = String.valueOf(nextChar).toString().trim();
	        }
	        buffer.append("[").append(nextCharStr).append("]");
	        // Skips the escaped character so it is not processed again on the next pass.
	        i++;
	      } else {
	        buffer.append(c);
	      }
	    }
	    L.debug("expr {} was transformed for access {}", expr, buffer);
	    return buffer.toString();
	  }
	
	
	/** Recompose to it's original form a string that was escaped using the Utils.escapeText method.
	 * 
	 * @param source -the string
	 * @return the unescaped string
	 */
	public static String unescapeText(String source) {
		final String MARKER = "@@@@@EZLEGACY@@@@";//user for swaping chars Ex. user char
		 
		// Undoes the quote doubling done by escapeText.
		source = source.replaceAll("''", "'");
		
		// Escaped \% is parked as the marker so it is not caught by the % conversion on the next
		// line.
		source = source.replaceAll("\\\\%", MARKER);//swap user input\% with temp char
		// replaceAll reads the replacement \* as an escaped asterisk, so each remaining % becomes
		// a plain *; a%b gives a*b.
		source = source.replaceAll("%", "\\*"); //convert oracle chars to \* -user input *
		source = source.replaceAll(MARKER, "%"); //swap back to user char 
		
		// Same swap for underscores: \_ is parked, each bare _ becomes ?, because the replacement
		// \? is an escaped question mark, and the marker becomes _.
		source = source.replaceAll("\\\\_", MARKER);//swap user input\_ with temp char
		source = source.replaceAll("_", "\\?"); //convert oracle chars to \? 
		source = source.replaceAll(MARKER, "_"); //swap back to user char
		// Example: it''s 5\%\_x% comes back as it's 5%_x*.
		return source;
	}
	
	 /**
	   * Get the operation code for a certain report type
	   * @param reportType
	   * @return the operation code, or -1 if the report type has none
	   */
	  public static int getOperationForAnalysis(int reportType) {

	    // Stays -1 for every report type not listed below, as well as for the ones listed
	    // explicitly as -1.
	    int op = -1;
	    switch (reportType) 
	    {
	    // These codes, together with 601, 602 and 511 further down, give -1 explicitly; the result
	    // is the same as for any unlisted code.
	    case 401:
	    case 402:
	    case 403:
	    case 404:
	    case 406:
	    case 408:
	    case 409:
	    case 410:
	    case 411:
	    case 412:
	    case 413:
	      {
	        op = -1;
	        break;
	      }
	    case 601:
	    case 602:  {
	      op = -1;
	      break;
	    }
	    case 200: {
	      // Each remaining case returns the operation code of one AnalysisType constant; for
	      // example 50 gives the cyclomatic analysis code and 1011-1014 the IDMSX pairings.
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMSUMMARY_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 201: {
	      op = AnalysisType.EZSOURCE_EZREPORT_COMPAREPROJECTS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 202: {
	      op = AnalysisType.EZSOURCE_EZREPORT_COMPAREAPPLICATIONS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 203: {
	      op = AnalysisType.EZSOURCE_EZREPORT_APPLICATIONINVENTORY_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 204: {
	      op = AnalysisType.EZSOURCE_EZREPORT_MEMBERSINVENTORY_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 205: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROJECTINVENTORY_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 206: {
	      op = AnalysisType.EZSOURCE_EZREPORT_MISSINGRESOURCES_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 207: {
	      op = AnalysisType.EZSOURCE_EZREPORT_DDCL_PROJECT_INVENTORY_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 208: {
	      op = AnalysisType.EZSOURCE_EZREPORT_DDCL_ELEMENT_INVENTORY_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 50: {
	      op = AnalysisType.EZSOURCE_EZREPORT_CYCLOMATIC_ANALYSIS.getOperationCode();
	      break;
	    }	    
	    case 4: {
	      op = AnalysisType.EZSOURCE_EZREPORT_HALSTEAD_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 5: {
	      op = AnalysisType.EZSOURCE_EZREPORT_WEIGHT_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 7: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_FILES_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 8: {
	      op = AnalysisType.EZSOURCE_EZREPORT_FILES_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 9: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_INCLUDES_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 10: {
	      op = AnalysisType.EZSOURCE_EZREPORT_INCLUDES_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 11: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_IDMS_SETS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 12: {
	      op = AnalysisType.EZSOURCE_EZREPORT_IDMS_SETS_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 13: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_IDMS_RECORDS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 14: {
	      op = AnalysisType.EZSOURCE_EZREPORT_IDMS_RECORDS_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 1011: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_IDMSX_SETS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 1012: {
	      op = AnalysisType.EZSOURCE_EZREPORT_IDMSX_SETS_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 1013: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_IDMSX_RECORDS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 1014: {
	      op = AnalysisType.EZSOURCE_EZREPORT_IDMSX_RECORDS_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }  
	    case 16: {
	      op = AnalysisType.EZSOURCE_EZREPORT_UNUSEDPROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 17: {
	      op = AnalysisType.EZSOURCE_EZREPORT_UNUSEDPROCEDURES_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 18: {
	      op = AnalysisType.EZSOURCE_EZREPORT_UNUSEDDDCLELEMENTS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 20: {
	      op = AnalysisType.EZSOURCE_EZREPORT_FORWARDCHAINS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 21: {
	      op = AnalysisType.EZSOURCE_EZREPORT_BACKWARDCHAINS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 22: {
	      op = AnalysisType.EZSOURCE_EZREPORT_SQLBACKWARDCHAINS_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 23: {
	      op = AnalysisType.EZSOURCE_DDCLForwardChainsReport_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 24: {
	      op = AnalysisType.EZSOURCE_DDCLBackwardChainsReport_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 405: {
	      op = AnalysisType.EZSOURCE_EZREPORT_JOBFLOW_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 407: {
	      op = AnalysisType.EZSOURCE_EZREPORT_VSAMFILE_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 701: {
	      op = AnalysisType.EZSOURCE_EZREPORT_DATASETFLOW_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 801: {
	      op = AnalysisType.EZSOURCE_EZREPORT_SHAREDRESOURCES_ANALYSIS.getOperationCode();
	      break;
	    }	    
	    case 901: {
	      op = AnalysisType.EZSOURCE_EZREPORT_RULE_BASED_ANALYSIS.getOperationCode();
	      break;
	    }
	    // Breaks with op still -1, so 511 has no operation code.
	    case 511: {
	      break;
	    }

	    case 951: {
	      op = AnalysisType.EZSOURCE_NETWORKVSJOB_REPORT_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 952: {
	      op = AnalysisType.EZSOURCE_JOBVSNETWORK_REPORT_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 118: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_ADABAS_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 119: {
	      op = AnalysisType.EZSOURCE_EZREPORT_ADABAS_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 120: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_DATACOM_TABLES_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 121: {
	      op = AnalysisType.EZSOURCE_EZREPORT_DATACOM_TABLES_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 122: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_IMSDB_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 123: {
	      op = AnalysisType.EZSOURCE_EZREPORT_IMSDB_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }
	    
	    case 100: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_SMART_TABLES_ANALYSIS.getOperationCode();
	      break;
	    }
	    
	    case 101: {
	      op = AnalysisType.EZSOURCE_EZREPORT_SMART_TABLES_VS_PROGRAMS_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 114: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_VARIABLES_ANALYSIS.getOperationCode();
	      break;
	    }

	    case 116: {
	      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_STRING_LITERALS_ANALYSIS.getOperationCode();
	      break;
	    }
	    
	    case 102: {
		      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_LOGICAL_FILES_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 103: {
		      op = AnalysisType.EZSOURCE_EZREPORT_LOGICAL_FILES_VS_PROGRAMS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 104: {
		      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_SQLTABLES_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 105: {
		      op = AnalysisType.EZSOURCE_EZREPORT_SQLTABLES_VS_PROGRAMS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 106: {
		      op = AnalysisType.EZSOURCE_EZREPORT_CL_PROGRAMS_VS_CL_FILES_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 107: {
		      op = AnalysisType.EZSOURCE_EZREPORT_CLFILES_VS_CLPROGRAMS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 108: {
		      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_SMART_SCREENS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 109: {
		      op = AnalysisType.EZSOURCE_EZREPORT_SMART_SCREENS_VS_PROGRAMS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 110: {
		      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_PRINTER_FILES_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 111: {
		      op = AnalysisType.EZSOURCE_EZREPORT_PRINTERFILES_VS_PROGRAMS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 112: {
		      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_MQUEUES_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 113: {
		      op = AnalysisType.EZSOURCE_EZREPORT_MQUEUES_VS_PROGRAMS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 124: {
		      op = AnalysisType.EZSOURCE_EZREPORT_SCL_VS_FILES_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 125: {
		      op = AnalysisType.EZSOURCE_EZREPORT_FILES_VS_SCL_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 126: {
		      op = AnalysisType.EZSOURCE_EZREPORT_DDCL_ELEMENTS_VS_FILES_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 127: {
		      op = AnalysisType.EZSOURCE_EZREPORT_FILES_VS_DDCL_ELEMENTS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 128: {
		      op = AnalysisType.EZSOURCE_EZREPORT_DDCL_ELEMENTS_VS_RECORDS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 129: {
		      op = AnalysisType.EZSOURCE_EZREPORT_RECORDS_VS_DDCL_ELEMENTS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 130: {
		      op = AnalysisType.EZSOURCE_EZREPORT_DDCL_ELEMENTS_VS_SETS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 131: {
		      op = AnalysisType.EZSOURCE_EZREPORT_SETS_VS_DDCL_ELEMENTS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 132: {
		      op = AnalysisType.EZSOURCE_EZREPORT_DDCL_ELEMENTS_VS_RECORD_GROUPS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 133: {
		      op = AnalysisType.EZSOURCE_EZREPORT_RECORD_GROUPS_VS_DDCL_ELEMENTS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 134: {
		      op = AnalysisType.EZSOURCE_EZREPORT_JOBS_VS_SQLTABLES_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 135: {
		      op = AnalysisType.EZSOURCE_EZREPORT_SQLTABLES_VS_JOBS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 136: {
		      op = AnalysisType.EZSOURCE_EZREPORT_JOBS_VS_DATASETS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 137: {
		      op = AnalysisType.EZSOURCE_EZREPORT_DATASETS_VS_JOBS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 138: {
		      op = AnalysisType.EZSOURCE_EZREPORT_PROGRAMS_VS_DAL_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 139: {
		      op = AnalysisType.EZSOURCE_EZREPORT_DAL_VS_PROGRAMS_ANALYSIS.getOperationCode();
		      break;
		    }
	    case 60: {
	      op = AnalysisType.EZSOURCE_EZREPORT_MAINFRAME_RUNTIME_PERFORMANCE_ANALYSIS.getOperationCode();
	      break;
	    }
	    case 51: {
	      op = AnalysisType.EZSOURCE_EZREPORT_MAINTAINABILITY_ANALYSIS.getOperationCode();
	      break;
	    }
	    
	    //custom field reports
       case 301: {
    	      // Field renaming, expansion and impact reports are the 301-303 range.
    	      op = AnalysisType.EZSOURCE_EZREPORT_FIELDRENAMING_ANALYSIS.getOperationCode();
    	      break;
    	    }
       case 302: {
    	      op = AnalysisType.EZSOURCE_EZREPORT_FIELDEXPANSION_ANALYSIS.getOperationCode();
    	      break;
    	    }
       case 303: {
    	      op = AnalysisType.EZSOURCE_EZREPORT_FIELDIMPACT_ANALYSIS.getOperationCode();
    	      break;
    	    }
	    }

	    // A result of -1 tells the caller the report type has no operation code.
	    return op;
	  }
	
	/**
	 * Opens a project
	 * @param prjName name of the project
	 * @param pmonitor progress monitor
	 * @param messages log messages
	 * @return true if no error, false otherwise 
	 */
	public static boolean openProject(final String prjName, final IProgressMonitor pmonitor, final Queue<LogMessage> messages) {
		// true means success here; every failure branch below sets it to false.
		boolean err = true;

		// Starts at NO_ERROR so that, when openProject throws, the switch below falls to default
		// and does not queue a second message for the same failure.
		ProjectUtils.VersioningCodes opened = ProjectUtils.VersioningCodes.NO_ERROR;
		try {
			// The project is opened as the EZViewer application type; a non-exception failure
			// comes back as a VersioningCodes value handled by the switch.
			opened = ProjectUtils.openProject(pmonitor, prjName, ApplicationType.EZViewer);
		} catch (EZSourceAuthorizationConnectionException e) {
			L.error("error at opening of project {}", prjName, e);
			// Display.getDefault supplies the UI display even when this method runs on a worker
			// thread.
			final Display display = Display.getDefault();
			L.debug("calling async to show the dialog");
			// syncExec runs the dialog on the UI thread and waits for it; with
			// setBlockOnOpen(true) this thread stays blocked until the user presses OK.
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					// A null parent shell and an empty title; the message text comes from
					// MappingConstants.
					MessageDialog dialog = new MessageDialog(null, "", null,
							MappingConstants.NO_CONNECTION_TO_LICENSE_MSG, MessageDialog.WARNING,
							new String[] { IDialogConstants.OK_LABEL }, 0);
					dialog.setBlockOnOpen(true);
					L.debug("opening message dialog");
					dialog.open();
					L.debug("return from open message dialog");
				}
			});
			err = false;
		} catch (EZSourceAuthorizatonException e) {
			// Same blocking dialog, with the operation-denied text instead of the no-connection
			// text.
			L.error("error at opening of project {}", prjName, e);
			final Display display = Display.getDefault();
			L.debug("calling async to show the dialog");
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog dialog = new MessageDialog(null, "", null,
							MappingConstants.LICENSE_OPERATION_DENIED_MSG, MessageDialog.WARNING,
							new String[] { IDialogConstants.OK_LABEL }, 0);
					dialog.setBlockOnOpen(true);
					L.debug("opening message dialog");
					dialog.open();
					L.debug("return from open message dialog");
				}
			});
			err = false;
		} catch (EZSourceConnectionException e) {
			L.error("error at opening of project {}", prjName, e);
			// native error code 1: the project is locked
			if((e instanceof EZSourceNativeException) && ((EZSourceNativeException)e).getErrorCode() == EZSourceNativeException.PROJECT_LOCKED) {
				final Display display = Display.getDefault();
				L.debug("calling async to show the dialog");
				// Built before the runnable so the final local can be captured by the anonymous
				// class.
				final String msg = Messages.getString(Utils.class, "locked.prj.msg", new String[]{prjName});
				display.syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog dialog = new MessageDialog(null, 
								Messages.getString(Utils.class, "eznotif.title"), null,
								msg, 
								MessageDialog.WARNING,
								new String[] { IDialogConstants.OK_LABEL }, 0);
						dialog.setBlockOnOpen(true);
						L.debug("opening message dialog");
						dialog.open();
						L.debug("return from open message dialog");
					}
				});
			} else {
				messages.add(new LogMessage(Messages.getString(
							Utils.class, "projectNotOpened.errorView.message",
							new String[] {prjName}), IStatus.ERROR, PLUGIN_ID, e));
			}
			err = false;
		}
		// Shared message argument; the database-upgrade case replaces it to add the expected
		// database version.
		String[] params = new String[] { prjName };
		// Failures reported as a return code rather than an exception are turned into queued error
		// messages here.
		switch (opened) {
			case APPLICATION_OBSOLETE_ERROR:
				messages.add(new LogMessage(
						Messages.getString(Utils.class,
								"application.obsolete"), IStatus.ERROR, PLUGIN_ID, null));
				err = false;
			break;
			case PROJECT_FILE_NOT_FOUND_ERROR:
				String strMessage = Messages.getString(Utils.class,
						"errorReadingPrjFile.dialog.text", params);
				messages.add(new LogMessage(
						strMessage, IStatus.ERROR, PLUGIN_ID, null));
				err = false;
			break;
			case PROJECT_WITHOUT_TYPE_DEFINITION_ERROR:
				strMessage = Messages.getString(Utils.class,
						"noDefitionProject.log.text", params);
				messages.add(new LogMessage(
						strMessage, IStatus.ERROR, PLUGIN_ID, null));
				err = false;
			break;
			case DATABASE_NEEDS_UPGRADE_ERROR:
				params = new String[] {
						prjName, VersioningUtils.EZSOURCE_DBVERSION };
				strMessage = Messages.getString(Utils.class,
						"databaseNeedsUpgrade.error", params);
				messages.add(new LogMessage(
						strMessage, IStatus.ERROR, PLUGIN_ID, null));
				err = false;
			break;
			case GENERIC_ERROR:
				// the project data could not be updated, so the project was closed again
				messages.add(new LogMessage(Messages.getString(Utils.class,
						"projectNotOpened.errorView.message", params), IStatus.ERROR, PLUGIN_ID, null));
				err = false;
			break;
			// NO_ERROR, and any code not listed, leaves err as the catch blocks set it.
			default:
			break;
		}

		return err;
	}

	/**
	 * Acquires a shared lock on the project
	 * @param conn the connection to Java bridge 
	 * @return true if no error, false otherwise
	 */
	public static boolean lockProject(final EZSourceConnection conn) {
		boolean ret = false;
		
		// Requests a Shared lock, not an exclusive one; the boolean from acquireLock is returned
		// unchanged.
		ret = VersioningUtils.acquireLock(conn, LockType.Shared);
		return ret;
	}
	
	/**
	 * @param type
	 * @return type externalized
	 */
	public static String getExternalizedType4Library(final Integer type) {
		// Codes 12 through 17 map to libType.N, the same range getIntegerLibType produces;
		// unboxing a null type throws NullPointerException.
		switch (type.intValue()) {
		case 12:
			return Messages.getString(Utils.class, "libType.12");
		case 13: 
			return Messages.getString(Utils.class, "libType.13");
		case 14: 
			return Messages.getString(Utils.class, "libType.14");
		case 15: 
			return Messages.getString(Utils.class, "libType.15");
		case 16: 
			return Messages.getString(Utils.class, "libType.16");
		case 17: 
			return Messages.getString(Utils.class, "libType.17");
		}
		// Any other code is returned as its decimal text.
		return type.toString();
	}
	
	
	
	/**
	 * @param typeAsString string value
	 * @return integer encoding of lib type
	 */
	public static Integer getIntegerLibType(final String typeAsString) {
		Integer type = null;
		
		// Case-insensitive matches, so "endevor" gives 14. All six tests run even after a match,
		// which is harmless because the names are distinct; an unmatched name returns null, and a
		// null argument throws NullPointerException.
		if ( typeAsString.equalsIgnoreCase("UNDEF")) {
			type = 12;
		}
		if ( typeAsString.equalsIgnoreCase("PDS(MVS)")) {
			type = 13;
		}
		if ( typeAsString.equalsIgnoreCase("Endevor")) {
			type = 14;
		}
		if ( typeAsString.equalsIgnoreCase("PDS(MVS)_CONTROLM")) {
			type = 15;
		}
		if ( typeAsString.equalsIgnoreCase("NATURAL")) {
			type = 16;
		}
		if ( typeAsString.equalsIgnoreCase("LIBRARIAN")) {
			type = 17;
		}
		return type;
	}

	
	/** Filter a project list and retain only the projects that are UCMDB
	 * Uses the isUCMDB flag of the project info
	 * 
	 * @param monitor progress monitor
	 * @param bridge -java bridge to the executive
	 * @return the list of ucmdb projects
	 */
	@Deprecated
	public static List<ProjectInfo> getUCMDBProjects(SubMonitor monitor, EZSourceConnection bridge) {
		
		String[] projects = null;
		
		// Every project the connection lists is opened and closed in turn on that one connection.
		projects = bridge.getProjects();
		
		final int len = projects.length;
		// Spreads 9000 work units over the projects: 30 projects give 300 each, while 10000
		// projects give 0, which is raised to 1. An empty list gives 1, but the loop then never
		// runs.
		int delta = len > 0 ? 9000 / len : 1;
		if (delta < 1 ) {
			delta = 1;
		}
		List<ProjectInfo> ret = new ArrayList<ProjectInfo>();
		for (int i = 0; i < projects.length; i++) {
			// Each iteration reuses the same connection, so projects are opened and closed
			// strictly one after another.
			EZSourceConnection javaBridge = bridge;
			UCMDBStateCertainty isUCMDB = UCMDBStateCertainty.NOT_UCMDB;

			String prjName = projects[i];
			Map<String, String> opMap = new HashMap<String, String>();
			opMap.put("Project Name", prjName);
			try {
				// Operation id 1000 marks the open and 1001 the close; unsetCurrentOperation runs
				// in finally so the marker is cleared even when the call fails.
				javaBridge.setCurrentOperation(1000, opMap);
				javaBridge.openProject(prjName);
			} catch (EZSourceNativeException e) {
				// A failed open is logged only; the loop still reads project info and closes
				// before moving on.
				L.error("Cannot open project {}", projects[i]);
			} finally {
				javaBridge.unsetCurrentOperation(opMap);
			}
			ProjectInfo info = javaBridge.getProjectInfo();
			// When no project info is returned, the project counts as not UCMDB.
			if (info != null) {
				isUCMDB = javaBridge.getProjectInfo().isUMCDB() ? UCMDBStateCertainty.IS_UCMDB
									: UCMDBStateCertainty.NOT_UCMDB;
			}
			try {
				javaBridge.setCurrentOperation(1001, opMap);
				javaBridge.closeProject();
			} catch (EZSourceNativeException e) {
				L.error("Cannot close project {}", projects[i]);
			} finally {
				javaBridge.unsetCurrentOperation(opMap);
			}
			// Only projects flagged UCMDB are added, and the ProjectInfo obtained before closing
			// is what ends up in the list.
			if (isUCMDB.equals(UCMDBStateCertainty.IS_UCMDB)) {
				ret.add(info);
			}

			// The monitor is optional; with null, no progress is reported.
			if (monitor != null) {
				monitor.worked(delta);
			}
		}
		return ret;
	}

	/** 
	 * Obtain a short description of the DDCL element
	 *
	 * @param idType 
	 * @return description
	 */
	public static String getExternalizedShortType4DDCLComponent(Integer idType) {
		String desc = null;
		// Unboxing a null idType throws NullPointerException. Codes 1 to 31, 34 and 36 have their
		// own ddcl.resShortType.N keys.
		switch (idType) {
		case 1:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.1");
			break;
		case 2:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.2");
			break;
		case 3:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.3");
			break;
		case 4:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.4");
			break;
		case 5:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.5");
			break;
		case 6:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.6");
			break;
		case 7:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.7");
			break;
		case 8:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.8");
			break;
		case 9:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.9");
			break;
		case 10:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.10");
			break;
		case 11:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.11");
			break;
		case 12:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.12");
			break;
		case 13:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.13");
			break;
		case 14:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.14");
			break;
		case 15:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.15");
			break;
		case 16:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.16");
			break;
		case 17:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.17");
			break;
		case 18:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.18");
			break;
		case 19:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.19");
			break;
		case 20:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.20");
			break;
		case 21:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.21");
			break;
		case 22:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.22");
			break;
		case 23:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.23");
			break;
		case 24:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.24");
			break;
		case 25:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.25");
			break;
		case 26:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.26");
			break;
		case 27:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.27");
			break;
		case 28:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.28");
			break;
		case 29:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.29");
			break;
		case 30:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.30");
			break;
		case 31:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.31");
			break;
		case 34:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.34");
			break;
		case 36:
			desc = Messages.getString(Utils.class, "ddcl.resShortType.36");
			break;
		default:
			// Any other code, for example 32, 33 or 35, is logged as a warning and gets the
			// generic DDCL label instead of failing.
			L.warn("search for a DDCL unknown type: {}", idType);
			desc = Messages.getString(Utils.class, "ddcl.genericType");
		}
		return desc;
	}
	
	/**
	 * Export a file from the server. 
	 * @param f the name of the file in the images folder
	 * @param file object to write the file to
	 */
	public static void exportFile(String f, File file) throws IOException {
		// The graphs directory and f are joined by plain concatenation, so that directory must end
		// with a separator; f itself is passed on as well.
		String sourcePath = getGraphsDirectory().concat(f);
		com.ez.report.generation.common.utils.Utils.exportFile(f, file, sourcePath);
	}
	
	
	/**
	 * Parses "r,g,b", e.g. " 250, 196 ,69" gives RGB(250,196,69). StringTokenizer skips empty
	 * tokens, so "1,,2,3" gives RGB(1,2,3), and tokens after the third are ignored. Component
	 * ranges are not checked here.
	 */
	public static RGB asRGB(final String value) throws NumberFormatException{
		if (value == null){
			// Null input is reported as NumberFormatException, the same exception callers get for
			// any other unparsable value.
			throw new NumberFormatException("Null doesn't represent a valid RGB");
		}
		
		StringTokenizer stok = new StringTokenizer(value, ",");
		try {
			String red = stok.nextToken().trim();
			String green = stok.nextToken().trim();
			String blue =  stok.nextToken().trim();
			int rval = 0, gval = 0, bval = 0;
			rval = Integer.parseInt(red);
			gval = Integer.parseInt(green);
			bval = Integer.parseInt(blue);
			return new RGB(rval, gval, bval);
		} catch (NoSuchElementException e) {
			// Fewer than three tokens runs out of elements and is rethrown as
			// NumberFormatException. Non-numeric parts already throw it from parseInt.
			throw new NumberFormatException("incorrect rgb format " + value);
		} 
	}
	
	/**
	 * this method writes the note section in case of:
	 * ???: we exclude some nodes 
	 * or
	 * ???: the user uses the 'only leaves' filter and the 'limit by level' option is selected - in that case the leaves on the last displayed level might have more children
	 * @param csvWriter
	 * @param limitNode
	 * @param markOnlyExpandable
	 * @param excludedNote
	 */
	public static void writeNotePartInCSV(CSVWriter csvWriter, boolean limitNode,
			boolean markOnlyExpandable, boolean excludedNote) {
		// The notes header line is always written; the excluded-results line comes before the
		// level-limit line, and each is written only when its flag is set.
		csvWriter.writeLine(Messages.getString(Utils.class, "headerOrAppendix.notes"));
		if (excludedNote){
			String txt = getPatternNameLimitText();
			csvWriter.writeLine(txt);
		}
		if (limitNode){
			String txt = getLevelLimitNoteText(markOnlyExpandable);
			csvWriter.writeLine(txt);
		}
		// The trailing empty line separates the notes block from whatever the caller writes next.
		csvWriter.writeLine("");
	}
	
	/**
	 * creates the text when exclude some nodes are used
	 * @return the note text
	 */
	public static String getPatternNameLimitText(){
		// " !".trim() yields "!", the marker character passed as the message argument.
		return Messages.getString(Utils.class, "headerOrAppendix.notes.excludedResults", new String[]{ " !".trim()});
	}
	
	/**
	 * creates the text when we have limitByLevel enabled with partial expande (means, 
	 * the nodes not inserted into the report has more nodes under)
	 * @param markOnlyExpandable
	 * @return the note text
	 */
	public static String getLevelLimitNoteText(boolean markOnlyExpandable){
		String txt;
		if (markOnlyExpandable){
			// The marker passed to either message is "*", from trimming " *"; the flag only
			// chooses which message key is used.
			txt = Messages.getString(Utils.class, "headerOrAppendix.notes.limitReached.onlyexpandables", new String[]{ " *".trim()});
		} else {
			txt = Messages.getString(Utils.class, "headerOrAppendix.notes.limitReached.all", new String[]{ " *".trim()});
		}
		return txt;
	}
}
