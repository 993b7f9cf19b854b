/*
 * Variable filter for the PL1 usage analysis. The constructor hands the patterns and program type
 * id to ProgramVarFilter. The overrides fix the program type id at 2, give the program limit its
 * own preference key, and add a visibility column mapping and a statement type column mapping to
 * each variable filter entry.
 */
package com.ez.analysis.mainframe.usage.pl1var;

import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.analysis.mainframe.usage.programs.ProgramVarFilter;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.Map;

/**
 * Filter for the PL1 variable usage analysis.
 * Restricts programs to PL1-type programs and adds the variable visibility
 * and statement type columns to the variable entries.
 */

public class PL1VarFilter extends ProgramVarFilter {

    public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n\ufffd\ufffd Copyright Northwind Systems 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";


	public PL1VarFilter(Map<ResultElementType, StringBuilder> defaultPatterns,
			int programTypeId) {
		super(defaultPatterns, programTypeId);
	}


	@Override
    protected int getProgramTypeId(){
		// Returns 2 regardless of the programTypeId passed to the constructor.
		return 2;		
	}

	@Override
	protected String getProgramLimitPrefStoreKey() {
		return "PL1VarUsageProgramLimit";
	}


	@Override
	protected void addFilterEntryInfoVariable(FilterEntry e) {
		// The inherited entries are added first, and the two PL1 column mappings follow them.
		super.addFilterEntryInfoVariable(e);
        e.put(DatabaseMetadata.VAR_VISIBILITY.getName(), "Variables.NameVisibility");
        e.put(DatabaseMetadata.STMT_TYPE_ID.getName(), "src2.StatementType");		
	}
	
}
