/*
 * Loads the SCL standard-procedure catalogue once and shares it. getSCLProceduresContainer parses
 * the stdproc.json resource found next to this class and reads its version string. It takes the
 * builtIn and library arrays through getProcedures and the lines of productGroups.txt through
 * getProductGroups, then hands all four to a new SCLProceduresContainer. After one successful
 * load, the result is cached in a static field guarded by LOCK, so later calls return that same
 * container.
 */
package com.ez.scl.procedures;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SCLProceduresReader {

	private static final Logger logger = Logger.getLogger(SCLProceduresReader.class);
	
	public static final String JSON_FILE = "stdproc.json";
	public static final String PRODUCT_CFG_FILE = "productGroups.txt";
	
	//JSON configuration items
	public static final String KEY_ARRAY_BUILTIN = "builtIn";
	public static final String KEY_ARRAY_LIBRARY = "library";
	
	public static final String KEY_PROCEDURE = "procedure";
	public static final String KEY_PRODUCT = "product";
	public static final String KEY_VERSION = "systemVersion";
	public static final String KEY_ALIASES = "aliases";
	
	public static final String KEY_PARAMS = "parameters";
	public static final String KEY_PARAM_INDEX = "index";
	public static final String KEY_PARAM_DEFAULT = "default";
	public static final String KEY_PARAM_MANDATORY = "mandatory";
	public static final String KEY_PARAM_TYPE = "type";
	public static final String KEY_PARAM_RES_NAME = "resourceName";
	public static final String KEY_PARAM_ACCESS = "accessType";
	public static final String KEY_PARAM_RES_TYPE = "resourceType";
	public static final String KEY_PARAM_COLUMN = "columnName";
	public static final String KEY_PARAM_RESID = "resId";
	public static final String KEY_PARAM_MATCHER = "match";
	public static final String KEY_PARAM_VALUES = "values";
	public static final String KEY_PARAM_MULTIPLICITY = "multiplicity";
	
	/**
	 * Assigned only after parsing and reading have all succeeded, so a failed load leaves it null
	 * and the next call tries again.
	 */
	private static SCLProceduresContainer PROCEDURES_CONTAINER;
	private static final Object LOCK = new Object();
	
	public static SCLProceduresContainer getSCLProceduresContainer(){
		
		// Checking and creating inside this lock means concurrent first callers build the
		// container only once. JSON and I/O errors surface as RuntimeException instead of a partly
		// built container.
		synchronized (LOCK) {
			if (PROCEDURES_CONTAINER == null) {
				try {
					Reader reader = new InputStreamReader(SCLProceduresReader.class.getResourceAsStream(JSON_FILE));
					JSONObject jsonRoot;
					String version;
					try {
						JSONTokener jtok = new JSONTokener(reader);
						jsonRoot = new JSONObject(jtok);
						version = jsonRoot.getString("version");
					} catch (JSONException e) {
						throw new RuntimeException(e);
					} finally {
						// The JSON reader is closed whether or not parsing succeeded; the
						// container is then built from the already parsed tree.
						reader.close();
					}
	
					// initialize container
					PROCEDURES_CONTAINER = new SCLProceduresContainer(version, 
							                                         SCLProceduresReader.getProcedures(jsonRoot, KEY_ARRAY_BUILTIN), 
							                                         SCLProceduresReader.getProcedures(jsonRoot, KEY_ARRAY_LIBRARY),
							                                         getProductGroups());
	
				} catch (IOException e) {
					throw new RuntimeException("Can't load standard procedures.", e);
				}
			}
		}
		return PROCEDURES_CONTAINER;
	}

	/**
	 * Each line of the resource, blank ones included, becomes one entry in file order. A read
	 * error is only logged, so the caller gets whatever lines came before it, possibly an empty
	 * list.
	 */
	private static List<String> getProductGroups() {
		List<String> result = new ArrayList<String>();
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(SCLProceduresReader.class.getResourceAsStream(PRODUCT_CFG_FILE)));
			String line;
		    do {
		       line = reader.readLine();
		       if (line != null) {
		         result.add(line);
		       }
		    } while (line != null);
		} catch (IOException e) {
			logger.error("caught exception while reading product groups:");
			logger.error(e.getMessage());
		} finally {
			try {
				reader.close();
			} catch (Exception e2) {
				logger.error("failed to close product group reader!");
				logger.error(e2.getMessage());
			}
		}
		
		return result;
	}

	/**
	 * A missing key, or a value that is not an array, raises JSONException; it is rethrown
	 * unchecked so getSCLProceduresContainer aborts and caches nothing.
	 */
	private static JSONArray getProcedures(JSONObject jsonRoot, String key){
		JSONArray procedures = null;
		try {
			procedures = jsonRoot.getJSONArray(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
		return procedures;
	}
	

}
