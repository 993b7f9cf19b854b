package com.ez.scl.procedures;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the standard procedure data read from configuration, plus a name set built once in the
 * constructor for lookups.
 */
public class SCLProceduresContainer {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n© Copyright Example Vendor 2003, 2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final Logger logger = Logger.getLogger(SCLProceduresContainer.class);
	
	
	public static final String PREFIX_KEY_ICL9 = "icl9";
	public static final String PREFIX_KEY_ICLSTDSW_DOT = "iclstdsw.";
	public static final String PREFIX_KEY_ICLCTM_DOT = "iclctm.";

	private JSONArray builtInProcedures;
	private JSONArray libraryProcedures;
	private List<String> productGroups;
	
	private Set<String> procedureNames; //used to validate if a standard procedures exists
	private String version;

	public SCLProceduresContainer(String version, JSONArray builtInProcedures, JSONArray libraryProcedures, List<String> productGroups) {
		this.version = version;
		this.builtInProcedures = builtInProcedures;
		this.libraryProcedures = libraryProcedures;
		this.productGroups = productGroups;
		
		this.procedureNames = new HashSet<String>();
		// Built-in entries must be plain strings and library entries objects with a "procedure"
		// name; any other shape aborts construction with an unchecked exception.
		try{
			for(int i = 0; i < builtInProcedures.length(); i++){
				this.procedureNames.add(builtInProcedures.getString(i));
			}
			
			for(int i = 0; i < libraryProcedures.length(); i++){
				JSONObject jp = libraryProcedures.getJSONObject(i);
				this.procedureNames.add(jp.getString("procedure"));
				
				//process aliases as well 
				if(jp.has("aliases")){
					JSONArray procAliases = jp.getJSONArray("aliases");
					for(int j = 0; j < procAliases.length(); j++){
						this.procedureNames.add(procAliases.getString(j));
					}
				}
			}
		}catch(JSONException e){
			throw new RuntimeException(e);
		}
		
	}
	
	public String getVersion() {
		return version;
	}
	
	public JSONArray getBuiltInProcedures() {
		return builtInProcedures;
	}
	
	public JSONArray getLibraryProcedures() {
		return libraryProcedures;
	}
	
	public List<String> getProductGroups() {
		return productGroups;
	}
	
	/**
	 * This is the same set the lookups use, so changes made through it change later results.
	 */
	public Set<String> getProcedureNames() {
		return procedureNames;
	}
	
	/**
	 * Test if a procedure name is found in the list of SCL standard procedures
	 * @param procedureName
	 * @return true if procedureName exist in the list of SCL standard procedures
	 *         false otherwise.
	 */
	public boolean isSCLStandardProcedure(String procedureName) {
		boolean isStandard = false;
		
		//first step is to test if the procedureName is an exact match name of a standard procedure
		isStandard = procedureNames.contains(procedureName);
			
		//if the name wasn't an exact match, the following will check for a match
		//to the special libraries whose procedures should all be considered as standard
		if(!isStandard){
			// The exact lookup is case-sensitive but this prefix test is not, so "ICLCTM.X"
			// matches. "icl9" has no trailing dot, so "icl9abc" matches too.
			isStandard = procedureName.toLowerCase().startsWith(PREFIX_KEY_ICL9) || 
					     procedureName.toLowerCase().startsWith(PREFIX_KEY_ICLSTDSW_DOT) || 
					     procedureName.toLowerCase().startsWith(PREFIX_KEY_ICLCTM_DOT);
		}
		
		return isStandard; 
	}

}
